/*
 * Holds one floating-point indicator setting inside an inclusive [minValue, maxValue] range and
 * edits it through a signed decimal EditText. Changes from code and from the keyboard pass through
 * setValue, which drops out-of-range numbers. Typing updates the value on every change, and the
 * Done/Next action re-parses the text, rewrites the field and hides the keyboard. Values persist
 * under the parameter name plus _value, _mnvalue and _mxvalue.
 */
package indicators.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import mobile.forex.android.R;

public class IndicatorParameterFloat extends IndicatorParameter implements  TextView.OnEditorActionListener,  TextWatcher
{
	float value;
	public float minValue;
	public float maxValue;
	
	public IndicatorParameterFloat()
	{
		this( 0.f );
	}
	
	/**
	 * If 0 lies outside [mn, mx], the setValue call is ignored and value keeps its field default
	 * of 0.
	 */
	public IndicatorParameterFloat(float mn, float mx)
	{
		minValue = mn;
		maxValue = mx;
		
		setValue( 0.f );
	}
	
	public IndicatorParameterFloat(float value)
	{
		minValue = 0.f;
		maxValue = 100.f;
		setValue(value);
	}
	
	/**
	 * Both bounds are inclusive, and an out-of-range argument leaves the old value; with bounds
	 * 0..100, setValue(150f) changes nothing.
	 */
	public void setValue(float _value)
	{
		if( _value <= maxValue && _value >= minValue )
		{
			value = _value;
		}
	}
	
	public float getValue()
	{
		return value;
	}
	
	public String getStringValue()
	{
		return String.valueOf(value);
	}
	
	public View getParameterInputView(Context context)
	{
		EditText edit = (EditText) LayoutInflater.from(context).inflate(R.layout.indicator_parameter_input, null);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);//android:inputType="numberSigned|numberDecimal"
		edit.setText(String.valueOf(value));
		edit.setOnEditorActionListener(this);
		edit.addTextChangedListener(this);
		return edit;
	}
	
	@Override
	public void SaveToSettings(SharedPreferences.Editor editor, String param_name)
	{
		super.SaveToSettings(editor, param_name);
		
		editor.putFloat( param_name + "_value", value );
		editor.putFloat( param_name + "_mnvalue", minValue );
		editor.putFloat( param_name + "_mxvalue", maxValue );
	}
	
	@Override
	public void getValuesFromSettings(SharedPreferences settings, String param_name)
	{
		// Each key falls back to the current field when absent, and the values are assigned
		// directly, without the range check in setValue.
		value = settings.getFloat( param_name + "_value", value );
		minValue = settings.getFloat( param_name + "_mnvalue", minValue );
		maxValue = settings.getFloat( param_name + "_mxvalue", maxValue );
	}
	
	@Override
	public void loadDefault(Resources resources,
			String indicator_filename_short, int number) 
	{
		super.loadDefault(resources, indicator_filename_short, number);
		
		// Defaults come from a string array named <indicator_filename_short>_values in the app
		// package, indexed by number; when no such array exists the value is left as it is.
		int res_id = resources.getIdentifier( indicator_filename_short + "_values",
				"array", "mobile.forex.android" );
		
		if( res_id == 0 ) return;
		
		setValue( Float.valueOf( resources.getStringArray(res_id)[number] ) );
	}

	/**
	 * The bounds are set before setValue so that the new value is checked against the new range
	 * rather than the old one.
	 */
	public void setDefault(String _name, float value, float minV, float maxV)
	{
		name = _name;
		minValue = minV;
		maxValue = maxV;
		setValue(value);
	}
	
	public boolean onEditorAction(TextView edit, int actionId, KeyEvent event)  
    {  
		if (actionId == EditorInfo.IME_ACTION_DONE ||  
                actionId == EditorInfo.IME_NULL |  
                actionId == EditorInfo.IME_ACTION_NEXT)  
        {  
			try
			{
				setValue( Float.valueOf(edit.getText().toString()) );
			}
			catch(NumberFormatException e)
			{
			}
			// Rewriting the text shows the value actually kept, so rejected or unparseable input
			// reverts on screen; this setText also fires afterTextChanged, which parses the same
			// number again.
			edit.setText( String.valueOf(value) );
			
			InputMethodManager imm = (InputMethodManager) edit.getContext().
					getSystemService( Context.INPUT_METHOD_SERVICE );
			
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			
            return true;  
        }  
		
        return false; 
    }

	public void afterTextChanged(Editable s) 
	{
		try
		{
			// Runs on every keystroke; partial text such as "-" or "" throws and is ignored, which
			// leaves the last accepted value.
			setValue( Float.valueOf(s.toString()) );
		}
		catch(Exception e)
		{
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
	}
}
