/*
 * Exercises a restaurant's menu in MainActivity: categories that expand into products, the sticky
 * group heading, the banner and promo header, the details tab, and the local cache and image
 * files. openMenu goes through the restaurant list and waits for the categories to load. rowText
 * reads group headings and product rows by their different text ids. Several tests point
 * Const.SERVER_BASE_URL at an address that gives no reply. Because that field is static, every
 * request made later in the same test fails, which is how the fallbacks to cached data and the
 * loading states are reached.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.entities.menu.MenuGroup;
import ro.cyrodex.food24.entities.menu.MenuListView;
import ro.cyrodex.food24.entities.restaurant.Restaurant;
import ro.cyrodex.food24.tasks.LoadImage;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	AppRunner app = new AppRunner();
	MainActivity main = app.start();
	MenuListView menu = (MenuListView) main.findViewById(R.id.listMenu);

	/** Taps a restaurant row and waits for its categories. */
	private void openMenu(int row) {
		AppRunner.click(main, R.id.btnRestaurants);
		((ListView) main.findViewById(R.id.listRestaurants)).performItemClick(null, row, row);
		// Position 0 is the list header, so a count above 1 means at least one category has
		// arrived.
		AppRunner.waitFor("categories", () -> menu.getAdapter().getCount() > 1);
	}

	private String rowText(int position) {
		View row = menu.getAdapter().getView(position, null, menu);
		// Position 0 is skipped because it is the header. Groups show their name in mh_text, and
		// products show theirs in menu_row_text.
		return ((TextView) row.findViewById(position > 0 && menu.getAdapter().getItem(position) instanceof ro.cyrodex.food24.entities.menu.MenuGroup ? R.id.mh_text : R.id.menu_row_text)).getText().toString();
	}

	@Test
	public void categoriesExpandCollapseAndOpenAProduct() {
		openMenu(0);
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
		assertEquals(View.VISIBLE, main.findViewById(R.id.frameMenu).getVisibility());
		// A count of 3 is the header plus the two categories of row 0. Expanding Pizza adds its
		// two products, giving 5, and a second tap on the group collapses it back to 3.
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("Pizza", rowText(1));
		assertEquals("Bauturi", rowText(2));

		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() == 5);
		assertEquals("Pizza Margherita", rowText(2));
		assertEquals("Pizza Diavola", rowText(3));
		menu.performItemClick(null, 1, 1);
		assertEquals(3, menu.getAdapter().getCount());

		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() == 5);
		menu.performItemClick(null, 2, 2);
		Intent product = shadowOf(main).getNextStartedActivity();
		// The product at position 2 opens with id 100, restaurant 1, source "menu" and canAdd set,
		// because this restaurant takes orders.
		assertEquals(100, product.getLongExtra("id", 0));
		assertEquals(1, product.getLongExtra("restaurantId", 0));
		assertEquals("menu", product.getStringExtra("source"));
		assertTrue(product.getBooleanExtra("canAdd", false));
	}

	@Test
	public void categoryWithNoReplyCanBeTappedAgain() {
		openMenu(0);
		// The group is held before the tap. Its isLoading flag going false marks the end of the
		// failed request.
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		MenuGroup pizza = (MenuGroup) menu.getAdapter().getItem(1);
		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("the failed reply", () -> !pizza.isLoading);
		// The second tap is accepted, and with the server still silent the group stays collapsed.
		menu.performItemClick(null, 1, 1);
		assertFalse(pizza.isExpanded);
	}

	@Test
	public void secondOpeningReadsTheLocalCache() {
		openMenu(0);
		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() == 5);
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		// With the server unreachable, reopening the same restaurant still lists both categories.
		// Expanding Pizza gives 5 rows at once, with no wait, so the products come from the local
		// store.
		main.showRestaurantMenu(main.getSelectedRestaurant());
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		assertEquals(5, menu.getAdapter().getCount());
		assertEquals("Pizza Diavola", rowText(3));
	}

	@Test
	public void stickyHeadingOfAnExpandedGroupIsReadable() {
		openMenu(0);
		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() == 5);
		// The arguments are first visible row 3, two visible rows and 5 in all. Row 3 is Pizza
		// Diavola inside the expanded Pizza group, so the heading must name Pizza.
		menu.onScroll(menu, 3, 2, 5);
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.frameMenu);
		// The sticky heading is taken to be the last child of frameMenu.
		View heading = frame.getChildAt(frame.getChildCount() - 1);
		TextView headingText = (TextView) heading.findViewById(R.id.mh_text);
		assertEquals(View.VISIBLE, heading.getVisibility());
		assertEquals("Pizza", headingText.getText().toString());
		// The heading uses the #be2323 background with white text, as the test name calls it
		// readable.
		assertEquals(Color.parseColor("#be2323"), ((ColorDrawable) heading.getBackground()).getColor());
		assertEquals(Color.WHITE, headingText.getCurrentTextColor());
	}

	@Test
	public void closedRestaurantRefusesItsProducts() {
		openMenu(2);
		// its only category opens by itself
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() == 3);
		menu.performItemClick(null, 2, 2);
		assertEquals("Restaurantul este inchis, nu poti comanda in acest moment", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bannerOpensDetailsAndPromoOpensThePromo() {
		openMenu(0);
		// The list header is a ViewGroup: child 0 is the banner image and child 1 is the promo
		// box, whose own child 0 is a WebView.
		ViewGroup header = (ViewGroup) ((HeaderViewListAdapter) menu.getAdapter()).getView(0, null, menu);
		ImageView banner = (ImageView) header.getChildAt(0);
		AppRunner.waitFor("the banner", () -> banner.getDrawable() != null);
		// The banner is written under the app's private "data" directory, in food24/img.
		File cached = new File(main.getDir("data", Context.MODE_PRIVATE), "food24/img/roma-banner.png");
		assertTrue(cached.exists());

		banner.performClick();
		RestaurantActivity details = (RestaurantActivity) app.next(main);
		// The details table becomes visible only once the reply is shown, so its visibility tells
		// when the fields are filled.
		AppRunner.waitFor("the details", () -> details.findViewById(R.id.restaurant_table).getVisibility() == View.VISIBLE);
		assertEquals("L-D 10:00-23:00", ((TextView) details.findViewById(R.id.restaurant_schedule)).getText().toString());
		assertEquals("45", ((TextView) details.findViewById(R.id.restaurant_delivery_time)).getText().toString());
		assertEquals("gratuit", ((TextView) details.findViewById(R.id.restaurant_delivery_price)).getText().toString());
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.restaurant_phones)).getChildCount());

		header.getChildAt(1).performClick();
		RestaurantPromoActivity promo = (RestaurantPromoActivity) app.next(main);
		// The full promo page must contain the offer text, while the box in the header shows its
		// short HTML exactly.
		String content = shadowOf((WebView) promo.findViewById(R.id.restaurant_promo_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(content.contains("Pizza mare cu 10% mai ieftin"));
		WebView promoBox = (WebView) ((ViewGroup) header.getChildAt(1)).getChildAt(0);
		assertEquals("<b>-10% la toate pizzele mari</b>", shadowOf(promoBox).getLastLoadDataWithBaseURL().data);

		// with no reply the details keep loading
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		banner.performClick();
		RestaurantActivity noReply = (RestaurantActivity) app.next(main);
		// After the pending tasks finish with no reply, the details table stays hidden.
		AppRunner.finishTasks();
		assertEquals(View.GONE, noReply.findViewById(R.id.restaurant_table).getVisibility());
	}

	@Test
	public void detailsTabOfTheMainScreen() {
		openMenu(1);
		// showRestaurantDetails shows flipper child 4, and back returns to the menu (child 2).
		main.showRestaurantDetails();
		assertEquals(4, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
		AppRunner.waitFor("the details", () -> main.findViewById(R.id.restaurant_table).getVisibility() == View.VISIBLE);
		assertEquals("Romaneasca", ((TextView) main.findViewById(R.id.restaurant_kitchen)).getText().toString());
		assertEquals("40.00", ((TextView) main.findViewById(R.id.restaurant_min_order)).getText().toString());
		assertEquals("Strada Lipscani 20", ((TextView) main.findViewById(R.id.restaurant_address)).getText().toString());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());

		// with no reply the tab stays, without its details
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		// With no reply the flipper still moves to child 4, and only the details stay missing.
		main.showRestaurantDetails();
		AppRunner.finishTasks();
		assertEquals(4, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
	}

	@Test
	public void restaurantLogosAreFetchedAndCached() {
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		Restaurant roma = (Restaurant) restaurants.getAdapter().getItem(0);
		View row = restaurants.getAdapter().getView(0, null, restaurants);
		// The logo arrives in the background, so the test waits for the flag on the Restaurant
		// item before checking the row's image.
		AppRunner.waitFor("the logo", () -> roma.logoBitmapLoaded);
		assertNotNull(((ImageView) row.findViewById(R.id.restaurant_row_logo)).getDrawable());
		// Logos are cached under the external storage directory, unlike the banner, which sits in
		// the private data directory.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "data/food24/img/roma-logo.png").exists());

		// a row reused for a restaurant with no logo shows the placeholder
		View reused = restaurants.getAdapter().getView(2, row, restaurants);
		// A recycled row view is passed as the second argument, so the adapter must reset the logo
		// and not keep Roma's image.
		assertEquals(R.drawable.placeholder_restaurant, shadowOf(((ImageView) reused.findViewById(R.id.restaurant_row_logo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the cached file for real
	public void aFailedImageDownloadIsFetchedAgainLater() throws Exception {
		Restaurant later = new Restaurant();
		later.logoImage = new ImageView(main);
		later.logo = "http://127.0.0.1:1/img/later-logo.png";
		// The first load targets an address with no reply, and the second targets the server. The
		// logo is loaded after the second attempt, so a failed download does not stop a later one.
		later.loadLogo();
		AppRunner.finishTasks();
		later.logo = Const.SERVER_BASE_URL + "img/later-logo.png";
		later.loadLogo();
		AppRunner.finishTasks();
		assertTrue(later.logoBitmapLoaded);

		ImageView banner = new ImageView(main);
		banner.setTag("http://127.0.0.1:1/img/later-banner.png");
		// LoadImage takes its URL from the view's tag. Its result is null when the download fails,
		// and a bitmap once the same kind of request succeeds.
		assertNull(new LoadImage(main, banner).execute().get());
		banner.setTag(Const.SERVER_BASE_URL + "img/later-banner.png");
		assertNotNull(new LoadImage(main, banner).execute().get());
	}
}
