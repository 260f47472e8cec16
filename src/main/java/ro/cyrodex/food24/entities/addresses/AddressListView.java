/*
 * A ListView that shows the Session's addresses, loads them from the server and handles taps on
 * rows. buildList must be called first: it stores the owning activity, installs the adapter and
 * the click listener and, for a logged-in user, clears the shared list and starts AddressesTask
 * with this view as its listener. When that task reports "addresses", taskCompleted passes the
 * response to parseServerResponse, which rebuilds the shared list sorted by name and refreshes the
 * adapter. A tap opens the editor in edit mode; otherwise it makes the tapped address current and
 * closes the activity.
 */
package ro.cyrodex.food24.entities.addresses;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.AddressEditActivity;
import ro.cyrodex.food24.AddressListActivity;
import ro.cyrodex.food24.R;
import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.tasks.AddressesTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;

public class AddressListView extends ListView implements TaskListener{
	
	AddressListActivity addressListActivity = null;
	AddressListAdapter addressListAdapter = null;
	boolean closeAfterSelect = false;
	
	public AddressListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressListView(Context context) {
		super(context);
	}

	public void buildList(AddressListActivity addressListActivity, boolean closeAfterSelect){
		this.addressListActivity = addressListActivity;
		this.closeAfterSelect = closeAfterSelect;
		
		addressListAdapter = new AddressListAdapter(addressListActivity);
		this.setAdapter(addressListAdapter);
		this.setOnItemClickListener(addressClicked);
		
	    // Guests keep whatever addresses the Session already holds, and only logged-in users get a
	    // fresh load from the server.
	    if(Session.instance().getUser().isLogged){
            Session.instance().addresses.clear();
            new AddressesTask(this).execute((Double[]) null);
        }
	}
	
	@Override
	public AddressListAdapter getAdapter(){
		return addressListAdapter;
	}
	public int getTotalItems(){
		return Session.instance().addresses.size();
	}
	
    private OnItemClickListener addressClicked = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 

        	// The position indexes the shared list directly, since the adapter uses the same list
        	// and the same order.
        	final Address address = Session.instance().addresses.get(position);

        	// Taps whose view is the delete button are not handled here.
        	if(v.getId() != R.id.address_row_delete) {
        		if (getAdapter().isEditMode()) {
        		    Intent intent = new Intent(addressListActivity.getApplicationContext(), AddressEditActivity.class);
        		    intent.putExtra("address", address);
                    // The edit request code is what the activity receives in onActivityResult when
                    // the editor returns.
                    addressListActivity.startActivityForResult(intent, Const.STATIC_ADDRESS_EDIT_VALUE);
        		} else {
	            	// The chosen address becomes the session address, the main activity refreshes
	            	// its location from it, and the list screen closes.
	            	Session.instance().setAddress(address);
	            	Session.instance().getMainActivity().refreshLocation();
	            	addressListActivity.finish();
        		}
        	}
        }
    };
	
	public void parseServerResponse(String responseStr){
		JSONParser parser = new JSONParser();
		JSONObject responseObject = null;

		try {
			responseObject = (JSONObject) parser.parse(responseStr);
            // A response without an "addresses" key leaves the current list as it is; only a
            // response that has the key replaces it.
            if(responseObject.containsKey("addresses")){

                Session.instance().addresses.clear();

                JSONArray addresses = (JSONArray) responseObject.get("addresses");
                if(addresses.size()>0)
                for(Object addressObject : addresses){
                    JSONObject address = (JSONObject) addressObject;
                    Address addressStruct = new Address();
                    addressStruct.id = JSON.getLong(address, "id");
                    addressStruct.name = JSON.getString(address, "name");
                    addressStruct.phone = JSON.getString(address, "phone");
                    addressStruct.location = JSON.getString(address, "location");
                    // "location" is "latitude,longitude", the position that the address was posted with
                    String[] position = addressStruct.location.split(",");
                    addressStruct.latitude = Double.parseDouble(position[0]);
                    addressStruct.longitude = Double.parseDouble(position[1]);
                    addressStruct.isDefault = JSON.getBoolean(address, "isDefault");
                    addressStruct.city = JSON.getString(address, "city");
                    addressStruct.street = JSON.getString(address, "street");
                    addressStruct.number = JSON.getString(address, "number");
                    addressStruct.block = JSON.getString(address, "block");
                    addressStruct.entrance = JSON.getString(address, "entrance");
                    addressStruct.floor = JSON.getString(address, "floor");
                    addressStruct.apartment = JSON.getString(address, "apartment");
                    addressStruct.instructions = JSON.getString(address, "instructions");
                    addressStruct.updated = JSON.getString(address, "updated");
                    boolean inserted = false;
                    
                    // keep the list ordered by the first letter of the name
                    for(int index = 0; index < Session.instance().addresses.size() && !inserted; index++) {
                    	// The new address is inserted before the first entry whose initial has a
                    	// higher character code, so names that share an initial keep server order.
                    	// For example, with Acasa and Birou already present, Bunica is appended
                    	// after Birou. Comparison is by char code, so uppercase initials sort
                    	// before lowercase ones.
                    	if(Session.instance().addresses.get(index).name.charAt(0) > addressStruct.name.charAt(0)){
                    		Session.instance().addresses.add(index, addressStruct);
                    		inserted = true;
                    	}
                    }
                    if(!inserted)	
                    	Session.instance().addresses.add(addressStruct);
                }
            }
		} catch (ParseException e) {
		}
		
		// This runs even after a parse failure, so the list always redraws from the shared state.
		addressListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void taskCompleted(String task, String... result) {
		// Other task names are ignored, and only the first result string is parsed.
		if("addresses".equals(task)){
			parseServerResponse(result[0]);
		}
	}
	
	/**
	 * A linear search of the shared list by id; it returns null when no address matches.
	 */
	public Address getAddress(long id){
		for (Address address : Session.instance().addresses) {
			if(address.id==id){
				return address;
			}
		}
		return null;
	}

}
