/*
 * Shows a restaurant's promotion. HTML from instanceState's "restaurantPromoContent" is rendered
 * in the web view, and the banner view is cleared, hidden and tagged with "restaurantBanner"
 * before LoadImage is started on it. Without instanceState the activity closes at once.
 */
package ro.cyrodex.food24;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import ro.cyrodex.food24.tasks.LoadImage;

public class RestaurantPromoActivity extends CyroDexActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_promo);
		
		if (this.instanceState!=null) {
			String restaurantBanner = this.instanceState.getString( "restaurantBanner");
			String restaurantPromoContent = this.instanceState.getString( "restaurantPromoContent");
			
			WebView html = (WebView)this.findViewById( R.id.restaurant_promo_content);
			html.loadDataWithBaseURL(null, restaurantPromoContent, "text/html", "UTF-8", null); 
			
			ImageView banner = (ImageView)this.findViewById( R.id.restaurant_banner);
			banner.setImageResource( 0);
			banner.setVisibility( View.GONE);
			// The banner value travels on the view's tag, and the view stays hidden at this point.
			banner.setTag( restaurantBanner);
			new LoadImage( this, banner).execute();
		}
		else
			this.finish();
	}
}
