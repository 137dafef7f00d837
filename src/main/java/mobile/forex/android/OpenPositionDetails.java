/*
 * Shows one open position received in the launching Intent and lets the user close it at market,
 * edit its stop or limit, or leave. Handler messages keep it current: 103 recalculates it from new
 * quotes, and 150 swaps in the updated copy or finishes the screen if the position vanished
 * without a successful close from here. Closing goes through OpenPositionsTable.closeOpenPosition,
 * whose callback shows a wait dialog. Replies 148 and 115 go to DealMarket helpers, whose return
 * value sets isSuccesCloseOpenPosition and which receive a dismiss listener that finishes this
 * activity.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.Collection;
import java.util.TreeSet;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.manage.Manager;

public class OpenPositionDetails extends DealActivity implements View.OnClickListener{

	/**
	 * Wait dialog shown after a close request; cleared by its dismiss listener and closed by
	 * message 120.
	 */
	private AlertDialog cancelopenposition_dialog;
	
    /**
     * Read from the Intent extra in onCreate and replaced with the fresh copy on each 150 message.
     */
    private OpenPosition openPos;
    
    /**
     * The position's instrument plus, when its plid is nonzero and resolves, that linked
     * instrument.
     */
    private TreeSet<InstrumentData> instrumentNeeds = new TreeSet<InstrumentData>();
    

    /**
     * Request code passed to DealMarket.requestDoMarketOrder.
     */
    static final int FOR_RESULT_CONFIRM_NEW_QUOTES = 19;
    
    /**
     * True once a DealMarket helper reports success, so a 150 list without this position does not
     * finish the screen here.
     */
    private boolean isSuccesCloseOpenPosition = false; 
	
	/**
	 * Receives the order built for the close so the wait text can describe it.
	 */
	OpenPositionsTable.MyOnClick showCancelOpenPositionsWaitMessage = new OpenPositionsTable.MyOnClick() {
		
		@Override
		public void click(Market_and_QueryPrice_Order order) {
			showOrderWaitMessage(order);
		}
	};    
	
    
    /**
     * Extra key for reading the position and for passing it to ChangeMarketOrderSettings.
     */
    public final static String OPEN_POSITION_DATA = "open_position_data";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	

    	
    	setContentView(R.layout.open_position_details);
    	
    	((Button)findViewById(R.id.open_position_details_current_button)).setOnClickListener(this);
    	((Button)findViewById(R.id.open_position_details_stop_button)).setOnClickListener(this);
    	((Button)findViewById(R.id.open_position_details_proffit_button)).setOnClickListener(this);
    	((Button)findViewById(R.id.open_position_cancel_button)).setOnClickListener(this);
    	
    	Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		// openPos must be set before the next two calls, which both read it.
		openPos=(OpenPosition)extras.getParcelable(OPEN_POSITION_DATA);
		showOpenPositionDetails();
		setNeededInstruments();
    };

    /*
     * Сообщение что ожидаем ответа от сервера
     */
    @Override
    protected void showOrderWaitMessage(Market_and_QueryPrice_Order order){

		String message = DealMarket.getMessageWaiteOrder(order);
		

		cancelopenposition_dialog = show_Dialog(
    			getResources().getString(R.string.m_wait), 
    			message, getResources().getString(R.string.close));
		
		if(cancelopenposition_dialog !=null)
			cancelopenposition_dialog.setOnDismissListener(waitCancelOpenPositionsDialogDismissListner);
    };      

	@Override
	public void onClick(View view) {

		// The current-price button closes at market, the stop and profit buttons both open
		// settings, and cancel just finishes.
		int viewID=view.getId();
		if(viewID==R.id.open_position_details_current_button){
			OpenPositionsTable.closeOpenPosition(openPos, this, showCancelOpenPositionsWaitMessage);//создаем и отправляем запрос на закрытие ордера
		}else if((viewID==R.id.open_position_details_stop_button) || (viewID==R.id.open_position_details_proffit_button))
			changeMarketOrderSettings();
		else if(viewID==R.id.open_position_cancel_button)
			OpenPositionDetails.this.finish();
	};
	
	DialogInterface.OnDismissListener waitCancelOpenPositionsDialogDismissListner =  new DialogInterface.OnDismissListener() {
	
		@Override
		public void onDismiss(DialogInterface dialog) {
			cancelopenposition_dialog = null;
		}
	};    
	
	DialogInterface.OnDismissListener dealDoneSuccesDialogDismissListner =  new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			OpenPositionDetails.this.finish();
		}
	};		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};     	
    /**
     * Example: with plid 0 the set holds only the position's instrument; with a nonzero plid that
     * AllInstrumentsData does not know, the linked instrument is skipped.
     */
    private void setNeededInstruments(){
    	instrumentNeeds = new TreeSet<InstrumentData>(); 
    	if(openPos!=null){
    		int plid = openPos.getInstrument().getPlid_instrument();
    		if(plid!=0){
    			InstrumentData plid_inst = AllInstrumentsData.getInstrument(plid);
    			if(plid_inst!=null) instrumentNeeds.add(plid_inst);
    		};
    		instrumentNeeds.add(openPos.getInstrument());
    	};
    };    

	@Override
	public Collection<InstrumentData> getNeedInstruments() {
		return instrumentNeeds;
	}  

	@Override
	protected void onResume() {
	
		super.onResume();
		Manager.addActivity(this);
	};	
	
	@Override
	protected void onPause() {
		super.onPause();
	};
    @Override
    public Handler getHandler(){
    	return mHandler;
    };	
    
    final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
 
        	switch (msg.what){
        	
        	case 115:
        		//ждем ответа от сервера по инструменту, по которому пришел новый котировки
        		isSuccesCloseOpenPosition = 
        				DealMarket.requestConfirmNewPrice(msg,OpenPositionDetails.this, dealDoneSuccesDialogDismissListner);
        		break;
        		
        	case 148://ответ на рыночный ордер
            	isSuccesCloseOpenPosition = 
            			DealMarket.requestDoMarketOrder(msg,OpenPositionDetails.this, dealDoneSuccesDialogDismissListner, FOR_RESULT_CONFIRM_NEW_QUOTES);
        		break;
        		
        	case 150://список позиций изменился
        		OpenPositions openPositions = (OpenPositions) msg.obj;
        		// Looked up by order id, so a changed copy of the same position is found.
        		OpenPosition totalPos = openPositions.getOpenPositionBuyNum(openPos.getOrderId());//поищем нашу позицию - вдруг ее закрыли
        		if((totalPos==null) && !isSuccesCloseOpenPosition){//если позицию закрыли где-то еще - выходим
        			OpenPositionDetails.this.finish();
        		}; 
        		
        		// The found copy replaces openPos, so later quote updates use the current stop,
        		// limit and volume.
        		if(totalPos!=null){
        			openPos = totalPos;
        			showOpenPositionDetails();
        		};
        		
        		break;
        	case 103://котировки изменились
        		if(openPos!=null){//если позиция еще не загружена, думаю, что пересчитывать ее бесполезно
	        		Quotes quotes = (Quotes) msg.obj;
	        		openPos.calckDataOpenPositions(quotes);
	        		showOpenPositionDetails();
        		};	
        		break;
   		
        	case 120://закрыть диалог ожидания
        		if(cancelopenposition_dialog!=null){
        			dismissDialog(cancelopenposition_dialog);
        			cancelopenposition_dialog = null;
        		};
        		break;
        	};
        	
        };
        
    };    
    
    /**
     * Requires openPos to be non-null. Button texts are padded with spaces, and stop and limit use
     * the disabled colour when inactive.
     */
    public void showOpenPositionDetails(){
		setTextViewValue(R.id.open_position_details_instrument, openPos.getInstrumentName());
		

		setTextViewValue(R.id.open_position_details_volume, openPos.getVolumeString());
		setTextViewValue(R.id.open_position_details_side, openPos.getSideDescriptionDo(), openPos.getSideColor());
		setTextViewValue(R.id.open_position_details_open, openPos.getOpenPriceString());

		setTextViewValue(R.id.open_position_details_current_button," "+openPos.getCurrentPriceString()+" ");
		
		//цвет в зависимости от прибыли/убытка
		setTextViewValue(R.id.open_position_details_profit, openPos.getCurrentProffitLossString(), openPos.getProffitLossColor());
		setTextViewValue(R.id.open_position_details_profit_pips, openPos.getProffitLossInPunkt(), openPos.getProffitLossColor());
		
		setTextViewValue(R.id.open_position_details_overnight, openPos.getOvernightPriceString());
		setTextViewValue(R.id.open_position_details_stop_button," "+openPos.getStopString()+" ", getResources().getColor(openPos.isStopActive() ? R.color.tableDetailNormalFontColor : R.color.tableDetailDisabledFontColor));
		setTextViewValue(R.id.open_position_details_proffit_button," "+openPos.getLimitString()+" ",getResources().getColor(openPos.isLimitActive() ? R.color.tableDetailNormalFontColor : R.color.tableDetailDisabledFontColor));
		setTextViewValue(R.id.open_position_details_date, openPos.getOpenDateTime());
		setTextViewValue(R.id.open_position_details_openedby, openPos.getReasonDescription());
		setTextViewValue(R.id.open_position_details_positionno, String.valueOf(openPos.getOrderId()));
		setTextViewValue(R.id.open_position_details_expiration_date, openPos.getTimeStopLimitExpireString());
		setTextViewValue(R.id.open_position_details_group, openPos.getOrderGroupString());
    };
    
    /**
     * Passes the current position, with its latest recalculated values, to the settings screen.
     */
    private void changeMarketOrderSettings(){
    	Intent intent = new Intent(OpenPositionDetails.this, ChangeMarketOrderSettings.class);
    	intent.putExtra(OPEN_POSITION_DATA, openPos);
    	startActivity(intent);
    };
}
