/*
 * Lets the user edit a pending order received in the intent extra "open_order_data" and send the
 * change to the server. onCreate fills the form from the OpenOrder and wires check boxes that
 * enable or disable the activation price and expiry fields. OK writes the form back into the same
 * OpenOrder, sends a clone with command 147 through MessageController and opens a wait dialog.
 * Replies reach mHandler through getHandler: 147 shows the result and posts 120 to close the wait
 * dialog, and 151 closes the screen if the order has left the list. The shared state is
 * changedelayorder_dialog and isSuccesChangeOrder.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class ChangeDelayOrderSettings extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * The order being edited; saveEnteredOpenOrderData overwrites its fields in place before a
	 * clone of it is sent.
	 */
	private OpenOrder openOrder;
	/**
	 * Wait dialog opened after OK; null whenever no wait dialog is open, which the 120 message and
	 * the dismiss listener both rely on.
	 */
	private AlertDialog changedelayorder_dialog;
	
	CheckBox chkBoxActive;
	CheckBox chkBoxSrok;
	CheckBox chkBoxTrailingStop;
	CheckBox chkBoxTrailingOrder;
	
	/**
	 * Becomes true only when the server answers status 1, so a later 151 update that no longer
	 * lists the order leaves closing to the success dialog's dismiss listener.
	 */
	private boolean isSuccesChangeOrder=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_delayorder_settings);		
		
		// The launching intent must carry extras holding a parcelable under this key, or onCreate
		// fails here.
		openOrder = (OpenOrder) getIntent().getExtras().getParcelable("open_order_data");
		// Runs before any listener below is attached, so the enabled state of the dependent fields
		// is set explicitly afterwards from the loaded check states.
		showOpenOrderData();
		
		//------------------ active -----------------
		chkBoxActive=(CheckBox)findViewById(R.id.change_delay_order_active);
		chkBoxActive.setOnCheckedChangeListener(this);
		EditText editText = (EditText)findViewById(R.id.change_delay_order_activation_price);
		// The activation price is editable only while the order is not marked active, matching
		// saveEnteredOpenOrderData, which sends 0 for an active order.
		editText.setEnabled(!chkBoxActive.isChecked());

		//------------------ period -----------------
		chkBoxSrok=(CheckBox)findViewById(R.id.change_delay_order_is_valid_period);
		chkBoxSrok.setOnCheckedChangeListener(this);
		editText = (EditText)findViewById(R.id.change_delay_order_valid_period_date);
		editText.setEnabled(chkBoxSrok.isChecked());
		editText = (EditText)findViewById(R.id.change_delay_order_valid_period_time);
		editText.setEnabled(chkBoxSrok.isChecked());	

		//------------------ delay order type -----------------
		chkBoxTrailingStop=(CheckBox)findViewById(R.id.change_delay_order_stop_limit_trailing);
		chkBoxTrailingStop.setOnCheckedChangeListener(this);

		chkBoxTrailingOrder=(CheckBox)findViewById(R.id.change_delay_order_trailing);
		chkBoxTrailingOrder.setOnCheckedChangeListener(this);
		
		//------------------ buttons -----------------		
		final Button btnBack = (Button)findViewById(R.id.changeDelayOrderButton1); 
		btnBack.setOnClickListener(this);
		
		final Button btnOk = (Button)findViewById(R.id.change_delay_order_ok); 
		btnOk.setOnClickListener(this);
	}
	
	private void showOpenOrderData()
	{
		setTextViewValue(R.id.change_delay_order_ordernum, String.valueOf(openOrder.getOrderId()));
		setTextViewValue(R.id.change_delay_order_instrumentid, openOrder.getInstrumentName());
		setTextViewValue(R.id.change_delay_order_openprice, openOrder.getOpenPriceStringNatural());
		setTextViewValue(R.id.change_delay_order_stop, openOrder.getStopStringNatural());
		setTextViewValue(R.id.change_delay_order_limit, openOrder.getLimitString());
		setCheckBoxValue(R.id.change_delay_order_stop_limit_trailing, openOrder.isStopTrailing());
		setCheckBoxValue(R.id.change_delay_order_trailing, openOrder.isOrderTrailing());
		setCheckBoxValue(R.id.change_delay_order_active, openOrder.isOrderActive());
		setTextViewValue(R.id.change_delay_order_activation_price, openOrder.getActivationPriceString());
		setTextViewValue(R.id.change_delay_order_groupid, openOrder.getOrderGroupString());
		
		setCheckBoxValue(R.id.change_delay_order_is_valid_period, openOrder.isSetOrderExpireDate());
		setTextViewValue(R.id.change_delay_order_valid_period_date, openOrder.getOrderExpireDateString());
		setTextViewValue(R.id.change_delay_order_valid_period_time, openOrder.getOrderExpireTimeString());
	}
	
	/**
	 * Each price passes its current value as the second argument to Utils.getCorrectDouble, the
	 * group id passes 0, and peak is reset to 0 on every save.
	 */
	private void saveEnteredOpenOrderData()
	{
		openOrder.setIsOrderActive(chkBoxActive.isChecked());
		
		openOrder.setIsOrderTrailing(chkBoxTrailingOrder.isChecked());
		openOrder.setIsStopTrailing(chkBoxTrailingStop.isChecked());
		
		openOrder.setOpenPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_delay_order_openprice), openOrder.getOpenPrice()));
		openOrder.setStopPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_delay_order_stop), openOrder.getStopPrice()));
		openOrder.setLimitPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_delay_order_limit), openOrder.getLimitPrice()));

		openOrder.setOrderGroupId(Utils.getCorrectInt(getEditTextValue(R.id.change_delay_order_groupid), 0));

		openOrder.setPeak(0);
		
		// Reads the flag just set from chkBoxActive, so it must follow that line; e.g. an
		// unchecked box with field text "1.2500" stores that price, a checked box stores 0.
		if(openOrder.isOrderActive())
			openOrder.setActivationPrice(0);
		else
			openOrder.setActivationPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_delay_order_activation_price), openOrder.getActivationPrice()));
				
		// The expiry is the sum of the parsed date and the parsed time; an unchecked period box
		// stores 0 whatever the fields hold.
		if(chkBoxSrok.isChecked()==true)
		{
			openOrder.setOrderExpireDate(Utils.getDoubleDate(getEditTextValue(R.id.change_delay_order_valid_period_date))+Utils.getDoubleTime(getEditTextValue(R.id.change_delay_order_valid_period_time)));
		}
		else
		{
			openOrder.setOrderExpireDate(0);
		}
	}
	
	@Override
	public void onClick(View v)
	{		
		int vid = v.getId();
		if(vid == R.id.changeDelayOrderButton1) //кнопка Отмена
		{
			finish();
		}
		else if(vid == R.id.change_delay_order_ok) //кнопка Готово
		{
			// The form must be saved first so the object passed to cloneOpenOrder carries the
			// edits.
			saveEnteredOpenOrderData();
			MessageController.sendCommUItoM(147, openOrder.cloneOpenOrder(), this);
			// The wait dialog stays open until the 120 message after a reply closes it or the user
			// dismisses it.
			showChangeDelayOrderWaitMessage();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecking either trailing box leaves the field text unchanged; only checking it writes
		// "20".
		int vid = buttonView.getId();
		
		if(vid == R.id.change_delay_order_active)
		{
			findViewById(R.id.change_delay_order_activation_price).setEnabled(!isChecked);
		}
		else if(vid == R.id.change_delay_order_is_valid_period)
		{
			findViewById(R.id.change_delay_order_valid_period_date).setEnabled(isChecked);
			findViewById(R.id.change_delay_order_valid_period_time).setEnabled(isChecked);
		}
		else if(vid == R.id.change_delay_order_stop_limit_trailing)
		{
			if(isChecked)
			{
				EditText stopText = (EditText)findViewById(R.id.change_delay_order_stop);
				// Checking stop-limit trailing replaces whatever the stop field holds with "20".
				stopText.setText("20");
			}
		}		
		else if(vid == R.id.change_delay_order_trailing)
		{
			if(isChecked)
			{
				EditText openPriceText = (EditText)findViewById(R.id.change_delay_order_openprice);
				// Checking order trailing replaces the open price field with "20".
				openPriceText.setText("20");
			}
		}
	}

	final Handler mHandler = new Handler()
    {        
        @Override
        public void handleMessage(Message msg)
        {
			switch (msg.what)
            {	
            	case 147:
            	{
            		// The reply object is a RequestActivity whose data_response is cast to
            		// OrderResponse.
            		OrderResponse data_response = (OrderResponse) ((RequestActivity)msg.obj).data_response;
            		
            		showChangeOrderResultDialog(data_response);
            		
            		//после получения ответа от сервера закрываем диалог ожидания с небольшой задержкой
            		sendMessageDelayed(obtainMessage(120), 100);

            		break;
            	}
            	case 120:
				{
					// Also guards against a 120 arriving after the dismiss listener has already
					// cleared the field.
					if(changedelayorder_dialog != null) //если диалог ожидания ещё открыт - закрываем его
					{
						dismissDialog(changedelayorder_dialog);
						changedelayorder_dialog = null;
					}
					break;
				}    
            	case 151:
            	{
            		// A 151 message carries the current OpenOrders list; a null lookup by this
            		// order's id means the order is gone.
            		OpenOrders opOrders = (OpenOrders)msg.obj; 
            		
            		if(opOrders.getOpenOrderBuyNum(openOrder.getOrderId()) == null && !isSuccesChangeOrder) //ордера больше нет в списке - просто закрываем окно
					{
            			finish();
					}
            		break;
            	}  
            }
        }
    };
	
    
    /**
     * Clears the field on any dismissal, including the user pressing close, so a later 120 does
     * not dismiss the dialog again.
     */
    DialogInterface.OnDismissListener waitOpeningOrderDialogDismissListner = new DialogInterface.OnDismissListener() 
    {  
		public void onDismiss(DialogInterface dialog)
		{
			changedelayorder_dialog = null;
		}
    };
	
    @Override
	protected void onResume()
	{
		super.onResume();
		
		// The activity is registered with Manager on every resume, not only the first.
		Manager.addActivity(this);
	}

	@Override
	protected void onPause()
	{			
		super.onPause();
	}

	@Override
	public Handler getHandler()
	{
		// Exposes mHandler so messages for this screen, such as 147 and 151, reach handleMessage.
		return mHandler;
	}
	
	
	
	
	private void showChangeDelayOrderWaitMessage()
	{		
		Resources resources = getResources();
		changedelayorder_dialog = show_Dialog(resources.getString(R.string.m_wait), resources.getString(R.string.wait_server), getResources().getString(R.string.close)); 
		// show_Dialog can return null, in which case no listener is attached and the field stays
		// null.
		if (changedelayorder_dialog!=null) changedelayorder_dialog.setOnDismissListener(waitOpeningOrderDialogDismissListner);
	}
	/**
	 * Static form for other screens: the title reads success only for status 1, and dismissing
	 * does nothing, so the calling activity stays open.
	 */
	public static void showChangeOrderResultDialog(OrderResponse orderAnswer, BaseActivity activity)
	{	
		Resources resources = activity.getResources();
		
		int questStatus=orderAnswer.status;
		String resultText = getOrderChangeDescription(questStatus);
		
		AlertDialog resultDialog = activity.show_Dialog(resources.getString(questStatus == 1 ? R.string.success : R.string.error), resultText, resources.getString(R.string.ok), null);
		if (resultDialog!=null) resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{  
		    public void onDismiss(DialogInterface dialog) 
		    {  
		    	//сам закрыыыйся
		    }  
		});  
	}
	
	/**
	 * On status 1 sets isSuccesChangeOrder and closes the screen when the result dialog is
	 * dismissed, or at once if no dialog was created; any other status leaves the form open for
	 * another try.
	 */
	private void showChangeOrderResultDialog(OrderResponse orderAnswer)
	{	
		Resources resources = getResources();
		
		int questStatus=orderAnswer.status;
		String resultText = getOrderChangeDescription(questStatus);
		
		AlertDialog resultDialog = show_Dialog(resources.getString(questStatus == 1 ? R.string.success : R.string.error), resultText, resources.getString(R.string.ok), null);
		
		if (questStatus==1) //если положительный реально то закрываем свой процесс
		{
			isSuccesChangeOrder=true;
			if (resultDialog!=null)
			{
				resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{  
				    public void onDismiss(DialogInterface dialog) 
				    {  
				    	finish();
				    }  
				});  
			}	
			else
			{
				finish();
			}
		}
	}
	
	/**
	 * Maps a status to text through the application context so it also works from the static
	 * dialog: -1 market closed, 0 near market, 1 success; any other value, e.g. 2 or -5, gives the
	 * unknown-answer text.
	 */
	public final static String getOrderChangeDescription(int status)
	{
		String result_str;
		Resources resources = MobileForexApp.context.getResources();
		
		if (status == -1) result_str=resources.getString(R.string.m_order_answer_market_close);
		else if (status == 0) result_str=resources.getString(R.string.m_change_delay_order_answer_nearmarket);
		else if (status == 1) result_str=resources.getString(R.string.m_change_delay_order_answer_success);
		else result_str=resources.getString(R.string.m_order_answer_unknown);

		return result_str;
	}
}
