/*
 * Lets the user name a profile and add, remove or configure its indicators, working directly on
 * the static IndicatorProfile that setIndicatorProfile sets before the activity starts. Each
 * indicator has one inflated table row and a divider, and showIndicatorProfile rebuilds them after
 * every change so that row i shows indicator i. Adding goes through IndicatorList and configuring
 * through IndicatorParametersActivity, both started for a result. A clone taken before configuring
 * is put back if that screen does not return RESULT_OK. Save and back check for a name and at
 * least one indicator before returning RESULT_OK.
 */
package indicators.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;

public class IndicatorProfileEdit extends BaseActivity implements View.OnClickListener
{
	/**********************************************************************************
		local
	**********************************************************************************/
	EditText profile_name;
	
	/**
	 * Parallel to dividers and to the profile's indicator list: row i belongs to indicator i,
	 * which is how onClick maps a row button back to its indicator.
	 */
	ArrayList<ViewGroup> 	rows_indicators 				= new ArrayList<ViewGroup>();
	ArrayList<ViewGroup>  	dividers 						= new ArrayList<ViewGroup>();
	
	/**********************************************************************************
	   Details of method implementation
	**********************************************************************************/
	static final int FOR_RESULT_ADD_INDICATOR 		= 36;
	/**
	 * Request codes that onActivityResult uses to tell an add-indicator result from an options
	 * result.
	 */
	static final int FOR_RESULT_INDICATOR_OPTIONS 	= 37;
	
	/**********************************************************************************
		Class methods implementation
	**********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.indicator_profile_add);
		
		View view = findViewById(R.id.indicator_add_add_button);
		view.setOnClickListener(this);
		
		view = findViewById(R.id.profile_add_save_button);
		view.setOnClickListener(this);
		
		view = findViewById(R.id.profile_add_button_back);
		if( view != null )
		{
			view.setOnClickListener(this);
		}
		
    	profile_name = (EditText)findViewById(R.id.profile_add_name_edit);
    	// indicator_profile must already be set through setIndicatorProfile, or this line throws.
    	profile_name.setText( indicator_profile.name );
    	
    	showIndicatorProfile();
	}

	public void onClick(View view) 
	{
		if(view.getId() == R.id.indicator_add_add_button)
		{
			Intent mi = new Intent().setClass( this, IndicatorList.class );
			mi.putExtra("IS_INDICATORS_ONLY", true); //DO NOT ADD showing profiles or profiles in combobox
			startActivityForResult(mi, FOR_RESULT_ADD_INDICATOR);
			
			return;
		}
		
		if(view.getId() == R.id.profile_add_save_button)
		{
			// The typed name goes into the shared profile before validation, so it stays there
			// even when the save is refused.
			indicator_profile.name = profile_name.getText().toString();
			
			//проверки
			boolean isName = true;
			if( indicator_profile.name.length() <= 0 ) {
				//show error. enter name
				isName 		= false;
			}
			
			boolean isNumIndicators = true;
			if( getNumIndicators() <= 0 ){
				//show error. need add some indicator
				isNumIndicators = false;
			}
			
			// A missing name is reported before a missing indicator, so only one error dialog
			// appears at a time.
			if(!isName){
				show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.error_need_enter_profile_name), 
						getResources().getString(R.string.ok));
				return;
			}
			if(!isNumIndicators){
				show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.error_need_add_indicator), 
                                                   getResources().getString(R.string.ok));
				return;
			}
			
			setResult(RESULT_OK, new Intent());
            finish();
	    	return;
		}
		
		if(view.getId() == R.id.profile_add_button_back)
		{
			indicator_profile.name = profile_name.getText().toString();
			
			//проверки
			boolean isName = true;
			if( indicator_profile.name.length() <= 0 ) {
				isName 		= false;
			}
			
			boolean isNumIndicators = true;
			if( getNumIndicators() <= 0 ){
				isNumIndicators = false;
			}
			
			// A brand-new profile left with neither a name nor an indicator is dropped silently;
			// any other incomplete state asks for confirmation first.
			if(is_add_profile && !isName && !isNumIndicators)
			{
				setResult( RESULT_CANCELED, new Intent() );
				finish();
				return;
			}
			
			if( !isName || !isNumIndicators )
			{
				showDialogConfirmExit();//back is pressed
				return;
			}
			
			setResult( RESULT_OK, new Intent() );
			finish();
			return;
		}
		
		// Row buttons are matched by their parent view, so the buttons must be direct children of
		// the row layout; a click whose parent is no known row is ignored.
		ViewParent vp_indicator_one = view.getParent();
		
		int index = -1;
		for(int i = 0; i < rows_indicators.size(); i++)
		{
			if(rows_indicators.get(i) == vp_indicator_one)
			{
				index = i;
				break;
			}
		}
		
		if(index < 0) return;
		
		if(view.getId() == R.id.indicator_delete_button)
		{
			// The indicator is removed before the redraw so that the row count shrinks with it.
			indicator_profile.indicators_2.remove(index);
			
			showIndicatorProfile(); //update representation
			return;
		}
		
		if(view.getId() == R.id.indicator_setting_button)
		{
			showIndicatorSettings(indicator_profile.indicators_2.get(index));
			return;
		}
	}
	

	private void showDialogConfirmExit() 
	{
		final Resources resources = getResources();
		
		String title = resources.getString(R.string.l_profile_edit_confirm_exit_caption);
		String message = resources.getString(R.string.l_profile_edit_confirm_exit_text);
		String button1 = resources.getString(R.string.l_profile_edit_confirm_exit_button_exit);
		String button2 = resources.getString(R.string.cancel);
		
		DialogInterface.OnClickListener lnrBtn1 = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				setResult( RESULT_CANCELED, new Intent() );
		    	finish();
			}
		};
		
		show_Dialog(title, message, button1, button2, lnrBtn1);
	}

	//clone of the table entry being edited, restored if editing is canceled
    private int indicatorBeingEditedIndex; //IF indicator_parameter was pressed earlier
    private Indicator indicatorBeingEditedClone=null;
    private static boolean is_add_profile;
    private void showIndicatorSettings(Indicator indicator)
    {
    	// The index is recorded so that onActivityResult can put the clone back into the same
    	// slot; indexOf finds it through equals.
    	indicatorBeingEditedIndex = indicator_profile.indicators_2.indexOf(indicator); //own identificator of object
		
		try 
		{
			indicatorBeingEditedClone = (Indicator) indicator.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
		    e.printStackTrace();
		    // When cloning fails, the edited object itself is kept, so a cancel restores that same
		    // instance with its edits.
		    indicatorBeingEditedClone = indicator;
		}
		
    	Intent mi = new Intent().setClass( this, IndicatorParametersActivity.class );
    	// The indicator is handed over through a static field, so it has to be set before
    	// startActivityForResult.
    	IndicatorParametersActivity.setIndicator(indicator);
    	startActivityForResult(mi, FOR_RESULT_INDICATOR_OPTIONS);
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Any result other than OK, including the back key, restores the pre-edit clone into the
    	// slot recorded by showIndicatorSettings.
    	if(requestCode == FOR_RESULT_INDICATOR_OPTIONS && resultCode != RESULT_OK)//indicator setting canceled
    	{
    		//return indicator to its original state
    		indicator_profile.indicators_2.set(indicatorBeingEditedIndex, indicatorBeingEditedClone);
    		indicatorBeingEditedClone = null;
    		return;
    	}
		
    	if(requestCode == FOR_RESULT_ADD_INDICATOR && resultCode == RESULT_OK)
    	{
			Bundle extra = data.getExtras();
			
			// The chosen index is read under the list view's resource id written as a string; a
			// negative index adds nothing.
			int index = extra.getInt( String.valueOf( R.id.ind_add_select_one_item_list_view ) );
			
	    	if(index >= 0)
	    	{
	    		Indicator indicator = IndicatorList.getIndicatorByIndex(index);
		    	// A null lookup adds nothing, but the table is still redrawn.
		    	if(indicator != null)
		    	{
		    		//ok. add selected indicator to table
		    		indicator_profile.indicators_2.add(indicator);
		    	}
	    	}
	    	
	    	showIndicatorProfile();
	    	return;
    	}
    	
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**********************************************************************************
		private class methods implementations
	**********************************************************************************/
	private int getNumIndicators()
	{
		if(indicator_profile.indicators_2 == null) return 0;
		
    	return indicator_profile.indicators_2.size();
    }
	
    private void showIndicatorProfile()
    {
    	final TableLayout tableLayout = (TableLayout) findViewById(R.id.profile_add_TableLayout);
    	
    	LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ViewGroup row_indicator;
    	ViewGroup divider;
    	
    	int num_indicators = getNumIndicators();
    	
    	// Rows and dividers are added until their count matches the indicator count, each wired to
    	// this activity's click handler.
    	while( rows_indicators.size() < num_indicators )
    	{
    		row_indicator = (ViewGroup) inflater.inflate(R.layout.ind_one_layout, null);
    		 
    		View settingBtn = row_indicator.findViewById(R.id.indicator_setting_button);
    		settingBtn.setOnClickListener(this);
    		View deleteBtn = row_indicator.findViewById(R.id.indicator_delete_button);
    		deleteBtn.setOnClickListener(this);
    		
    		tableLayout.addView(row_indicator);
    		rows_indicators.add(row_indicator);
    		
    		divider = (ViewGroup) inflater.inflate(R.layout.table_divider, null);
    		tableLayout.addView(divider);
    		dividers.add(divider);
    	}
    	
    	// Surplus rows are taken from the front, which is harmless because every name is rewritten
    	// below; for example, 3 rows and 2 indicators after a delete removes the first row and
    	// divider, then rows 0 and 1 get the two names.
    	while( rows_indicators.size() > num_indicators )
    	{
    		tableLayout.removeView( rows_indicators.get(0) );
    		rows_indicators.remove(0);
    		
    		tableLayout.removeView( dividers.get(0) );
    		dividers.remove(0);
    	}
    	
    	if(num_indicators > 0)
    	{
	    	Iterator<Indicator> indicator_iterator = indicator_profile.indicators_2.iterator();
	    	int i = 0;
	    	while( indicator_iterator.hasNext() )
	    	{
	    		Indicator indicator = indicator_iterator.next();
	    		
	    		// Names are written by position, so after any add or delete each row again shows
	    		// the indicator at its index.
	    		row_indicator = rows_indicators.get(i);
	    		
	    		TextView text = (TextView) row_indicator.findViewById(R.id.indicator_name_text);
	    		text.setText(indicator.getName());
	    		
	    		i++;
	    	}
    	}
    	
    	//show/remove text "Add any indicator"
    	if( num_indicators <= 0)
    	findViewById(R.id.profile_add_indicator_not_present_description).setVisibility(View.VISIBLE);
    	else
    	findViewById(R.id.profile_add_indicator_not_present_description).setVisibility(View.GONE);
    }

	/**********************************************************************************
		static method implementations
	**********************************************************************************/
	private static IndicatorProfile indicator_profile;
	
	/**
	 * Must be called before the activity starts; both values are static and shared by every
	 * instance, and the profile is edited in place, not copied.
	 */
	public static void setIndicatorProfile(IndicatorProfile _indicator_profile, boolean is_add_profile)
	{
		indicator_profile = _indicator_profile;
		IndicatorProfileEdit.is_add_profile = is_add_profile;
	}
}
