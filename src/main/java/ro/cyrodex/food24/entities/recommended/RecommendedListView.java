/*
 * Shows the featured list: a text header row above one flat list in which each category heading is
 * followed by its products. buildList must run first, because it stores the activity, adds the
 * header, and makes the adapter over the same list that parsing later refills. A server response
 * arrives either through buildList or through taskCompleted with the "featured" action. Either way
 * it is flattened into that list, and the adapter is told to redraw. Taps map list positions back
 * to entries past the header and open products through the activity, logging an analytics event
 * first.
 */
package ro.cyrodex.food24.entities.recommended;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.MainActivity;
import ro.cyrodex.food24.R;
import ro.cyrodex.food24.tasks.TaskListener;

public class RecommendedListView extends ListView implements TaskListener {
	
	private MainActivity mainActivity = null;
	/**
	 * Shared with the adapter made in buildList, so clearing and refilling it here changes what
	 * the adapter shows.
	 */
	private ArrayList<RecommendedItem> items = new ArrayList<RecommendedItem>();
	
	LayoutInflater inflater = null;
	RecommendedListAdapter listAdapter = null;
	
	private TextView listHeader = null;
	private LinearLayout listHeaderView = null;
	
	public RecommendedListView(Context context) {
		super(context);
	}
	
	public RecommendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecommendedListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Calling this again adds a second header view and replaces the adapter.
	 */
	public void buildList (MainActivity mainActivity, String responseFeatured) {
		
		this.mainActivity = mainActivity;
		
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams hlp;
		
		listHeader = new TextView(getContext());
		listHeader.setTextAppearance (getContext(), R.style.RecommendedHeader);
		listHeader.setText(R.string.recommended_header);
		
		hlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT
		);
		hlp.setMargins(10, 10, 10, 10);
		hlp.weight = 1;
		
		listHeaderView = new LinearLayout(getContext());
		listHeaderView.addView(listHeader, hlp);
		
		// The header is added before setAdapter, which older Android versions require; it takes
		// list position 0.
		addHeaderView(listHeaderView);
		
		listAdapter = new RecommendedListAdapter(mainActivity, items);
		// With no response the list stays empty until taskCompleted delivers one.
		if (responseFeatured != null) {
			parseServerResponse (responseFeatured);
		}
		setAdapter(listAdapter);
		setOnItemClickListener(recommendedItemClicked);
	}
	
	public void hideHeaderView () {
		listHeaderView.setVisibility(View.GONE);
	}
	
	public int getTotalItems () {
		return items.size();
	}
	
	/**
	 * Clears the list and refills it with each category followed by its products. For example,
	 * categories holding 2 and 1 products give 5 entries: group, product, product, group, product.
	 * A parse error is swallowed and leaves the list cleared, and the adapter is notified either
	 * way. Needs buildList first, since it uses listAdapter and mainActivity.
	 */
	public void parseServerResponse (String response) {
		
		items.clear();
		
		JSONParser parser = new JSONParser();
		
		try {
			
			JSONObject jResult = (JSONObject)parser.parse(response);
			
			JSONArray jCategories;
			JSONArray jProducts;
			RecommendedGroup category;
			RecommendedProduct productTmp;
			
			if (jResult.containsKey("categories")) {
	 			items.clear();
				jCategories = (JSONArray)jResult.get("categories");
				if (jCategories != null && jCategories.size() > 0) {
					for (Object jCategoryO : jCategories) {
						category = new RecommendedGroup ((JSONObject)jCategoryO);
						items.add (category);
						if (((JSONObject)jCategoryO).containsKey("items")) {
							jProducts = (JSONArray)((JSONObject)jCategoryO).get("items");
							if (jProducts != null && jProducts.size() > 0) {
								for (Object jProductO : jProducts) {
									productTmp = new RecommendedProduct ((JSONObject)jProductO);
									items.add (productTmp);
									
									// Each parsed product is handed to the activity's database
									// helper as soon as it is added.
									mainActivity.dbutil().checkForUpdate(productTmp);
									
								}
							}
						}
					}
				}
				
			}
			
			
			
		} catch (ParseException e) {}
		
		listAdapter.notifyDataSetChanged();
		
	}

	private OnItemClickListener recommendedItemClicked = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			// Position 0 is the header, so entry index is position minus one: tapping position 3
			// opens items.get(2); positions past the last entry are ignored.
			if (position == 0 || position > items.size()) return;
			RecommendedItem recommendedItem = items.get(position-1);
			// Group headings ignore taps; only products open.
			if (recommendedItem.type == RecommendedItem.TYPES.PRODUCT) {
				// track event
    			EasyTracker easyTracker = EasyTracker.getInstance (mainActivity);
    			easyTracker.send(MapBuilder.createEvent("ui_action",        // Event category (required)
                        "button_press",     // Event action (required)
                        "recommended_list",          // Event label
                        ((RecommendedProduct)recommendedItem).id)            // Event value
        		.build()
    			);
				mainActivity.showProduct(
						((RecommendedProduct)recommendedItem).id, 
						((RecommendedProduct)recommendedItem).categoryId, 
						((RecommendedProduct)recommendedItem).restaurantId, 
						((RecommendedProduct)recommendedItem).restaurantName, 
						((RecommendedProduct)recommendedItem).updated,
						"recommended",
						true
				);
			}
			
		}

	};

	/**
	 * Only the "featured" action is handled, with the raw response expected in params[0].
	 */
	@Override
	public void taskCompleted(String action, String... params) {
		
		if ("featured".equals(action)) {
			parseServerResponse(params[0]);
		}
		
	}
	
}
