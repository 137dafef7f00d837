/*
 * Lists the price signals kept in the static price_signals list as table rows. The user can add a
 * signal through the PriceSignal activity and delete one with a row's delete button. After each
 * add or delete, the table is redrawn and a copy of the whole list is sent with command 133
 * through MessageController. A handler message with code 133 replaces the list with the one it
 * carries and redraws. Because price_signals is static and setPrice_signals can replace it, the
 * list outlives the activity. rows_signal holds the inflated row views in the same order as
 * price_signals, which is how a delete click is mapped back to a signal.
 */
package mobile.forex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.PriceSignalData;
import mobile.forex.android.data.PriceSignalsData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.Utils;

public class Signals extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code for startActivityForResult; onActivityResult handles only results that carry it
	 * and passes all others to the base class.
	 */
	static final int FOR_RESULT_PRICE_SIGNAL = 35;		// Идентификатор вызова для результата price signal
	
	private static ArrayList<PriceSignalData> price_signals = new ArrayList<PriceSignalData>();
	/**
	 * Row i shows signal i. showSignals grows or shrinks this list to the signal count before
	 * filling the rows.
	 */
	ArrayList<ViewGroup> rows_signal = new ArrayList<ViewGroup>();		// строки с ценовыми сигналами

	/**
	 * Indexed by a signal's when_price value, so that value must be a valid position in this
	 * resource array.
	 */
	private String[] price_types_arr;	// описания типов сигналов
	/**
	 * Indexed by a signal's open_window value, with the same range rule as price_types_arr.
	 */
	private String[] window_arr;		// описание окна цен у сигнала
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signals);

		findViewById(R.id.price_signal_add_button).setOnClickListener(this);
		findViewById(R.id.signal_button_trade_inpricemode).setOnClickListener(this);
		
		price_types_arr = getResources().getStringArray(R.array.price_signal_price_type);
		window_arr = getResources().getStringArray(R.array.price_signal_window);
		findViewById(R.id.button_signals_back).setOnClickListener(this);
		showSignals();
	}

	
	public void onClick(View v) {
		if (v.getId()==R.id.button_signals_back) this.showExtendedMenu();
		
		if (v.getId() == R.id.signal_button_trade_inpricemode) {
			Intent intent = new Intent();
			intent.setClass(this, TradeSignal.class);
			startActivity(intent);
			finish();
			return;
   		}
		
		// добавить сигнал
		if (v.getId() == R.id.price_signal_add_button) {
			Intent intent = new Intent();
			intent.setClass(this, PriceSignal.class);
			startActivityForResult(intent, FOR_RESULT_PRICE_SIGNAL);
			return;
		}
		
		// удалить сигнал
		ViewParent parent = v.getParent().getParent();
		int index = -1;
		for (int i = 0; i < rows_signal.size(); i++) {
			if (parent == rows_signal.get(i)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			price_signals.remove(index);
			showSignals();
			// Sends a new PriceSignalsData built from the list, not the list object itself.
			MessageController.sendCommUItoM(133, clonePriceSignals(price_signals), this);
		}
	}
		
	
	/**
	 * Создание нового PriceSignalsData на основе старого
	 */
	public static PriceSignalsData clonePriceSignals(ArrayList<PriceSignalData> signals) {
		// Copies instrument, window, price and price condition of each signal into a new
		// PriceSignalData, keeping the list order.
		PriceSignalsData newPrice_signals = new PriceSignalsData();
		for (PriceSignalData signal : signals) {
			PriceSignalData newSignal = new PriceSignalData();
			newSignal.setInstrument(signal.getInstrument());
			newSignal.setOpen_window(signal.getOpen_window());
			newSignal.setPrice(signal.getPrice());
			newSignal.setWhen_price(signal.getWhen_price());
			newPrice_signals.addPriceSignalsData(newSignal);
		}
		
		return newPrice_signals;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == FOR_RESULT_PRICE_SIGNAL) {
    		// Extras are keyed by the string form of the PriceSignal view ids. A negative
    		// instrument number means none was chosen, and nothing is added.
    		int num_instrument = data.getExtras().getInt("" + R.id.price_signal_instrument_combo);
    		if (num_instrument >= 0) {
				PriceSignalData signal = new PriceSignalData();
				signal.setInstrument(AllInstrumentsData.getInstrument(num_instrument));
				// The price text is converted with 0.0 passed as the fallback value.
				signal.setPrice(Utils.getCorrectDouble(data.getExtras().getString("" + R.id.price_signal_price_edit), 0.0));
				signal.setWhen_price(data.getExtras().getInt("" + R.id.price_signal_price_combo));
				signal.setOpen_window(data.getExtras().getInt("" + R.id.price_signal_window_combo));
				price_signals.add(signal);
  				showSignals();
  				MessageController.sendCommUItoM(133, clonePriceSignals(price_signals), this);
  			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}


	/** 
	 * Отображение таблицы с сигналами
	 */
	private void showSignals() {
		TableLayout table = (TableLayout) findViewById(R.id.signalsTableLayout1);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
			    (Context.LAYOUT_INFLATER_SERVICE);	

		// Rows are added at the end and removed from the front. Since every row is refilled below,
		// only the count matters: deleting signal 2 of 3 drops the first row view and rewrites the
		// remaining two.
		while (rows_signal.size() < price_signals.size()) {
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.signal_row_layout, null);
			table.addView(vg);
			rows_signal.add(vg);
			vg.findViewById(R.id.priceSignalDeleteButton).setOnClickListener(this);
		}
		while (rows_signal.size() > price_signals.size()) {
			table.removeView(rows_signal.get(0));
			rows_signal.remove(0);
		}

		for (int i = 0; i < price_signals.size(); i++) {
			PriceSignalData data = price_signals.get(i);
			ViewGroup row = rows_signal.get(i);
			InstrumentData instr = data.getInstrument();
			// A signal without an instrument keeps whatever text its row already held.
			if (instr == null) continue;
			// For when_price 1, the middle cell reads price_types_arr[1], a space, then the
			// instrument's own formatting of the price.
			setTextToRow(row, instr.getQuotationName(),  price_types_arr[data.getWhen_price()] + " " 
					+ instr.getStringQuotesValue(data.getPrice()), 
					window_arr[data.getOpen_window()]);		
		}
	}	

	
	/**
	 * Установка текста в строке
	 */
	private void setTextToRow(View row, String text1, String text2, String text3) {
		TextView tv = (TextView) row.findViewById(R.id.priceSignalInstrument);
		tv.setText(text1);
			
		tv = (TextView) row.findViewById(R.id.priceSignalPrice);
		tv.setText(text2);
			
		tv = (TextView) row.findViewById(R.id.priceSignalWindow);
		tv.setText(text3);
	}
	
	
	
	final Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// получены ценовые сигналы
			if(msg.what == 133)
			{
				// Replaces the list reference with the received one rather than merging, so any
				// unsent local change is lost.
				price_signals = ((PriceSignalsData) msg.obj).getPriceSignalsData();
				showSignals();
			}
		}
	};
	

	public Handler getHandler()
	{
		return mHandler;
	}


	
	/**
	 * Задать ценовые сигналы
	 * 
	 * @param price_signals
	 */
	public static void setPrice_signals(ArrayList<PriceSignalData> price_signals) {
		// Replaces the shared list used by every instance; the table changes only when showSignals
		// next runs.
		Signals.price_signals = price_signals;
	}


	@Override
	public boolean isShowManinMenu() {
		return true;
	}


}
