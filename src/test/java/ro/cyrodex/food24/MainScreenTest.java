/*
 * Checks the main screen's lists and navigation: the text of the restaurant rows and recommended
 * rows, which tab the ViewFlipper shows after taps and back keys, and the static pages opened from
 * the settings rows. rowText joins every text found in a row view. The expected strings show that
 * each piece ends with " | ", so the assertions pin both the order and the wording of a row.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ro.cyrodex.food24.common.Const;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	AppRunner app = new AppRunner();

	private static String rowText(ListView list, int position) {
		// Each call builds a fresh row view, with null as the recycled view, and collects its
		// texts in view order.
		StringBuilder text = new StringBuilder();
		AppRunner.texts(list.getAdapter().getView(position, null, list), text);
		return text.toString();
	}

	@Test
	public void restaurantRowsShowFeeTimeAndClosedState() {
		MainActivity main = app.start();
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		// A free delivery fee shows as "gratuit", while row 1 shows its fee in lei. Row 2 (Sushi
		// Go) ends in INCHIS, its closed state.
		assertEquals("Pizzeria Roma | Pizza, Italiana | comanda min: 30 lei | taxa de livrare: gratuit | timp livrare: 45 | ",
				rowText(restaurants, 0));
		assertTrue(rowText(restaurants, 1).contains("taxa de livrare: 10 lei"));
		assertTrue(rowText(restaurants, 2).startsWith("Sushi Go"));
		assertTrue(rowText(restaurants, 2).endsWith("INCHIS | "));
	}

	@Test
	public void recommendedTabGroupsProductsOrShowsTheEmptyMessage() {
		MainActivity main = app.start();
		ListView recommended = (ListView) main.findViewById(R.id.listRecommended);
		// Group headings and products share one list: rows 1 and 3 are the headings "Pizza" and
		// "Ciorbe", and row 2 is a product under Pizza with its restaurant and price.
		assertEquals("Pizza | ", rowText(recommended, 1));
		assertTrue(rowText(recommended, 2).startsWith("Pizza Margherita | Pizzeria Roma | 20.0 lei"));
		assertEquals("Ciorbe | ", rowText(recommended, 3));
		recommended.performItemClick(null, 2, 2);
		// A tap on a recommended product starts the next activity with "recommended" as its
		// source.
		assertEquals("recommended", shadowOf(main).getNextStartedActivity().getStringExtra("source"));

		// far from every restaurant: nothing to recommend
		main.finish();
		app = new AppRunner();
		// A second runner is started at other coordinates. There the empty message replaces the
		// list, and no warning is shown.
		MainActivity far = app.startAt(45.7, 21.2);
		assertEquals(View.VISIBLE, far.findViewById(R.id.listRecommendedMessage).getVisibility());
		assertEquals(View.GONE, far.findViewById(R.id.listRecommended).getVisibility());
		assertEquals(View.GONE, far.findViewById(R.id.main_warning).getVisibility());
	}

	@Test
	public void backKeyWalksBackThroughTheTabs() {
		MainActivity main = app.start();
		ViewFlipper vf = (ViewFlipper) main.findViewById(R.id.vf);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		AppRunner.click(main, R.id.btnRestaurants);
		((ListView) main.findViewById(R.id.listRestaurants)).performItemClick(null, 0, 0);
		// Flipper children as used here: 0 is reached by back from 1, 1 is the restaurant list and
		// 2 is a restaurant's menu. Back from the menu returns to 1 and highlights btnRestaurants
		// with restaurante_h.
		assertEquals(2, vf.getDisplayedChild());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, vf.getDisplayedChild());
		assertEquals(R.drawable.restaurante_h, shadowOf(((ImageButton) main.findViewById(R.id.btnRestaurants)).getDrawable()).getCreatedFromResId());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, vf.getDisplayedChild());
		AppRunner.click(main, R.id.btnSettings);
		// Settings is child 3. Back from it goes to the restaurant list (1), not to the tab that
		// was open before it.
		assertEquals(3, vf.getDisplayedChild());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, vf.getDisplayedChild());
	}

	@Test
	public void settingsRowsOpenTheStaticPages() {
		MainActivity main = app.start();
		AppRunner.click(main, R.id.btnSettings);
		// Right after start, settings shows the login row and hides the logout row.
		assertEquals(View.VISIBLE, main.findViewById(R.id.set_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.set_logout).getVisibility());
		// The two arrays are paired by index, so they must keep the same length and order. Each
		// row must load SERVER_BASE_URL + "static/?action=" with its action.
		int[] rows = { R.id.set_faq, R.id.set_restaurant, R.id.set_contact, R.id.set_bug, R.id.set_about, R.id.set_terms };
		String[] actions = { "faq", "restaurant", "contact", "bug", "about", "terms" };
		for (int i = 0; i < rows.length; i++) {
			AppRunner.click(main, rows[i]);
			StaticWebActivity page = (StaticWebActivity) app.next(main);
			assertEquals(Const.SERVER_BASE_URL + "static/?action=" + actions[i],
					shadowOf((WebView) page.findViewById(R.id.set_about_text)).getLastLoadedUrl());
		}

		// a page that is open already shows the next one asked for
		ActivityController<StaticWebActivity> page = Robolectric.buildActivity(StaticWebActivity.class,
				new Intent(main, StaticWebActivity.class).putExtra("buttonId", R.id.set_faq)).setup();
		// A new intent sent to a page that is already open must load the page for the new
		// buttonId, here terms instead of faq.
		page.newIntent(new Intent(main, StaticWebActivity.class).putExtra("buttonId", R.id.set_terms));
		assertEquals(Const.SERVER_BASE_URL + "static/?action=terms",
				shadowOf((WebView) page.get().findViewById(R.id.set_about_text)).getLastLoadedUrl());
	}
}
