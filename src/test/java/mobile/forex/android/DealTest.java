/*
 * Places market and pending orders through the deal tab against the stub server, each test
 * starting from a fresh host that TradeSteps has logged in. Orders are made only by clicks and
 * typed fields. Results are checked on screen, in the stub's order book (t.book()) and in its
 * history (t.history()). Price moves are forced by t.setBid on the feed's integer bid, and bid()
 * turns instrument 1's current bid into a price through PriceFeed.price and the instrument's pips.
 */
package mobile.forex.android;

import static mobile.forex.android.TradeSteps.dialog;
import static mobile.forex.android.TradeSteps.dialogText;
import static mobile.forex.android.TradeSteps.str;
import static mobile.forex.android.TradeSteps.text;
import static mobile.forex.android.TradeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobile.forex.android.manage.Utils;
import stubs.Orders;
import stubs.PriceFeed;

/** Market and pending orders from the deal tab, as a person places them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealTest {
	AppHost host;
	TradeSteps t;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		t = new TradeSteps(host);
		t.login();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * Reads the quote again on each call, so two calls can differ if the feed has moved in
	 * between.
	 */
	double bid() {
		PriceFeed.Quote q = t.quote(1);
		return PriceFeed.price(q.bid, q.instrument.pips);
	}

	@Test
	public void marketOrdersWithVolumeStopAndLimitStandInOpenPositions() throws Exception {
		t.deals();
		DealMarket dm = (DealMarket) t.dealScreen();
		host.screenshot("deal-market");
		dm.findViewById(R.id.button_left_volume).performClick();
		// One press of the left volume button shows 2,000,000, and the buy below is booked as 20
		// lots.
		assertEquals(Utils.getStringFromIntWithSeparate(2000000), text(dm, R.id.volume_text));
		dm.findViewById(R.id.deal_buy_button).performClick();
		String done = t.dialogStarting("Bought " + Utils.getStringFromIntWithSeparate(2000000) + " EUR");
		Orders.Position buy = t.book().positions.get(0);
		assertTrue(buy.buy);
		assertEquals(20, buy.lots);
		assertEquals(0, buy.stop, 0);
		// The confirmation text ends with the booked open price and a full stop.
		assertTrue(done.endsWith(TradeSteps.price(buy.openPrice) + "."));
		t.dialogShot("deal-market-done");
		t.press(AlertDialog.BUTTON_POSITIVE);

		// For the sell, the stop is placed 0.0050 above the bid and the limit 0.0050 below it.
		// Both are typed as formatted prices and must come back within 1e-9.
		double stop = bid() + 0.0050, limit = bid() - 0.0050;
		type(dm, R.id.deal_stop, TradeSteps.price(stop));
		type(dm, R.id.deal_limit, TradeSteps.price(limit));
		dm.findViewById(R.id.deal_sell_button).performClick();
		t.dialogStarting("Sold " + Utils.getStringFromIntWithSeparate(2000000) + " EUR");
		Orders.Position sell = t.book().positions.get(1);
		assertFalse(sell.buy);
		assertEquals(stop, sell.stop, 1e-9);
		assertEquals(limit, sell.limit, 1e-9);
		t.press(AlertDialog.BUTTON_POSITIVE);

		OpenPositionsTable table = (OpenPositionsTable) t.tab(OpenPositionsTable.class);
		// The open positions tab fills its rows from the server, so the test waits until both
		// positions are listed before looking up the sell by its id.
		t.until(() -> table.rows_op.size() == 2, 10000);
		View row = TradeSteps.row(table.rows_op, R.id.open_position_number, sell.id);
		assertEquals(TradeSteps.price(limit), TradeSteps.text(row, R.id.open_position_limit));
		assertEquals(TradeSteps.price(stop), TradeSteps.text(row, R.id.open_position_stop));
	}

	@Test
	public void theDealScreensCheckBeforeSending() throws Exception {
		t.deals();
		DealMarket dm = (DealMarket) t.dealScreen();
		String lot = Utils.getStringFromIntWithSeparate(1000000);
		dm.findViewById(R.id.button_right_volume).performClick();
		// The asserted volumes: 1,000,000 after one right press, 10,000,000 after ×10, and
		// 100,000,000 after ten left presses. After ×10 again, 200 right presses bring it back
		// down to one lot.
		assertEquals(lot, text(dm, R.id.volume_text));
		dm.findViewById(R.id.button_x10).performClick();
		assertEquals(Utils.getStringFromIntWithSeparate(10000000), text(dm, R.id.volume_text));
		for (int i = 0; i < 10; i++)
			dm.findViewById(R.id.button_left_volume).performClick();
		assertEquals(Utils.getStringFromIntWithSeparate(100000000), text(dm, R.id.volume_text));
		// sent, but more than the account's margin allows: the server's reason shows and nothing opens
		dm.findViewById(R.id.deal_buy_button).performClick();
		assertEquals(str(R.string.m_order_answer_not_enough_money), t.dialogStarting("Not enough"));
		assertTrue(t.book().positions.isEmpty());
		// The refused buy opens nothing, yet the stub records it in history with status 13.
		assertEquals(13, t.history().get(0).statusId);
		t.press(AlertDialog.BUTTON_POSITIVE);
		dm.findViewById(R.id.button_x10).performClick();
		for (int i = 0; i < 200; i++)
			dm.findViewById(R.id.button_right_volume).performClick();
		assertEquals(lot, text(dm, R.id.volume_text));

		// asking for a price again while the first request is still out: the screen says so and sends nothing
		dm.findViewById(R.id.deal_query_price_button).performClick();
		// The first request shows the wait dialog; pressing again while it is still out gives the
		// already-active message. The stub counts just one query, and the price field keeps its
		// request label.
		assertEquals(str(R.string.wait_dealer), dialogText());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump(200);
		dm.findViewById(R.id.deal_query_price_button).performClick();
		assertEquals(str(R.string.m_order_query_quotes_present_active), dialogText());
		host.pump(1500);
		assertEquals(1, host.server.orders.queryCount);
		assertEquals(str(R.string.l_deal_query_price), text(dm, R.id.deal_price_value));
	}

	@Test
	public void orderSettingsGoIntoTheOrdersSent() throws Exception {
		DealContainer dc = t.deals();
		DealMarket dm = (DealMarket) t.dealScreen();
		dc.findViewById(R.id.deal_button_settings).performClick();
		DealSettings ds = host.waitFor(DealSettings.class, 10000);
		host.screenshot("deal-settings-market");
		((CheckBox) ds.findViewById(R.id.deal_settings_order_open_only)).setChecked(true);
		((CheckBox) ds.findViewById(R.id.deal_settings_stop_limit_trailing)).setChecked(true);
		((CheckBox) ds.findViewById(R.id.deal_settings_stop_limit_active)).setChecked(false);
		type(ds, R.id.deal_settings_stop_limit_activation_price, TradeSteps.price(bid() + 0.01));
		ds.findViewById(R.id.deal_settings_ok).performClick();
		host.waitFor(MainTabBar.class, 10000);
		// With trailing on, the stop field shows the trailing distance 20 instead of a price. The
		// booked position carries trailing, stop 20, inactive, and the activation price.
		assertEquals("20", text(dm, R.id.deal_stop));
		dm.findViewById(R.id.deal_buy_button).performClick();
		t.dialogStarting("Bought");
		Orders.Position p = t.book().positions.get(0);
		assertTrue(p.trailing);
		assertEquals(20, p.stop, 0);
		assertFalse(p.active);
		// The 0.0011 tolerance allows for the bid moving between the typed value and this second
		// bid() call.
		assertEquals(Double.parseDouble(TradeSteps.price(bid() + 0.01)), p.activation, 0.0011);
		assertEquals(3, t.history().get(0).typeId);
		t.press(AlertDialog.BUTTON_POSITIVE);
		// trailing set again, then another instrument: its order starts from cleared settings, without the trailing distance as a stop price
		dc.findViewById(R.id.deal_button_settings).performClick();
		ds = host.waitFor(DealSettings.class, 10000);
		((CheckBox) ds.findViewById(R.id.deal_settings_stop_limit_trailing)).setChecked(true);
		ds.findViewById(R.id.deal_settings_ok).performClick();
		host.waitFor(MainTabBar.class, 10000);
		dm.findViewById(R.id.deal_instrument_combo).performClick();
		// The instrument combo opens a popup window; its list is found through the app's latest
		// popup, and the item at position 1 is clicked.
		ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_list_view);
		list.performItemClick(list, 1, 1);
		// The new instrument's order can be placed only once its sell price has arrived.
		t.until(() -> !text(dm, R.id.deal_sell_value).isEmpty(), 10000);
		dm.findViewById(R.id.deal_buy_button).performClick();
		t.dialogStarting("Bought");
		assertFalse(t.book().positions.get(1).trailing);
		assertEquals(0, t.book().positions.get(1).stop, 0);
		t.press(AlertDialog.BUTTON_POSITIVE);

		dc.findViewById(R.id.deal_button_delayed).performClick();
		host.pump(300);
		DealDelayed dd = (DealDelayed) t.dealScreen();
		dc.findViewById(R.id.deal_button_settings).performClick();
		ds = host.waitFor(DealSettings.class, 10000);
		host.screenshot("deal-settings-pending");
		((CheckBox) ds.findViewById(R.id.deal_settings_order_is_valid_period)).setChecked(true);
		// A valid period and group 7 are set for the pending sell, placed 0.0040 above the bid.
		// The stub books the group, and an expiry 2 units after its create time within 0.01.
		type(ds, R.id.deal_settings_order_group_number, "7");
		ds.findViewById(R.id.deal_settings_ok).performClick();
		host.waitFor(MainTabBar.class, 10000);
		type(dd, R.id.deal_edit_order_price, TradeSteps.price(bid() + 0.0040));
		dd.findViewById(R.id.deal_sell_button).performClick();
		t.dialogStarting("Pending order placed: sell");
		Orders.Pending o = t.book().orders.get(0);
		assertEquals(7, o.group);
		assertEquals(o.createTime + 2, o.expiry, 0.01);
		t.press(AlertDialog.BUTTON_POSITIVE);
		dc.findViewById(R.id.deal_button_market).performClick();
		host.pump(300);
		// The market button swaps the deal container's screen back to DealMarket after the 300 ms
		// pump.
		assertTrue(t.dealScreen() instanceof DealMarket);
	}

	@Test
	public void aRequoteIsConfirmedWithinItsTimeOrRunsOut() throws Exception {
		t.deals();
		DealMarket dm = (DealMarket) t.dealScreen();
		// the market runs away before the client's next quote: the dealer offers the new price
		t.setBid(t.quote(1), t.quote(1).bid + 40);
		dm.findViewById(R.id.deal_buy_button).performClick();
		DealNewPrice np = host.waitFor(DealNewPrice.class, 10000);
		String offered = text(np, R.id.deal_new_price_price_text);
		host.pump(1200);
		// After 1.2 s the countdown text must already be below 10; accepting then books exactly
		// the offered price.
		assertTrue(Integer.parseInt(text(np, R.id.deal_new_price_time_text)) < 10);
		host.screenshot("deal-new-price");
		np.findViewById(R.id.deal_new_price_button_accept).performClick();
		String done = t.dialogStarting("Bought");
		Orders.Position p = t.book().positions.get(0);
		assertEquals(offered, TradeSteps.price(p.openPrice));
		assertTrue(done.endsWith(offered + "."));
		t.press(AlertDialog.BUTTON_POSITIVE);

		t.setBid(t.quote(1), t.quote(1).bid - 40);
		dm.findViewById(R.id.deal_sell_button).performClick();
		np = host.waitFor(DealNewPrice.class, 10000);
		DealNewPrice late = np;
		// Left alone, the second offer hides its accept button when time runs out, which can take
		// up to 20 s. Cancelling then returns to the tabs with no second position booked.
		t.until(() -> late.findViewById(R.id.deal_new_price_button_accept).getVisibility() == View.GONE, 20000);
		assertEquals(str(R.string.m_order_query_quotes_time_out), text(np, R.id.deal_new_price_time_label2));
		np.findViewById(R.id.deal_new_price_button_cancel).performClick();
		host.waitFor(MainTabBar.class, 10000);
		host.pump(500);
		assertEquals(1, t.book().positions.size());
	}

	@Test
	public void aQuotedPriceIsConfirmedWithinTheWindow() throws Exception {
		t.deals();
		DealMarket dm = (DealMarket) t.dealScreen();
		dm.findViewById(R.id.deal_query_price_button).performClick();
		// The query button turns INVISIBLE once a quoted price is held; the buy value shown at
		// that moment is the price that must be booked.
		t.until(() -> dm.findViewById(R.id.deal_query_price_button).getVisibility() == View.INVISIBLE, 10000);
		String buy = text(dm, R.id.deal_buy_value);
		host.pump(1100);
		// The expected text is the time-left string formatted with 5, with "5" replaced by the
		// regex [1-4]. One 1.1 s pump must have taken the count to between 1 and 4.
		assertTrue(text(dm, R.id.deal_price_value).matches(str(R.string.m_order_query_quotes_time_left, 5).replace("5", "[1-4]")));
		host.screenshot("deal-quoted-price");
		// The feed moves 3 steps after the quote, yet the buy is filled at the quoted price within
		// the window and is recorded with type 4.
		t.setBid(t.quote(1), t.quote(1).bid + 3);
		dm.findViewById(R.id.deal_buy_button).performClick();
		t.dialogStarting("Bought");
		assertEquals(buy, TradeSteps.price(t.book().positions.get(0).openPrice));
		assertEquals(4, t.history().get(0).typeId);
	}

	@Test
	public void aPendingOrderStandsUntilTheFeedFillsIt() throws Exception {
		// The positions tab is opened first so its activity exists and can be watched when the
		// order fills.
		OpenPositionsTable positions = (OpenPositionsTable) t.tab(OpenPositionsTable.class);
		DealContainer dc = t.deals();
		dc.findViewById(R.id.deal_button_delayed).performClick();
		host.pump(300);
		DealDelayed dd = (DealDelayed) t.dealScreen();
		double at = bid() - 0.0030;
		type(dd, R.id.deal_edit_order_price, TradeSteps.price(at));
		type(dd, R.id.deal_stop, TradeSteps.price(at - 0.0050));
		type(dd, R.id.deal_limit, TradeSteps.price(at + 0.0050));
		host.screenshot("deal-pending");
		dd.findViewById(R.id.deal_buy_button).performClick();
		// The confirmation equals the formatted m_delayed_deal_done string with "buy", 1000000,
		// "EUR for USD", the typed price and an empty last argument.
		assertEquals(str(R.string.m_delayed_deal_done, "buy", "1000000", "EUR for USD", TradeSteps.price(at), ""), t.dialogStarting("Pending order placed"));
		Orders.Pending o = t.book().orders.get(0);
		assertTrue(o.buy);
		assertEquals(at - 0.0050, o.stop, 1e-9);
		t.press(AlertDialog.BUTTON_POSITIVE);

		t.tab(OpenPositionsTable.class);
		assertEquals(0, positions.rows_op.size());
		PriceFeed.Quote q = t.quote(1);
		// Puts the bid spread+5 steps below the order price in steps of pips. With at / pips
		// rounding to N and spread S, the bid becomes N−S−5, so bid plus spread sits 5 steps under
		// the order price.
		t.setBid(q, (int) Math.round(at / q.instrument.pips) - q.spread - 5);
		t.until(() -> positions.rows_op.size() == 1, 10000);
		assertTrue(t.book().orders.isEmpty());
		// The filled order leaves the pending book, and its position shows the GTC opened-by
		// reason and the pending order's stop.
		assertEquals(str(R.string.l_open_position_description_reason_gtc), TradeSteps.text(positions.rows_op.get(0), R.id.open_position_openedby));
		assertEquals(TradeSteps.price(at - 0.0050), TradeSteps.text(positions.rows_op.get(0), R.id.open_position_stop));
	}

	@Test
	public void aTapOnAQuoteOpensTheDealForItsInstrument() throws Exception {
		QuotesTable quotes = (QuotesTable) t.tab(QuotesTable.class);
		View[] gbp = new View[1];
		// The one-element array lets the lambda store the button it finds, and the search is
		// repeated until the quotes table has built instrument 2's row.
		t.until(() -> (gbp[0] = quoteButton(quotes.getWindow().getDecorView(), 2)) != null, 10000);
		gbp[0].performClick();
		// The quote tap is followed by a dialog, which is answered with its positive button; the
		// deal screen then opens for GBP/USD.
		t.press(AlertDialog.BUTTON_POSITIVE);
		host.pump(300);
		t.until(() -> t.dealScreenOrNull() != null && !text(t.dealScreenOrNull(), R.id.deal_sell_value).isEmpty(), 10000);
		t.dealScreen().findViewById(R.id.deal_buy_button).performClick();
		t.dialogStarting("Bought " + Utils.getStringFromIntWithSeparate(1000000) + " GBP for USD");
		assertEquals(2, t.book().positions.get(0).instrument);
	}

	/**
	 * Depth-first search, checking each view before its children and returning the first one whose
	 * click listener is a DealAndChartsTraveler for the instrument id. Gives null if none matches.
	 */
	static View quoteButton(View v, int instrument) {
		View.OnClickListener l = org.robolectric.Shadows.shadowOf(v).getOnClickListener();
		if (l instanceof QuotesTable.DealAndChartsTraveler && ((QuotesTable.DealAndChartsTraveler) l).curQuote.getInstrument().getInstrumentID() == instrument)
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = quoteButton(((android.view.ViewGroup) v).getChildAt(i), instrument);
				if (found != null)
					return found;
			}
		return null;
	}
}
