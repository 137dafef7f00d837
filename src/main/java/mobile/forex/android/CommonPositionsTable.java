/*
 * Displays aggregated trading positions for a date range as a table: a label column, a buy column
 * and a sell column per instrument, then a totals row. Polling runs through mHandler. Code 155
 * calls requestCommonPositions, which reads the date range from the activity's intent extras,
 * sends an IntervalData request under code 129, and repeats every five seconds while the polling
 * flag is set. The 129 case pairs the buy and sell entries of each instrument and rebuilds the
 * table. Picking new dates only rewrites the intent extras, so the next poll uses them.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.CommonPosition;
import mobile.forex.android.data.CommonPositions;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

/**
 * Every table rebuild runs inside mHandler. The cell builders read the isTablets and
 * isPresentStopOrLimit fields instead of taking them as arguments.
 */
public class CommonPositionsTable extends BaseActivity {

	/**
	 * Request code for the DatesPicker opened by the calendar button; onActivityResult applies a
	 * result only when it carries this code together with RESULT_OK.
	 */
	static final int FOR_RESULT_COMMON_POSITIONS_PARAM = 10003;
    /**
     * True only when the isLarge string resource is exactly "1". It selects larger text in every
     * cell builder, for example 15 instead of 10 for value lines.
     */
    private boolean isTablets = false;
    /**
     * The wait dialog currently shown, or null; the dismiss listener resets it to null.
     */
    private AlertDialog commonpositions_dialog = null;
    /**
     * startDate and endDate are the dates sent in the request. endDateStr is the end shown in the
     * header, which is the "current" label instead of a date when currentDateRange is true.
     */
    private String startDate;
    private String endDate;
    private String endDateStr;
    /**
     * Sent to DatesPicker with the dates; true when the end date is recomputed as today on every
     * poll.
     */
    private boolean currentDateRange = false;
    /**
     * Gate for the five-second polling loop. Once onDestroy clears it, a 155 message already
     * queued still arrives but sends nothing and schedules no further tick.
     */
    private boolean requestCommonPositions = true;
    
    /**
     * Any position type not exactly equal to this string is placed in the sell column.
     */
    private static final String POSITION_TYPE_BUY = "BUY";
    
    /**
     * Set per instrument in the 129 case before that row's cells are built. When true, each cell
     * has six extra lines for stop, limit and maximum values.
     */
    boolean isPresentStopOrLimit;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_positions);
        
        // compareTo returns 0 only for equal strings, so "1" is the only value that marks a
        // tablet.
        String isLarge = getResources().getString(R.string.isLarge);
        isTablets = (isLarge.compareTo("1") == 0);
        
        // Polling starts again each time the activity is created.
        requestCommonPositions = true;
        
        Button buttonMenu = (Button)findViewById(R.id.commonPositionButton1);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showExtendedMenu();				
			}
		});	   
        
        ImageView bt2 = (ImageView)findViewById(R.id.commonPositionButton2);
        bt2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                // Opens the date picker with the current range. The keys are resource ids turned
                // into strings, the same keys read by requestCommonPositions and written by
                // onActivityResult.
                Intent dates = new Intent(getApplicationContext(), DatesPicker.class);
                dates.putExtra("windowId", 129);
                dates.putExtra(""+R.id.datesPickerStartDate, startDate);
                dates.putExtra(""+R.id.datesPickerEndDate, endDate);
                dates.putExtra(""+R.id.datesPickerCurrentDate, currentDateRange);
                startActivityForResult(dates, FOR_RESULT_COMMON_POSITIONS_PARAM);        		
        	}
        });
        
        // Starts polling through the handler instead of a direct call, so the first request and
        // every repeat take the same path.
        mHandler.sendMessage( mHandler.obtainMessage( 155) );
        
        // This dialog is dismissed by the 129 case when the first response arrives.
        showCommonPositionsWaitMessage();
    }
	
	/**
	 * Fills the header from the l_account_state_dates template by replacing its first "startDate"
	 * and "endDate" placeholders. replaceFirst treats its first argument as a regex, and "$" or
	 * "\" in the replacement are special. Does nothing until requestCommonPositions has set both
	 * values.
	 */
	private void updateDateVariants()
	{
		TextView tv = (TextView)findViewById(R.id.commonPositionTextView1);
    	if((tv != null) && (startDate != null) && (endDateStr != null))
    	{
            tv.setText(getResources().getString(R.string.l_account_state_dates));
            tv.setText(tv.getText().toString().replaceFirst("startDate", startDate).replaceFirst("endDate", endDateStr));
            tv.setTextSize( isTablets ? 18 : 16);		
    	}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is registered with Manager only while resumed; onPause removes it.
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Manager.removeActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop at its next tick.
		requestCommonPositions = false;
	}

	@Override
	public boolean isShowManinMenu()
	{
		return true;
	}
	
	private int getSideColor(boolean buy)
	{
		// Colors are resolved through MobileForexApp.context rather than this activity.
		return MobileForexApp.context.getResources().getColor(buy ? R.color.buyColor : R.color.sellColor);
	}
	
	//Profit, Loss color
	private int getProffitLossColor(boolean proffit)
	{
		// Callers pass "value >= 0", so a zero result is drawn in the profit color.
		return MobileForexApp.context.getResources().getColor(proffit ? R.color.profitColor : R.color.lossColor);
	}
	
	/*
	 * Total records
	 */
	private LinearLayout createTotalResultCell1()
	{
		// Left cell of the totals row: a single bold label line.
		LinearLayout fillCol = new LinearLayout(getApplicationContext());
		fillCol.setBackgroundResource(R.drawable.quotes_background);
		fillCol.setOrientation(LinearLayout.VERTICAL);
		
		float textSize = isTablets ? 16 : 11;
		
		TextView rec1 = new TextView(getApplicationContext());
		rec1.setText(getResources().getString(R.string.l_common_position_total));
		rec1.setTextColor(Color.BLACK);
		rec1.setTextSize(textSize);
		rec1.setTypeface(null, Typeface.BOLD);
		rec1.setPadding(5, 0, 0, 0);

		fillCol.addView(rec1);
		
		return fillCol;
		
	}
	
	/**
	 * Cell for one column total. "%.2f" rounds to two decimals in the default locale, so 3.456
	 * becomes "3.46", and 0 is drawn in the profit color.
	 */
	private LinearLayout createTotalResultCell2(double value)
	{
		LinearLayout fillCol = new LinearLayout(getApplicationContext());
		fillCol.setBackgroundResource(R.drawable.quotes_background);
		fillCol.setOrientation(LinearLayout.VERTICAL);
		
		float textSize = isTablets ? 16 : 11;
		
		TextView rec1 = new TextView(getApplicationContext());
		rec1.setText(""+String.format("%.2f", (float)value));
		rec1.setTextColor(getProffitLossColor(value >= 0));
		rec1.setTextSize(textSize);
		rec1.setTypeface(null, Typeface.BOLD);
		rec1.setPadding(5, 0, 0, 0);

		fillCol.addView(rec1);
		
		return fillCol;
		
	}
	
	/*
	 * Title records
	 */
	private LinearLayout createCommonPositionCell1(CommonPosition currentCommonPosition)
	{
		// Builds the label column for one instrument: its quotation name, then one label per value
		// line. The order must match createPositionDetailsCell line for line. That gives 8 lines,
		// or 14 when isPresentStopOrLimit adds the stop/limit and maximum sections, so labels and
		// values stay level across the row.
		LinearLayout fillCol = new LinearLayout(getApplicationContext());
		fillCol.setBackgroundResource(R.drawable.quotes_background);
		fillCol.setOrientation(LinearLayout.VERTICAL);			
		
		// The result of the instrument lookup is used without a null check, so AllInstrumentsData
		// must know every instrument id in the response.
		String instrumentSym = AllInstrumentsData.getInstrument(currentCommonPosition.getInstrumentId()).getQuotationName();
		
		float textSize = isTablets ? 15 : 10;
		
		//Instrument
		TextView rec1 = new TextView(getApplicationContext());
		rec1.setText(instrumentSym);
		rec1.setTextColor(Color.BLACK);
		rec1.setTextSize(isTablets ? 17 : 14);
		rec1.setGravity(Gravity.CENTER);
		rec1.setTypeface(null, Typeface.BOLD);
		
		//Volume
		TextView rec2 = new TextView(getApplicationContext());
		rec2.setText(getResources().getString(R.string.l_common_position_volume));
		rec2.setTextColor(Color.BLACK);
		rec2.setTextSize(textSize);
		rec2.setPadding(5, 0, 0, 0);

		//Average price
		TextView rec3 = new TextView(getApplicationContext());
		rec3.setText(getResources().getString(R.string.l_common_position_avgprice));
		rec3.setTextColor(Color.BLACK);
		rec3.setTextSize(textSize);
		rec3.setPadding(5, 0, 0, 0);
	
		//Current price
		TextView rec4 = new TextView(getApplicationContext());
		rec4.setText(getResources().getString(R.string.l_common_position_currentprice));
		rec4.setTextColor(Color.BLACK);
		rec4.setTextSize(textSize);
		rec4.setPadding(5, 0, 0, 0);
		
		TextView rec5 = null;
		TextView rec6 = null;
		TextView rec7 = null;
		TextView rec8 = null;
		TextView rec9 = null;
		TextView rec10= null;		
		// The optional lines form two sections. Each is headed by a bold label with wider left
		// padding.
		if(isPresentStopOrLimit)
		{
			//Stop and Limit
			rec5 = new TextView(getApplicationContext());
			rec5.setText(getResources().getString(R.string.l_common_position_commonstoplimit));
			rec5.setTextColor(Color.BLACK);
			rec5.setTextSize(textSize);
			rec5.setPadding(10, 0, 0, 0);
			rec5.setTypeface(null, Typeface.BOLD);
		
			//Stop
			rec6 = new TextView(getApplicationContext());
			rec6.setText(getResources().getString(R.string.l_common_position_stop));
			rec6.setTextColor(Color.BLACK);
			rec6.setTextSize(textSize);
			rec6.setPadding(5, 0, 0, 0);
	
			//Limit
			rec7 = new TextView(getApplicationContext());
			rec7.setText(getResources().getString(R.string.l_common_position_limit));
			rec7.setTextColor(Color.BLACK);
			rec7.setTextSize(textSize);
			rec7.setPadding(5, 0, 0, 0);

			//MaxTakeLosses
			rec8 = new TextView(getApplicationContext());
			rec8.setText(getResources().getString(R.string.l_common_position_max));
			rec8.setTextColor(Color.BLACK);
			rec8.setTextSize(textSize);
			rec8.setPadding(10, 0, 0, 0);
			rec8.setTypeface(null, Typeface.BOLD);
		
			//MaxTakeAmmount
			rec9 = new TextView(getApplicationContext());
			rec9.setText(getResources().getString(R.string.l_common_position_maxtakeammount));
			rec9.setTextColor(Color.BLACK);
			rec9.setTextSize(textSize);
			rec9.setPadding(5, 0, 0, 0);
			
			//MaxLossAmmount
			rec10 = new TextView(getApplicationContext());
			rec10.setText(getResources().getString(R.string.l_common_position_maxlossammount));
			rec10.setTextColor(Color.BLACK);
			rec10.setTextSize(textSize);
			rec10.setPadding(5, 0, 0, 0);
		}
		
		//TakeOrLosses
		TextView rec11 = new TextView(getApplicationContext());
		// Profit/loss section header, present in every row.
		rec11.setText(getResources().getString(R.string.l_common_position_takeloss));
		rec11.setTextColor(Color.BLACK);
		rec11.setTextSize(textSize);
		rec11.setPadding(10, 0, 0, 0);
		rec11.setTypeface(null, Typeface.BOLD);
	
		//TakeLossOpen
		TextView rec12 = new TextView(getApplicationContext());
		rec12.setText(getResources().getString(R.string.l_common_position_takelossopen));
		rec12.setTextColor(Color.BLACK);
		rec12.setTextSize(textSize);
		rec12.setPadding(5, 0, 0, 0);

		//TakeLossClose
		TextView rec13 = new TextView(getApplicationContext());
		rec13.setText(getResources().getString(R.string.l_common_position_takelossclose));
		rec13.setTextColor(Color.BLACK);
		rec13.setTextSize(textSize);
		rec13.setPadding(5, 0, 0, 0);

		//TakeLossCommon
		TextView rec14 = new TextView(getApplicationContext());
		rec14.setText(getResources().getString(R.string.l_common_position_takelosscommon));
		rec14.setTextColor(Color.BLACK);
		rec14.setTextSize(textSize);
		rec14.setPadding(5, 0, 0, 0);
			
		// The order of addView calls sets the vertical order of the lines.
		fillCol.addView(rec1);
		fillCol.addView(rec2);
		fillCol.addView(rec3);
		fillCol.addView(rec4);
		
		if(isPresentStopOrLimit)
		{
			fillCol.addView(rec5);
			fillCol.addView(rec6);
			fillCol.addView(rec7);
			fillCol.addView(rec8);
			fillCol.addView(rec9);
			fillCol.addView(rec10);
		}
		
		fillCol.addView(rec11);
		fillCol.addView(rec12);
		fillCol.addView(rec13);
		fillCol.addView(rec14);
		
		return fillCol;
	}

	/*
	 * Records
	 */
	private LinearLayout createPositionDetailsCell(CommonPosition currentCommonPosition, String title,
			int sideColor) 
	{
		// Builds one side's value column in the same line order as createCommonPositionCell1.
		// rec5, rec8 and rec11 get no text and only fill the lines opposite the section headers.
		LinearLayout fillCol = new LinearLayout(getApplicationContext());
		fillCol.setBackgroundResource(R.drawable.quotes_background);
		fillCol.setOrientation(LinearLayout.VERTICAL);			

		float textSize = isTablets ? 15 : 10;
		
		TextView rec1 = new TextView(getApplicationContext());
		rec1.setText(title);
		rec1.setTextColor(sideColor);
		if(isTablets)
		{
			rec1.setTextSize(17);
			rec1.setTypeface(null, Typeface.BOLD);
		}
		else
			rec1.setTextSize(12);
			
		rec1.setGravity(Gravity.CENTER);
		rec1.setPadding(0, 0, 0, 5);
		
		//Volume
		TextView rec2 = new TextView(getApplicationContext());
		// Volume is formatted with separators by Utils. Prices are printed as float strings with
		// no fixed number of decimals.
		rec2.setText(Utils.getStringFromIntWithSeparate(currentCommonPosition.getTotalQuoteVolume()));
		rec2.setTextColor(Color.BLACK);
		rec2.setTextSize(textSize);
		rec2.setTypeface(null, Typeface.BOLD);
		rec2.setPadding(5, 0, 0, 0);

		//Average price
		TextView rec3 = new TextView(getApplicationContext());		
		rec3.setText(""+(float)currentCommonPosition.getAvgQuotePrice());
		rec3.setTextColor(Color.BLACK);
		rec3.setTextSize(textSize);
		rec3.setTypeface(null, Typeface.BOLD);
		rec3.setPadding(5, 0, 0, 0);
		
		//Current price
		TextView rec4 = new TextView(getApplicationContext());
		rec4.setText(""+(float)currentCommonPosition.getCurrentQuotePrice());
		rec4.setTextColor(Color.BLACK);
		rec4.setTextSize(textSize);
		rec4.setTypeface(null, Typeface.BOLD);
		rec4.setPadding(5, 0, 0, 0);
				
		TextView rec5 = null;
		TextView rec6 = null;
		TextView rec7 = null;
		TextView rec8 = null;
		TextView rec9 = null;
		TextView rec10 = null;
		
		if(isPresentStopOrLimit)
		{
			rec5 = new TextView(getApplicationContext());
			rec5.setTextColor(Color.BLACK);
			rec5.setTextSize(textSize);
			rec5.setTypeface(null, Typeface.BOLD);
	
			//Stop
			rec6 = new TextView(getApplicationContext());
			// Stop and limit appear only if this side has either one above zero, so a side with
			// neither stays blank even when the other side set isPresentStopOrLimit. With stop
			// 1.25 and limit 0, the lines read "1.25" and "0.0".
			boolean sideHasStopOrLimit = (currentCommonPosition.getStopPrice() > 0) || (currentCommonPosition.getLimitPrice() > 0);
			rec6.setText(sideHasStopOrLimit ? ""+(float)currentCommonPosition.getStopPrice() : "");
			rec6.setTextColor(Color.BLACK);
			rec6.setTextSize(textSize);
			rec6.setTypeface(null, Typeface.BOLD);
			rec6.setPadding(5, 0, 0, 0);
	
			//Limit
			rec7 = new TextView(getApplicationContext());
			rec7.setText(sideHasStopOrLimit ? ""+(float)currentCommonPosition.getLimitPrice() : "");
			rec7.setTextColor(Color.BLACK);
			rec7.setTextSize(textSize);
			rec7.setTypeface(null, Typeface.BOLD);
			rec7.setPadding(5, 0, 0, 0);
			
			rec8 = new TextView(getApplicationContext());
			rec8.setTextColor(Color.BLACK);
			rec8.setTextSize(textSize);
			rec8.setTypeface(null, Typeface.BOLD);
			
			rec9 = new TextView(getApplicationContext());
			// The maximum take is always colored as profit and the maximum loss as loss, whatever
			// their sign.
			rec9.setText(""+String.format("%.2f", (float)currentCommonPosition.getMaxTakeAmount()));
			rec9.setTextColor(getProffitLossColor(true));
			rec9.setTextSize(textSize);
			rec9.setTypeface(null, Typeface.BOLD);
			rec9.setPadding(5, 0, 0, 0);
	
			rec10 = new TextView(getApplicationContext());
			rec10.setText(""+String.format("%.2f", (float)currentCommonPosition.getMaxLossAmount()));
			rec10.setTextColor(getProffitLossColor(false));
			rec10.setTextSize(textSize);
			rec10.setTypeface(null, Typeface.BOLD);
			rec10.setPadding(5, 0, 0, 0);
		}	
		
		TextView rec11 = new TextView(getApplicationContext());
		rec11.setTextColor(Color.BLACK);
		rec11.setTextSize(textSize);
		rec11.setTypeface(null, Typeface.BOLD);
		
		TextView rec12 = new TextView(getApplicationContext());
		rec12.setText(""+String.format("%.2f", (float)currentCommonPosition.getTakeOrLossOpenPos()));
		rec12.setTextColor(getProffitLossColor(currentCommonPosition.getTakeOrLossOpenPos() >= 0));
		rec12.setTextSize(textSize);
		rec12.setTypeface(null, Typeface.BOLD);
		rec12.setPadding(5, 0, 0, 0);
		
		TextView rec13 = new TextView(getApplicationContext());
		rec13.setText(""+String.format("%.2f", (float)currentCommonPosition.getTakeOrLossClosePos()));
		rec13.setTextColor(getProffitLossColor(currentCommonPosition.getTakeOrLossClosePos() >= 0));
		rec13.setTextSize(textSize);
		rec13.setTypeface(null, Typeface.BOLD);
		rec13.setPadding(5, 0, 0, 0);
		
		// The common result is the open plus the closed result. For example, 12.5 and -20 give
		// "-7.50" in the loss color.
		float total = (float) (currentCommonPosition.getTakeOrLossOpenPos() + currentCommonPosition.getTakeOrLossClosePos());
		
		TextView rec14 = new TextView(getApplicationContext());
		rec14.setText(""+String.format("%.2f", (float)total));
		rec14.setTextColor(getProffitLossColor(total >= 0));
		rec14.setTextSize(textSize);
		rec14.setTypeface(null, Typeface.BOLD);
		rec14.setPadding(5, 0, 0, 0);
		
		fillCol.addView(rec1);
		fillCol.addView(rec2);
		fillCol.addView(rec3);
		fillCol.addView(rec4);
		
		if(isPresentStopOrLimit)
		{
			fillCol.addView(rec5);
			fillCol.addView(rec6);
			fillCol.addView(rec7);
			fillCol.addView(rec8);
			fillCol.addView(rec9);
			fillCol.addView(rec10);
		}
		
		fillCol.addView(rec11);
		fillCol.addView(rec12);
		fillCol.addView(rec13);
		fillCol.addView(rec14);
		
		return fillCol;
	}
	
	/**
	 * Column for a side with no entry. It holds only the title, so it is one line high.
	 */
	private LinearLayout createEmptyDetailsCell(String title,
			int sideColor) {
		LinearLayout fillCol = new LinearLayout(getApplicationContext());
		fillCol.setBackgroundResource(R.drawable.quotes_background);
		fillCol.setOrientation(LinearLayout.VERTICAL);	
		
		TextView rec1 = new TextView(getApplicationContext());
		rec1.setText(title);
		rec1.setTextColor(sideColor);
		if(isTablets)
		{
			rec1.setTextSize(17);
			rec1.setTypeface(null, Typeface.BOLD);
		}
		else
			rec1.setTextSize(12);
			
		rec1.setGravity(Gravity.CENTER);

		fillCol.addView(rec1);
		
		return fillCol;
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}
	
	//Handler
	final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) 
            {        	    
            	// Polling tick: it sends one request and schedules the next tick 5000 ms later, as
            	// long as the flag is set.
            	case 155:

            		if(requestCommonPositions)
            		{
                		requestCommonPositions();
    					// repeat 5 sec
    					sendMessageDelayed(obtainMessage(155), 5000L);
            		}
            		break;
            	
            	
            	// msg.obj must be a RequestActivity whose data_response is a CommonPositions; both
            	// casts are unchecked.
            	case 129:
            	{
                	// Closes the wait dialog opened in onCreate or onActivityResult.
                	dismissDialog(commonpositions_dialog);
                	
                	TableLayout table = (TableLayout)findViewById(R.id.commonPositionsTableLayout1);
                	
                	// Each response rebuilds the whole table, so the old rows are removed first.
                	table.removeAllViews();

                	CommonPositions commPosData = (CommonPositions)((RequestActivity) msg.obj).data_response;

                	ArrayList<CommonPosition> posList = commPosData.getCommonPositions();               	
                	
                	/*
                	 * Instruments already shown in the table
                	 */                	
                	List<Integer> list = new ArrayList<Integer>();
                	
                	// total3 sums the buy column and total4 the sell column, each as open plus
                	// closed result.
                	double total3 = 0, total4 = 0;
                	
                	for(CommonPosition cp : posList)
                	{ 
            			int currentInstrument = cp.getInstrumentId();
            			// Only the first entry of an instrument creates a row. Its counterpart,
            			// found below, fills the other column and is skipped here when the loop
            			// reaches it.
            			if(!list.contains(currentInstrument))
            			{            				
            				list.add(cp.getInstrumentId());
            				
            				TableRow row = new TableRow(getApplicationContext());
            				// One params object is shared by all three cells of the row.
            				TableRow.LayoutParams lp = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.FILL_PARENT,
                                    TableRow.LayoutParams.FILL_PARENT);
            				
            					                	
            				//found common position with the same instrument and another positionType 
            				String anotherPositionType = cp.getPositionType();
            				CommonPosition cpchild = null;                			
            				// Scans the whole list for the first entry with the same instrument
            				// and a different position type. Only that one match is used as the
            				// other side.
            				for(CommonPosition childcp : posList)
            				{
            					if((childcp.getInstrumentId() == currentInstrument) &&
            					   (!childcp.getPositionType().equals(anotherPositionType))
            					  )
            					{            							
            						cpchild = childcp;
            						break;
            					}
            				}
            				
            				//Title
            				isPresentStopOrLimit = (cp.getStopPrice() > 0) || (cp.getLimitPrice() > 0) ||
            					((cpchild != null) && ((cpchild.getStopPrice() > 0) || (cpchild.getLimitPrice() > 0)));
            				// isPresentStopOrLimit, set from both sides of the instrument, shapes the
            				// title cell and both side cells of this row. All three columns therefore
            				// get the same number of lines and stay aligned.
            				LinearLayout cell1 = createCommonPositionCell1(cp);
            				// Example: for [instrument 1 SELL, instrument 1 BUY, instrument 2
            				// BUY], the SELL entry builds row 1 with the BUY entry as cpchild in
            				// the buy column. The second entry is skipped, and instrument 2 gets
            				// an empty sell cell.
            				cell1.setLayoutParams(lp);
            				
            				LinearLayout cell2 = null;
               				LinearLayout cell3 = null;
               				
               				// The entry that starts the row picks the branch. Either way the buy
               				// side goes to cell2 and the sell side to cell3, and each side's
               				// result is added to its column total once.
               				if(cp.getPositionType().equals(POSITION_TYPE_BUY))
               				{
               					cell2 = createPositionDetailsCell(cp,
                						getResources().getString(R.string.l_common_position_buy), 
                						getSideColor(true));
               					
               					if(cpchild == null)
                   					cell3 = createEmptyDetailsCell(getResources().getString(R.string.l_common_position_sell), 
                   							getSideColor(false));
               					else
               					{
	                   				cell3 = createPositionDetailsCell(cpchild,
	                						getResources().getString(R.string.l_common_position_sell), 
	                						getSideColor(false));
	                   				                   				
	                   				total4 += cpchild.getTakeOrLossOpenPos() + cpchild.getTakeOrLossClosePos();
               					}
               					
               					//total
               					total3 += cp.getTakeOrLossOpenPos() + cp.getTakeOrLossClosePos();
               				}
               				else
               				{
               					if(cpchild == null)
               						cell2 = createEmptyDetailsCell(getResources().getString(R.string.l_common_position_buy), 
                       							getSideColor(true));
               					else
               					{
	               					cell2 = createPositionDetailsCell(cpchild,
	                        					getResources().getString(R.string.l_common_position_buy), 
	                        					getSideColor(true));
                   					
	               					//total 
	               					total3 += cpchild.getTakeOrLossOpenPos() + cpchild.getTakeOrLossClosePos();
               					}           						           						
               					
               					cell3 = createPositionDetailsCell(cp,
            							getResources().getString(R.string.l_common_position_sell), 
            							getSideColor(false));
               					
               					total4 += cp.getTakeOrLossOpenPos() + cp.getTakeOrLossClosePos();
               				}
               				            				
               				// Empty cells get the same fill params, so their background stretches
               				// to the row height.
               				cell3.setLayoutParams(lp);
               				cell2.setLayoutParams(lp);
            				
            				row.addView(cell1);
            				row.addView(cell2);
            				row.addView(cell3);
            				
            				table.addView(row);
            			}
                	}
                	
                	// list holds one id per drawn row, so empty means no instrument rows were
                	// added.
                	boolean isEmpty = list.isEmpty();
                	
                	//Total
                	if(!isEmpty)
                	{
	                	// The totals row is added last, only when at least one instrument row
	                	// exists, and without layout params.
	                	TableRow row = new TableRow(getApplicationContext());
	                	LinearLayout cell0 = createTotalResultCell1(); 
	                	LinearLayout cell1 = createTotalResultCell2(total3);
	                	LinearLayout cell2 = createTotalResultCell2(total4);
	                		
	                	row.addView(cell0);
	                	row.addView(cell1);
	                	row.addView(cell2);

	                	table.addView(row);
                	}
                	
					//No data label or table
					View noPositions = findViewById(R.id.commonPositionsNoDataLabel);
					// Shows either the no-data label or the scrolling table, never both. A view
					// missing from the layout is skipped.
					View scroller	= findViewById(R.id.commonPositionsScroller1);
					if(noPositions != null)
						noPositions.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
					if(scroller != null)
						scroller.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        		}
            }
        }
    };
    
	/**
	 * Reads the date range from the activity's intent on every poll, sends it with code 129 and
	 * refreshes the header. With no stored start date, start and end are both today and the end is
	 * shown as the "current" label. With the current flag set, only the end moves to today, so a
	 * stored range keeps ending on the current day at each poll.
	 */
	private void requestCommonPositions()
	{
		Resources res = getResources();		
		
		if(getIntent().getExtras() == null ||
		  (getIntent().getExtras().getString(""+R.id.datesPickerStartDate) == null))
		{
			// Utils.format gives the date string form used in the request.
			endDate = Utils.format(Calendar.getInstance().getTime());
			endDateStr = res.getString(R.string.l_dates_picker_current);
			currentDateRange = true;
			
			startDate = Utils.format(Calendar.getInstance().getTime()); 
		}
		else
		{
			startDate = getIntent().getExtras().getString(""+R.id.datesPickerStartDate);

			if(getIntent().getExtras().getBoolean(""+R.id.datesPickerCurrentDate)) 
			{
				endDate = Utils.format(Calendar.getInstance().getTime());
				endDateStr = res.getString(R.string.l_dates_picker_current);
				currentDateRange = true;
			}
			else
			{
				endDate = getIntent().getExtras().getString(""+R.id.datesPickerEndDate);
				endDateStr = endDate;
				currentDateRange = false;
			}
		}

    	IntervalData interval = new IntervalData();
    	interval.setStartDate(startDate);
    	interval.setEndDate(endDate);
    	
    	// Code 129 matches the handler case that rebuilds the table from a CommonPositions
    	// response.
    	MessageController.sendCommUItoM(129, interval, this);
    	
    	updateDateVariants();
    	
	}
	
	private void showCommonPositionsWaitMessage()
	{
    	Resources res = getResources();
		// show_Dialog may return null, so the dismiss listener is attached only when a dialog
		// exists.
		commonpositions_dialog = show_Dialog(res.getString(R.string.m_wait), res.getString(R.string.wait_server), getResources().getString(R.string.close));
    	if(commonpositions_dialog != null)
    		commonpositions_dialog.setOnDismissListener(waitCommonPositionsDialogDismissListner);
	}
	
	
	DialogInterface.OnDismissListener waitCommonPositionsDialogDismissListner = new DialogInterface.OnDismissListener() 
	{
		public void onDismiss(DialogInterface dialog) 
		{
			// Clears the stored reference once the dialog has been dismissed.
			commonpositions_dialog = null;
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Writes the picker's choice into this activity's own intent, and requestCommonPositions
        // reads it on the next poll, at most five seconds later. No request is sent here, and a
        // cancelled picker leaves the range unchanged.
        if ((resultCode == RESULT_OK) &&
        	(requestCode == FOR_RESULT_COMMON_POSITIONS_PARAM))
        {
            getIntent().putExtra(""+R.id.datesPickerStartDate, data.getExtras().getString(""+R.id.datesPickerStartDate));
            getIntent().putExtra(""+R.id.datesPickerEndDate, data.getExtras().getString(""+R.id.datesPickerEndDate));
            getIntent().putExtra(""+R.id.datesPickerCurrentDate, data.getExtras().getBoolean(""+R.id.datesPickerCurrentDate));
            
            // The wait dialog stays up until the next 129 response dismisses it.
            showCommonPositionsWaitMessage();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
}
