/*
 * Stand-in for db4o's per-class configuration (see com.db4o.Db4oEmbedded).
 */
package com.db4o.config;

public class ObjectClass {
    /**
     * The field name is ignored here, unlike db4o.
     */
    public ObjectField objectField(String fieldName) {
        return new ObjectField();
    }
}
