/*
 * Shows one restaurant's details, starting from a row already stored in the local database.
 * onCreate takes the restaurant id from instanceState and starts RestaurantTask with it.
 * taskCompleted then reacts to the "restaurant" code: it loads that row, overwrites its detail
 * fields with values from the fetched JSON and saves it back. The saved row then fills the screen
 * with text fields, one tappable entry per phone number, the HTML description and the banner,
 * after which the loading views give way to the table. The activity closes itself when
 * instanceState is absent or no stored row has the id.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.db.entities.Restaurant;
import ro.cyrodex.food24.db.entities.RestaurantDao;
import ro.cyrodex.food24.tasks.LoadImage;
import ro.cyrodex.food24.tasks.RestaurantTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;

public class RestaurantActivity extends CyroDexActivity implements TaskListener{
	
	/**
	 * Id of the restaurant to show. It is set in onCreate before the task starts and reused in
	 * taskCompleted to find the stored row.
	 */
	long restaurantId = 0l;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant);
		
		// Without instanceState there is no id to load, so the activity closes at once.
		if (this.instanceState!=null) {
			
			this.restaurantId = this.instanceState.getLong( "restaurantId");
			new RestaurantTask( this).execute( this.restaurantId);
		}
		else
			this.finish();
	}

	@Override
	public void taskCompleted(String taskCode, String... params) {
		// Results with any other task code are ignored.
		if ("restaurant".equals(taskCode)) {
			RestaurantDao restaurantDao = this.db().getRestaurantDao();
			// Only the first matching row is used, and an empty result closes the screen.
			List<Restaurant> restaurantDB = restaurantDao.queryBuilder().where( RestaurantDao.Properties.Id.eq(this.restaurantId)).list();
			if (restaurantDB.size()>0) {
				Restaurant restaurant = restaurantDB.get(0);
				
				JSONParser parser = new JSONParser();
				try {
					// params[1] holds the JSON body. With no body, or one that can't be read, the
					// catch only logs it, so the loading indicator stays visible and the table stays
					// hidden.
					JSONObject restaurantJson = (JSONObject)parser.parse(params[1]);
			
					restaurant.setDescription( JSON.getString(restaurantJson, "description"));
					restaurant.setAddress( JSON.getString(restaurantJson, "address"));
					restaurant.setCity( JSON.getString(restaurantJson, "city"));
					restaurant.setPostalCode( JSON.getString(restaurantJson, "postalCode"));
					restaurant.setCounty( JSON.getString(restaurantJson, "countyName"));
					
					restaurant.setEmail( JSON.getString(restaurantJson, "email"));
					restaurant.setPhone( JSON.getString(restaurantJson, "phone"));
					restaurant.setFax( JSON.getString(restaurantJson, "fax"));
					restaurant.setWebsite( JSON.getString(restaurantJson, "website"));
					restaurant.setSchedule( JSON.getString(restaurantJson, "schedule"));
					
					restaurant.setLatitude( JSON.getDouble(restaurantJson, "latitude"));
					restaurant.setLongitude( JSON.getDouble(restaurantJson, "longitude"));
					restaurant.setReviews( JSON.getLong(restaurantJson, "reviews"));
					
					restaurant.setUpdated( JSON.getString(restaurantJson, "updated"));
					
					// The fetched fields are written back to the stored row, so the view setup
					// below reads them through the getters.
					restaurantDao.update( restaurant);
						
					((TextView)this.findViewById( R.id.restaurant_kitchen)).setText( restaurant.getCuisine());
					((TextView)this.findViewById( R.id.restaurant_min_order)).setText( restaurant.getMinimumOrder()+"lei");
					((TextView)this.findViewById( R.id.restaurant_delivery_time)).setText( String.valueOf( restaurant.getDeliveryTime()));
					((TextView)this.findViewById( R.id.restaurant_delivery_price)).setText( (restaurant.getDeliveryFee()==0 ? "gratuit" : restaurant.getDeliveryFee()+"lei"));

					LinearLayout phones = (LinearLayout)this.findViewById( R.id.restaurant_phones);
					// The layout is cleared first so that it holds only the numbers from this
					// result.
					phones.removeAllViews();
					// The phone field, set above from the "phone" key, is itself parsed as a JSON
					// array of strings. A value that is not one throws into the catch before the
					// loading views are hidden.
					JSONArray json = (JSONArray)(new JSONParser()).parse( restaurant.getPhone());
					for (int i=0; i<json.size(); i++) {
						final String phone = (String)json.get( i);
						final TextView text = new TextView( this.getApplicationContext());
						text.setText( phone);
						text.setInputType( InputType.TYPE_CLASS_PHONE);
						text.setClickable(true);
						text.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								// The tapped view's own text is used, trimmed and prefixed with
								// "tel:+". ACTION_CALL places the call directly rather than
								// opening the dialler.
								callIntent.setData(Uri.parse("tel:+"+((TextView)v).getText().toString().trim()));
								RestaurantActivity.this.startActivity(callIntent);									
							}
							
						});
						phones.addView( text);
					}
					
					((TextView)this.findViewById( R.id.restaurant_address)).setText( restaurant.getAddress());
					((TextView)this.findViewById( R.id.restaurant_schedule)).setText( restaurant.getSchedule());
					((TextView)this.findViewById( R.id.restaurant_email)).setText( restaurant.getEmail());
					((TextView)this.findViewById( R.id.restaurant_website)).setText( restaurant.getWebsite());
					((WebView)this.findViewById( R.id.restaurant_description)).loadDataWithBaseURL(null, restaurant.getDescription(), "text/html", "utf-8", null); 
					
					ImageView restaurantBanner = (ImageView)this.findViewById( R.id.restaurant_banner);
					// The banner is cleared and hidden, and its source value is put on the tag,
					// before LoadImage is started on that view.
					restaurantBanner.setImageResource(0);
					restaurantBanner.setVisibility( View.GONE);
					restaurantBanner.setTag( restaurant.getBanner());
					new LoadImage( this, restaurantBanner).execute();
					
					
					// These visibility changes are the last steps in the try, so they happen only
					// when every step above succeeded.
					this.findViewById( R.id.restaurant_loading).setVisibility( View.GONE);
					this.findViewById( R.id.restaurant_loading_text).setVisibility( View.GONE);
					this.findViewById( R.id.restaurant_table).setVisibility( View.VISIBLE);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				this.finish();
		}
	}
}
