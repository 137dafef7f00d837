/*
 * Checks the quotes board. Every instrument must show a bid and ask that differ by exactly the
 * spread, and prices must keep moving. On a large screen the board shows the day's high and low.
 * The instruments shown can be chosen and the choice is kept in Settings. open() starts the host,
 * logs in and stores the board in table, which cell and names read. tearDown clears the saved
 * choice so it does not carry into other tests.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mobile.forex.android.data.Settings;
import stubs.PriceFeed;
import stubs.StubData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesTest {
	AppHost host;
	/**
	 * Set by open() or by the large-screen test; cell and names depend on it.
	 */
	TableLayout table;

	@After
	public void tearDown() throws Exception {
		// Clears the selection the settings test saves, before the host stops.
		Settings.getSettings().saveSelectedInstrumentsId(Collections.<String>emptySet());
		host.stop();
	}

	private QuotesTable open() throws Exception {
		host = AppHost.start();
		MainTabBar tabs = host.login("demo", "demo123");
		QuotesTable quotes = (QuotesTable) tabs.getLocalActivityManager().getCurrentActivity();
		table = (TableLayout) quotes.findViewById(R.id.quotesTableLayout1);
		return quotes;
	}

	// the text of child `view` of cell `cell` in the board's row for the instrument
	private String cell(int id, int cell, int view) {
		// Each board row has its instrument's id as its view id.
		TableRow row = (TableRow) table.findViewById(id);
		return ((TextView) ((FrameLayout) row.getChildAt(cell)).getChildAt(view)).getText().toString();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++)
			names.add(cell(table.getChildAt(i).getId(), 0, 0));
		return names;
	}

	@Test
	public void boardShowsEveryInstrumentWithMovingBidAndAsk() throws Exception {
		open();
		int n = host.server.data.instruments.size();
		host.waitUntil("rows", () -> table.getChildCount() == n, 10000);
		List<String> expected = new ArrayList<String>();
		StringBuilder before = new StringBuilder();
		for (StubData.Instrument i : host.server.data.instruments.values()) {
			expected.add(i.name);
			BigDecimal bid = new BigDecimal(cell(i.id, 1, 1));
			BigDecimal ask = new BigDecimal(cell(i.id, 2, 1));
			// compareTo ignores scale, so a shown 0.00020 equals 0.0002; with a spread of 2 points
			// and pips 0.0001, ask minus bid must be 0.0002.
			assertEquals(i.name, 0, ask.subtract(bid).compareTo(BigDecimal.valueOf(PriceFeed.price(i.spread, i.pips))));
			// The bids are recorded as text so the wait below can notice any change.
			before.append(bid).append(' ');
		}
		assertEquals(expected, names());
		// The client must have subscribed to every instrument the server has.
		assertEquals(host.server.data.instruments.keySet(), host.server.getSessions().get(0).subscribed);
		host.waitUntil("a price change", () -> {
			StringBuilder now = new StringBuilder();
			for (StubData.Instrument i : host.server.data.instruments.values())
				now.append(new BigDecimal(cell(i.id, 1, 1))).append(' ');
			return !now.toString().equals(before.toString());
		}, 15000);
		host.screenshot("quotes-board");
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsDayHighAndLow() throws Exception {
		host = AppHost.start();
		// the day so far: 1 % either side of the bid, more than the feed moves during the test
		synchronized (host.server.feed) {
			for (StubData.Instrument i : host.server.data.instruments.values()) {
				PriceFeed.Quote q = host.server.feed.quote(i.id);
				q.dayLo = q.bid - q.bid / 100;
				q.dayHi = q.bid + q.bid / 100;
			}
		}
		MainTabBar tabs = host.login("demo", "demo123");
		QuotesTable quotes = (QuotesTable) tabs.getLocalActivityManager().getCurrentActivity();
		table = (TableLayout) quotes.findViewById(R.id.quotesTableLayout1);
		// Seven rows is the number of instruments the server has here.
		host.waitUntil("rows", () -> table.getChildCount() == 7, 10000);
		host.waitUntil("each row's day high and low from the stub", () -> {
			for (StubData.Instrument i : host.server.data.instruments.values()) {
				PriceFeed.Quote q = host.server.feed.quote(i.id);
				if (new BigDecimal(cell(i.id, 3, 0)).compareTo(BigDecimal.valueOf(PriceFeed.price(q.dayHi, i.pips))) != 0
						|| new BigDecimal(cell(i.id, 4, 0)).compareTo(BigDecimal.valueOf(PriceFeed.price(q.dayLo, i.pips))) != 0)
					return false;
			}
			return true;
		}, 10000);
		// Child 1 of cells 3 and 4 holds the labels, checked on instrument 1's row.
		assertEquals(quotes.getString(R.string.Hi), cell(1, 3, 1));
		assertEquals(quotes.getString(R.string.Lo), cell(1, 4, 1));
		host.screenshot("quotes-large");
	}

	@Test
	public void quotesSettingsChooseTheInstrumentsShownAndKeepTheChoice() throws Exception {
		QuotesTable quotes = open();
		host.waitUntil("rows", () -> table.getChildCount() == 7, 10000);
		quotes.findViewById(R.id.quotesButton1).performClick();
		QuotesSettingsTable settings = host.waitFor(QuotesSettingsTable.class, 5000);
		TableLayout list = (TableLayout) settings.findViewById(R.id.quotesSettingsTableLayout1);
		// group rows hold a name only; instrument rows a name and a checkbox
		assertEquals("Majors", ((TextView) ((FrameLayout) ((TableRow) list.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
		// Three group rows plus seven instrument rows.
		assertEquals(3 + 7, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			TableRow row = (TableRow) list.getChildAt(i);
			// Group rows have a single cell and no checkbox, so they are skipped.
			if (row.getChildCount() < 2)
				continue;
			String name = ((TextView) ((FrameLayout) row.getChildAt(0)).getChildAt(0)).getText().toString();
			CheckBox box = (CheckBox) ((FrameLayout) row.getChildAt(1)).getChildAt(0);
			assertTrue(box.isChecked());
			// Unchecking two of the seven leaves five on the board.
			if (name.equals("GBP/USD") || name.equals("XAU/USD"))
				box.performClick();
		}
		host.screenshot("quotes-settings");
		settings.findViewById(R.id.quotesSettingsButton1).performClick();
		host.waitFor(MainTabBar.class, 5000);
		host.waitUntil("rows", () -> table.getChildCount() == 5, 10000);
		// Pumps longer so any late rows would appear before the order is compared.
		host.pump(1500);
		assertEquals(List.of("EUR/USD", "USD/JPY", "USD/CHF", "EUR/GBP", "EUR/JPY"), names());
		host.screenshot("quotes-chosen");

		// the choice is kept: the settings screen opens with it
		quotes.findViewById(R.id.quotesButton1).performClick();
		settings = host.waitFor(QuotesSettingsTable.class, 5000);
		list = (TableLayout) settings.findViewById(R.id.quotesSettingsTableLayout1);
		int checked = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TableRow row = (TableRow) list.getChildAt(i);
			if (row.getChildCount() == 2 && ((CheckBox) ((FrameLayout) row.getChildAt(1)).getChildAt(0)).isChecked())
				checked++;
		}
		assertEquals(5, checked);
		// The five kept instruments' ids are saved as strings.
		assertEquals(Set.of("1", "3", "4", "5", "6"), Settings.getSettings().getSelectedInstrumentsId());
	}
}
