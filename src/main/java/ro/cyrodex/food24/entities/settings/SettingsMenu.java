/*
 * Settings entry of MENU type with name, description, restaurant, price and required attribute
 * groups; every field starts non-null, with empty strings and an empty group vector.
 */
package ro.cyrodex.food24.entities.settings;

import java.util.Vector;

import ro.cyrodex.food24.entities.product.RequiredAttributeGroup;

public class SettingsMenu extends SettingsItem {
	public String name = "";
	public String description = "";
	public String restaurantName = "";
	public String restaurantCode = "";
	public double price = 0.0;
	public String updated = "";
	public Vector<RequiredAttributeGroup> requiredGroups = new Vector<RequiredAttributeGroup>();

	public SettingsMenu() {
		type = TYPES.MENU;
	}
}
