/*
 * Shows the settings form for an order, using one of two layouts chosen by a boolean intent extra:
 * market mode or delayed mode. onCreate fills the checkboxes and text fields and sets which inputs
 * start enabled, and onCheckedChanged keeps that enabled state in step as boxes are toggled. When
 * OK is pressed, onClick copies every field of the current mode into a result intent, keyed by the
 * string form of each view id, and finishes with RESULT_OK. The id lists in onCreate and onClick
 * must match the views each layout contains.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class DealSettings
extends BaseActivity
implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {

	/**
	 * Set once in onCreate from the intent extra and read again in onClick to choose which ids to
	 * save; the two modes share only the open-only and stop-limit trailing ids.
	 */
	private boolean isMarketMode = false;
	public final static String ORDER_TYPE_INTENT_PARAM_NAME = "order_is_market"; // market – true, delayed - false

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle extras = getIntent().getExtras();
      // A missing key reads as false, so the delayed layout is the default.
      isMarketMode = extras.getBoolean(ORDER_TYPE_INTENT_PARAM_NAME);

      if(isMarketMode) {
    	  setContentView(R.layout.deal_market_settings);
      }
      else {
    	  setContentView(R.layout.deal_delayed_settings);
      }

      Button button = (Button) findViewById(R.id.deal_settings_ok);
      button.setOnClickListener(this);
      ((View) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              onBackPressed();
          }});

      if(isMarketMode) {
    	  setCheckBoxValue(R.id.deal_settings_order_open_only);
    	  setCheckBoxValue(R.id.deal_settings_stop_limit_trailing);
    	  setCheckBoxValue(R.id.deal_settings_stop_limit_active);
    	  setEditTextValue(R.id.deal_settings_stop_limit_activation_price);

          // The activation price can be edited only while the active box is unchecked. The state
          // is set here once because the listener reacts only to later changes, not to the value
          // the box already holds.
          CheckBox check_order_is_active = (CheckBox) findViewById(R.id.deal_settings_stop_limit_active);
          check_order_is_active.setOnCheckedChangeListener(this);
          EditText editext_order_activation_price = (EditText) findViewById(R.id.deal_settings_stop_limit_activation_price);
          editext_order_activation_price.setEnabled(!check_order_is_active.isChecked());
      }
      else {
    	  setCheckBoxValue(R.id.deal_settings_order_open_only);
    	  setCheckBoxValue(R.id.deal_settings_order_trailing);
    	  setCheckBoxValue(R.id.deal_settings_order_is_active);
    	  setEditTextValue(R.id.deal_settings_order_activation_price);

    	  setCheckBoxValue(R.id.deal_settings_order_is_valid_period);
    	  setEditTextValue(R.id.deal_settings_order_valid_period_date);
    	  setEditTextValue(R.id.deal_settings_order_valid_period_time);

    	  setEditTextValue(R.id.deal_settings_order_group_number);

    	  setCheckBoxValue(R.id.deal_settings_stop_limit_trailing);
        CheckBox check_order_is_active = (CheckBox) findViewById(R.id.deal_settings_order_is_active);
        check_order_is_active.setOnCheckedChangeListener(this);
        EditText  editext_order_activation_price = (EditText) findViewById(R.id.deal_settings_order_activation_price);
        editext_order_activation_price.setEnabled(!check_order_is_active.isChecked());

          // The validity date and time work the opposite way: they are enabled only while the
          // valid-period box is checked.
          CheckBox check_order_is_valid_period = (CheckBox) findViewById(R.id.deal_settings_order_is_valid_period);
          check_order_is_valid_period.setOnCheckedChangeListener(this);
          EditText editeText_valid_period_date = (EditText) findViewById(R.id.deal_settings_order_valid_period_date);
          editeText_valid_period_date.setEnabled(check_order_is_valid_period.isChecked());
          EditText editeText_valid_period_time = (EditText) findViewById(R.id.deal_settings_order_valid_period_time);
          editeText_valid_period_time.setEnabled(check_order_is_valid_period.isChecked());
      }

  }

    private void putCheckBoxValueInIntent(int checkBoxId, Intent intentToPutItIn)
    {
        CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
        // The key is the decimal text of the view id and the value is the checked state, so the
        // caller must build the same string from the same id to read it back.
        intentToPutItIn.putExtra("" + checkBoxId, checkBox.isChecked());
    }

    private void putEditTextValueInIntent(int editTextId, Intent intentToPutItIn)
    {
        EditText editText = (EditText) findViewById(editTextId);
        // The text is stored as typed, with no parsing, so an empty field yields an empty string.
        intentToPutItIn.putExtra("" + editTextId, editText.getText().toString());
    }

  public void onClick(View v) {

		Intent intent = new Intent();
        if (isMarketMode)
        {
            putCheckBoxValueInIntent(R.id.deal_settings_order_open_only, intent);
            putCheckBoxValueInIntent(R.id.deal_settings_stop_limit_trailing, intent);
            putCheckBoxValueInIntent(R.id.deal_settings_stop_limit_active, intent);
            putEditTextValueInIntent(R.id.deal_settings_stop_limit_activation_price, intent);
        }
        else
        {
            putCheckBoxValueInIntent(R.id.deal_settings_order_open_only, intent);
            putCheckBoxValueInIntent(R.id.deal_settings_order_trailing, intent);
            putCheckBoxValueInIntent(R.id.deal_settings_order_is_active, intent);
            putEditTextValueInIntent(R.id.deal_settings_order_activation_price, intent);
            putCheckBoxValueInIntent(R.id.deal_settings_order_is_valid_period, intent);
            putEditTextValueInIntent(R.id.deal_settings_order_valid_period_date, intent);
            putEditTextValueInIntent(R.id.deal_settings_order_valid_period_time, intent);
            putEditTextValueInIntent(R.id.deal_settings_order_group_number, intent);
            // Stop-limit trailing is saved in both modes under the same id.
            putCheckBoxValueInIntent(R.id.deal_settings_stop_limit_trailing, intent);
        }
		setResult(RESULT_OK, intent);
		finish();
  }

  @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // One listener serves all three checkboxes, told apart by view id; only the boxes wired in
      // onCreate ever reach it.
      switch(buttonView.getId()) {
      case R.id.deal_settings_stop_limit_active:{
         EditText editext_order_activation_price = (EditText) findViewById(R.id.deal_settings_stop_limit_activation_price);
         editext_order_activation_price.setEnabled(!isChecked);
      }
      break;
      case R.id.deal_settings_order_is_active:{
         EditText editext_order_activation_price = (EditText) findViewById(R.id.deal_settings_order_activation_price);
         editext_order_activation_price.setEnabled(!isChecked);
      }
      break;

      case R.id.deal_settings_order_is_valid_period:{
         EditText editeText_valid_period_date = (EditText) findViewById(R.id.deal_settings_order_valid_period_date);
         editeText_valid_period_date.setEnabled(isChecked);
         EditText editeText_valid_period_time = (EditText) findViewById(R.id.deal_settings_order_valid_period_time);
         editeText_valid_period_time.setEnabled(isChecked);
      }
      break;
      }//switch
   }
}//class
