/*
 * Holds one product row of the menu list, typed PRODUCT. It is built either from a parsed JSON map
 * in a products reply or from a stored Product, and toGD converts it back to a Product for
 * storage. groupId ties it to its category row, and order gives its place within that category.
 */
package ro.cyrodex.food24.entities.menu;

import java.util.LinkedHashMap;

import ro.cyrodex.food24.db.entities.Product;
import ro.cyrodex.utils.JSON;

public class MenuProduct extends MenuItem {
	public long id = 0;
	public long groupId = 0;
	/**
	 * Position within its category, counted from 1, which addProduct uses to place the row.
	 */
	public long order = 0;
	public String name = "";
	public String image = "";
	public String description = "";
	public boolean featured = false;
	public double price = 0;
	public double base = 0;
	public String updated = "";
	
	public long productLinkedAccessoriesMin=0;
	public long productLinkedAccessoriesMax=0;
	
	public MenuProduct() {
		this.type = TYPES.PRODUCT;
	}
	
	/**
	 * id comes from the map, while groupId and order come from the caller, which passes the parsed
	 * group id and a running counter. Prices come from the nested "price" object: base from "base"
	 * and price from "sale". The accessory limits are read with a fallback of 0L.
	 */
	public MenuProduct(LinkedHashMap productJson, long groupId, long order) {
		this.type = TYPES.PRODUCT;
		this.id = JSON.getLong(productJson, "id");
		this.groupId = groupId;
		this.order = order;
		this.name = JSON.getString(productJson, "name");
		this.image = JSON.getString(productJson, "image");
		this.description = JSON.getString(productJson, "description");
		this.featured = JSON.getBoolean(productJson, "isFeatured");
		LinkedHashMap priceObject = (LinkedHashMap)productJson.get("price");
		this.base = JSON.getDouble(priceObject, "base");
		this.price = JSON.getDouble(priceObject, "sale");
		this.productLinkedAccessoriesMin = JSON.getLong(productJson, "product_linked_accessories_min", 0L);
		this.productLinkedAccessoriesMax = JSON.getLong(productJson, "product_linked_accessories_max", 0L);
		this.updated = JSON.getString(productJson, "updated");
	}
	
	public MenuProduct(Product p) {
		this.type = TYPES.PRODUCT;
		this.id = p.getId();
		this.groupId = p.getCategoryId();
		this.name = p.getName();
		this.image = p.getImage();
		this.description = p.getDescription();
		this.featured = p.getFeatured();
		this.order = p.getIorder();
		this.price = p.getPrice();
		this.base = p.getBase();
		this.productLinkedAccessoriesMin = p.getProductLinkedAccessoriesMin();
		this.productLinkedAccessoriesMax = p.getProductLinkedAccessoriesMax();
		this.updated = p.getUpdated();
	}

	/**
	 * Copies each data field into a new Product and flags it as needing an update.
	 */
	public Product toGD() {
		Product product = new Product();
		product.setFeatured(featured);
		product.setId(id);
		product.setIorder(order);
		product.setName(name);
		product.setImage(image);
		product.setDescription(description);
		product.setPrice(price);
		product.setBase(base);
		product.setCategoryId(groupId);
		product.setProductLinkedAccessoriesMin(productLinkedAccessoriesMin);
		product.setProductLinkedAccessoriesMax(productLinkedAccessoriesMax);
		product.setNeedUpdate(true);
		product.setUpdated(updated);
		return product;
	}
	
}
