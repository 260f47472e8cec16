/*
 * Stand-in for db4o's configuration (see com.db4o.Db4oEmbedded): the stand-in scans its objects,
 * so an index setting changes nothing.
 */
package com.db4o.config;

public class EmbeddedConfiguration {
    private final CommonConfiguration common = new CommonConfiguration();

    public CommonConfiguration common() {
        return common;
    }
}
