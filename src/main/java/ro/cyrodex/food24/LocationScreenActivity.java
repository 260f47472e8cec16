/*
 * Shows the session's delivery address as a one-line label, lets the user edit it in
 * AddressEditActivity, and on Ok writes it back to Session and opens MainActivity. The address
 * field is a working copy. It is read from Session on creation and replaced when the edit screen
 * returns RESULT_OK. Session changes only when Ok is pressed, so leaving the screen any other way
 * keeps the old session address. Whether the session is logged in decides if the account address
 * list or a login prompt is shown.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.entities.addresses.Address;

public class LocationScreenActivity extends CyroDexActivity implements View.OnClickListener {

	private Address address;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		setContentView(R.layout.activity_location_screen);
		
		address = Session.instance().getAddress();
		
		refreshAddressLabel();
		
		refreshAddressList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ls_btnEdit:
			Intent intent1 = new Intent(LocationScreenActivity.this, AddressEditActivity.class);
        	intent1.putExtra("address", address);    	            		
        	// Request code 1 must match the case in onActivityResult that reads the edited address
        	// back.
        	startActivityForResult(intent1, 1);
			break;
		case R.id.ls_btnOk:
			Session.instance().setAddress(address);
			Intent intent = new Intent(LocationScreenActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
            	// The edit screen has to return the edited Address under the "address" extra, and
            	// data is expected to be non-null whenever the result is RESULT_OK.
            	address = (Address)data.getExtras().get("address");
            	refreshAddressLabel();
            }
            break;
        }
    }

    private void refreshAddressLabel() {
		TextView tvMyAddress = (TextView)findViewById(R.id.ls_tvMyAddress);
		StringBuilder addrStr = new StringBuilder();
		// Each part except street is added only when non-empty. For example, name "Home", street
		// "Main", number "5", floor "2" and all else empty gives "Home: Main 5, Et.2". Every
		// optional field must be non-null, since length() is called on each one.
		if (address.name.length() > 0)
			addrStr.append(address.name).append(": ");
		addrStr.append(address.street);
		if (address.number.length() > 0)
			addrStr.append(" ").append(address.number);
		if (address.block.length() > 0)
			addrStr.append(", Bl.").append(address.block);
		if (address.entrance.length() > 0)
			addrStr.append(", Sc.").append(address.entrance);
		if (address.floor.length() > 0)
			addrStr.append(", Et.").append(address.floor);
		if (address.apartment.length() > 0)
			addrStr.append(", Ap.").append(address.apartment);
		if (address.interior.length() > 0)
			addrStr.append(", Int.").append(address.interior);
		if (address.instructions.length() > 0)
			addrStr.append(" (").append(address.instructions).append(" )");
		
		// The placeholder shows only when street and every optional part are empty, because any
		// name or street text makes the builder non-empty.
		if (addrStr.length() > 0) {
			tvMyAddress.setText(addrStr.toString());
		} else {
			tvMyAddress.setText(".....");
		}
    }

    private void refreshAddressList() {
		// The two branches are exact opposites: a logged-in user sees the account addresses,
		// anyone else sees the login text and button.
		if (Session.instance().isLogged()) {
			findViewById(R.id.ls_tvAccountAddresses).setVisibility(View.VISIBLE);
			findViewById(R.id.ls_lvAccountAddresses).setVisibility(View.VISIBLE);
			findViewById(R.id.ls_tvAccountLogin).setVisibility(View.GONE);
			findViewById(R.id.ls_btnAccountLogin).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ls_tvAccountAddresses).setVisibility(View.GONE);
			findViewById(R.id.ls_lvAccountAddresses).setVisibility(View.GONE);
			findViewById(R.id.ls_tvAccountLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.ls_btnAccountLogin).setVisibility(View.VISIBLE);
		}
    }
}
