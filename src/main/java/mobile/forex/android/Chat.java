/*
 * Runs the chat screen: it asks the backend for chat settings and the current room's messages, and
 * logs the user on, registering a nick first if needed. It also sends messages and opens room and
 * user pickers. Each request goes out through MessageController.sendCommUItoM with a numeric
 * command. Results come back to mHandler under the same number in msg.what. Queries carry
 * cur_room_id and cur_session_id, so replies for an older room or session are dropped. Loaded
 * messages sit in the static chat_messages list, and each is drawn into the row at the same index
 * in rows_message.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.forex.android.data.ChatLogon;
import mobile.forex.android.data.ChatMessage;
import mobile.forex.android.data.ChatMessageQuery;
import mobile.forex.android.data.ChatMessages;
import mobile.forex.android.data.ChatMessagesQuery;
import mobile.forex.android.data.ChatRooms;
import mobile.forex.android.data.ChatSettings;
import mobile.forex.android.data.ChatUsers;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;
import mobile.forex.android.manage.Utils;

public class Chat extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static String LOG_CHAT="log_chat";
	/**
	 * Handoff to the picker screens: each is assigned just before ChatUserList or ChatRoomsList is
	 * started, and ChatRoomsList builds its list from rooms_data.
	 */
	public static ChatUsers users_data=null;
	public static ChatRooms rooms_data=null;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int FOR_RESULT_CHAT_USERS = 37;
	static final int FOR_RESULT_CHAT_ROOMS = 36;
	static final int FOR_RESULT_CHAT_NAME_REGISTRATION = 38;
	ScrollView scroll_view;
	ArrayList<ViewGroup> rows_message=new ArrayList<ViewGroup>();
	EditText text_message_edit;
	CheckBox private_checkbox;
	private ChatSettings chat_settings=null;
	/**
	 * cur_room_id and cur_session_id are copied into every outgoing query, and mHandler compares
	 * them with the returned query to drop stale replies; a session id of 0 means not logged on.
	 */
	private int cur_room_id=0;
	private String cur_room_name="";
	private int cur_session_id=0;
	/**
	 * Id of the newest held message, or -1 when none; execNewChatMessage only appends messages
	 * with a larger id, and case 138 asks for messages from this id.
	 */
	private int last_message_id=-1;
	/**
	 * Recipient of a private message; 0 means none chosen, and then onCheckedChanged refuses to
	 * keep the private box checked.
	 */
	private int chat_user_id_to_send=0;
	/**
	 * Start time of a pending user-list request, used for a 3 second throttle; execChatUsers
	 * resets it to 0 once the reply is handled.
	 */
	private long prev_time_request_user_list=0;
	/**
	 * Set while ChatUserList is open so a second reply cannot open it again; onActivityResult
	 * clears it.
	 */
	private boolean isShowUsersActivity=false;
	private long prev_time_request_room_list=0;
	private boolean isShowRoomsActivity=false;
	/**
	 * Static, so every Chat instance shares it; null means nothing loaded, and item i is drawn
	 * into rows_message item i.
	 */
	private static ArrayList<ChatMessage> chat_messages=null;
	private AlertDialog wait_data=null;
	private TextView chat_caption_textview;
	private Button button_enter;
	
	/**
	 * Clears wait_data when the dialog closes by any means, so handler case 120 does not dismiss
	 * it a second time.
	 */
	DialogInterface.OnDismissListener waitDialogDismissListner= new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			wait_data=null;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.chat);
		
		findViewById(R.id.chat_button_rooms).setOnClickListener(this);
		findViewById(R.id.chat_button_users).setOnClickListener(this);
		findViewById(R.id.chat_menu).setOnClickListener(this);
		
		button_enter=(Button)findViewById(R.id.chat_button_enter);
		button_enter.setOnClickListener(this);
		button_enter.setEnabled(false);
		
		chat_caption_textview=(TextView)findViewById(R.id.chat_caption);
		scroll_view=(ScrollView)findViewById(R.id.chat_scroller);
		text_message_edit=(EditText)findViewById(R.id.chat_message_text);
		private_checkbox=(CheckBox)findViewById(R.id.chat_checkbox_private);
		
		findViewById(R.id.chat_button_send).setOnClickListener(this);
		findViewById(R.id.chat_button_cancel).setOnClickListener(this);
		findViewById(R.id.chat_button_recipient).setOnClickListener(this);
		
		private_checkbox.setOnCheckedChangeListener(this);	
	
		cur_room_name=getResources().getString(R.string.chat_default_room_name);
		
		// Startup asks for settings and for the whole message list; message id 0 makes case 135
		// replace rather than append.
		requestChatSettings();
		requestChatMessages(0);
	}
	
	public void onClick(View v){
		
		if(v.getId()==R.id.chat_menu){
			showExtendedMenu();
			return;
		}
		
		if(v.getId()==R.id.chat_button_rooms){
			requestChatRooms();
			return;
		}
		
		if(v.getId()==R.id.chat_button_users){
			requestChatUsersInCurRooms();
			return;
		}
				
		// Logon is gated step by step: no settings, or userID -1, asks for settings again; userID
		// 0 opens nick registration; a banned user gets an error; only otherwise is logon sent.
		if(v.getId()==R.id.chat_button_enter){
			if(cur_session_id>0){				
			}
			else if(chat_settings==null || chat_settings.userID==-1){
				requestChatSettings();
			}
			else if(chat_settings.userID==0){
				Intent intend = new Intent().setClass(Chat.this, ChatNameRegistration.class);				
				startActivityForResult(intend, FOR_RESULT_CHAT_NAME_REGISTRATION);
			}
			else if(chat_settings.isBanned){
				Resources r=getResources();				
				show_Dialog(r.getString(R.string.error), r.getString(R.string.chat_user_is_ban), r.getString(R.string.ok));
			}
			else{
				logonChat();
			}
			
			return;
		}

		if(v.getId()==R.id.chat_button_cancel){
			text_message_edit.setText("");	
			private_checkbox.setChecked(false);
			chat_user_id_to_send=0;
			scrollToDown();			
			return;
		}

		if(v.getId()==R.id.chat_button_send){
			sendMessageToChat();
			scrollToDown();
			return;
		}		

		if(v.getId()==R.id.chat_button_recipient){
			requestChatUsersInCurRooms();
		}
		
		// The remaining clicks come from the caption or body of a message row, and these react
		// only after logon.
		if(cur_session_id<=0) return;
				
		int index=-1;
		boolean isBody=true;
		
		// find the message row the clicked caption or body belongs to
		ViewParent vparent=v.getParent();
		// Caption and body views sit directly in the row view, so the row is found by comparing
		// the clicked view's parent with each held row.
		for(int i=0; i<rows_message.size(); i++){
			if(rows_message.get(i)==vparent){
			  index=i;				  
			  isBody=v.getId()==R.id.layoutChatMessageBody;
			  break;
			}
		}

		if(index<0) return;

		// Bodies of status 1 messages cannot be quoted; setDataToRow draws these in the joined
		// color.
		if(isBody && chat_messages.get(index).message_status==1){
			return;
		}
		else{
			String message;
			
			// A body click fills the input with the quoted text; a caption click fills in "name:"
			// and makes that message's author the recipient, e.g. author Ann gives "Ann:".
			if(isBody)
				message="\""+chat_messages.get(index).message_text+"\"";
			else{
			  message=chat_messages.get(index).message_user+":";
			  chat_user_id_to_send=chat_messages.get(index).user_id;
			}

			text_message_edit.setText(message);
			scrollToDown();
		}
	}
	
	/**
	 * Checking the private box is only allowed once a recipient is set; otherwise the box is
	 * unchecked again and an error is shown.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		if(!isChecked || chat_user_id_to_send!=0) return;				
				
		buttonView.setChecked(false);
		show_Dialog(getResources().getString(R.string.error), 
			getResources().getString(R.string.chat_not_allow_private_message),
			getResources().getString(R.string.ok), null, null);								
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// After a successful nick registration, logon follows at once without another press of the
		// enter button.
		if(resultCode==RESULT_OK && requestCode==FOR_RESULT_CHAT_NAME_REGISTRATION){
			logonChat();			
			return;
		}
		
		if(requestCode==FOR_RESULT_CHAT_USERS){			
		  isShowUsersActivity=false;
		  
		  if(resultCode==RESULT_OK  && cur_session_id!=0){
			  // The picked user's id comes under the key made from the list view id; the name is
			  // put before the current text, e.g. "Bob: " plus "hi" gives "Bob: hi".
			  chat_user_id_to_send=data.getExtras().getInt(""+R.id.select_one_item_list_view);
			  text_message_edit.setText(data.getExtras().getString("name_user")+": "+text_message_edit.getText().toString());
		  }
		  return;
		}
		
		if(requestCode==FOR_RESULT_CHAT_ROOMS){			
			isShowRoomsActivity=false;
			
			if(resultCode!=RESULT_OK) return;
			
			int room_id=data.getExtras().getInt(""+R.id.chat_rooms_list_view);
			// Picking the room already shown changes nothing.
			if(room_id==cur_room_id) return;
			
			cur_room_id=room_id;
			cur_room_name=data.getExtras().getString("name_room");
			// Switching rooms drops the old messages and redraws the screen empty right away,
			// while the full list for the new room is requested.
			chat_messages=null;
			requestChatMessages(0);
			
			showMessageChat(false);
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showWaitMessage(){
		Resources r=getResources();		
		// The returned dialog is kept so handler case 120 can close it once a list reply arrives.
		wait_data=show_Dialog(r.getString(R.string.m_wait), 
			r.getString(R.string.m_list_loading), 
			getResources().getString(R.string.close));
		
		if(wait_data!=null) wait_data.setOnDismissListener(waitDialogDismissListner);
	}

	private void requestChatSettings(){
	  MessageController.sendCommUItoM(136,"",this);
	}

	private void logonChat(){
	  MessageController.sendCommUItoM(137,"",this);
	}

	/**
	 * messageID 0 asks for a full reload; case 138 passes last_message_id to fetch only newer
	 * messages.
	 */
	private void requestChatMessages(int messageID){
	  ChatMessageQuery q=new ChatMessageQuery();
	  q.message_id=messageID;
	  q.room_id=cur_room_id;
	  q.session_id=cur_session_id;
	  
	  MessageController.sendCommUItoM(135,q,this);
	}

	private void requestChatRooms(){
		
		// A new room-list request within 3000 ms of a pending one only shows a wait notice.
		if(prev_time_request_room_list>0 && 
		   System.currentTimeMillis()-prev_time_request_room_list<3000L){
			show_Dialog(getResources().getString(R.string.info), 
				getResources().getString(R.string.need_wait_for_previos_query),
				getResources().getString(R.string.ok), null, null);
			return;
		}
	  
	  ChatMessageQuery q=new ChatMessageQuery();
	  q.session_id=cur_session_id;
	  
	  // The timestamp is stamped only when a request really goes out, and execChatRooms resets it
	  // to 0.
	  prev_time_request_room_list=System.currentTimeMillis();
	  
	  showWaitMessage();
	  MessageController.sendCommUItoM(141,q,this);
	}

	private void requestChatUsersInCurRooms(){
		
	    if(prev_time_request_user_list>0 && 
	 		   System.currentTimeMillis()-prev_time_request_user_list<3000L){
	    	
			show_Dialog(getResources().getString(R.string.info), 
				getResources().getString(R.string.need_wait_for_previos_query),
				getResources().getString(R.string.ok), null, null);
			return;
	    }
		
	    ChatMessageQuery q=new ChatMessageQuery();
	    q.session_id=cur_session_id;
	    q.room_id=cur_room_id;
	    
	    prev_time_request_user_list=System.currentTimeMillis();
	    
	    showWaitMessage();
	    MessageController.sendCommUItoM(142,q,this);
	}

	private void sendMessageToChat(){
		
		String message=text_message_edit.getText().toString();
		
		// An empty input is refused with an error, and nothing is sent.
		if(message.length()<1){
			show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.chat_need_enter_text_message),
					getResources().getString(R.string.ok), null, null);
			return;
		}
		
		ChatMessageQuery q=new ChatMessageQuery();
		// message_id -1 marks a send, unlike 0 (full reload) or a positive id (incremental fetch).
		q.message_id=-1;
		q.room_id=cur_room_id;
		q.session_id=cur_session_id;
		q.message_text=message;
		// The message is private only when the box is checked; otherwise user_id 0 sends it to the
		// room.
		q.user_id=private_checkbox.isChecked()? chat_user_id_to_send: 0;	
		
		MessageController.sendCommUItoM(140,q,this);
		
		// The input, private box and recipient are reset right after sending, without waiting for
		// a reply.
		text_message_edit.setText("");		
		private_checkbox.setChecked(false);
		chat_user_id_to_send=0;
	}

	
	private void execChatLogon(int session_id){
				
		cur_session_id=session_id;
		
		// A session id of 0 means logon failed, so the input controls stay hidden.
		if(cur_session_id==0){
			show_Dialog(getResources().getString(R.string.error), 
					getResources().getString(R.string.m_validatedraft_dlg_response_error0),
					getResources().getString(R.string.ok), null, null);			
			return;
		}
		
		// After logon the input and the send, cancel and private controls are shown, and the enter
		// button is hidden.
		text_message_edit.setVisibility(View.VISIBLE);
		button_enter.setVisibility(View.GONE);		
		findViewById(R.id.chat_layout_button_cancel_reciver).setVisibility(View.VISIBLE);
		findViewById(R.id.chat_layout_send_private).setVisibility(View.VISIBLE);
		
		scrollToDown();
	}
	
	
	/**
	 * Handles replies to this screen's commands, matched by msg.what, plus 120, which it posts to
	 * itself to close the wait dialog.
	 */
	final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            
            // hide the wait dialog
            case 120:
            	if(wait_data!=null){
            		BaseActivity.dismissDialog(wait_data);
            		wait_data=null;
            	}
            	break;
            	
            // chat settings
            case 136:
            	chat_settings=(ChatSettings)((RequestActivity)msg.obj).data_response;
            	break;

        	// logon result
        	case 137:
        		ChatLogon logon_result=(ChatLogon)((RequestActivity)msg.obj).data_response;
				if(!logon_result.isBan){
					 execChatLogon(logon_result.sessionID);
					}
				else{
					cur_session_id=0;
					show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.chat_user_is_ban),
							getResources().getString(R.string.ok), null, null);
				}	
	    		break;
        		
        	// room list
        	case 141:
        		RequestActivity r_rooms=(RequestActivity)msg.obj;
        		ChatRooms rooms_data=(ChatRooms)r_rooms.data_response;
        		ChatMessageQuery q_rooms=(ChatMessageQuery)r_rooms.getData_request();
        		
        		// The wait dialog is closed 100 ms later through case 120, even when the reply
        		// then turns out to be stale.
        		sendMessageDelayed(obtainMessage(120), 100L);
        		
        		// A reply for a session other than the current one is ignored.
        		if(q_rooms.session_id!=cur_session_id) break;
        		
        		execChatRooms(rooms_data);
        		
        		break;
        		
        	// user list of a room
        	case 142:
        		RequestActivity r_users=(RequestActivity)msg.obj;
        		ChatUsers users_data=(ChatUsers)r_users.data_response;
        		ChatMessageQuery q_users=(ChatMessageQuery)r_users.getData_request();
         		
        		sendMessageDelayed(obtainMessage(120), 100L);
        		
        		if(q_users.room_id!=cur_room_id || q_users.session_id!=cur_session_id) break;
        		
        		execChatUsers(users_data);
        		
        		break;
        		
        	// chat messages
        	case 135:
				RequestActivity r=(RequestActivity)msg.obj;
        		ChatMessages answer=(ChatMessages)r.data_response;
				ChatMessageQuery q=(ChatMessageQuery)r.getData_request();
				
				if(q.room_id!=cur_room_id || q.session_id!=cur_session_id) break;
				
				// A reply to a message_id 0 query replaces the list instead of extending it.
				if(q.message_id==0){
				  chat_messages=null;
				  last_message_id=-1;
				}
				
				execNewChatMessage(answer.getChatMessages());
        		
        		break;
        		
        	// rooms with new messages: reload if the current room is among them
        	case 138:
        		
        		ChatMessagesQuery answer_new_m=(ChatMessagesQuery)msg.obj;
        		
        		// Only one reload is requested, even if the current room appears more than once.
        		for(ChatMessageQuery q_i: answer_new_m.getChatMessagesQuery())
        			if(q_i.room_id==cur_room_id){
        				requestChatMessages(last_message_id);
        				break;
        			}
        		
        		break;
        	}
        }
	};
	
	private void execChatUsers(ChatUsers users_data){
		
		prev_time_request_user_list=0;
		
		// An empty user list shows a notice, and the picker is not opened.
		if(users_data.getChatUsers().size()<1){
			show_Dialog(getResources().getString(R.string.info), 
						  getResources().getString(R.string.chat_no_users_in_chat),
						  getResources().getString(R.string.ok), null, null);
			return;
		}
		
		if(!isShowUsersActivity){
	    	isShowUsersActivity=true;
	    	Intent intend = new Intent().setClass(this, ChatUserList.class);
	    	Chat.users_data=users_data;		
	    	startActivityForResult(intend, FOR_RESULT_CHAT_USERS);
		}
	}
	
	private void execChatRooms(ChatRooms rooms_data){
		
		prev_time_request_room_list=0;		
		
		if(!isShowRoomsActivity){
			isShowRoomsActivity=true;
	    	Intent intend = new Intent().setClass(this, ChatRoomsList.class);
	    	Chat.rooms_data=rooms_data;		
	    	startActivityForResult(intend, FOR_RESULT_CHAT_ROOMS);
		}
	}
	
	/**
	 * Merges a reply into chat_messages and redraws; when both lists are non-null, the window
	 * keeps its size.
	 */
	private void execNewChatMessage(ArrayList<ChatMessage> new_messages){
		boolean isScrollBottom=true;
		
		// A first load, or a null reply, simply replaces the list.
		if(chat_messages==null || new_messages==null)
			chat_messages=new_messages;
		else{
			// Checks whether the view was scrolled to the end before the merge: the last child's
			// bottom is at or above the visible bottom edge, scrollY plus height. Only then does
			// the view follow the new messages.
			isScrollBottom=scroll_view.getChildCount()>0 && 
				    scroll_view.getChildAt(scroll_view.getChildCount()-1).getBottom()-(scroll_view.getHeight()+scroll_view.getScrollY())<=0;
			
			int i=0;
			int held=chat_messages.size();
			
			// Messages not newer than last_message_id are skipped, so a repeated reply adds
			// nothing.
			for(ChatMessage m: new_messages) if(m.message_id>last_message_id){
				chat_messages.add(m);
				i++;
			}
				
			// For each appended message, the oldest one is removed: 20 held plus 3 new gives 23,
			// trimmed back to 20. An empty list (held 0) is not trimmed.
			while(held>0 && i>0 && chat_messages.size()>0){
				chat_messages.remove(0);
				i--;
			}
		}
		
		
		// The last entry decides last_message_id, so the list must be in ascending id order.
		if(chat_messages!=null && chat_messages.size()>0)
			last_message_id=chat_messages.get(chat_messages.size()-1).message_id;
		else
			last_message_id=-1;
		
		showMessageChat(isScrollBottom);
	}
	
	protected void onResume() {		
		super.onResume();		
		Manager.addActivity(this);		
	}
		
	public Handler getHandler() {			
		return(mHandler);
	}	
	
	public boolean isShowManinMenu() {
		return true;
	}	
	
	/**
	 * Brings rows_message to the same size as chat_messages, reusing existing rows, then fills
	 * every row again.
	 */
	private void showMessageChat(boolean isScrollDown){
		chat_caption_textview.setText(getResources().getString(R.string.l_chat_caption)+cur_room_name);
		// The enter button is enabled only after the first message reply has been shown.
		button_enter.setEnabled(true);
		
		LinearLayout ll_table = (LinearLayout)findViewById(R.id.chatTableLayout);
		LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		while(rows_message.size()<(chat_messages==null? 0: chat_messages.size())){
			ViewGroup activities=(ViewGroup)vi.inflate(R.layout.chat_one_message, null);
			
			activities.findViewById(R.id.layoutChatMessageCaption).setOnClickListener(this);
			activities.findViewById(R.id.layoutChatMessageBody).setOnClickListener(this);
			
			ll_table.addView(activities);
			rows_message.add(activities);
		}
		
		// Extra rows are removed from the top, so rows dropped by the trim in execNewChatMessage
		// disappear from the top.
		while(rows_message.size()>(chat_messages==null? 0: chat_messages.size())){
			ll_table.removeView(rows_message.get(0));
			rows_message.remove(0);
		}
		
		if(chat_messages!=null)
			for(int i=0; i<chat_messages.size(); i++){
				ChatMessage m=chat_messages.get(i);
				setDataToRow(rows_message.get(i), m);
			}	
		
		if(isScrollDown) scrollToDown();		
	}
	
	private void scrollToDown(){
		// Posted so the scroll runs after the new rows are laid out; scrolling at once would stop
		// above them.
		scroll_view.post(new Runnable(){
		     public void run(){
		        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
		     }
		   });
	}
	
	/**
	 * Caption text stays readable on the user's color: if every channel is at most 153, the normal
	 * caption color is used. Otherwise each channel is lowered by 153 and clipped at 0, e.g.
	 * 0xFFCC66 gives 0xFF663300.
	 */
	public static int getTextUserColor(int color){				
		int r=(int)((color>>>16) & 0xFF);
		int g=(int)((color>>>8) & 0xFF);
		int b=(int)((color) & 0xFF);
				
		if(r<=153 && g<=153 && b<=153)
			return(MobileForexApp.context.getResources().getColor(R.color.chatNormalCaptionColor));
		
		r-=153;
		g-=153;
		b-=153;
		r=r<0? 0: r;
		g=g<0? 0: g;
		b=b<0? 0: b;
		
		return(0xFF000000+(r<<16)+(g<<8)+b);
	}
	
	private void setDataToRow(View row, ChatMessage message){
		int color=message.message_color;
		
		GradientDrawable background=(GradientDrawable)row.findViewById(R.id.layoutChatMessageCaption).getBackground();
		// message_color is taken as 24-bit RGB, and adding 0xFF000000 makes the caption background
		// opaque.
		background.setColor(0xFF000000+color);
		
		color=getTextUserColor(color);
		
		TextView t=(TextView)row.findViewById(R.id.textChatCaption);
		t.setTextColor(color);
		t.setText(message.message_user);
		
		t=(TextView)row.findViewById(R.id.textChatTime);
		t.setTextColor(color);
		t.setText(Utils.getTimeFromDouble(message.message_time, true));

		t=(TextView)row.findViewById(R.id.textChatMessage);
		// Status 1 messages get the joined color, and onClick will not quote them.
		if(message.message_status==1)
			t.setTextColor(getResources().getColor(R.color.chatJoinedColor));
		else
			t.setTextColor(getResources().getColor(R.color.chatNormalMessageColor));
		
		t.setText(message.message_text);
		
		background=(GradientDrawable)row.findViewById(R.id.layoutChatMessageBody).getBackground();
		// Private messages get a body background of their own.
		if(message.message_private)
		background.setColor(getResources().getColor(R.color.chatPrivateBodyColor));
		else
		background.setColor(getResources().getColor(R.color.chatNormalBodyColor));
		
	}	
}
