/*
 * Main menu screen: a grid of image buttons that all share one click handler. onClick maps most
 * button ids to an activity class, then either switches to that tab in MainTabBar or starts the
 * activity on top. The about, contest, support, partnership and exit buttons are handled in place
 * and return early. The partnership screen is started for a result, and a RESULT_OK from it logs
 * the user out and sends them back to the login screen through onActivityResult.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import chart.GraphActivity;

import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.PaymentMethods;
import mobile.forex.android.manage.MessageController;

public class ExtendedMenu extends BaseActivity implements View.OnClickListener{

    /**
     * Request code that onActivityResult checks to recognise the partnership screen's result.
     */
    public static int FOR_RESULT_PARTNERSHIP = 2002;

    public final static String EXTENDED_MENU_PUNKT = "EXTENDED_MENU_PUNKT";
	private ImageButton news_headers_button, account_state_button,  close_positions_button,
		history_orders_button, open_orders_button, open_positions_button, common_positions_button;

	@Override
	   protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

    // The English layout is used only when the isEnglish string resource equals "1"; the same test
    // also decides the about text below.
    setContentView((getResources().getString(R.string.isEnglish).compareTo("1")==0) ? (R.layout.m_menu_en):(R.layout.m_menu));

    news_headers_button 	= (ImageButton) findViewById(R.id.mMenuNews);
	account_state_button 	= (ImageButton) findViewById(R.id.mMenuAccountState);
	close_positions_button 	= (ImageButton) findViewById(R.id.mMenuClosePos);
	history_orders_button 	= (ImageButton) findViewById(R.id.mMenuHistoryOrders);
	open_orders_button 		= (ImageButton) findViewById(R.id.mMenuOpenOrder);
	open_positions_button 	= (ImageButton) findViewById(R.id.mMenuOpenPosition);
	common_positions_button = (ImageButton) findViewById(R.id.mMenuCommonPos);
// These buttons are needed only to attach the listener, so they stay local.
ImageButton chat_button= (ImageButton) findViewById(R.id.mMenuChat);
ImageButton deal_button= (ImageButton) findViewById(R.id.mMenuDeal);
ImageButton signals_button= (ImageButton) findViewById(R.id.mMenuSignals);
ImageButton about_button= (ImageButton) findViewById(R.id.mMenuAbout);
ImageButton exit_button= (ImageButton) findViewById(R.id.mMenuExit);
ImageButton chart_button= (ImageButton) findViewById(R.id.mMenuChart);
ImageButton quotes_button= (ImageButton) findViewById(R.id.mMenuQuotes);
ImageButton contest_button= (ImageButton) findViewById(R.id.mMenuContest);
ImageButton support_button= (ImageButton) findViewById(R.id.mMenuSupport);
ImageButton partnership_button= (ImageButton) findViewById(R.id.mMenuPartnership);

	news_headers_button.setOnClickListener(this);
	account_state_button.setOnClickListener(this);
	open_positions_button.setOnClickListener(this);
	history_orders_button.setOnClickListener(this);
	open_orders_button.setOnClickListener(this);
	close_positions_button.setOnClickListener(this);
	common_positions_button.setOnClickListener(this);
    chat_button.setOnClickListener(this);
    deal_button.setOnClickListener(this);
    signals_button.setOnClickListener(this);
    about_button.setOnClickListener(this);
    exit_button.setOnClickListener(this);
    chart_button.setOnClickListener(this);
    quotes_button.setOnClickListener(this);
    contest_button.setOnClickListener(this);
    support_button.setOnClickListener(this);
    partnership_button.setOnClickListener(this);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		Class c = null;
		switch (v.getId()) {
		case R.id.mMenuNews:				                c = NewsHeadersTable.class;  break;
		case R.id.mMenuAccountState:		                c = AccountState.class; break;
		case R.id.mMenuOpenPosition:		                c = OpenPositionsTable.class; break;
		case R.id.mMenuHistoryOrders:		                c = HistoryOrdersTable.class;  break;
		case R.id.mMenuOpenOrder:			                c = OpenOrdersTable.class; break;
		case R.id.mMenuClosePos:			                c = ClosePositionsTable.class; break;
		case R.id.mMenuCommonPos:			                c = CommonPositionsTable.class;break;
		case R.id.mMenuChat:                                c = Chat.class; break;

		case R.id.mMenuQuotes:       c = QuotesTable.class;  break;
		case R.id.mMenuChart:		 c = GraphActivity.class; break;
		case R.id.mMenuDeal:	     c = DealContainer.class; break;
		
		case R.id.mMenuSignals:                                  c = Signals.class; break;                               
				
		case R.id.mMenuAbout:
		{
   		   // The command is sent only in non-English builds and only while payment data has not
   		   // arrived; the about screen opens in either case.
   		   if ((getResources().getString(R.string.isEnglish).compareTo("1")!=0) && (PaymentMethods.isDataRecived == false) )
		   {	 
			   // если данные не пришли раньше, то теперь требуем их получить.
		       MessageController.sendCommUItoM(154, "", this); 
		   }
		   Intent about_intent = new Intent(getApplicationContext(), WebViewActivity.class);
		   // Extras are keyed by the string form of view ids. The description is the about text in
		   // English builds and an empty string otherwise.
		   about_intent.putExtra(""+R.id.web_caption, R.string.l_about_caption);
		   about_intent.putExtra(""+R.id.web_description, (getResources().getString(R.string.isEnglish).compareTo("1")==0) ? getResources().getString(R.string.l_about) : "");
		   about_intent.putExtra("is_show_main_menu_in_web_view", true);
		   about_intent.putExtra("is_show_ok_button_in_web_view", false);
		   about_intent.putExtra("is_about", true);
		   startActivity(about_intent);
		}
        return;
         
				
		case R.id.mMenuContest:                               
			{
			 Intent about_intent = new Intent(getApplicationContext(), WebViewActivity.class);
			 about_intent.putExtra(""+R.id.web_caption, R.string.l_contest_caption);
			 // The contest page opens in the web view from a fixed address, with neither the main
			 // menu nor an OK button shown.
			 about_intent.putExtra("url_in_web_view", "https://trading-contest.example/competition.php?show=allstat");
			 about_intent.putExtra("is_show_main_menu_in_web_view", false);
			 about_intent.putExtra("is_show_ok_button_in_web_view", false);
  			 startActivity(about_intent);
			}
			                                                      return;
        case R.id.mMenuSupport: startActivity(new Intent(getApplicationContext(), ContactSupportActivity.class)); return;
        // Started for a result so that onActivityResult can react when the partnership screen
        // returns RESULT_OK.
        case R.id.mMenuPartnership: startActivityForResult(new Intent(getApplicationContext(), Partnership.class), FOR_RESULT_PARTNERSHIP); return;
			
		case R.id.mMenuExit:                               
			// Exit stops the background service as well as closing this screen.
			stopService(new Intent(this, ForexService.class));
			finish();
			
			return;
		}

		// screens hosted in a tab are switched to, the others are opened on top
		if (MainTabBar.containsActivity(c)) {
			MainTabBar.gotoTab(c);
			return;
		}
		startActivity(new Intent(getApplicationContext(), c));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    if(requestCode==FOR_RESULT_PARTNERSHIP && resultCode == RESULT_OK)
	    {
	        // The login state is reset before the login screen starts. FLAG_ACTIVITY_CLEAR_TOP
	        // brings an existing login activity in the task to the front and clears the screens
	        // above it.
	        LoginData.getInstance().setState(LoginData.States.NOT_LOGGED);
	        // goto Login 
	        finish();
	        Intent webIntent = new Intent(getApplicationContext(), ActLogin.class);
	        webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(webIntent);  
	    }
	    else
	    {
	        // Other request codes and non-OK results go to the base class.
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

}
