/*
 * Robolectric tests that seed the stub order book with a position or a pending order, log in, open
 * the chart and check the prices of its order lines. They then select lines by tapping and drag
 * them. Each confirmation dialog is answered, and the test waits until the stub and the line
 * agree. Each test ends with the edit screen and the delete cross. The helpers draw to an
 * offscreen bitmap before reading pixel positions, and they pump the main looper after each
 * gesture.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.forex.android.ChangeDelayOrderSettings;
import mobile.forex.android.ChangeMarketOrderSettings;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.ComboBox;
import mobile.forex.android.R;
import stubs.Orders;
import stubs.PriceFeed;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartOrderLinesTest extends ChartTestBase {
	/**
	 * Matches the exact class, so subclasses are skipped, and returns null when no such line is
	 * drawn.
	 */
	ChartOrderLine line(Class<?> cls) throws Exception {
		for (ChartOrderLine l : lines())
			if (l.getClass() == cls)
				return l;
		return null;
	}

	void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Pumping 200 ms lets the gesture's handlers and any dialog run before the redraw.
		host.pump(200);
		draw();
	}

	void tap(ChartObjectPinPoint pin) throws Exception {
		tap(pin.getX(), pin.getY());
	}

	String answer(boolean yes) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The question is read before the click, so callers can check it after the dialog closes.
		String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump(200);
		return text;
	}

	/** Drags the selected line's move pin by dy and lets go: the value the line shows then. */
	double move(ChartOrderLine l, float dy) throws Exception {
		// Drawing first puts the move pin where the line is now. A positive dy drags downward,
		// which lowers the price in both tests.
		draw();
		float x = l.movePoint.getX(), y = l.movePoint.getY();
		drag(x, y, x, y + dy, 4, 30);
		// value is kept in pip units, so it is scaled back to a price.
		return l.value * view.getInstrument().getPips();
	}

	void awaitLines(int n) throws Exception {
		// Each poll redraws, since the line list is checked after drawing.
		waitUntil(() -> {
			draw();
			return lines().size() == n;
		}, 8000);
	}

	@Test
	public void positionLinesMoveAndRemoveStopAndLimitEditAndClose() throws Exception {
		start();
		PriceFeed.Quote q = host.server.feed.quote(1);
		Orders.Position p = new Orders.Position();
		p.id = 90001;
		p.instrument = 1;
		p.buy = true;
		p.lots = 1;
		p.openPrice = PriceFeed.price(q.bid + q.spread, 0.0001);
		p.openTime = PriceFeed.ole(System.currentTimeMillis());
		p.stop = PriceFeed.price(q.bid - 40, 0.0001);
		p.limit = PriceFeed.price(q.bid + 40, 0.0001);
		// The position is added before login, so the book the app first loads already holds it.
		// Its stop lies below the quote and its limit above it.
		book().positions.add(p);
		tabs = host.login("demo", "demo123");
		// The mark is taken before switching tabs, so awaitChart waits for data newer than it.
		Object mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		awaitChart(mark);
		// The three lines are the position's value line, its stop and its limit.
		awaitLines(3);
		ChartOrderLine value = line(ChartOpenPositionValueLine.class), stop = line(ChartStopLine.class), limit = line(ChartLimitLine.class);
		assertEquals(p.openPrice / 0.0001, value.value, 1e-6);
		assertEquals(p.stop / 0.0001, stop.value, 1e-6);
		assertEquals(p.limit / 0.0001, limit.value, 1e-6);

		// a tap on the position's line selects it with its stop and limit, which come into view
		tap(view.getChart().frame.centerX(), value.getYPixels());
		assertTrue(value.isSelected && stop.isSelected && limit.isSelected);
		// Selecting also rescales the pane so that the stop and the limit both lie inside it.
		assertTrue(view.getChart().frame.minValue < stop.value && view.getChart().frame.maxValue > limit.value);
		host.screenshot("chart_position_selected");

		// dragging the stop down and confirming moves it at the stub
		double newStop = move(stop, 15);
		assertTrue(newStop < p.stop);
		assertEquals("Set the stop of position 90001 to " + view.getInstrument().getFormat().format(newStop) + "?", answer(true));
		// The stub takes the new stop first, and then the line follows the refreshed book.
		waitUntil(() -> Math.abs(p.stop - newStop) < 1e-9, 8000);
		waitUntil(() -> Math.abs(stop.value * 0.0001 - newStop) < 1e-9, 5000);
		// a move that is not confirmed changes nothing
		move(stop, 15);
		answer(false);
		draw();
		assertEquals(newStop, p.stop, 1e-9);
		assertEquals(newStop, stop.value * 0.0001, 1e-9);

		// the limit's cross removes the limit after the question
		draw();
		tap(limit.deletePoint);
		assertEquals("Remove the limit of position 90001?", answer(true));
		waitUntil(() -> p.limit == 0, 8000);
		// Removing the limit leaves the value line and the stop line.
		awaitLines(2);
		assertEquals(null, line(ChartLimitLine.class));

		// the edit point opens the change screen for the position
		draw();
		tap(value.editPoint);
		ChangeMarketOrderSettings change = host.waitFor(ChangeMarketOrderSettings.class, 5000);
		change.finish();
		host.pump(300);

		// the position's cross closes it after the question
		draw();
		// Reselects the line if the trip through the edit screen cleared the selection.
		if (!value.isSelected)
			tap(view.getChart().frame.centerX(), value.getYPixels());
		tap(value.deletePoint);
		answer(true);
		// Closing the position removes the lines that remain.
		waitUntil(() -> book().positions.isEmpty(), 8000);
		awaitLines(0);
	}

	@Test
	public void pendingOrderLineMovesItsPriceEditsAndCancels() throws Exception {
		start();
		PriceFeed.Quote q = host.server.feed.quote(2);
		Orders.Pending o = new Orders.Pending();
		o.id = 90002;
		o.instrument = 2;
		o.buy = true;
		o.lots = 1;
		o.price = PriceFeed.price(q.bid - 30, 0.0001);
		o.stop = PriceFeed.price(q.bid - 70, 0.0001);
		o.limit = PriceFeed.price(q.bid + 60, 0.0001);
		o.type = 20;
		o.createTime = PriceFeed.ole(System.currentTimeMillis());
		book().orders.add(o);
		tabs = host.login("demo", "demo123");
		Object mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		awaitChart(mark);
		// The order is on instrument 2, so the chart is switched to that pair before its lines can
		// appear.
		click(R.id.graph_button_caption);
		mark = dataMark();
		choose((ComboBox) chart.findViewById(R.id.graph_instrument_combo), "GBP/USD");
		awaitBars(mark);
		awaitLines(3);
		ChartOrderLine value = line(ChartOpenOrderValueLine.class);
		assertEquals(o.price / 0.0001, value.value, 1e-6);
		assertEquals(o.stop / 0.0001, line(ChartStopLine.class).value, 1e-6);
		assertEquals(o.limit / 0.0001, line(ChartLimitLine.class).value, 1e-6);

		// select by the order's line, drag its price down and confirm
		draw();
		ChartFrame f = view.getChart().frame;
		// Clamped into the pane, because the order's line may lie outside the range until it is
		// selected.
		float y = Math.max(f.top + 1, Math.min(f.bottom - 1, value.getYPixels()));
		tap(f.centerX(), y);
		assertTrue(value.isSelected);
		host.screenshot("chart_order_selected");
		double price = move(value, 10);
		// Dragging down 10 px lowers the open price.
		assertTrue(price < o.price);
		assertEquals("Set the open price of order 90002 to " + view.getInstrument().getFormat().format(price) + "?", answer(true));
		waitUntil(() -> Math.abs(o.price - price) < 1e-9, 8000);
		waitUntil(() -> Math.abs(value.value * 0.0001 - price) < 1e-9, 5000);

		draw();
		if (!value.isSelected)
			tap(f.centerX(), value.getYPixels());
		tap(value.editPoint);
		ChangeDelayOrderSettings change = host.waitFor(ChangeDelayOrderSettings.class, 5000);
		change.finish();
		host.pump(300);

		draw();
		if (!value.isSelected)
			tap(f.centerX(), value.getYPixels());
		tap(value.deletePoint);
		answer(true);
		waitUntil(() -> book().orders.isEmpty(), 8000);
		awaitLines(0);
	}
}
