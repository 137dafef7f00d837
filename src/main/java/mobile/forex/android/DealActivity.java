/*
 * Base for order screens that handles server replies to market orders, including a reply that
 * carries a new price the user must confirm. requestDoMarketOrder either stores the reply and the
 * order on the activity and opens DealNewPrice, or shows the result dialog. newPriceConfirmed then
 * sends a confirmation built from that stored pair, and requestConfirmNewPrice shows the reply to
 * it. The static helpers turn order status codes into dialog text, and both request handlers post
 * handler message 120 after 100 ms.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;

import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.data.deal.NewPriceConfirmOrder;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public abstract class DealActivity extends BaseActivity {

	protected static final int FOR_RESULT_CONFIRM_NEW_QUOTES = 19;

	// хранит OrderResponse, когда пришла котировка в рыночном ордере
	protected OrderResponse order_response_for_new_price = null;
    // хранит Market_and_QueryPrice_Order когда пришла котировка в рыночном ордере
	protected Market_and_QueryPrice_Order source_market_order_for_new_price = null;

	abstract protected void showOrderWaitMessage(Market_and_QueryPrice_Order order);
	
	protected void sendConfirmNewPriceOrder() {
		// Writes the broker price into the stored order object itself, then sends it as command
		// 115 together with the reply's queryID. Both stored fields must be set; newPriceConfirmed
		// checks only the response.
		NewPriceConfirmOrder confirm = new NewPriceConfirmOrder();
		confirm.queryID = order_response_for_new_price.queryID;
		confirm.source_order = source_market_order_for_new_price;
		confirm.source_order.price = order_response_for_new_price.broker_price;
		MessageController.sendCommUItoM(115, confirm, this);
	}
	

	// Обрабатывает запрос DoMarketOrder
	public static boolean requestDoMarketOrder(Message msg, DealActivity currentDealActivity, OnDismissListener dismissListener, int request_code) {
		// msg.obj must be a RequestActivity whose request is a Market_and_QueryPrice_Order and
		// whose response is an OrderResponse, or these casts throw.
		RequestActivity request = (RequestActivity) msg.obj;
		OrderResponse order_response = (OrderResponse) request.data_response;
		Market_and_QueryPrice_Order market_order = (Market_and_QueryPrice_Order) request.getData_request();
		// если пришла котировка, то покзать форму для подтверждения котировки
		if (order_response.status == 2) {
			// Kept on the activity until newPriceConfirmed reads them and clears them.
			currentDealActivity.order_response_for_new_price = order_response;
			currentDealActivity.source_market_order_for_new_price = market_order;
			// DealNewPrice reaches this activity through a static field, which is cleared when
			// this activity is destroyed.
			Intent intent = new Intent(currentDealActivity, DealNewPrice.class);
			DealNewPrice.currentDealActivity = currentDealActivity;
			// The new-price screen gets the order number, the broker price formatted for the
			// instrument, and the order's send time under a key read from resources.
			intent.putExtra("order_num", order_response.queryID);
			intent.putExtra(""+R.id.deal_new_price_price_text, market_order.getInstrument().getStringQuotesValue(order_response.broker_price));
			intent.putExtra(MobileForexApp.context.getResources().getString(R.string.key_time_recive_new_price), market_order.time_send_market_order);
			currentDealActivity.startActivityForResult(intent, request_code);
			currentDealActivity.getHandler().sendMessageDelayed(
					currentDealActivity.getHandler().obtainMessage(120), 100);
			// Returns false because no deal is done yet; the order waits for the user's answer on
			// the new-price screen.
			return false;
		}
		// ответ по ордеру
		boolean is_done = showOrderDoneDialog(market_order, order_response, currentDealActivity, dismissListener);
		currentDealActivity.getHandler().sendMessageDelayed(
				currentDealActivity.getHandler().obtainMessage(120), 100);
		return is_done;
	}

	// Обрабатывает запрос DoConfirmNewPriceOrder
	public static boolean requestConfirmNewPrice(Message msg, BaseActivity currentBaseActivity, OnDismissListener dismissListener) {
		RequestActivity request = (RequestActivity) msg.obj;
		OrderResponse order_response = (OrderResponse) request.data_response;

		Market_and_QueryPrice_Order market_order = ((NewPriceConfirmOrder) request
				.getData_request()).source_order;

		// A second new-price status is turned into 0, so the user sees the error text from
		// getDealDescription and is not asked to confirm again.
		if (order_response.status == 2) {
			order_response.status = 0;
		}

		boolean is_done = showOrderDoneDialog(market_order, order_response, currentBaseActivity, dismissListener);
		currentBaseActivity.getHandler().sendMessageDelayed(
				currentBaseActivity.getHandler().obtainMessage(120), 100);
		return is_done;
	}

	public static boolean showOrderDoneDialog(Market_and_QueryPrice_Order market_order, OrderResponse order_response,
			BaseActivity context, OnDismissListener dismissListener) {
		// Returns true only for statuses 10, 1 and 4. These get a text built from the side, the
		// volume with separators, the instrument name with its slash replaced, and the price. Any
		// other status gets getDealDescription's text and false.
		Resources resourse = context.getResources();
		boolean is_done = false;
		String description = null;
		
		if (order_response.status == 10
				|| order_response.status == 1
				|| order_response.status == 4) {
			description = String
					.format(resourse.getString(R.string.m_market_deal_done), resourse
							.getString(market_order.isBuy ? R.string.m_order_answer_bought
									: R.string.m_order_answer_sold), Utils
							.getStringFromIntWithSeparate(market_order.volume), market_order
							.getInstrument().getQuotationName().replace("/",
									resourse.getString(R.string.m_order_za)), market_order
							.getInstrument().getStringQuotesValue(market_order.price));
			is_done = true;
		} else
			description = getDealDescription(order_response.status);
			
		AlertDialog d = context.show_Dialog(resourse.getString(R.string.m_order_answer_caption), description, resourse
				.getString(R.string.ok));
		// The dismiss listener is attached only to the dialog of a done order, and only if
		// show_Dialog returned a dialog.
		if (is_done)
		{
			if (d != null)
				d.setOnDismissListener(dismissListener);
		}
		return is_done;
	}

	public static final String getDealDescription(int status) {
		// текст ответа по статусу ордера
		String response = "";

		Resources r = MobileForexApp.context.getResources();
		if (status == 0) {
			response = r.getString(R.string.m_order_answer_error);
		} else if (status == 1 || status == 4) {
			response = r.getString(R.string.m_order_answer_accept);
		} else if (status == 10) {
			response = r.getString(R.string.m_order_answer_deal_done);
		} else if (status == -1) {
			response = r.getString(R.string.m_order_answer_wrong_deal_id);
		} else if (status == -2) {
			response = r.getString(R.string.m_order_answer_wrong_num_account);
		} else if (status == -3) {
			response = r.getString(R.string.m_order_answer_wrong_active);
		} else if (status == -4) {
			response = r.getString(R.string.m_order_answer_market_close);
		} else if (status == 13) {
			response = r.getString(R.string.m_order_answer_not_enough_money);
		} else if (status == 14) {
			response = r.getString(R.string.m_order_answer_price_too_close_market);
		} else if (status == 15) {
			response = r.getString(R.string.m_order_answer_time_expire);
		} else
		{
			response = "";
		}
		return response;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a reference already held for another
		// DealActivity is left alone.
		if (DealNewPrice.currentDealActivity == this)
			DealNewPrice.currentDealActivity = null;
		super.onDestroy();
	}

	public void newPriceConfirmed() {
		// Sends the confirmation only if a reply is stored, then clears both fields either way, so
		// a repeated call does nothing.
		if(order_response_for_new_price!= null){
			sendConfirmNewPriceOrder();
			showOrderWaitMessage(source_market_order_for_new_price);
		}
		source_market_order_for_new_price = null;
		order_response_for_new_price = null;
	}

}
