/*
 * Shows an account summary for a chosen date period and lets the user deposit to or withdraw from
 * the account through dialogs. Each request goes out through MessageController.sendCommUItoM with
 * a numeric code and this activity. Each reply comes back to mHandler as a Message whose obj is a
 * RequestActivity carrying both the request data and the response data. onCreate posts code 155,
 * which starts a loop that re-requests the account state every 5 seconds while requestAccountState
 * is true. The chosen period is kept in this activity's own Intent extras: onActivityResult
 * rewrites them and the next poll reads them. Wait dialogs are tracked in two fields that their
 * dismiss listeners set back to null.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import mobile.forex.android.data.AccState;
import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.EnrolmentData;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.PaymentMethods;
import mobile.forex.android.data.UserInfo;
import mobile.forex.android.data.WithdrawComisson;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

/**
 * Окно с информацией по аккаунте 
 *
 */
public class AccountState extends BaseActivity {
	/** Начальная дата периода, за который показываем информацию по аккаунту */
    private String startDate;
    /** Конечная дата периода, за который показываем информацию по аккаунту */
    private String endDate;
    /** Строка с латетом конечной даты периода (друг может быть "tekuschij") */
    private String endDateStr;
    /** флаг того, что выбран в качестве конечной даты текущий день */
    private boolean currentDateRange = false;
    /** Результат запроса комиссии */
    private WithdrawComisson comission = null;
    
    /** флаг, указывающий, что нужно обновлять данные о состоянии аккаунта */
    private boolean requestAccountState = true;
    
    /** Код активности для выбора (DatesPicker) начальной и конечной даты периода */
    static final int FOR_RESULT_ACCOUNT_STATE_PARAM = 10002;
    
    /**
     * Wires up the four controls, starts the polling loop and shows a wait dialog. The wait dialog
     * appears before the first reply can arrive because the 155 message is handled asynchronously;
     * the 128 reply handler dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_state);
        // Must be true before the 155 message is handled, otherwise the handler neither sends a
        // request nor reschedules itself and the screen never fills. onDestroy sets it to false.
        requestAccountState = true;
 
       Button button_dates_picker = (Button)findViewById(R.id.accountStateButton1);
       button_dates_picker.setOnClickListener(new Button.OnClickListener(){
  			@Override
    		public void onClick(View v) {
  				showExtendedMenu();
  			}
       });
        
        ImageView imageView_dates_picker = (ImageView)findViewById(R.id.accountStateButton2);
        imageView_dates_picker.setOnClickListener(new Button.OnClickListener() {
 			
 		    @Override
 			public void onClick(View v) {
 		        // Hands the current period and the current-date flag to DatesPicker. The extra
 		        // keys are resource ids turned into strings, and the same keys are read back in
 		        // onActivityResult and requestAccountState, so all three places must agree.
 		        Intent intent = new Intent(getApplicationContext(), DatesPicker.class);
				intent.putExtra("windowId", 128);
				intent.putExtra(R.id.datesPickerStartDate+"", startDate);
				intent.putExtra(R.id.datesPickerEndDate+"", endDate);
				
				intent.putExtra(R.id.datesPickerCurrentDate+"", currentDateRange);
				startActivityForResult(intent, FOR_RESULT_ACCOUNT_STATE_PARAM);
			}});
        
        Button button_add_deposit = (Button)findViewById(R.id.account_state_button_enteredAmount);
        
        button_add_deposit.setOnClickListener(new Button.OnClickListener() {
 			
 		    @Override
 			public void onClick(View v) {
 		    	showAddAmountDialog();
			}});
        
        Button button_withdraw_deposit = (Button)findViewById(R.id.account_state_button_writeOffAmount);
        button_withdraw_deposit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The real-account withdraw dialog reads comission directly. On the first click it
				// is null, so this branch fetches it and shows a wait dialog, and the 173 reply
				// opens the dialog. Later clicks reuse the cached value and open the dialog at
				// once.
				if(isRealAccount() && comission==null) {
					showUpdateDepositWaitMessage();
					requestWithdraftComission();
				} else {
					showWriteOffAmountDialog();
				}
			}
        });
        
        // Starts the polling loop. Handler case 155 sends the state request and posts another 155
        // after 5000 ms, for as long as requestAccountState stays true.
        mHandler.sendMessage(mHandler.obtainMessage(155));
        
        showAccountStateWaitMessage();
	} // end of OnCreate
    
    /**
     * Обновление текста с информацией о начальной и конечной датах запрашиваемого периода 
     */
    private void updateDateVariants(){
    	// Builds the period label by replacing the first occurrence of the literal tokens
    	// startDate and endDate in the resource text. The update is skipped while the view or
    	// either value is null, as happens before the first requestAccountState call.
    	TextView tv = (TextView)findViewById(R.id.accountStateText0);
        if(tv!=null && startDate!=null && endDateStr!=null){
		 	String strDate = getResources().getString(R.string.l_account_state_dates);
		 	strDate = strDate.replaceFirst("startDate", startDate);
		 	strDate = strDate.replaceFirst("endDate", endDateStr);
		 	tv.setText(strDate);
		 	tv.setTextSize(16f);
        }
    }
    
    /**
     * Диалог "Пополнить счет"
     */
    private void showAddAmountDialog() {
    	// For real accounts, payment details are requested if PaymentMethods.isDataRecived is
    	// still false. The dialog still opens immediately and does not wait for that reply.
    	if(isRealAccount() && !PaymentMethods.isDataRecived){ //Если остутсвуют реквизиты
    		requestRekvizitForAddMoney();
    	}
		final Dialog dialog = new Dialog(AccountState.this);
		dialog.setContentView(R.layout.add_deposit_dlg);
		
		Button buttonCnf = (Button)dialog.findViewById(R.id.add_deposit_dlg_button_cnf);
		buttonCnf.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Competition accounts send no request and only get an information message.
				if(isCompetitionAccount()){
					dialog.dismiss();
					
					show_Dialog(
							getString(R.string.info), 
							getString(R.string.m_add_deposit_response_contest_ok), 
							getString(R.string.ok));
				} else {
					//Защита от неправильных форматов цифр, лишине символы убираются
					EditText edittext = (EditText)dialog.findViewById(R.id.add_deposit_dlg_edittext);
					String correctString = edittext.getText().toString();
					// Text that cannot be parsed becomes 0. The value is then passed through
					// Utils.roundUp to two decimals before the 143 request is sent.
					double correctSumm = Utils.getCorrectDouble(correctString, 0.);
					
					addDepositt(Utils.roundUp(correctSumm, 2));
					dialog.dismiss();
					
					// This wait dialog stays up until handler case 143 receives the deposit reply.
					showUpdateDepositWaitMessage();
				}
			}});
		
		Button buttonCcl = (Button)dialog.findViewById(R.id.add_deposit_dlg_button_ccl);
		buttonCcl.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		
		dialog.show();
	}

	/**
     * Диалог "Вывод средств"
     */
    private void showWriteOffAmountDialog() {
		final Dialog dialog = new Dialog(AccountState.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.withdraw_deposit_dlg);
		
		// Only the real-account branch reads comission. The withdraw button and the 173 reply open
		// this dialog only after comission has been set, so this branch relies on that ordering.
		if(isRealAccount()){
			// A commission counts as present when the minimum sum or the percent exceeds 0.000001
			// in absolute value. When both are effectively zero, the extra row and the live
			// recalculation are not set up.
			if(Math.abs(comission.min_summ)>0.000001 || Math.abs(comission.percent)>0.000001){
				dialog.findViewById(R.id.withdraw_deposit_dlg_withdraw_row).setVisibility(View.VISIBLE);
				
				TextView textView = (TextView)dialog.findViewById(R.id.withdraw_deposit_dlg_header);
				String text = String.format(getString(R.string.l_withdraw_deposit_dlg_header_real_comisson_present),
						comission.getPercent(),
						comission.getMinSumm());
				textView.setText(Html.fromHtml(text));
				final EditText edit_summ_with_comission = (EditText)dialog.findViewById(R.id.withdraw_deposit_dlg_edittext_withdraw);
				EditText edit_summ = (EditText)dialog.findViewById(R.id.withdraw_deposit_dlg_edittext);
				edit_summ.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
					@Override
					public void afterTextChanged(Editable editable) {
						// The default of -1 lets unparseable or empty text clear the second field,
						// instead of showing the commission figure for an amount of 0.
						double summs = Utils.getCorrectDouble(editable.toString(), -1.);
						if(summs>=0.){ //Если корректное значение
							edit_summ_with_comission.setText(comission.getSummWithComission(summs));
						} else { //Иначе
							edit_summ_with_comission.setText("");
						}
					}
				});
			}
		} else {
			// Non-real accounts get the demo header and footer text and no commission row.
			TextView textView = (TextView)dialog.findViewById(R.id.withdraw_deposit_dlg_header);
			textView.setText(getString(R.string.l_withdraw_deposit_dlg_header_demo));
			textView = (TextView)dialog.findViewById(R.id.withdraw_deposit_dlg_footer);
			textView.setText(getString(R.string.l_withdraw_deposit_dlg_footer_demo));
		}
		
		Button buttonCnf = (Button)dialog.findViewById(R.id.withdraw_deposit_dlg_button_cnf);
				buttonCnf.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCompetitionAccount()){
					dialog.dismiss();
					
					show_Dialog(
							getString(R.string.info), 
							getString(R.string.m_withdraw_deposit_dlg_response_contest_ok), 
							getString(R.string.ok));
				} else {
					EditText edit_summ = (EditText)dialog.findViewById(R.id.withdraw_deposit_dlg_edittext);
					String input_summ = edit_summ.getText().toString(); //То, что ввёл пользователь
					// This applies the same 0.000001 test as the dialog setup. When a commission
					// applies, the amount sent is comission.getSummWithComission of the typed
					// amount. That result is a string, which is parsed again and rounded on the
					// next step, so the request carries the amount including commission rather
					// than the typed figure.
					if(isRealAccount() && 
						(Math.abs(comission.min_summ)>0.000001 || Math.abs(comission.percent)>0.000001 ) ){
						double correctSumm = Utils.getCorrectDouble(input_summ.toString(), 0.);

						input_summ = comission.getSummWithComission(correctSumm);
					}
					
					// Goes through withdrawDeposit, which validates first on real accounts and
					// submits directly on the others.
					withdrawDeposit(Utils.roundUp(Utils.getCorrectDouble(input_summ, 0.), 2));
					dialog.dismiss();
					
					showUpdateDepositWaitMessage();
				}
			}});
		
		Button buttonCcl = (Button)dialog.findViewById(R.id.withdraw_deposit_dlg_button_ccl);
		buttonCcl.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		
		dialog.show();
	}

	@Override
    protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once cleared, the next 155 tick neither sends a request nor posts another tick, which
		// ends the polling loop.
		requestAccountState = false;
	}
	
    @Override
	protected void onPause() {
		// Closes the account-state wait dialog when the screen leaves the foreground, so it is not
		// left open.
		dismissDialog(accountstate_dialog);
		super.onPause();
	}
    
    /**
     * Handles the reply to the 153 validation request. Status 100 submits the withdrawal through
     * requestWithDraft and leaves the update wait dialog open until the 144 reply arrives. Any
     * other status closes the wait dialog and shows an error text chosen by the status code;
     * unknown codes get the generic unknown-answer text.
     */
    private void onValidateDraft(int respAnswer, double summ) {
    	if(respAnswer==100){ //Отправляем заявку
    		requestWithDraft(summ);
    	} else {
    		dismissDialog(updatedeposit_dialog);
    		
    		Resources res = getResources();
    		String description;
    		switch (respAnswer) {
    		case 0:  description = res.getString(R.string.m_validatedraft_dlg_response_error0); break;
    		case 1:  description = res.getString(R.string.m_validatedraft_dlg_response_error1); break;
    		case 2: 
    			description = res.getString(R.string.m_validatedraft_dlg_response_error2);
    			// For status 2 on a non-English account, a custom dialog is shown whose negative
    			// button opens a web page in the browser. The method then returns early and skips
    			// the generic error dialog. English accounts fall through to the generic dialog
    			// with the same text.
    			if(!LoginData.getInstance().isEnglishAccount()){
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
        			builder
        				.setMessage(description)
        				.setTitle(res.getString(R.string.error))
        				.setCancelable(true)
        				.setPositiveButton(res.getString(R.string.ok), null)
        				.setNegativeButton(res.getString(R.string.goToSite), new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						dialog.dismiss();
        						Uri url = Uri.parse("https://www.forexbroker.example/szone/invoice.php");
        					    startActivity(new Intent(Intent.ACTION_VIEW, url));
        					}
        			});
        			AlertDialog alert = builder.create();
        			// The bordered background is applied only when the dialog already has a
        			// window.
        			if(alert.getWindow()!=null)
        				alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bordered_bg);
        			alert.show();
        			return;
    			}
    			break;
    		// Statuses 3 and 4 share one message.
    		case 3:
    		case 4: description = res.getString(R.string.m_validatedraft_dlg_response_error3_4); break;
    		case 5: description = res.getString(R.string.m_validatedraft_dlg_response_error5); break;
    		case 6: description = res.getString(R.string.m_validatedraft_dlg_response_error6); break;
			default: description = res.getString(R.string.m_order_answer_unknown); break;
    		}
    		
    		show_Dialog(res.getString(R.string.error), description, res.getString(R.string.ok));
    	}
    }
    
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. Polling ticks and every server reply for this screen are therefore processed on
     * that thread, where views can be touched.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 155:
                	// When the flag is false nothing new is posted, so the loop stops at this
                	// tick.
                	if (requestAccountState) {
	                    requestAccountState();
	                    // Еще раз посылаем себе отчет
	                    sendMessageDelayed(obtainMessage(155), 5000L);
                	}
                break;
                case 128:
                	// Reply to the state request. It closes the wait dialog and fills every
                	// summary field from AccState, formatting amounts with two decimals.
                	dismissDialog(accountstate_dialog);

                	RequestActivity request_activity = ((RequestActivity)msg.obj);
                	AccState acca_state = (AccState)request_activity.data_response;

                	TextView textAmount = (TextView)findViewById(R.id.account_acc_num);
                	textAmount.setText(acca_state.getAccountId());
                	textAmount.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_begin_balance);
                	textAmount.setText(String.format("%.2f", acca_state.getClientBalance()));
                	textAmount.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_deposited);
                	textAmount.setText(String.format("%.2f", acca_state.getEnteredAmount()));
                	textAmount.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_witdraw);
                	textAmount.setText(String.format("%.2f", acca_state.getWriteOffAmount()));
                	textAmount.setTextSize(16f);
                	
                	//Если сумма репов не ноль
                	if(acca_state.getP5050ExitWriteOffAmount()>0.){
	                	// The repayment row is shown only when the amount is positive; zero or
	                	// negative hides the whole row.
	                	textAmount = (TextView)findViewById(R.id.account_repayment);
	                	textAmount.setText(String.format("%.2f", acca_state.getP5050ExitWriteOffAmount()));
	                	textAmount.setTextSize(16f);
                		findViewById(R.id.account_repayment_row).setVisibility(View.VISIBLE);
                	} else {
                		findViewById(R.id.account_repayment_row).setVisibility(View.GONE);
                	}
                	
                	//Если комиссия не ноль
                	if(acca_state.getCommisionsAmount()>0.){
	                	// The commission row follows the same rule: visible only for a positive
	                	// amount.
	                	textAmount = (TextView)findViewById(R.id.account_comission);
	                	textAmount.setText(String.format("%.2f", acca_state.getCommisionsAmount()));
	                	textAmount.setTextSize(16f);
                		findViewById(R.id.account_comission_row).setVisibility(View.VISIBLE);
                	} else {
                		findViewById(R.id.account_comission_row).setVisibility(View.GONE);
                	}
                	
                	textAmount = (TextView)findViewById(R.id.account_overnight);
                	textAmount.setText(String.format("%.2f", acca_state.getWriteOffOvernightAmount()));
                	textAmount.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_profit_closed);
                	textAmount.setText(String.format("%.2f", acca_state.getTakeOrLossAmount()));
                	textAmount.setTextSize(16f);
                	// Negative closed profit is shown in red, and zero or positive in green. The
                	// percent field below uses the same rule.
                	if(acca_state.getTakeOrLossAmount()<0.){
                		textAmount.setTextColor(Color.RED);
                	} else {
                		textAmount.setTextColor(Color.GREEN);
                	}
                	
                	textAmount = (TextView)findViewById(R.id.account_profit_closed_percent);
                	// Closed profit as a percentage of the starting balance, with 0 used when the
                	// balance is 0 to avoid dividing by zero. For example, a loss of -50 on a
                	// balance of 1000 gives -5.0%, shown in red.
                	double percent = acca_state.getClientBalance()!=0?acca_state.getTakeOrLossAmount()/acca_state.getClientBalance()*100.:0.; 
                	textAmount.setText(String.format("%.1f%%", percent));
                	textAmount.setTextSize(16f);
                	if(acca_state.getTakeOrLossAmount()<0.){
                		textAmount.setTextColor(Color.RED);
                	} else {
                		textAmount.setTextColor(Color.GREEN);
                	}

                	TextView textBalance = (TextView)findViewById(R.id.account_balance);
                	textBalance.setText(String.format("%.2f", acca_state.getClosePositionBalance()));
                	textBalance.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_profit_open);
                	textAmount.setText(String.format("%.2f", acca_state.getFloatCurrentTakeOrLoss()));
                	textAmount.setTextSize(16f);
                	// Open (floating) profit uses the same red/green rule as closed profit.
                	if(acca_state.getFloatCurrentTakeOrLoss()<0.){
                		textAmount.setTextColor(Color.RED);
                	} else {
                		textAmount.setTextColor(Color.GREEN);
                	}
                	
                	TextView textEquity = (TextView)findViewById(R.id.account_equity);
                	textEquity.setText(String.format("%.2f", acca_state.getCurrentBalance()));
                	textEquity.setTextSize(16f);
                	
                	//Если показатели по 50/50 не нулевые
                	if(acca_state.getP5050ClubAmount()>0.){
                		// Both the dealer-bonus row and the self-funds row are driven only by the
                		// club amount. When it is positive, both rows are shown, even if the
                		// client amount is zero.
                		TextView textDealerBonusFunds = (TextView)findViewById(R.id.account_dealer_bonus);
                		textDealerBonusFunds.setText(String.format("%.2f", acca_state.getP5050ClubAmount()));
                		textDealerBonusFunds.setTextSize(16f);

                		TextView textSelfFunds = (TextView)findViewById(R.id.account_self_funds);
                		textSelfFunds.setText(String.format("%.2f", acca_state.getP5050ClientAmount()));
                		textSelfFunds.setTextSize(16f);
                		
                		findViewById(R.id.account_dealer_bonus_funds_row).setVisibility(View.VISIBLE);
                		findViewById(R.id.account_self_funds_row).setVisibility(View.VISIBLE);
                	} else {
                		findViewById(R.id.account_dealer_bonus_funds_row).setVisibility(View.GONE);
                		findViewById(R.id.account_self_funds_row).setVisibility(View.GONE);
                	}
                	
                	//Если размер долга не нулевый
                	if(acca_state.getP5050EnterAmount()>0.){
                		// The debt row appears only while the enter amount is positive.
                		TextView textDebtToDealer = (TextView)findViewById(R.id.account_debt_to_dealer);
                		textDebtToDealer.setText(String.format("%.2f", acca_state.getP5050EnterAmount()));
                		textDebtToDealer.setTextSize(16f);
                		
                    	findViewById(R.id.account_debt_to_dealer_row).setVisibility(View.VISIBLE);
                	} else {
                		findViewById(R.id.account_debt_to_dealer_row).setVisibility(View.GONE);
                	}
                	
                	TextView textUsedMargin = (TextView)findViewById(R.id.account_used_margin);
                	textUsedMargin.setText(String.format("%.2f", acca_state.getHoldAmount()));
                	textUsedMargin.setTextSize(16f);
                	
                	textAmount = (TextView)findViewById(R.id.account_free_margin);
                	textAmount.setText(String.format("%.2f", acca_state.getAmountForOpenPositions()));
                	textAmount.setTextSize(16f);

                	break;
                case 143:
                	// Reply to the 143 deposit request. It closes the update wait dialog opened by
                	// the deposit dialog.
                	dismissDialog(updatedeposit_dialog);
                	
                	RequestActivity request_activity_add = (RequestActivity)msg.obj;
                    OrderResponse response_add = (OrderResponse)request_activity_add.data_response; 
                    EnrolmentData enrolment_add = (EnrolmentData)request_activity_add.getData_request();
                    
                    // The amount comes from the original request data, not from the response. The
                    // state is requested again right away so the figures reflect the change
                    // without waiting for the next 5-second tick.
                    onAddDeposit(response_add.status, enrolment_add.amount);
                    requestAccountState(); //Повторно запрашиваем состояние
                	break;
                case 144:
                	// Reply to the 144 withdrawal submission. Like case 143, it reports the status
                	// and then re-requests the account state immediately.
                	dismissDialog(updatedeposit_dialog);
                	
                	RequestActivity request_activity_del = (RequestActivity)msg.obj;
                    OrderResponse response_del = (OrderResponse)request_activity_del.data_response;
                    EnrolmentData enrolment_del = (EnrolmentData)request_activity_del.getData_request();
                    
                    onWithdrawDeposit(response_del.status, enrolment_del.amount);
                    requestAccountState(); //Повторно запрашиваем состояние
                	
                	break;
                case 173:
                	// Reply to the commission request made from the withdraw button.
                	dismissDialog(updatedeposit_dialog);
                	
                	RequestActivity request_activity_get_item = (RequestActivity)msg.obj;
                	WithdrawComisson get_item_userinfo = (WithdrawComisson)request_activity_get_item.data_response;
                	// comission is cached only on a successful reply. After a failure it stays
                	// null, so the next withdraw click requests it again.
                	if(get_item_userinfo!=null && get_item_userinfo.is_comission_recived){ //Если удалось запросить текущуб комиссию
                		comission = get_item_userinfo;
                		
                		//Вывод средств с реального счета
                		showWriteOffAmountDialog();
                	} else { //Если пришел ответ с ошибкой
                		Resources res = getResources();
                		show_Dialog(res.getString(R.string.error),
                				res.getString(R.string.l_withdraw_error_recive_comission),
                				res.getString(R.string.ok));
                	}
                	break;
                case 153:
                	// Reply to the 153 validation request. The wait dialog is not closed here
                	// because onValidateDraft either keeps it open for the submission or closes it
                	// on error.
                	RequestActivity request_activity_validate_draft = (RequestActivity)msg.obj;
                    OrderResponse response_validate_draft = (OrderResponse)request_activity_validate_draft.data_response; 
                    BaseData baseData = request_activity_validate_draft.getData_request();
                    // Replies whose request data is not EnrolmentData are ignored, since the
                    // amount is needed to submit the withdrawal.
                    if(baseData!=null && baseData instanceof EnrolmentData){
                    	EnrolmentData enrolment_validate = (EnrolmentData)baseData;
                    	
                    	onValidateDraft(response_validate_draft.status, enrolment_validate.amount);
                    }
                	break;
            }
        }
    }; 
    
    /**
     * Holds the account-state wait dialog; its dismiss listener below sets the field back to null.
     */
    private AlertDialog accountstate_dialog;
    DialogInterface.OnDismissListener waitAccountStateDialogDismissListner = new DialogInterface.OnDismissListener() {
		@Override 
		public void onDismiss(DialogInterface dialog) {
			accountstate_dialog = null;
		}
	};
    
	/** Диалог добавления или отзыва средств */
    private AlertDialog updatedeposit_dialog;
    /**
     * Lets the deposit and withdraw flows know whether their wait dialog is still open: the field
     * is null once the dialog has been dismissed.
     */
    DialogInterface.OnDismissListener waitUpdateDepositDialogDismissListner = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			updatedeposit_dialog = null;
		}
	};
    

    @Override
   	public boolean isShowManinMenu() {
    	return true;
   	}


   	 @Override
   	public Handler getHandler() {
        return mHandler;
    }
    
    
   	/**
   	 * Запрашиваем состояние аккаунта.
   	 * При этом обновляется и надпись с информацией о periode
   	 */
   	private void requestAccountState() {
   		Resources res = getResources();
	 	// The period is recomputed from the Intent extras on every poll. With no stored start date
	 	// it becomes today to today, labelled as the current period. Otherwise the start comes
	 	// from the extras, and the end is either today, when the current-date flag is set, or the
	 	// stored end date. A current end date therefore moves forward with the clock between
	 	// polls.
	 	if(getIntent().getExtras()==null || getIntent().getExtras().getString(R.id.datesPickerStartDate+"")==null){
	 		endDate = Utils.format(Calendar.getInstance().getTime());
	        endDateStr = res.getString(R.string.l_dates_picker_current);
	        currentDateRange = true;
	        startDate = Utils.format(Calendar.getInstance().getTime());
	 	}else{
	 		startDate = getIntent().getExtras().getString(R.id.datesPickerStartDate+"");
	 		if(getIntent().getExtras().getBoolean(R.id.datesPickerCurrentDate+"")){
	 			endDate = Utils.format(Calendar.getInstance().getTime());
		        endDateStr = res.getString(R.string.l_dates_picker_current);
		        currentDateRange = true;
	 		} else {
	 			endDate = getIntent().getExtras().getString(R.id.datesPickerEndDate+"");
	 			endDateStr = endDate;
	 			currentDateRange = false;
	 		}
	 	}
	 	
	 	// The request is sent under code 128, and handler case 128 processes the AccState that
	 	// comes back.
	 	IntervalData intervalData = new IntervalData();
	 	intervalData.setStartDate(startDate);
	 	intervalData.setEndDate(endDate);
		MessageController.sendCommUItoM(
				128, 
				intervalData,
				AccountState.this);
		
	 	// Runs after every request, so the label always matches the period that was just sent.
	 	updateDateVariants();
	 	
   	}
   	
   	private void requestUserInfo() {
   		// Requests user info with an empty payload. onWithdrawDeposit later reads UserInfo to
   		// decide whether to show the bank details.
   		MessageController.sendCommUItoM(
   				152, 
   				"",
   				AccountState.this);
   	}
   	
    /**
     * Отправка заявки на вывод средств (аорматированное значение)
     * @param summ -сумма средств, переводимых из аккаунта
     */
    private void requestWithDraft(double summ) {
    	// Submits the withdrawal under code 144; its reply is reported by onWithdrawDeposit
    	// through handler case 144.
    	EnrolmentData data = new EnrolmentData();
    	data.amount = summ;
    	
    	MessageController.sendCommUItoM(144, data, AccountState.this);
    }
    
    /**
     * Отпаравка проверочной информации вывода средств (аорматированное значение)
     * @param summ -сумма средств, переводимых из аккаунта
     */
    private void requestValidateDraft(double summ) {
    	// Sends the amount for validation under code 153; the reply reaches onValidateDraft, which
    	// submits only on status 100.
    	EnrolmentData data = new EnrolmentData();
    	data.amount = summ;
    	
    	MessageController.sendCommUItoM(153, data, AccountState.this);
    }
    
    /**
     * Запрос коммисии
     */
    private void requestWithdraftComission() {
    	// Requests the withdrawal commission with an empty payload; handler case 173 caches the
    	// result and opens the withdraw dialog.
    	MessageController.sendCommUItoM(
    			173, 
				"",
				AccountState.this);
    }
    
    private void requestRekvizitForAddMoney() {
    	// Requests payment details for deposits with an empty payload; it is sent only while
    	// PaymentMethods.isDataRecived is false.
    	MessageController.sendCommUItoM(
    			154, 
				"",
				AccountState.this);
    }
    
    /**
     * Реальный счёт?
     */
    private boolean isRealAccount() {
		// Treats any account type of 10 or higher as real. The competition types 1 and 3 are below
		// 10, so the two checks never both hold.
		return LoginData.getInstance().typeAccount >= 10; 
    }
    
    /**
     * Отозвать с аккаунта средства в размере summ
     */
    private void withdrawDeposit(double summ) {
    	//На реальном счёте проверку с начало
    	if(isRealAccount()){ //Если реальный аккаунт
        	// For real accounts this requests user info and then validation. The actual submission
        	// happens only after the validation reply arrives with status 100.
        	requestUserInfo();
        	requestValidateDraft(summ);
    	} else { //Если не реальный аккаунт
        	// Other account types submit the withdrawal directly, without validation.
        	requestWithDraft(summ);
    	}
    }
    
    /**
     * Добавить на аккаунт средства в размере summ
     */
    private void addDepositt(double summ) {
    	EnrolmentData data = new EnrolmentData();
    	data.amount = summ;
    	
    	MessageController.sendCommUItoM(
    			143,
				data,
				AccountState.this);
    }
    
    /**
     * Нарисовать диалог "ожидайте" для работы с аккаунт стейт.
     */
    private void showAccountStateWaitMessage(){
    	Resources resources = getResources();
        // show_Dialog may return null, so the dismiss listener is attached only when a dialog came
        // back.
        accountstate_dialog = show_Dialog(
        		resources.getString(R.string.m_wait),
        		resources.getString(R.string.wait_server),
        		getResources().getString(R.string.close));
        if(accountstate_dialog!=null){
	        accountstate_dialog.setOnDismissListener(waitAccountStateDialogDismissListner);
        }
    }
        
    /**
     * Нарисовать диалог "ожидайте" для работы с зачислением средств
     */
    private void showUpdateDepositWaitMessage(){
    	Resources resources = getResources();
		// Stored so the deposit, withdraw and commission reply handlers can close it when their
		// reply arrives.
		updatedeposit_dialog = show_Dialog(
				resources.getString(R.string.m_wait),
				resources.getString(R.string.wait_server),
				getResources().getString(R.string.close));
		if(updatedeposit_dialog!=null){
			updatedeposit_dialog.setOnDismissListener(waitUpdateDepositDialogDismissListner);
		}
    }
    
    private boolean isCompetitionAccount() {
    	// Account types 1 and 3 are treated as competition accounts.
    	return LoginData.getInstance().typeAccount == 1 ||
    		LoginData.getInstance().typeAccount == 3;
   	}
    
    private void onAddDeposit(int respAnswer, double summ) {
    	Resources res = getResources();
    	// Status 0 means success and returns early; every other status falls through to the error
    	// mapping below.
    	if(respAnswer==0){
    		if(isRealAccount()) {
        		// On success, real accounts are sent on to SelectMethodEnrolment instead of being
        		// shown a message.
        		Intent intent = new Intent(AccountState.this, SelectMethodEnrolment.class);
    			startActivity(intent);
    		} else if(isCompetitionAccount()){
    			show_Dialog(
    					res.getString(R.string.info), 
    					res.getString(R.string.m_add_deposit_response_contest_ok), 
    					res.getString(R.string.ok));
        	} else {
        		// Demo success text includes the amount, formatted with two decimals.
        		show_Dialog(
        				res.getString(R.string.info), 
        				String.format(res.getString(R.string.m_add_deposit_response_demo_ok), Utils.getStringFromDouble(summ, 2) ), 
        				res.getString(R.string.ok));
        	}
    		return;
    	}
    	
    	String description;
    	switch (respAnswer) {
    	// Known failure codes map to specific texts; any other nonzero status gets the generic
    	// unknown-answer text.
    	case -3: description = res.getString(R.string.m_add_deposit_dlg_cnf_response_error_not_allow); break;
    	case -4: description = res.getString(R.string.m_add_deposit_dlg_cnf_response_error_not_allow_competition); break;
    	case -10: description = res.getString(R.string.m_add_deposit_dlg_cnf_response_error_no_connection); break;
		default: description = res.getString(R.string.m_order_answer_unknown); break;
    	}
    	
    	show_Dialog(res.getString(R.string.error), description, res.getString(R.string.ok));
    }
    
    private void onWithdrawDeposit(int respAnswer, double summ) {
    	Resources res = getResources();
    	if(respAnswer==0){
    		if(isRealAccount()){
    			// The English check here comes from a resource string equal to "1", not from
    			// LoginData as in onValidateDraft.
    			boolean isEnglish = getResources().getString(R.string.isEnglish).compareTo("1")==0;
    			
    			UserInfo usr = UserInfo.getInstance();
    			// The bank details page appears only when UserInfo has been received and the
    			// interface is not English. Otherwise the plain success message with the amount is
    			// shown.
    			if (usr.isDataRecived && !isEnglish) {
    				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
    				intent.putExtra(R.id.web_caption+"", R.string.info);
    				intent.putExtra(R.id.web_description+"", 
        					String.format(
        							getResources().getString(R.string.m_withdraw_deposit_info_ok), 
        							usr.bankName, //Название банка получателя
        							usr.bikBank, //БИК банка получателя
        							usr.rasschAccountBank, //Расчётный счёт
        							usr.korrAccontBank, //Корреспондентский счёт
        							usr.innBank, //ИНН
        							usr.userData //Данные о клиенте
        							));
        			startActivity(intent);
    			} else { //Если такой инфо не была получена.
    				show_Dialog(
            				res.getString(R.string.info), 
            				String.format(res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_ok), Utils.getStringFromDouble(summ, 2) ), 
            				res.getString(R.string.ok));
    			}
        	} else if(isCompetitionAccount()){
        		show_Dialog(
            				res.getString(R.string.info), 
            				res.getString(R.string.m_withdraw_deposit_dlg_response_contest_ok), 
            				res.getString(R.string.ok));
        	} else {
        		show_Dialog(
        				res.getString(R.string.info), 
        				String.format(res.getString(R.string.m_withdraw_deposit_dlg_response_demo_ok), Utils.getStringFromDouble(summ, 2) ), 
        				res.getString(R.string.ok));
        	}
    		return;
    	}
    	
    	String description;
    	switch (respAnswer) {
    	// Known withdrawal failure codes map to specific texts; any other nonzero status gets the
    	// generic unknown-answer text.
    	case -1: description = res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_error1); break;
    	case -2: description = res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_error2); break;
    	case -3: description = res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_error3); break;
    	case -5: description = res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_error5); break;
    	case -6: description = res.getString(R.string.m_withdraw_deposit_dlg_cnf_response_error6); break;
		default: description = res.getString(R.string.m_order_answer_unknown); break;
    	}
    	
    	show_Dialog(res.getString(R.string.error), description, res.getString(R.string.ok));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK is acted on; a cancelled picker leaves the period unchanged.
    	if (resultCode == RESULT_OK){
    		if(requestCode==FOR_RESULT_ACCOUNT_STATE_PARAM){
    			// The picked period is written into this activity's own Intent, because
    			// requestAccountState reads the period from there on every poll.
    			getIntent().putExtra(R.id.datesPickerStartDate+"", data.getExtras().getString(R.id.datesPickerStartDate+""));
    			getIntent().putExtra(R.id.datesPickerEndDate+"", data.getExtras().getString(R.id.datesPickerEndDate+""));
    			getIntent().putExtra(R.id.datesPickerCurrentDate+"", data.getExtras().getBoolean(R.id.datesPickerCurrentDate+""));
    			
    			// No request is sent here. The wait dialog stays up until the next polling tick
    			// sends the new period and its 128 reply arrives, which can take up to 5 seconds.
    			showAccountStateWaitMessage();
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

}
