/*
 * Collects an email and password, runs LoginTask in the background, and handles the JSON reply in
 * taskCompleted. A reply whose "result" is "ok" becomes a User. That User is saved both in
 * Preferences and in Session. MainActivity then opens on the recommended tab, and this screen
 * finishes so Back does not return to it. Any other reply shows a failure toast. A reply that
 * cannot be parsed, or is not a JSON object, lands in the catch and shows the network error string
 * instead.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.common.Preferences;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.common.User;
import ro.cyrodex.food24.tasks.LoginTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;

public class LoginActivity extends CyroDexActivity implements TaskListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }
    
    public void onClickLogin(View v) {
    	EditText emailText = (EditText)findViewById(R.id.login_email);
    	EditText passwordText = (EditText)findViewById(R.id.login_password);
    	
    	// Both fields are trimmed, so input of only spaces counts as empty and no task is started.
    	String email = emailText.getText().toString().trim();
    	String password = passwordText.getText().toString().trim();
    	
    	if (email.length() > 0 && password.length() > 0) {
    		// The reply comes back through taskCompleted under the "login" action, with the raw
    		// reply text in results[0].
    		new LoginTask(this).execute(new String[]{email, password});
    	} else {
            Toast.makeText(getApplicationContext(), "Te rog introdu emailul si parola", Toast.LENGTH_LONG).show();
    	}
    	
    }

    public void onClickLoginFacebook(View v) {
    	
    }

    public void onClickRegister(View v) {
    	startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }

    public void onClickForgotPassword(View v) {
    	
    }

	@Override
	public void taskCompleted(String action, String... results) {
		if ("login".equals(action)) {
			// status stays empty unless a "result" key is present, so an error reply or a reply
			// with neither key ends in the failure toast.
			String status = "";
			JSONParser parser = new JSONParser();
			try {
				JSONObject jsonObj = (JSONObject) parser.parse(results[0]);

				if (jsonObj.containsKey("result")) {
					status = JSON.getString(jsonObj, "result");
				} else if (jsonObj.containsKey("errorCode")) {
					JSON.getLong(jsonObj, "errorCode");
					JSON.getString(jsonObj, "errorMessage");
				}

				if ("ok".equals(status)) {
					User user = new User();
					user.isLogged = true;
					// Missing fields default to empty strings and the id to 0, so a success reply
					// without them still logs the user in.
					user.token = JSON.getString(jsonObj, "token", "");
					user.email = JSON.getString(jsonObj, "email", "");
					user.familyName = JSON.getString(jsonObj, "family_name", "");
					user.firstName = JSON.getString(jsonObj, "first_name", "");
					user.phone = JSON.getString(jsonObj, "phone", "");
					user.id = JSON.getLong(jsonObj, "id", 0L);
					
					Preferences.instance().storeUser(user);
					Session.instance().setUser(user);
					
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("tab", R.id.btnRecommended);
					startActivity(intent);
					// finish() removes the login screen from the back stack once the session is
					// set.
					finish();
				} else {
		            Toast.makeText(getApplicationContext(), "Nu ai putut fi autentificat, verifica emailul si parola", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// no reply, or one that can't be read
				Toast.makeText(getApplicationContext(), getString(R.string.error_net_post_device), Toast.LENGTH_LONG).show();
			}
		}
	}

}
