/*
 * Marks the device as push-capable by installing a bare PackageInfo under the Google services
 * framework package, which is what GCMRegistrar.checkDevice looks for. AppRunner then carries the
 * app to MainActivity, print writes each list row as one line of text, and the decor view is drawn
 * into a bitmap.
 */
package ro.cyrodex.food24;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app on a device with push support, from the splash screen to the main
 * screen, whose lists are printed and drawn into target/main-screen.png. Run with
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		PackageInfo pushService = new PackageInfo();
		pushService.packageName = "com.google.android.gsf";
		shadowOf(AppRunner.context().getPackageManager()).installPackage(pushService);

		MainActivity main = new AppRunner().start();
		print("Recomandari", (ListView) main.findViewById(R.id.listRecommended));
		print("Restaurante", (ListView) main.findViewById(R.id.listRestaurants));

		View screen = main.getWindow().getDecorView();
		// The qualifiers give a 720 by 1280 pixel screen (360x640 dp at 2 px per dp); a zero width
		// or height here would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored. The target folder must already
			// exist, or the stream throws FileNotFoundException.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	private static void print(String title, ListView list) {
		System.out.println("== " + title);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// A null convertView makes the adapter build a fresh row. trim drops the whitespace at
			// the ends of what AppRunner.texts appended.
			AppRunner.texts(list.getAdapter().getView(i, null, list), row);
			System.out.println("  " + row.toString().trim());
		}
	}
}
