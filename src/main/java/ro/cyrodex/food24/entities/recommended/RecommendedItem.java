/*
 * Base of recommended list entries, tagged by type as group or product.
 */
package ro.cyrodex.food24.entities.recommended;

public class RecommendedItem {
	
	public static enum TYPES {
		GROUP,
		PRODUCT
	}
	
	public TYPES type;
	
}
