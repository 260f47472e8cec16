/*
 * Holds app-wide session state in a singleton: the current user, the saved addresses, the selected
 * address, the device session token and the main activity. setMainActivity also triggers reading
 * addresses through AddressUtil. login and logout flip the user's logged flag and toggle the
 * login, register and logout views on that activity, so they need setMainActivity to have been
 * called first. parseDeviceResponse updates the token and logged flag from a server JSON reply.
 */
package ro.cyrodex.food24.common;

import java.util.ArrayList;

import org.json.simple.JSONObject;

import android.view.View;

import ro.cyrodex.food24.MainActivity;
import ro.cyrodex.food24.R;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.utils.AddressUtil;

public class Session {
	private static Session _instance = null;
	
	static {
		_instance = new Session();
	}
	
	private User user = new User();
	public ArrayList<Address> addresses = new ArrayList<Address>();
	private Address address = new Address();

	private String sessionToken = "";
	private MainActivity mainActivity = null;
	
	
	private Session() {
	}
	
	private void readAddresses() {
		// Addresses are read only once an activity is set, which is why setMainActivity calls
		// this.
		if(this.mainActivity != null) {
			AddressUtil.readAddresses();
		}
	}
	
	public static Session instance() {
		return _instance;
	}
	
	public boolean isLogged () {
		return this.user.isLogged;
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public void setAddress(Address address) {
		this.address = address;
		// Only the new address is flagged; any address selected before keeps its flag.
		this.address.selected = true;
	}
	
	public Address getAddress() {
		return this.address;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		this.readAddresses();
	}

	public void parseDeviceResponse(JSONObject root) {
		if(root != null) {
			// extract token from response
			if(root.containsKey("token")) {
				// A token value that is not a String throws ClassCastException.
				this.setSessionToken((String)root.get("token"));
			}
			
			// check whether a user account is logged in with the current device					
			if( root.containsKey("user")) {
				String userResponse = (String)root.get("user");
				// Only the exact value "invalid" logs out; any other value, null included, counts
				// as logged in.
				if("invalid".equals(userResponse)) {
					user.isLogged = false;
				} else {
					user.isLogged = true;
				}								
			}
		}		
	}
	
	public void login(String email, String password, String phone, String firstname, String familyname) {
		this.user.email = email;
		this.user.password = password;
		this.user.phone = phone;
		this.user.firstName = firstname;
		this.user.familyName = familyname;
		// The given fields replace the current user's before the views switch.
		this.login();
	}	
	
	public void login() {
		this.user.isLogged = true;
		mainActivity.findViewById(R.id.set_login).setVisibility(View.GONE);
		mainActivity.findViewById(R.id.set_register).setVisibility(View.GONE);
		mainActivity.findViewById(R.id.set_logout).setVisibility(View.VISIBLE);
	}
	
	public void logout() {
		this.user.isLogged = false;
		mainActivity.findViewById(R.id.set_login).setVisibility(View.VISIBLE);
		mainActivity.findViewById(R.id.set_register).setVisibility(View.VISIBLE);
		mainActivity.findViewById(R.id.set_logout).setVisibility(View.GONE);		
	}  
}
