/*
 * Lets the user pick an instrument from the selected instruments, a price option, a window option
 * and a trigger price, then hands them back to the caller as result extras. The extras are keyed
 * by the string form of each view's resource id. The field curinstrument ties the flow together:
 * the combo listener changes it, getNeedInstruments reports it to Manager, and the handler shows
 * its quotes. Message 103 updates the current-price label with the bid on every quote. It fills
 * the price field only while that field is empty.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;

public class PriceSignal extends BaseActivity implements View.OnClickListener
{
	private ArrayList<InstrumentData> signalQuote = new ArrayList<InstrumentData>( AllInstrumentsData.getInstrumentsList() );
	private InstrumentData curinstrument;
	private ComboBox instrument_combobox;
	private ComboBox price_combobox;
	private ComboBox window_open_combobox;
	private EditText price_when_run_edittext;
	private TextView text_current_price;

	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.price_signal );

		findViewById( R.id.price_signal_ok_button ).setOnClickListener( this );

		instrument_combobox 		= (ComboBox) findViewById( R.id.price_signal_instrument_combo );
		price_combobox 				= (ComboBox) findViewById( R.id.price_signal_price_combo );
		window_open_combobox 		= (ComboBox) findViewById( R.id.price_signal_window_combo );
		price_when_run_edittext 	= (EditText) findViewById( R.id.price_signal_price_edit );
		text_current_price 			= (TextView) findViewById( R.id.price_signal_current_price );

		signalQuote = Settings.getSettings().getSelectedInstruments();
		instrument_combobox.addValues( signalQuote.toArray() );

			// indexOf gives -1 when the settings' current instrument is not among the selected
			// ones; e.g. selected [A, B, C] with current D gives -1, which the next step turns
			// into 0, so A is chosen.
			int instrument_id = signalQuote.indexOf( AllInstrumentsData.getInstrument( Settings.getSettings().getCurrentInstrumentID() ) );
			
			if( instrument_id < 0 && signalQuote.size() > 0 )
				{
					instrument_id = 0;
				}
			
			// The index stays -1 only when the selected list is empty, so no instrument is chosen
			// and the combo is set to -1.
			if( instrument_id >= 0 )
				{
					curinstrument = signalQuote.get( instrument_id );
					instrument_combobox.setPosition( instrument_id );
				}
			else
				{
					curinstrument = null;
					instrument_combobox.setPosition( instrument_id );
				}
		
		price_combobox.setPosition( 0 );
		window_open_combobox.setPosition( 0 );
		
		instrument_combobox.setOnItemClickListener( comboInstrumentChange );
		View button = (Button) findViewById(R.id.price_signals_button_goto_signal );
		button.setOnClickListener( this );
	}

	AdapterView.OnItemClickListener comboInstrumentChange = new AdapterView.OnItemClickListener()
	{
		public void onItemClick( final AdapterView<?> arg0, final View arg1, final int pos, final long id )
		{
			if( pos >= 0 && pos < signalQuote.size() )
				{
					curinstrument = signalQuote.get( pos );
		            Manager.needQuotesChange( PriceSignal.this );
		            // The price is cleared so that the next quote update fills it with the newly
		            // chosen instrument's bid.
		            price_when_run_edittext.setText( "" );
				}
		}
	};

	/**
	 * Stores the combo's zero-based position under the string form of its resource id; the caller
	 * must read it back with the same key.
	 */
	private void putComboBoxValueInIntent( final int combobox_id, final Intent intent )
	{
		final ComboBox box = (ComboBox) findViewById( combobox_id );
		intent.putExtra( combobox_id + "", box.getPosition() );
	}

	public void onClick( final View v )
	{
		final Intent intent = new Intent();
		if( v.getId() == R.id.price_signal_ok_button )
			{
				// -1 signals that no instrument was available to choose.
				final int insrument_id = curinstrument != null ? curinstrument.getInstrumentID() : -1;
				intent.putExtra( R.id.price_signal_instrument_combo + "", insrument_id );
				putComboBoxValueInIntent( R.id.price_signal_price_combo, intent );
				putComboBoxValueInIntent( R.id.price_signal_window_combo, intent );
				intent.putExtra( R.id.price_signal_price_edit + "", price_when_run_edittext.getText().toString() );
				setResult( RESULT_OK, intent );
				finish();
			}
		else
			{
				// Any other registered click, here the goto-signal button, returns RESULT_CANCELED
				// with no extras.
				setResult( RESULT_CANCELED, intent );
				finish();
			}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Manager.addActivity( this );
	}

    /**
     * Returns a one-element list with the chosen instrument, or null when none is chosen;
     * needQuotesChange is called after curinstrument changes, so this reflects the new choice.
     */
    @Override
    public Collection<InstrumentData> getNeedInstruments()
    {
        if( curinstrument == null )
        	{
        		return null;
        	}

        final ArrayList<InstrumentData> arr = new ArrayList<InstrumentData>( 1 );
        arr.add( curinstrument );
        return arr;
    }
    
    @Override
	public Handler getHandler()
	{
		return mHandler;
	}
	
	final Handler mHandler = new Handler()
	{
		public void handleMessage( final Message msg )
		{
			// 103: quotes update
			if( msg.what == 103 )
				{
					Quotes quote_pack = (Quotes) msg.obj;
					QuoteData quote_data = quote_pack.get( curinstrument );
					
					if( quote_data != null )
						{
							Editable editable = price_when_run_edittext.getText(); 
							// A price the user has typed is kept; only an empty field is
							// prefilled. The label below updates on every quote.
							if( editable.toString().length() <= 0 )
								{
									price_when_run_edittext.setText( quote_data.getStringBid() );
								}

							text_current_price.setText( quote_data.getStringBid() );
						}
				}
		}
	};
}
