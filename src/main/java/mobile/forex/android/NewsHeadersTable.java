/*
 * Shows a scrollable table of news headlines. Headlines are loaded in steps: requestNewsHeaders
 * asks for ids above the highest one seen, shows a wait dialog, and mHandler builds one row per
 * header when code 123 comes back. createNewsHeaderCell builds each row and also advances
 * latestNewsId, which the next request reads. The refresh image resets that id and clears the
 * table for a full reload. Headlines with content open NewsBody and are marked as read.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import mobile.forex.android.data.NewsHeader;
import mobile.forex.android.data.NewsHeaders;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

/**
 * таблица новостей
 */
public class NewsHeadersTable extends BaseActivity {
	
	/**
	 * Request code passed to startActivityForResult when a headline opens NewsBody.
	 */
	static final int FOR_RESULT_NEWS_BODY_PARAM=73;
	
	/**
	 * Highest news id among the cells built so far. Zero means nothing is loaded yet, so
	 * requestNewsHeaders asks from id 0.
	 */
	int latestNewsId = 0;

	/** Поток UI*/
	final Handler mHandler = new Handler() {
		public void handleMessage(final Message message) {
			switch (message.what) {
			case 123: {
				// Closes the wait dialog that requestNewsHeaders opened before any rows are added.
				dismissDialog(newsheaders_dialog);
				
				TableLayout metrics_table_layout1=(TableLayout)findViewById(R.id.newsHTableLayout1);
				
				RequestActivity rActivity=(RequestActivity) message.obj;
				NewsHeaders news_headers_response=(NewsHeaders) rActivity.data_response;
				
				// Each header inserts its row at index 0 and then a 2-pixel spacer at index 0. The
				// spacer therefore sits above its row, and the last header in the response ends up
				// at the top. Later incremental loads also land above the existing rows.
				for(final NewsHeader newsHeader1:news_headers_response.getNewsHeaders())
				{
					TableRow tr=new TableRow(NewsHeadersTable.this.getApplicationContext());
					//ячейка
					LinearLayout news_header_cell=createNewsHeaderCell(newsHeader1);
					tr.addView(news_header_cell, new
							TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f));
					View view = new View(NewsHeadersTable.this.getApplicationContext());
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 2 ));
					
					metrics_table_layout1.addView(tr,0);
					metrics_table_layout1.addView(view,0);
				}
				
				break;
			}
				case 149	: {
					// Code 149 requests headers again without clearing the table, so only ids
					// above latestNewsId are asked for and placed on top.
					requestNewsHeaders();
					break;
				}

			default:
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_headers);
		
		requestNewsHeaders();
		
		Button butn_main00=(Button) NewsHeadersTable.this.findViewById(R.id.newsHeadersButton0);
		butn_main00.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				NewsHeadersTable.this.showExtendedMenu();
			}
		});
		ImageView butn_main01=(ImageView) NewsHeadersTable.this.findViewById(R.id.newsHeadersButton1);
		butn_main01.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				// Resetting latestNewsId and removing all rows makes the next request start from
				// id 0 and rebuild the whole list.
				latestNewsId = 0;
				TableLayout tlayout=(TableLayout)findViewById(R.id.newsHTableLayout1);
				tlayout.removeAllViews();
				requestNewsHeaders();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}
	
	/**
	 * Обработчик паузы
	 */
	@Override
	protected void onPause() {
		// Closes the wait dialog when the screen leaves the foreground.
		dismissDialog(newsheaders_dialog);
		super.onPause();
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Current wait dialog. It is set by showNewsHeaderWaitMessage and set to null by its dismiss
	 * listener.
	 */
	private AlertDialog newsheaders_dialog;
	
	public boolean isShowManinMenu(){
		return true;
	}
	
	/**
	 * Builds one cell stacked as date, a 1-pixel gray divider, the title, and a details label that
	 * appears only for headers with content. As a side effect it raises latestNewsId to this
	 * header's id if that id is larger.
	 */
	private LinearLayout createNewsHeaderCell(final NewsHeader newsHeader1){
		final LinearLayout news_header_cell = new LinearLayout(getApplicationContext());
		
        news_header_cell.setBackgroundResource(R.drawable.quotes_background);
        news_header_cell.setOrientation(LinearLayout.VERTICAL);
        final TextView tvName = new TextView(getApplicationContext());
        tvName.setText(newsHeader1.getHeader().substring(0));
        // Bold marks headers that have a body to open. Headers without content stay normal and get
        // no click handler.
        if (newsHeader1.isContent()){
        	tvName.setTypeface(null, Typeface.BOLD);
        } else {
        	tvName.setTypeface(null, Typeface.NORMAL);
        }
        // устанавливаем цвет заголовков в зависимости от того, прочитаны ли они
        if (Settings.getSettings().getReadNewsIds().contains(String.valueOf(newsHeader1.getNewsId()))){
			tvName.setTextColor(Color.GRAY);
        } else {
			tvName.setTextColor(Color.BLACK);
        }
        tvName.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        tvName.setMaxLines(3);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setTextSize(16);
        
        final TextView tvDateTime = new TextView(getApplicationContext());
        tvDateTime.setText(newsHeader1.getDatetime());
        tvDateTime.setTextColor(Color.GRAY);
        tvDateTime.setGravity(Gravity.LEFT|Gravity.TOP);
        tvDateTime.setTextSize(10);
        
        final TextView tvDetails = new TextView(getApplicationContext());
        tvDetails.setText(getResources().getString(R.string.l_news_header_detailsbtn));
        tvDetails.setTextColor(Color.BLACK);
        tvDetails.setTypeface(null, Typeface.BOLD);
        tvDetails.setTextSize(10);
        tvDetails.setBackgroundResource(R.drawable.news_details_button_bg);
        // Sizes are in dp, converted with the display density. At density 2.0 this gives 24 px
        // horizontal padding, 6 px vertical padding and an 8 px top margin.
        int h_padding = (int)(12*this.getResources().getDisplayMetrics().density);
        int v_padding = (int)(3*this.getResources().getDisplayMetrics().density);
        tvDetails.setPadding(h_padding, v_padding, h_padding, v_padding);
        tvDetails.setGravity(Gravity.CENTER);
        final LinearLayout.LayoutParams lp_details = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_details.gravity = Gravity.RIGHT;
        lp_details.topMargin= (int)(4*this.getResources().getDisplayMetrics().density);
        tvDetails.setLayoutParams(lp_details);
        
        final View dview = new View(getApplicationContext());
        dview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1 ));
        dview.setBackgroundColor(Color.GRAY);
        
        final int newsId = newsHeader1.getNewsId();
        final String newsTitle = newsHeader1.getHeader();
        final String newsDateTime = newsHeader1.getDatetime();
        
        // Example: headers with ids 5, 7 and 6 leave latestNewsId at 7, so the next incremental
        // request asks for id 8.
        if (newsId>latestNewsId){
             latestNewsId=newsId;
        }
        
        if(newsHeader1.isContent()){
        	tvName.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					// The title turns gray at once and the id is saved as read before NewsBody
					// opens. NewsBody receives the id, title and date it reads from its extras.
					tvName.setTextColor(Color.GRAY);
					Settings.getSettings().markNewsAsRead(newsId);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), NewsBody.class);
					intent.putExtra("newsId", newsId);
					intent.putExtra("newsTitle", newsTitle);
					intent.putExtra("newsDateTime", newsDateTime);
					startActivityForResult(intent, FOR_RESULT_NEWS_BODY_PARAM);
				}
            });
        }
        
        news_header_cell.addView(tvDateTime);
        news_header_cell.addView(dview);
        news_header_cell.addView(tvName);
        if(newsHeader1.isContent()){
        	news_header_cell.addView(tvDetails);
        }

		return news_header_cell;
	}
	
	private void requestNewsHeaders(){
		NewsHeader nh_request=new NewsHeader();
		// Sends latestNewsId + 1 once something is loaded, otherwise 0. The reply is handled under
		// code 123 in mHandler.
		if(latestNewsId>0){
			int newsId = latestNewsId + 1;
			nh_request.setNewsId(new Integer(newsId));
		} else {
			nh_request.setNewsId(new Integer(0));
		}
		MessageController.sendCommUItoM(123, nh_request, this);
		
		//прогресс диалог
		showNewsHeaderWaitMessage();
	}
	
	private void showNewsHeaderWaitMessage(){
		Resources res=getResources();
		newsheaders_dialog = show_Dialog(res.getString(R.string.m_wait), res.getString(R.string.wait_server),getResources().getString(R.string.close));
		// show_Dialog can return null, in which case no dismiss listener is attached.
		if(newsheaders_dialog!=null) {
			newsheaders_dialog.setOnDismissListener(waitNewsHeaderDialogDismissListner);
		}
	}
	
	DialogInterface.OnDismissListener waitNewsHeaderDialogDismissListner = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Clearing the field on dismissal stops later code from referring to a dialog that is
			// already closed.
			newsheaders_dialog = null;
		}
	};
	
}
