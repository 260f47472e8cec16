/*
 * Opens products through AppRunner and checks ProductActivity: variations, accessory rules,
 * quantity, adding to the shared Cart, and what happens on return to MainActivity. It also covers
 * a cart holding items from another restaurant, reading from the local product cache, refetching a
 * product marked for update, and a reply that cannot be parsed. tap finds a control by its visible
 * text inside product_controls.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.entities.menu.MenuListView;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	AppRunner app = new AppRunner();
	MainActivity main = app.start();

	static void tap(ProductActivity product, String text) {
		View view = AppRunner.byText(product.findViewById(R.id.product_controls), text);
		// The label is passed as the assertion message, so a missing control is named in the
		// failure.
		assertNotNull(text, view);
		view.performClick();
	}

	@Test
	public void variationsAccessoriesQuantityAndAddToCart() {
		ProductActivity product = app.openProduct(0, 2);
		assertEquals("Pizza Margherita", AppRunner.text(product, R.id.product_name));
		assertEquals("Pret total: 20.00 lei", AppRunner.text(product, R.id.product_price));
		View controls = product.findViewById(R.id.product_controls);
		// Mica is checked by default at 20.00 lei. The "+12.50 lei" label matches the step to
		// 32.50 lei when Mare is chosen.
		assertTrue(((CompoundButton) AppRunner.byText(controls, "Mica")).isChecked());
		assertNotNull(AppRunner.byText(controls, "+12.50 lei"));
		assertNotNull(AppRunner.byText(controls, "Poti adauga:"));
		assertNotNull(AppRunner.byText(controls, "La acest produs ar mai merge si:"));
		AppRunner.waitFor("the image", () -> ((ImageView) product.findViewById(R.id.p_ivProductImage)).getDrawable() != null);

		tap(product, "Mare");
		assertEquals("32.50 lei", AppRunner.text(product, R.id.product_price));
		assertTrue(((CompoundButton) AppRunner.byText(controls, "Mare")).isChecked());
		AppRunner.click(product, R.id.product_button_increase);
		AppRunner.click(product, R.id.product_button_increase);
		AppRunner.click(product, R.id.product_button_decrease);
		// Two increases and one decrease leave the quantity at 2.
		assertEquals("2", AppRunner.text(product, R.id.product_quantity));
		tap(product, "Extra mozzarella");
		assertEquals("69.50 lei", AppRunner.text(product, R.id.product_price));

		// linked accessories: at most one
		tap(product, "Extra ciuperci");
		AppRunner.click(product, R.id.product_btn_add);
		// Two accessories from a group that allows at most one are refused with a dialog, and
		// nothing reaches the cart.
		assertEquals("Trebuie sa alegi  cel mult 1 sortiment", AppRunner.dialogMessage());
		assertEquals(0, Cart.instance().items.size());
		AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The second tap unchecks Extra ciuperci, which brings the group back within its limit.
		tap(product, "Extra ciuperci");
		tap(product, "Cola 0.5l");

		AppRunner.click(product, R.id.product_btn_add);
		// A valid add closes the product screen and returns to the same MainActivity instance.
		assertTrue(product.isFinishing());
		MainActivity back = (MainActivity) app.next(product);
		assertEquals(main, back);
		// The cart holds two lines but counts three pieces: the pizza line at quantity 2 plus the
		// Cola line. The pizza line's name joins the variation and the chosen accessory.
		assertEquals(2, Cart.instance().items.size());
		assertEquals("Pizza Margherita mare, Extra mozzarella", Cart.instance().items.get(0).name);
		assertEquals("Produse: 3", ((TextView) main.findViewById(R.id.cart_header_frame_bottom_products)).getText().toString());
		assertEquals("Total: 75.50 lei", ((TextView) main.findViewById(R.id.cart_header_frame_bottom_total)).getText().toString());
	}

	@Test
	public void aMinimumWithNoMaximumAsksForAtLeastThatMany() {
		ProductActivity diavola = app.openProduct(0, 3);
		AppRunner.click(diavola, R.id.product_btn_add);
		// Diavola has a group with a minimum and no maximum, so adding with nothing chosen asks
		// for at least one.
		assertEquals("Trebuie sa alegi  cel putin 1 sortiment", AppRunner.dialogMessage());
		AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
		tap(diavola, "Sos picant");
		AppRunner.click(diavola, R.id.product_btn_add);
		assertTrue(diavola.isFinishing());
		assertEquals("Pizza Diavola, Sos picant", Cart.instance().items.get(0).name);
	}

	@Test
	public void productFromAnotherRestaurantAsksToEmptyTheCart() {
		ProductActivity pizza = app.openProduct(0, 2);
		AppRunner.click(pizza, R.id.product_btn_add);
		app.next(pizza);
		ProductActivity soup = app.openProduct(1, 2);
		AppRunner.click(soup, R.id.product_btn_add);
		// Before the dialog is answered, the cart still holds only the Roma pizza. The dialog
		// names the other restaurant, Casa Veche.
		assertEquals(1, Cart.instance().items.size());
		assertTrue(AppRunner.dialogMessage().contains("Casa Veche"));
		AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The positive answer replaces the cart's contents, leaving only the soup and restaurant
		// id 2.
		assertEquals(1, Cart.instance().items.size());
		assertEquals("Ciorba de burta", Cart.instance().items.get(0).name);
		assertEquals(2, Cart.instance().getRestaurantId());
	}

	@Test
	public void recommendedProductLeadsToItsRestaurantsMenu() {
		ListView recommended = (ListView) main.findViewById(R.id.listRecommended);
		// Position 4 of the recommended list is the Casa Veche soup. AppRunner.shown is applied
		// before its text is read.
		recommended.performItemClick(null, 4, 4);
		ProductActivity soup = AppRunner.shown((ProductActivity) app.next(main));
		assertEquals("Ciorba de burta", AppRunner.text(soup, R.id.product_name));
		AppRunner.click(soup, R.id.product_btn_add);
		assertTrue(AppRunner.dialogMessage().contains("Casa Veche"));
		AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
		app.next(soup);
		// After adding from a recommendation, MainActivity shows the menu tab (2) with Casa Veche
		// selected and one product in the cart.
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
		assertEquals("Casa Veche", main.getSelectedRestaurant().name);
		assertEquals("Produse: 1", ((TextView) main.findViewById(R.id.cart_header_frame_bottom_products)).getText().toString());
	}

	@Test
	public void productOpenedBeforeIsReadFromTheLocalCache() {
		ProductActivity first = app.openProduct(0, 2);
		first.finish();
		// Once the server is unreachable, only the stored copy from the first opening can supply
		// the name, the Mare variation and the Extra mozzarella accessory.
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		ProductActivity again = app.openProduct(0, 2);
		assertEquals("Pizza Margherita", AppRunner.text(again, R.id.product_name));
		assertNotNull(AppRunner.byText(again.findViewById(R.id.product_controls), "Mare"));
		assertNotNull(AppRunner.byText(again.findViewById(R.id.product_controls), "Extra mozzarella"));
	}

	@Test
	public void productChangedOnTheServerIsStoredAgain() {
		app.openProduct(0, 2).finish();
		// as the menu marks a product whose "updated" changed
		ro.cyrodex.food24.db.entities.Product stored = main.db().getProductDao().load(100L);
		stored.setNeedUpdate(true);
		main.db().getProductDao().update(stored);
		ProductActivity again = app.openProduct(0, 2);
		assertNotNull(AppRunner.byText(again.findViewById(R.id.product_controls), "Mare"));
		// The assertions pin exact row counts for attribute values, variation attributes and
		// product accessories after the refetch.
		assertEquals(2, main.db().getAttributeValueDao().count());
		assertEquals(2, main.db().getVariationAttributeDao().count());
		assertEquals(3, main.db().getProductAccessoryDao().count());
	}

	@Test
	public void aReplyThatIsNotJsonIsReported() {
		app.openProduct(0, 2).finish();
		// an image where the product was asked for
		Const.SERVER_BASE_URL += "img/";
		MenuListView menu = (MenuListView) main.findViewById(R.id.listMenu);
		// Position 3 in the menu is Pizza Diavola, the group having been expanded when the first
		// product was opened.
		menu.performItemClick(null, 3, 3);
		ProductActivity diavola = (ProductActivity) app.next(main);
		// The reply is reported with a toast, and the loading frame stays visible because no
		// product was shown.
		AppRunner.waitFor("the message", () -> "Nu am putut contacta Food24, te rugam sa incerci mai tarziu".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, diavola.findViewById(R.id.product_loading_frame).getVisibility());
	}
}
