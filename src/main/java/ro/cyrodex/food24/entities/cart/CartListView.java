/*
 * ListView for the cart that has no adapter until buildList is called. buildList stores the
 * activity, creates a CartListAdapter on it and installs that adapter, so calling it again
 * replaces the adapter.
 */
package ro.cyrodex.food24.entities.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import ro.cyrodex.food24.MainActivity;

public class CartListView extends ListView {

	MainActivity mainActivity = null;
	CartListAdapter cartListAdapter = null;

	public CartListView(Context context) {
		super(context);
	}

	public CartListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void buildList(MainActivity activity) {
		mainActivity = activity;
		cartListAdapter = new CartListAdapter(activity);
		setAdapter(cartListAdapter);
	}
}
