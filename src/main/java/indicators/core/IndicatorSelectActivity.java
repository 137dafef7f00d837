package indicators.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;

/*
 * Lists the selected profiles followed by the indicators of the default
 * profile. Used for ADDING, EDITING and REMOVING them.
 */
public class IndicatorSelectActivity extends BaseActivity implements OnClickListener
{
	Button addButton;
	ArrayList<ViewGroup> rows_indicators=new ArrayList<ViewGroup>();
	ArrayList<ViewGroup> dividers=new ArrayList<ViewGroup>();
	
	private static IndicatorProfile profileBeingEdited; // this variable stores current manipulated indicatorprofile
	private static int profileBeingEditedIndex; // this variable is used due to returning from intent; Storing profile original index.
	private int indicatorBeingEditedIndex; // index of the edited indicator in the default profile
	private Indicator indicatorBeingEditedClone=null; // indicator preserved only for returning result due to intent
	final static int FOR_RESULT_ADD_INDICATOR_OR_PROFILE=34;
	final static int FOR_RESULT_INDICATOR_OPTIONS=35;
	final static int FOR_RESULT_EDIT_PROFILE=36;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicators_select);
		addButton=(Button)findViewById(R.id.indicator_add_button);
		addButton.setOnClickListener(this);
		findViewById(R.id.indicator_select_button_goto_graph).setOnClickListener(this);
		findViewById(R.id.indicator_save_button).setOnClickListener(this);
		showProfilesAndIndicators();
	}

	// GENERATES VIEW INDICATORS, COLOUR OF TEXT DIFFERS
	private void showProfilesAndIndicators()
	{
		TableLayout tl=(TableLayout)findViewById(R.id.indicatorSelectTableLayout);
		LayoutInflater inflater=(LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<String> names=new ArrayList<String>();

		// Rows list the selected profiles first, then the default profile's indicators. With 2
		// selected profiles and 3 indicators, rows 0-1 are profiles and rows 2-4 are indicators
		// 0-2.
		int selectedProfilesNumber=0;
		ArrayList<IndicatorProfile> selectedProfiles=Manager.getInstance().getSelectedIndicatorProfiles();
		if(selectedProfiles!=null)
		{
			selectedProfilesNumber=selectedProfiles.size();
			for(IndicatorProfile ip: selectedProfiles)
				names.add(ip.name+getString(R.string.l_profile_suffix));
		}

		// indicators of the default profile follow the selected profiles
		ArrayList<Indicator> current_indicators=
				Manager.getInstance().getIndicatorProfiles().get(0/*
																	 * currently
																	 * only one
																	 * global
																	 * DEF
																	 * profile
																	 */).indicators_2;
		for(Indicator ind: current_indicators)
			names.add(ind.getName());
		// =================================
		// ADDING/DELETING rows wrt to count of indicators
		while(rows_indicators.size()<names.size())
		{
			ViewGroup row=(ViewGroup)inflater.inflate(R.layout.ind_one_layout, null);
			row.findViewById(R.id.indicator_setting_button).setOnClickListener(this);
			row.findViewById(R.id.indicator_delete_button).setOnClickListener(this);
			tl.addView(row);
			rows_indicators.add(row);
			ViewGroup divider=(ViewGroup)inflater.inflate(R.layout.table_divider, null);
			tl.addView(divider);
			dividers.add(divider);
		}
		// Rows come off the front, but every remaining row is renamed below, so only the count
		// matters.
		while(rows_indicators.size()>names.size())
		{
			tl.removeView(rows_indicators.get(0));
			rows_indicators.remove(0);
			tl.removeView(dividers.get(0));
			dividers.remove(0);
		}
		// =================================
		// RENAMING
		for(int i1=0;i1<names.size();i1++)
		{
			View row_container=rows_indicators.get(i1);

			TextView tv=(TextView)(row_container.findViewById(R.id.indicator_name_text));
			tv.setText(names.get(i1));
			// Profile rows are blue and indicator rows are white, so the two kinds can be told
			// apart.
			tv.setTextColor(i1<selectedProfilesNumber ? Color.BLUE:Color.WHITE);
		}

		// ==================================================================
		if(names.size()<=0)
			findViewById(R.id.indicator_not_present_description).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.indicator_not_present_description).setVisibility(View.GONE);

	}

	// === ANDROID UI =================================================
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.indicator_add_button)
		{
			Intent i=new Intent().setClass(this,IndicatorList.class);
			startActivityForResult(i,FOR_RESULT_ADD_INDICATOR_OR_PROFILE);
			return;
		}
		else if(v.getId()==R.id.indicator_select_button_goto_graph||v.getId()==R.id.indicator_save_button)
		{
			// Both buttons return OK to the caller.
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The buttons sit directly in the row, so the parent identifies which row was clicked.
		ViewParent parent=v.getParent();
		int index=-1;
		for(int i1=0;i1<rows_indicators.size();i1++)
			if(rows_indicators.get(i1)==parent)
			{
				index=i1;
				break;
			}
		// The selected profiles are read again at click time, so the row split matches the current
		// lists.
		ArrayList<IndicatorProfile> selectedProfiles=Manager.getInstance().getSelectedIndicatorProfiles();
		int selectedProfilesNumber=0;
		if(selectedProfiles!=null)
		{
			selectedProfilesNumber=selectedProfiles.size();
		}
		if(index<0)
			return;
		if(v.getId()==R.id.indicator_delete_button)
		{
			// A profile row is only unselected; the profile stays in the Manager's list.
			if(index<selectedProfilesNumber)
				selectedProfiles.get(index).unselect();
			else		// deleting indicator
			{
				// This turns the row index into an indicator index. With 2 selected profiles, row
				// 3 becomes indicator 1.
				index=index-selectedProfilesNumber;
				// indicators are kept in the default profile
				Manager.getInstance().getIndicatorProfiles().get(0/* Default */).deleteIndicator(index);
			}
			showProfilesAndIndicators();
		}
		else if(v.getId()==R.id.indicator_setting_button)
		{
			if(index<selectedProfilesNumber)
				showProfileEdit(selectedProfiles.get(index));
			else
			{
				index=index-selectedProfilesNumber;
				showIndicatorSettings(index);
			}
		}

	}

	// EDITING PROFILE ... not SELECTING OR CREATING a new one
	private void showProfileEdit(IndicatorProfile profile)
	{
		try
		{
			Manager m=Manager.getInstance();
			// indexOf matches by equals. The index is kept because the clone later replaces the
			// profile at that position.
			profileBeingEditedIndex=m.getIndicatorProfiles().indexOf(profile); // preserve index for returning from intent
			if(profileBeingEditedIndex<0)
				return;	// profile not found
			// If cloning fails, the catch only prints, so no editor is started.
			profileBeingEdited=profile.clone();
			Intent i=new Intent().setClass(this,IndicatorProfileEdit.class);
			// editing profile, giving profile clone to the editor
			IndicatorProfileEdit.setIndicatorProfile(profileBeingEdited,false);
			startActivityForResult(i,FOR_RESULT_EDIT_PROFILE);
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	// ALSO USED as 'EDITING' INDICATOR
	private void showIndicatorSettings(int index)
	{
		ArrayList<Indicator> current_indicators=Manager.getInstance().getIndicatorProfiles().get(0/*
																									 * currently
																									 * only
																									 * one
																									 * global
																									 * DEF
																									 * profile
																									 */).indicators_2;
		if(current_indicators==null||index<0||index>=current_indicators.size())
			return;
		Indicator i=current_indicators.get(index);
		indicatorBeingEditedIndex=index;
		try
		{
			// The editor changes the live indicator, and the clone is only a backup. If cloning
			// fails, the backup is the same object, so a cancel cannot undo edits.
			indicatorBeingEditedClone=i.clone(); // keeping a clone to restore
													// if editing is cancelled
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
			indicatorBeingEditedClone=i;
		}
		Intent i2=new Intent().setClass(this,IndicatorParametersActivity.class);
		// The editor gets the stored indicator itself, not the clone.
		IndicatorParametersActivity.setIndicator(i);
		startActivityForResult(i2,FOR_RESULT_INDICATOR_OPTIONS);

	}

	// handles results of the indicator list, the indicator parameters and the profile editor
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		if(requestCode==FOR_RESULT_INDICATOR_OPTIONS)
		{
			// indicator was not edited.
			if(resultCode!=RESULT_OK)
			{
				Manager m=Manager.getInstance();
				if(indicatorBeingEditedClone!=null)
					m.getIndicatorProfiles().get(0/* Default */).indicators_2.set(indicatorBeingEditedIndex,indicatorBeingEditedClone);
				indicatorBeingEditedClone=null; // eventually prevent leak
				return;
			}
			// if indicator was edited, then change will be stored in Manager and
			// it will be reflected when redrawn.
		}
		else if(requestCode==FOR_RESULT_EDIT_PROFILE)
		{
			if(resultCode==RESULT_OK)
			{
				ArrayList<IndicatorProfile> indicatorProfiles=Manager.getInstance().getIndicatorProfiles();
				// The index was saved before the editor started, so it is checked against the
				// current list before use.
				if(profileBeingEditedIndex<0			// returned somehow wrongly
						||profileBeingEditedIndex>=indicatorProfiles.size()	// profile index doesn't
																			// exist
						||profileBeingEdited==null)
				{
					profileBeingEdited=null;
					return;
				}

				// ********************** SUCCESS **********************/
				indicatorProfiles.set(profileBeingEditedIndex,profileBeingEdited);
				showProfilesAndIndicators();
				profileBeingEdited=null;
				return;
			}
		}
		else if(requestCode==FOR_RESULT_ADD_INDICATOR_OR_PROFILE)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle extras=data.getExtras();
				// The chosen position comes back under the resource id as a string key. A negative
				// value means nothing was chosen.
				int index=extras.getInt(String.valueOf(R.id.ind_add_select_one_item_list_view));
				if(index>=0)
				{
					Indicator i=IndicatorList.getIndicatorByIndex(index);
					if(i!=null)
						// indicators are kept in the default profile
						Manager.getInstance().getIndicatorProfiles().get(0/* Default */).indicators_2.add(i);
				}
				showProfilesAndIndicators();
				return;
			}
			// The list is redrawn even when adding was cancelled.
			showProfilesAndIndicators();
		}

		// Every result not handled with an early return also goes to the superclass.
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onPause()
	{
		// Profiles, including the default profile's indicators, are saved on every pause.
		Settings.getSettings().saveIndicatorsProfiles();
		super.onPause();
	}
}
