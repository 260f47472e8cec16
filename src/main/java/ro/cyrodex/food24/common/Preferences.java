/*
 * Saves and loads the user's profile in the app's private shared preferences under fixed keys,
 * through a singleton that must get a Context from init first. Without a context, getUser returns
 * a fresh default User and storeUser does nothing. Password and id are neither written nor read.
 */
package ro.cyrodex.food24.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private static Preferences _instance = null;
	
	static {
		_instance = new Preferences();
	}
		
	public static Preferences instance() {
		return _instance;
	}

	private Context ctx = null;
	
	public static void init(Context ctx) {
		instance().ctx = ctx;
	}
	
	public User getUser() {
		User user = null;
		if(this.ctx == null) {
			user = new User();
		} else {
			user = new User();
			SharedPreferences settings = this.ctx.getSharedPreferences(Const.PREFS_NAME, Context.MODE_PRIVATE);
			// Keys never stored fall back to false or the empty string.
			user.isLogged = settings.getBoolean("user_logged", false);
			user.email = settings.getString("user_email", "");
			user.familyName = settings.getString("user_familyname", "");
			user.firstName = settings.getString("user_firstname", "");
			user.phone = settings.getString("user_phone", "");
			user.token = settings.getString("user_token","");
		}
		return user;    	
	}
	
	public void storeUser(User user) {
		if(this.ctx != null) {
			SharedPreferences settings = this.ctx.getSharedPreferences(Const.PREFS_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean("user_logged", user.isLogged);
		    editor.putString("user_email", user.email);
		    editor.putString("user_familyname", user.familyName);
		    editor.putString("user_firstname", user.firstName);
		    editor.putString("user_phone", user.phone);
		    editor.putString("user_token", user.token);
		    // commit writes at once; its success flag is ignored.
		    editor.commit();
		}
	} 
}
