/*
 * Read-only details screen for one history order. onCreate takes a HistoryOrder parcelled into the
 * intent under HISTORY_ORDER_DATA, and showHistoryOrderDetails writes each of its formatted values
 * into its own text view. The cancel button only closes the screen.
 */
package mobile.forex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mobile.forex.android.data.HistoryOrder;
import mobile.forex.android.manage.Manager;

public class HistoryOrderDetails extends BaseActivity implements View.OnClickListener
{
    public static final String HISTORY_ORDER_DATA = "history_order_data";
    /**
     * Loaded in onCreate from the intent and must be set before showHistoryOrderDetails runs,
     * since every row reads from it.
     */
    private HistoryOrder historyOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.history_order_details);
        ((Button) findViewById(R.id.history_order_cancel_button)).setOnClickListener(this);
        
        Bundle extras = getIntent().getExtras();
        historyOrder = (HistoryOrder) extras.getParcelable(HISTORY_ORDER_DATA);
        
        showHistoryOrderDetails();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.history_order_cancel_button: finish(); break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registered with Manager on every resume; onPause does nothing beyond the base call.
		Manager.addActivity(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();    


	}  

	public void showHistoryOrderDetails() {
		
		setTextViewValue(R.id.history_order_details_instrument, historyOrder.getInstrumentName());
		
		setTextViewValue(R.id.history_order_details_volume, historyOrder.getVolumeString());
		
		// The side is the only value drawn in its own colour, which comes from the order.
		setTextViewValue(R.id.history_order_details_side, historyOrder.getSideDescriptionDo(), historyOrder.getSideColor());
		
		setTextViewValue(R.id.history_order_details_createdate, historyOrder.getCreateDateString());
		
		// This row shows the accept date or the cancel date, whichever HistoryOrder returns.
		setTextViewValue(R.id.history_order_details_acceptdate, historyOrder.getAcceptOrCancelDateString());
		
		setTextViewValue(R.id.history_order_details_price, historyOrder.getPriceString());
		
		setTextViewValue(R.id.history_order_details_marketprice, historyOrder.getMarketPriceString());
		
		setTextViewValue(R.id.history_order_details_traiderprice, historyOrder.getClientRateString());
		
		setTextViewValue(R.id.history_order_details_stop, historyOrder.getStopString());
		
		setTextViewValue(R.id.history_order_details_limit, historyOrder.getLimitString());
		
		setTextViewValue(R.id.history_order_details_type, historyOrder.getTypeDescription());
		
		setTextViewValue(R.id.history_order_details_status, historyOrder.getStatusDescription());
		
		setTextViewValue(R.id.history_order_details_reason, historyOrder.getReasonDescription());
		
		setTextViewValue(R.id.history_order_details_positionnumber, historyOrder.getHistoryOrderIdString());
		
		setTextViewValue(R.id.history_order_details_pricebuy, historyOrder.getAskString());
		
		setTextViewValue(R.id.history_order_details_pricesell, historyOrder.getBidString());
		
		setTextViewValue(R.id.history_order_details_groupnumber, historyOrder.getGroupNumString());
		
		setTextViewValue(R.id.history_order_details_expiredate, historyOrder.getOrderExpireDateString());
		
		setTextViewValue(R.id.history_order_details_trailing, historyOrder.getTrailingDescription());
		
		setTextViewValue(R.id.history_order_details_ordernumber, historyOrder.getOrderNumString());
		
 
	}
	

	}
