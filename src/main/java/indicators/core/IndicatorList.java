/*
 * An activity listing the indicator profiles not yet selected, unless launched with
 * IS_INDICATORS_ONLY, followed by every built-in indicator type, and returning the user's choice
 * to the caller. Profiles fill positions 0 to num_profiles - 1 and indicators follow, so a tapped
 * position is mapped back by subtracting num_profiles. The prototype indicators live in a static
 * list built once, and getIndicatorByIndex clones an entry and gives the copy a new ID from the
 * Manager. The profiles button opens IndicatorProfilesActivity, and the list is rebuilt when it
 * returns.
 */
package indicators.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import indicators.types.IndAMA;
import indicators.types.IndAccumulationDistribution;
import indicators.types.IndAdx;
import indicators.types.IndAlligator;
import indicators.types.IndAverageTrueRange;
import indicators.types.IndAwesome;
import indicators.types.IndBollingerBands;
import indicators.types.IndCCI;
import indicators.types.IndChaikin;
import indicators.types.IndDMI;
import indicators.types.IndDemarker;
import indicators.types.IndDetrendedPriceOsc;
import indicators.types.IndEMA;
import indicators.types.IndElderForce;
import indicators.types.IndFractal;
import indicators.types.IndGatorOsc;
import indicators.types.IndIchimoku;
import indicators.types.IndLinearRegression;
import indicators.types.IndMACD;
import indicators.types.IndMFI;
import indicators.types.IndMomentum;
import indicators.types.IndMovingAverageEnvelopes;
import indicators.types.IndOnBalanceVolume;
import indicators.types.IndParabolicSAR;
import indicators.types.IndROC;
import indicators.types.IndRSI;
import indicators.types.IndSMA;
import indicators.types.IndStochastic;
import indicators.types.IndSupportResistance;
import indicators.types.IndTRIX;
import indicators.types.IndTickVolume;
import indicators.types.IndTironeMean;
import indicators.types.IndTironeMidpoint;
import indicators.types.IndTrendAnalysisIndex;
import indicators.types.IndUltimateOscillator;

import java.util.ArrayList;
import java.util.List;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;
import mobile.forex.android.manage.Manager;


public class IndicatorList extends BaseActivity  implements AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * Prototype list shared by all instances of the activity; the index returned as the result
	 * refers into it, so its order defines the meaning of that index.
	 */
	private static ArrayList<Indicator> indicatorList;
	
	public static final String IS_INDICATORS_ONLY = "IS_INDICATORS_ONLY";
	private boolean isIndicatorOnly = false;

	ListView list_view;
	private ArrayAdapter<String> indicatorAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicator_add);
		
        list_view = (ListView) findViewById(R.id.ind_add_select_one_item_list_view);
        list_view.setOnItemClickListener(this);
        
        Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// When true, profiles are neither listed nor editable from here.
			isIndicatorOnly = extras.getBoolean(IS_INDICATORS_ONLY, false);
		}
		
        // Must run before showIndicatorAndProfileList, which iterates indicatorList.
        fillIndicatorList();
        showIndicatorAndProfileList();
        
        View backButton = findViewById(R.id.ind_add_button_back);
        if (backButton != null)
        	backButton.setOnClickListener(this);
        
        View addProfile = findViewById(R.id.ind_add_profile_button);
        if (addProfile != null)
        {
        	// In indicators-only mode the profile button is hidden and gets no listener.
        	if (isIndicatorOnly)
        		addProfile.setVisibility(View.GONE);
        	else
				addProfile.setOnClickListener(this);
        }
        
	}
	
	
	/**
	 * Snapshot of the profiles shown; list positions below num_profiles index into it. In
	 * indicators-only mode num_profiles stays 0, so every position maps to an indicator.
	 */
	ArrayList<IndicatorProfile> indicator_profiles_for_select = null;
	private int num_profiles = 0;
	
	private void showIndicatorAndProfileList()
	{
		final List<String> indNames = new ArrayList<String>();
		
		if (!isIndicatorOnly)
		{
			indicator_profiles_for_select = getProfilesForSelect();
			
			num_profiles = indicator_profiles_for_select.size();
			
			for (IndicatorProfile prof : indicator_profiles_for_select)
			{
				// The profile name gets a suffix from resources to set it apart from indicator
				// names.
				indNames.add(prof.name + getString(R.string.l_profile_suffix));
			}
		}
			
        for (Indicator ind : indicatorList)
        	indNames.add(ind.getName());

		// A new adapter replaces the old one on each call, which is how the list refreshes after
		// the profiles screen.
		indicatorAdapter = new IndicatorsArrayAdapter(this, R.layout.textview_item, indNames);

        list_view.setAdapter(indicatorAdapter);
	}
	
	static final int FOR_RESULT_WORK_PROFILES = 40;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	
		// Any return from the profiles screen rebuilds the list whatever its result code, since
		// the set of unselected profiles may have changed.
		if (requestCode == FOR_RESULT_WORK_PROFILES) 
		{
			showIndicatorAndProfileList();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ArrayList<IndicatorProfile> getProfilesForSelect()
	{
		return Manager.getInstance().getNotSelectedIndicatorProfiles();
	}
	
	/**
	 * Built only once; later calls keep the existing prototypes.
	 */
	private void fillIndicatorList()
	{
		if (indicatorList != null)
			return;
		
		indicatorList = new ArrayList<Indicator>();
		indicatorList.add(new IndAccumulationDistribution());
		indicatorList.add(new IndAdx());
		indicatorList.add(new IndAlligator());
		indicatorList.add(new IndAMA());
		indicatorList.add(new IndAverageTrueRange());
		indicatorList.add(new IndAwesome());
		indicatorList.add(new IndBollingerBands());
		indicatorList.add(new IndCCI());
		indicatorList.add(new IndChaikin());
		indicatorList.add(new IndDemarker());
		indicatorList.add(new IndDetrendedPriceOsc());
		indicatorList.add(new IndDMI());
		indicatorList.add(new IndElderForce());
		indicatorList.add(new IndEMA());
		indicatorList.add(new IndFractal());
		indicatorList.add(new IndGatorOsc());
		indicatorList.add(new IndIchimoku());
		indicatorList.add(new IndLinearRegression());
		indicatorList.add(new IndMACD());
		indicatorList.add(new IndMFI());
		indicatorList.add(new IndMomentum());
		indicatorList.add(new IndMovingAverageEnvelopes());
		indicatorList.add(new IndOnBalanceVolume());
		indicatorList.add(new IndParabolicSAR());
		indicatorList.add(new IndROC());
		indicatorList.add(new IndRSI());
		indicatorList.add(new IndSMA());
		indicatorList.add(new IndStochastic());
		indicatorList.add(new IndSupportResistance());
		indicatorList.add(new IndTickVolume());
		indicatorList.add(new IndTironeMean());
		indicatorList.add(new IndTironeMidpoint());
		indicatorList.add(new IndTrendAnalysisIndex());
		indicatorList.add(new IndTRIX());
		indicatorList.add(new IndUltimateOscillator());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		Intent intent = new Intent();
        // Example: with 2 profiles, tapping position 5 returns index 3, which is IndAMA in
        // fillIndicatorList's order.
        if (arg2 < num_profiles)
        {
        	IndicatorProfile prof = indicator_profiles_for_select.get(arg2);
        	
        	// The chosen profile takes the next selection number from the Manager, and the result
        	// -1 tells the caller a profile was chosen rather than an indicator.
        	prof.num_selected = Manager.getInstance().getNextProfileNumSelected();
        	// The extra's key is the list view's resource ID written as a string, and the caller
        	// must read it with the same key.
        	intent.putExtra(String.valueOf(R.id.ind_add_select_one_item_list_view), -1);
        }
        else
        {
        	intent.putExtra(String.valueOf(R.id.ind_add_select_one_item_list_view), arg2 - num_profiles);
        }
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Each call yields a new copy with a new ID, so adding the same type twice gives two separate
	 * indicators; a failed clone returns null.
	 */
	public static Indicator getIndicatorByIndex(int index)
	{
		try
		{
			Indicator ind = IndicatorList.indicatorList.get(index).clone();
			ind.setID(Manager.getInstance().getNextIndicatorID());
			return ind;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ind_add_button_back)
		{
			finish();
		}
		else if (id == R.id.ind_add_profile_button)
		{
			startActivityForResult(new Intent().setClass(this, IndicatorProfilesActivity.class), FOR_RESULT_WORK_PROFILES);
		}
	}

	private class IndicatorsArrayAdapter extends ArrayAdapter<String>
	{
		public IndicatorsArrayAdapter(Context context, int resourceId, List<String> list)
		{
			super(context, resourceId, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view = (TextView) super.getView(position, convertView, parent);
			
			// Profiles are drawn in blue and indicators in white, matching the position split used
			// by onItemClick.
			if (position < num_profiles)
			{
				view.setTextColor(0xff0000ff);
			}
			else
			{
				view.setTextColor(0xffffffff);
			}
			return view;
		}
	}
}
