/*
 * Adapts a mixed list of MenuGroup headers and MenuProduct rows to menu_row views for a ListView.
 * Every row holds both a header part and a product part, and getView shows one and hides the other
 * by the entry's class. Views found on first inflation are cached in a ViewHolder kept as the
 * row's tag, so recycled rows skip the lookups. The list is kept by reference, so changes the
 * caller makes show once the adapter is notified.
 */
package ro.cyrodex.food24.entities.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ro.cyrodex.food24.R;

public class MenuListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private ArrayList<MenuItem> items = null;

	public MenuListAdapter(Context context, ArrayList<MenuItem> list) {
		this.context = context;
		// The list is stored as given, not copied.
		this.items = list;
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		MenuItem item = items.get(pos);
		ViewHolder holder;

		if (view == null) {
			// inflate the layout
			view = mInflater.inflate(R.layout.menu_row, null);

			holder = new ViewHolder();
			holder.header = (LinearLayout) view.findViewById(R.id.mh_header);
			holder.headerBg = (LinearLayout) view
					.findViewById(R.id.mh_header_bg);
			holder.row = (LinearLayout) view.findViewById(R.id.menu_row);
			holder.heading = (TextView) view.findViewById(R.id.mh_text);
			holder.arrow = (ImageView) view.findViewById(R.id.mh_arrow);

			holder.text = (TextView) view.findViewById(R.id.menu_row_text);
			holder.description = (TextView) view
					.findViewById(R.id.menu_row_description);
			holder.price = (TextView) view.findViewById(R.id.menu_row_price);
			holder.basePrice = (TextView) view
					.findViewById(R.id.menu_row_price_base);
			// Recycled views from this adapter carry this holder, and the else branch reads it
			// back.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (pos == items.size()) {
			holder.header.setVisibility(View.GONE);
			holder.row.setVisibility(View.INVISIBLE);
			holder.heading.setVisibility(View.INVISIBLE);
			holder.text.setVisibility(View.INVISIBLE);
			holder.description.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.INVISIBLE);
			holder.basePrice.setVisibility(View.INVISIBLE);
		} else {
			// Everything is reset to visible first, because a recycled row may still carry the
			// visibility left by another kind of entry.
			holder.header.setVisibility(View.VISIBLE);
			holder.row.setVisibility(View.VISIBLE);
			holder.heading.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			holder.basePrice.setVisibility(View.VISIBLE);
			// Any entry that is not a MenuGroup is cast to MenuProduct, so the list must hold only
			// these two types or the cast throws.
			if (item instanceof MenuGroup) {
				holder.header.setVisibility(View.VISIBLE);
				holder.row.setVisibility(View.GONE);
				holder.isExpanded = ((MenuGroup) item).isExpanded;
				holder.heading.setText(((MenuGroup) item).name);

				// Expanded headers get a solid red background with white text; collapsed ones get
				// the menu_header drawable with red text.
				if (holder.isExpanded) {
					holder.headerBg.setBackgroundColor(Color
							.parseColor("#be2323"));
					holder.heading.setTextColor(Color
							.parseColor("#ffffffff"));
				} else {
					holder.headerBg
							.setBackgroundResource(R.drawable.menu_header);
					holder.heading.setTextColor(Color
							.parseColor("#be2323"));
				}
				
				holder.arrow
						.setBackgroundResource(holder.isExpanded ? R.drawable.sag_deschisa
								: R.drawable.sag_inchisa);

				// The loading indicator is looked up on every bind because the holder does not
				// cache it.
				if (((MenuGroup) item).isLoading)
					view.findViewById(R.id.mh_loading)
							.setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.mh_loading)
							.setVisibility(View.GONE);
			} else {
				holder.header.setVisibility(View.GONE);
				holder.row.setVisibility(View.VISIBLE);
				holder.text.setText(((MenuProduct) item).name);
				holder.description.setText(((MenuProduct) item).description);
				holder.price.setText(((MenuProduct) item).price + " lei");
				// The base price shows, struck through, only when it differs from the price.
				// Example: price 18 and base 22 shows "18 lei" with "22 lei" crossed out, while
				// equal prices hide it.
				if (((MenuProduct) item).price != ((MenuProduct) item).base) {
					holder.basePrice.setVisibility(View.VISIBLE);
					holder.basePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
					holder.basePrice.setText(((MenuProduct) item).base
							+ " lei");
				} else
					holder.basePrice.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Caches one row's child views so they are looked up once per inflated view.
	 */
	private class ViewHolder {
		LinearLayout header;
		LinearLayout headerBg;
		LinearLayout row;
		TextView heading;
		TextView text;
		TextView description;
		TextView price;
		TextView basePrice;
		ImageView arrow;
		/**
		 * Copied from the group on each bind; it picks the header colours and arrow image.
		 */
		boolean isExpanded = false;
	}
}
