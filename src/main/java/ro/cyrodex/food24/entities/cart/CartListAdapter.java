/*
 * Binds each entry of the shared Cart singleton to a cart_item row for a ListView, inflating a row
 * only when none is recycled. An entry whose variationId is 0 shows only its comments as a
 * message. Any other entry shows its name, quantity, unit price with option prices added, stored
 * total, comments and restaurant. The entry is attached as tag to the minus and plus buttons, so a
 * click on either one can be traced back to the entry it belongs to.
 */
package ro.cyrodex.food24.entities.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import ro.cyrodex.food24.R;
import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.utils.Format;

public class CartListAdapter extends BaseAdapter implements ListAdapter {
	private Context context;
	private Cart cart;

	public CartListAdapter(Context context) {
		this.context = context;
		this.cart = Cart.instance();
	}

	@Override
	public int getCount() {
		return Cart.instance().items.size();
	}

	@Override
	public CartItem getItem(int position) {
		// Reads the cart captured in the constructor; positions index its items list directly.
		return cart.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View can be null.
		// If View is not null, it's children is reused
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cart_item, null);
		}
		final CartItem item = getItem(position);

		TextView missingText = (TextView) convertView
				.findViewById(R.id.cart_item_missing_text);
		LinearLayout cartList = (LinearLayout) convertView
				.findViewById(R.id.cart_item_list);

		if (item.variationId == 0) {
			// no variation: only the message in comments is shown
			cartList.setVisibility(View.GONE);
			missingText.setVisibility(View.VISIBLE);
			missingText.setText(item.comments);
		} else {
			// normal behaviour
			cartList.setVisibility(View.VISIBLE);
			// Both branches set the visibility of both views, because a recycled row may come from
			// the other kind of entry.
			missingText.setVisibility(View.GONE);

			TextView cartText = (TextView) convertView
					.findViewById(R.id.cart_item_text);
			TextView description = (TextView) convertView
					.findViewById(R.id.cart_item_description);
			TextView restaurant = (TextView) convertView
					.findViewById(R.id.cart_item_restaurant);

			TextView quantity = (TextView) convertView
					.findViewById(R.id.cart_item_qty);
			TextView price = (TextView) convertView
					.findViewById(R.id.cart_item_price);
			TextView totalPrice = (TextView) convertView
					.findViewById(R.id.cart_item_total_price);

			ImageButton minus = (ImageButton) convertView
					.findViewById(R.id.cart_item_img_minus);
			ImageButton plus = (ImageButton) convertView
					.findViewById(R.id.cart_item_img_plus);

			// Numbering is 1-based, so position 0 shows as "1. " followed by the name.
			cartText.setText((position + 1) + ". " + item.name);
			quantity.setText(item.quantity + "");

			// price incl opts
			double amount = item.price;
			// Example: a price of 20 with options priced 3 and 2 shows 25lei. The total is shown
			// as stored and is not recomputed from these numbers.
			if (item.items != null && item.items.size() > 0) {
				for (CartItem opt : item.items) {
					amount += opt.price;
				}
			}
			price.setText(Format.format(amount) + "lei");
			totalPrice.setText(Format.format(item.totalPrice) + "lei");

			// Tagging on every bind keeps a recycled button pointing at the entry now shown, not
			// the one it showed before.
			minus.setTag(item);
			plus.setTag(item);

			// At quantity 1 the minus button shows the X image, so a press reads as removing the
			// entry.
			if (item.quantity > 1)
				minus.setImageResource(R.drawable.btn_minus_cos);
			else
				minus.setImageResource(R.drawable.btn_x_cos);

			// Null or empty comments hide the description line; otherwise the comments appear in
			// parentheses.
			if (item.comments != null && item.comments.length() > 0) {
				description.setText("(" + item.comments + ")");
				description.setVisibility(View.VISIBLE);
			} else
				description.setVisibility(View.GONE);

			restaurant.setText(item.restaurantName);
		}
		return convertView;
	}
}
