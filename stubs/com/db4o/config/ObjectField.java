/*
 * Stand-in for db4o's per-field configuration (see com.db4o.Db4oEmbedded).
 */
package com.db4o.config;

public class ObjectField {
    public void indexed(boolean flag) {
    }
}
