/*
 * Lists the account's closed positions for a date range and keeps the table in step with each
 * server response. requestClosePositions sends message 126 with an IntervalData covering whole
 * days through MessageController. The reply arrives on mHandler, which sorts it and calls
 * showClosePositions to add, remove and refill table rows. The chosen range is stored in this
 * activity's own Intent extras, so the date picker's result and later timer refreshes (message
 * 166) all read it from one place. Tapping the first cell of a normal row opens
 * ClosePositionDetails for that position.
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

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.ClosePosition;
import mobile.forex.android.data.ClosePositions;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class ClosePositionsTable extends BaseActivity implements View.OnClickListener{
	/**
	 * Each array is one group passed to OpenPositionsTable.fitTextViewWidth. A normal row fits its
	 * four columns as one group, while an extended row fits three separate pairs.
	 */
	private static final int [] fit_control_id_col2norm = {R.id.close_position_open_description
									, R.id.close_position_close_description
									, R.id.close_position_pips_description 
									, R.id.close_position_money_description};

	private static final int[] fit_control_id_col3ext = new int[] {R.id.close_position_open_description
									, R.id.close_position_close_description};
	private static final int[] fit_control_id_col4ext = new int[] {R.id.close_position_pips_description 
									, R.id.close_position_money_description};
	private static final int[] fit_control_id_col5ext = new int[] {R.id.close_position_open_datetime_description 
									, R.id.close_position_close_datetime_description};
	
	/**
	 * This field holds the wait dialog while a request is pending.
	 * waitClosePositionsDialogDismissListner sets it back to null once the dialog is dismissed.
	 */
	private AlertDialog closepositions_dialog;
	//members for dates
	private String startDate, endDate, endDateStr;
	private boolean currentDateRange = false;
	//members for process
	private boolean isRequestClosePosition = false;
	static final int FOR_RESULT_CLOSE_POSITIONS_PARAM = 10004;

	ClosePositions closePositions = null;
	/**
	 * The inflated rows, in table order; row i always shows closePositions.get(i).
	 */
	ArrayList<ViewGroup> rows_cp = new ArrayList<ViewGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.close_positions);
		
		Button buttonSettings1 = (Button) findViewById(R.id.closePositionsButton1);
		
		buttonSettings1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showExtendedMenu();
			}
		});
		
        //Dates Buton
        ImageView  buttonOpen2 = (ImageView) findViewById(R.id.closePositionsButton2);
        buttonOpen2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent activityIntent = new Intent(getApplicationContext(), DatesPicker.class);	              	
            	activityIntent.putExtra("windowId", 126);
            	activityIntent.putExtra(R.id.datesPickerStartDate  + "", startDate);
            	activityIntent.putExtra(R.id.datesPickerEndDate  + "", endDate);
            	// The picker gets the current range and the "up to now" flag. Its answer returns
            	// through onActivityResult under FOR_RESULT_CLOSE_POSITIONS_PARAM.
            	activityIntent.putExtra(R.id.datesPickerCurrentDate  + "", currentDateRange);
            	startActivityForResult(activityIntent,FOR_RESULT_CLOSE_POSITIONS_PARAM);
            }
        });
	}
	
	private void updateDateVariants(){
		TextView dateText = (TextView) findViewById(R.id.closePositionsTextView1);
				
		// Nothing is shown until the first request has set the dates. The resource text has the
		// placeholder words "startDate" and "endDate", and only the first match of each is
		// replaced.
		if(dateText != null && startDate != null && endDateStr != null){
			dateText.setText(getResources().getString(R.string.l_account_state_dates));
			String s = dateText.getText().toString();
			s = s.replaceFirst("startDate", startDate);
			s = s.replaceFirst("endDate", endDateStr);
			dateText.setText(s);				
		}        	
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		Manager.addActivity(this);
		
		if(!isRequestClosePosition)
			requestClosePositions(true);
	}

	@Override
	protected void onPause() {
		// Dismissing the wait dialog here means it does not stay on screen once the activity
		// leaves the foreground.
		dismissDialog(closepositions_dialog);
		super.onPause();
	}
	

	private void showClosePositions(){
		// Once a response has arrived, the wait dialog is no longer needed.
		dismissDialog(closepositions_dialog);
		TableLayout closePositionsTableLayout = (TableLayout) findViewById(R.id.closePositionsTableLayout1);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		// Rows are reused across responses, and only the difference is inflated or removed. For
		// example, with 3 rows and 5 positions, two rows are appended; with 5 rows and 2
		// positions, the first three rows are removed. Removing from the front is fine because
		// every remaining row is refilled below.
		while (rows_cp.size() < closePositions.getCount()){
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.close_position_one_row, null);
			closePositionsTableLayout.addView(row);
			rows_cp.add(row);
			// The presence of close_position_cell7 marks the extended row layout. Extended rows
			// get no click listener and use three width groups instead of one.
			boolean is_extended = (row.findViewById(R.id.close_position_cell7) != null);
			
			if(!is_extended){
				View cell = row.findViewById(R.id.close_position_cell1);
				cell.setOnClickListener(this);
			}
			if(is_extended){
				OpenPositionsTable.fitTextViewWidth(row,fit_control_id_col3ext);
				OpenPositionsTable.fitTextViewWidth(row,fit_control_id_col4ext);
				OpenPositionsTable.fitTextViewWidth(row,fit_control_id_col5ext);
			}else
				OpenPositionsTable.fitTextViewWidth(row,fit_control_id_col2norm);
		}
		
		while (rows_cp.size() > closePositions.getCount()){
			ViewGroup row = rows_cp.get(0);
			closePositionsTableLayout.removeView(row);
			rows_cp.remove(0);
		}
		
		for(int i = 0; i < rows_cp.size(); i++){

    		ClosePosition  p = closePositions.get(i);
    		
    		ViewGroup r = rows_cp.get(i);
        	// A null position leaves its row showing whatever it held before.
        	if(p != null)setTextToRow(r, p);
		}
        
		setTotalResultValue(closePositions.getTotalProffitLoss());
		
		// With no positions, the scroller is hidden and the no-data label is shown. Either view
		// may be missing from the layout, which is why each is null-checked.
		boolean nomessage = (closePositions.getCount() != 0 ); 
		
		View textViewNoMessage = findViewById(R.id.closePositionsNoDataLabel);
		View messageView = findViewById(R.id.closePositionsScroller1);

		if(textViewNoMessage != null)textViewNoMessage.setVisibility( !nomessage ? View.VISIBLE :  View.GONE);
		if (messageView != null)messageView.setVisibility( nomessage ? View.VISIBLE  : View.GONE);
		

	}

	public final static String POSITION_TYPE_BUY = "buy";
	
	private void setTextToRow(View row, ClosePosition pos)
	{		
		InstrumentData instr = AllInstrumentsData.getInstrument(pos.getInstrumentId());
		
		// Any position type other than "buy" is shown as sell.
		boolean is_positionIsBUI = POSITION_TYPE_BUY.equals(pos.getPositionType());
		
		//calc
		
		double profit_pips = Utils.calckPrib_Punct(pos.getClosePrice(), pos.getOpenPrice(), pos.getPositionType(),instr);
		
		//set
		setTextViewValue(row, R.id.close_position_instrument_name, instr.getQuotationName());
		setTextViewValue(row, R.id.close_position_side_name, getResources().getString(is_positionIsBUI ? R.string.side_name_buy : R.string.side_name_sell),getResources().getColor(is_positionIsBUI ? R.color.buyColor : R.color.sellColor));
		// The volume is lots times the instrument's getImm_instrument, the same as on the details
		// screen.
		setTextViewValue(row, R.id.close_position_volume, Utils.getStringFromIntWithSeparate(pos.getLotsVolume() * instr.getImm_instrument()));
		setTextViewValue(row, R.id.close_position_open, instr.getStringQuotesValue(pos.getOpenPrice()));
		setTextViewValue(row, R.id.close_position_close, instr.getStringQuotesValue(pos.getClosePrice()));
		// Pips are colored by their own sign, and zero counts as profit. The money column is cast
		// to float and formatted with %.2f in the default locale.
		setTextViewValue(row, R.id.close_position_pips, Utils.getStringFromDouble(profit_pips), getResources().getColor(profit_pips < 0 ? R.color.lossColor: R.color.profitColor));
		setTextViewValue(row, R.id.close_position_money, String.format("%.2f",(float)pos.getTakeOrLoss()), getResources().getColor(pos.getTakeOrLoss() < 0 ? R.color.lossColor: R.color.profitColor));
		
		setTextViewValue(row, R.id.close_position_open_datetime, pos.getOpenDateTime());
		setTextViewValue(row, R.id.close_position_close_datetime, pos.getCloseDateTime());

		setTextViewValue(row, R.id.close_position_reason, pos.getReason());
		setTextViewValue(row, R.id.close_position_closedby, pos.getFullReason());
		setTextViewValue(row, R.id.close_position_number, String.valueOf(pos.getPositionId()));
		setTextViewValue(row, R.id.close_position_overnight,  pos.getOvernightPriceString());
	}
		
	
	@Override
	public void onClick(View v) {
		// The row is found by comparing the clicked view's direct parent with each stored row by
		// identity, so cell1 must be a direct child of the row.
		ViewParent parent = v.getParent();
		int index = -1;
		for(int i = 0; i < rows_cp.size(); i++)
			if(rows_cp.get(i) == parent){
				index = i;
				break;
			}
		
		// The index is checked against the current data as well, because the rows and
		// closePositions can briefly differ in size.
		if (index >= 0 && index < closePositions.getCount() && v.getId() == R.id.close_position_cell1)
			requestClosePositionDetails(closePositions.get(index));			
	}

	private void setTotalResultValue(double i) {
		TextView label = (TextView) findViewById(R.id.closePositionsText0);
		label.setText(Utils.getStringFromDouble(i,2));
		// A total of zero is shown in the profit color.
		label.setTextColor(getResources().getColor(i >= 0 ? R.color.profitColor : R.color.lossColor));
	}
	
	
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch views. getHandler hands it out so that responses can be posted to
	 * it.
	 */
	final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what)
        	{
		    	case 126: // close positions response
		    	{
		    		RequestActivity ra = (RequestActivity)msg.obj;
		    		// msg.obj must be a RequestActivity whose data_response is a ClosePositions.
		    		// Sorting happens before the rows are filled, so table order follows the sort.
		    		closePositions = (ClosePositions)ra.data_response;
		    		closePositions.sort();
		    		
		    		showClosePositions();
		    		break;
		    	}
		    	case 166: // timer
		    	{
		    		// A timer refresh resends the stored range without a wait dialog.
		    		requestClosePositions(false);
		    		break;
		    	}
        	}
        }
    };
	
	DialogInterface.OnDismissListener waitClosePositionsDialogDismissListner = new DialogInterface.OnDismissListener() {		
		@Override
		public void onDismiss(DialogInterface dialog) {
			closepositions_dialog = null;			
		}
	};
		
	private void requestClosePositions(boolean show_wait_message){
		isRequestClosePosition = true;
		
		Resources resourses = getResources();
		
		// The range comes only from this activity's Intent extras, which are set either at launch
		// or by onActivityResult. When the "current" flag is set, the end date is recomputed as
		// today on every call, including timer refreshes. With no stored start date, both ends are
		// today, which gives a one-day range.
		if(getIntent().getExtras() != null && getIntent().getExtras().getString(R.id.datesPickerStartDate  + "") != null){
			startDate =  getIntent().getExtras().getString(R.id.datesPickerStartDate  + "");
			if(getIntent().getExtras().getBoolean(R.id.datesPickerCurrentDate  + "")){
				endDate = Utils.format(Calendar.getInstance().getTime());
				endDateStr = resourses.getString(R.string.l_dates_picker_current); 
				currentDateRange = true;
			}
			else{
				endDate = getIntent().getExtras().getString(R.id.datesPickerEndDate  + "");
				endDateStr = endDate;
				currentDateRange = false;
			}
		} else {
			endDate = Utils.format(Calendar.getInstance().getTime());
			endDateStr = resourses.getString(R.string.l_dates_picker_current); 
			currentDateRange = true;
			startDate = Utils.format(Calendar.getInstance().getTime());
		}
		
		IntervalData request = new IntervalData();
		// The appended times stretch the interval from the first second of the start day to the
		// last second of the end day.
		request.setStartDate(startDate+" 00:00:00");
		request.setEndDate(endDate+" 23:59:59");
		// The response comes back to mHandler as message 126.
		MessageController.sendCommUItoM(126, request, this);
		
		if (show_wait_message) showClosePositionsWaitMessage();
		updateDateVariants();
	}

	private void showClosePositionsWaitMessage() {
		Resources r = getResources();
		closepositions_dialog= show_Dialog(r.getString( R.string.m_wait ), r.getString( R.string.wait_server ),
				getResources().getString(R.string.close) );
		// show_Dialog can return null, in which case no dismiss listener is attached and
		// closepositions_dialog stays null.
		if(closepositions_dialog != null)
			closepositions_dialog.setOnDismissListener(waitClosePositionsDialogDismissListner);
	}

	/**
	 * These keys must match the ones ClosePositionDetails reads back.
	 */
	private void requestClosePositionDetails(ClosePosition position){
		Intent position_details = new Intent(getApplicationContext(),ClosePositionDetails.class);
		
		position_details.putExtra(R.id.close_position_details_side + "",position.getPositionType());
		position_details.putExtra(R.id.close_position_details_volume + "",position.getLotsVolume());
		position_details.putExtra(R.id.close_position_details_instrument + "",position.getInstrumentId());
		position_details.putExtra(R.id.close_position_details_open + "",position.getOpenPrice());
		position_details.putExtra(R.id.close_position_details_close + "",position.getClosePrice());
		position_details.putExtra(R.id.close_position_details_profit + "",position.getTakeOrLoss());
		position_details.putExtra(R.id.close_position_details_overnight + "",position.getOvernightPrice());
		position_details.putExtra(R.id.close_position_details_dateopen + "",position.getOpenDateTime());
		position_details.putExtra(R.id.close_position_details_dateclose + "",position.getCloseDateTime());
		position_details.putExtra(R.id.close_position_details_closedby + "",position.getFullReason());
		position_details.putExtra(R.id.close_position_details_positionno + "",position.getPositionId());
		
		startActivity(position_details);
	}
	

	//process result of dates picker
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK){         
			switch (requestCode) {
			case FOR_RESULT_CLOSE_POSITIONS_PARAM:
				// The picker's answer is written into this activity's own Intent, because
				// requestClosePositions reads the range only from there; this also makes later
				// timer refreshes use it.
				getIntent().putExtra(R.id.datesPickerStartDate + "", intent.getExtras().getString(R.id.datesPickerStartDate + ""));
				getIntent().putExtra(R.id.datesPickerEndDate + "", intent.getExtras().getString(R.id.datesPickerEndDate + ""));
				getIntent().putExtra(R.id.datesPickerCurrentDate + "", intent.getExtras().getBoolean(R.id.datesPickerCurrentDate + ""));
				requestClosePositions(true);
			break;
			}
		}		
		
		// The superclass is called for every request and result code, not only for the date
		// picker.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean isShowManinMenu(){
		return true;
	}
	
}
