/*
 * Builds and sends a pending order from a form with an instrument combo, volume, stop, limit and
 * order price, plus extra order settings kept in fields and edited on the DealSettings screen. Buy
 * or sell turns the form and those fields into a Delayed_Order, shows a wait dialog and sends
 * command 116 through MessageController. The reply reaches mHandler as message 116, which shows
 * the result dialog and then posts message 120 to close the wait dialog. The current instrument is
 * loaded from Settings on create and resume and saved on pause. All dialogs and the settings
 * screen go through the static dealContainer.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.Settings;
import mobile.forex.android.data.deal.Delayed_Order;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class DealDelayed extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the settings screen; onActivityResult only reads results that carry this
	 * code.
	 */
	final static int FOR_RESULT_DELAYED_DEAL_PARAM = 20;
	/**
	 * Host that shows every dialog and starts the settings screen for this activity; it is used
	 * without a null check.
	 */
	public static DealContainer dealContainer;
	/**
	 * Holds the most recently created instance; it is set at the start of onCreate.
	 */
	public static DealDelayed instance;

	public static Button market_mode_button;
	public static ImageView settings_button;

	private DealVolume deal_volume;

	private EditText stop_value;
	private EditText limit_value;
	private EditText order_price;
	private ComboBox instruments_combo;

	/**
	 * Starts as all instruments, but onCreate replaces it with the selected instruments; the combo
	 * positions and loadInstrument both index into this list.
	 */
	private ArrayList<InstrumentData> dealQuote = new ArrayList<InstrumentData>(AllInstrumentsData.getInstrumentsList());
	private InstrumentData curInstrument = null;


	/**
	 * Settings fields: clearSettingsParam resets them, onClick passes them to DealSettings,
	 * onActivityResult reads them back and getCurOrder copies them into the order.
	 */
	private boolean is_order_open_only;
	private boolean is_order_trailing;
	private boolean is_period_valid;
	private boolean is_order_active;
	private boolean is_stop_limit_trailing;
	private double order_price_activation;
	private String vaild_period_date;
	private String vaild_period_time;
	/**
	 * A value of 0 or less means no group, and it is sent to the settings screen as an empty
	 * string.
	 */
	private int group_number = 0;
	/**
	 * Reference to the open wait dialog; it is set to null on dismiss or by message 120, so a
	 * stale dialog is not dismissed twice.
	 */
	private AlertDialog wait_order_dialog = null;


	/**
	 * Positions outside dealQuote are ignored. Choosing an instrument always counts as a change,
	 * so stop, limit and price are reset to that instrument's zero value.
	 */
	AdapterView.OnItemClickListener comboInstrumentChange = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < 0 || position >= dealQuote.size())
				return;
			curInstrument = (InstrumentData) dealQuote.get(position);
			initControlsForCurInstrument(true);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_delayed_order);
		// установка значений контролов
		deal_volume = (DealVolume) findViewById(R.id.deal_volume);
		stop_value = (EditText) findViewById(R.id.deal_stop);
		limit_value = (EditText) findViewById(R.id.deal_limit);
		instruments_combo = (ComboBox) findViewById(R.id.deal_instrument_combo);
		order_price = (EditText) findViewById(R.id.deal_edit_order_price);
		ImageButton sell = (ImageButton) findViewById(R.id.deal_sell_button);
		sell.setOnClickListener(this);
		ImageButton buy = (ImageButton) findViewById(R.id.deal_buy_button);
		buy.setOnClickListener(this);

		// установка листенеров на контролы
		instruments_combo.setOnItemClickListener(comboInstrumentChange);


		// заносим все избранные котировки в список котировок
		dealQuote = Settings.getSettings().getSelectedInstruments();


		// загружаем текущий инструмент
		loadInstrument(true);

		// Settings go back to their defaults on every creation. The extras are applied after
		// loadInstrument, so values passed from the market screen replace the zero values it just
		// wrote.
		clearSettingsParam();
		setInitialValue();
	}


	private void setInitialValue() {
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			return;
		// Keys are resource ids turned into strings, the same keys onClick uses when it starts
		// DealMarket. A missing or zero volume keeps the default volume.
		int volume = extras.getInt(R.id.deal_volume + "");
		if (volume > 0) {
			deal_volume.setVolume(volume, 0);
			deal_volume.setIs_x_10(extras.getBoolean("x10" + R.id.deal_volume, false));
		}
		CharSequence text = extras.getCharSequence(R.id.deal_stop + "");
		if (text != null)
			stop_value.setText(text);
		text = extras.getCharSequence(R.id.deal_limit + "");
		if (text != null)
			limit_value.setText(text);
	}

	/**
	 * Загрузка текущего инструмента из настроек
	 */
	void loadInstrument(boolean chagedInstrument) {
		// The previous ID, or 0 when there is none, is kept so a change of instrument can be
		// detected.
		int currID = curInstrument != null ? curInstrument.getInstrumentID() : 0;

		curInstrument = AllInstrumentsData.getInstrument(Settings.getSettings().getCurrentInstrumentID());
		// An instrument saved in Settings that is not among the selected ones is dropped, and the
		// code then falls back to the first list entry.
		if (curInstrument != null && !dealQuote.contains(curInstrument))
			curInstrument = null;
		int newID = curInstrument != null ? curInstrument.getInstrumentID() : 0;

		// A real change forces the fields to reset even when the caller passed false, as onResume
		// does.
		if (newID != currID)
			chagedInstrument = true;

		// With an empty list the combo is not filled and curInstrument may stay null;
		// initControlsForCurInstrument returns early in that case.
		if (dealQuote.isEmpty())
			return;

		if (curInstrument == null){
			curInstrument = (InstrumentData) dealQuote.get(0);
		}
		initComboBox();
		initControlsForCurInstrument(chagedInstrument);
	}

	private void clearSettingsParam() {
		// The default validity period ends two days from now in local time. 1000*60*60*24*2 =
		// 172,800,000 ms, which still fits in int arithmetic.
		Calendar cal = Calendar.getInstance();
		// срок - на 2 дня
		cal.setTime(new Date(System.currentTimeMillis()+1000*60*60*24*2));

		// Calendar.MONTH is zero-based, hence the +1.
		vaild_period_date = Utils.getDateFromYMD(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
		vaild_period_time = Utils.getTimeFromHM(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

		is_order_trailing = false;
		is_order_open_only = false;
		// Only the active flag defaults to true; every other option starts off.
		is_order_active = true;
		order_price_activation = 0;
		is_period_valid = false;
		group_number = 0;
		is_stop_limit_trailing = false;
	}


	/**
	 * обновление контролов с цыфрами зависящими от выбранного инструмента(кроме списка комбо). (например шажок объема)
	 */
	private void initControlsForCurInstrument(boolean chagedInstrument) {
		if (curInstrument == null)
			return;

		// The fields are reset only on a change of instrument or after a successful deal. The stop
		// field is left alone while stop/limit trailing is on, and the price field while the order
		// is trailing, because those fields then hold point values.
		if (chagedInstrument) {
			String zeroInstrumentValue = curInstrument.getZeroInstrumentValue();
			if (!is_stop_limit_trailing)
				stop_value.setText(zeroInstrumentValue);
			limit_value.setText(zeroInstrumentValue);
			if (!is_order_trailing)
				order_price.setText(zeroInstrumentValue);
		}
		// The volume step is the instrument unit times the account lot coefficient. For example,
		// 10 × 100 gives a step of 1000 and a maximum of 100,000 (100 steps). The current volume
		// is rebuilt on the new step and x10 is cleared.
		int imm_instrument = curInstrument.getImm_instrument();
		int lotSizeCoeff = LoginData.getInstance().lotSizeCoeff;
		imm_instrument *= lotSizeCoeff;
		deal_volume.setDelta_value(imm_instrument);
		deal_volume.setMax_value(imm_instrument*100);// объем можно устанавливать в 100 раз больше
		deal_volume.setVolume(deal_volume.getVolumeDividedByMult() * imm_instrument, imm_instrument);
		deal_volume.setIs_x_10(false);
	}

	private void initComboBox() {
		// loadInstrument ensures curInstrument is in dealQuote (or is its first entry), so indexOf
		// finds a position here.
		instruments_combo.addValues(dealQuote.toArray());
		instruments_combo.setPosition(dealQuote.indexOf(curInstrument));
	}


	public void onClick(View v) {
		int id = v.getId();
		// Settings button: current values are packed under resource-id keys. The activation price
		// is formatted by the instrument, or left empty when there is no instrument.
		if (id == R.id.deal_button_settings) {
			Intent intent = new Intent();
			intent.setClass(this, DealSettings.class);
			intent.putExtra("order_is_market", false);
			intent.putExtra(R.id.deal_settings_order_open_only + "", is_order_open_only);
			intent.putExtra(R.id.deal_settings_order_trailing + "", is_order_trailing);
			intent.putExtra(R.id.deal_settings_order_is_active + "", is_order_active);
			intent.putExtra(R.id.deal_settings_order_activation_price + "", curInstrument != null ? curInstrument.getStringQuotesValue(order_price_activation) : "");
			intent.putExtra(R.id.deal_settings_order_is_valid_period + "", is_period_valid);
			intent.putExtra(R.id.deal_settings_order_valid_period_date + "", vaild_period_date);
			intent.putExtra(R.id.deal_settings_order_valid_period_time + "", vaild_period_time);
			intent.putExtra(R.id.deal_settings_order_group_number + "", group_number <= 0 ? "" : Integer.toString(group_number));
			intent.putExtra(R.id.deal_settings_stop_limit_trailing + "", is_stop_limit_trailing);
			// Started through the container; onActivityResult reads the returned extras under the
			// same keys.
			dealContainer.startActivityForResult(intent, FOR_RESULT_DELAYED_DEAL_PARAM);
		} else if (id == R.id.deal_button_market) {
			// Market button: volume, x10, stop and limit go to DealMarket and this screen closes;
			// setInitialValue reads the same keys on the way back.
			Intent intent = new Intent().setClass(this, DealMarket.class);
			intent.putExtra(R.id.deal_volume + "", deal_volume.getVolume());
			intent.putExtra("x10" + R.id.deal_volume, deal_volume.getIs_x_10());
			intent.putExtra(R.id.deal_stop + "", (CharSequence) stop_value.getText());
			intent.putExtra(R.id.deal_limit + "", (CharSequence) limit_value.getText());
			startActivity(intent);
			finish();
		} else if (id == R.id.deal_sell_button) {
			sendDelayedOrder(false);
		} else if (id == R.id.deal_buy_button) {
			sendDelayedOrder(true);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Other request codes and cancelled results go to the superclass.
		if (requestCode == FOR_RESULT_DELAYED_DEAL_PARAM && resultCode == RESULT_OK) {
			is_order_open_only = intent.getExtras().getBoolean(R.id.deal_settings_order_open_only + "");
			boolean wasTrailing = is_order_trailing;
			is_order_trailing = intent.getExtras().getBoolean(R.id.deal_settings_order_trailing + "");
			is_order_active = intent.getExtras().getBoolean(R.id.deal_settings_order_is_active + "");
			String s = intent.getExtras().getString(R.id.deal_settings_order_activation_price + "");
			order_price_activation = Utils.getCorrectDouble(s, 0);
			is_period_valid = intent.getExtras().getBoolean(R.id.deal_settings_order_is_valid_period + "");
			vaild_period_date = Utils.checkDate(intent.getExtras().getString(R.id.deal_settings_order_valid_period_date + ""));
			vaild_period_time = Utils.checkTime(intent.getExtras().getString(R.id.deal_settings_order_valid_period_time + ""));
			s = intent.getExtras().getString(R.id.deal_settings_order_group_number + "");
			group_number = Utils.getCorrectInt(s, 0);
			boolean wasStopLimitTrailing = is_stop_limit_trailing;
			is_stop_limit_trailing = intent.getExtras().getBoolean(R.id.deal_settings_stop_limit_trailing + "");
			// When trailing is newly switched on, the price field is preset to 20 points.
			// Switching it off or leaving it on does not touch the field. The stop field is
			// handled the same way below.
			if (is_order_trailing)
				if (wasTrailing != is_order_trailing)
					order_price.setText("20");

			if (is_stop_limit_trailing)
				if (wasStopLimitTrailing != is_stop_limit_trailing)
					stop_value.setText("20");
			return;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}



	/**
	 * Отправка отложенного ордера и показ окна ожидания
	 */
	private void sendDelayedOrder(boolean buyDeal) {
		// The order is built before the wait dialog appears. Command 116 matches case 116 in
		// mHandler, which receives the reply.
		Delayed_Order curOrder = getCurOrder(buyDeal);
		showOrderWaitMessage();
		MessageController.sendCommUItoM(116, curOrder, this);
	}


	private Delayed_Order getCurOrder(boolean buyDeal) {
		Delayed_Order curOrder = new Delayed_Order(curInstrument);
		curOrder.volume = deal_volume.getVolume();
		// With stop/limit trailing, the stop is a point count rounded by Utils.roundUp to 0
		// decimals; otherwise it is converted as a quote for the instrument. The price follows the
		// same rule with is_order_trailing.
		curOrder.stop =  is_stop_limit_trailing ? Utils.roundUp(getEditValueDouble(R.id.deal_stop), 0) : curInstrument.getDoubleQuotesValue(getEditValueDouble(R.id.deal_stop));
		curOrder.limit = curInstrument.getDoubleQuotesValue(getEditValueDouble(R.id.deal_limit));
		curOrder.isBuy = buyDeal;
		curOrder.price = is_order_trailing ? Utils.roundUp(getEditValueDouble(R.id.deal_edit_order_price), 0) : curInstrument.getDoubleQuotesValue(getEditValueDouble(R.id.deal_edit_order_price));

		curOrder.is_order_open_only = is_order_open_only;
		curOrder.is_order_trailing = is_order_trailing;
		curOrder.is_order_active = is_order_active;
		curOrder.setOrder_price_activation(order_price_activation);
		curOrder.is_period_valid = is_period_valid;
		curOrder.vaild_period_date = vaild_period_date;
		curOrder.vaild_period_time = vaild_period_time;
		curOrder.group_number = group_number;
		curOrder.is_stop_limit_trailing = is_stop_limit_trailing;
		return curOrder;
	}


	/***
	 * Диалог с результатами отправки ордера. возврат - true если успешно отправлено
	 */
	private boolean showOrderDoneDialog(Delayed_Order order, OrderResponse orderResponse) {
		String sMessage = "";
		boolean dealDone = false;
		Resources res = getResources();
		String sTitle = res.getString(R.string.m_order_answer_caption); // "Заявка";

		// Statuses 10, 1 and 4 count as success; mHandler maps status 2 to 1 first, so 2 succeeds
		// too. Any other status gets its text from DealMarket.getDealDescription.
		switch (orderResponse.status) {
			case 10:
			case 1:
			case 4:
				dealDone = true;
				// Format arguments are side, volume, instrument name with "/" replaced by a
				// localized word, price (as points with a suffix when trailing) and a trailing
				// note.
				sMessage = String.format(res.getString(R.string.m_delayed_deal_done),
						res.getString(order.isBuy ? R.string.m_order_buy : R.string.m_order_sell),
						order.volume + "",
						order.getInstrument().getQuotationName().replace("/",res.getString(R.string.m_order_za)),
						(order.is_order_trailing ? Utils.getStringFromDoubleNotNeg(order.price, 0) : order.getInstrument().getStringQuotesValue(order.price)) + (order.is_order_trailing ? res.getString(R.string.m_delayed_deal_punkts) : ""),
						order.is_order_trailing ? res.getString(R.string.m_delayed_deal_trailing) : "");
				break;
			default:
				dealDone = false;
				sMessage = DealMarket.getDealDescription(orderResponse.status); // фоомирование сообщния c ошибкой
				break;
		}
		AlertDialog dialog = show_Dialog(sTitle, sMessage, getResources().getString(R.string.ok));
		// After success the form is reset for the current instrument, once the dialog is
		// dismissed, or at once if no dialog was returned.
		if (dealDone) {// стираем все данные заполненные в выходной панели
			if (dialog != null)
				dialog.setOnDismissListener(dealDoneSuccesDialogDismissListner);
			else
				initControlsForCurInstrument(true);
		}
		return dealDone;
	}

	/***
	 * Диалог ожидания ответа на отправленный ордер
	 */
	private void showOrderWaitMessage() {

		Resources res = getResources();
		String sTitle = res.getString(R.string.m_wait);
		String sMessage = res.getString(R.string.wait_dealer);

		// The dismiss listener clears the reference when the user closes the dialog by hand.
		wait_order_dialog = show_Dialog(sTitle, sMessage, getResources().getString(R.string.close));
		if (wait_order_dialog != null)
			wait_order_dialog.setOnDismissListener(waitOrderDialogDismissListner);
	}

	DialogInterface.OnDismissListener waitOrderDialogDismissListner = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			wait_order_dialog = null;
		}
	};


	DialogInterface.OnDismissListener dealDoneSuccesDialogDismissListner = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			initControlsForCurInstrument(true);
		}
	};


	/**
	 * The back button is swallowed: the override neither calls super nor finishes.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Returns the handler that processes the order reply (116) and the close-wait message (120).
	 */
	public Handler getHandler() {
		return mHandler;
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int message_case = msg.what;
			switch (message_case) {
				case 116:// результат сделки кнопкой BUY или SELL
					// msg.obj carries both the sent Delayed_Order and the server's OrderResponse.
					RequestActivity requestActivity = (RequestActivity) msg.obj;
					OrderResponse orderResponse = (OrderResponse) requestActivity.data_response;
					Delayed_Order order = (Delayed_Order) requestActivity.getData_request();
					if (orderResponse.status == 2) // статус 2 считаем успешным
						orderResponse.status = 1;
					showOrderDoneDialog(order, orderResponse); // вывод сообщения о статусе сделки
					// The wait dialog is closed 100 ms later through message 120, after the result
					// dialog is already shown.
					sendMessageDelayed(obtainMessage(120), 100);// закрываем окно ожидания
					break;
				case 120:
					// The wait dialog may already be gone if the user closed it, so null is
					// checked.
					if (wait_order_dialog != null)
						dismissDialog(wait_order_dialog);
					wait_order_dialog = null;
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Saving the ID lets loadInstrument restore the same instrument on the next create or resume.
	 */
	protected void onPause() {
		super.onPause();
		if (curInstrument != null)
			Settings.getSettings().saveCurrentInstrumentID(curInstrument.getInstrumentID());
	}

	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
		// The IDs before and after reloading are compared; if the instrument changed,
		// Manager.needQuotesChange is told.
		int instrumentID = curInstrument != null ? curInstrument.getInstrumentID() : 0;

		// Passing false resets the form only if the instrument from Settings differs from the one
		// shown.
		loadInstrument(false);
		if (curInstrument != null && instrumentID != curInstrument.getInstrumentID())
			Manager.needQuotesChange(this);
	}


	/**
	 * These helpers delegate to dealContainer; the returned dialog may be null, and callers check
	 * for that.
	 */
	public AlertDialog show_Dialog(String Title, String Message, String button_caption) {
		return dealContainer.show_Dialog(Title, Message, button_caption);
	}

	public AlertDialog show_Dialog(String Title, String Message, String button_caption, DialogInterface.OnClickListener onClickListener) {
		return dealContainer.show_Dialog(Title, Message, button_caption, onClickListener);
	}

	public AlertDialog show_Dialog(String Title, String Message, String button_caption1, String button_caption2, DialogInterface.OnClickListener onClickListener) {
		return dealContainer.show_Dialog(Title, Message, button_caption1, button_caption2, onClickListener);
	}

	public boolean isShowManinMenu() {
		return true;
	}
}
