/*
 * Lists the graph objects saved for the static instrumentID and lets the user add, edit and delete
 * them. Each object owns one inflated row plus a divider, kept in parallel lists and matched to
 * the object list by index. Adding goes through GraphObjectList and editing through
 * GraphObjectParametersActivity; both are started for a result that onActivityResult handles. The
 * list is written back to Settings on save, on the go-to-graph button, on back and after an add.
 */
package graphobjects.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;

public class GraphObjectSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes telling onActivityResult which child activity returned.
	 */
	public static final int FOR_RESULT_ADD_GRAPH_OBJECT = 34;
	public static final int FOR_RESULT_GRAPH_OBJECT_OPTIONS = 35;

    public  static int instrumentID;
    private int graphObjectBeingEditedIndex;
    private GraphObject graphObjectBeingEditedClone = null;
    /**
     * Kept in step with deletions so it keeps pointing at the same object.
     */
    public static int selectedOnViewObjectIndex;

    ArrayList<GraphObject> graphObjects = new ArrayList<GraphObject>();
    ArrayList<ViewGroup> rows_graphObjects = new ArrayList<ViewGroup>();
    ArrayList<ViewGroup> dividers = new ArrayList<ViewGroup>();

	Button addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_objects_select);

		addButton = (Button) findViewById(R.id.indicator_add_button);
		addButton.setOnClickListener(this);
		Button gotoGraphButt = (Button) findViewById(R.id.indicator_select_button_goto_graph);
		gotoGraphButt.setOnClickListener(this);


		// showGraphObjects treats a null list as empty.
		graphObjects = Settings.getSettings().loadGraphObject(instrumentID);
		showGraphObjects();

		findViewById(R.id.indicator_save_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Settings.getSettings().saveGraphObjects(graphObjects, instrumentID);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Grows or shrinks the row views to the object count, then rewrites every row's name, so it
	 * does not matter which row views survive a shrink. The empty-list hint is shown only when
	 * there are no objects.
	 */
	private void showGraphObjects() {
        TableLayout table = (TableLayout) findViewById(R.id.indicatorSelectTableLayout);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add rows
        while(rows_graphObjects.size() < (graphObjects == null ? 0 : graphObjects.size())) {
        	ViewGroup addRow = (ViewGroup) inflater.inflate(R.layout.ind_one_layout, null);
        	addRow.findViewById(R.id.indicator_setting_button).setOnClickListener(this);
        	addRow.findViewById(R.id.indicator_delete_button).setOnClickListener(this);
        	table.addView(addRow);
            rows_graphObjects.add(addRow);

            ViewGroup divider = (ViewGroup) inflater.inflate(R.layout.table_divider, null);
            table.addView(divider);
            dividers.add(divider);
        }

        // Remove rows
        while(rows_graphObjects.size() > (graphObjects == null ? 0 : graphObjects.size())) {
        	// Rows and dividers are removed in pairs from the front.
        	table.removeView(rows_graphObjects.get(0));
        	rows_graphObjects.remove(0);

        	table.removeView(dividers.get(0));
            dividers.remove(0);
        }

        // Update rows
        if(graphObjects != null)
			for(int n = 0; n < graphObjects.size(); n ++) {
				GraphObject graphObjectResult = graphObjects.get(n);

				ViewGroup row = rows_graphObjects.get(n);
				TextView name = (TextView) row.findViewById(R.id.indicator_name_text);
				name.setText(graphObjectResult.getName());
			}

		if (graphObjects != null && graphObjects.size() > 0)
			findViewById(R.id.indicator_not_present_description).setVisibility(View.GONE);
		else
			findViewById(R.id.indicator_not_present_description).setVisibility(View.VISIBLE);
    }

    /***********************************************************************************************************/
    /**
     * On Click
     */
    public void onClick(View view) {
    	if (view.getId() == R.id.indicator_add_button){

    		// The static field hands the instrument to GraphObjectList before it starts.
    		GraphObjectList.instrumentID = instrumentID;

    		Intent intent = new Intent().setClass(this, GraphObjectList.class);
        	startActivityForResult(intent, FOR_RESULT_ADD_GRAPH_OBJECT);
    	}
    	else if (view.getId() == R.id.indicator_select_button_goto_graph){
    		Settings.getSettings().saveGraphObjects(graphObjects, instrumentID);
    		setResult(RESULT_OK);
    		finish();
    	}
    	else {
    	    // Row buttons are identified by their parent, so they must be direct children of a row
    	    // view; a click whose parent is not a row is ignored.
    	    ViewParent vp = view.getParent();

            int row = -1;
            for(int n = 0; n < rows_graphObjects.size(); n ++) {
                if(rows_graphObjects.get(n) == vp) {
                    row = n;
                    break;
                }
            }

	    	if(row >= 0) {
	    		if (view.getId() == R.id.indicator_delete_button) {
                    // With object 3 selected, deleting row 1 moves the selection to 2, deleting
                    // row 3 clears it to -1, and deleting row 5 leaves it at 3.
                    if(selectedOnViewObjectIndex == row)
                        selectedOnViewObjectIndex = -1;
                    else
                    if(selectedOnViewObjectIndex > row)
                        selectedOnViewObjectIndex --;
	    			graphObjects.remove(row);
	    			showGraphObjects();
	    		} else if (view.getId() == R.id.indicator_setting_button){
                    GraphObject graphObject = graphObjects.get(row);
                    showGraphObjectSettings(graphObject);
	    		}
	    	}
    	}
    }

    /**
     * The object itself, not the clone, is handed to the parameters activity. The clone and index
     * let a non-OK result put the old object back. If cloning fails, the backup is the same
     * object, so a cancel restores nothing.
     */
    private void showGraphObjectSettings(final GraphObject graphObject) {
        graphObjectBeingEditedIndex = graphObjects.indexOf(graphObject);
        try {
			graphObjectBeingEditedClone = (GraphObject) graphObject.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			graphObjectBeingEditedClone = graphObject;
		}

		Intent intent = new Intent().setClass(this, GraphObjectParametersActivity.class);
		GraphObjectParametersActivity.setGraphObject(graphObject);
    	startActivityForResult(intent, FOR_RESULT_GRAPH_OBJECT_OPTIONS);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Any result other than RESULT_OK from the options screen counts as a cancel.
       if(requestCode == FOR_RESULT_GRAPH_OBJECT_OPTIONS && resultCode != RESULT_OK) {
           graphObjects.set(graphObjectBeingEditedIndex, graphObjectBeingEditedClone);
           graphObjectBeingEditedClone = null;
       } else
       if(requestCode == FOR_RESULT_ADD_GRAPH_OBJECT && resultCode == RESULT_OK) {
       	 // The index picked in GraphObjectList becomes a fresh clone of that prototype. The list
       	 // is saved at once, and this activity finishes with the add request code as its result.
       	 int	n = data.getExtras().getInt(String.valueOf(R.id.select_one_item_list_view));
       	 GraphObject g = GraphObjectList.getGraphObjectByIndex(n);
		 graphObjects.add(g);
  		 Settings.getSettings().saveGraphObjects(graphObjects, instrumentID);
  		 setResult(FOR_RESULT_ADD_GRAPH_OBJECT);
  		 finish();
       } else
    	   super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
		// Back saves, just like the save button, rather than discarding changes.
		Settings.getSettings().saveGraphObjects(graphObjects, instrumentID);
    	setResult(RESULT_OK);
    	finish();
    }
}
