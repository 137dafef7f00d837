/*
 * Holds a named list of indicators and the index of the selected one, with -1 meaning none, and
 * copies and persists the whole profile. A profile is stored under keys prefixed Profile_<num>,
 * and each indicator under Profile_<num>_indicator_<i>, with the indicator's own fields handled by
 * Indicator.
 */
package indicators.core;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class IndicatorProfile implements Cloneable
{
	public String name;
	
	public int num_selected;
	
	public ArrayList<Indicator> indicators_2;
	
	public IndicatorProfile()
	{
		name = "";
		num_selected = -1;
		indicators_2 = new ArrayList<Indicator>();
	}
	
	@Override
	public IndicatorProfile clone() throws CloneNotSupportedException 
	{
		// The copy gets its own list of indicator clones, so adding or removing entries in one
		// profile does not affect the other.
		IndicatorProfile clone = (IndicatorProfile) super.clone();
		
		clone.name = new String(name);
		
		clone.indicators_2 = new ArrayList<Indicator>(indicators_2.size());
		
		Iterator<Indicator> iterator = indicators_2.iterator();
		while(iterator.hasNext())
		{
			Indicator indicator = iterator.next();
			
			clone.indicators_2.add( indicator.clone() );
		}
		
		return clone;
	}

	public void unselect()
	{
		// Clears the selection and resets child_id to -1 on every external indicator in the list.
		num_selected = -1;
		
		if(indicators_2 != null)
		{
			Iterator<Indicator> iterator = indicators_2.iterator();
			while(iterator.hasNext())
			{
				Indicator indicator = iterator.next();
				if(indicator.isExternal())
				{
					IndicatorExternal ind = (IndicatorExternal) indicator;
					ind.child_id = -1;
				}
			}
		}
	}

	public void deleteIndicator(int num)
	{
		// Negative or out-of-range indexes are ignored rather than throwing.
		if(num < 0 || indicators_2 == null  || num >= indicators_2.size() )return;
		
		Indicator indicator = indicators_2.remove(num);
	}
	
	public void saveIndicatorProfileToSettings(SharedPreferences.Editor editor, int num)
	{
		String key_profile = "Profile_" + String.valueOf(num);
		
		//1. save profile data (name)
		editor.putString( key_profile + "_name", name );
		editor.putInt( key_profile + "_num_selected", num_selected );
		editor.putInt( key_profile + "_nIndicators", indicators_2.size() );
					   
		for( int i = 0; i < indicators_2.size(); i++ )
		{
			String key_indicator = key_profile + "_indicator_" + String.valueOf(i);
			
			indicators_2.get(i).saveIndicatorToSettings(editor, key_indicator);
		}
	}
	
	public void loadIndicatorProfileFromSettings(SharedPreferences settings, int num)
	{
		String key_profile = "Profile_" + String.valueOf(num);
		
		name = settings.getString( key_profile + "_name", "" );
		num_selected = settings.getInt(key_profile + "_num_selected", -1);
		// Loaded indicators are appended without clearing the list, and any that load as null are
		// skipped, so the list can end up shorter than nIndicators.
		int nIndicators = settings.getInt(key_profile + "_nIndicators", 0);
		
		for( int i = 0; i < nIndicators; i++ )
		{
			String key_indicator = key_profile + "_indicator_" + String.valueOf(i);
			
			Indicator indicator = Indicator.loadIndicatorsFromSettings(settings, key_indicator);
			if( indicator != null )
			{
				indicators_2.add(indicator);
			}
		}
	}
}
