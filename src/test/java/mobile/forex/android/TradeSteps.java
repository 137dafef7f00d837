package mobile.forex.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Ledger;
import stubs.Orders;
import stubs.PriceFeed;

/** What a person does on the trading screens, for the order and position tests. */
class TradeSteps {
	final AppHost host;
	MainTabBar tabs;

	private final int seededClosed, seededOrders;

	TradeSteps(AppHost host) {
		this.host = host;
		seededClosed = closed().size();
		seededOrders = history().size();
	}

	MainTabBar login() throws Exception {
		tabs = host.login("demo", "demo123");
		return tabs;
	}

	Orders.Book book() {
		return host.server.orders.book(host.server.data.accounts.get("demo"));
	}

	/** The demo account's closed positions and order history in the ledger, less the seeded ones once started. */
	List<Ledger.Closed> closed() {
		List<Ledger.Closed> l = host.server.ledger.closedIn(book().account.number, 0, Double.MAX_VALUE);
		return l.subList(seededClosed, l.size());
	}

	List<Ledger.Order> history() {
		List<Ledger.Order> l = host.server.ledger.ordersIn(book().account.number, 0, Double.MAX_VALUE);
		return l.subList(seededOrders, l.size());
	}

	static String price(double p) {
		return String.format(java.util.Locale.US, "%.4f", p);
	}

	PriceFeed.Quote quote(int instrument) {
		return host.server.feed.quote(instrument);
	}

	/** Moves the quote's bid (in points) under the feed's lock: unlocked, the feed's next step could write its older bid over it. */
	void setBid(PriceFeed.Quote q, int bid) {
		synchronized (host.server.feed) {
			q.bid = bid;
		}
	}

	Activity tab(Class<?> cls) throws Exception {
		MainTabBar.gotoTab(cls);
		host.pump(300);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	DealContainer deals() throws Exception {
		DealContainer dc = (DealContainer) tab(DealContainer.class);
		until(() -> !text(dc.getLocalActivityManager().getCurrentActivity(), R.id.deal_sell_value).isEmpty(), 10000);
		return dc;
	}

	Activity dealScreen() {
		return ((DealContainer) tabs.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
	}

	Activity dealScreenOrNull() {
		Activity tab = tabs.getLocalActivityManager().getCurrentActivity();
		return tab instanceof DealContainer ? dealScreen() : null;
	}

	void until(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in " + ms + " ms", System.currentTimeMillis() < end);
			host.pump(50);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The table row whose number cell shows id, or null. */
	static View row(java.util.List<? extends View> rows, int numberId, int id) {
		for (View r : rows)
			if (text(r, numberId).equals("" + id))
				return r;
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		AlertDialog d = dialog();
		return d == null ? "" : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Waits for a dialog that shows text starting with the given words, and returns its text. */
	String dialogStarting(String start) throws Exception {
		until(() -> dialog() != null && dialog().isShowing() && dialogText().startsWith(start), 10000);
		return dialogText();
	}

	void press(int button) throws Exception {
		dialog().getButton(button).performClick();
		host.pump(200);
	}

	static String str(int id, Object... args) {
		return MobileForexApp.context.getResources().getString(id, args);
	}

	/** Saves the latest dialog as a PNG beside the screens (needs @GraphicsMode(NATIVE)). */
	void dialogShot(String name) throws Exception {
		View v = dialog().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
