/*
 * Turns a list of restaurants into rows showing name, cuisine, minimum order, delivery fee,
 * delivery time, a closed marker and a logo. Rows are inflated only when none is recycled, and
 * their subviews are looked up on every call. Logos come from each Restaurant's lazy loader: a
 * loaded bitmap is shown directly, and otherwise a placeholder is shown while this row's image
 * view is handed to the restaurant and a load starts, at most once while one is pending.
 */
package ro.cyrodex.food24.entities.restaurant;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.cyrodex.food24.R;

public class RestaurantListAdapter extends BaseAdapter implements ListAdapter {
  private Context context;
  private ArrayList<Restaurant> restaurants;

  public RestaurantListAdapter(Context context, ArrayList<Restaurant> restaurants) {
    this.context = context;
    this.restaurants = restaurants;
  }

  @Override 
  public int getCount() {
    // Rows map one-to-one to restaurants, so this count bounds every position getView receives.
    return restaurants.size(); // Return the size of the ArrayList defined above
  }

  @Override
  public Restaurant getItem(int restaurantPos) {
    return restaurants.get(restaurantPos);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as is, so every field below must be set on each call to clear what
    // the previous restaurant left.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.restaurants_row, null);
    }

    TextView restaurantName = (TextView) convertView.findViewById(R.id.restaurant_row_name);
    TextView restaurantCuisines = (TextView) convertView.findViewById(R.id.restaurant_row_cuisines);
    TextView restaurantMinOrder = (TextView) convertView.findViewById(R.id.restaurant_row_minorder);
    TextView restaurantDeliveryFee = (TextView) convertView.findViewById(R.id.restaurant_row_delivery_fee);
    TextView restaurantDeliveryTime = (TextView) convertView.findViewById(R.id.restaurant_row_delivery_time);
    TextView restaurantOpened = (TextView) convertView.findViewById(R.id.restaurant_row_opened);
    ImageView restaurantLogo = (ImageView) convertView.findViewById(R.id.restaurant_row_logo);
    
    if (position == restaurants.size()) {
    	restaurantName.setVisibility (View.INVISIBLE);
    	restaurantCuisines.setVisibility (View.INVISIBLE);
    	restaurantMinOrder.setVisibility (View.INVISIBLE);
    	restaurantDeliveryFee.setVisibility (View.INVISIBLE);
    	restaurantDeliveryTime.setVisibility (View.INVISIBLE);
    	restaurantOpened.setVisibility (View.INVISIBLE);
    	restaurantLogo.setVisibility (View.INVISIBLE);
    } else {
        // Visibility is restored because a recycled row may have been hidden earlier.
        restaurantName.setVisibility (View.VISIBLE);
    	restaurantCuisines.setVisibility (View.VISIBLE);
    	restaurantMinOrder.setVisibility (View.VISIBLE);
    	restaurantDeliveryFee.setVisibility (View.VISIBLE);
    	restaurantDeliveryTime.setVisibility (View.VISIBLE);
    	restaurantOpened.setVisibility (View.VISIBLE);
    	restaurantLogo.setVisibility (View.VISIBLE);
    	Restaurant restaurant = restaurants.get(position);
	    restaurantName.setText(restaurant.name);
	    restaurantCuisines.setText(restaurant.cuisine);
	    // Html.fromHtml renders the <b> tags as bold spans, so only the amount is bold.
	    restaurantMinOrder.setText(Html.fromHtml("comanda min: <b>" + restaurant.minimumOrder + " lei</b>"));
	    // A fee of 0 shows "gratuit" and 15 shows "15 lei"; the == compares the unboxed Long
	    // value.
	    restaurantDeliveryFee.setText(Html.fromHtml("taxa de livrare: <b>" + (restaurant.deliveryFee==0?"gratuit":(restaurant.deliveryFee + " lei")) + "</b>"));
	    restaurantDeliveryTime.setText(Html.fromHtml("timp livrare: <b>" + (restaurant.deliveryTime) + "</b>"));
	    // Open restaurants get an empty label; closed ones show a bold "INCHIS".
	    restaurantOpened.setText(Html.fromHtml(restaurant.open?"":"<b>INCHIS</b>"));
	    if (restaurant.logo != null && restaurant.logo.length() > 0) {
	    	restaurantLogo.setVisibility(View.VISIBLE);
    		// A loaded bitmap is reused. Otherwise the placeholder stays until the background
    		// load's onPostExecute sets the bitmap into the view stored in logoImage.
    		if (restaurant.logoBitmapLoaded) {
        		restaurantLogo.setImageBitmap(restaurant.logoBitmap);
        	} else {
        		restaurantLogo.setImageResource(R.drawable.placeholder_restaurant);
        		// The loading flag keeps repeated getView calls for the same restaurant from
        		// starting parallel loads.
        		if (!restaurant.logoBitmapLoading) {
        			restaurant.logoImage = restaurantLogo;
        			restaurant.loadLogo();
        		}
        	}
	    } else {
	    	// a reused row drops the logo of the restaurant it showed before
	    	restaurantLogo.setImageResource(R.drawable.placeholder_restaurant);
	    }
    }

    return convertView;
  }

}
