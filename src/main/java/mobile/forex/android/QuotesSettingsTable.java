/*
 * Builds a settings table of quote groups, each with a header row followed by one row per
 * instrument holding its name and a checkbox. The checkboxes both show and edit selectedQuotes, a
 * set of instrument ids as strings taken from Settings. The button saves that set through
 * saveSelectedInstrumentsId and closes the screen. Leaving by other means does not call the save.
 */
package mobile.forex.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import mobile.forex.android.data.AllQuoteGroups;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.QuoteGroup;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;

public class QuotesSettingsTable extends BaseActivity {

	private List<QuoteGroup> instrumentGroupData = AllQuoteGroups.getQuoteGroupList();
	/**
	 * Ids are kept as decimal strings, so instrument 12 is stored as "12".
	 */
	private Set<String> selectedQuotes = Settings.getSettings().getSelectedInstrumentsId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotes_settings);
		Button bt1 = (Button) findViewById(R.id.quotesSettingsButton1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.getSettings().saveSelectedInstrumentsId(selectedQuotes);
				finish();
			}
		});
		TableLayout tl = (TableLayout) findViewById(R.id.quotesSettingsTableLayout1);
		// The table is emptied first so that only the generated rows remain.
		tl.removeAllViews();
		for(int i = 0; i < instrumentGroupData.size(); i++){
			QuoteGroup qg = instrumentGroupData.get(i);
			TableRow row = new TableRow(getApplicationContext());
			row.addView(createGroupNameCell(qg));
			row.setBackgroundResource(R.drawable.quotes_settings_group);
			tl.addView(row);
			List<InstrumentData> instrumentList = qg.instruments;
			
			TableRow.LayoutParams lp1, lp2;

			for (int j = 0; j < instrumentList.size(); j++) {
				InstrumentData currentI = instrumentList.get(j);
				// Null entries in a group are skipped, so they produce no row.
				if (currentI == null)
					continue;

				TableRow tr = new TableRow(getApplicationContext());
				// TableRow.LayoutParams(width, height, weight);
				lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT, 0.5f);
				FrameLayout fl0 = createNameCell(currentI);
				lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT, 0.5f);
				FrameLayout fl1 = createStateCell(currentI.getInstrumentID());
				
				tr.setBackgroundResource(R.drawable.quotes_settings_background);

				tr.addView(fl0, lp1);
				tr.addView(fl1, lp2);
				tl.addView(tr);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private FrameLayout createStateCell(final int id) {
		FrameLayout fl = new FrameLayout(getApplicationContext());

		CheckBox cb = new CheckBox(getApplicationContext());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each checkbox captures its own id, so toggling it adds or removes only that
				// instrument's string id.
				if(isChecked)
					selectedQuotes.add(String.valueOf(id));
				else
					selectedQuotes.remove(String.valueOf(id));
			}
		});

		// The listener is already attached, so checking an already selected box fires it, but
		// adding an id the set already holds leaves the set unchanged.
		cb.setChecked(selectedQuotes.contains(String.valueOf(id)));
		fl.addView(cb);
		return fl;
	}

	private FrameLayout createNameCell(InstrumentData currentI) {
		FrameLayout fl = new FrameLayout(getApplicationContext());
		String name = currentI.getQuotationName();

		TextView v = new TextView(getApplicationContext());
		v.setText(name);
		v.setTextColor(Color.BLACK);

		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setTextSize(20f);
		v.setTypeface(null, Typeface.BOLD);
		v.setPadding(5, 0, 0, 0);
		fl.addView(v);
		return fl;
	}
	
	private FrameLayout createGroupNameCell(QuoteGroup qg){
		FrameLayout fl = new FrameLayout(getApplicationContext());
		String name = qg.getNameQuoteGroup();
		// The English group name is used only when the isEnglish string resource equals "1";
		// otherwise the default name is kept.
		if(getResources().getString(R.string.isEnglish) != null && getResources().getString(R.string.isEnglish).compareTo("1") == 0){
			name = qg.getNameQuoteGroup_en();
		}
		TextView v = new TextView(getApplicationContext());
		v.setText(name);
		v.setTextColor(Color.WHITE);

		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setTextSize(18f);
		v.setTypeface(null, Typeface.BOLD);
		v.setPadding(5, 0, 0, 0);
		fl.addView(v);
		return fl;
	}

}
