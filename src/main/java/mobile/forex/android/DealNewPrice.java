/*
 * Shows a new price offered for an order together with a countdown of about 10 seconds, measured
 * from the moment the price was received. Handler message 114 ticks at fixed absolute times,
 * lowers the seconds left and, at zero, hides the accept button and countdown and shows a timeout
 * text. Accept tells the static currentDealActivity that the price was confirmed; cancel only
 * clears that reference. Both buttons stop the ticks and finish with a result.
 */
package mobile.forex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DealNewPrice extends BaseActivity implements View.OnClickListener {

    /**
     * Activity to notify on accept; both buttons set it back to null.
     */
    public static DealActivity currentDealActivity = null;

    private TextView price_text;
    private TextView time_text;
    private int time_second_left;
    int delta_price;
    int orderNum = 0;
    long time_recive_new_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_new_price);

        price_text = (TextView) findViewById(R.id.deal_new_price_price_text);
        time_text = (TextView) findViewById(R.id.deal_new_price_time_text);
        Button accept = (Button) findViewById(R.id.deal_new_price_button_accept);
        accept.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.deal_new_price_button_cancel);
        cancel.setOnClickListener(this);
        price_text.setText(getIntent().getExtras().getString("" + R.id.deal_new_price_price_text));
        orderNum = getIntent().getExtras().getInt("order_num");

        // This value is subtracted from SystemClock.uptimeMillis(), so it must come from the same
        // clock.
        time_recive_new_price = getIntent().getExtras().getLong(getResources().getString(R.string.key_time_recive_new_price));
        long time = SystemClock.uptimeMillis();
        long time_spend = time - time_recive_new_price;
        long time_left = 10000L - time_spend;

        if (time_left < 0)
            time_left = 0;
        // Adding 900 rounds up unless less than 100 ms of a second is left. For example, 9,150 ms
        // gives 10 s and ticks of 915 ms, while 9,050 ms gives 9 s and ticks of 1,005 ms.
        time_second_left = (int) ((time_left + 900) / 1000);// т. е. примерно
        if (time_second_left < 0)
            time_second_left = 0;
        delta_price = 0;
        if (time_second_left > 0)
            delta_price = (int) time_left / time_second_left;

        // The first tick comes one interval from now. Later ticks add delta_price to this absolute
        // time, so the handler's own delays do not build up.
        time_recive_new_price = time + delta_price;
        time_text.setText(time_second_left + "");
        mHandler.removeMessages(114);
        // With no time left, the message is sent at once and the handler shows the timeout state.
        if (time_second_left > 0)
            mHandler.sendMessageAtTime(mHandler.obtainMessage(114), time_recive_new_price);
        else
            mHandler.sendMessage(mHandler.obtainMessage(114));
    }

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int message_case = msg.what;
			switch (message_case) {
				case 114:
					// Any pending tick is dropped, so only one tick is ever queued.
					removeMessages(114);
					if (time_second_left <= 0) {
						time_text.setVisibility(View.GONE);
						setControlVisibiluty(R.id.deal_new_price_button_accept, View.GONE);
						setControlVisibiluty(R.id.deal_new_price_time_text, View.GONE);
						setControlVisibiluty(R.id.deal_new_price_time_label3, View.GONE);
						setControlVisibiluty(R.id.deal_new_price_time_label4, View.GONE);
						TextView time_text = (TextView) findViewById(R.id.deal_new_price_time_label2);
						time_text.setText(getResources().getString(R.string.m_order_query_quotes_time_out));

					} else {
						// The next absolute tick time is computed before the count drops; the last
						// step is sent at once to show the timeout.
						time_recive_new_price += delta_price;
						time_second_left--;
						if (time_second_left > 0)
							sendMessageAtTime(obtainMessage(114), time_recive_new_price);
						else
							sendMessage(obtainMessage(114));
						time_text.setText(time_second_left + "");
					}
					break;
				default:
					break;
			}
		}
	};


    public void onClick(View v) {

        if (v.getId() == R.id.deal_new_price_button_accept) {
	        // Ticks stop before finishing, so the handler does not update views of a closed
	        // screen.
	        mHandler.removeMessages(114);
            setResult(RESULT_OK);
            if (currentDealActivity != null)
                currentDealActivity.newPriceConfirmed();
            currentDealActivity = null;
            finish();
            return;
        }
        if (v.getId() == R.id.deal_new_price_button_cancel) {
	        mHandler.removeMessages(114);
            setResult(RESULT_CANCELED);
            currentDealActivity = null;
            finish();
        }
    }

    public Handler getHandler() {
        return mHandler;
    }
}
