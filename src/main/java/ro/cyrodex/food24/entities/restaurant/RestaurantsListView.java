/*
 * Shows the restaurant list. buildList attaches an adapter over the items list and fills it from
 * an optional server response. Later responses tagged "restaurants" arrive through taskCompleted
 * and refill the same list. parseServerResponse turns each JSON entry into a Restaurant, joins its
 * cuisines into one string, and inserts or updates the matching database row. buildList must run
 * before any parse, because parsing uses the activity's database and the adapter that buildList
 * creates. A row click logs an analytics event and opens that restaurant's menu.
 */
package ro.cyrodex.food24.entities.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.MainActivity;
import ro.cyrodex.food24.db.entities.RestaurantDao;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;

public class RestaurantsListView extends ListView implements TaskListener {
	MainActivity mainActivity = null;
	/**
	 * The same list is handed to the adapter in buildList and is cleared and refilled by parsing,
	 * which then calls notifyDataSetChanged.
	 */
	private ArrayList<Restaurant> items = new ArrayList<Restaurant>();
	RestaurantListAdapter restaurantListAdapter = null;

	public RestaurantsListView(Context context) {
		super(context);
	}

	public RestaurantsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RestaurantsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the activity and creates the adapter before parsing, since parseServerResponse needs
	 * both; a null response leaves the list as it was.
	 */
	public void buildList(MainActivity activity, String response) {
		this.mainActivity = activity;
		restaurantListAdapter = new RestaurantListAdapter(activity, items);
		if (response != null) {
			parseServerResponse(response);
		}
		setAdapter(restaurantListAdapter);
		setOnItemClickListener(restaurantClicked);
	}

	public int getTotalItems() {
		return items.size();
	}

	/**
	 * Replaces the list only when the top-level object has a "restaurants" key. Without that key,
	 * or if the text fails to parse, items stay unchanged, but the adapter is still notified. An
	 * empty array clears the list.
	 */
	public void parseServerResponse(String responseString) {
		JSONParser parser = new JSONParser();
		try {
			JSONObject jsonResponse = (JSONObject) parser.parse(responseString);
			if (jsonResponse.containsKey("restaurants")) {
				items.clear();
				JSONArray restaurantsArray = (JSONArray) jsonResponse.get("restaurants");
				if (restaurantsArray.size() > 0) {
					for (Object restaurantObject : restaurantsArray) {
						JSONObject restaurantJSON = (JSONObject) restaurantObject;
						Restaurant restaurant = new Restaurant();
						restaurant.name = JSON.getString(restaurantJSON, "name");
						restaurant.id = JSON.getLong(restaurantJSON, "id");
						restaurant.logo = JSON.getString(restaurantJSON, "logo");
						restaurant.banner = JSON.getString(restaurantJSON, "banner");
						restaurant.promoBox = JSON.getString(restaurantJSON, "promoBox");
						restaurant.promoContent = JSON.getString(restaurantJSON, "promoContent");
						boolean isFirst = true;
						restaurant.cuisine = "";
						// Cuisine names are joined with ", ": for ["Pizza", "Grill"] the result is
						// "Pizza, Grill", and an empty array leaves "".
						JSONArray cuisinesArray = (JSONArray) restaurantJSON.get("cuisines"); 
						for(Object cuisine : cuisinesArray) {
							if (isFirst) {
								isFirst = false;
							} else {
								restaurant.cuisine += ", ";
							}
							restaurant.cuisine += cuisine;
						}
						restaurant.distance = JSON.getDouble(restaurantJSON, "distance");
						restaurant.favorite = JSON.getBoolean(restaurantJSON, "isFavorite");
						restaurant.featured = JSON.getBoolean(restaurantJSON, "isFeatured");
						restaurant.open = JSON.getBoolean(restaurantJSON, "isOpen");
						restaurant.rating = JSON.getDouble(restaurantJSON, "rating");
						restaurant.allowReservation = JSON.getBoolean(restaurantJSON, "allowReservation");
						restaurant.hasDelivery = JSON.getBoolean(restaurantJSON, "hasDelivery");
						restaurant.hasPickup = JSON.getBoolean(restaurantJSON, "hasPickup");
						restaurant.canDeliver = JSON.getBoolean(restaurantJSON, "canDeliver");
						restaurant.minimumOrder = JSON.getLong(restaurantJSON, "minimumOrder");
						restaurant.deliveryTime = JSON.getLong(restaurantJSON, "deliveryTime");
						restaurant.deliveryFee = JSON.getLong(restaurantJSON, "deliveryFee");
						restaurant.updated = JSON.getString(restaurantJSON, "updated");
						items.add(restaurant);
						// keep the local database copy in sync with the server data
						RestaurantDao restaurantDao = mainActivity.db().getRestaurantDao();
						// Looks up the stored row by id. An existing row is rewritten only when
						// its updated string differs from the server's, and a missing row is
						// inserted, so repeated loads of unchanged data cause no writes.
						List<ro.cyrodex.food24.db.entities.Restaurant> restaurantsDB = restaurantDao.queryBuilder().where(RestaurantDao.Properties.Id.eq(restaurant.id)).list();
						if (restaurantsDB.size() > 0) {
							ro.cyrodex.food24.db.entities.Restaurant restaurantDB = restaurantsDB.get(0);
							if (!restaurant.updated.equals(restaurantDB.getUpdated())) {
								restaurantDao.update(restaurant.toGD());
							}
						} else {
							restaurantDao.insert(restaurant.toGD());
						}
					}
				}
			}
		} catch (ParseException e) {
		}
		restaurantListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void taskCompleted(String task, String... params) {
		// Only results tagged "restaurants" are handled; params[0] is the response body.
		if ("restaurants".equals(task)) {
			parseServerResponse(params[0]);
		}
	}

	private OnItemClickListener restaurantClicked = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View view, int position, long id) {
			// A click at position items.size(), one past the last item, is ignored so items.get
			// does not go out of range.
			if (position == items.size())
				return;

			Restaurant restaurant = items.get(position);
			EasyTracker tracker = EasyTracker.getInstance(mainActivity);
			// The restaurant id is sent as the event value.
			tracker.send(MapBuilder.createEvent("ui_action", "button_press", "restaurant_list", restaurant.id).build());

			if (restaurant.open)
				mainActivity.showRestaurantMenu( restaurant );
			else
				mainActivity.showRestaurantMenu( restaurant );
		}
	};

	/**
	 * Linear search by id; returns the first match, or null when no loaded restaurant has that id.
	 */
	public Restaurant getRestaurant(long restaurantId) {
		for (Restaurant r : items) {
			if (r.id == restaurantId) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Returns null for a position at or past the end instead of throwing.
	 */
	public Restaurant getItem(int pos) {
		return ((pos < items.size()) ? (items.get(pos)) : null);
	}
}
