/*
 * Opens the More menu's About, Contest and Support pages and its Exit item, and uses the exit
 * button on the login screen. menu() switches to the ExtendedMenu tab and returns its activity,
 * which each page visit needs again after going back. lastStarted drains Robolectric's queue of
 * started-activity intents, so the support test can isolate the chooser its send button starts.
 * Both exit tests expect the service and the manager to be gone and the host's screen stack to be
 * empty.
 */
package mobile.forex.android;

import static mobile.forex.android.RegistrationTest.ok;
import static mobile.forex.android.RegistrationTest.waitDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * tearDown stops this without a null check, so each test assigns it first.
	 */
	AppHost host;

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	ExtendedMenu menu(MainTabBar tabs) throws Exception {
		MainTabBar.gotoTab(ExtendedMenu.class);
		// The pump lets the tab switch take effect before the current activity is read.
		host.pump(200);
		return (ExtendedMenu) tabs.getLocalActivityManager().getCurrentActivity();
	}

	Intent lastStarted() {
		// Returns the first intent taken from the queue and drops every later one, leaving the
		// queue empty.
		Intent i, last = null;
		while ((i = shadowOf(host.app).getNextStartedActivity()) != null)
			if (last == null)
				last = i;
		return last;
	}

	@Test
	public void aboutContestAndSupportPages() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		menu(tabs).findViewById(R.id.mMenuAbout).performClick();
		WebViewActivity about = host.waitFor(WebViewActivity.class, 5000);
		// About and Contest share WebViewActivity; the caption string and the last loaded URL show
		// which page it is.
		assertEquals(about.getString(R.string.l_about_caption), ((TextView) about.findViewById(R.id.web_caption)).getText().toString());
		assertEquals("http://www.site-one.example/android/android.eng.php", shadowOf((WebView) about.findViewById(R.id.web_description)).getLastLoadedUrl());
		about.findViewById(R.id.button_back).performClick();
		// Pumped so the menu tab is back in front before menu() is called again.
		host.pump(200);
		menu(tabs).findViewById(R.id.mMenuContest).performClick();
		WebViewActivity contest = host.waitFor(WebViewActivity.class, 5000);
		assertEquals(contest.getString(R.string.l_contest_caption), ((TextView) contest.findViewById(R.id.web_caption)).getText().toString());
		assertTrue(shadowOf((WebView) contest.findViewById(R.id.web_description)).getLastLoadedUrl().startsWith("https://trading-contest.example/"));
		contest.findViewById(R.id.button_back).performClick();
		host.pump(200);
		menu(tabs).findViewById(R.id.mMenuSupport).performClick();
		ContactSupportActivity support = host.waitFor(ContactSupportActivity.class, 5000);
		support.findViewById(R.id.contactSupportSendButton).performClick();
		// An empty message is refused with a dialog; the dialog helpers come from
		// RegistrationTest.
		ok(waitDialog(host, support.getString(R.string.error_contact_support_empty), 2000));
		((EditText) support.findViewById(R.id.contactSupportMessageEdit)).setText(" The chart is slow. ");
		// Empties the queue so the next call sees only what the send click starts.
		lastStarted();
		support.findViewById(R.id.contactSupportSendButton).performClick();
		Intent chooser = lastStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { ContactSupportActivity.SUPPORT_EMAIL }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("The chart is slow.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitFromMoreMenuStopsTheServiceAndClosesTheScreens() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		menu(tabs).findViewById(R.id.mMenuExit).performClick();
		host.pump(300);
		// Exit clears both the host's service reference and the static manager.
		assertEquals(null, host.service);
		assertEquals(null, ForexService.getManager());
		assertTrue(tabs.isFinishing());
		assertTrue(host.stack.isEmpty());
	}

	@Test
	public void exitFromLoginScreenStopsTheService() throws Exception {
		host = AppHost.start();
		ActLogin login = host.waitFor(ActLogin.class, 10000);
		login.findViewById(R.id.login_button_exit).performClick();
		// Polls for up to 5 s instead of pumping a fixed time, stopping as soon as the service
		// reference is gone.
		for (long end = System.currentTimeMillis() + 5000; host.service != null && System.currentTimeMillis() < end;)
			host.pump(50);
		assertEquals(null, host.service);
		assertEquals(null, ForexService.getManager());
		assertTrue(login.isFinishing());
		assertTrue(host.stack.isEmpty());
	}
}
