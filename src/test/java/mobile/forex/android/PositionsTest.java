/*
 * Drives open positions and pending orders end to end through TradeSteps against the host's
 * server: seeded entries appear in the tables, profit follows the feed, and positions and orders
 * can be closed, changed and deleted. Stops hit on the server close positions, including a
 * trailing stop. setUp starts the host and the step helper and takes the feed quote of instrument
 * 1. Each test seeds its positions or orders on the server before t.login, so the lists open with
 * them already present. Prices are built from bid() plus offsets in price units, while the feed is
 * moved in whole points.
 */
package mobile.forex.android;

import static mobile.forex.android.TradeSteps.dialogText;
import static mobile.forex.android.TradeSteps.str;
import static mobile.forex.android.TradeSteps.text;
import static mobile.forex.android.TradeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.Ledger;
import stubs.Orders;
import stubs.PriceFeed;

/** Open positions and pending orders: the lists, details, closing and changing them, as a person does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionsTest {
	AppHost host;
	TradeSteps t;
	/**
	 * The live feed quote for instrument 1; tests move it with t.setBid or hold it with hold.
	 */
	PriceFeed.Quote q;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		t = new TradeSteps(host);
		q = t.quote(1);
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	double bid() {
		// q.bid is a whole number of points; PriceFeed.price scales it by the instrument's pips
		// into a price.
		return PriceFeed.price(q.bid, q.instrument.pips);
	}

	Orders.Position seedPosition(double offset) {
		// Seeds on the demo account for instrument 1, with true as a buy (closing it sells). The
		// open price is the bid plus offset, so a negative offset gives a buy opened below the
		// market.
		return host.server.orders.seedPosition(host.server.data.accounts.get("demo"), 1, true, 10, bid() + offset);
	}

	Orders.Pending seedOrder(double offset) {
		return host.server.orders.seedOrder(host.server.data.accounts.get("demo"), 1, true, 10, bid() + offset);
	}

	OpenPositionsTable positions(int rows) throws Exception {
		OpenPositionsTable table = (OpenPositionsTable) t.tab(OpenPositionsTable.class);
		// Waits until the table holds exactly that many rows, then returns it.
		t.until(() -> table.rows_op.size() == rows, 10000);
		return table;
	}

	OpenOrdersTable orders(int rows) throws Exception {
		// Pending orders are reached from the More menu, not from a tab of their own.
		t.tab(ExtendedMenu.class).findViewById(R.id.mMenuOpenOrder).performClick();
		OpenOrdersTable table = host.waitFor(OpenOrdersTable.class, 10000);
		t.until(() -> table.rows_oo.size() == rows, 10000);
		return table;
	}

	View row(OpenPositionsTable table, Orders.Position p) {
		// Finds the row whose number cell shows the id; gives null once the row is gone, which the
		// stop test asserts.
		return TradeSteps.row(table.rows_op, R.id.open_position_number, p.id);
	}

	/** Types the stop on the position's change screen, trailing or not, and confirms the server's answer. */
	void setStop(OpenPositionsTable table, Orders.Position p, String stop, boolean trailing) throws Exception {
		row(table, p).findViewById(R.id.open_position_cell2).performClick();
		ChangeMarketOrderSettings change = host.waitFor(ChangeMarketOrderSettings.class, 10000);
		type(change, R.id.change_market_order_stop, stop);
		((CheckBox) change.findViewById(R.id.change_market_order_stop_limit_trailing)).setChecked(trailing);
		change.findViewById(R.id.change_market_order_ok).performClick();
		// Waits for the server's answer dialog and accepts it; the change screen then returns to
		// the tab bar.
		t.dialogStarting("The stop");
		t.press(AlertDialog.BUTTON_POSITIVE);
		host.waitFor(MainTabBar.class, 10000);
	}

	/** Holds the feed's bid still at the given points. */
	void hold(int bid) {
		// Locks the feed object while writing, so the three fields change together for anything
		// that reads them under the same lock; bid, min and max are all set to the one value.
		synchronized (host.server.feed) {
			q.bid = q.min = q.max = bid;
		}
	}

	@Test
	public void openPositionsShowLiveProfitAndOpenTheirDetails() throws Exception {
		Orders.Position p = seedPosition(-0.0020);
		t.login();
		OpenPositionsTable table = positions(1);
		View row = row(table, p);
		// The money cell stays empty until the first quote arrives, so the value read before the
		// move is a real one.
		t.until(() -> !text(row, R.id.open_position_money).isEmpty(), 10000);
		String before = text(row, R.id.open_position_money);
		assertEquals("EUR/USD", text(row, R.id.open_position_instrument_name));
		host.screenshot("open-positions");
		// Raising the bid by 30 points must change the profit shown; spaces are removed before
		// parsing because the number is shown in groups.
		t.setBid(q, q.bid + 30);
		t.until(() -> !text(row, R.id.open_position_money).equals(before), 10000);
		double shown = Double.parseDouble(text(row, R.id.open_position_money).replace(" ", ""));
		// The allowed difference is 250 because the feed keeps moving between the screen update
		// and this check.
		assertEquals(host.server.orders.profit(p, bid()), shown, 250);

		row.findViewById(R.id.open_position_cell1).performClick();
		OpenPositionDetails details = host.waitFor(OpenPositionDetails.class, 10000);
		assertEquals("" + p.id, text(details, R.id.open_position_details_positionno));
		assertEquals(TradeSteps.price(p.openPrice), text(details, R.id.open_position_details_open));
		host.screenshot("open-position-details");
	}

	@Test
	public void positionsCloseFromTheTableAndFromTheirDetails() throws Exception {
		Orders.Position a = seedPosition(-0.0020), b = seedPosition(0.0010);
		t.login();
		OpenPositionsTable table = positions(2);
		row(table, a).findViewById(R.id.open_position_cell3).performClick();
		// Closing a buy asks about a sell, naming the position's id.
		assertTrue(dialogText().startsWith("Close position " + a.id + ": sell"));
		t.press(AlertDialog.BUTTON_POSITIVE);
		// A second dialog reports the sale; it is accepted only after the ledger checks below.
		t.dialogStarting("Sold");
		t.until(() -> table.rows_op.size() == 1, 10000);
		Ledger.Closed closed = t.closed().get(0);
		assertEquals(a.id, closed.positionId);
		// The profit is recomputed from the server's own close price, and a close from the screen
		// carries the reason Asking.
		assertEquals(host.server.orders.profit(a, closed.closePrice), closed.profit, 0.001);
		assertEquals("Asking", closed.reason);
		t.press(AlertDialog.BUTTON_POSITIVE);

		row(table, b).findViewById(R.id.open_position_cell1).performClick();
		OpenPositionDetails details = host.waitFor(OpenPositionDetails.class, 10000);
		// Closing from the details screen also shows a question first and then the Sold report.
		details.findViewById(R.id.open_position_details_current_button).performClick();
		t.press(AlertDialog.BUTTON_POSITIVE);
		t.dialogStarting("Sold");
		t.press(AlertDialog.BUTTON_POSITIVE);
		host.waitFor(MainTabBar.class, 10000);
		t.until(() -> table.rows_op.isEmpty(), 10000);
		assertEquals(2, t.closed().size());
		assertTrue(t.book().positions.isEmpty());
	}

	@Test
	public void stopAndLimitChangeOrAreRefusedWithTheMessage() throws Exception {
		Orders.Position p = seedPosition(0);
		t.login();
		OpenPositionsTable table = positions(1);
		row(table, p).findViewById(R.id.open_position_cell2).performClick();
		ChangeMarketOrderSettings change = host.waitFor(ChangeMarketOrderSettings.class, 10000);
		// a stop above a bought position's market is on the wrong side: the server says it is too near
		type(change, R.id.change_market_order_stop, TradeSteps.price(bid() + 0.0050));
		change.findViewById(R.id.change_market_order_ok).performClick();
		assertEquals(str(R.string.m_change_market_sl_order_answer_nearmarket), t.dialogStarting("The stop"));
		// The refused stop left the position's stop at 0.
		assertEquals(0, p.stop, 0);
		t.press(AlertDialog.BUTTON_POSITIVE);

		// A stop below and a limit above the bid are on the right sides for a buy.
		double stop = bid() - 0.0050, limit = bid() + 0.0050;
		type(change, R.id.change_market_order_stop, TradeSteps.price(stop));
		type(change, R.id.change_market_order_limit, TradeSteps.price(limit));
		host.screenshot("change-stop-limit");
		change.findViewById(R.id.change_market_order_ok).performClick();
		assertEquals(str(R.string.m_change_market_sl_order_answer_success), t.dialogStarting("The stop"));
		t.press(AlertDialog.BUTTON_POSITIVE);
		host.waitFor(MainTabBar.class, 10000);
		assertEquals(stop, p.stop, 1e-9);
		// The table fills the new limit in only after it refreshes, so this waits.
		t.until(() -> text(row(table, p), R.id.open_position_limit).equals(TradeSteps.price(limit)), 10000);
		assertEquals(TradeSteps.price(stop), text(row(table, p), R.id.open_position_stop));

		// from the details too; a position that is gone meanwhile is refused
		row(table, p).findViewById(R.id.open_position_cell1).performClick();
		host.waitFor(OpenPositionDetails.class, 10000).findViewById(R.id.open_position_details_stop_button).performClick();
		change = host.waitFor(ChangeMarketOrderSettings.class, 10000);
		assertEquals(TradeSteps.price(stop), text(change, R.id.change_market_order_stop));
		// Clearing the server's book removes the position behind the open change screen, and the
		// change is answered with the market-close message.
		t.book().positions.clear();
		change.findViewById(R.id.change_market_order_ok).performClick();
		assertEquals(str(R.string.m_order_answer_market_close), t.dialogStarting("The market"));
	}

	@Test
	public void pendingOrdersListShowsDetailsAndChanges() throws Exception {
		Orders.Pending o = seedOrder(-0.0030);
		t.login();
		OpenOrdersTable table = orders(1);
		View row = table.rows_oo.get(0);
		assertEquals("" + o.id, text(row, R.id.open_order_number));
		assertEquals(TradeSteps.price(o.price), text(row, R.id.open_order_open_price));
		// The current price cell reads zero until a quote arrives.
		t.until(() -> !text(row, R.id.open_order_current_price).equals(TradeSteps.price(0)), 10000);
		host.screenshot("open-orders");
		row.findViewById(R.id.open_order_cell1).performClick();
		OpenOrderDetails details = host.waitFor(OpenOrderDetails.class, 10000);
		assertEquals(TradeSteps.price(o.price), text(details, R.id.open_order_details_open));
		host.screenshot("open-order-details");

		details.findViewById(R.id.open_order_details_open).performClick();
		ChangeDelayOrderSettings change = host.waitFor(ChangeDelayOrderSettings.class, 10000);
		// The new open price is 0.0040 below the bid, and the stop is 0.0050 below that.
		double at = bid() - 0.0040, stop = at - 0.0050;
		type(change, R.id.change_delay_order_openprice, TradeSteps.price(at));
		type(change, R.id.change_delay_order_stop, TradeSteps.price(stop));
		host.screenshot("change-pending-order");
		change.findViewById(R.id.change_delay_order_ok).performClick();
		assertEquals(str(R.string.m_change_delay_order_answer_success), t.dialogStarting("The order"));
		t.press(AlertDialog.BUTTON_POSITIVE);
		host.waitFor(OpenOrderDetails.class, 10000);
		assertEquals(at, o.price, 1e-9);
		assertEquals(stop, o.stop, 1e-9);
		t.until(() -> text(details, R.id.open_order_details_open).equals(TradeSteps.price(at)), 10000);
		// Here the cancel button only leads back to the table, whose first row must now show the
		// changed price and stop.
		details.findViewById(R.id.open_order_cancel_button).performClick();
		host.waitFor(OpenOrdersTable.class, 10000);
		assertEquals(TradeSteps.price(at), text(table.rows_oo.get(0), R.id.open_order_open_price));
		assertEquals(TradeSteps.price(stop), text(table.rows_oo.get(0), R.id.open_order_stop));

		// a price at the market is refused
		table.rows_oo.get(0).findViewById(R.id.open_order_cell2).performClick();
		change = host.waitFor(ChangeDelayOrderSettings.class, 10000);
		// The bid plus the spread in points is the current ask, a price right at the market.
		type(change, R.id.change_delay_order_openprice, TradeSteps.price(bid() + q.spread * q.instrument.pips));
		change.findViewById(R.id.change_delay_order_ok).performClick();
		assertEquals(str(R.string.m_change_delay_order_answer_nearmarket), t.dialogStarting("The price"));
		// The refused change left the order's price where the earlier change put it.
		assertEquals(at, o.price, 1e-9);
	}

	@Test
	public void pendingOrdersAreDeletedAfterConfirmationUnlessGone() throws Exception {
		Orders.Pending a = seedOrder(-0.0030), b = seedOrder(-0.0060);
		t.login();
		OpenOrdersTable table = orders(2);
		TradeSteps.row(table.rows_oo, R.id.open_order_number, a.id).findViewById(R.id.open_order_cell3).performClick();
		assertTrue(dialogText().startsWith("Delete order " + a.id));
		t.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(str(R.string.m_order_answer_success_canceled), t.dialogStarting("The order"));
		t.until(() -> table.rows_oo.size() == 1, 10000);
		assertEquals(1, t.book().orders.size());
		t.press(AlertDialog.BUTTON_POSITIVE);

		// the feed fills the other one while the question is open
		table.rows_oo.get(0).findViewById(R.id.open_order_cell3).performClick();
		// The order's price is turned into points, and the spread and 5 more points are
		// subtracted. For example, with pips 0.0001, a price of 1.0940 is 10940 points; with a
		// spread of 2 the bid becomes 10933 and the ask 10935, below the buy order, so the feed
		// fills it.
		t.setBid(q, (int) Math.round(b.price / q.instrument.pips) - q.spread - 5);
		t.until(() -> table.rows_oo.isEmpty(), 10000);
		t.press(AlertDialog.BUTTON_POSITIVE);
		// The deletion is confirmed after the order has already become a position, so the server
		// answers Unknown.
		assertEquals(str(R.string.m_order_answer_unknown), t.dialogStarting("Unknown"));
		assertEquals(1, t.book().positions.size());
	}

	@Test
	public void aStopHitElsewhereReachesTheOpenScreens() throws Exception {
		Orders.Position p = seedPosition(0);
		t.login();
		OpenPositionsTable table = positions(1);
		double stop = bid() - 0.0020;
		setStop(table, p, TradeSteps.price(stop), false);
		row(table, p).findViewById(R.id.open_position_cell1).performClick();
		host.waitFor(OpenPositionDetails.class, 10000);

		// Putting the bid 5 points under the stop's points triggers it on the server.
		t.setBid(q, (int) Math.round(stop / q.instrument.pips) - 5);
		// When the position closes, the details screen gives way to the tab bar.
		host.waitFor(MainTabBar.class, 10000);
		t.until(() -> table.rows_op.isEmpty(), 10000);
		assertEquals("Stop", t.closed().get(0).reason);
		assertNull(row(table, p));
		assertNotEquals(0, t.closed().get(0).profit, 0);
	}

	@Test
	public void aTrailingStopShowsTheLevelTheServerClosesAt() throws Exception {
		Orders.Position p = seedPosition(0);
		t.login();
		OpenPositionsTable table = positions(1);
		// Freezing the bid keeps the trailing stop's peak fixed, so the expected level can be
		// computed.
		int frozen = q.bid;
		hold(frozen);
		// With trailing on, 20 is a distance in points, not a price.
		setStop(table, p, "20", true);
		// The expected level is the frozen bid less 20 points; the row shows it with a leading T.
		String level = TradeSteps.price(PriceFeed.price(frozen - 20, q.instrument.pips));
		t.until(() -> text(row(table, p), R.id.open_position_stop).equals("T" + level), 10000);
		assertEquals(level, TradeSteps.price(p.peak));

		// the bid falls to that level: the server closes there with reason Stop
		hold(frozen - 20);
		t.until(() -> table.rows_op.isEmpty(), 10000);
		assertEquals("Stop", t.closed().get(0).reason);
		assertEquals(level, TradeSteps.price(t.closed().get(0).closePrice));
	}
}
