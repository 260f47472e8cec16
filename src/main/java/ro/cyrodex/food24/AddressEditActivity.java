/*
 * Lets the user fill in or change one delivery address and either hand it back to the caller or,
 * in checkout mode, send the whole cart as an order to it. onCreate picks the address from the
 * extras, from the session's selected address, or as a fresh one at the session position whose
 * street and city a background geocoding task fills in. showAddress copies the address into the
 * form, and readAddress copies the form back before every click. taskCompleted receives both the
 * geocoding reply and the checkout reply, told apart by their type, and after a placed order it
 * clears the cart and returns to the main screen.
 */
package ro.cyrodex.food24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.common.User;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.addresses.AutoCompleteListAdapter;
import ro.cyrodex.food24.entities.cart.CartItem;
import ro.cyrodex.food24.tasks.BingGeocodingTask;
import ro.cyrodex.food24.tasks.CheckoutTask;
import ro.cyrodex.food24.tasks.TaskListener;
import ro.cyrodex.utils.JSON;
import ro.cyrodex.utils.MessageBox;

/**
 * Edits the "address" extra, or a new address filled from the session position. Save returns it
 * under "address" with RESULT_OK. With "checkout", the form also takes the buyer's name and e-mail
 * and ae_btnCheckout sends the cart to this address.
 */
public class AddressEditActivity extends CyroDexActivity implements View.OnClickListener, TaskListener {

	/**
	 * The address being edited. It is never null once onCreate has run, and onClick and cartJson
	 * read it only after readAddress has overwritten its text fields from the form.
	 */
	Address address = null;
	/**
	 * Taken from the "checkout" extra; switches the form between saving an address and placing an
	 * order.
	 */
	boolean checkout = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);

		// instanceState is null when the intent carried no extras, so both lookups are guarded; an
		// absent "checkout" reads as false.
		checkout = instanceState != null && instanceState.getBoolean("checkout");
		if (instanceState != null) {
			address = (Address) instanceState.getSerializable("address");
		}
		// checkout goes to the selected address
		if (address == null && checkout && Session.instance().getAddress().id != null) {
			address = Session.instance().getAddress();
		}
		// Reached when no address came in the extras and checkout has no saved selection. The new
		// address starts at the session's coordinates, and the geocoder fills street and city
		// later through taskCompleted, so those two fields can change after the form is already
		// shown.
		if (address == null) {
			address = new Address();
			address.latitude = Session.instance().getAddress().latitude;
			address.longitude = Session.instance().getAddress().longitude;
			new BingGeocodingTask(this).execute(String.valueOf(address.latitude), String.valueOf(address.longitude));
		}

		((AutoCompleteTextView) findViewById(R.id.ae_etStreetName)).setAdapter(new AutoCompleteListAdapter(this, R.layout.auto_list_item));

		// The buyer fields and the checkout button show only in checkout mode, and the save button
		// only outside it, so exactly one of the two actions is offered.
		int checkoutVisibility = checkout ? View.VISIBLE : View.GONE;
		findViewById(R.id.ae_etFirstname).setVisibility(checkoutVisibility);
		findViewById(R.id.ae_etLastname).setVisibility(checkoutVisibility);
		findViewById(R.id.ae_etEmail).setVisibility(checkoutVisibility);
		findViewById(R.id.ae_btnCheckout).setVisibility(checkoutVisibility);
		findViewById(R.id.ae_btnSave).setVisibility(checkout ? View.GONE : View.VISIBLE);

		// The buyer fields start from the session user; they are filled even while hidden, and
		// cartJson reads them back at checkout.
		User user = Session.instance().getUser();
		setText(R.id.ae_etFirstname, user.firstName);
		setText(R.id.ae_etLastname, user.familyName);
		setText(R.id.ae_etEmail, user.email);
		showAddress();
	}

	private void setText(int id, String text) {
		((EditText) findViewById(id)).setText(text);
	}

	/**
	 * Every value read from the form is trimmed, so a name made only of spaces becomes empty and
	 * fails the save check.
	 */
	private String fieldText(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void showAddress() {
		setText(R.id.ae_etName, address.name);
		// An address without its own phone shows the user's phone; readAddress then stores
		// whatever the field holds, so saving copies that phone into the address.
		setText(R.id.ae_etPhone, address.phone != null ? address.phone : Session.instance().getUser().phone);
		setText(R.id.ae_etStreetName, address.street);
		setText(R.id.ae_etStreetNumber, address.number);
		setText(R.id.ae_etBuilding, address.block);
		setText(R.id.ae_etApartment, address.apartment);
		setText(R.id.ae_etEntrance, address.entrance);
		setText(R.id.ae_etFloor, address.floor);
		setText(R.id.ae_etInt, address.interior);
		setText(R.id.ae_etCity, address.city);
		setText(R.id.ae_etInfo, address.instructions);
	}

	/**
	 * Overwrites each text field of the address with the trimmed form value; id, latitude and
	 * longitude are left as they are.
	 */
	private void readAddress() {
		address.name = fieldText(R.id.ae_etName);
		address.phone = fieldText(R.id.ae_etPhone);
		address.street = fieldText(R.id.ae_etStreetName);
		address.number = fieldText(R.id.ae_etStreetNumber);
		address.block = fieldText(R.id.ae_etBuilding);
		address.apartment = fieldText(R.id.ae_etApartment);
		address.entrance = fieldText(R.id.ae_etEntrance);
		address.floor = fieldText(R.id.ae_etFloor);
		address.interior = fieldText(R.id.ae_etInt);
		address.city = fieldText(R.id.ae_etCity);
		address.instructions = fieldText(R.id.ae_etInfo);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch so that both save and checkout work on what is on screen,
		// including edits made after the geocoder filled the street.
		readAddress();
		switch (v.getId()) {
		case R.id.ae_btnSave:
			// Only the name is required; the toast keeps the form open without setting a result.
			if (address.name.length() == 0) {
				Toast.makeText(this, "Te rog da un nume adresei", Toast.LENGTH_LONG).show();
				return;
			}
			Intent result = new Intent();
			result.putExtra("address", address);
			// The result is set before finish, so the caller's onActivityResult gets RESULT_OK
			// with the edited address.
			setResult(RESULT_OK, result);
			// the address chosen from the main screen's warning is confirmed on the location screen
			if (instanceState != null && instanceState.getBoolean("warning")) {
				Session.instance().setAddress(address);
				startActivity(new Intent(this, LocationScreenActivity.class));
			}
			finish();
			break;
		case R.id.ae_btnCheckout:
			// The cart, the buyer and the address go as one JSON string; the reply arrives in
			// taskCompleted with type "checkout".
			new CheckoutTask(this).execute(cartJson().toJSONString());
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private JSONObject cartJson() {
		JSONObject buyer = new JSONObject();
		buyer.put("firstName", fieldText(R.id.ae_etFirstname));
		buyer.put("lastName", fieldText(R.id.ae_etLastname));
		buyer.put("email", fieldText(R.id.ae_etEmail));
		buyer.put("phone", address.phone);

		JSONObject addressJson = new JSONObject();
		addressJson.put("id", address.id);
		addressJson.put("name", address.name);
		addressJson.put("city", address.city);
		addressJson.put("street", address.street);
		addressJson.put("number", address.number);
		addressJson.put("block", address.block);
		addressJson.put("entrance", address.entrance);
		addressJson.put("floor", address.floor);
		addressJson.put("apartment", address.apartment);
		addressJson.put("interior", address.interior);
		addressJson.put("instructions", address.instructions);
		addressJson.put("latitude", address.latitude);
		addressJson.put("longitude", address.longitude);

		JSONObject cart = new JSONObject();
		cart.put("restaurantId", Cart.instance().getRestaurantId());
		cart.put("total", Cart.instance().getTotalPrice());
		cart.put("items", itemsJson(Cart.instance().items));
		cart.put("user", buyer);
		cart.put("address", addressJson);
		return cart;
	}

	@SuppressWarnings("unchecked")
	private JSONArray itemsJson(Iterable<CartItem> items) {
		JSONArray array = new JSONArray();
		for (CartItem item : items) {
			JSONObject itemJson = new JSONObject();
			itemJson.put("variationId", item.variationId);
			itemJson.put("quantity", item.quantity);
			itemJson.put("price", item.price);
			itemJson.put("comments", item.comments);
			itemJson.put("items", itemsJson(item.items));
			array.add(itemJson);
		}
		return array;
	}

	@Override
	public void taskCompleted(String type, String... results) {
		try {
			if ("bing".equals(type) && "ok".equals(results[0])) {
				JSONObject root = (JSONObject) new JSONParser().parse(results[1]);
				// Takes the first resource of the first resource set; a missing or empty array
				// throws and lands in the catch, which leaves the form as it is.
				JSONObject resource = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) root.get("resourceSets")).get(0)).get("resources")).get(0);
				JSONObject found = (JSONObject) resource.get("address");
				address.street = JSON.getString(found, "addressLine");
				address.city = JSON.getString(found, "locality");
				setText(R.id.ae_etStreetName, address.street);
				setText(R.id.ae_etCity, address.city);
			} else if ("checkout".equals(type)) {
				JSONObject reply = (JSONObject) new JSONParser().parse(results[0]);
				// Only a "result" of "ok" counts as a placed order; any other value shows the
				// server's errorMessage and keeps both the form and the cart.
				if ("ok".equals(JSON.getString(reply, "result"))) {
					Cart.instance().clear();
					Toast.makeText(getApplicationContext(), JSON.getString(reply, "message"), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this, MainActivity.class);
					// The cart is cleared before the main screen is started with the "refreshCart"
					// action, so that screen shows it empty.
					intent.putExtra("action", "refreshCart");
					startActivity(intent);
					finish();
				} else {
					MessageBox.showYes(this, "ATENTIE", JSON.getString(reply, "errorMessage"), null);
				}
			}
		} catch (Exception e) {
			// no position found, or no reply from the server
			if ("checkout".equals(type)) {
				// A geocoding failure stays silent, while a checkout reply that can't be parsed or
				// read gets the network error message.
				MessageBox.showYes(this, "ATENTIE", getString(R.string.error_net_post_device), null);
			}
		}
	}
}
