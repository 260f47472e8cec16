/*
 * Keeps one app-wide shopping cart: a list of lines, a shipping price and a running total. add
 * either merges a variation into the top-level line with the same variation id, or creates a new
 * line; given a base item, the new line is attached under that base instead of the top level.
 * increaseQuantity and decreaseQuantity change a line's quantity by one unit and move the running
 * total by the line's change. getTotalPrice sums the top-level line totals itself rather than
 * reading the running field.
 */
package ro.cyrodex.food24.common;

import java.util.ArrayList;

import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.cart.CartItem;
import ro.cyrodex.food24.entities.product.Variation;

public class Cart {
	/**
	 * Filled by the static block below, so instance() never returns null; the public constructor
	 * can still make separate carts.
	 */
	private static Cart _instance = null;
	
	public ArrayList <CartItem> items = null;
	public float shippingPrice;
	public float totalPrice;
	public Address shippingAddress;
	public String comments;
	
	static {
		_instance = new Cart();
	}
	
	public Cart() {
		this.items = new ArrayList<CartItem>();
		this.shippingPrice = 0f;
		this.totalPrice = 0f;
	}
	
	public static Cart instance() {
		return _instance;
	}
	
	public void clear() {
		this.items.clear();
		this.shippingPrice = 0f;
		this.totalPrice = 0f;
	}	
	
	public CartItem add(Variation v, int quantity, long restaurantId, String restaurantName, String comments) {
		return this.add(v, quantity, restaurantId, restaurantName, comments, null);
	}
	
	public CartItem add(Variation v, int quantity, long restaurantId, String restaurantName, String comments, CartItem baseitem) {
		// drop a lone item that has no variation before adding real products
		if(baseitem == null) {
			// A lone line whose variation id is 0 is discarded, so the loop below and the new line
			// never meet it.
			if(this.items.size() == 1 && this.items.get(0).variationId == 0L) {
				this.items.clear();
			}
			
			// if the variation id is already in the cart, just update the quantity, price, total price
			for(CartItem item : this.items) {
				if(item.variationId == v.id) {
					item.quantity += quantity;
					item.price = v.price;
					// The line total is recomputed at the latest price, e.g. 2 in the cart plus 1
					// more at 10.5 gives 31.5. The cart total takes the line's change.
					this.totalPrice -= item.totalPrice;
					item.totalPrice = v.price * item.quantity;
					this.totalPrice += item.totalPrice;
					return item;
				}
			}
		}
		
		// otherwise add new item
		CartItem item = new CartItem();
		item.comments = comments;
		item.name = v.name;
		item.restaurantName = restaurantName;
		item.quantity = quantity;
		item.price = v.price;
		item.variationId = v.id;
		item.restaurantId = restaurantId;
		item.totalPrice = v.price * item.quantity;
		// Sub-items also add their full line total to the running total, not only their base.
		this.totalPrice += item.totalPrice;
		if(baseitem == null) {
			this.items.add(item);
		} else {
			// The base gains one unit of the sub-item's price and its name, e.g. base "Pizza" at
			// 20 plus "Olives" at 2 becomes "Pizza, Olives" at 22.
			baseitem.totalPrice += v.price;
			baseitem.name += ", " + v.name;
			baseitem.items.add(item);
		}		
		return item;
	}
	
	public void increaseQuantity(CartItem item) {
		double lineTotal = item.totalPrice;
		item.quantity ++;
		// One unit costs the line price plus every sub-item price, e.g. price 20 with one 2.0
		// sub-item moves quantity 1 to 2 and the total from 22 to 44.
		item.totalPrice += item.price;
		for(CartItem accitem : item.items) {
			item.totalPrice += accitem.price;
		}
		// The running total takes only the line's change, here +22.
		this.totalPrice += item.totalPrice - lineTotal;
	}
	
	public void decreaseQuantity(CartItem item) {
		double lineTotal = item.totalPrice;

		// Quantity is held at 0 or above; the total is still reduced by one unit even when it was
		// already 0.
		if(item.quantity > 0) {
			item.quantity --;
		} else {
			item.quantity = 0;
		}
		
		item.totalPrice -= item.price;
		for(CartItem accitem : item.items) {
			item.totalPrice -= accitem.price;
		}
		this.totalPrice -= lineTotal - item.totalPrice;

		if(item.quantity == 0) {
			this.items.remove(item);
			if(this.items.size() == 0) {
				// Once the last line is gone, clear also resets shipping and the running total to
				// 0.
				this.clear();
			}
		}
	}
	
	public int getNoProducts() {
		int noProducts = 0;
		for(CartItem item : this.items) {
			noProducts += item.quantity;
		}
		return noProducts;
	}
	
	public double getTotalPrice() {
		double price = 0;
		for(CartItem item : this.items) {
			price += item.totalPrice;
		}
		// Rounds to two decimals, e.g. 31.499 gives 3149.9, rounded to 3150, then 31.5.
		return Math.round((price * 100)) / 100.0;
	}		

	public long getRestaurantId() {
		// The first line's restaurant stands for the whole cart; an empty cart gives 0.
		return this.items.size() > 0 ? this.items.get(0).restaurantId : 0;
	}
}
