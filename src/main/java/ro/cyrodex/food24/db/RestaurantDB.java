/*
 * Serializable record keyed by a restaurant code fixed at construction, with a flag that
 * setNeedUpdate turns on or off.
 */
package ro.cyrodex.food24.db;

import java.io.Serializable;

/**
 * Restaurant row of the db4o layer, found by its code.
 */
public class RestaurantDB implements Serializable {
	private static final long serialVersionUID = 1L;

	private long code;
	private boolean needUpdate;

	public RestaurantDB(long code) {
		this.code = code;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
}
