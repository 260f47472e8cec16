/*
 * A heading entry for the recommended list, filled from a category JSON object's id, name and
 * update stamp; both constructors set its type to GROUP.
 */
package ro.cyrodex.food24.entities.recommended;

import org.json.simple.JSONObject;

import ro.cyrodex.utils.JSON;

public class RecommendedGroup extends RecommendedItem{
	
	public long id;
	public String name;
	public String updated;
	
	public RecommendedGroup() {
		super();
		type = TYPES.GROUP;
	}
	
	public RecommendedGroup(JSONObject json) {
		super();
		type = TYPES.GROUP;
		id = JSON.getLong(json, "id");
		name = JSON.getString(json, "name");
		updated = JSON.getString(json, "updated");
	}
	
}
