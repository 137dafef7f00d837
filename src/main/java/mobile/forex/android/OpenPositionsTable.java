/*
 * Shows the account's open positions as a table of reusable rows and lets the user open a
 * position's details, change its order settings, or close it through a confirmation dialog. On
 * resume the activity registers with Manager and, while isRequestOpenPosition is still false,
 * sends command 125 behind a wait dialog. The replies (125 and 150) arrive on mHandler, which
 * stores and sorts openPositions, recomputes the set of instruments whose quotes are needed, and
 * redraws the table. Quote messages (103) recompute profit and loss and refresh the price shown in
 * an open close-position dialog. The close dialog's state sits in static fields shared by
 * closeOpenPosition, its dismiss listener, sendClosePositionQuery and the handler.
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
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class OpenPositionsTable extends DealActivity implements View.OnClickListener
{
    /**
     * Request codes: FOR_RESULT_CONFIRM_NEW_QUOTES is handed to DealMarket.requestDoMarketOrder,
     * and a RESULT_OK for FOR_RESULT_CHANGE_ORDER is consumed without action in onActivityResult.
     */
    static final int 	 FOR_RESULT_CONFIRM_NEW_QUOTES 	= 19;
    static final int 	 FOR_RESULT_CHANGE_ORDER 		= 20;
    /**
     * Each array is a group of description labels that fitTextViewWidth gives one shared minimum
     * width, so a column lines up within a row; this group is applied to every row.
     */
    private final static int[] fit_control_id_col_vol_price = new int[] {
    																      R.id.open_position_volume_description
    																    , R.id.open_position_open_price_description
    																    };
    /**
     * Used only for the normal row layout, the one without a sixth cell.
     */
    private final static int[] fit_control_id_col2norm = new int[] {
																	  R.id.open_position_pips_description
																	, R.id.open_position_money_description
																	, R.id.open_position_stop_description
																	, R.id.open_position_limit_description
																	};
    /**
     * The col3ext to col6ext groups are applied only to the extended row layout.
     */
    private final static int[] fit_control_id_col3ext = new int[] {
																	  R.id.open_position_pips_description
																	, R.id.open_position_money_description
																	};
    private final static int[] fit_control_id_col4ext = new int[] {
																	  R.id.open_position_stop_description
																	, R.id.open_position_limit_description
																	};
    private final static int[] fit_control_id_col5ext = new int[] {
																	  R.id.open_position_date_description
																	, R.id.open_position_time_description
																	, R.id.open_position_overnight_description
																	};
    private final static int[] fit_control_id_col6ext = new int[] {
																	  R.id.open_position_openedby_description
																	, R.id.open_position_number_description
																	};

    /**
     * Wait dialogs: the first covers the list request, the second covers a sent close order; their
     * dismiss listeners set each field back to null.
     */
    private AlertDialog openpositions_dialog  = null;
    private AlertDialog cancelopenposition_dialog = null;
    /**
     * Returned by getNeedInstruments; replaced only when its contents change, and only then is
     * Manager.needQuotesChange called.
     */
    private TreeSet<InstrumentData> instrumentNeeds = new TreeSet<InstrumentData>();

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
    	// These fields are static and shared by every instance, so they are cleared here so that
    	// close-dialog state left behind by an earlier instance is not reused.
    	closePositionDlg = null;
    	descriptionClosePos = null;
    	marketOrderForClose = null;
    	openpositions_dialog = null;
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_positions);
        
        final Button buttonMenuOpenPositions = (Button) findViewById(R.id.openPositionsButtonMenu);
        buttonMenuOpenPositions.setOnClickListener(new Button.OnClickListener() { @Override public void onClick(View v) { showExtendedMenu(); } });
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		Manager.addActivity(this);
		if (!isRequestOpenPosition) requestOpenPositions();
	}

	@Override
	protected void onPause()
	{
		dismissDialog(openpositions_dialog);
		super.onPause();
	}

    /**
     * Equal sizes plus every element of the first set being found in the second means the two sets
     * hold the same members. Membership uses the TreeSet ordering. Example: {A,B} against {A,C}
     * has equal sizes, but B is not found, so the result is false.
     */
    public static boolean isTreeSetEquals(TreeSet<InstrumentData> prevInstrumentNeeds, TreeSet<InstrumentData> needInstruments)
	{
		if (prevInstrumentNeeds.size() != needInstruments.size()) return false;
		
		Iterator<InstrumentData> instrumentsIterator = prevInstrumentNeeds.iterator();
		while (instrumentsIterator.hasNext())
		{
			if (!needInstruments.contains(instrumentsIterator.next())) return false;  
		}
		return true;
	}

	/**
	 * Collects each position's own instrument, plus the instrument looked up by getPlid_instrument
	 * when that id is non-zero and AllInstrumentsData knows it. A null openPositions gives an
	 * empty set, which still replaces a non-empty previous set.
	 */
	private void setNeededInstruments()
	{
		TreeSet<InstrumentData> needInstruments = new TreeSet<InstrumentData>();
		if (openPositions != null)
		{
			for (OpenPosition position : openPositions.getOpenPositions())
			{
	    		int oderInstrument = position.getInstrument().getPlid_instrument();
	    		
				if (oderInstrument != 0)
				{
					InstrumentData in_addInstrument = AllInstrumentsData.getInstrument(oderInstrument);
					if (in_addInstrument != null) 
					{
						needInstruments.add(in_addInstrument);
					}
				}
				needInstruments.add(position.getInstrument());
			}
		}
		if (!isTreeSetEquals(needInstruments, instrumentNeeds))
		{
			instrumentNeeds = needInstruments;
			Manager.needQuotesChange(this);
		}
	}

	@Override
	public Collection<InstrumentData> getNeedInstruments()
	{
		return instrumentNeeds;
	}

	private boolean isRequestOpenPosition = false;
	/**
	 * The flag is set before sending, so later resumes do not send again; the reply is handled by
	 * case 125 in mHandler.
	 */
	private void requestOpenPositions()
	{
		isRequestOpenPosition = true;
		IntervalData op_interval = new IntervalData();
		showOpenPositionsWaitMessage();
		MessageController.sendCommUItoM(125, op_interval, this);
	}

	/**
	 * Ids missing from the inflated layout variant are skipped, so one call list works for both
	 * row layouts.
	 */
	private void setOnClickListner(ViewGroup row, int layoutId)
	{
    	View viewById = row.findViewById(layoutId);
   		if (viewById != null) viewById.setOnClickListener(this);
	}

    /**
     * Rows in table order; row i shows openPositions.get(i), and onClick finds a row's index by
     * comparing references.
     */
    ArrayList<ViewGroup> rows_op = new ArrayList<ViewGroup>();
	/**
	 * Reads openPositions.getCount(), so it expects openPositions to be set. Rows are created or
	 * removed until their count matches the list, then every row is refilled. Listeners and widths
	 * are set once, when a row is created.
	 */
	private void showOpenPositions()
	{
		dismissDialog(openpositions_dialog);
		TableLayout tableLayout =  (TableLayout) findViewById(R.id.openPositionsTableLayout1);
		LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		while (rows_op.size() < openPositions.getCount())
		{
			ViewGroup vg_row = (ViewGroup)li.inflate(R.layout.open_position_one_row, null);
			tableLayout.addView(vg_row);
			rows_op.add(vg_row);

			// the extended row layout is recognised by the presence of the sixth cell
			boolean isRedycolPanel = vg_row.findViewById(R.id.open_position_cell6) != null;
		    // Extended rows react on cells 4 and 6 and normal rows on cells 1 to 3; onClick maps
		    // each of these ids to an action.
		    if (isRedycolPanel) 
		    {
		    	setOnClickListner(vg_row, R.id.open_position_cell4);
		    	setOnClickListner(vg_row, R.id.open_position_cell6);
		    }
		    else
		    {
		    	setOnClickListner(vg_row, R.id.open_position_cell1);
		    	setOnClickListner(vg_row, R.id.open_position_cell2);
		    	setOnClickListner(vg_row, R.id.open_position_cell3);
		    }

	    	setOnClickListner(vg_row, R.id.open_position_close_btn);
	    	
	    	// Widths come from the description texts at inflation time, before any position data
	    	// is written.
	    	fitTextViewWidth(vg_row, fit_control_id_col_vol_price );
	    	if (isRedycolPanel)
	    	{
	    		fitTextViewWidth(vg_row, fit_control_id_col3ext);
	    		fitTextViewWidth(vg_row, fit_control_id_col4ext);
	    		fitTextViewWidth(vg_row, fit_control_id_col5ext);
	    		fitTextViewWidth(vg_row, fit_control_id_col6ext);
	    	}
	    	else
	    	{
	    		fitTextViewWidth(vg_row, fit_control_id_col2norm);
	    	}
	    	setTextViewMinimumWidthForString((TextView) vg_row.findViewById(R.id.open_position_money), "-000000.00");
		}
		// Surplus rows are removed from the front; the refill loop below rewrites every remaining
		// row, so which rows go does not affect what is shown.
		while (rows_op.size() > openPositions.getCount())
		{
			tableLayout.removeView(rows_op.get(0));
			rows_op.remove(0);
		}
		
		for(int i = 0; i < rows_op.size(); ++i)
		{
			OpenPosition position = openPositions.get(i);
			ViewGroup vg_row = rows_op.get(i);
			// A null entry leaves that row with its previous text.
			if (position != null) setTextToRow(vg_row, position);
		}
		
		setTotalResultValue(openPositions.getTotalProffitLoss());
		
		// With an empty list the no-data label is shown and the scroller is hidden; otherwise the
		// reverse.
		boolean no = openPositions.getCount() == 0;
		View view = findViewById(R.id.openPositionsNoDataLabel);
		if (view != null) view.setVisibility(no ? View.VISIBLE : View.GONE);

		view = findViewById(R.id.openPositionsScroller1);
		if (view != null) view.setVisibility(no  ? View.GONE : View.VISIBLE);
	}

	/**
	 * The minimum width is the wider of the two measured strings plus 3 px. Example: widths of
	 * 40.2 and 55.7 give (int)55.7 + 3 = 58.
	 */
	public static void setTextViewMinimumWidthForString(TextView tV, String str1, String str2)
	{
		float width2 = tV.getPaint().measureText(str1);
		float width3 = tV.getPaint().measureText(str2);
		
		int minWidth = (int)(width3 > width2 ? width3 : width2);
		
		tV.setMinimumWidth(minWidth + 3);
	}

	/**
	 * Two passes: first find the widest text among the views present, then give each of them a
	 * minimum width of (int)max + 1. Example: widths of 30.5 and 42.9 give 43 for both. If no view
	 * is found or every text measures zero, nothing changes.
	 */
	public static void fitTextViewWidth(ViewGroup row, int[] controlsId)
	{
		float maxWidth = 0;
		for(int i = 0; i < controlsId.length; ++i)
		{
	    	View findViewById = row.findViewById(controlsId[i]);
	    	if (findViewById != null)
			{
				TextView tv = (TextView)findViewById;
				float width = tv.getPaint().measureText(tv.getText().toString());
				if (maxWidth < width) maxWidth = width;
			}
		}
		if (maxWidth > 0)
		{
			for(int i = 0; i < controlsId.length; ++i)
			{
		    	View findViewById = row.findViewById(controlsId[i]);
		    	if (findViewById != null) findViewById.setMinimumWidth((int)maxWidth + 1);
			}
		}
	}

	/**
	 * Callback run right after a close order has been sent.
	 */
	public 	interface MyOnClick
	{
		void click(Market_and_QueryPrice_Order order);
	}
	
	MyOnClick showCancelOpenPositionsWaitMessage = new MyOnClick() 
	{		
		@Override
		public void click(Market_and_QueryPrice_Order order)
		{
			showOrderWaitMessage(order);
		}
	};
	/**
	 * Clearing the field stops handler case 120 from dismissing a dialog that is already gone.
	 */
	DialogInterface.OnDismissListener waitCancelOpenPositionsDialogDismissListner = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			cancelopenposition_dialog = null;
		}
	};

	/**
	 * Cells are direct children of a row, but the close button sits one level deeper, so its
	 * grandparent is used. An unmatched view gives -1, and the index is also checked against the
	 * current list size before it is used.
	 */
	@Override
	public void onClick(View arg0)
	{
		ViewParent parent = arg0.getParent();
		if (arg0.getId() == R.id.open_position_close_btn && parent != null) parent = parent.getParent();
		int i;
		for (i = 0; i < rows_op.size(); i++) if (rows_op.get(i) == parent) break;
		if (i == rows_op.size()) i = -1;
		if (i >= 0 && i < openPositions.getCount())
		{
			switch(arg0.getId())
			{
			// Cell 1 opens details; cells 2 and 4 open order settings; cells 3 and 6 and the close
			// button start a close.
			case R.id.open_position_cell1:
				requestOpenPositionDetails(openPositions.get(i));
				break;
			case R.id.open_position_cell2:
			case R.id.open_position_cell4:
				changeMarketOrderSettings(openPositions.get(i));
				break;
			case R.id.open_position_cell3:
			case R.id.open_position_cell6:
			case R.id.open_position_close_btn:
				closeOpenPosition(openPositions.get(i), this, showCancelOpenPositionsWaitMessage);
				break;
			}
		}
	}
	
	private void setTextToRow(View view, OpenPosition position)
	{
		setTextViewValue(view, R.id.open_position_instrument_name, position.getInstrumentName());
		setTextViewValue(view, R.id.open_position_side_name, position.getSideDescriptionDo(), position.getSideColor());
		setTextViewValue(view, R.id.open_position_volume, position.getVolumeString());
		setTextViewValue(view, R.id.open_position_open_price, position.getOpenPriceString());
		setTextViewValue(view, R.id.open_position_pips, position.getProffitLossInPunkt(), position.getProffitLossColor());
		setTextViewValue(view, R.id.open_position_money, position.getCurrentProffitLossString(), position.getProffitLossColor());
		// Stop and limit values use the bold colour when active and the normal colour otherwise.
		setTextViewValue(view, R.id.open_position_stop, position.getStopString(), getResources().getColor(position.isStopActive() ? R.color.tableBoldFontColor : R.color.tableNormFontColor));
		setTextViewValue(view, R.id.open_position_limit, position.getLimitString(), getResources().getColor(position.isLimitActive() ? R.color.tableBoldFontColor : R.color.tableNormFontColor));
		setTextViewValue(view, R.id.open_position_cur_price, position.getCurrentPriceString());
		setTextViewValue(view, R.id.open_position_date, position.getOpenDate());
		setTextViewValue(view, R.id.open_position_time, position.getOpenTime());
		setTextViewValue(view, R.id.open_position_overnight, position.getOvernightPriceString());
		setTextViewValue(view, R.id.open_position_openedby, position.getReasonDescription());
		setTextViewValue(view, R.id.open_position_number, String.valueOf(position.getOrderId()));
	}
	
	/**
	 * Static so that the static closeOpenPosition, called with any BaseActivity, and this
	 * activity's quote handler share one pending close; only one such dialog is tracked at a time.
	 */
	private static AlertDialog closePositionDlg	= null;
	private static String descriptionClosePos	= null;
	private static Market_and_QueryPrice_Order marketOrderForClose = null;
	/**
	 * Builds the opposite-side order at the position's current price. Example: 2 lots with
	 * getImm_instrument() of 1000 gives a volume of 2000. The position's orderId links the order
	 * to it.
	 */
	public static void closeOpenPosition(final OpenPosition position, final BaseActivity activity, final MyOnClick onClickCancelWait)
	{
		
		marketOrderForClose = new Market_and_QueryPrice_Order(position.getInstrument());
		marketOrderForClose.isBuy = !position.isBuy();
		marketOrderForClose.price = position.getCurrentPrice();
		marketOrderForClose.volume = position.getLotsVolume() * position.getInstrument().getImm_instrument(); 
		marketOrderForClose. orderId = position.getOrderId();

		final Resources resources = activity.getResources();
		// "%1$s" is kept as a placeholder so the price can be refreshed when new quotes arrive
		descriptionClosePos = String.format( resources.getString(R.string.m_open_position_dlg_closepos_label)
				, position.getSideDescriptionNeed(marketOrderForClose.isBuy)
				, position.getVolumeString()
				, position.getInstrumentName().replace("/", resources.getString(R.string.m_order_za))
				, "%1$s"
				, position.getOrderId()
				);
		// The message is descriptionClosePos with the placeholder filled by the formatted price;
		// choosing yes sends the order.
		closePositionDlg = activity.show_Dialog( resources.getString(R.string.m_open_position_dlg_closepos_header)
												, String.format(descriptionClosePos,position.getInstrument().getStringQuotesValue(marketOrderForClose.price))
												, resources.getString(R.string.yes)
												, resources.getString(R.string.no)
												, new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														// Passes the static field as it is at click time, so
														// a price refreshed by quotes in the meantime is the
														// one sent.
														sendClosePositionQuery( marketOrderForClose, activity, onClickCancelWait);
													}
												});
		if (closePositionDlg != null)
		{
			// On dismissal all three static fields are cleared together; handler case 103 needs
			// all of them to be non-null.
			closePositionDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					closePositionDlg = null;
					descriptionClosePos = null;
					marketOrderForClose = null;
				}
			});
		}
	}

	/**
	 * Sends command 148 only while a close is pending (marketOrderForClose is non-null), then runs
	 * the callback, which here shows the wait dialog; the reply arrives on handler case 148.
	 */
	private static void sendClosePositionQuery(Market_and_QueryPrice_Order order, BaseActivity activity, MyOnClick onClickCancelWait)
	{
		if (marketOrderForClose != null)
		{
			MessageController.sendCommUItoM(148, order, activity);
			onClickCancelWait.click(order);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean resultOk = resultCode == RESULT_OK;
		if (resultOk)
		{
			switch (requestCode)
			{
			case FOR_RESULT_CHANGE_ORDER:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		else super.onActivityResult(requestCode, resultCode, data);
	}

	DialogInterface.OnDismissListener dealDoneSuccesDialogDismissListner = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
		}
	};

	/**
	 * Message codes: 120 closes the close-order wait dialog, 150 delivers a new list directly, 125
	 * delivers it wrapped in RequestActivity, 103 carries quotes, 148 carries the deal reply and
	 * 115 a new-price confirmation.
	 */
	final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 120:
				{
					if (cancelopenposition_dialog != null)
					{
						OpenPositionsTable.this.dismissDialog(cancelopenposition_dialog);
						cancelopenposition_dialog = null;
					}
					break;
				}
			case 150:
			{
				openPositions = (OpenPositions)msg.obj;
				openPositions.sort();
				setNeededInstruments();
				showOpenPositions();
				break; 
			}
			
			case 148:
				DealMarket.requestDoMarketOrder(msg, OpenPositionsTable.this, dealDoneSuccesDialogDismissListner, FOR_RESULT_CONFIRM_NEW_QUOTES);
				break;
			
			case 103:
			{
				Quotes quotes = (Quotes)msg.obj;
				// Quotes that arrive before any list is loaded update only the close dialog.
				if (openPositions != null)
				{
					openPositions.calckDataOpenPositions(quotes);
					showOpenPositions();
				}
		
				if (closePositionDlg != null && marketOrderForClose != null && descriptionClosePos != null)
				{
					QuoteData quoteData = quotes.get(marketOrderForClose.getInstrument());
					if (quoteData != null)
					{
						// An order with isBuy true, which closes a sell position, is priced at the
						// ask; otherwise at the bid. The dialog text is then re-formatted with the
						// new price.
						marketOrderForClose.price = marketOrderForClose.isBuy  ? quoteData.getAsk() : quoteData.getBid();
						closePositionDlg.setMessage(String.format(descriptionClosePos, marketOrderForClose.getInstrument().getStringQuotesValue(marketOrderForClose.price)));
					}
				}
				break;
			}
			
			case 125: {
				RequestActivity request= (RequestActivity)msg.obj;
				openPositions = (OpenPositions)request.data_response;
				openPositions.sort();
				setNeededInstruments();
				showOpenPositions();
				break;
			}
			case 115:
				DealMarket.requestConfirmNewPrice(msg, OpenPositionsTable.this, dealDoneSuccesDialogDismissListner);
				break;
			}
		}
	};

	@Override
	protected void showOrderWaitMessage(Market_and_QueryPrice_Order order)
	{
		String message = DealMarket.getMessageWaiteOrder(order);
		// Kept in a field so that handler case 120 can dismiss it.
		cancelopenposition_dialog = show_Dialog(getResources().getString(R.string.m_wait), message, getResources().getString(R.string.close));
		if (cancelopenposition_dialog != null) cancelopenposition_dialog.setOnDismissListener(waitCancelOpenPositionsDialogDismissListner);
	}

	OpenPositions openPositions = null;
    private void setTotalResultValue(double total)
	{
		TextView TV_total = (TextView)findViewById(R.id.openPositionsText0);
		
		// Two decimals; a total of exactly zero takes the profit colour.
		TV_total.setText(Utils.getStringFromDouble(total,2));
		TV_total.setTextColor(getResources().getColor(total >= 0 ? R.color.profitColor : R.color.lossColor));
	}

	@Override
	public Handler getHandler()
	{
		return mHandler;
	}

	DialogInterface.OnDismissListener waitOpenPositionsDialogDismissListner = new DialogInterface.OnDismissListener() 
	{
		public void onDismiss(DialogInterface dialog)
		{
			openpositions_dialog = null;
		}
	};

	private void showOpenPositionsWaitMessage()
	{
		final Resources resources = getResources();
		// Dismissed by showOpenPositions once the list arrives, or by onPause.
		openpositions_dialog = show_Dialog(resources.getString(R.string.m_wait), resources.getString(R.string.wait_server), getResources().getString(R.string.close));
		if (openpositions_dialog != null) openpositions_dialog.setOnDismissListener(waitOpenPositionsDialogDismissListner);
	}

	@Override
	public boolean isShowManinMenu() {
		return true;
	}
	
	private void requestOpenPositionDetails(OpenPosition position)
	{
		Intent intent = new Intent(getApplicationContext(), OpenPositionDetails.class);
		intent.putExtra("open_position_data", position);
		startActivity(intent);
	}

	private void changeMarketOrderSettings(OpenPosition position) 
	{
		Intent intent = new Intent(this, ChangeMarketOrderSettings.class);
		intent.putExtra("open_position_data", position);
		startActivity(intent);
	}
}
