/*
 * Shows chart options and returns the user's choice to the caller as a result intent. onCreate
 * fills the instrument combo from the selected instruments and preselects the one whose id came in
 * the extras, falling back to the first. OK writes every choice into extras keyed by the string
 * form of each view id and finishes with RESULT_OK.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.ArrayList;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.Settings;

public class ChartSettings extends BaseActivity implements View.OnClickListener
{
	/**
	 * Replaced in onCreate by the selected instruments; combo positions index this list, so it
	 * must stay the list the combo was filled from.
	 */
	private ArrayList<InstrumentData> chartQuote = new ArrayList<InstrumentData>(AllInstrumentsData.getInstrumentsList());
	private ComboBox instruments_combo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chart_settings);
		
		Button button = (Button)findViewById(R.id.chart_settings_ok); 
		button.setOnClickListener(this);
		
		instruments_combo = (ComboBox)findViewById(R.id.chart_settings_instrument);		
		chartQuote = Settings.getSettings().getSelectedInstruments();
		instruments_combo.addValues(chartQuote.toArray());
		
		setCheckBoxValue(R.id.chart_settings_show_open_position);
		setComboBoxValue(R.id.chart_settings_type);
		setComboBoxValue(R.id.chart_settings_scale);
		
		// Bundle.getInt yields 0 when the key is absent, so a missing id simply selects nothing
		// and falls back to position 0.
		int currentInstrumentID = (int)getIntent().getExtras().getInt("" + R.id.chart_settings_instrument); 
		boolean found = false;
		for(int i=0; i<chartQuote.size(); i++)
		{
			if(chartQuote.get(i).getInstrumentID() == currentInstrumentID)
			{
				instruments_combo.setPosition(i);
				found = true;
				break;
			}
		}
		// инструмент не найден - выбираем первый
		if(!found)
		{
			instruments_combo.setPosition(0);
		}
					
		// If the layout has no button_back, findViewById returns null and the exception is caught,
		// so the screen still opens.
		try 
		{
			findViewById(R.id.button_back).setOnClickListener
			(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					onBackPressed();
				}
			});
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Keys are the view id as a string, the same convention the caller uses to pass the current
	 * instrument in.
	 */
	private void putCheckBoxValueInIntent(int viewID, Intent intent)
	{
		CheckBox cb = (CheckBox)findViewById(viewID);
		intent.putExtra("" + viewID, cb.isChecked());
	}

	private void putComboBoxValueInIntent(int viewID, Intent intent)
	{
		ComboBox cb = (ComboBox)findViewById(viewID);
		intent.putExtra("" + viewID, (int)cb.getPosition());
	}

	/**
	 * Attached only to the OK button; e.g. combo position 2 sends the instrument id of the third
	 * selected instrument.
	 */
	@Override
	public void onClick(View v)
	{		
		Intent microIntent = new Intent();
		
		putCheckBoxValueInIntent(R.id.chart_settings_show_open_position, microIntent);
		putComboBoxValueInIntent(R.id.chart_settings_type, microIntent);
		putComboBoxValueInIntent(R.id.chart_settings_scale, microIntent);
		
		InstrumentData instrument; 
		
		instrument = (InstrumentData)chartQuote.get((int)instruments_combo.getPosition());
		
		microIntent.putExtra("" + R.id.chart_settings_instrument, (int)instrument.getInstrumentID()); 
		
		setResult(RESULT_OK, microIntent);
		finish();
		// The fade transition is set after finish so it applies to closing this screen.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
