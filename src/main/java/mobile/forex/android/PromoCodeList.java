/*
 * Lists the strings in the static promo_codes and returns the tapped one to the caller as
 * MF_PROMOCODE with RESULT_OK. The caller must assign promo_codes before starting this activity. A
 * null holder or null list shows an empty list.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.data.PromoCodes;

public class PromoCodeList extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Shared static input; it is read only in onCreate, so later changes are not shown until the
	 * screen is created again.
	 */
	public static PromoCodes promo_codes;

    ListView list_view;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate( final Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState );
        setContentView( R.layout.select_one_item );
		list_view = (ListView) findViewById( R.id.select_one_item_list_view );
		list_view.setOnItemClickListener( this );
		mAdapter = new ArrayAdapter<String>(	this,
		        								R.layout.textview_item,
		        								promo_codes == null || promo_codes.promo_codes == null ? new ArrayList<String>() : promo_codes.promo_codes );
		list_view.setAdapter( mAdapter );
		final TextView tw = (TextView) findViewById( R.id.select_one_item_caption );
		tw.setText( getString( R.string.l_promo_code_list_caption ) );

		try
		{
			final View btn = findViewById( R.id.button_back );
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( final View v )
				{
					onBackPressed();
				}
			});
		}
		catch( final Exception e )
		{
		    // the layout may have no back button
		}
    }

	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id)
	{
	    final Intent intent = new Intent();
	    // The adapter holds only strings, so the item at the tapped position is cast straight to
	    // String.
	    intent.putExtra( "MF_PROMOCODE", (String) parent.getItemAtPosition( position ) );
	    setResult( RESULT_OK, intent );
	    PromoCodeList.this.finish();
	}
}
