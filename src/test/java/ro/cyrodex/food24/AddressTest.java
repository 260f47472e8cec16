/*
 * Covers the address screens end to end against the test server. It exercises adding, editing,
 * selecting and deleting addresses as a guest, kept in the local database, and as a logged-in
 * user, kept on the server. It also covers the form's name check, street suggestions, checkout
 * from the address form, and the paths from the main screen's warning to the location screen. The
 * helpers open the list from settings, drive the form through AppRunner and pass each form's
 * result back with AppRunner.returnResult. Forms opened without an address wait for the geocoder
 * to fill the street before anything is typed, so the saved street is the geocoder's.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.addresses.AutoCompleteListAdapter;
import ro.cyrodex.food24.entities.restaurant.Restaurant;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	AppRunner app = new AppRunner();
	MainActivity main = app.start();

	/**
	 * Opens the list the way the user does, from the settings screen.
	 */
	private AddressListActivity openList() {
		AppRunner.click(main, R.id.btnSettings);
		AppRunner.click(main, R.id.set_address);
		return (AddressListActivity) app.next(main);
	}

	/** Adds an address through the list's form; the form takes the street from the position. */
	private void add(AddressListActivity list, String name) {
		AppRunner.click(list, R.id.addlst_address);
		AddressEditActivity form = (AddressEditActivity) app.next(list);
		// The geocoder's reply overwrites street and city, so waiting for it makes the saved
		// street the one the callers assert.
		AppRunner.waitFor("the street at the position", () -> AppRunner.text(form, R.id.ae_etStreetName).length() > 0);
		AppRunner.type(form, R.id.ae_etName, name);
		AppRunner.type(form, R.id.ae_etStreetNumber, "5");
		AppRunner.click(form, R.id.ae_btnSave);
		// The form's RESULT_OK intent goes back to the list, whose onActivityResult adds the
		// address.
		AppRunner.returnResult(form, list);
	}

	private ListView rows(AddressListActivity list) {
		return (ListView) list.findViewById(R.id.addlst_addresses);
	}

	private void tapRow(AddressListActivity list) {
		// Clicks the first row, with a freshly built row view and position 0.
		rows(list).performItemClick(rows(list).getAdapter().getView(0, null, rows(list)), 0, 0);
	}

	private void editFirst(AddressListActivity list, String newName) {
		// In edit mode a tap opens the form for the row instead of selecting it; the street number
		// "5" typed by add shows that the stored address was loaded.
		AppRunner.click(list, R.id.addlst_edit);
		tapRow(list);
		AddressEditActivity form = (AddressEditActivity) app.next(list);
		assertEquals("5", AppRunner.text(form, R.id.ae_etStreetNumber));
		AppRunner.type(form, R.id.ae_etName, newName);
		AppRunner.click(form, R.id.ae_btnSave);
		AppRunner.returnResult(form, list);
		// Leaves edit mode so that later taps select again.
		AppRunner.click(list, R.id.addlst_edit);
	}

	private void deleteFirst(AddressListActivity list) {
		// Entering edit mode shows each row's delete button, which must be visible on a fresh row
		// view before it is clicked.
		AppRunner.click(list, R.id.addlst_edit);
		View delete = rows(list).getAdapter().getView(0, null, rows(list)).findViewById(R.id.address_row_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	@Test
	public void guestAddsEditsSelectsAndDeletesInTheLocalDatabase() {
		AddressListActivity list = openList();
		add(list, "Acasa");
		assertEquals(1, rows(list).getAdapter().getCount());
		// A guest's address is stored locally and has an id at once, while street and city come
		// from the geocoder's reply.
		Address added = Session.instance().addresses.get(0);
		assertNotNull(added.id);
		assertEquals("Strada Fizicienilor", added.street);
		assertEquals("Bucuresti", added.city);
		assertEquals(1, main.db().getAddressDao().count());

		editFirst(list, "Birou");
		// The edit reaches the database row under the same id.
		assertEquals("Birou", main.db().getAddressDao().load(added.id).getName());

		// Out of edit mode, a tap selects the address and closes the list.
		tapRow(list);
		assertEquals("Birou", Session.instance().getAddress().name);
		assertTrue(list.isFinishing());

		// A new list is opened because the previous one has finished.
		list = openList();
		deleteFirst(list);
		assertEquals(0, rows(list).getAdapter().getCount());
		assertEquals(0, main.db().getAddressDao().count());
	}

	@Test
	public void loggedInUserKeepsAddressesOnTheServer() {
		app.login("ana@example.ro", "parola1");
		AddressListActivity list = openList();
		add(list, "Acasa");
		// Logged in, the list is read again from the server after the add, so the id arrives only
		// with that reply.
		AppRunner.waitFor("the server's list", () -> Session.instance().addresses.size() == 1 && Session.instance().addresses.get(0).id != null);
		editFirst(list, "Birou");

		AddressListActivity again = openList();
		AppRunner.waitFor("the server's list", () -> Session.instance().addresses.size() == 1);
		assertEquals("Birou", Session.instance().addresses.get(0).name);
		assertEquals("5", Session.instance().addresses.get(0).number);
		// Nothing goes into the local database for a logged-in user.
		assertEquals(0, main.db().getAddressDao().count());
		deleteFirst(again);

		AddressListActivity third = openList();
		// The third list must have its adapter before the emptied server list can be checked.
		AppRunner.waitFor("the server's list", () -> rows(third).getAdapter() != null);
		AppRunner.waitFor("the empty list", () -> Session.instance().addresses.isEmpty());
	}

	@Test
	public void formRefusesAnAddressWithoutAName() {
		AddressListActivity list = openList();
		AppRunner.click(list, R.id.addlst_address);
		AddressEditActivity form = (AddressEditActivity) app.next(list);
		// No name was typed, so the save is refused and the form stays open.
		AppRunner.click(form, R.id.ae_btnSave);
		assertEquals("Te rog da un nume adresei", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void streetSuggestionsComeFromTheGeocoder() {
		AutoCompleteListAdapter adapter = new AutoCompleteListAdapter(main, R.layout.auto_list_item);
		AtomicInteger found = new AtomicInteger(-1);
		// Filters run off the main thread and report their count to the listener; the -1 set
		// beforehand tells a finished filter apart from one still running.
		adapter.getFilter().filter("Li", count -> found.set(count));
		AppRunner.waitFor("suggestions", () -> found.get() >= 0);
		// The short query gives two suggestions and the longer one exactly one, whose text is
		// checked.
		assertEquals(2, adapter.getCount());
		found.set(-1);
		adapter.getFilter().filter("Lipscani 5", count -> found.set(count));
		AppRunner.waitFor("suggestions", () -> found.get() >= 0);
		assertEquals(1, adapter.getCount());
		assertEquals("Strada Lipscani 5", adapter.getItem(0));
	}

	@Test
	public void checkoutAsksForAnAddressThenSendsTheCart() {
		AddressListActivity list = openList();
		add(list, "Acasa");
		list.finish();
		ProductActivity product = app.openProduct(0, 2);
		// Picks the option labelled "Mare" before the product is added to the cart.
		AppRunner.byText(product.findViewById(R.id.product_controls), "Mare").performClick();
		AppRunner.click(product, R.id.product_btn_add);
		app.next(product);

		// no address chosen yet: checkout asks for one, then goes on to the order form
		AppRunner.click(main, R.id.cart_header_frame_checkout);
		AddressListActivity choose = (AddressListActivity) app.next(main);
		tapRow(choose);
		// Tapping the row selects the address; the list's finish sees the selection and, with the
		// "checkout" extra, opens the form in checkout mode.
		AddressEditActivity form = (AddressEditActivity) app.next(choose);
		// The form shows the selected address, and in checkout mode the buyer fields replace the
		// save button.
		assertEquals("Acasa", AppRunner.text(form, R.id.ae_etName));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ae_etEmail).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ae_btnSave).getVisibility());
		AppRunner.type(form, R.id.ae_etFirstname, "Ion");
		AppRunner.type(form, R.id.ae_etEmail, "ion@example.ro");
		AppRunner.click(form, R.id.ae_btnCheckout);
		// A placed order clears the cart and finishes the form; the toast carries the server's
		// message with the total.
		AppRunner.waitFor("the order", () -> form.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("a fost trimisa la Pizzeria Roma. Total: 32.5 lei"));
		assertEquals(0, Cart.instance().items.size());
		app.next(form);
		// The main screen started by the form shows the total of the cleared cart.
		assertEquals("Total: 0.00 lei", AppRunner.text(main, R.id.cart_header_frame_bottom_total));
	}

	@Test
	public void theServerRefusesAnOrderUnderTheMinimum() {
		ProductActivity product = app.openProduct(0, 2);
		AppRunner.click(product, R.id.product_btn_add);
		app.next(product);
		// Opens the checkout form directly with no selected address, so it starts at the position
		// and waits for the geocoder.
		Intent checkout = new Intent(main, AddressEditActivity.class).putExtra("checkout", true);
		AddressEditActivity form = Robolectric.buildActivity(AddressEditActivity.class, checkout).setup().get();
		AppRunner.waitFor("the street at the position", () -> AppRunner.text(form, R.id.ae_etStreetName).length() > 0);
		AppRunner.click(form, R.id.ae_btnCheckout);
		AppRunner.waitFor("the refusal", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server's errorMessage is shown in a dialog and the cart keeps its item.
		assertEquals("Comanda minima este de 30 lei", AppRunner.dialogMessage());
		assertEquals(1, Cart.instance().items.size());
		AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void warningLeadsToTheLocationScreenWhichEditsAndConfirms() {
		AppRunner.click(main, R.id.main_warning);
		// The warning opens the address form; saving with the "warning" extra sets the session
		// address and starts the location screen.
		AddressEditActivity form = (AddressEditActivity) app.next(main);
		AppRunner.waitFor("the street at the position", () -> AppRunner.text(form, R.id.ae_etStreetName).length() > 0);
		AppRunner.type(form, R.id.ae_etName, "Acasa");
		AppRunner.type(form, R.id.ae_etStreetName, "Lipscani");
		AppRunner.type(form, R.id.ae_etStreetNumber, "5");
		AppRunner.type(form, R.id.ae_etBuilding, "A2");
		AppRunner.type(form, R.id.ae_etFloor, "3");
		AppRunner.click(form, R.id.ae_btnSave);
		LocationScreenActivity location = (LocationScreenActivity) app.next(form);
		// The form's result goes back to the main screen that started it, after which the session
		// holds one address.
		AppRunner.returnResult(form, main);
		assertEquals(1, Session.instance().addresses.size());
		// The location screen shows name, street and number, then block and floor with their
		// labels.
		assertEquals("Acasa: Lipscani 5, Bl.A2, Et.3", AppRunner.text(location, R.id.ls_tvMyAddress));
		assertEquals(View.VISIBLE, location.findViewById(R.id.ls_btnAccountLogin).getVisibility());

		AppRunner.click(location, R.id.ls_btnEdit);
		AddressEditActivity edit = (AddressEditActivity) app.next(location);
		AppRunner.type(edit, R.id.ae_etStreetNumber, "7");
		AppRunner.click(edit, R.id.ae_btnSave);
		// Editing from the location screen changes the shown street number from 5 to 7.
		AppRunner.returnResult(edit, location);
		assertEquals("Acasa: Lipscani 7, Bl.A2, Et.3", AppRunner.text(location, R.id.ls_tvMyAddress));

		// Confirming keeps the edit in the session address and returns to the same main screen
		// instance.
		AppRunner.click(location, R.id.ls_btnOk);
		assertEquals("7", Session.instance().getAddress().number);
		assertEquals(main, app.next(location));
	}

	@Test
	public void addressChosenInTheListFromTheWarningOpensTheLocationScreen() {
		app.login("ana@example.ro", "parola1");
		add(openList(), "Acasa");
		// Opened as the warning would open it, with both extras set.
		Intent fromWarning = new Intent(main, AddressListActivity.class).putExtra("close", true).putExtra("warning", true);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, fromWarning).setup().get();
		// Logged in, the rows come from the server, so the test waits for them.
		AppRunner.waitFor("the server's list", () -> rows(list).getAdapter().getCount() == 1);
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		// The first restaurant before the tap, compared by reference so that any reload is
		// noticed.
		Object before = restaurants.getAdapter().getItem(0);
		tapRow(list);
		// the lists reload at the address's position: the restaurant nearest to it comes first
		AppRunner.waitFor("the restaurants", () -> restaurants.getAdapter().getItem(0) != before);
		assertEquals("Pizzeria Roma", ((Restaurant) restaurants.getAdapter().getItem(0)).name);
		// The list's finish saw the new session address and, with the "warning" extra, started the
		// location screen.
		LocationScreenActivity location = (LocationScreenActivity) app.next(list);
		assertEquals("Acasa: Strada Fizicienilor 5", AppRunner.text(location, R.id.ls_tvMyAddress));
		// Logged in, the location screen also lists the account's addresses.
		assertEquals(View.VISIBLE, location.findViewById(R.id.ls_lvAccountAddresses).getVisibility());
	}
}
