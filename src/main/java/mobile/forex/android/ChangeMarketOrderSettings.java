/*
 * Lets the user edit stop, limit, activation and expiry settings of an open position received in
 * the intent extra "open_position_data". onCreate fills the form and wires check boxes that enable
 * or disable dependent fields; OK writes the form back into the same OpenPosition, sends a clone
 * with command 146 and opens a wait dialog. Replies reach mHandler through getHandler: 146 shows
 * the result and posts 120 to close the wait dialog, and 150 closes the screen when the position
 * is no longer listed. Unlike the pending-order screen, success here is status 2, and
 * changemarketorder_dialog is the only state shared between the handler and the dialogs.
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

import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class ChangeMarketOrderSettings extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * The position being edited; saveEnteredOpenPositionData overwrites its fields in place before
	 * a clone is sent.
	 */
	private OpenPosition openPos;
	/**
	 * Wait dialog opened after OK; null when no wait dialog is open.
	 */
	private AlertDialog changemarketorder_dialog;
	
	CheckBox chkBoxActive;
	CheckBox chkBoxSrok;
	CheckBox chkBoxTrailing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_marketorder_settings);		
		
		openPos = (OpenPosition) getIntent().getExtras().getParcelable("open_position_data");
		// Runs before the listeners are attached, so the enabled state of the dependent fields is
		// set explicitly below from the loaded check states.
		showOpenPositionData();
		
		//------------------ active -----------------
		chkBoxActive=(CheckBox)findViewById(R.id.change_market_order_stop_limit_active);
		chkBoxActive.setOnCheckedChangeListener(this);
		EditText editText = (EditText)findViewById(R.id.change_market_order_activation_price);
		// The activation price is editable only while the stop-limit is not marked active; an
		// active one is saved with price 0.
		editText.setEnabled(!chkBoxActive.isChecked());

		//------------------ period -----------------
		chkBoxSrok=(CheckBox)findViewById(R.id.change_market_order_is_valid_period);
		chkBoxSrok.setOnCheckedChangeListener(this);
		editText = (EditText)findViewById(R.id.change_market_order_valid_period_date);
		// Expiry date and time are editable only while the period box is checked.
		editText.setEnabled(chkBoxSrok.isChecked());
		editText = (EditText)findViewById(R.id.change_market_order_valid_period_time);
		editText.setEnabled(chkBoxSrok.isChecked());

		//------------------ order type -----------------
		chkBoxTrailing=(CheckBox)findViewById(R.id.change_market_order_stop_limit_trailing);
		chkBoxTrailing.setOnCheckedChangeListener(this);
				
		//------------------ buttons -----------------		
		final Button btnBack = (Button)findViewById(R.id.changeMarketOrderButton1); 
		btnBack.setOnClickListener(this);
		
		final Button btnOk = (Button)findViewById(R.id.change_market_order_ok); 
		btnOk.setOnClickListener(this);
	}
	
	private void showOpenPositionData()
	{
		setTextViewValue(R.id.change_market_order_ordernum, String.valueOf(openPos.getOrderId()));
		setTextViewValue(R.id.change_market_order_instrumentid, openPos.getInstrumentName());
		setTextViewValue(R.id.change_market_order_openprice, openPos.getOpenPriceString());
		setTextViewValue(R.id.change_market_order_stop, openPos.getStopStringNatural());
		setTextViewValue(R.id.change_market_order_limit, openPos.getLimitString());
		setCheckBoxValue(R.id.change_market_order_stop_limit_trailing, openPos.getIsTrailing());
		setCheckBoxValue(R.id.change_market_order_stop_limit_active, openPos.isStopLimitActive());
		setTextViewValue(R.id.change_market_order_activation_price, openPos.getStopLimitActivationPriceString());
		setTextViewValue(R.id.change_market_order_groupid, openPos.getOrderGroupNumString());
		
		setCheckBoxValue(R.id.change_market_order_is_valid_period, openPos.isSetDateStopLimitExpire());
		setTextViewValue(R.id.change_market_order_valid_period_date, openPos.getDateStopLimitExpireString());
		setTextViewValue(R.id.change_market_order_valid_period_time, openPos.getTimeStopLimitExpireString());
	}
	
	/**
	 * The open price is shown but not read back; only stop, limit, group, trailing, activation and
	 * expiry come from the form.
	 */
	private void saveEnteredOpenPositionData()
	{
		openPos.setIsStopLimitActive(chkBoxActive.isChecked());
		
		// Depends on the flag set just above; e.g. an unchecked box with field text "1.3000"
		// stores that price, a checked box stores 0.
		if(openPos.isStopLimitActive())
			openPos.setStopLimitActivationPrice(0);
		else
			openPos.setStopLimitActivationPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_market_order_activation_price), openPos.getStopLimitActivationPrice()));
			
		// The current stop is kept as the second argument to getCorrectDouble for the new stop.
		double old_stop_price=openPos.getStopPrice();
		
		openPos.setStopPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_market_order_stop), old_stop_price));
		
		openPos.setPeak(0);
		
		openPos.setIsTrailing(chkBoxTrailing.isChecked());
		
		openPos.setLimitPrice(Utils.getCorrectDouble(getEditTextValue(R.id.change_market_order_limit), openPos.getLimitPrice()));

		// The group id passes 0 as the second argument to getCorrectInt.
		openPos.setOrderGroupId(Utils.getCorrectInt(getEditTextValue(R.id.change_market_order_groupid),0));
		
		if(chkBoxSrok.isChecked()==true)
		{
			// The expiry is the sum of the parsed date and time; an unchecked box stores 0.
			openPos.setStopLimitExpireDate(Utils.getDoubleDate(getEditTextValue(R.id.change_market_order_valid_period_date))+Utils.getDoubleTime(getEditTextValue(R.id.change_market_order_valid_period_time)));
		}
		else
		{
			openPos.setStopLimitExpireDate(0);
		}
		
		// Called last so it sees every value set above.
		openPos.calckDataOpenPositions(null);
	}
	
	@Override
	public void onClick(View v)
	{		
		int vid = v.getId();
		if(vid == R.id.changeMarketOrderButton1) //кнопка Отмена
		{
			finish();
		}
		else if(vid == R.id.change_market_order_ok) //кнопка Готово
		{
			// The form is saved first so the object passed to cloneOpenPosition carries the edits.
			saveEnteredOpenPositionData();
			MessageController.sendCommUItoM(146, openPos.cloneOpenPosition(), this);
			showChangeMarketOrderWaitMessage();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int vid = buttonView.getId();
		// Dispatch by the id of the box whose state changed; each branch keeps the dependent
		// fields in step with it.
		if(vid == R.id.change_market_order_stop_limit_active)
		{
			findViewById(R.id.change_market_order_activation_price).setEnabled(!isChecked);
		}
		else if(vid == R.id.change_market_order_is_valid_period)
		{
			findViewById(R.id.change_market_order_valid_period_date).setEnabled(isChecked);
			findViewById(R.id.change_market_order_valid_period_time).setEnabled(isChecked);
		}
		else if(vid == R.id.change_market_order_stop_limit_trailing && isChecked)
		{
			EditText stopText = (EditText)findViewById(R.id.change_market_order_stop);
			stopText.setText("20");
		}
	}

	final Handler mHandler = new Handler()
    {        
        @Override
        public void handleMessage(Message msg)
        {
			switch (msg.what)
            {	
            	case 146:
            	{
            		// The reply is a RequestActivity whose data_response is cast to OrderResponse.
            		OrderResponse data_response = (OrderResponse) ((RequestActivity)msg.obj).data_response;
            		
            		showPositionChangeResultDialog(data_response);
            		
            		//после получения ответа от сервера закрываем диалог ожидания с небольшой задержкой
            		sendMessageDelayed(obtainMessage(120), 100);

            		break;
            	}
            	case 120:
				{
					// Also covers a 120 arriving after the dismiss listener has cleared the field.
					if(changemarketorder_dialog != null) //если диалог ожидания ещё открыт - закрываем его
					{
						dismissDialog(changemarketorder_dialog);
						changemarketorder_dialog = null;
					}
					break;
				}    
            	case 150:
            	{
            		// A 150 message carries the current OpenPositions list; a null lookup by order
            		// id means the position is gone, and the screen closes even while a result
            		// dialog is up.
            		OpenPositions opPositions = (OpenPositions)msg.obj; 
            		
            		if(opPositions.getOpenPositionBuyNum(openPos.getOrderId()) == null) //позиции больше нет в списке - просто закрываем окно
					{
            			finish();
					}
            		break;
            	}  
            }
        }
    };
	
    
    /**
     * Clears the field on any dismissal so a later 120 does not dismiss the dialog twice.
     */
    DialogInterface.OnDismissListener waitChangeMarketOrderDialogDismissListner = new DialogInterface.OnDismissListener() 
    {  
		public void onDismiss(DialogInterface dialog)
		{
			changemarketorder_dialog = null;
		}
    };
	
    @Override
	protected void onResume()
	{
		super.onResume();
		
		// Registers with Manager on every resume.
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
		// Exposes mHandler so 146 and 150 messages for this screen reach handleMessage.
		return mHandler;
	}
	
	
	
	
	private void showChangeMarketOrderWaitMessage()
	{
		Resources resources = getResources();
		changemarketorder_dialog = show_Dialog(resources.getString(R.string.m_wait), resources.getString(R.string.wait_server), getResources().getString(R.string.close)); 
		// With a null dialog no listener is attached and the field stays null.
		if (changemarketorder_dialog!=null) changemarketorder_dialog.setOnDismissListener(waitChangeMarketOrderDialogDismissListner);
	}

	/**
	 * Static form for other screens: success title only for status 2, and dismissing does nothing,
	 * so the caller stays open.
	 */
	public static void showPositionChangeResultDialog(OrderResponse orderAnswer, BaseActivity activity)
	{	
		Resources resources = activity.getResources();
		
		int questStatus=orderAnswer.status;
		
		String resultText = getOrderChangeDescription(questStatus);
		
		AlertDialog resultDialog = activity.show_Dialog(resources.getString(questStatus==2 ? R.string.success : R.string.error), resultText, resources.getString(R.string.ok), null);
		
	    if (resultDialog!=null)
		{
			resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{  
			    public void onDismiss(DialogInterface dialog) 
			    {  
			    	//сам закрыыыйся
			    }  
			});  
		}	
	}
	
	/**
	 * On status 2 closes the screen when the result dialog is dismissed, or at once if none was
	 * created; status 1, a partial change, shows an error title and keeps the form open.
	 */
	private void showPositionChangeResultDialog(OrderResponse orderAnswer)
	{	
		Resources resources = getResources();
		
		int questStatus=orderAnswer.status;
		
		String resultText = getOrderChangeDescription(questStatus);
		
		AlertDialog resultDialog = show_Dialog(resources.getString(questStatus==2 ? R.string.success : R.string.error), resultText, resources.getString(R.string.ok), null);
		
		if (questStatus==2) //если положительный реально то закрываем свой процесс
		{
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
	 * Any negative status gives the market-closed text, 0 near market, 1 partial change, 2
	 * success, and any higher value, e.g. 3, the unknown-answer text.
	 */
	public final static String getOrderChangeDescription(int status)
	{
		String result_str;
		Resources resources = MobileForexApp.context.getResources();
		
		if (status < 0) result_str=resources.getString(R.string.m_order_answer_market_close);
		else if (status == 0) result_str=resources.getString(R.string.m_change_market_sl_order_answer_nearmarket);
		else if (status == 1) result_str=resources.getString(R.string.m_change_market_sl_order_answer_partialchanged);
		else if (status == 2) result_str=resources.getString(R.string.m_change_market_sl_order_answer_success);
		else result_str=resources.getString(R.string.m_order_answer_unknown);

		
		return result_str;
	}
}
