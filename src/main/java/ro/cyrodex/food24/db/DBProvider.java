/*
 * Typed store, lookup and delete operations over the shared db4o container from DBHelper, reached
 * through a single lazily created instance. Lookups use query by example: a blank entity with one
 * field set is matched against the stored objects. markRestaurantAsUpdated and
 * deleteCategoriesByRestaurant are built on these lookups.
 */
package ro.cyrodex.food24.db;

import android.content.Context;

import java.util.List;

import ro.cyrodex.food24.entities.menu.MenuGroup;

public class DBProvider extends DBHelper {
	private static DBProvider provider = null;
	
	public DBProvider(Context ctx) {
		super(ctx);
	}

	/**
	 * The first call creates the instance; later calls return it and take no notice of the context
	 * they pass.
	 */
	public static DBProvider getInstance(Context ctx) {
		if (provider == null)
			provider = new DBProvider(ctx);
		return provider;
	}
	
	public void store(RestaurantDB restaurant) {
		db().store(restaurant);
	}
	
	public void store(CategoryDB category) {
		db().store(category);
	}

	public void store(ProductDB product) {
		db().store(product);
	}

	public List<RestaurantDB> findAllRestaurants() {
		return db().query(RestaurantDB.class);
	}

	/**
	 * Query by example ignores fields left at their default value, so only a non-zero code narrows
	 * the result.
	 */
	public List<RestaurantDB> findRestaurantById(long restaurantCode) {
		return db().queryByExample(new RestaurantDB(restaurantCode));
	}

	public List<CategoryDB> findCategoriesByRestaurant(
			long restaurantCode) {
		CategoryDB category = new CategoryDB();
		category.setRestaurantId(restaurantCode);
		return db().queryByExample(category);
	}

	public List<ProductDB> findProductsByCategory(long categoryId) {
		ProductDB product = new ProductDB();
		product.setCategoryId(categoryId);
		return db().queryByExample(product);
	}

	public List<ProductDB> findProductsById(long id) {
		ProductDB product = new ProductDB();
		product.setId(id);
		return db().queryByExample(product);
	}

	public boolean markRestaurantAsUpdated(long restaurantCode) {
		boolean result = false;
		List<RestaurantDB> restaurants = findRestaurantById(restaurantCode);
		// Only the first match is changed; with no match nothing is stored and false is returned.
		if (restaurants.size() > 0) {
			RestaurantDB restaurant = restaurants.get(0);
			restaurant.setNeedUpdate(false);
			store(restaurant);
			result = true;
		}
		return result;
	}

	public void deleteCategoriesByRestaurant(long restaurantId) {
		List<CategoryDB> categories = findCategoriesByRestaurant(restaurantId);
		for (CategoryDB category : categories)
			db().delete(category);
	}

	public void checkForUpdate(MenuGroup category, long restaurantId) {
		
	}
}
