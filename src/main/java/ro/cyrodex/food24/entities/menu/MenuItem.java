/*
 * Base for menu list entries; type tells groups from products.
 */
package ro.cyrodex.food24.entities.menu;

public class MenuItem {
	public enum TYPES {
		GROUP, PRODUCT
	};

	public TYPES type;
}
