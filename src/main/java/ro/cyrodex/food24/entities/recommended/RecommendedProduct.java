/*
 * A product entry for the recommended list, filled from a JSON object whose product fields carry
 * "product" prefixes and whose prices sit in a nested "price" object. toGD copies it into the
 * database Product entity.
 */
package ro.cyrodex.food24.entities.recommended;

import java.util.Vector;

import org.json.simple.JSONObject;

import ro.cyrodex.food24.db.entities.Product;
import ro.cyrodex.food24.entities.product.RequiredAttributeGroup;
import ro.cyrodex.utils.JSON;

public class RecommendedProduct extends RecommendedItem {
	
	public long id = 0;
	public long categoryId = 0;
	public String restaurantName = "";
	public long restaurantId = 0;
	public String name = "";
	public String image = "";
	public String description = "";
	public double price = 0;
	public double basePrice = 0;
	public long productLinkedAccessoriesMin = 0;
	public long productLinkedAccessoriesMax = 0;
	public String updated = "";
	
	public Vector<RequiredAttributeGroup> requiredGroups = new Vector<RequiredAttributeGroup>();
	
	public RecommendedProduct () {
		super();
		type = TYPES.PRODUCT;
	}
	
	public RecommendedProduct (JSONObject json) {
		super();
		type = TYPES.PRODUCT;
		
		restaurantId = JSON.getLong(json, "restaurantId");
		restaurantName = JSON.getString(json, "restaurantName");
		
		categoryId = JSON.getLong(json, "categoryId");
		
		id = JSON.getLong(json, "productId");
		name = JSON.getString(json, "productName");
		// Image, description and the linked-accessory limits fall back to "" or 0 when absent.
		image = JSON.getString(json, "productImage", "");
		description = JSON.getString(json, "productDescription", "");
		// The nested price object holds "base" (regular price) and "sale" (price charged).
		JSONObject priceObject = (JSONObject)json.get("price");
		basePrice = JSON.getDouble(priceObject, "base");
		price = JSON.getDouble(priceObject, "sale");
		
		productLinkedAccessoriesMin = JSON.getLong(json, "product_linked_accessories_min", 0L);
		productLinkedAccessoriesMax = JSON.getLong(json, "product_linked_accessories_max", 0L);
		
		updated = JSON.getString(json, "updated");
	}
	
	/**
	 * Builds a database product marked featured, order 0 and needing update; restaurant id,
	 * restaurant name and requiredGroups are not carried over.
	 */
	public Product toGD () {
		Product product = new Product ();
		product.setFeatured(true);
		product.setId(id);
		product.setIorder(0L);
		product.setName(name);
		product.setImage(image);
		product.setDescription(description);
		product.setPrice(price);
		product.setBase(basePrice);
		product.setCategoryId(categoryId);
		product.setNeedUpdate(true);
		product.setProductLinkedAccessoriesMin(productLinkedAccessoriesMin);
		product.setProductLinkedAccessoriesMax(productLinkedAccessoriesMax);
		product.setUpdated(updated);
		return product;
	}
	
}
