/*
 * Drives login, logout and registration through the real screens against the test server that
 * AppRunner starts. The tests check both what the user sees, in toasts and settings rows, and what
 * lands in Session and Preferences. Network replies are awaited with AppRunner.waitFor because the
 * tasks run in the background.
 */
package ro.cyrodex.food24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.common.Preferences;
import ro.cyrodex.food24.common.Session;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	AppRunner app = new AppRunner();
	/**
	 * JUnit builds a new test instance per test method, so each test gets its own server, reset
	 * session and freshly started main screen.
	 */
	MainActivity main = app.start();

	/**
	 * Opens settings and checks that login and register show only when logged out, and logout only
	 * when logged in.
	 */
	private void assertSettingsRows(boolean logged) {
		AppRunner.click(main, R.id.btnSettings);
		assertEquals(logged ? View.GONE : View.VISIBLE, main.findViewById(R.id.set_login).getVisibility());
		assertEquals(logged ? View.GONE : View.VISIBLE, main.findViewById(R.id.set_register).getVisibility());
		assertEquals(logged ? View.VISIBLE : View.GONE, main.findViewById(R.id.set_logout).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenLogsInAndOut() {
		AppRunner.click(main, R.id.btnSettings);
		AppRunner.click(main, R.id.set_login);
		LoginActivity login = (LoginActivity) app.next(main);
		AppRunner.click(login, R.id.login_btn);
		// Empty fields are refused on the spot, without a request, so the toast is already there.
		assertEquals("Te rog introdu emailul si parola", ShadowToast.getTextOfLatestToast());

		AppRunner.type(login, R.id.login_email, "ana@example.ro");
		AppRunner.type(login, R.id.login_password, "gresita");
		AppRunner.click(login, R.id.login_btn);
		AppRunner.waitFor("the refusal", () -> "Nu ai putut fi autentificat, verifica emailul si parola".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Session.instance().isLogged());

		// Points the app at an address the request can't reach so the login fails with the network
		// message, then restores the server address before the next click so later logins reach it
		// again.
		String server = Const.SERVER_BASE_URL;
		Const.SERVER_BASE_URL = "http://127.0.0.1:1/";
		AppRunner.click(login, R.id.login_btn);
		AppRunner.waitFor("the network message", () -> login.getString(R.string.error_net_post_device).equals(ShadowToast.getTextOfLatestToast()));
		Const.SERVER_BASE_URL = server;

		AppRunner.type(login, R.id.login_password, "parola1");
		AppRunner.click(login, R.id.login_btn);
		// A successful login finishes the login screen; next then brings back the main screen it
		// started.
		AppRunner.waitFor("the main screen", () -> login.isFinishing());
		app.next(login);
		assertTrue(Session.instance().isLogged());
		assertEquals("Ana", Preferences.instance().getUser().firstName);
		assertSettingsRows(true);

		AppRunner.click(main, R.id.set_logout);
		assertFalse(Session.instance().isLogged());
		// Logout clears the session and the stored user at once, before the server's reply toast
		// arrives.
		assertFalse(Preferences.instance().getUser().isLogged);
		AppRunner.waitFor("the logout reply", () -> "Nu mai esti autentificat".equals(ShadowToast.getTextOfLatestToast()));
		assertSettingsRows(false);
	}

	@Test
	public void registerChecksThePasswordsThenLogsTheNewUserIn() {
		AppRunner.click(main, R.id.btnSettings);
		AppRunner.click(main, R.id.set_login);
		LoginActivity login = (LoginActivity) app.next(main);
		// The register handler is called directly, with a null view.
		login.onClickRegister(null);
		RegisterActivity register = (RegisterActivity) app.next(login);
		AppRunner.type(register, R.id.register_email, "dan@example.ro");
		AppRunner.type(register, R.id.register_password, "secret1");
		AppRunner.type(register, R.id.register_password_confirm, "secret2");
		AppRunner.type(register, R.id.register_phone, "0733000000");
		AppRunner.type(register, R.id.register_firstname, "Dan");
		AppRunner.click(register, R.id.register_btn);
		// Mismatched passwords are caught before any request is sent.
		assertEquals("Cele 2 parole nu se potrivesc", ShadowToast.getTextOfLatestToast());
		// a login reply after the account that can't be read is reported
		register.taskCompleted("login", "Service Unavailable");
		assertEquals(register.getString(R.string.error_net_post_device), ShadowToast.getTextOfLatestToast());

		AppRunner.type(register, R.id.register_password_confirm, "secret1");
		AppRunner.click(register, R.id.register_btn);
		AppRunner.waitFor("the account", () -> register.isFinishing());
		assertEquals("Contul a fost creat", ShadowToast.getTextOfLatestToast());
		app.next(register);
		assertTrue(Session.instance().isLogged());
		assertEquals("dan@example.ro", Preferences.instance().getUser().email);
		assertSettingsRows(true);
	}
}
