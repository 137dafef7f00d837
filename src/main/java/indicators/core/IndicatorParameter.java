/*
 * Abstract base for one indicator parameter: it holds the display name, saves its concrete class
 * name under "<prefix>_class" and can be recreated reflectively from settings. Subclasses supply
 * the value text, the loading of their values and the input view.
 */
package indicators.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Constructor;

   
public abstract class IndicatorParameter implements Serializable, Cloneable
{
	private static final long serialVersionUID = 5018782836844715009L;
	public String name;
	
	public void SaveToSettings(SharedPreferences.Editor editor, String prefix)
	{
		editor.putString(prefix + "_class", getClass().getName());
	}

	public abstract String getStringValue();

	public abstract void getValuesFromSettings(SharedPreferences pref, String prefix);

	/**
	 * Rebuilds the parameter from the stored class name through a public no-argument constructor;
	 * any failure, such as a missing class or constructor, returns null.
	 */
	static IndicatorParameter LoadFromSettings(SharedPreferences pref, String prefix)
	{
		final String class_name = pref.getString(prefix + "_class", ""); 
		try
		{
			Class<?> type = Class.forName(class_name);
			Constructor<?> ctor = type.getConstructor(null);
			IndicatorParameter result = (IndicatorParameter)ctor.newInstance(null);
			result.getValuesFromSettings(pref, prefix);
			return result;
		} 
		catch (Exception e) { }
		return null;
	}

	public void loadDefault(Resources resources, String indicatorName, int param_number)
	{
		// Looks up the string array "<indicatorName>_names"; a missing array or an index past its
		// end leaves the name unchanged.
		int array_param_name_id = resources.getIdentifier(indicatorName + "_names", "array", "mobile.forex.android");
		if (array_param_name_id == 0)
			return;
		
		if (param_number < resources.getStringArray(array_param_name_id).length)
			name = resources.getStringArray(array_param_name_id)[param_number];
	}

	public void setName(Resources resources, int resourceID)
	{
		this.name = resources.getString(resourceID);
	}

	public TextView getParameterNameView(Context context)
	{
		TextView textName = new TextView(context);
		textName.setText(name);
		return textName;
	}
	
	public abstract View getParameterInputView(Context context);
	
	@Override
	public IndicatorParameter clone() throws CloneNotSupportedException
	{
		return (IndicatorParameter)super.clone();
	}
}
