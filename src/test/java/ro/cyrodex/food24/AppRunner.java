/*
 * Starts the app under Robolectric, points it at a local test server, sets a device position and
 * follows each started activity to the next one. A test creates one AppRunner and calls start
 * before anything else, because the constructor resets the process-wide Session, Cart, server URLs
 * and database that the app's singletons keep between tests. Background tasks really run, so
 * waitFor and finishTasks pump the main looper until their results have been delivered. The click,
 * answerDialog, next and returnResult helpers idle the looper after each step so that posted work
 * runs before the next assertion.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.cyrodex.food24.common.Cart;
import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.common.User;
import ro.cyrodex.food24.db.GDHelper;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.entities.menu.MenuGroup;
import ro.cyrodex.food24.entities.menu.MenuListView;
import ro.cyrodex.food24.entities.menu.MenuProduct;
import server.Food24Server;

/**
 * Runs the app as Android would under Robolectric: the server stand-in, a device position, and
 * each started activity followed to the next one.
 */
public class AppRunner {
	/**
	 * Shared by all instances; each constructor assigns a new server to it.
	 */
	private static Food24Server server;
	/**
	 * Set by the first next call that reaches MainActivity; openProduct and login read it, so they
	 * need start to have run.
	 */
	ActivityController<MainActivity> main;

	public AppRunner() {
		// each run gets a server of its own, with only the data file's users; the earlier one keeps
		// answering what an earlier run's tasks still ask
		try {
			server = new Food24Server(0, "stubs/server/data.json");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// All three base URLs move to the new server, so login, geocoding and location lookups
		// reach it.
		Const.SERVER_BASE_URL = server.baseUrl();
		Const.GEOCODE_BASE_URL = server.baseUrl() + "geocode/json";
		Const.BING_BASE_URL = server.baseUrl() + "bing/Locations/";
		// the process-wide state starts anew, as in a new process
		Session.instance().setUser(new User());
		Session.instance().addresses.clear();
		Session.instance().setAddress(new Address());
		Session.instance().setSessionToken("");
		Cart.instance().clear();
		new GDHelper(RuntimeEnvironment.getApplication()).close();
		// the device's id
		Settings.System.putString(context().getContentResolver(), Settings.System.ANDROID_ID, "device-1");
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device's last fix, a second old. */
	public static void setPosition(double latitude, double longitude) {
		// The fix has accuracy 1 metre, a wall time a second ago and an elapsed time of now; the
		// GPS provider is enabled before the fix is simulated.
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(1);
		location.setTime(System.currentTimeMillis() - 1000);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/** Runs the main looper until the condition holds, while the tasks work in the background. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives the condition 20 seconds; between checks it idles the main looper, so results
		// posted by background tasks get delivered, and sleeps 10 ms to give those tasks time.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// At the deadline the test fails, naming what it waited for.
		fail("timed out waiting for " + what);
	}

	/** Waits for the background tasks started so far and hands their results to the main thread. */
	public static void finishTasks() {
		// An empty task queued on AsyncTask's serial executor runs only after every task queued
		// before it, so waiting for it waits for them; the idle afterwards delivers their results
		// on the main thread.
		FutureTask<Void> last = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		try {
			last.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the splash screen and follows it to the main screen. */
	public MainActivity start() {
		// The default position; startAt takes any other.
		return startAt(44.41821, 26.13551);
	}

	public MainActivity startAt(double latitude, double longitude) {
		setPosition(latitude, longitude);
		// The splash screen starts the main screen on its own; the wait lasts until that start is
		// recorded.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return (MainActivity) next(splash);
	}

	/** Opens a restaurant's menu, expands its first category and taps the product on the given row. */
	public ProductActivity openProduct(int restaurantRow, int productRow) {
		// Uses the main screen from the last next call, so start must have run.
		MainActivity main = this.main.get();
		AppRunner.click(main, R.id.btnRestaurants);
		((ListView) main.findViewById(R.id.listRestaurants)).performItemClick(null, restaurantRow, restaurantRow);
		MenuListView menu = (MenuListView) main.findViewById(R.id.listMenu);
		// The first category sits at row 1, so the wait needs at least two rows.
		AppRunner.waitFor("categories", () -> menu.getAdapter().getCount() > 1);
		if (!((MenuGroup) menu.getAdapter().getItem(1)).isExpanded) {
			menu.performItemClick(null, 1, 1);
		}
		// Waits until the requested row exists and holds a product.
		AppRunner.waitFor("products", () -> menu.getAdapter().getCount() > productRow && menu.getAdapter().getItem(productRow) instanceof MenuProduct);
		menu.performItemClick(null, productRow, productRow);
		return shown((ProductActivity) next(main));
	}

	public static ProductActivity shown(ProductActivity product) {
		// The product screen counts as ready once its details are visible.
		AppRunner.waitFor("the product", () -> product.findViewById(R.id.product_details).getVisibility() == View.VISIBLE);
		return product;
	}

	/**
	 * Depth-first search returning the first TextView, the view itself included, whose text equals
	 * the given one, or null when there is none.
	 */
	public static View byText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that a view and its visible children show, each followed by " | ". */
	public static void texts(View view, StringBuilder row) {
		// A hidden view hides its whole subtree; empty texts add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			row.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public Activity next(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is
		// followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The main screen is kept as one controller: it is rebuilt only when missing or destroyed,
		// and is otherwise handed the intent through onNewIntent and resumed.
		if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
			if (main == null || main.get().isDestroyed()) {
				main = Robolectric.buildActivity(MainActivity.class, intent).setup();
			} else {
				main.newIntent(intent).resume();
			}
			shadowOf(Looper.getMainLooper()).idle();
			return main.get();
		}
		try {
			// Any other activity is built afresh from the intent's class name, so its extras reach
			// its onCreate.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity next = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a finished activity's result back to the one that started it. */
	public static void returnResult(Activity child, Activity parent) {
		// The child's intent identifies the request, and its result code and data are passed on; a
		// child that never called setResult passes the default code, which the address list
		// ignores as not OK.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Logs in through the login screen and returns to the main screen. */
	public void login(String email, String password) {
		// The login screen finishes on success, and next then returns to the main screen.
		MainActivity main = this.main.get();
		click(main, R.id.btnSettings);
		click(main, R.id.set_login);
		LoginActivity login = (LoginActivity) next(main);
		type(login, R.id.login_email, email);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		waitFor("the login", () -> login.isFinishing());
		next(login);
	}

	/** Presses a button of the dialog shown last. */
	public static void answerDialog(int which) {
		// Clicks the button of the latest dialog and idles the looper so its listener runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with its id rather than with a NullPointerException.
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
