/*
 * Shows the account's order history for a chosen date range as a table that reuses its rows.
 * requestHistoryOrders works out the range from this activity's own intent extras, sends the
 * request through MessageController and shows a wait dialog. The reply reaches mHandler, which
 * stores it in historyOrders and calls showHistoryOrders to rebuild and fill the rows. A range
 * chosen in DatesPicker comes back through onActivityResult and is written into the intent extras,
 * so later requests (including those after a reconnect) reuse that range.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import mobile.forex.android.data.HistoryOrder;
import mobile.forex.android.data.HistoryOrders;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class HistoryOrdersTable extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request code for the DatesPicker launch; onActivityResult reacts only to results that carry
	 * this code.
	 */
	final static int FOR_RESULT_HISTORY_ORDERS_PARAM = 10001;
	
	/**
	 * Tracks whether the range ends at "now"; it is sent to DatesPicker so the picker opens in the
	 * same mode.
	 */
	private boolean currentDateRange = false;
	private String startDate;
	private String endDate;
	/**
	 * Text shown for the end of the range: it is the same as endDate for a fixed range, and the
	 * localized "current" label when the range ends now.
	 */
	private String endDateStr;
	
	/**
	 * Groups of description labels, one array per column; fitTextViewWidth evens out each group.
	 * The norm arrays are for the compact row layout and the ext arrays for the layout that has a
	 * fourth cell.
	 */
	private static final int[]	fit_control_id_col1norm =	new int[] {
		R.id.history_order_createdate_description,
		R.id.history_order_volume_description,
	};
	private static final int[]	fit_control_id_col2norm =	new int[] {
		R.id.history_order_type_description,
		R.id.history_order_price_description,
	};
	private static final int[]	fit_control_id_col1ext =	new int[] {
		R.id.history_order_createdate_description,
		R.id.history_order_volume_description,
		R.id.history_order_acceptdate_description,
	};
	private static final int[]	fit_control_id_col2ext =	new int[] {
		R.id.history_order_price_description,
		R.id.history_order_marketprice_description,
		R.id.history_order_traiderprice_description,
		R.id.history_order_pricebuy_description,
		R.id.history_order_pricesell_description,
	};
	private static final int[]	fit_control_id_col3ext =	new int[] {
		R.id.history_order_groupnumber_description,
		R.id.history_order_expiredate_description,
		R.id.history_order_trailing_description,
		R.id.history_order_stop_description,
		R.id.history_order_limit_description,
	};
	private static final int[]	fit_control_id_col4ext =	new int[] {
		R.id.history_order_type_description,
		R.id.history_order_status_description,
		R.id.history_order_reason_description,
		R.id.history_order_ordernumber_description,
		R.id.history_order_positionnumber_description,
	};

	/**
	 * Stays null until the first reply arrives; showHistoryOrders runs only from the handler,
	 * after this has been set.
	 */
	HistoryOrders historyOrders = null;
	/**
	 * Inflated rows in table order: row i shows historyOrders.get(i), and onClick maps a clicked
	 * view back to its order by this index.
	 */
	ArrayList<ViewGroup> rows_ho = new ArrayList<ViewGroup>();

	// 130: history orders data received, 167: servers reconnected
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 130:
					RequestActivity answer = (RequestActivity) msg.obj;
					historyOrders = (HistoryOrders) answer.data_response;
					showHistoryOrders();
					break;
				case 167:
					requestHistoryOrders(false);
					break;
			}
		}
	};

	/**
	 * Clearing the field after dismissal means later calls in onPause and showHistoryOrders pass
	 * null instead of a dialog that is already closed.
	 */
	DialogInterface.OnDismissListener waitHistoryOrderDialogDismissListner =
			new DialogInterface.OnDismissListener() 
	{
		public void onDismiss(DialogInterface d) 
		{
			historyorder_dialog = null;	
		}
	};
	
	private AlertDialog historyorder_dialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_orders);

		Button btn = (Button) findViewById(R.id.historyOrdersButton1);

		// Register the onClick listener
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				HistoryOrdersTable.this.showExtendedMenu();
			}
		});

		ImageView imgv = (ImageView) findViewById(R.id.historyOrdersButton2);

		// Register the onClick listener
		imgv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes the current range and mode so the picker opens showing what is displayed
				// now.
				Intent datesPickerIntent = new Intent(getApplicationContext(), DatesPicker.class);
				
				datesPickerIntent.putExtra("windowId", 130);
				datesPickerIntent.putExtra("" + R.id.datesPickerStartDate, startDate);
				datesPickerIntent.putExtra("" + R.id.datesPickerEndDate, endDate);
				datesPickerIntent.putExtra("" + R.id.datesPickerCurrentDate, currentDateRange);
				
				startActivityForResult(datesPickerIntent, FOR_RESULT_HISTORY_ORDERS_PARAM);
			}
		});
		
		// The first request shows the wait dialog; after a reconnect (167) the request is sent
		// again without it.
		requestHistoryOrders(true);
	} // onCreate

	/**
	 * Loads the template and replaces the first "startDate" and "endDate" tokens with the current
	 * values, e.g. start "S" and end label "E" turn "startDate - endDate" into "S - E"; it does
	 * nothing until both values are set.
	 */
	private void updateDateVariants(){
		TextView tvw = (TextView)findViewById(R.id.historyOrdersTextView1);
		if(tvw != null && startDate != null && endDateStr != null){
			tvw.setText(getResources().getString(R.string.l_account_state_dates));
			tvw.setText(tvw.getText().toString().replaceFirst("startDate", startDate).replaceFirst("endDate", endDateStr));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers with Manager on every resume, not only on creation.
		Manager.addActivity(this);
	}
	
	@Override
	protected void onPause() {
		// Closes the wait dialog before the activity leaves the foreground.
		dismissDialog(historyorder_dialog);
		super.onPause();
	}
	
	/**
	 * Makes the row count equal the order count, then fills each row by index and switches between
	 * the table and the "no data" label.
	 */
	private void showHistoryOrders(){
		dismissDialog(historyorder_dialog);
		final TableLayout tblLayout = (TableLayout) findViewById(R.id.historyOrdersTableLayout1);

		final LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Adds only the rows that are missing. For example, with 3 rows and 5 orders it inflates
		// 2; existing rows are reused and not rebuilt.
		while(rows_ho.size() < historyOrders.getCount()) {
			ViewGroup one_row = (ViewGroup) factory.inflate(
					R.layout.history_order_one_row, null);
			
			tblLayout.addView(one_row);
			rows_ho.add(one_row);
			
			// The layout variant is detected from its content: a row with cell4 is the extended
			// layout; otherwise only cell3 gets the click listener that opens the details.
			View extControl = (View) one_row.findViewById(R.id.history_order_cell4);
			boolean rowIsExtended = (extControl != null);

			if (!rowIsExtended)
			{
				View clickableLayout = (View) one_row.findViewById(R.id.history_order_cell3);
				clickableLayout.setOnClickListener(this);
			}

			if (rowIsExtended)
			{
				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col1ext);

				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col2ext);

				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col3ext);

				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col4ext);
			}
			else
			{
				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col1norm);

				OpenPositionsTable.fitTextViewWidth(one_row, fit_control_id_col2norm);
			}

			// Side name field wide enough for both buy and sell names
			TextView sideName = (TextView) one_row.findViewById(R.id.history_order_side_name);
			OpenPositionsTable.setTextViewMinimumWidthForString(sideName,
					getResources().getString(R.string.side_name_buy),
					getResources().getString(R.string.side_name_sell));
		}
		
		// Extra rows are removed from the front. Because every remaining row is refilled below, it
		// does not matter which rows go: with 5 rows and 2 orders, the first 3 are removed.
		while(rows_ho.size() > historyOrders.getCount()) {
			tblLayout.removeView(rows_ho.get(0));
			rows_ho.remove(0);
		}

		for(int i = 0; i < rows_ho.size(); i++)
		{
			HistoryOrder ho = historyOrders.get(i);
			ViewGroup one_row = rows_ho.get(i);

			// A null order leaves its row showing the text it had before.
			if (ho != null)
			{
				setTextToRow(one_row, ho);
			}
		}

		boolean isShowNoDataLabel = (historyOrders.getCount() == 0);

		View noDataLabel = (View) findViewById(R.id.historyOrdersNoDataLabel);
		View scroller = (View) findViewById(R.id.historyOrdersScroller1);

		// Show "no data" label and hide the rest
		if (noDataLabel != null) noDataLabel.setVisibility(isShowNoDataLabel ? View.VISIBLE : View.GONE);
		if (scroller != null) scroller.setVisibility(isShowNoDataLabel ? View.GONE : View.VISIBLE);
	}

	/**
	 * Writes every field of the order into the row. Most values go through
	 * Utils.getNotEmptyString; the instrument name and volume go in as they are, and the side also
	 * gets its colour.
	 */
	private void setTextToRow(View one, HistoryOrder ho)
	{
		setTextViewValue(one, R.id.history_order_createdate, Utils.getNotEmptyString(ho.getCreateDateString()));
		setTextViewValue(one, R.id.history_order_instrument_name, ho.getInstrumentName());
		setTextViewValue(one, R.id.history_order_side_name, ho.getSideDescriptionDo(), ho.getSideColor());
		setTextViewValue(one, R.id.history_order_volume, ho.getVolumeString());

		setTextViewValue(one, R.id.history_order_acceptdate, Utils.getNotEmptyString(ho.getAcceptOrCancelDateString()));
		setTextViewValue(one, R.id.history_order_type, Utils.getNotEmptyString(ho.getTypeDescription()));
		setTextViewValue(one, R.id.history_order_price, Utils.getNotEmptyString(ho.getPriceString()));
		setTextViewValue(one, R.id.history_order_status, Utils.getNotEmptyString(ho.getStatusDescription()));

		setTextViewValue(one, R.id.history_order_marketprice, Utils.getNotEmptyString(ho.getMarketPriceString()));
		setTextViewValue(one, R.id.history_order_traiderprice, Utils.getNotEmptyString(ho.getClientRateString()));
		setTextViewValue(one, R.id.history_order_pricebuy, Utils.getNotEmptyString(ho.getAskString()));
		setTextViewValue(one, R.id.history_order_pricesell, Utils.getNotEmptyString(ho.getBidString()));

		setTextViewValue(one, R.id.history_order_groupnumber, Utils.getNotEmptyString(ho.getGroupNumString()));
		setTextViewValue(one, R.id.history_order_expiredate, Utils.getNotEmptyString(ho.getOrderExpireDateString()));
		setTextViewValue(one, R.id.history_order_trailing, Utils.getNotEmptyString(ho.getTrailingDescription()));
		setTextViewValue(one, R.id.history_order_stop, Utils.getNotEmptyString(ho.getStopString()));
		setTextViewValue(one, R.id.history_order_limit, Utils.getNotEmptyString(ho.getLimitString()));

		setTextViewValue(one, R.id.history_order_reason, Utils.getNotEmptyString(ho.getReasonDescription()));
		setTextViewValue(one, R.id.history_order_ordernumber, Utils.getNotEmptyString(ho.getOrderNumString()));
		setTextViewValue(one, R.id.history_order_positionnumber, Utils.getNotEmptyString(ho.getHistoryOrderIdString()));
	}
	
	/**
	 * Handles taps on cell3 in compact rows. The row is found by comparing the tapped view's
	 * direct parent to each stored row by identity, so cell3 must be a direct child of the row.
	 */
	@Override
	public void onClick(View v)
	{
		ViewParent row;
		int row_index = -1;
		int i;

		for (i = 0, row = v.getParent(); i < rows_ho.size(); i++)
		{
			if (rows_ho.get(i) == row)
			{
				row_index = i;
				break;
			}
		}

		// Ignores taps on rows that no longer match an order, or on views that are not inside a
		// stored row.
		if (row_index < 0 || row_index >= historyOrders.getCount()) return;

		if (v.getId() == R.id.history_order_cell3)
		{
			// Clicking on order row
			HistoryOrder order = historyOrders.get(row_index);
			showHistoryOrderDetails(order);
		}
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * The range comes from the intent extras when a start date is present; otherwise it defaults
	 * to today through now. The request is sent first, then the wait dialog is shown and the label
	 * is refreshed.
	 */
	private void requestHistoryOrders(boolean showWait){
		Resources r = getResources();

		// If have data from DatesPicker package
		if(getIntent().getExtras() != null && getIntent().getExtras().getString("" + R.id.datesPickerStartDate) != null){
			startDate = getIntent().getExtras().getString("" + R.id.datesPickerStartDate);
			// In "current" mode any stored end date is ignored and replaced by the time of this
			// call, so every new request (for example after a reconnect) moves the end forward.
			if(getIntent().getExtras().getBoolean("" + R.id.datesPickerCurrentDate)){
				endDate = Utils.format(Calendar.getInstance().getTime());
				endDateStr = r.getString(R.string.l_dates_picker_current);
				currentDateRange = true;
			} else {
				endDateStr = endDate = getIntent().getExtras().getString("" + R.id.datesPickerEndDate); 
				currentDateRange = false;
			}
		} else {
			endDate = Utils.format(Calendar.getInstance().getTime()); // current date
			endDateStr = r.getString(R.string.l_dates_picker_current);
			currentDateRange = true;
			// With no saved range, start and end both come from the current time.
			startDate = Utils.format(Calendar.getInstance().getTime()); // current date
		}

		IntervalData id = new IntervalData();
		
		id.setStartDate(startDate);
		id.setEndDate(endDate);
		
		MessageController.sendCommUItoM(130, id, this);

		if (showWait) showHistoryOrderWaitMessage();
		
		updateDateVariants();
	}
	
	/**
	 * Opens the detail screen and passes the whole order object as an extra.
	 */
	private void showHistoryOrderDetails(HistoryOrder order)
	{
		Intent intent = new Intent(getApplicationContext(),
				HistoryOrderDetails.class);

		intent.putExtra("history_order_data", order);

		startActivity(intent);
	}


	private void showHistoryOrderWaitMessage() {
		Resources r = getResources();
		// The dialog is kept so that showHistoryOrders and onPause can close it; the dismiss
		// listener is attached only when a dialog was actually created.
		historyorder_dialog = show_Dialog(r.getString(R.string.m_wait),
				r.getString(R.string.wait_server), getResources()
				.getString(R.string.close)); // Close
		if (historyorder_dialog != null)
			historyorder_dialog.setOnDismissListener(waitHistoryOrderDialogDismissListner);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode  == RESULT_OK){
			switch(requestCode)
			{
				case FOR_RESULT_HISTORY_ORDERS_PARAM:
					// Copies the picker's result into this activity's intent so that
					// requestHistoryOrders, which reads only from there, uses the new range now
					// and after later reconnects.
					getIntent().putExtra("" + R.id.datesPickerStartDate, data.getExtras().getString("" + R.id.datesPickerStartDate));
					getIntent().putExtra("" + R.id.datesPickerEndDate, data.getExtras().getString("" + R.id.datesPickerEndDate));
					getIntent().putExtra("" + R.id.datesPickerCurrentDate, data.getExtras().getBoolean("" + R.id.datesPickerCurrentDate));

					requestHistoryOrders(true);

					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isShowManinMenu() {
		return true;
	}
}
