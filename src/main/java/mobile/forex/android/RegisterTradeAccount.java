/*
 * Runs a registration form for a real trading account, in one of two variants chosen by whether
 * the inflated layout contains the register_real_account_en view: the English form fills a
 * TradeAccountDataEn, the other a TradeAccountData. onCreate loads the saved draft from Settings
 * into the widgets, and onPause writes the widgets back so the draft survives leaving the screen.
 * Pressing the transmit button copies the widgets into the model, validates it, saves it, shows a
 * wait dialog and hands the model to MessageController under code 119 (English) or 118. The reply
 * comes back through mHandler under the same code; on success the login and password are returned
 * to the caller and the activity finishes.
 */
package mobile.forex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobile.forex.android.data.Country;
import mobile.forex.android.data.RegisterAccountResponse;
import mobile.forex.android.data.Settings;
import mobile.forex.android.data.TradeAccountData;
import mobile.forex.android.data.TradeAccountDataEn;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;
import mobile.forex.android.net.PacketBuilder;

public class RegisterTradeAccount extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Pixel sizes read from dimension resources in onCreate and used only by the two table-row
	 * builders.
	 */
	private int PADDING_ROW, MARGIN_LEFT_RIGHT_CONTROL, PADDING_FIRST_CONTROL_RIGHT;
	
	private TradeAccountDataEn account_data_en;
	/**
	 * Only one of account_data and account_data_en is loaded, matching the en flag, so the other
	 * stays null for the whole life of the activity.
	 */
	private TradeAccountData account_data;
	private boolean en = false;
	/**
	 * Non-null only while the "wait for server" dialog is on screen; both the dismiss listener and
	 * message 120 set it back to null.
	 */
	private AlertDialog registration_dialog;
	/**
	 * Set only when the user confirms the success dialog; it stops onPause from saving the form
	 * over the draft that was just cleared.
	 */
	private boolean isRegistrationSuccessful = false;
	private ViewGroup table_layout = null;
	private boolean isLargeLayout = false;
	
	/** максимальная ширина редактируемого контрола в крупной разметке **/
	private int edit_max_width_for_large_layout = -1; 
	
	/** ширина по умолчанию для крупной разметки **/
	private int edit_max_width_for_large_layout_default = 200; 
	
    static final int BIRTH_DATE_DIALOG = 0;
    static final int PASSPORT_ISSUE_DATE_DIALOG = 1;
    /**
     * Both date fields store text in this year-month-day form, and onCreateDialog parses it back
     * with the same formatter.
     */
    static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			
	/**
	 * Clears registration_dialog when the user closes the wait dialog, so a later message 120 does
	 * not try to dismiss it again.
	 */
	DialogInterface.OnDismissListener waitRegistrationDialogDismissListner = 
		new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface di) 
			{
				registration_dialog = null;
			}
		};
			  
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.register_trade_account_backup);
        
        // Pixel offsets depend on screen density, so they are read here rather than stored as
        // constants.
        PADDING_ROW = getResources().getDimensionPixelOffset(R.dimen.padding_row_trade_account);
		MARGIN_LEFT_RIGHT_CONTROL = getResources().getDimensionPixelOffset(R.dimen.margin_left_right_control_trade_account);
		PADDING_FIRST_CONTROL_RIGHT = getResources().getDimensionPixelOffset(R.dimen.padding_first_control_right_trade_account);
		// For example, a padding of 12 px gives a default width of 240 px.
		edit_max_width_for_large_layout_default = PADDING_FIRST_CONTROL_RIGHT * 20;
        
        // The layout resource decides the variant: a layout that contains the
        // register_real_account_en view selects the English model.
        this.en = findViewById(R.id.register_real_account_en) != null;
        if (this.en)
        	account_data_en = Settings.getSettings().getRegisterTradeAccountDataEn();
        else
        	account_data = Settings.getSettings().getRegisterTradeAccountData();
        
        table_layout = (ViewGroup)findViewById(R.id.register_real_account_table);
        // Set when the layout contains the register_real_account_large view.
        isLargeLayout = (findViewById(R.id.register_real_account_large) != null);
        
        
        ((Button)findViewById(R.id.register_real_account_transmit)).setOnClickListener(this);

        // The draft must be in the widgets before the focus listeners are attached and before
        // onPause can read the widgets back.
        setDataToControls();

        View edit = findViewById(R.id.register_real_account_birthday);
        // The birthday field opens a date picker as soon as it gains focus, rather than relying on
        // typing.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
			@Override
			public void onFocusChange(View view, boolean arg1)
			{
				boolean set_focus = arg1;
				if (set_focus)
				{
					showDialog(BIRTH_DATE_DIALOG);
				}
			}
		});
        
        // The English layout has no passport issue date field, so findViewById returns null there
        // and the null-pointer exception is caught below.
        try
        {
			edit = findViewById(R.id.register_real_account_passport_date_vidan);
			edit.setOnFocusChangeListener
			(
				new View.OnFocusChangeListener() 
				{
					@Override
					public void onFocusChange(View view, boolean arg1)
					{
						boolean set_focus = arg1;
						if (set_focus)
						{
							showDialog(PASSPORT_ISSUE_DATE_DIALOG);
						}
					}
				}
			);
        }
        catch (NullPointerException ex)
        {
        	// нет на форме такого элемента
        }
    }

	/**
	 * Writes the picked birth date into the birthday field as text.
	 */
	private DatePickerDialog.OnDateSetListener birthDateListener =
    new DatePickerDialog.OnDateSetListener() 
    {
        @SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
        	EditText edit = (EditText)findViewById(R.id.register_real_account_birthday);
			// The deprecated Date constructor takes years since 1900 and a zero-based month, which
			// matches the picker's month; for example, 1985, 4, 12 becomes Date(85, 4, 12),
			// formatted as "1985-05-12".
			edit.setText(dateFormatter.format(new Date(year - 1900, monthOfYear, dayOfMonth)));
       }
    };

	private DatePickerDialog.OnDateSetListener passportDateListener =
    new DatePickerDialog.OnDateSetListener() 
    {
        @SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
        	EditText edit = (EditText)findViewById(R.id.register_real_account_passport_date_vidan);
			// Same conversion as the birthday listener, applied to the passport issue date field.
			edit.setText(dateFormatter.format(new Date(year - 1900, monthOfYear, dayOfMonth)));
       }
    };

    /**
     * Builds the date picker for either date field, starting at the date already typed there.
     * Android's managed dialogs call this once per id and then reuse the dialog, so the start date
     * is read from the field only the first time it is shown.
     */
    protected Dialog onCreateDialog(int id) 
    {
    	EditText edit = null;
    	DatePickerDialog.OnDateSetListener listener = null; 
    	// Start date used when the field text cannot be parsed, such as an empty field: year 80
    	// plus 1900 with month 0 and day 1, which is January 1st 1980.
    	Date date = new Date(80, 0, 1);
        switch (id) 
        {
        	case BIRTH_DATE_DIALOG:
				edit = (EditText)findViewById(R.id.register_real_account_birthday);
				listener = birthDateListener;
                break;
            case PASSPORT_ISSUE_DATE_DIALOG:
				edit = (EditText)findViewById(R.id.register_real_account_passport_date_vidan);
				listener = passportDateListener;
                break;
        }
		
		try 
		{
			// For example, "1990-03-15" parses to a Date with getYear() 90, getMonth() 2 and
			// getDate() 15, so the picker opens on 15 March 1990.
			date = dateFormatter.parse(edit.getText().toString());
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
        return new DatePickerDialog
        (
        	this,
            listener,
            date.getYear() + 1900,
            date.getMonth(),
            date.getDate()
        );
    }
    
    
    /**
     * Copies the loaded draft model into the widgets, field by field, for the active variant. Only
     * the English form has passport_id, street_address, flat, state and zip; only the other form
     * has otchestvo, the passport series, number, issuer and date, region, index and address.
     */
    private void setDataToControls()
    {
    	if (this.en)
    	{
			setEditTextValue(R.id.register_real_account_login, account_data_en.login);
			setEditTextValue(R.id.register_real_account_password_online, account_data_en.password_online);
			setEditTextValue(R.id.register_real_account_password_online_repeat, account_data_en.password_online_repeat);
			setEditTextValue(R.id.register_real_account_password_phone, account_data_en.password_phone);
			setEditTextValue(R.id.register_real_account_password_phone_repeat, account_data_en.password_phone_repeat);
			setEditTextValue(R.id.register_real_account_last_name, account_data_en.last_name);
			setEditTextValue(R.id.register_real_account_first_name, account_data_en.first_name);
			setEditTextValue(R.id.register_real_account_birthday, account_data_en.birthday);
			setEditTextValue(R.id.register_real_account_passport_id, account_data_en.passport_id);
			setEditTextValue(R.id.register_real_account_phone, account_data_en.phone);
			setEditTextValue(R.id.register_real_account_email, account_data_en.email);
			setEditTextValue(R.id.register_real_account_street_address, account_data_en.street_address);
			setEditTextValue(R.id.register_real_account_flat, account_data_en.flat);
			setEditTextValue(R.id.register_real_account_city, account_data_en.city);
			setEditTextValue(R.id.register_real_account_state, account_data_en.state);
			setEditTextValue(R.id.register_real_account_country, account_data_en.country);
			// A zip of 0 or less is shown as an empty field instead of "0"; reading back an empty
			// field stores 0 again, so the round trip is stable.
			setEditTextValue(R.id.register_real_account_zip, ((account_data_en.zip > 0) ? Integer.toString(account_data_en.zip) : ""));
			setCheckBoxValue(R.id.register_real_account_is_accept, account_data_en.is_accept);
    	}
    	else
    	{
			setEditTextValue(R.id.register_real_account_login, account_data.login);
			setEditTextValue(R.id.register_real_account_password_online, account_data.password_online);
			setEditTextValue(R.id.register_real_account_password_online_repeat, account_data.password_online_repeat);
			setEditTextValue(R.id.register_real_account_password_phone, account_data.password_phone);
			setEditTextValue(R.id.register_real_account_password_phone_repeat, account_data.password_phone_repeat);
			setEditTextValue(R.id.register_real_account_last_name, account_data.last_name);
			setEditTextValue(R.id.register_real_account_first_name, account_data.first_name);
			setEditTextValue(R.id.register_real_account_otchestvo, account_data.otchestvo);
			setEditTextValue(R.id.register_real_account_birthday, account_data.birthday);
			setEditTextValue(R.id.register_real_account_passport_series, account_data.passport_series);
			setEditTextValue(R.id.register_real_account_passport_number, account_data.passport_number);
			setEditTextValue(R.id.register_real_account_passport_kem_vidan, account_data.passport_kem_vidan);
			setEditTextValue(R.id.register_real_account_passport_date_vidan, account_data.passport_date_vidan);
			setEditTextValue(R.id.register_real_account_country, account_data.country);
			setEditTextValue(R.id.register_real_account_region, account_data.region);
			// Same rule as the English zip: a non-positive index is displayed as blank.
			setEditTextValue(R.id.register_real_account_index, ((account_data.index > 0) ? Integer.toString(account_data.index) : ""));
			setEditTextValue(R.id.register_real_account_city, account_data.city);
			setEditTextValue(R.id.register_real_account_address, account_data.address);
			setEditTextValue(R.id.register_real_account_phone, account_data.phone);
			setEditTextValue(R.id.register_real_account_email, account_data.email);
			setCheckBoxValue(R.id.register_real_account_is_accept, account_data.is_accept);
    	}

		// The country hint is set in both variants, after the values, and is visible only while
		// the field is empty.
		EditText edit = (EditText)findViewById(R.id.register_real_account_country);
		edit.setHint(getResources().getString(R.string.l_select_country_hint));
    }
    
    /**
     * The reverse of setDataToControls: overwrites every field of the active model with the
     * current widget contents. It is called before validation on submit and before saving in
     * onPause.
     */
    private void getDataFromControls()
    {
    	if (this.en)
    	{
			account_data_en.login = getEditTextValue(R.id.register_real_account_login);
			account_data_en.password_online = getEditTextValue(R.id.register_real_account_password_online);
			account_data_en.password_online_repeat = getEditTextValue(R.id.register_real_account_password_online_repeat);
			account_data_en.password_phone = getEditTextValue(R.id.register_real_account_password_phone);
			account_data_en.password_phone_repeat = getEditTextValue(R.id.register_real_account_password_phone_repeat);
			account_data_en.last_name = getEditTextValue(R.id.register_real_account_last_name);
			account_data_en.first_name = getEditTextValue(R.id.register_real_account_first_name);
			account_data_en.birthday = getEditTextValue(R.id.register_real_account_birthday);
			account_data_en.passport_id = getEditTextValue(R.id.register_real_account_passport_id);
			account_data_en.phone = getEditTextValue(R.id.register_real_account_phone);
			account_data_en.email = getEditTextValue(R.id.register_real_account_email);
			account_data_en.street_address = getEditTextValue(R.id.register_real_account_street_address);
			account_data_en.flat = getEditTextValue(R.id.register_real_account_flat);
			account_data_en.city = getEditTextValue(R.id.register_real_account_city);
			account_data_en.state = getEditTextValue(R.id.register_real_account_state);
			account_data_en.country = getEditTextValue(R.id.register_real_account_country);
			// Text that Utils.getCorrectInt cannot turn into a number falls back to 0, and 0 is
			// later shown as an empty field.
			account_data_en.zip = Utils.getCorrectInt(getEditTextValue(R.id.register_real_account_zip), 0);
			account_data_en.is_accept = getCheckBoxValue(R.id.register_real_account_is_accept);
    	}
    	else
    	{
			account_data.login = getEditTextValue(R.id.register_real_account_login);
			account_data.password_online = getEditTextValue(R.id.register_real_account_password_online);
			account_data.password_online_repeat = getEditTextValue(R.id.register_real_account_password_online_repeat);
			account_data.password_phone = getEditTextValue(R.id.register_real_account_password_phone);
			account_data.password_phone_repeat = getEditTextValue(R.id.register_real_account_password_phone_repeat);
			account_data.last_name = getEditTextValue(R.id.register_real_account_last_name);
			account_data.first_name = getEditTextValue(R.id.register_real_account_first_name);
			account_data.otchestvo = getEditTextValue(R.id.register_real_account_otchestvo);
			account_data.birthday = getEditTextValue(R.id.register_real_account_birthday);
			account_data.passport_series = getEditTextValue(R.id.register_real_account_passport_series);
			account_data.passport_number = getEditTextValue(R.id.register_real_account_passport_number);
			account_data.passport_kem_vidan = getEditTextValue(R.id.register_real_account_passport_kem_vidan);
			account_data.passport_date_vidan = getEditTextValue(R.id.register_real_account_passport_date_vidan);
			account_data.country = getEditTextValue(R.id.register_real_account_country);
			account_data.region = getEditTextValue(R.id.register_real_account_region);
			account_data.index = Utils.getCorrectInt(getEditTextValue(R.id.register_real_account_index), 0);
			account_data.city = getEditTextValue(R.id.register_real_account_city);
			account_data.address = getEditTextValue(R.id.register_real_account_address);
			account_data.phone = getEditTextValue(R.id.register_real_account_phone);
			account_data.email = getEditTextValue(R.id.register_real_account_email);
			account_data.is_accept = getCheckBoxValue(R.id.register_real_account_is_accept);
    	}
    }
    
    /**
     * Validates the active model after getDataFromControls and shows one error dialog for the
     * first rule it breaks, in this order: matching passwords, accepted agreement, then required
     * fields. It returns true only when every check passes.
     */
    private boolean isDataCorrect()
    {
    	Resources res = getResources(); 
    	
    	if (this.en)
    	{
			// Equality is checked before emptiness, so two empty passwords pass this step and are
			// caught by the required-field check below; for example, empty online passwords with
			// "a"/"b" phone passwords report a mismatch first.
			if
			(
				!account_data_en.password_online.equals(account_data_en.password_online_repeat) ||
				!account_data_en.password_phone.equals(account_data_en.password_phone_repeat)
			)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_real_account_password_mismatch), getResources().getString(R.string.ok));
				return false;
			}
			
			if (!account_data_en.is_accept)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_real_account_accept_agreement), getResources().getString(R.string.ok));
				return false;
			}
				
			// The English form requires nine fields, including login, all four password entries,
			// both names, birthday and email. Phone, address and country are not required.
			if 
			(
				account_data_en.login.length() <= 0 ||
				account_data_en.password_online.length() <= 0 ||
				account_data_en.password_online_repeat.length() <= 0 ||
				account_data_en.password_phone.length() <= 0 ||
				account_data_en.password_phone_repeat.length() <= 0 ||
				account_data_en.last_name.length() <= 0 ||
				account_data_en.first_name.length() <= 0 ||
				account_data_en.birthday.length() <= 0 || 
				account_data_en.email.length() <= 0
			)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_account_not_fill), getResources().getString(R.string.ok));
				return false;
			}
    	}
    	else
    	{
			if
			(
				!account_data.password_online.equals(account_data.password_online_repeat) ||
				!account_data.password_phone.equals(account_data.password_phone_repeat)
			)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_real_account_password_mismatch), getResources().getString(R.string.ok));
				return false;
			}
			
			if (!account_data.is_accept)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_real_account_accept_agreement), getResources().getString(R.string.ok));
				return false;
			}
				
			// The other form also requires the patronymic field and all four passport fields,
			// fourteen fields in all.
			if 
			(
				account_data.login.length() <= 0 ||
				account_data.password_online.length() <= 0 ||
				account_data.password_online_repeat.length() <= 0 ||
				account_data.password_phone.length() <= 0 ||
				account_data.password_phone_repeat.length() <= 0 ||
				account_data.last_name.length() <= 0 ||
				account_data.first_name.length() <= 0 ||
				account_data.otchestvo.length() <= 0 ||
				account_data.birthday.length() <= 0 || 
				account_data.passport_series.length() <= 0 || 
				account_data.passport_number.length() <= 0 || 
				account_data.passport_kem_vidan.length() <= 0 ||
				account_data.passport_date_vidan.length() <= 0 ||
				account_data.email.length() <= 0
			)
			{
				show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_account_not_fill), getResources().getString(R.string.ok));
				return false;
			}
    	}
		
		return true;
    }

    /**
     * Shows the wait dialog through the base activity and keeps it in registration_dialog, so the
     * handler can close it once the reply arrives.
     */
    private void showRegistrationWaitMessage()
    {
		Resources res = getResources();
		registration_dialog = super.show_Dialog(res.getString(R.string.m_wait), res.getString(R.string.wait_server), getResources().getString(R.string.close));
		if (registration_dialog != null)
		{
			registration_dialog.setOnDismissListener(waitRegistrationDialogDismissListner);
		}
    }

    /**
     * Shows the wait dialog first, then hands the current model to MessageController and replaces
     * the field with a fresh, empty instance. The submitted object is then no longer referenced by
     * the form, and later reads of the widgets fill the new instance.
     */
    private void sendRegistrationQuery()
    {
    	showRegistrationWaitMessage();
    	
    	if (this.en)
    	{
	        MessageController.sendCommUItoM(119, account_data_en, this);
	        account_data_en = new TradeAccountDataEn();
    	}
    	else
    	{
    		// This flag is cleared only for the non-English model and only just before the request
    		// is sent.
    		account_data.is_new_registartion_tmp = false;
	        MessageController.sendCommUItoM(118, account_data, this);
	        account_data = new TradeAccountData();
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		
	}
	
	/**
	 * Registers this activity with Manager and sends request code 169 each time the screen
	 * resumes; the handler fills the country suggestions when a message 170 arrives.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Manager.addActivity(this);
		MessageController.sendCommUItoM(169);
	}

	
	/**
	 * Saves the current widget contents as the draft each time the screen pauses, so that input
	 * survives rotation or leaving the screen.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (isRegistrationSuccessful) // регистрация прошла успешно, данные формы уже сброшены
			return;
		
		getDataFromControls();
		if (this.en)
			Settings.getSettings().saveRegisterTradeAccountDataEn(account_data_en);
		else
			Settings.getSettings().saveRegisterTradeAccountData(account_data);
	}

	/**
	 * Returns the position of the accept row among table_layout's direct children, or -1 when the
	 * row is missing or is not a direct child.
	 */
	private int getAcceptRowIdx()
	{
		View accept_row = table_layout.findViewById(R.id.register_real_account_accept_row);
		int idx = table_layout.indexOfChild(accept_row);
		return idx;
	}
	
	/**
	 * Returns false when my_row_id is negative or greater than another_left_idx, or when
	 * another_right_idx is greater than another_right_id; otherwise it returns true.
	 */
	boolean isControlOnOneRow(int my_row_id, int another_right_id, int another_right_idx, int another_left_idx)
	{
		if (my_row_id < 0 || my_row_id > another_left_idx)
			return false;
		
		if (another_right_idx > another_right_id)
			return false;
		
		return true;
	}

	private TableRow.LayoutParams getLayoutParams()
	{
		// A width of 0 with weight 1 makes every cell built from these parameters take an equal
		// share of the row's width.
		TableRow.LayoutParams param = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		return param;
	}
	
	/**
	 * Builds a row for the normal layout from a label and an optional control; with no control the
	 * label alone takes the row.
	 */
	private TableRow createTableRowNormal(TextView label, TextView control)
	{
		TableRow row = new TableRow(this);
		
		int horizontal_padding = PADDING_ROW;
		row.setPadding(0, horizontal_padding, 0, horizontal_padding);

		/** колонки управляются своими margins **/
		TableRow.LayoutParams param;
		param = getLayoutParams();
		// A label followed by a control keeps the wider gap PADDING_FIRST_CONTROL_RIGHT on its
		// right; a label alone gets the same margin on both sides.
		int right_label_margin = (control != null) ? 
						PADDING_FIRST_CONTROL_RIGHT : 
						MARGIN_LEFT_RIGHT_CONTROL;
		param.setMargins(MARGIN_LEFT_RIGHT_CONTROL, 0, right_label_margin, 0);
		param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		label.setLayoutParams(param);
		row.addView(label);

		if (control != null)
		{
			param = getLayoutParams();
			param.setMargins(0, 0, MARGIN_LEFT_RIGHT_CONTROL, 0);
			param.gravity = Gravity.CENTER_VERTICAL;
			control.setLayoutParams(param);
			row.addView(control);
		}
		
		return row;
	}
	
	/**
	 * Builds a row for the large layout: the label fills its column and the control keeps its own
	 * width, limited to edit_max_width_for_large_layout.
	 */
	private TableRow createTableRowForLargeLayout(TextView label, TextView control)
	{
		TableRow row = new TableRow(this);
			
		int horizontal_padding = PADDING_ROW;
		row.setPadding(0, horizontal_padding, 0, horizontal_padding);
			
		TableRow.LayoutParams layout_param = new TableRow.LayoutParams
		(
			ViewGroup.LayoutParams.FILL_PARENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		
		if (control == null)
		{
			// With no control, the label spans both columns so that it runs across the full row.
			layout_param.span = 2;
		}
		else
		{
			layout_param.setMargins(0, 0, PADDING_FIRST_CONTROL_RIGHT, 0);
			layout_param.gravity = Gravity.CENTER_VERTICAL;
		}
		label.setLayoutParams(layout_param);
		row.addView(label);

		if (control != null)
		{
			layout_param = new TableRow.LayoutParams
			(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
			layout_param.gravity = Gravity.CENTER_VERTICAL;
			control.setLayoutParams(layout_param);
			control.setMaxWidth(edit_max_width_for_large_layout);
			row.addView(control);
		}
		
		return row;
	}

	@Override
	public Handler getHandler() 
	{
		 return mHandler;
	}
	
	/**
	 * Handles replies for this screen: 118 and 119 are registration results, 170 carries the
	 * country list and 120 closes the wait dialog.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Resources res = getResources();
			
			switch(msg.what)
			{
				case 118:
				case 119:
					// The request object travels back with the reply, so the login and password
					// come from the data actually submitted, not from the widgets, which now hold
					// a fresh model.
					RequestActivity req = (RequestActivity) msg.obj;
					RegisterAccountResponse response = (RegisterAccountResponse) req.data_response;
					String login = "";
					String password = "";
					
					if (msg.what == 119)
					{
						TradeAccountDataEn request = (TradeAccountDataEn) req.getData_request();
						login = request.login;
						password = request.password_online;
					}
					else
					{
						TradeAccountData request = (TradeAccountData) req.getData_request();
						login = request.login;
						password = request.password_online;
					}

					// Whether the registration succeeded or failed, message 120 is queued below to
					// close the wait dialog.
					if (response.is_succes_registration)
               {
						PacketBuilder.postNewUserInfo(response.account_number + "", "", true);
						// The success text is a format string that takes the new account number.
						String string = String.format(res.getString(R.string.m_reg_account_success), response.account_number);
						final String f_login = login;
						final String f_password = password;
						show_Dialog(res.getString(R.string.success), string, getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								// The flag is set before finish() so that the following onPause
								// does not save the form again over the cleared drafts.
								isRegistrationSuccessful = true;
								if (en)
									Settings.getSettings().saveRegisterTradeAccountDataEn(new TradeAccountDataEn());
								else
									Settings.getSettings().saveRegisterTradeAccountData(new TradeAccountData());

								Intent intent = new Intent();
								// The extras keys are the decimal strings of the R.id.login and
								// R.id.password ids, so the caller must build the same keys to
								// read them.
								intent.putExtra("" + R.id.login, f_login);						
								intent.putExtra("" + R.id.password, f_password);						
								setResult(Activity.RESULT_OK, intent);
								finish();
							}	
						}
						);
               }
               else
               	show_Dialog(res.getString(R.string.error), res.getString(R.string.m_reg_account_error), getResources().getString(R.string.ok));
               // Closes the wait dialog 100 ms later, after the result dialog has been shown.
               sendMessageDelayed(obtainMessage(120), 100);
               break;
				case 170:
					// the country field offers the names of the received country list
					ArrayAdapter<String> countries = new ArrayAdapter<String>(RegisterTradeAccount.this, R.layout.textview_item);
					// The country field suggests the name of each Country received, in list order.
					for (Country country : (ArrayList<Country>) msg.obj)
						countries.add(country.name);
					((AutoCompleteTextView) findViewById(R.id.register_real_account_country)).setAdapter(countries);
					break;
				case 120:
					// The null check covers a wait dialog the user has already closed, which the
					// dismiss listener has set to null.
					if (registration_dialog != null)
					{
						BaseActivity.dismissDialog(registration_dialog);
						registration_dialog = null;
					}
					break;
			}
		}
	};

	/**
	 * Submit path: read the widgets, stop on the first validation error (the error dialog is
	 * already shown), otherwise save the draft and send the request.
	 */
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.register_real_account_transmit:
				getDataFromControls();
				if (!isDataCorrect())
					break;
				if (this.en)
					Settings.getSettings().saveRegisterTradeAccountDataEn(account_data_en);
				else
					Settings.getSettings().saveRegisterTradeAccountData(account_data);
				sendRegistrationQuery();
				break;
		}
		
	}



}
