/*
 * Stand-in for db4o's configuration (see com.db4o.Db4oEmbedded).
 */
package com.db4o.config;

public class CommonConfiguration {
    /**
     * The class argument is ignored and nothing is kept, unlike db4o, which records per-class
     * settings.
     */
    public ObjectClass objectClass(Object clazz) {
        return new ObjectClass();
    }
}
