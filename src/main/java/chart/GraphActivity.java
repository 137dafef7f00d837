/*
 * Shows a price chart for one instrument in a GraphView and lets the user change the instrument
 * through a combo box and the timeframe through ten buttons. It also opens screens for chart
 * settings, indicators and graph objects, and applies what they return in onActivityResult. Data
 * requests go out through MessageController.sendCommUItoM with a command number, and the answers
 * come back to mHandler under the same number: 131 for chart data, 125 for open positions and 127
 * for open orders. The chosen graph object and indicator are kept in static fields between onPause
 * and onResume. The Settings singleton stores the current instrument, chart type, period and
 * show-open-position flag.
 */
package chart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectParametersActivity;
import graphobjects.core.GraphObjectSelectActivity;

import indicators.core.IndicatorSelectActivity;

import java.util.ArrayList;
import java.util.Collection;

import mobile.forex.android.ChangeDelayOrderSettings;
import mobile.forex.android.ChangeMarketOrderSettings;
import mobile.forex.android.ChartSettings;
import mobile.forex.android.ComboBox;
import mobile.forex.android.DealActivity;
import mobile.forex.android.DealMarket;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.OpenOrdersTable;
import mobile.forex.android.OpenPositionsTable;
import mobile.forex.android.R;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.ChartQuery;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.Settings;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

public class GraphActivity extends DealActivity implements View.OnClickListener, 
     GraphView.GraphContainer, GraphView.OpenPositionWaitListener {
	/**
	 * Lists chartQuote in the same order as that list, so a combo position is also an index into
	 * chartQuote. The combo stays hidden until the caption button is tapped.
	 */
	protected ComboBox instruments_combo;
	private GraphView graph;
	/**
	 * When true, onPause saves the indicator profiles and then clears this flag.
	 */
	public boolean isChangeIndicatorParameters = false;

	/**
	 * Static, so these values outlive the activity instance. onPause stores the deselected object
	 * index and indicator id here, and onResume reselects them. -1 means nothing is selected, and
	 * they are reset to -1 whenever the instrument changes.
	 */
	static int selectedObjectIndex = -1;
	static long selected_indicator_id = -1;

	/**
	 * View ids of the ten timeframe buttons. Position i goes with timeframe_index[i].
	 */
	private int timeframe_ids[] = new int[10];
	/**
	 * Period id for each timeframe button, read from a resource array. It is read at the same
	 * positions as timeframe_ids, so it needs at least ten entries.
	 */
	private int[] timeframe_index;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int FOR_RESULT_CONFIRM_NEW_QUOTES = 19;
	static final int FOR_RESULT_CHANGE_ORDER = 20;
	static final int FOR_RESULT_CHART_SETTINGS = 21;
	static final int FOR_RESULT_INDICATOR_SELECT = 22;
	static final int FOR_RESULT_GRAPH_OBJECT_SELECT = 23 ;
	
	/**
	 * State of a graph object being edited, set by showGraphObjectSettings and read when the
	 * parameters screen returns.
	 */
	ArrayList<GraphObject> graphObjectList;
	int graphObjectBeingEditedIndex = 0;
	GraphObject graphObjectBeingEdited;
	private ArrayList<InstrumentData> chartQuote;
	{
		// Starts as all instruments. onCreate replaces it with the user's selected instruments
		// before the combo is filled.
		chartQuote = new ArrayList<InstrumentData>(AllInstrumentsData
				.getInstrumentsList());

	}

	AdapterView.OnItemClickListener comboInstrumentChange = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			// Ignores positions outside chartQuote.
			if (position >= 0 && position < chartQuote.size() ) {
				int oldIDInstrument = graph.getIDInstrument();
				InstrumentData data = chartQuote.get(position);
				// Choosing the instrument already shown does nothing. Otherwise the selection is
				// reset, because the saved index and id belonged to the previous instrument's
				// objects.
				if (data.getInstrumentID() != oldIDInstrument) {
					graph.setChartInstrument(data);
                    GraphActivity.selectedObjectIndex = -1;
            		GraphActivity.selected_indicator_id = -1L;
					graph.updateGraphObjects(Settings.getSettings().loadGraphObject(data.getInstrumentID()));
					requestGraphData();
					if (graph.isShowOpenPosition) {
						requestOpenPosition();
						requestOpenOrders();
					}
				}
			}

		};
	};

	
    /**
     * Handed out by getOpenPositionWaitListener. It shows a wait dialog whose text comes from the
     * order.
     */
    public OpenPositionsTable.MyOnClick showCancelOpenPositionsWaitMessage = new OpenPositionsTable.MyOnClick() {
		public void click(Market_and_QueryPrice_Order query) {
			showOrderWaitMessage(query);			
		}
	};
	
    /**
     * Handed out by getOpenOrderWaitListener. It passes null, so the generic dealer-wait text is
     * shown.
     */
    public OpenOrdersTable.MyOnClick showCancelOpenOrdersWaitMessage = new OpenOrdersTable.MyOnClick() {
		public void click() {
			showOrderWaitMessage(null);			
		}
	};
	
	   
    /**
     * Clears currentDialog once the wait dialog closes, so handler case 120 never dismisses a
     * dialog that is already gone.
     */
    DialogInterface.OnDismissListener waitCancelOpenPositionsDialogDismissListner = new DialogInterface.OnDismissListener() {
    	public void onDismiss(DialogInterface dialog) {
    		currentDialog = null;
    	}
    };	
	
    DialogInterface.OnDismissListener dealDoneSuccesDialogDismissListner = new DialogInterface.OnDismissListener() {
    	public void onDismiss(DialogInterface dialog) {
		}
    };	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.graph);

		// The view is created in code and added to the layout container with fill-parent size on
		// both sides.
		graph = new GraphView(this);
		graph.setChart(51235);
		graph.setGraphContainer(this);
		graph.setActivity(this);
		((ViewGroup) this.findViewById(R.id.graph_content_layout))
				.addView(graph, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		instruments_combo = (ComboBox) findViewById(R.id.graph_instrument_combo);
		// The combo is filled from this list, which is the reason its positions match chartQuote
		// indexes.
		chartQuote = Settings.getSettings().getSelectedInstruments();
		instruments_combo.addValues(chartQuote.toArray());
		instruments_combo.resize();
		instruments_combo.setVisibility(View.GONE);
		instruments_combo.bringToFront();
		// GraphView is given the combo so it can place it. The combo is moved to the front so it
		// draws over the chart.
		graph.setComboPosition(instruments_combo);

		ImageView btn = (ImageView) (this.findViewById(R.id.graph_button_settings));
		btn.setOnClickListener(this);

		btn = (ImageView) (this.findViewById(R.id.graph_button_action));
		btn.setOnClickListener(this);
		
		btn = (ImageView) (this.findViewById(R.id.graph_button_objects));
		btn.setOnClickListener(this);
		this.findViewById(R.id.graph_button_caption).setOnClickListener(this);

		// Ids in on-screen order; graph_timeframe_m30 sits fifth. This order must match
		// chart_timeframe_index.
		timeframe_ids[0] = R.id.graph_timeframe1;
		timeframe_ids[1] = R.id.graph_timeframe2;
		timeframe_ids[2] = R.id.graph_timeframe3;
		timeframe_ids[3] = R.id.graph_timeframe4;
		timeframe_ids[4] = R.id.graph_timeframe_m30;
		timeframe_ids[5] = R.id.graph_timeframe5;
		timeframe_ids[6] = R.id.graph_timeframe6;
		timeframe_ids[7] = R.id.graph_timeframe7;
		timeframe_ids[8] = R.id.graph_timeframe8;
		timeframe_ids[9] = R.id.graph_timeframe9;
		
		timeframe_index = getResources()
				.getIntArray(R.array.chart_timeframe_index);
		for (int i = 0; i < timeframe_ids.length; i++) {
			((TextView) findViewById(timeframe_ids[i]))
					.setOnClickListener(this);
		}

		// An instrument id passed as "instrument_id_for_signal" is saved as current only if it is
		// positive and known. That lets the setChartInstrument call below show it.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			int instrumentID = b.getInt("instrument_id_for_signal", 0);
			if(instrumentID > 0) {
				if(AllInstrumentsData.getInstrument(instrumentID) != null) {
					Settings.getSettings().saveCurrentInstrumentID(instrumentID);
				}
			}
			
		}
		
		// Falls back to the first known instrument if the saved id is unknown. The result is null
		// only when there are no instruments.
		InstrumentData id = setChartInstrument(Settings.getSettings()
				.getCurrentInstrumentID());
		int chartScale = Settings.getSettings().getChartScale();
		// A stored scale outside 0..ID_PERIODS.length-1, such as -1, becomes period 1.
		if (chartScale < 0 || chartScale >= GraphView.ID_PERIODS.length)
			chartScale = 1;
		graph.setIDPeriod(chartScale);

		graph.typeGraph = Settings.getSettings().getChartType();
		graph.isShowOpenPosition = Settings.getSettings().getChartIsShowOpenPosition();
		if (graph.isShowOpenPosition) {
			requestOpenPosition();
			requestOpenOrders();
		}
		// Indicators and graph objects are set before the first data request. The objects are
		// loaded only when an instrument exists.
		graph.updateIndicators(Manager.getInstance().getAllIndicators());
		if (id != null) {
			graph.updateGraphObjects(Settings.getSettings().loadGraphObject(
					id.getInstrumentID()));
		}
		setGraphCaption();
		setTameFrameAppearance();
		requestGraphData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the two indicator bitmaps unless they are null or already recycled.
		if(graph != null) {
			if(graph.indicator_minimesed_normal_bmp != null && !graph.indicator_minimesed_normal_bmp.isRecycled()) {
				graph.indicator_minimesed_normal_bmp.recycle();
			}
			if(graph.indicator_minimesed_pressed_bmp != null && !graph.indicator_minimesed_pressed_bmp.isRecycled()) {
				graph.indicator_minimesed_pressed_bmp.recycle();
			}
		}
	}
	
	/**
	 * Asks for the latest 350 bars, with startDate 0, for the chart's instrument and period.
	 * Nothing is sent if either value is negative. numRequestGraphData goes up before each send,
	 * and the answer arrives in handler case 131.
	 */
	private void requestGraphData() {
		ChartQuery charts = new ChartQuery();
		charts.numBars = 350;
		charts.idInstrument = graph.getIDInstrument();
		charts.idPeriod = graph.getPeriodValue();
		charts.startDate = 0;
		if (charts.idInstrument >= 0 && charts.idPeriod >= 0) {
			graph.numRequestGraphData++;
			// chart data request
			MessageController.sendCommUItoM(131, charts,
					this);
		}

	}

	/**
	 * Sent only while open positions are shown, as is the orders request below. The answers arrive
	 * as 125 and 127.
	 */
	private void requestOpenPosition() {
		if (graph.isShowOpenPosition) {
			MessageController.sendCommUItoM(125,
					"", this);
		}
	}

	private void requestOpenOrders() {
		if (graph.isShowOpenPosition) {
			MessageController.sendCommUItoM(127,
					"", this);
		}
	}

	/**
	 * Paints each timeframe button selected or normal. The first button is compared with period 0
	 * directly. The last and middle buttons are compared with timeframe_index at their position.
	 * For example, if the period equals timeframe_index[3], only button 3 gets the selected centre
	 * drawable. The end buttons use left and right drawables.
	 */
	private void setTameFrameAppearance() {
		int id = graph.getIDPeriod();
		((TextView) findViewById(timeframe_ids[0]))
				.setBackgroundDrawable(getResources().getDrawable(
						(id == 0 ? R.drawable.chart_timeframe_left_selected
								: R.drawable.chart_timeframe_left_normal)));
		((TextView) findViewById(timeframe_ids[timeframe_ids.length - 1]))
				.setBackgroundDrawable(getResources().getDrawable(
						id == timeframe_index[timeframe_ids.length - 1] ? R.drawable.chart_timeframe_right_selected
								: R.drawable.chart_timeframe_right_normal));
		for (int i = 1; i < timeframe_ids.length - 1; i++) {
			((TextView) findViewById(timeframe_ids[i]))
					.setBackgroundDrawable(getResources().getDrawable(
							id == timeframe_index[i] ? R.drawable.chart_timeframe_centr_selected
									: R.drawable.chart_timeframe_centr_normal));
		}
	}

	/**
	 * Returns true only when the period really changed. In that case it requests new data,
	 * restyles the buttons, resets the caption and redraws.
	 */
	public boolean setNewChartPeriod(int newPeriod) {
		if (graph.getIDPeriod() != newPeriod) {
			graph.setIDPeriod(newPeriod);
			requestGraphData();
			setTameFrameAppearance();
			setGraphCaption();
			graph.postInvalidate();
			return true;
		}
		return false;
	}

	/**
	 * Works like setNewChartPeriod but also checks the instrument. It calls
	 * Manager.needQuotesChange and does not call postInvalidate itself.
	 */
	public boolean setNewChartInstrumentAndPeriod(int newPeriod,
			int instrumentID) {
		if (graph.getIDPeriod() != newPeriod
				|| graph.getIDInstrument() != instrumentID) {
			graph.setIDPeriodAndInstrument(newPeriod, instrumentID);
			requestGraphData();
			setTameFrameAppearance();
			setGraphCaption();
			Manager.needQuotesChange(this);
			return true;
		}
		return false;
	}

	public void onClick(View v) {
		if(graph == null)
			return;
		// Each button is matched by view id. Any click not on a named button is checked against
		// the timeframe buttons.
		if (v.getId() == R.id.graph_button_settings) {
			InstrumentData instrument = graph.getInstrument();
			int periodValue = graph.getIDPeriod();
			// Settings opens only with a valid period and an instrument. The extras are keyed by
			// resource ids turned into strings, and onActivityResult reads them back with the same
			// keys.
			if (periodValue >= 0 && instrument != null) {
				Intent i = new Intent();
				i.setClass(this, ChartSettings.class);
				i.putExtra(R.id.chart_settings_show_open_position + "",
						graph.isShowOpenPosition);
				i.putExtra(R.id.chart_settings_type + "", graph.typeGraph);
				i.putExtra(R.id.chart_settings_scale + "", periodValue);
				i.putExtra(R.id.chart_settings_instrument + "", instrument.getInstrumentID());
				startActivityForResult(i, FOR_RESULT_CHART_SETTINGS);
			}
		} else if (v.getId() == R.id.graph_button_action) {
			Intent i = new Intent();
			i.setClass(this, IndicatorSelectActivity.class);
			startActivityForResult(i, FOR_RESULT_INDICATOR_SELECT);
		}
		else if (v.getId() == R.id.graph_button_objects) {
			Intent i = new Intent();
			// GraphObjectSelectActivity reads its input from static fields, so they are set before
			// it starts. deselectObject returns the index that was selected, which is restored
			// with reselectObject when the screen returns.
			GraphObjectSelectActivity.instrumentID = graph.getIDInstrument();
			i.setClass(this, GraphObjectSelectActivity.class);
			GraphObjectSelectActivity.selectedOnViewObjectIndex  = graph.deselectObject();
			startActivityForResult(i, FOR_RESULT_GRAPH_OBJECT_SELECT);
		} else if (v.getId() == R.id.graph_button_caption) {
			// The caption button shows or hides the instrument combo.
			if (instruments_combo.getVisibility() == View.VISIBLE) {
				instruments_combo.setVisibility(View.GONE);
			} else {
				instruments_combo.setVisibility(View.VISIBLE);
				instruments_combo.bringToFront();
			}
		} else {
			for (int i = 0; i < timeframe_ids.length; i++) {
				if (v.getId() == timeframe_ids[i]) {
					// Clicks that match no button change nothing.
					setNewChartPeriod(timeframe_index[i]);
					break;
				}
			}
		}
	}

	/**
	 * Remembers the object and its index in the visible list for onActivityResult; indexOf gives
	 * -1 if it is not in the list. GraphObjectParametersActivity gets the object through a static
	 * setter, not through the intent.
	 */
	public void showGraphObjectSettings(GraphObject really_Look,
			ArrayList<GraphObject> visibleGraphobjects) {
		graphObjectList = visibleGraphobjects ;
		graphObjectBeingEditedIndex  = graphObjectList.indexOf(really_Look) ;
		graphObjectBeingEdited = really_Look ;
		
		Intent i = new Intent().setClass(this, GraphObjectParametersActivity.class) ;
		GraphObjectParametersActivity.setGraphObject(really_Look) ;
		startActivityForResult(i, GRAPH_OBJECT_SETTINGS_ACTIVITIY) ;
	}

	static final int GRAPH_OBJECT_SETTINGS_ACTIVITIY = 346 ;
	/**
	 * resultCode holds the request code and result holds the result code, in the order Android
	 * passes them.
	 */
	@Override
	protected void onActivityResult(int resultCode, int result, Intent data) {
		// Request code 23235 only refreshes positions and orders, then returns.
		if(resultCode == 23235){
			requestOpenPosition();
			requestOpenOrders();
			return;
		} else if (resultCode ==GRAPH_OBJECT_SETTINGS_ACTIVITIY ) {
			// When the edit is not confirmed, the object is reloaded from preferences, which drops
			// its changes in memory.
			if(result != Activity.RESULT_OK) {
				graphObjectBeingEdited.reloadFromSettings(Settings.getSettings().getPreferences()); 
				graphObjectBeingEdited = null;
				return ;
			}
			// A confirmed edit is saved under its recorded index. Control then falls through to
			// the else branch below, which also passes this request code to
			// super.onActivityResult.
			Settings.getSettings().saveGraphObject(graphObjectBeingEdited, graphObjectBeingEditedIndex);
			graphObjectBeingEdited = null ;
			graph.postInvalidate() ;
		} 
		if(resultCode == FOR_RESULT_GRAPH_OBJECT_SELECT) {
			// a new object was added: start creating it on the chart
			if(result == 34) {
				graph.updateGraphObjects(Settings.getSettings().loadGraphObject(
					graph.getIDInstrument()));
				graph.createGraphObject(graph.graphObjects.get(graph.graphObjects.size()-1)) ;
			} else {
				graph.updateGraphObjects(Settings.getSettings().loadGraphObject(
						graph.getIDInstrument()));
				graph.reselectObject(GraphObjectSelectActivity.selectedOnViewObjectIndex) ;
			}
		}
		if (result == Activity.RESULT_OK
				&& resultCode == FOR_RESULT_CHART_SETTINGS) {
			// The old values are kept so the chart is redrawn only when something visible changed.
			boolean oldIsShowOpenPosition = graph.isShowOpenPosition;
			int oldTypeGraph = graph.typeGraph;

			graph.isShowOpenPosition = data.getExtras().getBoolean(
					R.id.chart_settings_show_open_position + "");
			graph.typeGraph = data.getExtras().getInt(
					R.id.chart_settings_type + "");
			int newTimeFrame = data.getExtras().getInt(
					R.id.chart_settings_scale + "");
			int newInstrumentID = data.getExtras().getInt(
					R.id.chart_settings_instrument + "");
			// Objects for the returned instrument are loaded before any switch happens.
			graph.renewOrderLines() ;
			graph.updateGraphObjects(Settings.getSettings().loadGraphObject(
					newInstrumentID));
			// If the instrument or period changed, setNewChartInstrumentAndPeriod has already
			// requested data. Otherwise a redraw is needed only when the show flag or chart type
			// changed.
			if (!setNewChartInstrumentAndPeriod(newTimeFrame, newInstrumentID)) {
				if (graph.isShowOpenPosition != oldIsShowOpenPosition
						|| graph.typeGraph != oldTypeGraph) {
					graph.postInvalidate();
				}
			}
			requestOpenPosition();
			requestOpenOrders();

			// The resulting chart state is stored at once, as onPause also does.
			Settings.getSettings().saveCurrentInstrumentID(
					graph.getIDInstrument());
			Settings.getSettings().saveChartData(graph.typeGraph,
					graph.getIDPeriod(), graph.isShowOpenPosition);

		} else if (resultCode == FOR_RESULT_INDICATOR_SELECT) {
			
			// Reloads every indicator from Manager, then redraws and refreshes the caption.
			graph.updateIndicators(Manager.getInstance().getAllIndicators());
			graph.postInvalidate();
			setGraphCaption();
		} else {
			super.onActivityResult(resultCode, result, data);
		}
	}

	/**
	 * A one-element list holding the shown instrument, or null when there is none.
	 */
	public Collection<InstrumentData> getNeedInstruments() {
		InstrumentData id = graph.getInstrument();
		if (id == null)
			return null;
		ArrayList<InstrumentData> ans = new ArrayList<InstrumentData>(1);
		ans.add(id);
		return ans;
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	@Override
	protected void onPause() {
		// Deselects before pausing and keeps the indices in static fields for onResume.
		GraphActivity.selectedObjectIndex = graph.deselectObject() ;
		GraphActivity.selected_indicator_id = graph.deselectAllIndicators();
		super.onPause();
		Settings.getSettings().saveCurrentInstrumentID(graph.getIDInstrument());
		Settings.getSettings().saveChartData(graph.typeGraph,
				graph.getIDPeriod(), graph.isShowOpenPosition);
		// Brings the tab bar back, which onResume hides on small and normal screens.
		MainTabBar.instance.SetTabVisible(true);
		if(isChangeIndicatorParameters == true) {
			Settings.getSettings().saveIndicatorsProfiles();
			isChangeIndicatorParameters = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers with Manager first, then hides the tab bar if the screen size class is small
		// or normal.
		Manager.addActivity(this);
		int screen = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screen == Configuration.SCREENLAYOUT_SIZE_SMALL
				|| screen == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			MainTabBar.instance.SetTabVisible(false);
		}
		int oldIDInstrument = graph.getIDInstrument();
		// Reads the current instrument from Settings again, since it may differ from the one the
		// chart shows.
		InstrumentData chart_data = setChartInstrument(Settings.getSettings()
				.getCurrentInstrumentID());
		// After a switch, the selection is reset and data reloaded, and the method returns before
		// the reselect calls.
		if (graph.getIDInstrument() != oldIDInstrument) {
			GraphActivity.selectedObjectIndex = -1;
    		GraphActivity.selected_indicator_id = -1L;
			graph.updateGraphObjects(Settings.getSettings().loadGraphObject(chart_data.getInstrumentID()));
			requestGraphData();
			if (graph.isShowOpenPosition) {
				requestOpenPosition();
				requestOpenOrders();
			}
			return;
		}
		setGraphCaption();
		// Same instrument: data is requested only when the chart has none.
		if (!graph.isPresentChartData()) {
			requestGraphData();
			if (graph.isShowOpenPosition) {
				requestOpenPosition();
				requestOpenOrders();
			}
		}
		graph.reselectObject(GraphActivity.selectedObjectIndex);
		graph.reselectIndicator(selected_indicator_id);
		
	}

	/**
	 * Looks the id up and falls back to the first instrument. The result can be null when no
	 * instruments exist, and GraphView still receives it. The combo is moved to the matching index
	 * in chartQuote, or to 0 if none matches. The listener is set again each time.
	 */
	private InstrumentData setChartInstrument(int instrumentID) {
		InstrumentData chart_data = AllInstrumentsData
				.getInstrument(instrumentID);
		if (chart_data == null
				&& AllInstrumentsData.getInstrumentsList().size() > 0)
			chart_data = AllInstrumentsData.getInstrumentsList().get(0);
		graph.setChartInstrument(chart_data);

		if (chart_data != null) {
			for (int i = 0; i < chartQuote.size(); i++) {
				if (chartQuote.get(i).getInstrumentID() == chart_data
						.getInstrumentID()) {
					instruments_combo.setPosition(i);
					instruments_combo
							.setOnItemClickListener(comboInstrumentChange);
					return chart_data;
				}
			}
		}
		instruments_combo.setPosition(0);
		instruments_combo.setOnItemClickListener(comboInstrumentChange);
		return chart_data;
	}


	

	protected void showOrderWaitMessage(Market_and_QueryPrice_Order q) {
		// A non-null order gets an order-specific wait text, and null gets the generic dealer-wait
		// text. The dialog is stored in currentDialog.
		String msg = ((q != null)?(DealMarket.getMessageWaiteOrder(q)):(getResources().getString(R.string.wait_dealer)));
		currentDialog = show_Dialog(getResources().getString(R.string.m_wait), 
				msg,
				getResources().getString(R.string.close));
		if(currentDialog != null) {
			currentDialog.setOnDismissListener(waitCancelOpenPositionsDialogDismissListner);
		}
	}
	

	/**
	 * Builds the caption from the period id. 0 gives the tick label. 1 to 4 give ID_PERIODS[id]
	 * plus the minutes suffix, so id 3 shows ID_PERIODS[3] followed by that text. 5 to 9 give
	 * hour, 4 hours, day, week and month. Any other id leaves the caption empty. The name stays
	 * empty when there is no instrument.
	 */
	public void setGraphCaption() {
		InstrumentData instrument = graph.getInstrument();
		String name = "", res = "";
		Resources r = getResources();
		if (instrument != null) {
			name = instrument.getQuotationName();
			if (graph.getIDPeriod() == 0) {
				res = r.getString(R.string.l_chart_header_tick);
			} else if (graph.getIDPeriod() > 0 && graph.getIDPeriod() < 5) {
				res = Integer.toString(GraphView.ID_PERIODS[graph.getIDPeriod()])
						+ r.getString(R.string.l_chart_header_min);
			} else if (graph.getIDPeriod() == 5) {
				res = r.getString(R.string.l_chart_header_hour);
			} else if (graph.getIDPeriod() == 6) {
				res = r.getString(R.string.l_chart_header_4hours);
			} else if (graph.getIDPeriod() == 7) {
				res = r.getString(R.string.l_chart_header_day);
			} else if (graph.getIDPeriod() == 8) {
				res = r.getString(R.string.l_chart_header_week);
			} else if (graph.getIDPeriod() == 9) {
				res = r.getString(R.string.l_chart_header_month);
			}
		}
		((TextView) findViewById(R.id.graph_caption)).setText(res);
		((TextView) findViewById(R.id.graph_button_caption)).setText(name);
	}

	// /// // // Events // // //
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Public entry point that requests the chart data again.
	 */
	public void renewGraphData() {
		requestGraphData();
	}

	public void onBackPressed() {
		// Flips the tab bar's visibility before the default back handling.
		MainTabBar.instance.SetTabVisible(!MainTabBar.instance.IsTabBarVisible());
		super.onBackPressed();
	}
	
	public OpenPositionsTable.MyOnClick getOpenPositionWaitListener() {
		return showCancelOpenPositionsWaitMessage;
	}
	
	@Override
	public boolean isShowManinMenu() {
		return true;
	}
	
	public OpenOrdersTable.MyOnClick getOpenOrderWaitListener() {
		return showCancelOpenOrdersWaitMessage;
	};
	
	

	/**
	 * Runs responses and server pushes on the UI thread, chosen by msg.what.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// market order done
			case 148: {
				// Hands the market order result to DealMarket along with the confirm-new-quotes
				// request code.
				DealMarket.requestDoMarketOrder(msg, GraphActivity.this, dealDoneSuccesDialogDismissListner, FOR_RESULT_CONFIRM_NEW_QUOTES);	
			} break ;
			
			// new quotes
			case 103: {
				Quotes quotes = (Quotes) msg.obj;
				// Only the quote for the shown instrument is applied to the chart.
				QuoteData q = quotes.get(graph.getInstrument());
				if (q != null) {
					graph.setNewQoute(q);
				}

			}break;

			// chart data
			case 131: {
				// Calls needQuotesChange even when the data turns out null. A null response leaves
				// the chart and caption as they were.
				Manager.needQuotesChange(GraphActivity.this);
				RequestActivity r = (RequestActivity) msg.obj;
				GraphData newData = (GraphData) r.data_response;
				if(newData == null) {
					// Error
					return;
				}
				graph.updateGraphData(newData);
				setGraphCaption();
			}
				break;
			// open positions pushed by the server
			case 150:
				// Positions pushed by the server and positions from a request answer both go to
				// setOpenPositions. They differ only in where msg.obj holds the data.
				OpenPositions data = (OpenPositions) msg.obj;
				graph.setOpenPositions(data);
				break;
			// answer to the open positions request
			case 125:
				RequestActivity r = (RequestActivity) msg.obj;
				graph.setOpenPositions(((OpenPositions) r.data_response));
				break;
			

			// answer to the open orders request
			case 127:
				r = (RequestActivity) msg.obj;
				graph.setOpenOrders(((OpenOrders) r.data_response));
				break;

			// open orders pushed by the server
			case 151:
				OpenOrders orders = (OpenOrders) msg.obj;
				graph.setOpenOrders(orders);
				break;

			case 145: {
				OrderResponse dr = (OrderResponse) ((RequestActivity) msg.obj).data_response;
				OpenOrdersTable.showOrderDoneDialog(dr, GraphActivity.this);
				// Shows the result, then posts 120 after 100 ms to dismiss the wait dialog that is
				// still open. Cases 146 and 147 do the same.
				this.sendMessageDelayed(obtainMessage(120), 100L);
				int result = dr.status;
			} break ;
			
			// close the current dialog
			case 120: {
				// Does nothing if no dialog is open. currentDialog is cleared either way.
				if (currentDialog != null) {
					dismissDialog(currentDialog);
					currentDialog = null;
				}
			} break;
			
			case 147:{
				ChangeDelayOrderSettings.showChangeOrderResultDialog((OrderResponse) ((RequestActivity) msg.obj).data_response, GraphActivity.this);
				this.sendMessageDelayed(obtainMessage(120), 100L);
			} break ;
			
			case 146:{
				ChangeMarketOrderSettings.showPositionChangeResultDialog((OrderResponse) ((RequestActivity) msg.obj).data_response, GraphActivity.this);
				this.sendMessageDelayed(obtainMessage(120), 100L);
			} break ;
			
			
			// new price has to be confirmed
			case 115: {
				// Asks the user to confirm the new price through DealMarket.
				DealMarket.requestConfirmNewPrice(msg, GraphActivity.this, dealDoneSuccesDialogDismissListner);
			}break;
			default:
				break;
			}

		}
	};
}
