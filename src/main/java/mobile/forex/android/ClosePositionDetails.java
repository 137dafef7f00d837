/*
 * Shows the details of one closed position, taken entirely from the launching Intent's extras.
 * Each extra is keyed by the string form of a view id and fills the TextView with that same id,
 * matching what ClosePositionsTable.requestClosePositionDetails writes. The instrument id is
 * resolved through AllInstrumentsData, and that instrument supplies the display name, the volume
 * multiplier and the price formatting. The cancel button only finishes the activity.
 */
package mobile.forex.android;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

public class ClosePositionDetails extends BaseActivity  implements  View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.close_position_details);
		
		Button cancelButton = (Button) findViewById(R.id.close_position_cancel_button);
		cancelButton.setOnClickListener(this);
		
		Intent data = getIntent();
		// This must run after setContentView, because it looks up the views it fills. It also
		// needs non-null extras, since every field is read from them.
		createClosePositionDetails(data.getExtras());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_position_cancel_button)
			finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The activity registers itself with Manager on every resume, not just once in onCreate.
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	 public void createClosePositionDetails(Bundle extras){
		 
		 // The instrument id comes from getIntent().getExtras(), which is the same bundle that
		 // onCreate passed in as extras.
		 int inst = getIntent().getExtras().getInt(R.id.close_position_details_instrument + "");
		 // The lookup result is used for every formatted field below, so an id unknown to
		 // AllInstrumentsData stops the whole screen from filling.
		 InstrumentData symbol = AllInstrumentsData.getInstrument(inst);

		 TextView textView = (TextView) findViewById(R.id.close_position_details_instrument);
		 textView.setText(symbol.getQuotationName());
		 
		 //Setting side
		 String side = extras.getString(R.id.close_position_details_side + "");
		 Resources resources = getResources();
		 
		 //Setting volume
		int valu_volume = extras.getInt(R.id.close_position_details_volume + "") * symbol.getImm_instrument();
		textView = (TextView) findViewById(R.id.close_position_details_volume);
		textView.setText(Utils.getStringFromIntWithSeparate(valu_volume));
		
		textView = (TextView) findViewById(R.id.close_position_details_side);
		
		 // Only the exact string "buy" is shown as buy; any other value is shown in the sell
		 // wording and color.
		 textView.setText(resources.getString(side.equals("buy") ? R.string.side_name_buy : R.string.side_name_sell));
		 textView.setTextColor(resources.getColor(side.equals("buy") ? R.color.buyColor : R.color.sellColor));
		 
		double open_price = extras.getDouble(R.id.close_position_details_open + "" );
		 //Setting open price
		textView = (TextView) findViewById(R.id.close_position_details_open);
		textView.setText(symbol.getStringQuotesValue(open_price));
		
		double close_price = extras.getDouble(R.id.close_position_details_close + "");
		//Setting close price
		textView = (TextView) findViewById(R.id.close_position_details_close);
		textView.setText(symbol.getStringQuotesValue(close_price));
		
		double profit = extras.getDouble(R.id.close_position_details_profit + "");
		//Setting profit
		textView = (TextView) findViewById(R.id.close_position_details_profit);
		textView.setText(Utils.getStringFromDouble(profit, 2));
		// A profit of exactly zero gets the profit color.
		textView.setTextColor(resources.getColor(profit >= 0.0 ? R.color.profitColor : R.color.lossColor));
        
        // Setting profit_pips
        TextView labelTextViewPips = (TextView) findViewById(R.id.close_position_details_profit_pips);
        double profitpips = Utils.calckPrib_Punct(close_price, open_price, side, symbol);
        labelTextViewPips.setText(Utils.getStringFromDouble(profitpips));
        // The pips label takes its color from the sign of the money profit, not from the sign of
        // profitpips.
        labelTextViewPips.setTextColor(resources.getColor(profit >= 0.0 ? R.color.profitColor : R.color.lossColor));
		
		//Setting overnight
		textView = (TextView) findViewById(R.id.close_position_details_overnight);
		// The overnight value is shown with two decimals. If the key is absent, Bundle.getDouble
		// returns 0.0.
		textView.setText(Utils.getStringFromDouble(extras.getDouble(R.id.close_position_details_overnight + ""), 2));
		
		//Setting opendate
		textView = (TextView) findViewById(R.id.close_position_details_dateopen);
		textView.setText(extras.getString(R.id.close_position_details_dateopen + ""));
		
		//Setting closedate
		textView = (TextView) findViewById(R.id.close_position_details_dateclose);
		textView.setText(extras.getString(R.id.close_position_details_dateclose + ""));
		
		//Setting closedby
		textView = (TextView) findViewById(R.id.close_position_details_closedby);
		textView.setText(extras.getString(R.id.close_position_details_closedby + ""));
		
		//Setting position no
		textView = (TextView) findViewById(R.id.close_position_details_positionno);
		// If the key is absent, Bundle.getInt returns 0, so the label shows "0".
		textView.setText(String.valueOf(extras.getInt(R.id.close_position_details_positionno + "")));
	 }
}
