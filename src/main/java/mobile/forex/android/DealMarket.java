/*
 * Lets the user place market orders for one selected instrument, or ask the dealer for a price and
 * confirm it within a five-second window. Button presses build a Market_and_QueryPrice_Order from
 * the volume, stop and limit fields and send it through MessageController with a command code (110
 * market, 111 query price, 113 confirm). Replies and quote ticks come back through mHandler under
 * the same codes. The mode field decides whether ticks are shown and what buy/sell do. The dialog
 * fields hold the open waiting dialogs so that replies or dismiss listeners can close them and
 * reset the screen.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.Settings;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.data.deal.QueryQuotesConfirmOrder;
import mobile.forex.android.data.deal.QueryQuotesResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

/**
 * Uses show_Dialog, requestDoMarketOrder, requestConfirmNewPrice and showOrderDoneDialog inherited
 * from DealActivity; dialogs go to dealContainer when this screen is hosted inside it.
 */
public class DealMarket extends DealActivity implements View.OnClickListener {
	public static DealMarket instance;

	private DealVolume deal_volume;
	private EditText stop_value;
	private EditText limit_value;
	private TextView sell_text;
	private TextView buy_text;
	private TextView price_text;
	
	private ComboBox instruments_combo;
	private ImageButton query_price_button;
	/**
	 * Replaced in onCreate by the instruments the user selected in Settings; the combo box,
	 * getNeedInstruments and loadInstrument all index into this list.
	 */
	private ArrayList<InstrumentData> dealQuote = new ArrayList<InstrumentData> (AllInstrumentsData.getInstrumentsList());
	private InstrumentData curInstrument = null;
	
	private double cur_bid = 0;
	private double cur_ask = 0;
	/**
	 * Order and dealer reply kept from a successful query-price answer (code 111, status 3) until
	 * the user confirms with buy or sell.
	 */
	private Market_and_QueryPrice_Order cur_query_quotes_order = null;
	private QueryQuotesResponse cur_query_quote_order_response = null;
	private AlertDialog wait_market_order_dialog = null;
	private AlertDialog wait_query_quotes_dialog = null;
	private AlertDialog wait_query_quotes_confirm_dialog = null;
	/**
	 * Number of query-price requests still without a reply; above zero, a new query is refused
	 * with a notice.
	 */
	private int query_qoutes_count = 0;
	private Modes mode = Modes.NORMAL;
	/**
	 * Seconds elapsed in the current confirmation countdown; buy/sell are ignored once it reaches
	 * 5.
	 */
	private int numTickQueryQuotes = 0;
	
	/**
	 * Order options edited on the DealSettings screen; clearDealParam resets them when the
	 * instrument changes or a deal finishes.
	 */
	private boolean is_order_open_only;		 
	private boolean is_stop_limit_trailing;
	private boolean is_stop_limit_active;
	private double stop_limit_price_activation;
	
	int deal_volume_value;
	double limit_price;
	double stop_price;
	
	static final int FOR_RESULT_MARKET_DEAL_PARAM = 18;
	public static Button market_mode_button;
	public static Button delay_mode_button;
	public static ImageView settings_button;
	public static DealContainer  dealContainer;
	/**
	 * NORMAL shows live ticks and sends market orders; WAIT_QUERY_QUOTES waits for the dealer's
	 * price; WAIT_QUOTES_CONFIRM shows that price and turns buy/sell into confirmations.
	 */
	enum Modes {
		NORMAL, 
		WAIT_QUERY_QUOTES,
		WAIT_QUOTES_CONFIRM
	}
	
	/**
	 * Switching the instrument drops per-order options, resets prices and volume for the new lot
	 * size, and asks Manager to re-subscribe quotes, which reads getNeedInstruments.
	 */
	AdapterView.OnItemClickListener  comboInstrumentChange = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if( position>=0 && position<dealQuote.size() ){
				curInstrument = dealQuote.get(position);
				clearDealParam();
				initControlsForCurInstrument(true);
				Manager.needQuotesChange(DealMarket.this);
			}
		}
	};
	
	/**
	 * Quote subscription list: just the current instrument, or null when none is chosen.
	 */
	public Collection<InstrumentData> getNeedInstruments() {
		if( curInstrument==null )
			return null;
		ArrayList<InstrumentData> out = new ArrayList<InstrumentData>(1);
		out.add(curInstrument);
		return out;
	}
	
	/**
	 * Picks the instrument saved in Settings, dropping it if it is not in dealQuote, and falls
	 * back to the first entry. For example, if the saved ID is not among the selected instruments,
	 * the first selected one is used, and since its ID differs from the old one the displayed
	 * prices and volume are reset even when the caller passed false.
	 */
	void loadInstrument(boolean isresetCurBid){
		int old_id = 0;
		if(curInstrument!=null)
			old_id=curInstrument.getInstrumentID();
		curInstrument = AllInstrumentsData.getInstrument(Settings.getSettings().getCurrentInstrumentID());
		if(curInstrument!=null && !dealQuote.contains(curInstrument))
			curInstrument = null;
		int cur_id = 0;
		if(curInstrument!=null)
			cur_id=curInstrument.getInstrumentID();
		if(cur_id!=old_id) 
			isresetCurBid = true;
		// With no selected instruments, curInstrument may stay null, and onClick then ignores
		// every press.
		if(!dealQuote.isEmpty()){
			if(curInstrument==null)
				curInstrument = dealQuote.get(0);
			initComboBox();
			initControlsForCurInstrument(isresetCurBid);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_market_order);
		deal_volume = (DealVolume) findViewById(R.id.deal_volume);
		stop_value = (EditText) findViewById(R.id.deal_stop);
		limit_value = (EditText) findViewById(R.id.deal_limit);
		sell_text = (TextView) findViewById(R.id.deal_sell_value);
		buy_text = (TextView) findViewById(R.id.deal_buy_value);
		price_text = (TextView) findViewById(R.id.deal_price_value);
		instruments_combo = (ComboBox) findViewById(R.id.deal_instrument_combo);
		query_price_button = (ImageButton) findViewById(R.id.deal_query_price_button);
		findViewById(R.id.deal_sell_button).setOnClickListener(this);
		findViewById(R.id.deal_buy_button).setOnClickListener(this);
		query_price_button.setOnClickListener(this);
		instruments_combo.setOnItemClickListener(comboInstrumentChange);		
		dealQuote = Settings.getSettings().getSelectedInstruments();
		// A signal can open this screen for a given instrument; storing the ID in Settings makes
		// loadInstrument below select it.
		Bundle b = getIntent().getExtras();
		if( b!=null ){
			int instrument_id = b.getInt("instrument_id_for_signal", 0);
			if(instrument_id>0 && AllInstrumentsData.getInstrument(instrument_id)!=null){
				Settings.getSettings().saveCurrentInstrumentID(instrument_id);
			}
		}
		loadInstrument(true);
		query_qoutes_count = 0;
		mode = Modes.NORMAL;
		clearDealParam();
		cur_query_quote_order_response = null;
		// Runs after loadInstrument so that volume, stop and limit carried over in the extras
		// override the defaults just set.
		setInitialValue();
	}
	
	private void setInitialValue(){
		Bundle b = getIntent().getExtras();
		if( b!=null ){
			// The same keys that the delayed-order branch of onClick writes, so values survive
			// switching between the two order screens.
			int volume = b.getInt(R.id.deal_volume+"");
			if(volume>0){
				deal_volume.setVolume(volume,0);
				deal_volume.setIs_x_10(b.getBoolean("x10"+R.id.deal_volume, false));
			}
			CharSequence stop = b.getCharSequence(R.id.deal_stop+"");
			if(stop!=null){
				stop_value.setText(stop);
			}
			CharSequence limit = b.getCharSequence(R.id.deal_limit+"");
			if(limit!=null){
				limit_value.setText(limit);
			}
		}
	}
	
	/**
	 * Volume step is the instrument's base amount times the account coefficient, and the maximum
	 * is 100 steps. For example, 1000 × 1 gives a step of 1000 and a maximum of 100000, and with a
	 * reset the volume starts at 1000. Without a reset, prices and volume are kept and only limits
	 * and the combo position are refreshed.
	 */
	private void initControlsForCurInstrument(boolean isresetCurBid){
		if(isresetCurBid) {
			cur_bid = 0;
			cur_ask = 0;
			String str=curInstrument.getZeroInstrumentValue();
			// A trailing stop is a plain number set in onActivityResult, so it is not overwritten
			// with the instrument's zero value.
			if(!is_stop_limit_trailing) stop_value.setText(str);
			limit_value.setText(str);
		}
		if(curInstrument==null)
			return;
		instruments_combo.setPosition(dealQuote.indexOf(curInstrument));
		int lot_size = curInstrument.getImm_instrument()*LoginData.getInstance().lotSizeCoeff;
		deal_volume.setDelta_value(lot_size);
		deal_volume.setMax_value(lot_size*100);
		if(isresetCurBid) deal_volume.setVolume(lot_size,lot_size);
		deal_volume.setIs_x_10(false);
		if(isresetCurBid){
			sell_text.setText("");
			buy_text.setText("");
		}
	}
	
	private void initComboBox(){
		if(dealQuote==null) return;
		instruments_combo.addValues(dealQuote.toArray());
		instruments_combo.setPosition(dealQuote.indexOf(curInstrument));
	}

	public void onClick(View v) {
		if(curInstrument==null)
			return;
		int id = v.getId();
		// Opens DealSettings through the container so the result arrives in onActivityResult with
		// FOR_RESULT_MARKET_DEAL_PARAM.
		if(id == R.id.deal_button_settings){
			Intent i = new Intent();
			i.setClass(this,DealSettings.class);
			i.putExtra("order_is_market", true);
			i.putExtra(R.id.deal_settings_order_open_only+"", is_order_open_only);
			i.putExtra(R.id.deal_settings_stop_limit_trailing+"", is_stop_limit_trailing);
			i.putExtra(R.id.deal_settings_stop_limit_active+"", is_stop_limit_active);
			i.putExtra(R.id.deal_settings_stop_limit_activation_price+"", curInstrument.getStringQuotesValue(stop_limit_price_activation));
			dealContainer.startActivityForResult(i, FOR_RESULT_MARKET_DEAL_PARAM);
			return;
		}		
		// Hands the current volume, x10 flag, stop and limit to the delayed-order screen and
		// closes this one.
		if(id == R.id.deal_button_delayed){
			Intent i = new Intent().setClass(this,DealDelayed.class);
			i.putExtra(R.id.deal_volume+"", deal_volume.getVolume());
			i.putExtra("x10"+R.id.deal_volume, deal_volume.getIs_x_10());
			i.putExtra(R.id.deal_stop+"", stop_value.getText());
			i.putExtra(R.id.deal_limit+"", limit_value.getText());
			startActivity(i);
			finish();
			return;
		}		
		if(id == R.id.deal_sell_button){
			if(mode == Modes.NORMAL) { sendMarketOrder(false); return; }
			// During confirmation, cancels the countdown before sending so the timeout cannot fire
			// while the confirmation is pending.
			if(numTickQueryQuotes<5) { mHandler.removeMessages(112); sendConfirmQueryQuotesOrder(false); }
			return;
		}
		if(id == R.id.deal_buy_button ){
			if(mode == Modes.NORMAL) { sendMarketOrder(true); return; }
			if(numTickQueryQuotes<5) { mHandler.removeMessages(112); sendConfirmQueryQuotesOrder(true); }
			return;
		}
		if(id == R.id.deal_query_price_button ){
			// Only one query-price request may be in flight, since each reply decrements
			// query_qoutes_count.
			if(query_qoutes_count>0){
				show_Dialog(getResources().getString(R.string.m_order_query_quotes_caption), getResources().getString(R.string.m_order_query_quotes_present_active), getResources().getString(R.string.ok));
			} else {
				query_qoutes_count++;
				MessageController.sendCommUItoM(111, getCurOrder(true), this);
				wait_query_quotes_dialog = show_Dialog(getResources().getString(R.string.m_order_query_quotes_caption), 
						getResources().getString(R.string.wait_dealer), getResources().getString(R.string.cancel));
				// The mode changes only when a waiting dialog exists; its dismiss listener returns
				// to NORMAL if the user cancels, so a late reply is ignored.
				if(wait_query_quotes_dialog!=null){
					wait_query_quotes_dialog.setOnDismissListener(waitQueryQuotesDialogDismissListner);
					mode = Modes.WAIT_QUERY_QUOTES;
					sell_text.setText("");
					buy_text.setText("");
				}
			}			
			return;
		}		
	}

	/**
	 * Buy uses the last ask and sell the last bid. A trailing stop is sent as a whole number
	 * rounded up, while ordinary stop and limit are converted to quote values by the instrument.
	 */
	private Market_and_QueryPrice_Order getCurOrder(boolean isbuy){
		Market_and_QueryPrice_Order order = new Market_and_QueryPrice_Order(curInstrument);
		order.volume = deal_volume.getVolume();
		order.stop = is_stop_limit_trailing? Utils.roundUp(getEditValueDouble(R.id.deal_stop), 0):
						curInstrument.getDoubleQuotesValue(getEditValueDouble(R.id.deal_stop));
		order.limit = curInstrument.getDoubleQuotesValue(getEditValueDouble(R.id.deal_limit));
		order.isBuy = isbuy;
		order.price = isbuy?cur_ask:cur_bid;
		order.is_order_open_only = is_order_open_only;
		order.is_stop_limit_trailing = is_stop_limit_trailing;
		order.is_stop_limit_active = is_stop_limit_active;
		order.setStop_limit_price_activation(stop_limit_price_activation);
		return order;
	}
	
	/**
	 * Uses the dealer's quoted price for the chosen side rather than the live tick. The stored
	 * order and reply are cleared here, and mode stays WAIT_QUOTES_CONFIRM until the confirmation
	 * waiting dialog is dismissed.
	 */
	private void sendConfirmQueryQuotesOrder(boolean isbuy){
		QueryQuotesConfirmOrder order = new QueryQuotesConfirmOrder();
		order.orderID = cur_query_quote_order_response.orderID;
		order.source_order = cur_query_quotes_order;
		order.source_order.isBuy = isbuy;
		cur_query_quotes_order = null;
		order.source_order.price = isbuy?cur_query_quote_order_response.buy_price:cur_query_quote_order_response.sell_price;
		cur_query_quote_order_response = null;
		wait_query_quotes_confirm_dialog = show_Dialog(getResources().getString(R.string.m_wait), getResources().getString(R.string.m_order_query_quotes_send), getResources().getString(R.string.back));
		if(wait_query_quotes_confirm_dialog!=null)
			wait_query_quotes_confirm_dialog.setOnDismissListener(waitQueryQuotesConfirmDialogDismissListner);
		MessageController.sendCommUItoM(113, order, this);
	}

	private void sendMarketOrder(boolean isbuy){
		Market_and_QueryPrice_Order order = getCurOrder(isbuy);	
		showOrderWaitMessage(order);
		MessageController.sendCommUItoM(110, order, this);
	}
	
	protected void showOrderWaitMessage(Market_and_QueryPrice_Order order){
		String msg_caption = getMessageWaiteOrder(order);
		wait_market_order_dialog = show_Dialog(getResources().getString(R.string.m_wait),
				msg_caption,getResources().getString(R.string.close));
		if(wait_market_order_dialog!=null)
			wait_market_order_dialog.setOnDismissListener(waitMarketOrderDialogDismissListner);
	}

	/**
	 * Static so that other screens can build the same waiting text; the "/" in the pair name is
	 * replaced with a localized word before formatting.
	 */
	public static String getMessageWaiteOrder(Market_and_QueryPrice_Order order) {
		Resources res=MobileForexApp.context.getResources();
		String msg_caption = String.format(res.getString(R.string.m_order_market_wait_message), 
				res.getString(order.isBuy?R.string.m_order_buy:R.string.m_order_sell),
				Utils.getStringFromIntWithSeparate(order.volume),
				order.getInstrument().getQuotationName().replace("/", res.getString(R.string.m_order_za)),
				order.getInstrument().getStringQuotesValue(order.price));
		return msg_caption;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads back the four options from DealSettings. When trailing is newly switched on, the
		// stop field gets "20" because a trailing stop is a distance, not a price.
		if (resultCode == RESULT_OK && requestCode == FOR_RESULT_MARKET_DEAL_PARAM){
			is_order_open_only = data.getExtras().getBoolean(R.id.deal_settings_order_open_only+"");
			boolean old_is_stop_limit_trailing = is_stop_limit_trailing;
			is_stop_limit_trailing = data.getExtras().getBoolean(R.id.deal_settings_stop_limit_trailing+"");
			is_stop_limit_active = data.getExtras().getBoolean(R.id.deal_settings_stop_limit_active+"");
			stop_limit_price_activation = Utils.getCorrectDouble( data.getExtras().getString(R.id.deal_settings_stop_limit_activation_price+""), 0);
			if(is_stop_limit_trailing && old_is_stop_limit_trailing!=is_stop_limit_trailing) stop_value.setText("20");
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clearDealParam(){
		is_order_open_only = false;
		is_stop_limit_trailing = false;
		// Stop and limit are active by default; the trailing and open-only flags start off.
		is_stop_limit_active = true;
		stop_limit_price_activation = 0;
	}
	
	final Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    			// Live ticks always update cur_bid and cur_ask but reach the screen only in NORMAL
    			// mode, so a dealer quote on display is not overwritten.
    			case 103:	//quotes changed
    				Quotes quotes = (Quotes)msg.obj;
    				QuoteData quote = quotes.get(curInstrument);
    				if(quote!=null){
    					cur_bid = quote.getBid();
    					cur_ask = quote.getAsk();
    					if(mode == Modes.NORMAL){
    						sell_text.setText(quote.getStringBid());
    						buy_text.setText(quote.getStringAsk());
    					}
    				}
    				break;
	    		case 111:	//query quotes response
	    			// Decremented before the mode check, so a reply that arrives after the user
	    			// cancelled still frees the slot for a new query.
	    			query_qoutes_count--;
    				if(wait_query_quotes_dialog!=null){
    					// The listener is removed first because it would put the mode back to
    					// NORMAL and drop the reply being handled.
    					wait_query_quotes_dialog.setOnDismissListener(null);
    					dismissDialog(wait_query_quotes_dialog);
    					wait_query_quotes_dialog = null;
    				}
    				if(mode != Modes.WAIT_QUERY_QUOTES)
    					break;
    				RequestActivity ra = (RequestActivity)msg.obj;
    				QueryQuotesResponse query_resp = (QueryQuotesResponse)ra.data_response;
    				// Status 3 is the only answer treated as a usable dealer quote; any other
    				// status is described to the user and live prices return.
    				if(query_resp.status!=3){
    					show_Dialog(getResources().getString(R.string.m_order_query_quotes_caption), getDealDescription(query_resp.status), getResources().getString(R.string.ok));
    					sell_text.setText(curInstrument.getStringQuotesValue(cur_bid));
						buy_text.setText(curInstrument.getStringQuotesValue(cur_ask));
    					mode = Modes.NORMAL;
    					break;
    				}
    				cur_query_quotes_order = (Market_and_QueryPrice_Order)ra.getData_request();
    				cur_query_quote_order_response = query_resp;
    				query_price_button.setVisibility(View.INVISIBLE);
    				// Starts the five-second window: controls are locked, the query button is
    				// hidden, and a 112 message is posted each second.
    				price_text.setText(String.format(getResources().getString(R.string.m_order_query_quotes_time_left),5));
    				sell_text.setText(curInstrument.getStringQuotesValue(query_resp.sell_price));
    				buy_text.setText(curInstrument.getStringQuotesValue(query_resp.buy_price));
    				mode = Modes.WAIT_QUOTES_CONFIRM;
    				enableAllControls(false);
    				mHandler.removeMessages(112);
    				numTickQueryQuotes = 0;
    				mHandler.sendMessageDelayed(mHandler.obtainMessage(112), 1000);
	    			break;
	    		case 112:	//one second of the quoted price countdown
	    			numTickQueryQuotes++;
	    			// Removes any queued tick so only one countdown chain runs. The text shows 5
	    			// minus elapsed, with 0 as the lowest value; after the fifth tick the timeout
	    			// dialog appears and no more ticks are posted.
	    			mHandler.removeMessages(112);
	    			price_text.setText(String.format(getResources().getString(R.string.m_order_query_quotes_time_left),
	    					(numTickQueryQuotes>5)?0:5-numTickQueryQuotes));
	    			if(numTickQueryQuotes>=5){	//if time out
	    				AlertDialog d = show_Dialog(
		    				getResources().getString(R.string.m_order_query_quotes_caption), 
		    				getResources().getString(R.string.m_order_query_quotes_time_out),
		    				getResources().getString(R.string.ok)
	    				);
	    				if(d!=null)
	    					d.setOnDismissListener(waitQueryQuotesTimeOutDialogDismissListner);
	    				else
	    					setControlToMarketMode();
	    			} else
	    				mHandler.sendMessageDelayed(mHandler.obtainMessage(112), 1000);
	    			break;
	    		case 113:	//query quotes confirm response
	    			ra = (RequestActivity)msg.obj;
    				OrderResponse confirm_resp = (OrderResponse)ra.data_response;
    				Market_and_QueryPrice_Order old_order = ((QueryQuotesConfirmOrder)ra.getData_request()).source_order;
    				// Status 2 from the confirmation is shown as status 0 by the shared done
    				// dialog.
    				if(confirm_resp.status == 2)
    					confirm_resp.status = 0;
    				showOrderDoneDialog(old_order, confirm_resp);
    				// The confirmation waiting dialog is closed 100 ms later, after the result
    				// dialog has been shown. Its listener stays attached and calls
    				// setControlToMarketMode.
    				mHandler.sendMessageDelayed(mHandler.obtainMessage(121), 100);
	    			break;
	    		case 121:	//close confirm wait window
	    			if(wait_query_quotes_confirm_dialog!=null){
	    				dismissDialog(wait_query_quotes_confirm_dialog);
	    				wait_query_quotes_confirm_dialog = null;
	    			}
	    			break;
	    		case 120:	//close wait window
	    			if(wait_market_order_dialog!=null){
	    				dismissDialog(wait_market_order_dialog);
	    				wait_market_order_dialog = null;
	    			}
	    			break;
	    		case 115:	//price changed, ask to confirm the new one
	    			// A changed price needs the user's consent; the base class shows the request
	    			// and, after the deal, uses dealDoneSuccesDialogDismissListner.
	    			requestConfirmNewPrice(msg, DealMarket.this, dealDoneSuccesDialogDismissListner);
	    			break;
	    		case 110:
	    			requestDoMarketOrder(msg, DealMarket.this, dealDoneSuccesDialogDismissListner, 19);
	    			break;
    		}
    	}
	};
	/**
	 * Cancelling the dealer wait restores live prices and NORMAL mode; the 111 handler then
	 * ignores the late reply.
	 */
	DialogInterface.OnDismissListener waitQueryQuotesDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			wait_query_quotes_dialog = null;
			sell_text.setText(curInstrument.getStringQuotesValue(cur_bid));
			buy_text.setText(curInstrument.getStringQuotesValue(cur_ask));	
			mode = Modes.NORMAL;
		}
	};
	DialogInterface.OnDismissListener waitMarketOrderDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			wait_market_order_dialog = null;
		}
	};
	DialogInterface.OnDismissListener waitQueryQuotesConfirmDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			wait_query_quotes_confirm_dialog = null;
			setControlToMarketMode();
		}
	};
	DialogInterface.OnDismissListener waitQueryQuotesTimeOutDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			setControlToMarketMode();
		}
	};
	/**
	 * After a completed deal, keeps instrument and volume but resets the per-order options.
	 */
	DialogInterface.OnDismissListener dealDoneSuccesDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			initControlsForCurInstrument(false);
			clearDealParam();
		}
	};
	
	public boolean showOrderDoneDialog(Market_and_QueryPrice_Order order, OrderResponse resp) {
		return showOrderDoneDialog(order, resp, this,  dealDoneSuccesDialogDismissListner);
	}
	
	/**
	 * Undoes the lock from the 111 handler: restores the label, query button, live prices and
	 * controls.
	 */
	private void setControlToMarketMode(){
		price_text.setText(getResources().getString(R.string.l_deal_query_price));
		query_price_button.setVisibility(View.VISIBLE);
		sell_text.setText(curInstrument.getStringQuotesValue(cur_bid));
		buy_text.setText(curInstrument.getStringQuotesValue(cur_ask));
		enableAllControls(true);
		mode = Modes.NORMAL;
	}
	
	/**
	 * The mode buttons and settings icon are static fields set from outside this class, so the
	 * ones that may be missing are null-checked.
	 */
	private void enableAllControls(boolean b){
		deal_volume.setEnabled(b);
		stop_value.setEnabled(b);
		limit_value.setEnabled(b);
		instruments_combo.setEnabled(b);
		query_price_button.setEnabled(b);
		if(settings_button!=null) settings_button.setEnabled(b);
		if(market_mode_button!=null) market_mode_button.setEnabled(b);
		delay_mode_button.setEnabled(b);		
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}
	
	@Override
	protected void onPause() {
		// Saves the instrument so loadInstrument reselects it when this screen or the delayed one
		// opens.
		super.onPause();
		if(curInstrument!=null)
			Settings.getSettings().saveCurrentInstrumentID(curInstrument.getInstrumentID());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
		// Re-reads the saved instrument without resetting fields and re-subscribes quotes only if
		// the instrument actually changed.
		int oldinstrument_id = curInstrument==null ? 0 : curInstrument.getInstrumentID();
		loadInstrument(false);
		if(curInstrument!=null && oldinstrument_id!=curInstrument.getInstrumentID()){	//if switch
			Manager.needQuotesChange(this);
		}
	}
	
	/**
	 * Each overload sends dialogs to dealContainer when it is set, so they appear over the hosting
	 * container.
	 */
	public AlertDialog show_Dialog(String title, String message, String btn_text) {
		if(dealContainer!=null)
			return dealContainer.show_Dialog(title, message, btn_text);
		else
			return super.show_Dialog(title, message, btn_text);
	}
	
	public AlertDialog show_Dialog(String title, String message, String btn_text, DialogInterface.OnClickListener l) {
		if(dealContainer!=null)
			return dealContainer.show_Dialog(title, message, btn_text, l);
		else
			return super.show_Dialog(title, message, btn_text, l);
	}

	public AlertDialog show_Dialog(String title, String message, String btn_positive_text, String btn_negative_text, DialogInterface.OnClickListener l) {
		if(dealContainer!=null)
			return dealContainer.show_Dialog(title, message, btn_positive_text, btn_negative_text, l);
		else
			return super.show_Dialog(title, message, btn_positive_text, btn_negative_text, l);
	}	

	public boolean isShowManinMenu(){
		return true;
	}
	@Override
	public void onBackPressed() {		//do nothing
	}
}
