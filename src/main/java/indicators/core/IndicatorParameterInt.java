/*
 * Holds one integer indicator setting inside an inclusive [minValue, maxValue] range and edits it
 * through a signed numeric EditText. setValue drops out-of-range input, and typing updates the
 * value on every change. The Done/Next action rewrites the field with the accepted value and hides
 * the keyboard. Values persist under the parameter name plus _value, _mnvalue and _mxvalue and are
 * read back without a range check.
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

public class IndicatorParameterInt extends IndicatorParameter implements  TextView.OnEditorActionListener,  TextWatcher
{

	int value;

	public int minValue;
	public int maxValue;
	
	public IndicatorParameterInt()
	{
		this( 0 );
	}
	
	public IndicatorParameterInt(int mn, int mx)
	{
		minValue = mn;
		maxValue = mx;
		
		// Clamps 0 into the range so that the starting value is accepted whenever mn <= mx: mn=5,
		// mx=20 gives max(5, min(0, 20)) = 5, and mn=-10, mx=-3 gives -3.
		setValue( Math.max( mn, Math.min( 0, mx ) ) );
	}
	
	public IndicatorParameterInt(int _value)
	{
		minValue = 0;
		maxValue = 100;
		setValue(_value);
	}
	
	public View getParameterInputView(Context context)
	{
		EditText edit = (EditText) LayoutInflater.from(context).inflate(R.layout.indicator_parameter_input, null);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
		edit.setText(String.valueOf(value));
		edit.setOnEditorActionListener(this);
		edit.addTextChangedListener(this);
		return edit;
	}
	
	public void setValue(int _value)
	{
		// Both bounds are inclusive; any other argument leaves the previous value in place.
		if( _value >= minValue && _value <= maxValue )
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
		return String.valueOf(value);
	}
	
	@Override
	public void SaveToSettings(SharedPreferences.Editor editor, String param_name)
	{
		super.SaveToSettings(editor, param_name);
		
		editor.putInt( param_name + "_value", value );
		editor.putInt( param_name + "_mnvalue", minValue );
		editor.putInt( param_name + "_mxvalue", maxValue );
	}
	
	@Override
	public void getValuesFromSettings(SharedPreferences settings, String param_name)
	{
		// Absent keys fall back to the current fields, and the stored value is taken as it is,
		// even when it lies outside the stored bounds.
		value = settings.getInt( param_name + "_value", value );
		minValue = settings.getInt( param_name + "_mnvalue", minValue );
		maxValue = settings.getInt( param_name + "_mxvalue", maxValue );
	}
	
	@Override
	public void loadDefault(Resources resources,
			String indicator_filename_short, int number) 
	{
		super.loadDefault(resources, indicator_filename_short, number);
		
		int res_id = resources.getIdentifier( indicator_filename_short + "_values",
				"array", "mobile.forex.android" );
		
		if( res_id == 0 ) return;
		
		// Entries in the array must be integer strings, because Integer.valueOf throws
		// NumberFormatException on text like "1.5".
		setValue( Integer.valueOf( resources.getStringArray(res_id)[number] ) );
	}
	
	/**
	 * The bounds are assigned before setValue so that the value is validated against the new
	 * range.
	 */
	public void setDefault(String _name, int value, int minV, int maxV)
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
				setValue( Integer.valueOf(edit.getText().toString()) );
			}
			catch(NumberFormatException e)
			{
			}
			// Writing back the accepted value makes rejected input revert on screen; this also
			// triggers afterTextChanged with the same number.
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
			// Integer.valueOf rejects "-", "" and numbers beyond int range, so those keystrokes
			// leave the last accepted value.
			setValue( Integer.valueOf(s.toString()) );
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
