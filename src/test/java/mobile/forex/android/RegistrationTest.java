/*
 * Drives the demo and real account registration forms in Robolectric against the stub server that
 * AppHost runs, then checks what the stub recorded and that the login screen comes back with the
 * new credentials. Each test starts its own host, opens a form from the login screen or through
 * the partnership menu, types into its fields and taps transmit. It then waits for the alert
 * dialog whose message holds the account number the stub should assign. nextNumber must be read
 * before transmit, because afterwards the new account is already among the stub's accounts.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {
	/**
	 * Assigned at the start of each test and stopped in tearDown.
	 */
	AppHost host;

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * Sets the text straight on the view with that id; the cast requires the id to name a TextView
	 * or a subclass such as EditText.
	 */
	static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Pumps until an alert dialog other than the given one is showing and its message contains text. */
	static AlertDialog waitDialog(AppHost host, String text, long ms) throws Exception {
		// Polls against a wall-clock deadline, pumping the host for 50 between checks so the app
		// can make progress.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Only the latest dialog is inspected, so an older dialog still showing never matches.
			// String.valueOf turns a null message into "null", so contains needs no null check.
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			if (d != null && d.isShowing() && String.valueOf(shadowMessage(d)).contains(text))
				return d;
			host.pump(50);
		}
		// The failure names the latest dialog's message, or null, to show what appeared instead.
		throw new AssertionError("no dialog with \"" + text + "\", latest: " + shadowMessage((AlertDialog) ShadowAlertDialog.getLatestDialog()));
	}

	static CharSequence shadowMessage(AlertDialog d) {
		return d == null ? null : org.robolectric.Shadows.shadowOf(d).getMessage();
	}

	/** The number the stub gives the next account it registers. */
	static String nextNumber(AppHost host) {
		// Takes the highest account number in the stub and adds one, so a highest of 300001 gives
		// "300002". It returns a String so it can be searched for in dialog text. getAsInt throws
		// when the stub has no accounts.
		return "" + (host.server.data.accounts.values().stream().mapToInt(a -> a.number).max().getAsInt() + 1);
	}

	static void ok(AlertDialog d) {
		// Taps the positive button, which closes the dialog and runs the app's handler for it.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void demoAccountRegisteredFromLoginScreenLogsIn() throws Exception {
		host = AppHost.start();
		ActLogin login = host.waitFor(ActLogin.class, 10000);
		login.findViewById(R.id.login_register_demo_account_button).performClick();
		RegisterDemoAccount reg = host.waitFor(RegisterDemoAccount.class, 5000);
		type(reg, R.id.register_demo_account_login, "newbie");
		type(reg, R.id.register_demo_account_password, "pw123");
		type(reg, R.id.register_demo_account_password_confirm, "pw123");
		type(reg, R.id.register_demo_account_name, "Ann");
		type(reg, R.id.register_demo_account_surname, "Lee");
		type(reg, R.id.register_demo_account_email, "ann@example.org");
		type(reg, R.id.register_demo_account_country, "France");
		host.screenshot("register_demo");
		// Read before transmit; read afterwards, it would count the new account and come out one
		// too high.
		String number = nextNumber(host);
		reg.findViewById(R.id.register_demo_account_transmit).performClick();
		// The success dialog is recognised only by the new number appearing in its message.
		AlertDialog done = waitDialog(host, number, 10000);
		StubData.Account a = host.server.data.accounts.get("newbie");
		assertEquals(number, "" + a.number);
		// Field 5 of the fields the stub recorded for this login holds the country, with
		// "|androiderror" appended as the stub received it.
		assertEquals("France|androiderror", host.server.accounts.registrations.get("newbie").get(5));
		ok(done);
		// After OK, the app returns to the login screen with the new login and password filled in.
		login = host.waitFor(ActLogin.class, 5000);
		assertEquals("newbie", ((TextView) login.findViewById(R.id.login)).getText().toString());
		assertEquals("pw123", ((TextView) login.findViewById(R.id.password)).getText().toString());
		login.findViewById(R.id.enter).performClick();
		host.waitFor(MainTabBar.class, 20000);
		// An empty list turns into a null here, so the test fails on the assertion rather than on
		// an index error in the next line.
		assertNotNull(host.server.accounts.newUserInfo.isEmpty() ? null : host.server.accounts.newUserInfo.get(0));
		// The first field of the first new-user-info request the stub received must be the newly
		// assigned number.
		assertEquals(number, host.server.accounts.newUserInfo.get(0).get(0));
	}

	@Test
	public void demoFormChecksFieldsAndStubRefusesTakenLogin() throws Exception {
		host = AppHost.start();
		host.waitFor(ActLogin.class, 10000).findViewById(R.id.login_register_demo_account_button).performClick();
		RegisterDemoAccount reg = host.waitFor(RegisterDemoAccount.class, 5000);
		type(reg, R.id.register_demo_account_login, "demo");
		type(reg, R.id.register_demo_account_password, "a");
		type(reg, R.id.register_demo_account_password_confirm, "b");
		type(reg, R.id.register_demo_account_name, "Ann");
		type(reg, R.id.register_demo_account_surname, "Lee");
		type(reg, R.id.register_demo_account_email, "ann@example.org");
		// the country is required
		reg.findViewById(R.id.register_demo_account_transmit).performClick();
		// With the country empty, the "not filled" message comes first; the password mismatch is
		// reported only once every field is filled.
		ok(waitDialog(host, reg.getString(R.string.m_reg_account_not_fill), 2000));
		type(reg, R.id.register_demo_account_country, "France");
		reg.findViewById(R.id.register_demo_account_transmit).performClick();
		ok(waitDialog(host, reg.getString(R.string.m_reg_account_password_mismatch), 2000));
		// the stub refuses the seeded login "demo"
		type(reg, R.id.register_demo_account_password_confirm, "a");
		reg.findViewById(R.id.register_demo_account_transmit).performClick();
		// Only after both local checks pass does the form reach the stub, which refuses "demo"
		// because that login is already seeded.
		ok(waitDialog(host, reg.getString(R.string.m_reg_account_error), 10000));
		// The refusal leaves the seeded account untouched, the form on top and no registration
		// recorded.
		assertEquals("demo123", host.server.data.accounts.get("demo").password);
		assertTrue(host.top() instanceof RegisterDemoAccount);
		assertFalse(host.server.accounts.registrations.containsKey("demo"));
	}

	/** Waits for the country list, picks a country from it and fills the rest of the real-account form. */
	static void fillRealForm(AppHost host, RegisterTradeAccount reg, String login, String password) throws Exception {
		// The country list arrives asynchronously. The loop pumps until the adapter is set or 10
		// seconds pass; if it never arrives, the next line fails.
		android.widget.AutoCompleteTextView country = (android.widget.AutoCompleteTextView) reg.findViewById(R.id.register_real_account_country);
		for (long end = System.currentTimeMillis() + 10000; country.getAdapter() == null && System.currentTimeMillis() < end;)
			host.pump(50);
		// The stub supplies ten countries.
		assertEquals(10, country.getAdapter().getCount());
		// Typing the prefix and showing the drop-down filters the adapter; the pump lets the
		// filter run so France is item 0.
		country.setText("Fra");
		country.showDropDown();
		host.pump(100);
		assertEquals("France", country.getAdapter().getItem(0));
		// Replaces the typed prefix with the exact adapter item, so the form sends the full
		// country name.
		country.setText((String) country.getAdapter().getItem(0));
		type(reg, R.id.register_real_account_login, login);
		type(reg, R.id.register_real_account_password_online, password);
		type(reg, R.id.register_real_account_password_online_repeat, password);
		type(reg, R.id.register_real_account_password_phone, "phone1");
		type(reg, R.id.register_real_account_password_phone_repeat, "phone1");
		type(reg, R.id.register_real_account_last_name, "Lee");
		type(reg, R.id.register_real_account_first_name, "Ann");
		type(reg, R.id.register_real_account_birthday, "1985-05-09");
		type(reg, R.id.register_real_account_email, "ann@example.org");
		type(reg, R.id.register_real_account_city, "Paris");
		((android.widget.CheckBox) reg.findViewById(R.id.register_real_account_is_accept)).setChecked(true);
	}

	@Test
	public void realAccountRegisteredFromLoginScreenWithCountryList() throws Exception {
		host = AppHost.start();
		host.waitFor(ActLogin.class, 10000).findViewById(R.id.login_register_trade_account_button).performClick();
		RegisterTradeAccount reg = host.waitFor(RegisterTradeAccount.class, 5000);
		fillRealForm(host, reg, "realann", "online1");
		host.screenshot("register_real");
		String number = nextNumber(host);
		reg.findViewById(R.id.register_real_account_transmit).performClick();
		ok(waitDialog(host, number, 10000));
		StubData.Account a = host.server.data.accounts.get("realann");
		// The stub stores the account with type 10 and with the online password as its login
		// password.
		assertEquals(10, a.type);
		assertEquals("online1", a.password);
		// In the recorded fields, index 31 holds the country as chosen and index 28 holds the city
		// with "|androiderror" appended.
		assertEquals("France", host.server.accounts.registrations.get("realann").get(31));
		assertEquals("Paris|androiderror", host.server.accounts.registrations.get("realann").get(28));
		ActLogin login = host.waitFor(ActLogin.class, 5000);
		assertEquals("realann", ((TextView) login.findViewById(R.id.login)).getText().toString());
		login.findViewById(R.id.enter).performClick();
		host.waitFor(MainTabBar.class, 20000);
	}

	@Test
	public void partnershipRegistersRealAccountAndLogsOut() throws Exception {
		host = AppHost.start();
		// Starts from a logged-in session, so the form is reached through the menu instead of the
		// login screen.
		MainTabBar tabs = host.login("demo", "demo123");
		MainTabBar.gotoTab(ExtendedMenu.class);
		// Lets the tab switch finish before the tab host's current activity is read as the menu.
		host.pump(200);
		ExtendedMenu menu = (ExtendedMenu) tabs.getLocalActivityManager().getCurrentActivity();
		menu.findViewById(R.id.mMenuPartnership).performClick();
		Partnership p = host.waitFor(Partnership.class, 5000);
		p.findViewById(R.id.partnershipRegisterRealAccount).performClick();
		RegisterTradeAccount reg = host.waitFor(RegisterTradeAccount.class, 5000);
		fillRealForm(host, reg, "partner", "online2");
		String number = nextNumber(host);
		reg.findViewById(R.id.register_real_account_transmit).performClick();
		ok(waitDialog(host, number, 10000));
		// Partnership hands the result to the menu, which logs out to the login screen
		ActLogin login = host.waitFor(ActLogin.class, 5000);
		// After registration the logged-in tabs finish and the login state goes back to NOT_LOGGED
		// before the new account logs in.
		assertTrue(tabs.isFinishing());
		assertEquals(mobile.forex.android.data.LoginData.States.NOT_LOGGED, mobile.forex.android.data.LoginData.getInstance().getState());
		assertEquals("partner", ((TextView) login.findViewById(R.id.login)).getText().toString());
		assertEquals("online2", ((TextView) login.findViewById(R.id.password)).getText().toString());
		login.findViewById(R.id.enter).performClick();
		host.waitFor(MainTabBar.class, 20000);
	}
}
