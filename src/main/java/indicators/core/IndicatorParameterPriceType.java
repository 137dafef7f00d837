/*
 * Holds a price-type choice as an index from 0 to 3 into the price_type string array and edits it
 * through a ComboBox, whose clicked position becomes the value. The names are loaded once, when
 * the class is first used, from the application context, which must already be set by then.
 */
package indicators.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import mobile.forex.android.ComboBox;
import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;

public class IndicatorParameterPriceType extends IndicatorParameter implements AdapterView.OnItemClickListener
{
	int value;
	
	public static final String[] priceNames;
	
	static
	{
		Resources resources = MobileForexApp.context.getResources();
		priceNames = resources.getStringArray(R.array.price_type);
	}
	
	public IndicatorParameterPriceType()
	{
		this( 0 );
	}
	
	public IndicatorParameterPriceType(int value)
	{
		setValue(value);
	}
	
	/**
	 * Only indices 0 to 3 are accepted; anything else leaves the old value.
	 */
	public void setValue(int _value)
	{
		if( _value >= 0 && 
				_value <= 3 )
		{
			value = _value;
		}
	}
	
	public int getValue()
	{
		return value;
	}
	
	public String getStringValue()
	{
		// Indexes priceNames directly, so the array needs at least four entries to cover every
		// accepted value.
		return priceNames[value];
	}
	
	public View getParameterInputView(Context context)
	{
		ComboBox comboBox = (ComboBox) LayoutInflater.from(context).
				inflate(R.layout.indicator_parameter_price_type_input, null);
		comboBox.setPosition(value);
		comboBox.setOnItemClickListener(this);
		
		return comboBox;
	}
	
	@Override
	public void SaveToSettings(SharedPreferences.Editor editor, String param_name)
	{
		super.SaveToSettings(editor, param_name);
		
		editor.putInt( param_name + "_value", value );
		// Removes the bound keys that the numeric parameter types write, since this type keeps no
		// bounds.
		editor.remove(param_name+"_mnvalue");
		editor.remove(param_name+"_mxvalue");
	}
	
	@Override
	public void getValuesFromSettings(SharedPreferences settings, String param_name)
	{
		// A missing key yields 0, and an out-of-range stored index is ignored by setValue.
		setValue( settings.getInt( param_name + "_value", 0 ) );
	}
	
	@Override
	public void loadDefault(Resources resources,
			String indicator_filename_short, int number) 
	{
		super.loadDefault(resources, indicator_filename_short, number);
		
		int res_id = resources.getIdentifier( indicator_filename_short + "_values",
				"array", "mobile.forex.android" );
		
		if( res_id == 0 ) return;
		
		setValue( Integer.valueOf( resources.getStringArray(res_id)[number] ) );
	}
	
	public void setDefault(String _name, int value)
	{
		name = _name;
		setValue(value);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The list position is used as the value, so the combo entries must follow the 0 to 3
		// order.
		setValue(position);
	}
}
