package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesMainWithBothLists() {
		MainActivity main = new AppRunner().start();
		ListView recommended = (ListView) main.findViewById(R.id.listRecommended);
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		assertTrue(recommended.getAdapter().getCount() > 1);
		assertEquals(3, ((ListView) restaurants).getAdapter().getCount());
	}
}
