/*
 * onCreate fills the fields and access type from the saved Settings. The enter button saves them
 * and sends them to the manager, and the main-looper handler opens the tab bar on LOGIN_COMPLETE.
 * onResume goes straight to the tabs when the session is already logged in. The registration
 * screens return credentials, which are put in the fields and saved.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;

/**
 * Login screen. Sends the credentials to the manager as UI message 3 and opens the tabs when the
 * manager reports LOGIN_COMPLETE.
 */
public class ActLogin extends BaseActivity implements View.OnClickListener {

	private static final int FOR_RESULT_REGISTER_DEMO_ACCOUNT = 1;
	private static final int FOR_RESULT_REGISTER_TRADE_ACCOUNT = 2;

	private ComboBox access_combo;

	/**
	 * Only LOGIN_COMPLETE is acted on, and every other message sent to this screen is ignored.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Manager.LOGIN_COMPLETE)
				showMainTabBar();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Settings settings = Settings.getSettings();
		setEditTextValue(R.id.login, settings.getUserName());
		setEditTextValue(R.id.password, settings.getPassword());
		access_combo = (ComboBox) findViewById(R.id.access);
		access_combo.setPosition(settings.getAccesType());
		setTextViewValue(R.id.text_version, Manager.getVersionName());

		findViewById(R.id.enter).setOnClickListener(this);
		findViewById(R.id.login_register_demo_account_button).setOnClickListener(this);
		findViewById(R.id.login_register_trade_account_button).setOnClickListener(this);
		findViewById(R.id.login_button_exit).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LoginData.getInstance().getState() == LoginData.States.LOGGED_COMPLETE) {
			showMainTabBar();
			return;
		}
		// The screen registers with the manager only when it is not logged in, since a logged-in
		// session leaves at once.
		Manager.addActivity(this);
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	private void showMainTabBar() {
		// onResume and the handler can both call this, and the isFinishing check stops a second
		// call from starting the tab bar again.
		if (isFinishing())
			return;
		startActivity(new Intent(this, MainTabBar.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.enter) {
			String user = getEditTextValue(R.id.login);
			String password = getEditTextValue(R.id.password);
			int access = access_combo.getPosition();
			// The credentials are saved before the request is sent, so they are refilled next time
			// even if the login fails.
			Settings.getSettings().saveLoginData(user, password, access);
			LoginData.getInstance().requestTypeAccessAccount = access;

			Bundle bundle = new Bundle();
			// The keys are the view ids as strings, the same convention the registration results
			// use.
			bundle.putString("" + R.id.login, user);
			bundle.putString("" + R.id.password, password);
			bundle.putInt("" + R.id.access, access);
			MessageController.sendCommUItoM(3, bundle);
		} else if (id == R.id.login_register_demo_account_button) {
			startActivityForResult(new Intent(this, RegisterDemoAccount.class), FOR_RESULT_REGISTER_DEMO_ACCOUNT);
		} else if (id == R.id.login_register_trade_account_button) {
			startActivityForResult(new Intent(this, RegisterTradeAccount.class), FOR_RESULT_REGISTER_TRADE_ACCOUNT);
		} else if (id == R.id.login_button_exit) {
			MessageController.sendCommUItoM(Manager.FINISH_APPLICATION);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both registration screens return the new login and password keyed by ""+R.id.login and
		// ""+R.id.password.
		if (resultCode == RESULT_OK && data != null) {
			String user = data.getExtras().getString("" + R.id.login);
			String password = data.getExtras().getString("" + R.id.password);
			setEditTextValue(R.id.login, user);
			setEditTextValue(R.id.password, password);
			// Registration returns no access type, so the combo's current position is saved with
			// the new credentials.
			Settings.getSettings().saveLoginData(user, password, access_combo.getPosition());
		}
	}
}
