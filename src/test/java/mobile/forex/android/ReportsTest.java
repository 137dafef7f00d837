/*
 * Exercises the report screens reached from the last tab's menu (closed positions, order history,
 * net positions per instrument and account state) and the deposit and withdrawal dialogs, all
 * against the stub server in AppHost. Each test logs in through open, which starts a host unless
 * one is already set, taps the last tab and a menu button, and waits for the screen. pickPeriod
 * and setDate drive DatesPicker and its calendar dialogs to change the period. Screens fill
 * asynchronously, so checks go through until, which pumps the host until a condition holds or 20
 * seconds pass. Some tests change the stub first (seeding positions, booking closed trades, moving
 * the bid) and then wait for the screen's next refresh.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;

import mobile.forex.android.data.UserInfo;
import stubs.Ledger;
import stubs.Orders;
import stubs.PriceFeed;

/** The reports (closed positions, order history, net positions, account state) for a period, deposits and withdrawals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {
	/**
	 * Null until open or a test starts a host. open reuses a host that is already set, so a test
	 * can seed the stub before opening a screen. tearDown stops it only when it is set.
	 */
	AppHost host;

	@After
	public void tearDown() throws Exception {
		if (host != null)
			host.stop();
	}

	@Test
	public void closedPositionsForAPeriodAndOneOfThem() throws Exception {
		// The default period holds one closed position, 1003, with a total of 360.00.
		ClosePositionsTable table = open("demo", "demo123", R.id.mMenuClosePos, ClosePositionsTable.class);
		ViewGroup rows = (ViewGroup) table.findViewById(R.id.closePositionsTableLayout1);
		until(() -> rows.getChildCount() == 1);
		assertEquals("1003", text(rows.getChildAt(0), R.id.close_position_number));
		assertEquals("360.00", text(table, R.id.closePositionsText0));

		// Moving the start to 15 days ago, with the end left at today, adds two rows and makes the
		// total 400.00. With 1002 at -240.00, the third row must carry 400 - 360 + 240 = 280.00.
		pickPeriod(table, R.id.closePositionsButton2, 15, -1);
		until(() -> rows.getChildCount() == 3);
		assertEquals("400.00", text(table, R.id.closePositionsText0));
		assertEquals("From " + day(15) + " to today", text(table, R.id.closePositionsTextView1));
		host.screenshot("closed-positions");
		// The middle row is position 1002; tapping its cell opens that position's details.
		rows.getChildAt(1).findViewById(R.id.close_position_cell1).performClick();
		ClosePositionDetails details = host.waitFor(ClosePositionDetails.class, 5000);
		host.screenshot("closed-position-details");
		assertEquals("1002", text(details, R.id.close_position_details_positionno));
		assertEquals("GBP/USD", text(details, R.id.close_position_details_instrument));
		assertEquals("Sell", text(details, R.id.close_position_details_side));
		assertEquals("-240.00", text(details, R.id.close_position_details_profit));
		assertEquals("1.20", text(details, R.id.close_position_details_overnight));
		assertEquals("Closed by stop loss", text(details, R.id.close_position_details_closedby));
		details.findViewById(R.id.close_position_cancel_button).performClick();
		host.waitFor(ClosePositionsTable.class, 5000);
	}

	@Test
	public void aPositionClosedAtItsStopByTheFeedShowsAmongTheClosedPositions() throws Exception {
		host = AppHost.start();
		TradeSteps t = new TradeSteps(host);
		PriceFeed.Quote q = t.quote(1);
		double bid = PriceFeed.price(q.bid, q.instrument.pips);
		Orders.Position p = host.server.orders.seedPosition(t.book().account, 1, true, 1, bid);
		// The stop is set while holding the orders object's monitor, the same object the rest of
		// the stub's order code can lock.
		synchronized (host.server.orders) {
			p.stop = bid - 0.0020;
		}
		ClosePositionsTable table = open("demo", "demo123", R.id.mMenuClosePos, ClosePositionsTable.class);
		ViewGroup rows = (ViewGroup) table.findViewById(R.id.closePositionsTableLayout1);
		until(() -> rows.getChildCount() == 1);
		// Converts the stop into pip units and sets the bid five pips under it, below the stop of
		// this buy position. For example, a stop of 1.0980 with 0.0001 pips gives 10980, so the
		// bid becomes 10975.
		t.setBid(q, (int) Math.round(p.stop / q.instrument.pips) - 5);
		until(() -> rows.getChildCount() == 2);
		host.screenshot("closed-at-stop");
		Ledger.Closed c = t.closed().get(0);
		assertEquals("Stop", c.reason);
		// Row order is not fixed, so the row whose number matches the seeded position is picked.
		View row = text(rows.getChildAt(0), R.id.close_position_number).equals("" + p.id) ? rows.getChildAt(0) : rows.getChildAt(1);
		assertEquals("" + p.id, text(row, R.id.close_position_number));
		assertTrue(allText(row).contains(String.format(java.util.Locale.US, "%.2f", c.profit)));
		// The period total is the earlier 360.00 plus this position's profit, formatted to two
		// decimals in US style.
		assertEquals(String.format(java.util.Locale.US, "%.2f", 360 + c.profit), text(table, R.id.closePositionsText0));
	}

	@Test
	public void orderHistoryForAPeriodAndOneOrder() throws Exception {
		HistoryOrdersTable table = open("demo", "demo123", R.id.mMenuHistoryOrders, HistoryOrdersTable.class);
		ViewGroup rows = (ViewGroup) table.findViewById(R.id.historyOrdersTableLayout1);
		// Today's history holds two orders; tapping the first row's cell opens a market order for
		// position 1003.
		until(() -> rows.getChildCount() == 2);
		host.screenshot("history-today");
		rows.getChildAt(0).findViewById(R.id.history_order_cell3).performClick();
		HistoryOrderDetails details = host.waitFor(HistoryOrderDetails.class, 5000);
		assertEquals("Market order", text(details, R.id.history_order_details_type));
		assertEquals("Executed", text(details, R.id.history_order_details_status));
		assertEquals("1003", text(details, R.id.history_order_details_positionnumber));
		assertEquals("EUR/USD", text(details, R.id.history_order_details_instrument));
		details.findViewById(R.id.history_order_cancel_button).performClick();
		host.waitFor(HistoryOrdersTable.class, 5000);

		// A period from two days ago to two days ago leaves a single XAU/USD order.
		pickPeriod(table, R.id.historyOrdersButton2, 2, 2);
		until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.history_order_instrument_name).equals("XAU/USD"));
		assertEquals("From " + day(2) + " to " + day(2), text(table, R.id.historyOrdersTextView1));
	}

	@Test
	public void netPositionsPerInstrumentForAPeriod() throws Exception {
		// an open position on the order side's book counts with the ones closed in the period
		host = AppHost.start();
		// Seeds an open buy on instrument 1 at 1.0, so the net table shows an instrument row plus
		// a total row.
		host.server.orders.seedPosition(host.server.data.accounts.get("demo"), 1, true, 1, 1.0);
		CommonPositionsTable table = open("demo", "demo123", R.id.mMenuCommonPos, CommonPositionsTable.class);
		ViewGroup rows = (ViewGroup) table.findViewById(R.id.commonPositionsTableLayout1);
		until(() -> rows.getChildCount() == 2);
		assertTrue(allText(rows.getChildAt(0)).matches("EUR/USD Volume .* Buy 100 000 1\\.0 [0-9.]+ [0-9.]+ 360\\.00 [0-9.]+ Sell"));
		assertTrue(allText(rows.getChildAt(1)).matches("Total [0-9.]+ 0\\.00"));

		// Widening the start to 10 days ago adds a GBP/USD row whose closed result is -240.00, and
		// the total row then ends in -240.00.
		pickPeriod(table, R.id.commonPositionButton2, 10, -1);
		until(() -> rows.getChildCount() == 3);
		host.screenshot("net-positions");
		assertTrue(allText(rows.getChildAt(0)).matches(".* Buy 100 000 .* 640\\.00 [0-9.]+ Sell"));
		assertTrue(allText(rows.getChildAt(1)).matches("GBP/USD .* Buy Sell 0 0\\.0 [0-9.]+ 0\\.00 -240\\.00 -240\\.00"));
		assertTrue(allText(rows.getChildAt(2)).matches("Total [0-9.]+ -240\\.00"));
	}

	@Test
	public void aStopOnlyOnTheSecondSideOfAnInstrumentShows() throws Exception {
		host = AppHost.start();
		host.server.orders.seedPosition(host.server.data.accounts.get("demo"), 1, true, 1, 1.0);
		// A sell at 1.2 with a stop at 1.25 joins a buy that has no stop; the row must still show
		// 1.25 for the sell side.
		host.server.orders.seedPosition(host.server.data.accounts.get("demo"), 1, false, 1, 1.2).stop = 1.25;
		CommonPositionsTable table = open("demo", "demo123", R.id.mMenuCommonPos, CommonPositionsTable.class);
		ViewGroup rows = (ViewGroup) table.findViewById(R.id.commonPositionsTableLayout1);
		until(() -> rows.getChildCount() == 2);
		assertTrue(allText(rows.getChildAt(0)).matches(".* Sell 100 000 1\\.2 [0-9.]+ 1\\.25 0\\.0 .*"));
	}

	@Test
	public void accountStateForAPeriodRefreshedWhileOpen() throws Exception {
		AccountState state = open("demo", "demo123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(state, R.id.account_acc_num).equals("100001"));
		// Balance and free margin follow from the rest: 11524.80 + 360.00 - 14.00 = 11870.80.
		assertEquals("11524.80", text(state, R.id.account_begin_balance));
		assertEquals("360.00", text(state, R.id.account_profit_closed));
		assertEquals("14.00", text(state, R.id.account_comission));
		assertEquals("11870.80", text(state, R.id.account_balance));
		assertEquals("11870.80", text(state, R.id.account_free_margin));

		// the order side books a position closed now: the next poll shows it
		Ledger.Closed c = new Ledger.Closed();
		// Opens and closes now, so the trade falls in the default period and the next poll picks
		// it up: closed profit 360 + 50 = 410.00, equity 11870.80 + 50 = 11920.80.
		c.positionId = 7001;
		c.instrumentId = 1;
		c.lots = 1;
		c.openTime = c.closeTime = PriceFeed.ole(System.currentTimeMillis());
		c.profit = 50;
		host.server.ledger.closed(100001, c);
		until(() -> text(state, R.id.account_profit_closed).equals("410.00"));
		assertEquals("11920.80", text(state, R.id.account_equity));

		// From 20 to 3 days ago the period closes at 11524.80, the same figure the default period
		// opens with.
		pickPeriod(state, R.id.accountStateButton2, 20, 3);
		until(() -> text(state, R.id.account_deposited).equals("2000.00"));
		host.screenshot("account-state");
		assertEquals("10000.00", text(state, R.id.account_begin_balance));
		assertEquals("500.00", text(state, R.id.account_witdraw));
		assertEquals("40.00", text(state, R.id.account_profit_closed));
		assertEquals("1.20", text(state, R.id.account_overnight));
		assertEquals("11524.80", text(state, R.id.account_balance));
		assertEquals("From " + day(20) + " to " + day(3), text(state, R.id.accountStateText0));
	}

	@Test
	public void datesPickerRefusesAPeriodThatEndsBeforeItStarts() throws Exception {
		ClosePositionsTable table = open("demo", "demo123", R.id.mMenuClosePos, ClosePositionsTable.class);
		table.findViewById(R.id.closePositionsButton2).performClick();
		DatesPicker picker = host.waitFor(DatesPicker.class, 5000);
		// The end date starts at today and stays disabled while the current-date box is ticked;
		// clicking the box enables it.
		assertEquals(day(0), text(picker, R.id.datesPickerEndDate));
		assertTrue(!picker.findViewById(R.id.datesPickerEndDate).isEnabled());
		((CheckBox) picker.findViewById(R.id.datesPickerCurrentDate)).performClick();
		// A start one day ago and an end two days ago make the end earlier than the start, so
		// confirming is refused with a dialog and the picker stays on top.
		setDate(R.id.datesPickerStartDate, 1);
		setDate(R.id.datesPickerEndDate, 2);
		picker.findViewById(R.id.datesPickerButton2).performClick();
		host.pump(200);
		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The start date must not be later than the end date.", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
		host.screenshot("dates-refused");
		assertTrue(host.top() == picker);
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Start and end on the same day are accepted; that day has no closed positions, so the
		// no-data label shows.
		setDate(R.id.datesPickerEndDate, 1);
		picker.findViewById(R.id.datesPickerButton2).performClick();
		host.waitFor(ClosePositionsTable.class, 5000);
		until(() -> text(table, R.id.closePositionsTextView1).equals("From " + day(1) + " to " + day(1)));
		until(() -> table.findViewById(R.id.closePositionsNoDataLabel).getVisibility() == View.VISIBLE);
	}

	@Test
	public void demoDepositAndWithdrawalShowInTheAccountState() throws Exception {
		AccountState state = open("demo", "demo123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(state, R.id.account_acc_num).equals("100001"));
		// The demo account's transfers are booked right away: 11870.80 + 250 - 100 = 12020.80, and
		// the stub's ledger must hold the same balance.
		deposit(state, "250");
		until(() -> message().equals("250.00 has been added to your account."));
		until(() -> text(state, R.id.account_deposited).equals("250.00"));
		host.screenshot("deposit-demo");
		withdraw(state, "100");
		until(() -> message().equals("100.00 has been withdrawn from your account."));
		until(() -> text(state, R.id.account_witdraw).equals("100.00"));
		assertEquals("12020.80", text(state, R.id.account_balance));
		assertEquals(12020.80, host.server.ledger.balance(100001), 0.001);
	}

	@Test
	public void depositAndWithdrawalRefusals() throws Exception {
		AccountState state = open("demo", "demo123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(state, R.id.account_acc_num).equals("100001"));
		// Both requests are refused, one for exceeding the free money and one for a non-numeric
		// amount; the ledger still holds two transfers for the account afterwards.
		withdraw(state, "1000000");
		until(() -> message().equals("The amount is larger than the free money on the account."));
		deposit(state, "no amount");
		until(() -> message().equals("Deposits are not allowed on this account."));
		assertEquals(2, host.server.ledger.transfers(100001).size());
		// Stopping and clearing the host makes open start a fresh one for the contest login.
		host.stop();
		host = null;

		// a contest account's buttons only tell; nothing is sent
		AccountState contest = open("contest", "contest123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(contest, R.id.account_acc_num).equals("300001"));
		deposit(contest, "500");
		// Checked at once rather than through until, because the contest account's dialogs answer
		// without a server round trip.
		assertEquals("Your contest account has been topped up.", message());
		withdraw(contest, "500");
		assertEquals("The money has been withdrawn from your contest account.", message());
		// Leaves time for any request to reach the stub before checking that none did.
		host.pump(500);
		assertEquals(0, host.server.ledger.transfers(300001).size());
	}

	@Test
	public void realDepositOpensThePaymentMethods() throws Exception {
		AccountState state = open("real", "real123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(state, R.id.account_acc_num).equals("200001"));
		deposit(state, "300");
		SelectMethodEnrolment methods = host.waitFor(SelectMethodEnrolment.class, 5000);
		ComboBox combo = (ComboBox) methods.findViewById(R.id.method_enrolment_combo);
		// Waits until both payment methods are loaded; the first, the card, is selected with an
		// exec button.
		until(() -> combo.getItemsCount() == 2);
		host.screenshot("deposit-methods");
		assertEquals("Bank card", combo.getPositionValue());
		assertEquals("Pay by card", text(methods, R.id.method_enrolment_exec));

		combo.performClick();
		// The combo opens a popup window, so its list comes from the application's latest popup
		// window.
		ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_list_view);
		list.performItemClick(list, 1, 1);
		assertEquals("Bank transfer", combo.getPositionValue());
		// Choosing the transfer hides the exec button and loads the bank details into the
		// description web view instead.
		assertEquals(View.GONE, methods.findViewById(R.id.method_enrolment_exec).getVisibility());
		String page = shadowOf((WebView) methods.findViewById(R.id.web_sme_description)).getLastLoadData().data;
		assertTrue(page.contains("<b>Bank</b><br/>First Stub Bank<br/>SWIFT FSTBUS00"));
		combo.performClick();
		list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_list_view);
		list.performItemClick(list, 0, 0);
		// Back on the card, exec opens the payment page as an external intent that the host
		// records, and the app returns to the account state.
		methods.findViewById(R.id.method_enrolment_exec).performClick();
		host.waitFor(AccountState.class, 5000);
		assertEquals("http://127.0.0.1:8089/pay/card", host.external.get(0).getData().toString());

		// billing has the request; nothing is booked until the payment arrives
		Ledger.Transfer request = host.server.ledger.transfers(200001).get(1);
		assertTrue(request.pending && request.amount == 300);
		assertEquals("0.00", text(state, R.id.account_deposited));
		assertEquals(10000, host.server.ledger.balance(200001), 0.001);
	}

	@Test
	public void realWithdrawalWithFeeDraftCheckAndBankDetails() throws Exception {
		AccountState state = open("real", "real123", R.id.mMenuAccountState, AccountState.class);
		until(() -> text(state, R.id.account_acc_num).equals("200001"));
		state.findViewById(R.id.account_state_button_writeOffAmount).performClick();
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_deposit_dlg_edittext) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The header states the fee rule: 2.5% with a minimum of 30.00.
		assertEquals("Withdrawal fee: 2.5%, at least 30.00.", text(dialog, R.id.withdraw_deposit_dlg_header));
		((EditText) dialog.findViewById(R.id.withdraw_deposit_dlg_edittext)).setText("2000");
		// For 2000 the fee is 2000 × 2.5% = 50, above the 30 minimum, so 2050.00 is shown and
		// requested.
		assertEquals("2050.00", text(dialog, R.id.withdraw_deposit_dlg_edittext_withdraw));
		host.screenshot("withdraw-real", dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.withdraw_deposit_dlg_button_cnf).performClick();
		until(() -> message().equals("Your request to withdraw 2050.00 has been accepted."));
		Ledger.Transfer request = host.server.ledger.transfers(200001).get(1);
		assertTrue(request.pending && request.amount == -2050);
		// Accepting the request also fills UserInfo's bank name from the stub's reply, while the
		// balance stays at 10000.
		assertEquals("First Stub Bank", UserInfo.getInstance().bankName);
		assertEquals(10000, host.server.ledger.balance(200001), 0.001);

		// the draft check refuses a second request while the first is open, and more than the free money
		withdraw(state, "100");
		until(() -> message().equals("A withdrawal request is already being processed."));
		withdraw(state, "20000");
		until(() -> message().equals("The amount is larger than the free money on the account."));
		// Neither refused request is booked, so the ledger still holds only the earlier transfer
		// and the pending request.
		assertEquals(2, host.server.ledger.transfers(200001).size());
	}

	// ---- as a person would ----

	<T extends Activity> T open(String user, String password, int menuButton, Class<T> cls) throws Exception {
		// Starts a host only when none is set, so a test can prepare the stub on its own host
		// first.
		if (host == null)
			host = AppHost.start();
		MainTabBar tabs = host.login(user, password);
		// The last tab is the menu holding the report buttons; the pump lets its activity come up
		// before the button is looked up.
		tabs.getTabWidget().getChildTabViewAt(tabs.getTabWidget().getTabCount() - 1).performClick();
		host.pump(200);
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(menuButton).performClick();
		return host.waitFor(cls, 5000);
	}

	/**
	 * Reads the deposit dialog at once as the latest dialog. The pump after confirming only starts
	 * the reply, so callers wait for results with until.
	 */
	void deposit(AccountState state, String amount) throws Exception {
		state.findViewById(R.id.account_state_button_enteredAmount).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.add_deposit_dlg_edittext)).setText(amount);
		d.findViewById(R.id.add_deposit_dlg_button_cnf).performClick();
		host.pump(100);
	}

	void withdraw(AccountState state, String amount) throws Exception {
		state.findViewById(R.id.account_state_button_writeOffAmount).performClick();
		// Unlike the deposit dialog, the withdrawal dialog is awaited until it is the latest
		// dialog and has its amount field.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_deposit_dlg_edittext) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.withdraw_deposit_dlg_edittext)).setText(amount);
		d.findViewById(R.id.withdraw_deposit_dlg_button_cnf).performClick();
		host.pump(100);
	}

	/** The message of the dialog in front, or "". */
	static String message() {
		// Returns "" when there is no dialog, when the latest is not showing or when it has no
		// message view.
		Dialog d = ShadowDialog.getLatestDialog();
		View m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
		return m == null ? "" : ((TextView) m).getText().toString();
	}

	/** Picks a period in DatesPicker from the screen's calendar button; toDaysAgo -1 leaves the end at "today". */
	void pickPeriod(Activity screen, int button, int fromDaysAgo, int toDaysAgo) throws Exception {
		screen.findViewById(button).performClick();
		DatesPicker picker = host.waitFor(DatesPicker.class, 5000);
		setDate(R.id.datesPickerStartDate, fromDaysAgo);
		// A non-negative toDaysAgo unticks the current-date box, which enables the end field
		// before it is set.
		if (toDaysAgo >= 0) {
			picker.findViewById(R.id.datesPickerCurrentDate).performClick();
			setDate(R.id.datesPickerEndDate, toDaysAgo);
		}
		picker.findViewById(R.id.datesPickerButton2).performClick();
		// Waits until the calling screen's class is back on top.
		host.waitFor(screen.getClass(), 5000);
	}

	/** Taps a date field of the top DatesPicker and sets the day in its calendar dialog. */
	void setDate(int field, int daysAgo) throws Exception {
		// host.top() is the DatesPicker; the tapped field opens a DatePickerDialog, which the pump
		// lets appear.
		host.top().findViewById(field).performClick();
		host.pump(100);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Subtracting days through Calendar handles month and year boundaries, and the field must
		// then read the same yyyy-MM-dd text that day gives.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertEquals(day(daysAgo), text(host.top(), field));
	}

	/**
	 * Formats today minus daysAgo in the default time zone; 0 gives today's date.
	 */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The texts of the text views under v, in order, joined by spaces. */
	static String allText(View v) {
		// Any TextView, including buttons and edit fields, counts as one text. Empty texts are
		// skipped, so the result never has doubled or leading spaces.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = allText(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0)
					b.append(b.length() > 0 ? " " : "").append(t);
			}
		return b.toString();
	}

	/**
	 * Checks the condition before the deadline, so a condition that already holds returns without
	 * pumping; otherwise the test fails after 20 seconds.
	 */
	void until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			host.pump(50);
		}
	}

	/**
	 * Looks up the view by id and reads its text; it throws if the id is absent or does not name a
	 * TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
