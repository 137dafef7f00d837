/*
 * Shows a caption and web content on one screen, set up entirely by intent extras. onCreate reads
 * the extras, wires the back and OK buttons, then picks one source for the page. A direct URL is
 * loaded with JavaScript and cut down to its table by ContestTableWebViewClient. An HTML string
 * from the extras, or a remote page when the about flag is set, goes through showWebData. Content
 * built from PaymentMethods data goes through loadContentIfNeed, which can show a wait dialog
 * until that data is ready. Links in the page go through MyWebViewClient, which hands mail, phone,
 * SMS and tapped links to other apps.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import mobile.forex.android.data.PaymentMethods;

public class WebViewActivity extends BaseActivity {
	
	/**
	 * Values for the CONTENT_TYPE_IN_WEB_VIEW extra: UNSPECIFY, the default, renders the
	 * description extra, and ABOUT_COMPANY builds the page from PaymentMethods data.
	 */
	public static final int UNSPECIFY = 0;
	public static final int ABOUT_COMPANY = 1;
	
	/**
	 * Intent extra keys read in onCreate; each is optional, and a missing one leaves the matching
	 * field at its default below.
	 */
	public static final String IS_SHOW_MAIN_MENU_IN_WEB_VIEW = "is_show_main_menu_in_web_view";
	public static final String IS_SHOW_OK_BUTTON_IN_WEB_VIEW = "is_show_ok_button_in_web_view";
	public static final String IS_NEED_EXEC_URL_IN_WEB_VIEW = "is_need_exec_url_in_web_view";
	public static final String CONTENT_TYPE_IN_WEB_VIEW = "content_type_in_web_view";
	public static final String TEXT_WAIT_MESSAGE_IN_WEB_VIEW = "text_wait_message_in_web_view";
	public static final String IS_ABOUT = "is_about";
	public static final String URL_IN_WEB_VIEW = "url_in_web_view";
	
	private WebView web_View;
	
	private boolean isShowMainMenu = false;
	private boolean isShowOkButton = true;
	private boolean isNeedExecURL = true;	
	/**
	 * Chosen content source; only ABOUT_COMPANY produces a page inside loadContentIfNeed, and any
	 * other non-UNSPECIFY value loads nothing there.
	 */
	private int content_type = UNSPECIFY;
	/**
	 * Set once the data behind content_type is available; from then on loadContentIfNeed returns
	 * at once, so the page is not rebuilt again.
	 */
	private boolean isSpecialContentDownload = false;	
	private String waitMessage = null;

 	/**
 	 * The wait dialog now on screen, or null; waitContentReciveDialogDismissListner resets it so a
 	 * later call opens a new one instead of stacking a second.
 	 */
 	private AlertDialog wait_recived_content_dlg = null;
 	
 	/**
 	 * Non-null when URL_IN_WEB_VIEW was passed; it then takes precedence over both the description
 	 * HTML and content_type.
 	 */
 	private String directUrl = null;

	/**
	 * When set, showWebData loads a remote page instead of the HTML it is given, whichever path
	 * called it.
	 */
	boolean isAbout = false;
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.web_view);
		 	
		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
        
		// Back goes through onBackPressed, so it behaves like the system back key.
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener()
				{					
					@Override
					public void onClick(View v) 
					{
						onBackPressed();						
					}
				});
        
		String web_description = "";
        
		if (bundle != null) {			
			// Extras are keyed by the decimal string of a view id: the caption is an int
			// string-resource id stored under the R.id.web_caption key, and the description is raw
			// HTML under the R.id.web_description key.
			setTextViewValue(R.id.web_caption, this.getResources().getString(bundle.getInt(""+R.id.web_caption)));
			
			String s_web_description = bundle.getString(""+R.id.web_description);
			
			if (s_web_description != null)
				web_description = s_web_description;
			
			isShowMainMenu = bundle.getBoolean(IS_SHOW_MAIN_MENU_IN_WEB_VIEW, false);
			isShowOkButton = bundle.getBoolean(IS_SHOW_OK_BUTTON_IN_WEB_VIEW, true);
			isNeedExecURL = bundle.getBoolean(IS_NEED_EXEC_URL_IN_WEB_VIEW, true);
			content_type = bundle.getInt(CONTENT_TYPE_IN_WEB_VIEW, UNSPECIFY);
			waitMessage = bundle.getString(TEXT_WAIT_MESSAGE_IN_WEB_VIEW);
			
			if (bundle.containsKey(IS_ABOUT)) {
				isAbout = bundle.getBoolean(IS_ABOUT);
			}
			
			directUrl = bundle.getString(URL_IN_WEB_VIEW);
		}
		
		// A hidden OK button uses GONE so it takes no layout space; a shown one closes the
		// activity with finish().
		if (!isShowOkButton) {			
			findViewById(R.id.web_ok).setVisibility(View.GONE);
		}
		else {
			((Button)findViewById(R.id.web_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}				
		
		 web_View =(WebView)findViewById(R.id.web_description);
		 // 0 is the fully transparent ARGB color, so the layout background shows behind the page.
		 web_View.setBackgroundColor(0);
		 web_View.setVerticalScrollBarEnabled(true);
		 
		 if (directUrl != null) {
			 // Kept invisible until ContestTableWebViewClient has cut the page down, so the full
			 // page never flashes; JavaScript is enabled only on this path because that client
			 // injects a script.
			 web_View.setVisibility(View.INVISIBLE);
			 web_View.getSettings().setJavaScriptEnabled(true);
			 web_View.setWebViewClient(new ContestTableWebViewClient());
			 web_View.loadUrl(directUrl);
		 }
		 else if (UNSPECIFY == content_type)
			 showWebData(web_description);
		 else
			 loadContentIfNeed(true);
	}
	 
	/**
	 * Both the remote-page and the HTML-string paths install MyWebViewClient, so links are routed
	 * the same way either way.
	 */
	private void showWebData(	String web_description) {
		if (isAbout) {
			try {
				String resCompare = getResources().getString(R.string.isEnglish);
				// The language choice rests on the isEnglish string resource being exactly "1";
				// any other value picks the second page.
				boolean is_Eng = (resCompare.compareTo("1") == 0);

				String url = is_Eng
						? "http://www.site-one.example/android/android.eng.php"
						: "http://www.site-two.example/android/android.ru.php";

				web_View.loadUrl(url);
				web_View.setWebViewClient(new MyWebViewClient());
				return;
			} catch (Exception e) {
			}
		}

		try {
			// The charset is given inside the MIME type; any failure is ignored, and the view
			// keeps whatever it showed before.
			web_View.loadData(web_description , "text/html; charset=UTF-8", null);
			web_View.setWebViewClient(new MyWebViewClient());			
		}
		catch (Exception ex) {		
		}
	}
	
	/**
	 * Formats the l_about string resource with PaymentMethods.phoneForAbout passed as both format
	 * arguments; being static, it reads resources through MobileForexApp.context.
	 */
	private static String getAboutCompanyHTMLString() {
		return String.format(MobileForexApp.context.getResources().getString(R.string.l_about), PaymentMethods.phoneForAbout, PaymentMethods.phoneForAbout);
	}	

	/**
	 * With isForceLoad true the page is shown even before PaymentMethods.isDataRecived is set;
	 * with false it appears only once the data is in. When a wait message was passed, the dialog
	 * is then opened while data is pending and dismissed once it has arrived.
	 */
	private void loadContentIfNeed(boolean isForceLoad) {	
				
		if (isSpecialContentDownload)
			return;
		
		switch (content_type) {
		
		case ABOUT_COMPANY: {
			// Example: first call with data pending shows the page (forced) and opens the dialog;
			// a later call with data ready shows the page, sets the flag and dismisses the dialog;
			// any call after that returns early.
			isSpecialContentDownload = PaymentMethods.isDataRecived;				
			if (isForceLoad || isSpecialContentDownload)
				showWebData(getAboutCompanyHTMLString());
		}
		break;		
		}		
		
		if (waitMessage != null) {
		
			if (!isSpecialContentDownload) {
				// The null check stops a second dialog from opening while one is still up.
				if (null == wait_recived_content_dlg) {
					wait_recived_content_dlg = show_Dialog(
							getResources().getString(R.string.m_wait),
							waitMessage,
							getResources().getString(R.string.close));
					
					// show_Dialog can return null; then no listener is attached and the next call
					// tries again.
					if (null != wait_recived_content_dlg) 
						wait_recived_content_dlg.setOnDismissListener(waitContentReciveDialogDismissListner);
				}
			}
			else
				dismissDialog(wait_recived_content_dlg);
				
		}
	}
	
    /**
     * Clears the stored dialog on any dismissal, including the user pressing close, so the field
     * never keeps a dismissed dialog.
     */
    DialogInterface.OnDismissListener waitContentReciveDialogDismissListner = new DialogInterface.OnDismissListener()
    {
		@Override
		public void onDismiss(DialogInterface dialog) {
			wait_recived_content_dlg = null;
		}
    };
    
	/**
	 * Returns the IS_SHOW_MAIN_MENU_IN_WEB_VIEW extra, or false when it was absent.
	 */
	@Override
	public boolean isShowManinMenu() {
		return isShowMainMenu;
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This older callback carries no gesture information, so every URL it sees is treated
            // as user-initiated.
            return handleUrl(view, url, true);
        }

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString(), request.hasGesture());
        }

        /**
         * Returns true when the URL was handed to another app and the WebView must not load it,
         * false to let the WebView load it. For example, a mailto: link becomes an ACTION_SEND
         * chooser with recipient, subject and body taken from MailTo.parse.
         */
        private boolean handleUrl(WebView view, String url, boolean hasGesture) {
        	try {
	            if(url.startsWith("mailto:")){
	                MailTo mt = MailTo.parse(url);
	                Intent i = new Intent(Intent.ACTION_SEND);
	                i.setType("text/plain");
	                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
	                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());                
	                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
	                startActivity(Intent.createChooser(i, "Send mail..."));
	                return true;
	            }

	            if (url.startsWith("tel:") || url.startsWith("sms:")) {
	                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                return true;
	            }

	            // Navigations without a user gesture, such as redirects, are left to the WebView
	            // so the page itself keeps loading.
	            if (!hasGesture) {
	                return false;
	            }

	            // A tapped link leaves the app and opens in whatever handles ACTION_VIEW for that
	            // URI.
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	            return true;
        	}
        	catch (Exception ex) {            	
        		return false;
        	}
        }

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	    		            
	    }	        
		
	    @Override
	    public void onLoadResource(WebView view, String url) {           
	    }        
	} 

	/**
	 * WebViewClient that keeps the WebView hidden while a page loads, then
	 * leaves only the first "table.table" element on the page, restyled,
	 * and shows the WebView again.
	 */
	private class ContestTableWebViewClient extends MyWebViewClient {

		/**
		 * Hides the view again on every page start, so a redirect is also shown only after the
		 * script has run.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String js = "(function(){var t=document.querySelector('table.table');if(!t){return;}"
					+ "document.body.innerHTML='';"
					+ "var s=document.createElement('style');"
					+ "s.innerHTML='body{margin:0;padding:8px 8px 8px 0;background:#12181d;font-family:sans-serif;color:#e8eaed;}"
					+ "table{width:100%;border-collapse:collapse;font-size:13px;color:#e8eaed;}"
					+ "td,th{padding:6px 4px;border-bottom:1px solid #2a333a;text-align:center;}"
					+ "th{color:#9aa3ad;}"
					+ "tr:first-child th{border-bottom:1px solid #3a444c;}';"
					+ "document.head.appendChild(s);"
					+ "document.body.appendChild(t);})();";
			// The callback runs after the script finishes, including when it returned early
			// because no table matched, so the view becomes visible in both cases, showing the
			// unchanged page in the latter.
			view.evaluateJavascript(js, result -> view.setVisibility(View.VISIBLE));
		}
	}	
}
