/*
 * Covers sharing a promo code from the Partnership screen for a real account, 200001, that setUp
 * adds. If the account has codes, the share button leads to a list to pick from; if it has none,
 * it leads to a create screen. The create screen refuses an empty name and refuses TAKEN, which
 * the server already holds for account 100001. sharedText pulls the text the share chooser carries
 * from Robolectric's intent queue.
 */
package mobile.forex.android;

import static mobile.forex.android.RegistrationTest.ok;
import static mobile.forex.android.RegistrationTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnershipTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		// the client caches the codes for the process' life; each test starts as a fresh process would
		PromoCodeList.promo_codes = null;
		host = AppHost.start();
		StubData.Account real = new StubData.Account();
		real.login = "real";
		real.password = "real123";
		real.number = 200001;
		real.type = 10;
		real.currency = "USD";
		// Added on the server before any login, so openPartnership can log in with it.
		host.server.data.accounts.put(real.login, real);
		// TAKEN belongs to another account, so trying to create it for 200001 must fail.
		host.server.accounts.promoCodes.put(100001, new ArrayList<String>(Arrays.asList("TAKEN")));
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	Partnership openPartnership() throws Exception {
		MainTabBar tabs = host.login("real", "real123");
		MainTabBar.gotoTab(ExtendedMenu.class);
		host.pump(200);
		((ExtendedMenu) tabs.getLocalActivityManager().getCurrentActivity()).findViewById(R.id.mMenuPartnership).performClick();
		Partnership p = host.waitFor(Partnership.class, 5000);
		// Sharing opens either the code list or the create screen, depending on the server's
		// codes; the caller waits for the right one.
		p.findViewById(R.id.partnershipButtonShare).performClick();
		return p;
	}

	/** The text that the share chooser hands to the system. */
	String sharedText() {
		Intent i;
		// Intents other than the chooser are skipped and dropped; if none is a chooser, the call
		// fails.
		while ((i = shadowOf(host.app).getNextStartedActivity()) != null)
			if (Intent.ACTION_CHOOSER.equals(i.getAction()))
				return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		throw new AssertionError("nothing shared");
	}

	@Test
	public void sharesAPromoCodePickedFromTheAccountsList() throws Exception {
		// Two codes for the real account make the share button open the list.
		host.server.accounts.promoCodes.put(200001, new ArrayList<String>(Arrays.asList("ANN1", "ANN2")));
		openPartnership();
		PromoCodeList list = host.waitFor(PromoCodeList.class, 10000);
		ListView view = (ListView) list.findViewById(R.id.select_one_item_list_view);
		assertEquals(2, view.getAdapter().getCount());
		host.screenshot("promo_list");
		// Item 1 is the second code, ANN2; the shared text ends with "?" followed by the code.
		shadowOf(view).performItemClick(1);
		host.waitFor(Partnership.class, 5000);
		assertTrue(sharedText().endsWith("?ANN2"));
	}

	@Test
	public void createsAPromoCodeAndRefusesOneThatExists() throws Exception {
		openPartnership();
		// the account has no codes yet, so the create screen opens
		PromoCodeCreate create = host.waitFor(PromoCodeCreate.class, 10000);
		create.findViewById(R.id.promoCodeCreateButton).performClick();
		ok(waitDialog(host, create.getString(R.string.error_need_enter_promocode_name), 2000));
		((EditText) create.findViewById(R.id.promoCodeCreateEditText)).setText("TAKEN");
		create.findViewById(R.id.promoCodeCreateButton).performClick();
		ok(waitDialog(host, create.getString(R.string.error_create_promocode_1), 10000));
		// The refused name stored nothing for 200001.
		assertEquals(null, host.server.accounts.promoCodes.get(200001));
		((EditText) create.findViewById(R.id.promoCodeCreateEditText)).setText("MINE");
		create.findViewById(R.id.promoCodeCreateButton).performClick();
		host.waitFor(Partnership.class, 10000);
		// A successful create leaves exactly this one code on the server and returns to
		// Partnership, which then shares it.
		assertEquals(Arrays.asList("MINE"), host.server.accounts.promoCodes.get(200001));
		assertTrue(sharedText().endsWith("?MINE"));
	}
}
