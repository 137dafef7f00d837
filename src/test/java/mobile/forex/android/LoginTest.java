/*
 * Drives the login screen against the server object the host exposes. A wrong password must raise
 * the incorrect-login dialog and leave the client not logged in. A dropped connection must be
 * followed by a fresh login and a renewed subscription on its own, and a relogin refused after a
 * password change must show the same dialog. Each test starts its own host, and session() lets
 * assertions compare the client's LoginData state with what the server recorded.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.forex.android.data.LoginData;
import stubs.Session;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	/**
	 * Each test assigns this first; tearDown calls stop on it without a null check.
	 */
	AppHost host;

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	private Session session() {
		// Returns the server's first session, or null when there is none yet; callers that read
		// .account straight away depend on one existing.
		return host.server.getSessions().isEmpty() ? null : host.server.getSessions().get(0);
	}

	@Test
	public void wrongPasswordShowsErrorThenRightOneOpensQuotes() throws Exception {
		host = AppHost.start();
		ActLogin login = host.waitFor(ActLogin.class, 10000);
		((EditText) login.findViewById(R.id.login)).setText("demo");
		((EditText) login.findViewById(R.id.password)).setText("demo12");
		login.findViewById(R.id.enter).performClick();
		// The dialog comes only after the server answers, so this polls for up to 10 s until a
		// latest dialog exists and is also showing.
		host.waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.incorrect_login), shadowOf(dialog).getMessage().toString());
		// Pumping half a second longer gives any late screen change time to happen before checking
		// that the login screen is still in front.
		host.pump(500);
		assertTrue(host.top() instanceof ActLogin);
		assertEquals(LoginData.States.NOT_LOGGED, LoginData.getInstance().getState());
		// The session exists but has no account attached, so the server did refuse the login
		// rather than the client never sending it.
		assertNull(session().account);

		// Dismisses the error first; host.login then enters the right password on the same login
		// screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainTabBar tabs = host.login("demo", "demo123");
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof QuotesTable);
		// 100001 is the demo account's number on the server, and the client must hold the same
		// number.
		assertEquals(100001, session().account.number);
		assertEquals(100001, LoginData.getInstance().numAccount);
	}

	@Test
	public void droppedConnectionReconnectsAndLogsInAgain() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		QuotesTable quotes = (QuotesTable) tabs.getLocalActivityManager().getCurrentActivity();
		TableLayout table = (TableLayout) quotes.findViewById(R.id.quotesTableLayout1);
		host.waitUntil("quotes", () -> table.getChildCount() > 0, 10000);
		// Kept by identity so the wait below can tell the reconnect's session from this one.
		Session first = session();
		host.server.dropConnections();
		// The drop must first be noticed, which puts the state back to NOT_LOGGED, before the
		// reconnect is awaited.
		host.waitUntil("lost connection", () -> LoginData.getInstance().getState() == LoginData.States.NOT_LOGGED, 10000);
		// logged in again by itself; the quotes are asked for again at the manager's next check (10 s)
		host.waitUntil("new login", () -> session() != null && session() != first && session().account != null
				&& !session().subscribed.isEmpty(), 30000);
		host.waitUntil("login complete", () -> LoginData.getInstance().getState() == LoginData.States.LOGGED_COMPLETE, 10000);
		assertTrue(ShadowToast.showedToast(quotes.getString(R.string.connection_restore)));
		// Only one connection remains open, so the old one is not kept beside the new one.
		assertEquals(1, host.server.getConnectionCount());
		assertEquals(host.server.data.instruments.keySet(), session().subscribed);
		// the board goes on with the quotes pushed on the new connection
		TextView time = (TextView) ((FrameLayout) ((TableRow) table.getChildAt(0)).getChildAt(0)).getChildAt(1);
		String before = time.getText().toString();
		host.waitUntil("new quote time", () -> !time.getText().toString().equals(before), 10000);
		// Identity check: the reconnect leaves the same tab screen in front instead of opening a
		// new one.
		assertTrue(tabs == host.top());
	}

	@Test
	public void reloginRefusedAfterPasswordChangeShowsTheError() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		// Changing the password on the server before the drop makes the automatic relogin with the
		// old credentials fail.
		host.server.data.accounts.get("demo").password = "changed";
		host.server.dropConnections();
		// 20 s covers noticing the drop as well as the answer to the relogin attempt.
		host.waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
		assertEquals(tabs.getString(R.string.incorrect_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(LoginData.States.NOT_LOGGED, LoginData.getInstance().getState());
		// The dropped session stops being the first one (the reconnect test relies on this), so
		// this is the refused attempt's session, which has no account.
		assertNull(session().account);
	}
}
