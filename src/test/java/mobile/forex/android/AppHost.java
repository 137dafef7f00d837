package mobile.forex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.PriceSignalData;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import stubs.TradingServer;

/**
 * Plays the device for the tests and the README's start: starts the stub server, points the client at it,
 * launches the launcher activity, and starts the activities and the service that the program asks for,
 * delivering results back as Android does.
 */
public class AppHost {
	static class Entry {
		ActivityController<? extends Activity> controller;
		Activity parent;
		// the tab child that asked, when the parent is an ActivityGroup: Android sends the result on to it
		Activity child;
		int requestCode;
	}

	public final ArrayList<Entry> stack = new ArrayList<Entry>();
	/** Intents for other apps (a browser, mail), which this device does not have: kept to be looked at. */
	public final ArrayList<Intent> external = new ArrayList<Intent>();
	public TradingServer server;
	public ServiceController<ForexService> service;
	final Application app = (Application) MobileForexApp.context;

	// the device's clock (SystemClock) runs with real time while pumping, so delayed messages come due
	private final long clockOffset = SystemClock.uptimeMillis() - System.currentTimeMillis();

	public static AppHost start() throws Exception {
		AppHost host = new AppHost();
		// the client's URL strings name the HTTP port, so wait while another run holds it;
		// -Dstub.http.port=0 gives a free one to runs that fetch nothing over HTTP
		int httpPort = Integer.getInteger("stub.http.port", TradingServer.DEFAULT_HTTP_PORT);
		for (int i = 0; host.server == null; i++) {
			try {
				host.server = TradingServer.start(0, httpPort);
			} catch (java.net.BindException e) {
				if (i == 1500)
					throw e;
				Thread.sleep(200);
			}
		}
		freshProcess();
		System.setProperty("forex.server.host", "127.0.0.1");
		System.setProperty("forex.server.port", "" + host.server.getPort());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(host.app, LaunchActivity.class));
		host.push(launcher, null, -1);
		host.pump(200);
		return host;
	}

	/**
	 * The client keeps state in statics, which here outlive a test (one class loader serves them all);
	 * a new process starts without it.
	 */
	private static void freshProcess() throws Exception {
		// the tab bar opens on its first tab, not on the one an earlier test left
		MainTabBar.currentTab = "";
		// the settings singleton still reads the first test's preferences, so MobileForexApp.onCreate restored
		// the trade signals an earlier test saved: read them again from this test's
		Field settings = Settings.class.getDeclaredField("settings");
		settings.setAccessible(true);
		settings.set(null, null);
		Settings.getSettings().restoreTradeSignals();
		Signals.setPrice_signals(new ArrayList<PriceSignalData>());
		Manager.signal_max_num_open_pos = 0;
		Manager.dateStartMonitorClosePos = 0;
		Manager.signalAlertDialog = null;
		// the manager's end keeps the instrument list, whose day lows and highs only ever widen
		Field instruments = AllInstrumentsData.class.getDeclaredField("instrumentsList");
		instruments.setAccessible(true);
		((java.util.List<?>) instruments.get(null)).clear();
		AllInstrumentsData.clear();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, Activity parent, int requestCode) throws ClassNotFoundException {
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).controller.pause().stop();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Entry e = new Entry();
		e.parent = parent;
		e.requestCode = requestCode;
		if (parent instanceof ActivityGroup)
			e.child = ((ActivityGroup) parent).getLocalActivityManager().getCurrentActivity();
		stack.add(e);
		e.controller = Robolectric.buildActivity(cls, intent).setup();
	}

	/** Runs the main looper for ms milliseconds, doing what the device would do with each start and finish. */
	public void pump(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			step();
			Thread.sleep(10);
			long behind = System.currentTimeMillis() + clockOffset - SystemClock.uptimeMillis();
			if (behind > 0)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
		} while (System.currentTimeMillis() < end);
	}

	private void step() throws Exception {
		Intent s = shadowOf(app).getNextStartedService();
		if (s != null) {
			if (service == null)
				service = Robolectric.buildService(ForexService.class, s).create();
			service.startCommand(0, 1);
		}
		if (shadowOf(app).getNextStoppedService() != null && service != null) {
			service.destroy();
			service = null;
		}
		IntentForResult next;
		while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent() != null)
				push(next.intent, top(), next.requestCode);
			else
				external.add(next.intent);
		}
		// what a finishing screen started (e.g. the login screen on logout) still starts
		ArrayList<Intent> orphans = new ArrayList<Intent>();
		ArrayList<Entry> done = new ArrayList<Entry>();
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			// Robolectric's finish() of a hosted screen leaves its host up; on a device the host finishes (finishFromChild)
			if (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null
					&& ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().isFinishing())
				a.finish();
			if (!a.isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			// with the entry's own request code: two screens may start the same one with different codes
			Activity target = e.child != null && !e.child.isFinishing() ? e.child : e.parent;
			if (target != null && e.requestCode >= 0 && !target.isFinishing()) {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(target, e.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			while ((next = shadowOf(a).getNextStartedActivityForResult()) != null)
				if (next.intent.getComponent() != null)
					orphans.add(next.intent);
			if (wasTop && !stack.isEmpty())
				stack.get(stack.size() - 1).controller.restart().resume();
			e.controller.pause();
			done.add(e);
		}
		for (Intent o : orphans)
			push(o, null, -1);
		// as on a device, finished screens are destroyed after the next one has come up
		for (Entry e : done)
			e.controller.stop().destroy();
	}

	/** Pumps until the top activity is an instance of cls, or fails after timeoutMs. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cls.isInstance(top())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("expected " + cls.getSimpleName() + " in front, found " + top());
			pump(50);
		}
		return (T) top();
	}

	/** Pumps until the condition holds, or fails with message after timeoutMs. */
	public void waitUntil(String message, Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + message);
			pump(50);
		}
	}

	/** Logs in through the login screen as a person would and waits for the main tabs. */
	public MainTabBar login(String user, String password) throws Exception {
		ActLogin login = waitFor(ActLogin.class, 10000);
		((android.widget.EditText) login.findViewById(R.id.login)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.enter).performClick();
		return waitFor(MainTabBar.class, 20000);
	}

	/** Saves what the top screen shows as a PNG (needs @GraphicsMode(NATIVE)). */
	public File screenshot(String name) throws Exception {
		return screenshot(name, top().getWindow().getDecorView());
	}

	/** Saves what a view shows, e.g. a dialog's window, as a PNG. */
	public File screenshot(String name, View v) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	public void stop() throws Exception {
		for (int i = stack.size() - 1; i >= 0; i--)
			stack.get(i).controller.get().finish();
		try {
			pump(50);
			if (service != null)
				service.destroy();
		} finally {
			server.stop();
		}
	}
}
