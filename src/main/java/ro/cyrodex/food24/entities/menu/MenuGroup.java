/*
 * Menu category row, built empty, from a JSON object (keys id, name, isFeatured, updated) or from
 * a stored Category, and turned back into one by toGD. The expanded and loading flags are view
 * state only and neither source sets them.
 */
package ro.cyrodex.food24.entities.menu;

import org.json.simple.JSONObject;

import ro.cyrodex.food24.db.entities.Category;
import ro.cyrodex.utils.JSON;

public class MenuGroup extends MenuItem {
	public long id;
	public String name;
	public boolean featured;
	public String updated;
	public boolean isExpanded;
	public boolean isLoading;

	public MenuGroup() {
		super();
		type = MenuItem.TYPES.GROUP;
		id = 0;
		name = "";
		featured = false;
		updated = "";
		isExpanded = false;
		isLoading = false;
	}

	public MenuGroup(JSONObject jsonObj) {
		super();
		type = MenuItem.TYPES.GROUP;

		id = JSON.getLong(jsonObj, "id");
		name = JSON.getString(jsonObj, "name");
		featured = JSON.getBoolean(jsonObj, "isFeatured");
		updated = JSON.getString(jsonObj, "updated");
	}
	
	public MenuGroup(Category dbEntity) {
		super();
		type = MenuItem.TYPES.GROUP;

		id = dbEntity.getId();
		name = dbEntity.getName();
		featured = dbEntity.getFeatured();
		updated = dbEntity.getUpdated();
	}

	/**
	 * Also sets the restaurant and order position the caller passes, and marks the record as
	 * needing update.
	 */
	public Category toGD(long restaurantId, long iorder) {
		Category catDB = new Category();
		catDB.setFeatured(featured);
		catDB.setId(id);
		catDB.setIorder(iorder);
		catDB.setName(name);
		catDB.setNeedUpdate(true);
		catDB.setRestaurantId(restaurantId);
		catDB.setUpdated(updated);
		
		return catDB;
	}
}
