package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ro.cyrodex.food24.entities.menu.MenuListView;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void explore() {
		AppRunner app = new AppRunner();
		MainActivity main = app.start();
		AppRunner.click(main, R.id.btnRestaurants);
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		restaurants.performItemClick(null, 0, 0);
		MenuListView menu = (MenuListView) main.findViewById(R.id.listMenu);
		AppRunner.waitFor("categories", () -> menu.getAdapter().getCount() > 1);
		System.out.println("count " + menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() > 3);
		System.out.println("count " + menu.getAdapter().getCount());
		menu.performItemClick(null, 2, 2);
		Intent product = shadowOf(main).peekNextStartedActivity();
		System.out.println(product.getExtras());
		ProductActivity p = (ProductActivity) app.next(main);
		AppRunner.waitFor("product", () -> p.findViewById(R.id.product_details).getVisibility() == 0);
		System.out.println(((TextView) p.findViewById(R.id.product_price)).getText());
		AppRunner.click(p, R.id.product_btn_add);
		MainActivity m2 = (MainActivity) app.next(p);
		System.out.println(((TextView) m2.findViewById(R.id.cart_header_frame_bottom_total)).getText());
		main.showRestaurantDetails();
		AppRunner.waitFor("details", () -> main.findViewById(R.id.restaurant_table).getVisibility() == 0);
		System.out.println(((TextView) main.findViewById(R.id.restaurant_kitchen)).getText() + " " + ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
	}
}
