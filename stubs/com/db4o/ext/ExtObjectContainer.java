/*
 * Stand-in for db4o's extended container interface (see com.db4o.Db4oEmbedded).
 */
package com.db4o.ext;

import com.db4o.ObjectContainer;

public interface ExtObjectContainer extends ObjectContainer {
    boolean isClosed();
}
