/*
 * Stand-in for the db4o object database (not served by any registry): only the members the app
 * calls. A container keeps its objects in memory and writes them to its file with Java
 * serialization after each change; opening a file reads them back.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

    public static EmbeddedConfiguration newConfiguration() {
        return new EmbeddedConfiguration();
    }

    public static ObjectContainer openFile(EmbeddedConfiguration configuration, String path) {
        // The configuration is ignored here, unlike db4o, which applies it when opening the file.
        return new FileObjectContainer(path);
    }
}
