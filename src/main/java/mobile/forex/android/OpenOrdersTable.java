/*
 * Shows the account's pending orders as a table and lets the user open an order's details, edit
 * it, or cancel it from its row. On the first resume it sends request 127 for the order list.
 * Replies come back through mHandler: 127 and 151 replace and sort the list, update the set of
 * instruments whose quotes are wanted, and redraw; 103 recalculates the orders from new quotes. A
 * cancel goes through a yes/no dialog, sends 145 and shows a wait dialog that message 120 later
 * closes. Each wait dialog lives in a field that its dismiss listener sets to null.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.deal.Delayed_Order;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class OpenOrdersTable extends BaseActivity implements View.OnClickListener{

	/**
	 * Each array names a pair of text views that OpenPositionsTable.fitTextViewWidth sizes
	 * together; the col3ext pair is fitted only on the large row layout.
	 */
	private static final int[] fit_control_id_col1 = new int[] {R.id.open_order_volume_description ,R.id.open_order_open_price_description};
	private static final int[] fit_control_id_col2 = new int[] {R.id.open_order_stop_description ,R.id.open_order_limit_description};
	private static final int[] fit_control_id_col3ext = new int[] {R.id.open_order_create_dtatime_description, R.id.open_order_expiredatetime_description};
	
	/**
	 * openorders_dialog is shown while the list loads and del_openorder_wait_dialog after a cancel
	 * is sent; a null field means that dialog is not showing.
	 */
	private AlertDialog openorders_dialog, del_openorder_wait_dialog;
	/**
	 * Replaced by a new set only when its contents change, and returned from getNeedInstruments.
	 */
	private TreeSet<InstrumentData> instrumentNeeds = new TreeSet<InstrumentData>();//инструменты которые мы запросили
	/**
	 * Stays null until the first 127 or 151 message arrives; rows, and therefore clicks, exist
	 * only after that.
	 */
	OpenOrders openOrders = null;
	/**
	 * Set in requestOpenOrders and never cleared, so only the first onResume sends request 127;
	 * later changes arrive as message 151.
	 */
	private boolean isRequestOpenOrders = false;
	
	/**
	 * Callback that delOpeningOrder runs right after the cancel request is sent.
	 */
	public interface MyOnClick{
		void click();
	};
	
	/**
	 * Row views in display order: row i always shows openOrders.get(i), and onClick relies on that
	 * index match.
	 */
	ArrayList<ViewGroup> rows_oo = new ArrayList<ViewGroup>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.open_orders);
		((Button)findViewById(R.id.openOrdersButton0)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showExtendedMenu();
			}
		});		
	};

    @Override
    protected void onResume() {

    	super.onResume();
    	Manager.addActivity(this);
    	if(!isRequestOpenOrders)
    	    requestOpenOrders();
    };	

    @Override
    protected void onPause() {
    	// The dismiss listener clears openorders_dialog, so the loading dialog is not left
    	// attached to a paused activity.
    	dismissDialog(openorders_dialog);
    	super.onPause();
    };

    /**
     * Collects each order's instrument; the TreeSet drops duplicates. Manager.needQuotesChange
     * runs only when the new set differs, so an update that keeps the same instruments does not
     * trigger it.
     */
    private void setNeededInstruments(){
    	TreeSet<InstrumentData> inses = new TreeSet<InstrumentData>(); 
    	if(openOrders!=null)
	    	for(OpenOrder o:openOrders.getOpenOrders())
	    		inses.add(o.getInstrument());
    	if(!OpenPositionsTable.isTreeSetEquals(inses, this.instrumentNeeds)){
    		this.instrumentNeeds = inses;
    		Manager.needQuotesChange(this);
    	};
    };
    
	@Override
	public Collection<InstrumentData> getNeedInstruments() {
		return this.instrumentNeeds;
	};    
    
    /**
     * The row layouts have different cells, so an id missing from this row is skipped.
     */
    private void setOnClickListner(ViewGroup row, int id){
    	View v = row.findViewById(id);
    	if(v!=null)
    		v.setOnClickListener(this);
    };
    
    /**
     * Reuses row views instead of rebuilding the table: it inflates rows until there is one per
     * order, removes extra rows from the front, then rewrites every row. Example: 5 rows and 3
     * orders removes rows 0 and 1, and the remaining three rows are refilled with orders 0 to 2.
     */
    private void showOpenOrders(){
    	dismissDialog(openorders_dialog);
    	
    	TableLayout table = (TableLayout) findViewById(R.id.openOrdersTableLayout1);

		Context context = getApplicationContext();
		LayoutInflater localLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		while(rows_oo.size() < openOrders.getCount()){
			// Inflated without a parent and then added to the table, so rows are appended in order
			// after any existing ones.
			ViewGroup row = (ViewGroup) localLayoutInflater.inflate(R.layout.open_order_one_row, null);
			table.addView(row);
			rows_oo.add(row);		
			
			// Which cells are clickable depends on the layout: a large row has cells 1_large and
			// 5, a normal row has cells 1 to 3.
			boolean largeRow = (row.findViewById(R.id.open_order_cell5)!=null);//длинная строка
			
			if(largeRow){
				setOnClickListner(row, R.id.open_order_cell1_large);
				setOnClickListner(row, R.id.open_order_cell5);
			}else{
				setOnClickListner(row, R.id.open_order_cell1);
				setOnClickListner(row, R.id.open_order_cell2);
				setOnClickListner(row, R.id.open_order_cell3);
				
			};
			OpenPositionsTable.fitTextViewWidth(row, fit_control_id_col1);
			OpenPositionsTable.fitTextViewWidth(row, fit_control_id_col2);
			if(largeRow)
				OpenPositionsTable.fitTextViewWidth(row, fit_control_id_col3ext); 
		};
		

		// Removing from the front is harmless because every remaining row is refilled below.
		while(rows_oo.size() > openOrders.getCount()){
			View row = rows_oo.get(0);
			table.removeView(row);
			rows_oo.remove(0);
		};
		
		for(int i=0; i<rows_oo.size(); i++){
			OpenOrder oo = openOrders.get(i);
			ViewGroup row = rows_oo.get(i);
			// A null order leaves the row showing its previous text.
			if(oo!=null){
				setTextToRow(row, oo);
			};
			
		};

		
		// With no orders, the empty-list label replaces the scrolling table.
		boolean isEmpty = openOrders.getCount()==0;
		
		//было открыто 0; показать сообщение об отсутствии ордеров
		View v = findViewById(R.id.openOrdersNoDataLabel);
		if(v!=null) v.setVisibility(isEmpty?View.VISIBLE : View.GONE);
		
		//скрываем таблицу
		v = findViewById(R.id.openOrdersScroller1);
		if(v!=null) v.setVisibility(isEmpty?View.GONE : View.VISIBLE);
    	
    };
    
	/**
	 * Stop, limit and open price are drawn in the bold colour when that stop, limit or the order
	 * itself is active, and in the normal colour otherwise.
	 */
	private void setTextToRow(View row, OpenOrder oo){

		setTextViewValue(row, R.id.open_order_instrument_name, oo.getInstrumentName());
		setTextViewValue(row, R.id.open_order_side_name, oo.getSideDescriptionNeed(), oo.getSideColor());
		setTextViewValue(row, R.id.open_order_volume, oo.getVolumeString());
		setTextViewValue(row, R.id.open_order_open_price, oo.getOpenPriceString(), getResources().getColor(oo.isOrderActive()?R.color.tableBoldFontColor : R.color.tableNormFontColor));
		setTextViewValue(row, R.id.open_order_stop, Utils.getNotEmptyString(oo.getStopString()), getResources().getColor(oo.isStopActive()?R.color.tableBoldFontColor : R.color.tableNormFontColor));
		setTextViewValue(row, R.id.open_order_limit, Utils.getNotEmptyString(oo.getLimitString()), getResources().getColor(oo.isLimitActive()?R.color.tableBoldFontColor : R.color.tableNormFontColor));
		setTextViewValue(row, R.id.open_order_create_time, Utils.getNotEmptyString(oo.getOrderTimeString()));
		setTextViewValue(row, R.id.open_order_create_date, Utils.getNotEmptyString(oo.getOrderDateString()));
		setTextViewValue(row, R.id.open_order_current_price, oo.getCurrentPriceString());
		setTextViewValue(row, R.id.open_order_create_datetime, Utils.getNotEmptyString(oo.getOrderDateTimeString()));
		setTextViewValue(row, R.id.open_order_expiredatetime, Utils.getNotEmptyString(oo.getOrderExpireDateTimeString()));
		setTextViewValue(row, R.id.open_order_status, Utils.getNotEmptyString(oo.getOrderActiveDescription()));
		setTextViewValue(row, R.id.open_order_activationprice, Utils.getNotEmptyString(oo.getActivationPriceString()));
		setTextViewValue(row, R.id.open_order_groupnumber, Utils.getNotEmptyString(oo.getOrderGroupString()));
		setTextViewValue(row, R.id.open_order_number, Utils.getNotEmptyString(String.valueOf(oo.getOrderId())));
	}; 
 
	@Override
	public void onClick(View view) {

		// The clicked cell is matched to its row by comparing its direct parent with each row by
		// reference, so clickable cells must be direct children of the row view.
		ViewParent parent = view.getParent();
		
		int i;
		for(i=0; i<rows_oo.size(); i++){
			if(rows_oo.get(i) == parent)
				break;
		};
		if(i>=rows_oo.size())
			i = -1;//строка не найдена
		// Ignores clicks whose row is not found or whose index is past the current order count.
		if((i<0) || (i>=openOrders.getCount()))
			return;
		
		int cell = view.getId();
		
		// Cell 1 opens details, cell 2 or cell 1_large opens editing, cell 3 or cell 5 starts a
		// cancel; large rows have no details cell.
		if(cell == R.id.open_order_cell1)
			showOpenOrderDetails(openOrders.get(i));
		else if((cell == R.id.open_order_cell2) || (cell == R.id.open_order_cell1_large))
			changeDelayOrderSettings(openOrders.get(i));
		else if((cell == R.id.open_order_cell3) || (cell == R.id.open_order_cell5))
			delOpeningOrder(openOrders.get(i),this,showDelOpenOrderWaitMessage);
	};
	
	MyOnClick showDelOpenOrderWaitMessage = new MyOnClick() {
		
		@Override
		public void click() {
			showOrderWaitMessage();
		}
	};
	
	/**
	 * Static so other activities can reuse it. Only the instrument and order id go into the
	 * Delayed_Order, and nothing is sent unless the user taps yes; no does nothing.
	 */
	public static void delOpeningOrder(OpenOrder order, final BaseActivity activity, final MyOnClick onClickCancelWait){
		final Delayed_Order delOrder = new Delayed_Order(order.getInstrument());
		delOrder.orderId = order.getOrderId();
    	Resources res = activity.getResources();
    	
    	activity.show_Dialog(
    			res.getString(R.string.m_open_orders_dlg_delorder_header), 
    			String.format(res.getString(R.string.m_open_orders_dlg_delorder_text), order.getOrderId(), order.getInstrumentName(), order.getOpenPriceString()),
    			res.getString(R.string.yes), res.getString(R.string.no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//пользователь согласился с отменой ордера - подготвливаем и отправляем отложенный запрос
						delOpeningOrderQuery(delOrder, activity, onClickCancelWait);
					}
				});
    	    	
	};
	
	/**
	 * Runs both when the user closes the wait dialog and when message 120 dismisses it.
	 */
	DialogInterface.OnDismissListener waitDelOpenOrderDialogDismissListner =  new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			del_openorder_wait_dialog = null;
		}
	};	
	
	/*
	 * Пользователь согласился с отменой ордера - подготвливаем и отправляем отложенный запрос
	 */
	private static void delOpeningOrderQuery(Delayed_Order delOrder, BaseActivity activity, MyOnClick onClickCancelWait){

		// Request 145 is answered through the caller's handler, which in this class is case 145
		// below; the wait message is shown after sending.
		MessageController.sendCommUItoM(145, delOrder, activity);
		onClickCancelWait.click();
	};

	/**
	 * The dialog is kept in a field so case 120 can close it; if show_Dialog returns null, no
	 * listener is attached.
	 */
	private void showOrderWaitMessage(){

		String message = getResources().getString(R.string.wait_dealer);

		del_openorder_wait_dialog = show_Dialog(
    			getResources().getString(R.string.m_wait), 
    			message, getResources().getString(R.string.close));
		
		if(del_openorder_wait_dialog !=null)
			del_openorder_wait_dialog.setOnDismissListener(waitDelOpenOrderDialogDismissListner);
    };	
	    
    @Override
    public Handler getHandler(){
    	return mHandler;
    };	
    
    /**
     * Created with the activity on the main thread, so every message is handled there and may
     * update views directly.
     */
    final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
 
        	switch (msg.what){

        	case 103://котировки изменились
        		if(openOrders!=null){//если ордера уже загружен, то пересчитываем их
	        		Quotes quotes = (Quotes) msg.obj;  
	        		if(openOrders!=null){
		        		openOrders.calckDataOpenOrders(quotes);
		        		showOpenOrders();
	        		};
        		};
        		
        		break;
        	
        	// Sorting before drawing fixes the row order that onClick indexes into.
        	case 151://список ордеров изменился
        		openOrders = (OpenOrders) msg.obj;
        		openOrders.sort();
        		setNeededInstruments();
        		showOpenOrders();
        		break;
        		
        	// Shows the result, then posts 120 after 100 ms to close the wait dialog. On status 1
        	// the order is removed from the local list by id and the table redrawn without a new
        	// request.
        	case 145://ответ на удаление ордера
        		RequestActivity ra = (RequestActivity) msg.obj;
        		OrderResponse resp = (OrderResponse) ra.data_response;
        		Delayed_Order delOrd = (Delayed_Order) ra.getData_request(); 
        		showOrderDoneDialog(resp);
        		sendMessageDelayed(obtainMessage(120), 100);
				if(resp.status==1){//если удалили ордер успешно, то удаляем его из спика ордеров
					openOrders.delOpenOrderBuyNum(delOrd.orderId);
	        		showOpenOrders();
				}
        		break;
        		
        	// Same handling as 151, but the list comes from the request's data_response.
        	case 127://ответ на запрос ордеров
        		RequestActivity ra1 = (RequestActivity) msg.obj;
        		openOrders = (OpenOrders) ra1.data_response;
        		openOrders.sort();
        		setNeededInstruments();
        		showOpenOrders();
        		
        		break;
        		
        	case 120://закрыть диалог ожидания
        		if(del_openorder_wait_dialog!=null){
        			dismissDialog(del_openorder_wait_dialog);
        			del_openorder_wait_dialog = null;
        		};
        	};
        	
        };
        
    }; 	
    
    DialogInterface.OnDismissListener waitOpenOrdersDialogDismissListner = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			openorders_dialog = null;
			
		}
	};
    private void showOpenOrdersWaitMessage(){

		Resources res = getResources();

		openorders_dialog = show_Dialog(
    			res.getString(R.string.m_wait), 
    			res.getString(R.string.wait_server),
    			getResources().getString(R.string.close));
		
		if(openorders_dialog!=null)
			openorders_dialog.setOnDismissListener(waitOpenOrdersDialogDismissListner);
    };   
    
	/**
	 * The flag is set before sending, so a resume during the request does not send it again.
	 */
	private void requestOpenOrders(){
		isRequestOpenOrders = true;
		MessageController.sendCommUItoM(127, new IntervalData(), OpenOrdersTable.this);//запрашиваем открытые ордера
		this.showOpenOrdersWaitMessage();
	};
	
    /**
     * The order is passed as an extra under the same key that showOpenOrderDetails uses.
     */
    private void changeDelayOrderSettings(OpenOrder oo){
    	Intent intent = new Intent(this, ChangeDelayOrderSettings.class);
    	intent.putExtra("open_order_data", oo);
    	startActivity(intent);
    }; 

    /*
     * Диалог, показанный из чужого Activity
     */
    public static void showOrderDoneDialog(OrderResponse resp, BaseActivity activity){
        // Status 1 gets the success caption and any other status gets the error caption; the text
        // comes from getDealDescription.
        Resources res = activity.getResources();
        String message = getDealDescription(resp.status);
		

        activity.show_Dialog(
    			res.getString((resp.status==1)?R.string.m_order_answer_success_cancel_caption:R.string.error), 
    			message, 
    			activity.getResources().getString(R.string.ok));
    };    
    
    /*
     * Диалог, показанный из этого Activity
     */
    private void showOrderDoneDialog(OrderResponse resp){
        // Same dialog as the static overload, shown on this activity.
        Resources res = getResources();
        String message = getDealDescription(resp.status);
		

        show_Dialog(
    			res.getString((resp.status==1)?R.string.m_order_answer_success_cancel_caption : R.string.error), 
    			message, 
    			getResources().getString(R.string.ok));
    };

    /**
     * Maps a response status to text: -1 market closed, 0 near market, 1 cancelled successfully,
     * anything else unknown; for example, 2 gives the unknown message. Uses the application
     * context so it works from static callers.
     */
    public static final String getDealDescription (int status){
    	Context context = MobileForexApp.context;
    	Resources res = context.getResources();
    	String description = ""; 
		if (status == -1){
    		description = res.getString (R.string.m_order_answer_market_close);
    	}else if (status == 0){
    		description = res.getString (R.string.m_order_answer_nearmarket);    		
    	}else if (status == 1){
    		description = res.getString (R.string.m_order_answer_success_canceled);
    	}else
    		description = res.getString (R.string.m_order_answer_unknown);
    	return description;
    };    
    
    private void showOpenOrderDetails(OpenOrder oo){
    	Context context=getApplicationContext();
    	Intent intent=new Intent(context,OpenOrderDetails.class);
    	intent.putExtra("open_order_data", oo);
    	startActivity(intent);	
    };    
    
	@Override
	public boolean isShowManinMenu() {
		return true;
	};
}
