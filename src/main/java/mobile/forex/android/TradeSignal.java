/*
 * A screen of eight check boxes in four pairs: a left box that turns a trade signal on, and a
 * right goto box that is enabled only while its left box is checked. The state lives in the static
 * array trade_signal, indexed like check_boxes. setControlState copies the array into the boxes
 * with isInit set, so onCheckedChanged ignores the changes it causes. A real change reapplies the
 * pair rule, copies all boxes back into the array and saves settings. It sends command 134 only
 * when a left box changed.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.MessageController;

public class TradeSignal extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Shared by all instances, so it keeps its values after the screen closes. Index 2k is a left
	 * box and 2k+1 its goto box.
	 */
	public static volatile boolean trade_signal[] = new boolean[8];

	private boolean isInit = false;		// для большей надежности, чтоб 2 раза не переписывались значения
	
	private CheckBox check_boxes[] = new CheckBox[8];
	
	/**
	 * Оснастка интерфейса
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_signal);
		
		check_boxes[0] = (CheckBox)findViewById(R.id.trade_signals_by_open_position_order);
		check_boxes[1] = (CheckBox)findViewById(R.id.trade_signals_by_open_position_goto);
		check_boxes[2] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_by_stop);
		check_boxes[3] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_stop_goto);
		check_boxes[4] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_by_limit);
		check_boxes[5] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_limit_goto);
		check_boxes[6] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_by_order);
		check_boxes[7] = (CheckBox)findViewById(R.id.trade_signals_by_close_position_order_goto);
		
		
	
		// Only left boxes get a listener here; goto boxes get one in setCheckBoxGotoState once
		// they are enabled.
		for (int i = 0; i < check_boxes.length; i+=2) {
			check_boxes[i].setOnCheckedChangeListener(this);
		}
		
		
		findViewById(R.id.signal_button_price_intrademode).setOnClickListener(this);
		findViewById(R.id.button_signals_back).setOnClickListener(this);
		
		setControlState();
    }

    
    public void onClick(View v) {
		if (v.getId() == R.id.signal_button_price_intrademode) {
			Intent intent = new Intent();
			intent.setClass(this, Signals.class);
			startActivity(intent);
			finish();
			return;
		}
		
		if (v.getId() == R.id.button_signals_back)
			this.showExtendedMenu();

	}

    
    
	/**
	 * Сохранение информации об установке
	 * 
	 * @return - true в случае изменения
	 */
	private boolean saveControlState() {
		boolean isModify = false;
		for (int i = 0; i < check_boxes.length; i++) {
			// Only differences in left boxes count as a modification, so toggling a goto box alone
			// saves settings but sends nothing.
			if (i == 0 || i == 2 || i == 4 || i == 6) {
				if (!isModify && trade_signal[i] != check_boxes[i].isChecked()) { 
					isModify = true;
				}
			}
			
			trade_signal[i] = check_boxes[i].isChecked();
		}
		
		return isModify;
	}
	
	
	/**
	 * Отображение состояния
	 */
	private void setControlState() {
		isInit = true;
		for (int i = check_boxes.length - 1; i >= 0; i--) {
			check_boxes[i].setChecked(trade_signal[i]);
		}
		
		for (int i = 0; i < check_boxes.length; i+=2) {
			setCheckBoxGotoState(i);
		}
		isInit = false;
	}

	
	/**
	 * Выставление состояния справа в зависимости от параметра слева
	 * 
	 * @param i - индекс флажка слева
	 */
	private void setCheckBoxGotoState(int i) {
		// If box 2 is unchecked, box 3 is disabled and cleared. If box 2 is checked, box 3 is
		// enabled and keeps its state.
		check_boxes[i + 1].setEnabled(check_boxes[i].isChecked());
		if (!check_boxes[i].isChecked()) check_boxes[i + 1].setChecked(false);
		
		if (check_boxes[i + 1].isEnabled()) check_boxes[i + 1].setOnCheckedChangeListener(this);
	}
	
	
	
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Skips the feedback from setControlState's own setChecked calls.
		if (isInit) return;
		
		for (int i = 0; i < check_boxes.length; i+=2) {
			setCheckBoxGotoState(i);
		}
		// The pair rule runs first, so a goto box cleared by unchecking its left box is stored as
		// false.
		boolean isModify = saveControlState();
		Settings.getSettings().saveTradeSignals();
		
		if (isModify) MessageController.sendCommUItoM(134, this);
	}


	@Override
	public boolean isShowManinMenu() {
		return true;
	}
}
