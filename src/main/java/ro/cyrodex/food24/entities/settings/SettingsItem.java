/*
 * Base for settings entries; the type field tells whether an entry is a section or a menu.
 */
package ro.cyrodex.food24.entities.settings;

public class SettingsItem {

	public enum TYPES {
		SECTION, MENU
	}

	public TYPES type;
}
