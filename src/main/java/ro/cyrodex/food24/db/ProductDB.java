/*
 * Serializable record holding a product's id and the id of its category, each set through its own
 * setter.
 */
package ro.cyrodex.food24.db;

import java.io.Serializable;

/**
 * Product row of the db4o layer, found by its id or its category.
 */
public class ProductDB implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long categoryId;

	public void setId(long id) {
		this.id = id;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
}
