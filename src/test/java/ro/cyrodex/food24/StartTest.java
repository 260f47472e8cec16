/*
 * Drives the app's start under Robolectric: the device call, location and push registration on the
 * way from SplashScreenActivity to the main screen. Each test constructs an AppRunner before
 * anything else. The later tests build the splash activity themselves. AppRunner.waitFor polls for
 * work done off the main thread, while idle and idleFor run the paused main looper and move its
 * clock on.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Session;
import ro.cyrodex.io.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesMainWithBothListsAndReportsNoPush() {
		// No push package is installed and no location provider is enabled here, so the run ends
		// with the "not supported" toast and the fixed position.
		MainActivity main = new AppRunner().start();
		ListView recommended = (ListView) main.findViewById(R.id.listRecommended);
		ListView restaurants = (ListView) main.findViewById(R.id.listRestaurants);
		// header, 2 categories and a product in each
		assertEquals(5, recommended.getAdapter().getCount());
		assertEquals(3, restaurants.getAdapter().getCount());
		// 44.41821 is the latitude the app falls back to when no fix arrives, as
		// fixedPositionIsUsedWhenNoFixArrives shows.
		assertEquals(44.41821, Session.instance().getAddress().latitude, 1e-9);
		// A non-empty token shows that the device call succeeded before the lists were loaded.
		assertNotEquals("", Session.instance().getSessionToken());
		assertEquals("Push Notifications not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushRegistrationOnADeviceWithThePushService() {
		PackageInfo pushService = new PackageInfo();
		pushService.packageName = "com.google.android.gsf";
		shadowOf(AppRunner.context().getPackageManager()).installPackage(pushService);
		new AppRunner().start();
		// GCMRegistrar.register joins the sender ids and appends ":" and a UUID. With one sender
		// id, the saved id therefore starts with that id and a colon.
		assertTrue(GCMRegistrar.getRegistrationId(AppRunner.context()).startsWith(Const.GCM_SENDER_ID + ":"));
		// ShadowToast is reset between tests, so null means registration succeeded without showing
		// any toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDeviceReplyShowsTheAlertAndCloses() {
		new AppRunner();
		// Assigned after AppRunner is built, so this address is the one the splash screen calls.
		// Port 1 on loopback normally has no listener, so the device call fails.
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The alert comes after a failed background request, so it has to be polled for rather
		// than checked at once.
		AppRunner.waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.splash_error_device), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click only posts its work to the main looper; without this idle, isFinishing would
		// still be false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void liveLocationUpdateIsUsedWhenThereIsNoRecentFix() {
		AppRunner app = new AppRunner();
		LocationManager manager = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Waits until the splash screen has asked the GPS provider for updates. Only after that
		// does a simulated fix have a listener to reach.
		AppRunner.waitFor("the location request", () -> !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// the wait for a fix leaves the main thread free: two seconds on, no fallback yet
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A latitude of 0 means no address has been set yet. Together with the 6-second idle in
		// the next test, this puts the fallback delay above 2 seconds and at most 6.
		assertEquals(0, Session.instance().getAddress().latitude, 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.4313);
		fix.setLongitude(26.1000);
		fix.setAccuracy(1);
		// Delivers the fix to the listener registered above. Its latitude, 44.4313, then replaces
		// the fallback's 44.41821 in the session.
		shadowOf(manager).simulateLocation(fix);
		AppRunner.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(44.4313, Session.instance().getAddress().latitude, 1e-9);
		app.next(splash);
	}

	@Test
	public void fixedPositionIsUsedWhenNoFixArrives() {
		new AppRunner();
		LocationManager manager = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AppRunner.waitFor("the location request", () -> !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// Six seconds without a fix passes the fallback delay, so the session gets the fixed
		// position 44.41821, 26.13551.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		AppRunner.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(44.41821, Session.instance().getAddress().latitude, 1e-9);
		assertEquals(26.13551, Session.instance().getAddress().longitude, 1e-9);
	}

	@Test
	public void locationSwitchedOffWhileWaitingFallsBackOnce() {
		new AppRunner();
		LocationManager manager = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AppRunner.waitFor("the location request", () -> !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// Turning the provider off while the app waits must show the disabled message at once; the
		// idle below runs that update.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(splash.getString(R.string.splash_error_location_disabled), AppRunner.text(splash, R.id.splash_text));
		// Seven seconds also lets the fallback timer run. finishTasks then lets every request
		// complete, so a second fallback would show up as a second pair of responses and make
		// noResponses 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		AppRunner.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		AppRunner.finishTasks();
		// one pair of list requests, at the fixed position
		assertEquals(2, splash.noResponses);
		assertEquals(44.41821, Session.instance().getAddress().latitude, 1e-9);
	}

	@Test
	public void anErrorStatusIsReadWithoutSendingAgain() {
		new AppRunner();
		// missing/ is not a path Food24Server answers, so the reply is 404 with an empty body.
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "missing/", HttpRequest.GET);
		// send is true because a reply arrived, even though its status is an error. The code and
		// the null body are then read from that one reply.
		assertTrue(request.send());
		assertEquals(404, request.getResponseCode());
		assertNull(request.getResponseAsString());
	}
}
