/*
 * Stand-in for db4o's ObjectContainer (see Db4oEmbedded).
 */
package com.db4o;

import com.db4o.ext.ExtObjectContainer;

public interface ObjectContainer {
    void store(Object object);

    <T> ObjectSet<T> query(Class<T> clazz);

    /** The stored objects of the template's class whose fields equal each field the template sets away from its default. */
    <T> ObjectSet<T> queryByExample(Object template);

    void delete(Object object);

    boolean close();

    ExtObjectContainer ext();
}
