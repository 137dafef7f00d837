/*
 * Shows every drawable graph object type in a list and returns the tapped position to the calling
 * activity. onCreate rebuilds a static list of prototype objects, tagged with the static
 * instrumentID the caller sets before launch. It fills the adapter with their names in the same
 * order, so a list position equals a prototype index. The caller then passes that index to
 * getGraphObjectByIndex, which hands back a clone, so the prototypes themselves are never given
 * out.
 */
package graphobjects.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import graphobjects.types.GObjAndrewsFork;
import graphobjects.types.GObjEllipse;
import graphobjects.types.GObjEquidistantChannel;
import graphobjects.types.GObjFibonacciChannel;
import graphobjects.types.GObjFibonacciExpansion;
import graphobjects.types.GObjFibonacciFans;
import graphobjects.types.GObjFibonacciLevels;
import graphobjects.types.GObjFibonacciTimezone;
import graphobjects.types.GObjGannFans;
import graphobjects.types.GObjHorizontalLine;
import graphobjects.types.GObjLine;
import graphobjects.types.GObjLinearRegressionChannel;
import graphobjects.types.GObjRectangle;
import graphobjects.types.GObjTriangle;
import graphobjects.types.GObjVerticalLine;

import java.util.ArrayList;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;

public class GraphObjectList extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView list_view;
	private ArrayAdapter<String> graphObjectAdapter;
	/**
	 * Must be set before the activity starts; fillGraphObjectList copies it onto each prototype.
	 */
	public static int instrumentID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_one_item);

		list_view = (ListView) findViewById(R.id.select_one_item_list_view);
		list_view.setOnItemClickListener(this);

		TextView caption = (TextView)findViewById(R.id.select_one_item_caption);
		caption.setText(getResources().getString(R.string.l_indicator_add_caption));

		fillGraphObjectList();
		ArrayList<String> nameList = new ArrayList<String>();
		for(GraphObject g : graphObjectList)
			nameList.add(g.getName());

		// Assign adapter to ListView
		graphObjectAdapter = new ArrayAdapter<String>(this, R.layout.textview_item, nameList);
		list_view.setAdapter(graphObjectAdapter);

		// If the layout has no back button, findViewById returns null and the resulting exception
		// is swallowed.
		try {
			findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {}
	}

	/**
	 * Clearing before adding keeps the list at exactly these fifteen prototypes when onCreate runs
	 * again; their order defines the indices returned to the caller.
	 */
	private void fillGraphObjectList() {
		if(graphObjectList == null)
			graphObjectList = new ArrayList<GraphObject>();
		graphObjectList.clear();

		graphObjectList.add(new GObjVerticalLine());
		graphObjectList.add(new GObjHorizontalLine());
		graphObjectList.add(new GObjLine());
		graphObjectList.add(new GObjRectangle());
		graphObjectList.add(new GObjTriangle());
		graphObjectList.add(new GObjEllipse());
		graphObjectList.add(new GObjAndrewsFork());
		graphObjectList.add(new GObjEquidistantChannel());
		graphObjectList.add(new GObjGannFans());
		graphObjectList.add(new GObjFibonacciFans());
		graphObjectList.add(new GObjFibonacciTimezone());
		graphObjectList.add(new GObjFibonacciLevels());
		graphObjectList.add(new GObjFibonacciExpansion());
		graphObjectList.add(new GObjFibonacciChannel());
		graphObjectList.add(new GObjLinearRegressionChannel());

		for(GraphObject g : graphObjectList)
			g.setObjectInstrumentID(instrumentID);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long resource) {
		Intent returnIntent = new Intent();
		// The result key is the list view's resource id as a string, and the caller reads the same
		// key.
		returnIntent.putExtra(String.valueOf(R.id.select_one_item_list_view), index);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private static ArrayList<GraphObject> graphObjectList;
	/**
	 * Works only after onCreate has filled the static list. Returns a clone of the prototype so
	 * the caller's edits don't reach it, or null if cloning fails.
	 */
	public static GraphObject getGraphObjectByIndex(int index) {
		try {
			return (GraphObject)(graphObjectList.get(index)).clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
