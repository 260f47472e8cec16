/*
 * Serializable cart entry: one ordered product with quantity, unit and total price and comments.
 */
package ro.cyrodex.food24.entities.cart;

import java.io.Serializable;
import java.util.ArrayList;

public class CartItem implements Serializable {

	public static final long serialVersionUID = 1L;
	public long restaurantId;
	public String restaurantName;
	public String name;
	public long variationId;
	public int quantity;
	public double price;
	public double totalPrice;
	public String comments;
	/**
	 * Holds the entry's options; the cart adapter adds their prices to the unit price.
	 */
	public ArrayList<CartItem> items;

	public CartItem() {
		this.items = new ArrayList<CartItem>();
	}
}
