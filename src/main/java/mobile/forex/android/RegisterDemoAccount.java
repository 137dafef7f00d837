/*
 * Runs the demo-account registration form. A draft saved in Settings fills the controls on create,
 * and on pause the draft is saved back unless registration has succeeded. Submitting reads the
 * controls, checks them, saves the draft and sends message 117 with the data while a wait dialog
 * shows. The handler's 117 case shows success or error and then schedules 120 to close the wait
 * dialog; confirming success clears the draft and returns login and password to the caller.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import mobile.forex.android.data.DemoAccountData;
import mobile.forex.android.data.RegisterAccountResponse;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.net.PacketBuilder;

public class RegisterDemoAccount extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The current draft; it is replaced by a new empty object right after sending, so the sent
	 * object stays as the request's data.
	 */
	private DemoAccountData account_data;
	private AlertDialog registration_dialog;

	/**
	 * Set only when the user confirms the success dialog; it stops onPause from saving the form
	 * again after the draft was cleared.
	 */
	private boolean isRegistrationSuccessful = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_demo_account);
		account_data = Settings.getSettings().getRegisterDemoAccountData();
		setDataToControls();
		((Button) findViewById(R.id.register_demo_account_transmit))
				.setOnClickListener(this);
	}

	private void setDataToControls() {
		setEditTextValue(R.id.register_demo_account_login, account_data.login);
		setEditTextValue(R.id.register_demo_account_password,
				account_data.password);

		setEditTextValue(R.id.register_demo_account_email, account_data.email);
		setEditTextValue(R.id.register_demo_account_name, account_data.name);
		setEditTextValue(R.id.register_demo_account_surname,
				account_data.surname);
		setEditTextValue(R.id.register_demo_account_country,
				account_data.country);

		setCheckBoxValue(R.id.register_demo_account_is_competition,
				account_data.is_take_part_in_competition);

		setEditTextValue(R.id.register_demo_account_phone, account_data.phone);
		setCheckBoxValue(R.id.register_demo_account_is_recall,
				account_data.is_recall);
	}

	/**
	 * Overwrites every draft field from the controls; called both on submit and on pause.
	 */
	private void getDataFromControls() {
		account_data.login = getEditTextValue(R.id.register_demo_account_login);
		account_data.password = getEditTextValue(R.id.register_demo_account_password);
		account_data.email = getEditTextValue(R.id.register_demo_account_email);
		account_data.name = getEditTextValue(R.id.register_demo_account_name);
		account_data.surname = getEditTextValue(R.id.register_demo_account_surname);
		account_data.country = getEditTextValue(R.id.register_demo_account_country);
		account_data.is_take_part_in_competition = getCheckBoxValue(R.id.register_demo_account_is_competition);
		
		account_data.phone = getEditTextValue(R.id.register_demo_account_phone);
		account_data.is_recall = getCheckBoxValue(R.id.register_demo_account_is_recall);
	}

	/**
	 * The phone and the two checkboxes are optional; the other six fields and the confirmation
	 * must be non-empty. Example: password "abc" with confirmation "abd" shows the mismatch dialog
	 * and returns false.
	 */
	private boolean isDataCorrect() {
		Resources rs = getResources();
		String password_confirm = getEditTextValue(R.id.register_demo_account_password_confirm);

		if (account_data.login.length() > 0
				&& account_data.password.length() > 0
				&& password_confirm.length() > 0
				&& account_data.email.length() > 0
				&& account_data.name.length() > 0
				&& account_data.surname.length() > 0
				&& account_data.country.length() > 0) {

			if (!account_data.password.equals(password_confirm)) {
				show_Dialog(rs.getString(R.string.error),
						rs.getString(R.string.m_reg_account_password_mismatch),
						getResources().getString(R.string.ok));
				return false;
			}

			return true;
		} else {
			show_Dialog(rs.getString(R.string.error),
					rs.getString(R.string.m_reg_account_not_fill), getResources()
							.getString(R.string.ok));
			return false;
		}

	}

	private void sendRegistrationQuery() {
		showRegistrationWaitMessage();
		MessageController.sendCommUItoM(117, account_data, this);
		// Later edits and onPause writes go into a new object, so the data read back from the
		// request in the handler stays as it was sent.
		account_data = new DemoAccountData();
	}

	private void showRegistrationWaitMessage() {
		Resources rs = getResources();

		registration_dialog = show_Dialog(rs.getString(R.string.m_wait),
				rs.getString(R.string.wait_server),
				getResources().getString(R.string.close));
		// The dismiss listener is attached only when show_Dialog returned a dialog.
		if (registration_dialog != null)
			registration_dialog
					.setOnDismissListener(waitRegistrationDialogDismissListner);
	}

	/**
	 * обрабатываем закрытие диалогового окна ожидания
	 */
	DialogInterface.OnDismissListener waitRegistrationDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Clearing the reference keeps case 120 from dismissing a dialog the user already
			// closed.
			registration_dialog = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isRegistrationSuccessful) {
			getDataFromControls();
			Settings.getSettings().saveRegisterDemoAccountData(account_data);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 117:

				// The request object carries both the server response and the original
				// DemoAccountData, so login and phone come from what was actually sent.
				final RequestActivity mainUIRequest = (RequestActivity) msg.obj;
				final RegisterAccountResponse data_response = (RegisterAccountResponse) mainUIRequest.data_response;
				final DemoAccountData source_reg_account_data = (DemoAccountData) mainUIRequest
						.getData_request();
				Resources rs = getResources();
				if (data_response.is_succes_registration) {
					// The account number is turned into a string by concatenation with an empty
					// string.
					PacketBuilder.postNewUserInfo(data_response.account_number
							+ "", source_reg_account_data.phone,
							source_reg_account_data.is_recall);
					show_Dialog(
							rs.getString(R.string.success),
							String.format(
									rs.getString(R.string.m_reg_account_success),
									data_response.account_number),
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Marks success, clears the saved draft, and returns login and
									// password under keys made from the resource IDs as strings.
									isRegistrationSuccessful = true;
									Settings.getSettings()
											.saveRegisterDemoAccountData(new DemoAccountData());
									Intent data = new Intent();
									data.putExtra(R.id.login + "",
											source_reg_account_data.login);
									data.putExtra(R.id.password + "",
											source_reg_account_data.password);
									setResult(RESULT_OK, data);
									finish();
								}
							});

				} else {
					show_Dialog(rs.getString(R.string.error),
							rs.getString(R.string.m_reg_account_error),
							getResources().getString(R.string.ok));
				}
				// закрываем окно ожидания
				this.sendMessageDelayed(obtainMessage(120), 100);
				break;
			case 120:
				if (registration_dialog != null) {
					dismissDialog(registration_dialog);
					registration_dialog = null;
				}
				break;
			}
		}
	};

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_demo_account_transmit) {
			getDataFromControls();
			if (isDataCorrect()) {
				// The draft is saved before sending, so the form can be restored if this activity
				// is recreated.
				Settings.getSettings().saveRegisterDemoAccountData(account_data);
				sendRegistrationQuery();
			}
		}
	}
}
