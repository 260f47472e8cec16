/*
 * Shows the user's addresses and handles adding, editing, deleting and selecting them. Adding and
 * editing go through AddressEditActivity with request codes, which onActivityResult uses to choose
 * between addAddress and updateAddress. Deletion happens straight from the row's button, whose tag
 * holds the address. finish compares the session's address with the one held at start to learn
 * whether a selection was made and, if so, moves on to the next screen the extras ask for.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.addresses.AddressListAdapter;
import ro.cyrodex.food24.entities.addresses.AddressListView;
import ro.cyrodex.utils.AddressUtil;

/**
 * The user's addresses: a tap selects one (AddressListView), addlst_edit toggles edit mode, in
 * which a tap opens the address form and each row shows its delete button, and addlst_address adds
 * one through the form. Opened from checkout, a selection goes on to the checkout form; opened from
 * the main screen's warning, to the location screen.
 */
public class AddressListActivity extends CyroDexActivity implements View.OnClickListener {

	AddressListView addressList = null;
	/**
	 * The session address when the screen opened; finish compares by reference, so only replacing
	 * the session address counts as a selection.
	 */
	Address startAddress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);

		startAddress = Session.instance().getAddress();
		addressList = (AddressListView) findViewById(R.id.addlst_addresses);
		// The list receives the "close" extra, read as false when it or the extras are absent.
		addressList.buildList(this, instanceState != null && instanceState.getBoolean("close"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addlst_address:
			startActivityForResult(new Intent(this, AddressEditActivity.class), Const.STATIC_ADDRESS_ADD_VALUE);
			break;
		case R.id.addlst_edit:
			AddressListAdapter adapter = addressList.getAdapter();
			// Edit mode only changes how the rows draw and react to taps, so the toggle is
			// followed by a redraw.
			adapter.setEditMode(!adapter.isEditMode());
			adapter.notifyDataSetChanged();
			break;
		case R.id.address_row_delete:
			AddressUtil.deleteAddress((Address) v.getTag());
			addressList.getAdapter().notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A form closed without saving returns no OK result, so nothing is added or updated.
		if (resultCode != RESULT_OK) {
			return;
		}
		Address address = (Address) data.getSerializableExtra("address");
		if (requestCode == Const.STATIC_ADDRESS_ADD_VALUE) {
			AddressUtil.addAddress(address);
			// the server gives the new address its id: read the list again after the add
			if (Session.instance().isLogged()) {
				addressList.buildList(this, instanceState != null && instanceState.getBoolean("close"));
			}
		} else if (requestCode == Const.STATIC_ADDRESS_EDIT_VALUE) {
			// An edit result replaces the stored address; both paths end with the redraw below.
			AddressUtil.updateAddress(address);
		}
		addressList.getAdapter().notifyDataSetChanged();
	}

	/**
	 * AddressListView finishes this screen once an address is selected.
	 */
	@Override
	public void finish() {
		// With no extras there is nowhere to go next, and with an unchanged session address no
		// selection was made, so in both cases the screen just closes.
		if (instanceState != null && Session.instance().getAddress() != startAddress) {
			if (instanceState.getBoolean("checkout")) {
				Intent intent = new Intent(this, AddressEditActivity.class);
				intent.putExtra("checkout", true);
				startActivity(intent);
			} else if (instanceState.getBoolean("warning")) {
				startActivity(new Intent(this, LocationScreenActivity.class));
			}
		}
		super.finish();
	}
}
