package indicators.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;

/*
 * Used for profileS (NOT indicatorS!) for CREATING PROFILES and for EDITING
 * EXISTING PROFILES. Used also for SELECTING & MANAGING profileS.
 */
public class IndicatorProfilesActivity extends BaseActivity implements OnClickListener
{
	// when returning from the intent
	final static int FOR_RESULT_ADD_PROFILE=38;
	final static int FOR_RESULT_EDIT_PROFILE=39;
	ArrayList<ViewGroup> rows_indicators=new ArrayList<ViewGroup>();
	ArrayList<ViewGroup> dividers=new ArrayList<ViewGroup>();
	// for PROFILE EDITING. static so the values survive while the editor activity is shown
	private static int profileBeingEditedIndex;
	private static IndicatorProfile profileBeingEdited;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicator_profiles);
		findViewById(R.id.indicator_profile_add_button).setOnClickListener(this);
		findViewById(R.id.indicator_profiles_button_back).setOnClickListener(this);
		findViewById(R.id.indicator_profile_save_button).setOnClickListener(this);
		showIndicatorProfiles();
	}

	private void showIndicatorProfiles()
	{
		TableLayout tl=(TableLayout)findViewById(R.id.indicatorProfilesSelectTableLayout);
		LayoutInflater inflater=(LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*
		 * NOT adding one row for profile. The first (default) profile is not
		 * shown
		 */
		ArrayList<IndicatorProfile> indicatorProfiles=Manager.getInstance().getIndicatorProfiles();
		// Index 0 is the default profile and gets no row, so four profiles give three rows. An
		// empty list gives -1, which clears all rows and shows the "not present" text.
		int count_indicators=indicatorProfiles.size()-1;
		
		// Rows and dividers are added and removed in pairs, so both lists always have the same
		// length.
		while(rows_indicators.size()<count_indicators)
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
		// Rows come off the front, but every remaining row is relabelled below, so it does not
		// matter which rows are dropped.
		while(rows_indicators.size()>count_indicators&&!rows_indicators.isEmpty())
		{
			tl.removeView(rows_indicators.get(0));
			rows_indicators.remove(0);
			tl.removeView(dividers.get(0));
			dividers.remove(0);
		}
		
		// listing all profiles
		
	// default is at index '0' but it is not shown in the list.
		int i1=1;
		while(i1<indicatorProfiles.size())
		{
			IndicatorProfile ip=indicatorProfiles.get(i1);
			// Row i1-1 shows profile i1 because the default profile has no row.
			View row_container=rows_indicators.get(i1-1);
			TextView tv=(TextView)(row_container.findViewById(R.id.indicator_name_text));
			tv.setText(ip.name);
			tv.setTextColor(Color.BLUE);
			i1++;
		}

		// ==================================================================
		if(count_indicators<=0)
			findViewById(R.id.indicator_profile_not_present_description).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.indicator_profile_not_present_description).setVisibility(View.GONE);
	}


	// === METHODS to handle UI ================================================

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.indicator_profile_add_button)
		{
			Intent i=new Intent().setClass(this,IndicatorProfileEdit.class);
			profileBeingEditedIndex=-1; // indicating that it is new profile
			profileBeingEdited=new IndicatorProfile();
			IndicatorProfileEdit.setIndicatorProfile(profileBeingEdited,true); // giving it a new profile
			startActivityForResult(i,FOR_RESULT_ADD_PROFILE);
			return;
		}
		else if(v.getId()==R.id.indicator_profile_save_button
				||v.getId()==R.id.indicator_profiles_button_back)
		{		
			finish();		
			return;
		}
		ViewParent parent=v.getParent();
		int index=-1;
		for(int i1=0;i1<rows_indicators.size();i1++)
			if(rows_indicators.get(i1)==parent)
			{
				// This maps the row back to the profile list. Row 0 is profile 1, since the
				// default profile is skipped.
				index=i1+1;	// not showing default profile in the list, 
				break;
			}
		// A click from a view whose parent is not a profile row is ignored.
		if(index<0)
			return;
		
		if(v.getId()==R.id.indicator_delete_button)
		{
			deleteProfile(index);
			showIndicatorProfiles();
		}
		else if(v.getId()==R.id.indicator_setting_button)
		{
			showProfileEdit(index);
		}

	}

	// deletes profile
	private void deleteProfile(int position)
	{
		ArrayList<IndicatorProfile> indicatorProfiles=Manager.getInstance().getIndicatorProfiles();
		// Position 0 is refused, so this screen can never delete the default profile.
		if(position<1||position>=indicatorProfiles.size())
			return;
		indicatorProfiles.remove(position);
	}

	// EDITING PROFILE ... not SELECTING OR CREATING a new one
	private void showProfileEdit(int position)
	{
		Manager m=Manager.getInstance();
		IndicatorProfile ip=m.getProfileByIndex(position);
		if(ip==null)
			return;
		profileBeingEditedIndex=position; // Must be saved for returning.
		try
		{
			// The editor works on a clone, so a cancel leaves the stored profile untouched. If
			// cloning fails, the original is edited in place and a cancel cannot undo it.
			profileBeingEdited=ip.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
			profileBeingEdited=ip;
		}
		Intent i=new Intent().setClass(this,IndicatorProfileEdit.class);
		// editing profile, giving profile clone to the editor
		IndicatorProfileEdit.setIndicatorProfile(profileBeingEdited,false);
		startActivityForResult(i,FOR_RESULT_EDIT_PROFILE);
	}

	// stores the new or edited profile when returning from the editor
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		// Any result other than OK drops the pending profile without storing it.
		if(resultCode!=Activity.RESULT_OK)
		{
			profileBeingEdited=null;
			super.onActivityResult(requestCode,resultCode,data);
			return;
		}
		
		if(requestCode==FOR_RESULT_ADD_PROFILE)
		{
			if(profileBeingEdited!=null)
			{
// aligning profile. removing not set indicators (null)
				while(profileBeingEdited.indicators_2.remove(null));
				Manager.getInstance().getIndicatorProfiles().add(profileBeingEdited);
			}
			profileBeingEdited=null;
			showIndicatorProfiles();
		}
		else if(requestCode==FOR_RESULT_EDIT_PROFILE)
		{
			ArrayList<IndicatorProfile> indicatorProfiles=Manager.getInstance().getIndicatorProfiles();
			// The index was saved before the editor started, so it is checked against the current
			// list before use.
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
			showIndicatorProfiles();
			profileBeingEdited=null;
		}
		else
		{
			profileBeingEdited=null;
			super.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Profiles are persisted on every pause, so adds, edits and deletes are saved when the
		// screen is left.
		Settings.getSettings().saveIndicatorsProfiles();
	}
}
