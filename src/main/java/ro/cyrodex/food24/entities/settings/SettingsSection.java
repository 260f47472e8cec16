/*
 * Settings entry of SECTION type that carries only a name.
 */
package ro.cyrodex.food24.entities.settings;

public class SettingsSection extends SettingsItem {
	public String name;

	public SettingsSection() {
		type = TYPES.SECTION;
	}
}
