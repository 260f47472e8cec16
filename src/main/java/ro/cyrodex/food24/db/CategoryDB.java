/*
 * Serializable record holding only the code of the restaurant a category belongs to, set through
 * setRestaurantId.
 */
package ro.cyrodex.food24.db;

import java.io.Serializable;

/**
 * Category row of the db4o layer, found by the code of its restaurant.
 */
public class CategoryDB implements Serializable {
	private static final long serialVersionUID = 1L;

	private long restaurantCode;

	public void setRestaurantId(long restaurantCode) {
		this.restaurantCode = restaurantCode;
	}
}
