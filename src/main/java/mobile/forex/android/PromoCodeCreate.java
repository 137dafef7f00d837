/*
 * Takes a promo code name from the user, sends it as request 175 through MessageController and
 * shows a wait dialog until the reply reaches the handler. A reply of "0" returns the requested
 * name to the caller in MF_PROMOCODE with RESULT_OK and closes the screen. A reply of "1" shows a
 * specific error, and any other reply shows a generic error with the reply text appended. The wait
 * dialog reference is cleared on dismissal, so the handler does not keep pointing at a dialog the
 * user already closed.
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
import android.widget.EditText;

import mobile.forex.android.data.PromoCode;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

public class PromoCodeCreate extends BaseActivity implements View.OnClickListener
{
    private AlertDialog wait_dialog;
    
	EditText promo_code_edit;

	protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.promo_code_create );


		findViewById( R.id.promoCodeCreateButtonMenuBack ).setOnClickListener( this );
		findViewById( R.id.promoCodeCreateButton ).setOnClickListener( this );

		promo_code_edit = (EditText) findViewById( R.id.promoCodeCreateEditText );
	}

	public void onClick( final View v )
	{
        final int id = v.getId();
        if( id == R.id.promoCodeCreateButtonMenuBack )
        	{
                finish();
        	}
        else if( id == R.id.promoCodeCreateButton )
	    	{
	    		final String promo_code = promo_code_edit.getText().toString();
	    		// An empty name shows an error and sends no request.
	    		if( promo_code.length() <= 0 )
	    			{
	                    final Resources res = getResources();
	    				show_Dialog( res.getString( R.string.error ), res.getString( R.string.error_need_enter_promocode_name ), res.getString( R.string.ok ) );
	    			}
	    		else
	    			{
	    				// 175: create promo code request
	    				MessageController.sendCommUItoM( 175, promo_code, this );
	    		        showWaitDialog();
	    			}
	    	}
	}

    private void showWaitDialog()
    {
        final Resources res = getResources();
        // show_Dialog can return null, so the dismiss listener is attached only to a real dialog.
        wait_dialog = show_Dialog( res.getString( R.string.m_wait ), res.getString( R.string.wait_server ), getResources().getString( R.string.close ) );
        
        if( wait_dialog != null )
        	{
        		wait_dialog.setOnDismissListener( waitDialogDismissListner );
        	}
    }

    DialogInterface.OnDismissListener waitDialogDismissListner = new DialogInterface.OnDismissListener()
    {
		public void onDismiss( final DialogInterface dialog )
		{
			wait_dialog = null;
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Manager.addActivity( this );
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
			// The reply arrives as a RequestActivity whose data_response holds a PromoCode; both
			// casts rely on request 175 always carrying these types.
			if( msg.what == 175 )
				{
			        dismissDialog( wait_dialog );

			        final RequestActivity request = (RequestActivity) msg.obj;
					final PromoCode response = (PromoCode) request.data_response;
					// A null reply becomes "" so compareTo cannot throw; it then falls to the
					// generic error with nothing appended.
					if( response.promo_code == null )
					    {
					        response.promo_code = "";
					    }
				    
					if( response.promo_code.compareTo( "0" ) == 0 )
					    {
						    // The returned code is the name that was sent, taken from the request,
						    // not from the reply.
						    final String promo_code = request.getData_string_request();
						    final Intent intent = new Intent();
						    intent.putExtra( "MF_PROMOCODE", promo_code );
						    setResult( RESULT_OK, intent );
						    PromoCodeCreate.this.finish();
					    }
					else if( response.promo_code.compareTo( "1" ) == 0 )
					    {
						    show_Dialog( getString( R.string.error ), getString( R.string.error_create_promocode_1 ), getString( R.string.ok ) );
					    }
					else
					    {
						    show_Dialog( getString( R.string.error ), getString( R.string.error_create_promocode_other ) + response.promo_code, getString( R.string.ok ) );
					    }
				}
		}
	};
}
