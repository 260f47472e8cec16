/*
 * Stand-in for db4o's query result (see Db4oEmbedded).
 */
package com.db4o;

import java.util.ArrayList;

public class ObjectSet<T> extends ArrayList<T> {
}
