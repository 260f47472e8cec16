/*
 * Stores restaurants, a category and a product through DBProvider and checks its finders, the
 * updated mark and the category delete. It also calls the finders after close(), so the stored
 * rows must still be readable once the provider has been closed.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.cyrodex.food24.db.CategoryDB;
import ro.cyrodex.food24.db.DBProvider;
import ro.cyrodex.food24.db.ProductDB;
import ro.cyrodex.food24.db.RestaurantDB;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

	@Test
	public void storesFindsMarksAndDeletes() {
		DBProvider db = DBProvider.getInstance(RuntimeEnvironment.getApplication());
		db.store(new RestaurantDB(7));
		db.store(new RestaurantDB(8));
		CategoryDB category = new CategoryDB();
		category.setRestaurantId(7);
		db.store(category);
		ProductDB product = new ProductDB();
		product.setId(3);
		product.setCategoryId(11);
		db.store(product);

		// Both restaurants are found, and only the product stored with category 11 and id 3
		// exists, so id 4 finds nothing.
		assertEquals(2, db.findAllRestaurants().size());
		assertEquals(1, db.findRestaurantById(7).size());
		assertEquals(1, db.findProductsByCategory(11).size());
		assertEquals(0, db.findProductsById(4).size());
		// Marking returns true for a stored restaurant and false for id 9, which was never stored.
		assertTrue(db.markRestaurantAsUpdated(8));
		assertFalse(db.markRestaurantAsUpdated(9));

		// the rows outlive the container: a reopened file holds them
		db.close();
		assertEquals(1, db.findCategoriesByRestaurant(7).size());
		// Deleting by restaurant clears only that restaurant's categories, and both restaurant
		// rows remain.
		db.deleteCategoriesByRestaurant(7);
		assertEquals(0, db.findCategoriesByRestaurant(7).size());
		assertEquals(2, db.findAllRestaurants().size());
	}
}
