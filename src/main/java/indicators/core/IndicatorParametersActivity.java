/*
 * Shows an indicator's parameter window, built by the indicator itself, with the indicator's name
 * as caption and an OK button. The indicator arrives through the static setIndicator, which must
 * run before the activity starts. OK recalculates and returns RESULT_OK; leaving any other way
 * returns the default RESULT_CANCELED, which IndicatorProfileEdit treats as a cancel and answers
 * by restoring its clone.
 */
package indicators.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;

public class IndicatorParametersActivity extends BaseActivity implements View.OnClickListener
{
	private static Indicator indicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView( indicator.createParametersWindow(this) );
		
		TextView name_caption = (TextView) findViewById(R.id.name_options_caption);
		name_caption.setText(indicator.getName());
		
		findViewById(R.id.ok_options_button).setOnClickListener(this);
		
		// The back button is optional: when the layout lacks it, the null dereference is caught
		// and the screen works without it.
		try
		{
			View button_back_main = findViewById(R.id.button_back);
			button_back_main.setOnClickListener(
					new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							IndicatorParametersActivity.this.finish();
						}
					}
			);
		}
		catch(Exception e)
		{
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.indicator_parameters, menu);
		return true;
	}

	public static void setIndicator(Indicator _indicator)
	{
		indicator = _indicator;
	}
	
	public void onClick(View view) 
	{
		if(view.getId() == R.id.ok_options_button)
		{
			//parameters are applied only when the OK button is clicked
			indicator.calculate(-1);
	    	
	    	setResult(RESULT_OK, new Intent());
	    	finish();
		}
	}
}
