/*
 * Runs the start-up sequence and then opens MainActivity. onCreate loads the stored user into the
 * session and sends DeviceTask the device id and the user's token. A successful "device" result
 * updates the session, registers for push messages and then finds a position, either from the
 * location services or, when Const.GPS_EMULATOR is set, from fixed coordinates. showMainScreen
 * stores that position as the session address and starts RecommendedTask and RestaurantsTask.
 * taskCompleted counts their "featured" and "restaurants" results, and once both are in it passes
 * them to MainActivity as extras and finishes. getCurrentLocation, the listener callbacks, the 6 s
 * timeout and onPause all share myLocation, locationReceived and mlocManager.
 */
package ro.cyrodex.food24;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.DeviceUtil;
import ro.cyrodex.food24.common.Preferences;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.tasks.DeviceTask;
import ro.cyrodex.food24.tasks.RecommendedTask;
import ro.cyrodex.food24.tasks.RestaurantsTask;
import ro.cyrodex.food24.tasks.TaskListener;

/**
 * activitatea splash screen citire locatie si apare main screen
 */
public class SplashScreenActivity extends CyroDexActivity implements TaskListener, LocationListener{

	//GPS
	LocationManager mlocManager=null;
	/**
	 * Holds the best fix so far: a recent last-known position or the most accurate update
	 * received. onLocationChanged compares each new fix against it.
	 */
	private Location myLocation = null;
	
	/**
	 * Counts result callbacks, not distinct codes. The hand-off to MainActivity fires when it
	 * equals TOTAL_RESPONSES, one for each of the two tasks started by showMainScreen.
	 */
	int noResponses = 0;
	int TOTAL_RESPONSES=2;
	String responseFeatured = null;
	String responseRestaurants = null;
	
	/**
	 * Set when a fix is accepted, or when the provider is off and the fixed coordinates are used
	 * already, so the timeout does not fall back to them.
	 */
	boolean locationReceived = false;
	
	/**
	 * Set to this activity before updates are requested, so that the timeout removes the same
	 * listener.
	 */
	LocationListener locationListener=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate( savedInstanceState);
		
		Preferences.init( this.getApplicationContext());
		Session.instance().setUser( Preferences.instance().getUser());
		
		// requestWindowFeature is called before setContentView, as Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_splash_screen);

		String deviceId = Settings.System.getString( this.getContentResolver(), Settings.System.ANDROID_ID);
		new DeviceTask( this)
			.execute(
				deviceId,
				Session.instance().getUser().token
		);	
	}

	@Override
	public void taskCompleted(String taskCode, String... params) {
		
		if ("device".equals(taskCode)) {
			
			
			String result = params[0];
			
			
			// Any result other than "ok" shows an alert whose button closes the splash screen, so
			// start-up stops there.
			if ("ok".equals(result)){
				JSONParser parser = new JSONParser();
				
				JSONObject deviceObject;
				try {
					deviceObject = (JSONObject)parser.parse( params[1]);
					Session.instance().parseDeviceResponse( deviceObject);
				} catch (ParseException e) {
				}
				// An unreadable device body is ignored above, and start-up goes on with the
				// session as it was.
				try{
					DeviceUtil.instance().doGcmRegistration( this.getApplicationContext());
				}
				catch (UnsupportedOperationException e){
					Toast.makeText( this, "Push Notifications not supported", Toast.LENGTH_SHORT).show();
				}			
				if(!Const.GPS_EMULATOR){
					this.getCurrentLocation();
				}
				else{
					showMainScreen();
				}
			}
			else{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle( "Atentie");
				alertDialog.setMessage(this.getText( R.string.splash_error_device).toString());
				alertDialog.setIcon( R.drawable.food24_icon);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashScreenActivity.this.finish();
					}
				});
				alertDialog.show();
			}
					
		}
		else if ("featured".equals(taskCode)){
			responseFeatured = params[0];
			noResponses++;
		}
		else if ("restaurants".equals(taskCode)){
			responseRestaurants = params[0];
			noResponses++;
		}
		

		
		
		// This check runs after every callback, including "device", where the count is still 0.
		if (noResponses==TOTAL_RESPONSES) {
			Intent myIntent = new Intent( this, MainActivity.class);
			myIntent.putExtra( "featured", this.responseFeatured);
			myIntent.putExtra( "restaurants", this.responseRestaurants);
			startActivity( myIntent);
			this.finish();	
		}
	}	
	
	private void showMainScreen(){
		Log.d(getClass().getName(), "showMainScreen hardcoded");
		
		// hardcoded
		showMainScreen(44.41821,26.13551);
	}
	
	/**
	 * Both tasks get the same coordinates, and their results come back through taskCompleted.
	 */
	private void showMainScreen(double latitude, double longitude){
		Log.d(getClass().getName(), "showMainScreen: "+latitude+" / "+longitude);
		Address address = new Address();
		address.latitude = latitude;
		address.longitude = longitude;
		
		Session.instance().setAddress( address);
		
		new RecommendedTask( this)
			.execute( 
					address.latitude, 
					address.longitude
			);
		new RestaurantsTask( this)
			.execute( 
					address.latitude, 
					address.longitude
			);
	}
	
	private void getCurrentLocation(){
		
		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS's last position is preferred. The network provider is asked only when GPS is off or
		// has no position.
		if(mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			myLocation = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(myLocation==null && mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			myLocation = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		double timedif = 0;
		if(myLocation != null)
			timedif = ( (new Date()).getTime() - myLocation.getTime() )/1000;
		if(myLocation!=null && timedif<5)
			
			showMainScreen(myLocation.getLatitude(), myLocation.getLongitude());
		else{
			locationListener = this;
			// Updates come from GPS if it is enabled, else from the network provider, with no
			// minimum time or distance, so each new fix reaches onLocationChanged.
			if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationReceived = false;
				mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				        0, 0, this);				
				startTimeoutCounter();
			}
			else{
				locationReceived = false;
				mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				        0, 0, this);				
				startTimeoutCounter();
			}
		}
	}
	
	/**
	 * The check runs 6 s after this call, posted with that delay so that the main thread stays free
	 * for the location callbacks meanwhile. If no fix was accepted by then, updates stop and the
	 * fixed coordinates are used.
	 */
	private void startTimeoutCounter(){
		final Handler handler = new Handler();
		Runnable showTime = new Runnable() {

			public void run() {
				if(!locationReceived){
					if(mlocManager != null){
						mlocManager.removeUpdates(locationListener);
					}
					showMainScreen();
				}
			}
		};
		handler.postDelayed(showTime, 6000);
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		// A first fix, or one more accurate than myLocation, replaces it but is accepted only
		// below 2 m accuracy. A fix that is not more accurate ends the search with the kept one.
		// For example, with fixes of 10 m, 8 m, then 9 m, the first two are stored and the third
		// ends the search with the 8 m fix. myLocation may still hold an older last-known fix at
		// the first update.
		if(myLocation==null || (myLocation!=null && loc.getAccuracy()<myLocation.getAccuracy())){
			myLocation=loc;
			if(loc.getAccuracy()<2){
				locationReceived = true;
				this.showMessage(R.string.splash_message_search_address);
				// Removing updates first stops later fixes from reaching this callback again.
				mlocManager.removeUpdates(this);
				showMainScreen(myLocation.getLatitude(), myLocation.getLongitude());

			}   	
		}
		else{
			locationReceived = true;
			showMessage(R.string.splash_message_search_address);
			mlocManager.removeUpdates(this);
			showMainScreen(myLocation.getLatitude(), myLocation.getLongitude());

		}
    }
	/**
	 * Falls back to the fixed coordinates once, a second after the message shows; the timeout
	 * then falls back no more.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		showMessage(R.string.splash_error_location_disabled);
		
		locationReceived = true;
		
		final Handler handler = new Handler();
		Runnable showTime = new Runnable() {

			public void run() {
				showMainScreen();
			}
		};
		handler.postDelayed(showTime, 1000);
	}
	@Override
	public void onProviderEnabled(String provider) {
		showMessage(R.string.splash_message_search_location);

		// Turning a provider on reruns the whole search, last-known check included.
		getCurrentLocation();
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	private void showMessage(int id){
		TextView tv = (TextView)this.findViewById(R.id.splash_text);
		tv.setText( this.getString(id));
	}	
	
    @Override
    protected void onPause() {
        super.onPause();
        // With mlocManager dropped, a pending timeout skips removeUpdates but still falls back to
        // the fixed coordinates if no fix was accepted.
        if(mlocManager != null){
	        mlocManager.removeUpdates(this);
	        mlocManager = null;        	
        }
    }
}
