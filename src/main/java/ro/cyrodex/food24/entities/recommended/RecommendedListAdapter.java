/*
 * Turns the shared list of recommended entries into rows, inflating one row layout and keeping its
 * subviews in a holder stored as the view's tag. Each row is first made fully visible, then the
 * entry's class picks its shape: a group shows only its name as a heading, and any other entry is
 * cast to a product that shows name, restaurant, description and sale price. The list is read
 * live, so the owner's changes appear after notifyDataSetChanged. Item ids are simply positions.
 */
package ro.cyrodex.food24.entities.recommended;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ro.cyrodex.food24.R;

public class RecommendedListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private ArrayList<RecommendedItem> items = null;

	public RecommendedListAdapter (Context context, ArrayList<RecommendedItem> itemList) {
		this.context = context;
		items = itemList;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps a row's subviews so a recycled row skips the findViewById lookups; one holder is made
	 * per inflated view and travels in its tag.
	 */
	private class ViewHolder {
		TextView heading;
		LinearLayout row;
		TextView text;
		TextView description;
		TextView restaurant;
		TextView price;
		TextView basePrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A recycled view already carries its holder, so only a fresh inflation does the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommended_row, null);
			holder = new ViewHolder ();
			holder.row = (LinearLayout)convertView.findViewById(R.id.recommended_row);
			holder.heading = (TextView)convertView.findViewById(R.id.recommended_heading);
			holder.text = (TextView)convertView.findViewById(R.id.recommended_row_text);
			holder.description = (TextView)convertView.findViewById(R.id.recommended_row_description);
			
			holder.restaurant = (TextView)convertView.findViewById(R.id.recommended_row_restaurant);
			holder.price = (TextView)convertView.findViewById(R.id.recommended_row_price);
			holder.basePrice = (TextView)convertView.findViewById(R.id.recommended_row_price_base);
			
			convertView.setTag (holder);
		} else {
			holder = (ViewHolder)convertView.getTag ();
		}

		if (position == items.size()) {
			holder.heading.setVisibility (View.GONE);
			holder.row.setVisibility (View.INVISIBLE);
			holder.text.setVisibility (View.INVISIBLE);
			holder.description.setVisibility (View.INVISIBLE);
			
			holder.restaurant.setVisibility (View.INVISIBLE);
			holder.price.setVisibility (View.INVISIBLE);
			holder.basePrice.setVisibility (View.INVISIBLE);
		} else {
			
			// A recycled row may still have the visibility set for a group or a product, so
			// everything is reset before the branch below hides what this entry does not use.
			holder.heading.setVisibility (View.VISIBLE);
			holder.row.setVisibility (View.VISIBLE);
			holder.text.setVisibility (View.VISIBLE);
			holder.description.setVisibility (View.VISIBLE);
			
			holder.restaurant.setVisibility (View.VISIBLE);
			holder.price.setVisibility (View.VISIBLE);
			holder.basePrice.setVisibility (View.VISIBLE);
			
			RecommendedItem item = items.get(position);
			
			if (item instanceof RecommendedGroup) {
				holder.heading.setVisibility (View.VISIBLE);
				holder.row.setVisibility (View.GONE);
				holder.description.setVisibility (View.GONE);
				holder.heading.setText(((RecommendedGroup)item).name);
			} else {
				// Any entry that is not a group is cast to a product, so another subclass of the
				// base entry would throw ClassCastException here.
				holder.heading.setVisibility (View.GONE);
				holder.row.setVisibility (View.VISIBLE);
				holder.description.setVisibility (View.VISIBLE);
				holder.text.setText(((RecommendedProduct)item).name);
				
				holder.restaurant.setText (((RecommendedProduct)item).restaurantName);
				// Prices are doubles joined with the currency text, so 12.5 shows as "12.5 lei"
				// and 20 as "20.0 lei".
				holder.price.setText (((RecommendedProduct)item).price+" lei");
				// Exact double comparison: a sale of 18.0 against a base of 20.0 shows both, with
				// the base struck through; equal values hide the base price.
				if (((RecommendedProduct)item).price != ((RecommendedProduct)item).basePrice) {
					holder.basePrice.setVisibility(View.VISIBLE);
					holder.basePrice.setPaintFlags (Paint.STRIKE_THRU_TEXT_FLAG);
					holder.basePrice.setText(((RecommendedProduct)item).basePrice+" lei");
				} else {
					holder.basePrice.setVisibility(View.GONE);
				}
				
				
				holder.description.setText(((RecommendedProduct)item).description);
			}
		}

		return convertView;
	}	

}
