/*
 * Shows one news article. On creation it sends request code 124 with the news id from the
 * launching intent. When a reply with that code reaches mHandler, it fills the title and date
 * views from the intent extras and the body view from the returned entry's content. The button
 * returns RESULT_OK to the caller and closes the screen.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobile.forex.android.data.NewsEntry;
import mobile.forex.android.data.NewsHeader;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

public class NewsBody extends BaseActivity {
	
	final Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 124:
				RequestActivity rActivity=(RequestActivity) message.obj;
		
					TextView tvTimeDate=(TextView)findViewById(R.id.newsTextView2);
					// The view with id newsTextView2 gets the title extra, and newsTextView1 gets
					// the date/time extra, the opposite of what the local variable names suggest.
					tvTimeDate.setText(getIntent().getExtras().getString("newsTitle").substring(0));
					TextView tvTitle=(TextView)findViewById(R.id.newsTextView1);
					tvTitle.setText(getIntent().getExtras().getString("newsDateTime"));
					NewsEntry news_body=(NewsEntry) rActivity.data_response;
					TextView tv=(TextView)findViewById(R.id.newsBody);
					final Spanned hrefText = Html.fromHtml(news_body.getContent()); 
					// Html.fromHtml parses the markup in the content, and toString keeps only the
					// plain text, so links and styling are not shown.
					tv.setText(hrefText.toString());
					tv.setPadding(5, 0, 0, 0);
					
				break;


			default:
				break;
			}
			
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		// The request goes out before super.onCreate and setContentView. The reply is read only in
		// mHandler, which looks up its views when the message arrives.
		requestNewsBody();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_body);
		
		Button newsbody_button1=(Button)this.findViewById(R.id.newsBodyButton1);
		newsbody_button1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				Intent intent=new Intent();
				NewsBody.this.setResult(RESULT_OK, intent);
				NewsBody.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}
	
	private void requestNewsBody(){
		int iNews_id=getIntent().getExtras().getInt("newsId");
		NewsHeader nh_response=new NewsHeader();
		nh_response.setNewsId(new Integer(iNews_id));
		MessageController.sendCommUItoM(124, nh_response, this);
	}
}
