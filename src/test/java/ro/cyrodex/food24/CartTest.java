/*
 * Drives the cart panel of MainActivity through its own widgets and checks that the list rows, the
 * header totals and the shared Cart singleton agree after each step. addPizza puts one product in
 * the cart the way a user would, and row() and total() read the panel's current state. The tests
 * cover the plus and minus buttons, the checkout minimum, repeated adds made straight on Cart, and
 * opening and closing the panel by tap, drag and the back key.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.entities.product.Variation;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * The runner, the started activity and the cart list are fields, so every test gets a freshly
	 * started screen and the same cartList view for its whole run.
	 */
	AppRunner app = new AppRunner();
	MainActivity main = app.start();
	ListView cartList = (ListView) main.findViewById(R.id.listCart);

	/** Adds Pizza Margherita mica (20 lei) from Pizzeria Roma, opened as the user would. */
	private void addPizza() {
		ProductActivity product = app.openProduct(0, 2);
		AppRunner.click(product, R.id.product_btn_add);
		app.next(product);
	}

	private View row(int position) {
		// A new row is built on each call, with null as the recycled view, so a test reads or
		// clicks the adapter's current state rather than a row made before the last change.
		return cartList.getAdapter().getView(position, null, cartList);
	}

	private String total() {
		return ((TextView) main.findViewById(R.id.cart_header_frame_bottom_total)).getText().toString();
	}

	@Test
	public void plusMinusAndRemoveKeepTheTotals() {
		addPizza();
		// One plus on the single 20 lei line gives 2 × 20 = 40.00 lei, and the minus that follows
		// brings it back to 20.00.
		row(0).findViewById(R.id.cart_item_img_plus).performClick();
		assertEquals("Total: 40.00 lei", total());
		assertEquals("2", ((TextView) row(0).findViewById(R.id.cart_item_qty)).getText().toString());
		row(0).findViewById(R.id.cart_item_img_minus).performClick();
		assertEquals("Total: 20.00 lei", total());
		// The Cart field is checked as well as the header text, so the shown total and
		// Cart.totalPrice must stay in step.
		assertEquals(20f, Cart.instance().totalPrice, 0.001);

		// at one piece the minus button removes the line
		ImageButton minus = (ImageButton) row(0).findViewById(R.id.cart_item_img_minus);
		// The drawable is identified by the resource it was created from, which shows the minus
		// button has switched to its remove look at quantity 1.
		assertEquals(R.drawable.btn_x_cos, shadowOf(minus.getDrawable()).getCreatedFromResId());
		minus.performClick();
		assertEquals(0, cartList.getAdapter().getCount());
		assertEquals("Produse: 0", ((TextView) main.findViewById(R.id.cart_header_frame_bottom_products)).getText().toString());
	}

	@Test
	public void checkoutRefusesAnOrderUnderTheMinimum() {
		addPizza();
		// "+" then "-": the cart holds 20 lei, under the 30 lei minimum
		row(0).findViewById(R.id.cart_item_img_plus).performClick();
		row(0).findViewById(R.id.cart_item_img_minus).performClick();
		AppRunner.click(main, R.id.cart_header_frame_checkout);
		assertEquals("Comanda minima este de 30 lei", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// A second plus raises the line to 40 lei, which is at least the 30 lei minimum, so
		// checkout now starts AddressEditActivity with the checkout flag set.
		row(0).findViewById(R.id.cart_item_img_plus).performClick();
		AppRunner.click(main, R.id.cart_header_frame_checkout);
		Intent checkout = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressEditActivity.class.getName(), checkout.getComponent().getClassName());
		assertTrue(checkout.getBooleanExtra("checkout", false));
	}

	@Test
	public void repeatedAddCountsOnce() {
		Variation pizza = new Variation();
		pizza.id = 5001;
		pizza.price = 20;
		// The same Variation is added twice with quantity 1, and both calls must count: 2 × 20 =
		// 40 in the field and in getTotalPrice().
		Cart.instance().add(pizza, 1, 1, "Pizzeria Roma", "");
		Cart.instance().add(pizza, 1, 1, "Pizzeria Roma", "");
		assertEquals(40f, Cart.instance().totalPrice, 0.001);
		assertEquals(40.0, Cart.instance().getTotalPrice(), 0.001);
	}

	@Test
	public void panelOpensByTapAndDragAndClosesWithBack() {
		View header = main.findViewById(R.id.cart_header_frame_top);
		AppRunner.click(main, R.id.btnCart);
		// A list height above zero is read as an open panel, and a height of zero as a closed one.
		assertTrue(cartList.getLayoutParams().height > 0);
		// the open panel leaves the bottom strip with the totals in view
		assertEquals(main.findViewById(R.id.cart_header_frame_bottom).getHeight(), main.cartBottomHeight);
		assertTrue(main.findViewById(R.id.cart).getTop() >= 0);
		AppRunner.click(main, R.id.btnCart);
		assertEquals(0, cartList.getLayoutParams().height);

		// A drag on the header from y 600 up to y 300, with two moves before the release, must
		// open the panel just as the tap on btnCart does. All four events share one down time.
		long now = SystemClock.uptimeMillis();
		main.onTouch(header, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		main.onTouch(header, MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
		main.onTouch(header, MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		main.onTouch(header, MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 300, 0));
		assertTrue(cartList.getLayoutParams().height > 0);

		// The back key must be consumed (true) while the panel is open, and it must close the
		// panel rather than leave the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, cartList.getLayoutParams().height);
	}
}
