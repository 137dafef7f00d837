/*
 * Drives the app under Robolectric against the test server in AppHost to check price and trade
 * signals, logging in as demo before each test and stopping the host after it. openSignals reaches
 * the Signals screen through the extended menu, and the price test then uses addSignal, rows and
 * setBid to create signals, count their table rows and move the server feed's bid until they fire.
 * The trade tests seed positions or orders straight into the server's order book and switch on
 * TradeSignal checkboxes. They then pump the host until Manager's static monitoring fields, or an
 * alert dialog, show the expected state.
 */
package mobile.forex.android;

import static mobile.forex.android.RegistrationTest.ok;
import static mobile.forex.android.RegistrationTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.manage.Manager;
import stubs.Orders;
import stubs.PriceFeed;
import stubs.StubData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignalsTest {
	AppHost host;
	MainTabBar tabs;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		tabs = host.login("demo", "demo123");
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * The 200 ms pump lets the ExtendedMenu activity become the current tab before it is cast and
	 * clicked; the method then waits up to 5 s for Signals.
	 */
	Signals openSignals() throws Exception {
		MainTabBar.gotoTab(ExtendedMenu.class);
		host.pump(200);
		((ExtendedMenu) tabs.getLocalActivityManager().getCurrentActivity()).findViewById(R.id.mMenuSignals).performClick();
		return host.waitFor(Signals.class, 5000);
	}

	/** Adds an "ask rises to" signal at price on the instrument that PriceSignal offers first; returns that instrument. */
	InstrumentData addSignal(Signals signals, String price) throws Exception {
		signals.findViewById(R.id.price_signal_add_button).performClick();
		PriceSignal ps = host.waitFor(PriceSignal.class, 5000);
		EditText edit = (EditText) ps.findViewById(R.id.price_signal_price_edit);
		// PriceSignal fills the price field later, so this pumps for up to 10 s until the field
		// has text, and the assertion fails if it never does.
		for (long end = System.currentTimeMillis() + 10000; edit.getText().length() == 0 && System.currentTimeMillis() < end;)
			host.pump(50);
		assertTrue("the current bid fills the price", edit.getText().length() > 0);
		InstrumentData instrument = ps.getNeedInstruments().iterator().next();
		edit.setText(price);
		ps.findViewById(R.id.price_signal_ok_button).performClick();
		host.waitFor(Signals.class, 5000);
		return instrument;
	}

	int rows(Signals s) {
		// baseRows is the table's child count before any signal was added, so it must be set
		// before the first call.
		return ((TableLayout) s.findViewById(R.id.signalsTableLayout1)).getChildCount() - baseRows;
	}

	int baseRows;

	/**
	 * The bid is in points; min and max are widened to at least 100 points around it, e.g. bid
	 * 50010 with max 49500 makes max 50110; the writes happen under the feed's lock so the feed's
	 * next step does not overwrite them.
	 */
	void setBid(int instrument, int bid) {
		PriceFeed.Quote q = host.server.feed.quote(instrument);
		synchronized (host.server.feed) {
			q.min = Math.min(q.min, bid - 100);
			q.max = Math.max(q.max, bid + 100);
			q.bid = bid;
		}
	}

	@Test
	public void priceSignalsListDeleteAndFireInFrontAndBehind() throws Exception {
		Signals signals = openSignals();
		// Counts the rows already present so that rows() sees only the added signals.
		baseRows = ((TableLayout) signals.findViewById(R.id.signalsTableLayout1)).getChildCount();
		InstrumentData eur = addSignal(signals, "5");
		addSignal(signals, "6");
		assertEquals(2, rows(signals));
		host.screenshot("signals");
		// they persist when the screen closes and opens again
		signals.findViewById(R.id.button_signals_back).performClick();
		host.pump(300);
		signals = openSignals();
		assertEquals(2, rows(signals));
		// delete the second one
		TableLayout table = (TableLayout) signals.findViewById(R.id.signalsTableLayout1);
		table.getChildAt(table.getChildCount() - 1).findViewById(R.id.priceSignalDeleteButton).performClick();
		assertEquals(1, rows(signals));
		// the ask reaches 5: the dialog is in front and the signal is gone
		int pips = (int) Math.round(1 / eur.getPips());
		setBid(eur.getInstrumentID(), 5 * pips + 10);
		// The expected text comes from the app's own format string, filled with the instrument
		// name and 5.0 in its quote digits; ok() presses the dialog's button.
		ok(waitDialog(host, String.format(signals.getString(R.string.price_signal_exec_above), eur.getQuotationName(), eur.getStringQuotesValue(5.0)), 10000));
		host.pump(300);
		assertEquals(0, rows(signals));
		// behind: nothing is in front, so the alert is a notification with the sound
		setBid(eur.getInstrumentID(), 4 * pips);
		addSignal(signals, "5");
		// Pausing the topmost activity leaves none in front, so the alert must arrive as a
		// notification.
		host.stack.get(host.stack.size() - 1).controller.pause();
		setBid(eur.getInstrumentID(), 5 * pips + 10);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (long end = System.currentTimeMillis() + 10000; shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end;)
			host.pump(50);
		// get(0) throws if no notification arrived within the 10 s wait.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertNotNull(n.sound);
		assertEquals(signals.getString(R.string.m_price_signals_exec), n.tickerText.toString());
	}

	@Test
	public void tradeSignalAlertsWhenAPendingOrderOpensAPosition() throws Exception {
		Orders.Book book = host.server.orders.book(host.server.data.accounts.get("demo"));
		Orders.Position held = new Orders.Position();
		held.id = 100;
		held.instrument = 1;
		held.buy = true;
		held.lots = 1;
		held.openPrice = 1.08;
		held.openTime = PriceFeed.ole(System.currentTimeMillis());
		synchronized (book) {
			book.positions.add(held);
		}
		openSignals().findViewById(R.id.signal_button_trade_inpricemode).performClick();
		TradeSignal ts = host.waitFor(TradeSignal.class, 5000);
		android.widget.CheckBox open = (android.widget.CheckBox) ts.findViewById(R.id.trade_signals_by_open_position_order);
		open.performClick();
		// Index 0 of TradeSignal's static flag array turns on with the open-position checkbox.
		assertTrue(TradeSignal.trade_signal[0]);
		assertTrue(ts.findViewById(R.id.trade_signals_by_open_position_goto).isEnabled());
		// the switch asks for the open positions, whose newest one is where watching starts
		for (long end = System.currentTimeMillis() + 10000; Manager.signal_max_num_open_pos != 100 && System.currentTimeMillis() < end;)
			host.pump(50);
		assertEquals(100, Manager.signal_max_num_open_pos);
		// the stop switch asks the server's time, from which closed positions are watched
		ts.findViewById(R.id.trade_signals_by_close_position_by_stop).performClick();
		for (long end = System.currentTimeMillis() + 10000; Manager.dateStartMonitorClosePos == 0 && System.currentTimeMillis() < end;)
			host.pump(50);
		// OLE dates count days, so 10/86400 allows 10 seconds of difference.
		assertEquals(PriceFeed.ole(System.currentTimeMillis()), Manager.dateStartMonitorClosePos, 10 / 86400.0);
		host.screenshot("trade_signals");
		// a buy limit above the market: the stub fills it on the feed's next tick
		Orders.Pending limit = new Orders.Pending();
		limit.id = 101;
		limit.instrument = 1;
		limit.buy = true;
		limit.lots = 1;
		limit.price = 2.0;
		limit.type = 20;
		limit.createTime = PriceFeed.ole(System.currentTimeMillis());
		synchronized (book) {
			book.orders.add(limit);
		}
		ok(waitDialog(host, ts.getString(R.string.price_signal_open_by_order), 10000));
		// A newest position with reason "GTC" shows that it came from filling the pending order.
		assertEquals("GTC", book.positions.get(book.positions.size() - 1).reason);
	}

	@Test
	public void tradeSignalAlertsWhenTheStubClosesAPositionAtItsStop() throws Exception {
		PriceFeed.Quote q = host.server.feed.quote(1);
		double bid = PriceFeed.price(q.bid, q.instrument.pips);
		Orders.Position p = host.server.orders.seedPosition(host.server.data.accounts.get("demo"), 1, true, 1, bid);
		openSignals().findViewById(R.id.signal_button_trade_inpricemode).performClick();
		TradeSignal ts = host.waitFor(TradeSignal.class, 5000);
		android.widget.CheckBox stop = (android.widget.CheckBox) ts.findViewById(R.id.trade_signals_by_close_position_by_stop);
		// A click toggles the box, so it is clicked only when it is still unchecked.
		if (!stop.isChecked())
			stop.performClick();
		assertTrue(TradeSignal.trade_signal[2]);
		// The server time must be in before the stop is hit, or no close would be watched.
		for (long end = System.currentTimeMillis() + 10000; Manager.dateStartMonitorClosePos == 0 && System.currentTimeMillis() < end;)
			host.pump(50);
		synchronized (host.server.orders) {
			p.stop = bid - 0.0020;
		}
		// The new bid is 5 points under the stop, e.g. stop 1.0780 with pips 0.0001 gives 10780 -
		// 5 = 10775; TradeSteps.setBid writes it under the feed's lock.
		new TradeSteps(host).setBid(q, (int) Math.round(p.stop / q.instrument.pips) - 5);
		android.app.AlertDialog alert = waitDialog(host, ts.getString(R.string.price_signal_close_by_stop), 10000);
		host.screenshot("signal-closed-by-stop");
		ok(alert);
		// The position's close must be booked in the ledger with the reason "Stop".
		assertEquals("Stop", host.server.ledger.closedIn(100001, p.openTime, Double.MAX_VALUE).get(0).reason);
	}
}
