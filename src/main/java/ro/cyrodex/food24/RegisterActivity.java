/*
 * Registers a new account from the form, then logs straight in with the same credentials and opens
 * the main screen. The click handler checks the required fields and that both passwords match,
 * then starts a registration task. The task result comes back through the TaskListener callback,
 * which branches on the task name "register" or "login". On a successful registration it starts a
 * login task; on a successful login it saves the user in the session and preferences. The callback
 * reads the fields set by the click handler, so a registration must start from a click.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.common.Preferences;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.common.User;
import ro.cyrodex.food24.tasks.LoginTask;
import ro.cyrodex.food24.tasks.RegisterTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;

public class RegisterActivity extends CyroDexActivity implements TaskListener {

	/**
	 * These fields carry the trimmed form values from the click to the later callbacks; login
	 * reuses email and password, and the session receives all of them.
	 */
	String email;
	String password;
	String passwordConfirm;
	String phone;
	String firstname;
	String familyname;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	}

	public void onClickRegister(View v) {
		EditText etEmail = (EditText) findViewById(R.id.register_email);
		EditText etPassword = (EditText) findViewById(R.id.register_password);
		EditText etPasswordConf = (EditText) findViewById(R.id.register_password_confirm);
		EditText etPhone = (EditText) findViewById(R.id.register_phone);
		EditText etFirstname = (EditText) findViewById(R.id.register_firstname);
		EditText etFamilyname = (EditText) findViewById(R.id.register_familyname);

		email = etEmail.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		passwordConfirm = etPasswordConf.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		firstname = etFirstname.getText().toString().trim();
		familyname = etFamilyname.getText().toString().trim();
		
		// Only email, both passwords and phone are required; first and family names may be empty.
		// Because of the earlier trim, input of only spaces counts as missing.
		if (email.length() <= 0 || password.length() <= 0 || passwordConfirm.length() <= 0 || phone.length() <= 0) {
			Toast.makeText(getApplicationContext(), "Te rog introdu datele obligatorii", Toast.LENGTH_LONG).show();
		} else {
			if (!password.equals(passwordConfirm)) {
				Toast.makeText(getApplicationContext(), "Cele 2 parole nu se potrivesc", Toast.LENGTH_LONG).show();
			} else {
				new RegisterTask(this).execute(new String[] {
						email, password, phone, firstname, familyname
				});
			}
		}
	}

	@Override
	public void taskCompleted(String task, String... result) {
		String res = "";
		// Without an errorCode key these keep 0 and an empty string, so the failure toast then
		// shows "(0) " with no message.
		long errorCode = 0;
		String errorMessage = "";
	    if ("register".equals(task)) {

    		JSONParser parser = new JSONParser();
    		try {
    			// Only the first result string is parsed; a reply that is not a JSON object falls
    			// into the empty catch, leaving res empty so the failure toast appears.
    			JSONObject json = (JSONObject)parser.parse(result[0]);
    			if (json.containsKey("result"))
        			res = JSON.getString(json, "result");
    			else if (json.containsKey("errorCode")) {
    				errorCode = JSON.getLong(json, "errorCode");
    				errorMessage = JSON.getString(json, "errorMessage");
    			}
    		} catch (Exception e) {}
        	// For example, {"errorCode":5,"errorMessage":"x"} leaves res empty and shows "(5) x",
        	// while {"result":"fail"} fails with code 0.
        	if ("ok".equals(res)) {
        		// Login reuses the stored field values rather than reading the form again.
        		new LoginTask(this).execute(new String[] {
        				email, password
        			});
        	} else {
        		Toast.makeText(getApplicationContext(),
        				"Contul nu a putut fi creat, te rog incearca mai tarziu (" + errorCode + ") " + errorMessage,
        				Toast.LENGTH_LONG).show();
        	}
	    } else if ("login".equals(task)) {
    		JSONParser parser = new JSONParser();
    		try {
    			JSONObject json = (JSONObject)parser.parse(result[0]);
    			if (json.containsKey("result"))
        			res = JSON.getString(json, "result");
    			else if (json.containsKey("errorCode")) {
    				errorCode = JSON.getLong(json, "errorCode");
    				errorMessage = JSON.getString(json, "errorMessage");
    			}
	    		// On any reply other than "ok" the login branch shows nothing and the screen stays
	    		// open; a parse failure shows the network message.
	    		if ("ok".equals(res)) {
	    			Session.instance().login(email, password, phone, firstname, familyname);
					User u = Session.instance().getUser();
					
					// The id and token come from the login reply, and default to 0 and an empty
					// string when absent.
					u.id = JSON.getLong(json, "id", 0L);
					u.token = JSON.getString(json, "token", "");
					// The user, with its server id and token, is saved to preferences and put back
					// into the session before the main screen opens.
					Preferences.instance().storeUser(u);
					Session.instance().setUser(u);
					
					Intent it = new Intent(this, MainActivity.class);
					it.putExtra("tab", R.id.btnRecommended);
					startActivity(it);
					
	        		Toast.makeText(getApplicationContext(), "Contul a fost creat", Toast.LENGTH_LONG).show();
	    			// finish removes this screen from the back stack, so pressing back on the main
	    			// screen does not return to registration.
	    			finish();			
    			}
    		} catch (Exception e) {
    			// the account exists; the login failed with no reply, or one that can't be read
    			Toast.makeText(getApplicationContext(), getString(R.string.error_net_post_device), Toast.LENGTH_LONG).show();
    		}
    	}
	}
}
