/*
 * Lets the user pick one chat user from a list and hands the choice back to the activity that
 * started this one. onCreate binds the ListView to a ChatUsersAdapter over the shared
 * Chat.users_data and registers the activity as the item click listener. A tap in onItemClick puts
 * the chosen user's id and name into a result Intent, sets RESULT_OK and finishes.
 */
package mobile.forex.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mobile.forex.android.data.ChatUser;
import mobile.forex.android.data.ChatUsers;

public class ChatUserList extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView list_view;
    ChatUsersAdapter mAdapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.select_one_item);
        
		list_view = (ListView)findViewById(R.id.select_one_item_list_view);
		list_view.setOnItemClickListener(this);
		
        // The adapter keeps the ChatUsers reference that Chat.users_data holds at this moment, so
        // if that field is later pointed at another object, this list keeps showing the old one.
        mAdapter = new ChatUsersAdapter(this ,Chat.users_data); 
        list_view.setAdapter(mAdapter);

        // If the layout has no button_back, findViewById returns null and setOnClickListener
        // throws; the empty catch lets onCreate finish so the list still works.
        try
        {   
	        View but;
	        but=findViewById(R.id.button_back);
			but.setOnClickListener( new View.OnClickListener() {   
		        public void onClick(View v) {   
		        	ChatUserList.this.onBackPressed();
		        } 
		    });
        }
        catch(Exception e)
        { 	
        }
	}
	
    public class ChatUsersAdapter extends BaseAdapter {
        private Context mContext;
        private ChatUsers users_data;

        public ChatUsersAdapter(Context c, ChatUsers cd) {
            mContext = c;
            users_data = cd;
        }

        @Override
        public int getCount() {
            // A null users_data counts as an empty list. ListView asks getItem and getView only
            // for positions below this count, so they do not check for null again.
            return users_data == null ? 0 : users_data.getChatUsers().size();
        }

        @Override
        public Object getItem(int position) {
            return users_data.getChatUsers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Padding, bold type and centering are set only when a new TextView is made. Color,
            // background and text are set on every call because a recycled view still carries the
            // previous row's values.
            if (convertView == null) {					
            	textView = new TextView(mContext);
            	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT , AbsListView.LayoutParams.FILL_PARENT);
                textView.setLayoutParams(lp);
                textView.setPadding(7, 3, 7, 3);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            else
            	textView = (TextView) convertView;
            
            int color = ((ChatUser)users_data.getChatUsers().get(position)).color;
            textView.setTextColor( Chat.getTextUserColor(color));
            textView.setBackgroundColor( color - 0x1000000);
            textView.setText(((ChatUser)users_data.getChatUsers().get(position)).toString());
            return textView;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		Intent intent = new Intent();
		// The user id is stored under the string form of the list view's resource id, and the name
		// under "name_user"; the caller must read the result with these same keys.
		intent.putExtra( R.id.select_one_item_list_view + "", ((ChatUser)av.getItemAtPosition(position)).id);
		intent.putExtra( "name_user", ((ChatUser)av.getItemAtPosition(position)).name);
		setResult(RESULT_OK, intent);
		finish();
	}
}
