package mobile.forex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

/**
 * Base of the screens: value helpers for views, dialogs and messages that may be called from the
 * manager's threads, the foreground screen and the list of live screens.
 */
public class BaseActivity extends Activity {

	private static final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();
	private static volatile BaseActivity topActivity = null;

	public AlertDialog currentDialog = null;

	private final Handler baseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Manager.DISMISS_CURRENT_DIALOG) {
				dismissDialog(currentDialog);
				currentDialog = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		topActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (topActivity == this)
			topActivity = null;
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		if (topActivity == this)
			topActivity = null;
		Manager.removeActivity(this);
		dismissDialog(currentDialog);
		currentDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The resumed screen, or null when none is in the foreground. */
	public static BaseActivity getTopActivity() {
		return topActivity;
	}

	public static void finishAllActivity(Activity except) {
		for (BaseActivity a : new ArrayList<BaseActivity>(activities))
			if (a != except)
				a.finish();
	}

	/** Receives the manager's messages; 120 closes currentDialog. */
	public Handler getHandler() {
		return baseHandler;
	}

	/** Instruments whose quotes this screen needs; null for none. */
	public Collection<InstrumentData> getNeedInstruments() {
		return null;
	}

	public boolean isShowManinMenu() {
		return false;
	}

	private static boolean isTabBarAlive() {
		return MainTabBar.instance != null && !MainTabBar.instance.isFinishing() && !MainTabBar.instance.isDestroyed();
	}

	/** Opens the main tab of the class, closing the screens opened on top of the tabs. */
	public void showTabBar(Class<?> cls) {
		if (isTabBarAlive()) {
			for (BaseActivity a : new ArrayList<BaseActivity>(activities))
				if (a.getParent() == null)
					a.finish();
			if (MainTabBar.containsActivity(cls))
				MainTabBar.gotoTab(cls);
			else
				startActivity(new Intent(this, cls));
		} else {
			startActivity(new Intent(this, MainTabBar.class).putExtra(MainTabBar.TAB_TO_SHOW, cls.getName())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	public void showExtendedMenu() {
		if (getParent() == null)
			finish();
		if (isTabBarAlive())
			MainTabBar.showMenu();
	}

	public void showMessage(final int resId) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showMessage(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public AlertDialog show_Dialog(String title, String msg, String btnOk) {
		return show_Dialog(title, msg, btnOk, null, null);
	}

	public AlertDialog show_Dialog(String title, String msg, String btnOk, DialogInterface.OnClickListener okListener) {
		return show_Dialog(title, msg, btnOk, null, okListener);
	}

	/**
	 * The cancel button is added only for a non-empty text and just closes the dialog. Off the UI
	 * thread the dialog is built there and waited for up to 2 s. Returns null on failure.
	 */
	public AlertDialog show_Dialog(final String title, final String msg, final String btnOk, final String btnCancel,
			final DialogInterface.OnClickListener okListener) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			FutureTask<AlertDialog> task = new FutureTask<AlertDialog>(new Callable<AlertDialog>() {
				public AlertDialog call() {
					return show_Dialog(title, msg, btnOk, btnCancel, okListener);
				}
			});
			runOnUiThread(task);
			try {
				return task.get(2, TimeUnit.SECONDS);
			} catch (Exception e) {
				return null;
			}
		}
		return DealContainer.show_Dialog(this, title, msg, btnOk, btnCancel, okListener);
	}

	public static void dismissDialog(AlertDialog d) {
		try {
			if (d != null && d.isShowing())
				d.dismiss();
		} catch (Exception e) {
		}
	}

	// Value helpers: a missing view is skipped.

	public String getEditTextValue(int id) {
		TextView tv = (TextView) findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	public double getEditValueDouble(int id) {
		return Utils.getCorrectDouble(getEditTextValue(id), 0.0);
	}

	public void setEditTextValue(int id, String value) {
		setTextViewValue(id, value);
	}

	/** Restores the text from the starting intent's extra keyed by ""+id. */
	public void setEditTextValue(int id) {
		Bundle extras = getIntent().getExtras();
		TextView tv = (TextView) findViewById(id);
		if (extras != null && tv != null)
			tv.setText(extras.getCharSequence("" + id));
	}

	public void setTextViewValue(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		if (tv != null)
			tv.setText(text);
	}

	public void setTextViewValue(int id, String text, int color) {
		TextView tv = (TextView) findViewById(id);
		if (tv != null) {
			tv.setText(text);
			tv.setTextColor(color);
		}
	}

	public void setTextViewValue(View parent, int id, String text) {
		TextView tv = (TextView) parent.findViewById(id);
		if (tv != null)
			tv.setText(text);
	}

	public void setTextViewValue(View parent, int id, String text, int color) {
		TextView tv = (TextView) parent.findViewById(id);
		if (tv != null) {
			tv.setText(text);
			tv.setTextColor(color);
		}
	}

	public boolean getCheckBoxValue(int id) {
		CompoundButton cb = (CompoundButton) findViewById(id);
		return cb != null && cb.isChecked();
	}

	public void setCheckBoxValue(int id, boolean checked) {
		CompoundButton cb = (CompoundButton) findViewById(id);
		if (cb != null)
			cb.setChecked(checked);
	}

	/** Restores the state from the starting intent's extra keyed by ""+id. */
	public void setCheckBoxValue(int id) {
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			setCheckBoxValue(id, extras.getBoolean("" + id));
	}

	/** Restores the position from the starting intent's extra keyed by ""+id. */
	public void setComboBoxValue(int id) {
		Bundle extras = getIntent().getExtras();
		ComboBox cb = (ComboBox) findViewById(id);
		if (extras != null && cb != null)
			cb.setPosition(extras.getInt("" + id));
	}

	public void setControlVisibiluty(int id, int visibility) {
		View v = findViewById(id);
		if (v != null)
			v.setVisibility(visibility);
	}

	public static void setTextViewMinimumWidthForString(TextView tv, String str) {
		if (tv != null)
			tv.setMinimumWidth((int) tv.getPaint().measureText(str) + 3);
	}
}
