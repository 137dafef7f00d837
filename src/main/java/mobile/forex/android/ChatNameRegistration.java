/*
 * Lets the user pick a chat nick: the OK button sends the entered text as command 139, and
 * mHandler gets the reply. Result code 1 shows a success dialog, and closing that dialog returns
 * RESULT_OK, which Chat answers by logging on. Any other code shows an error and leaves the screen
 * open for another try.
 */
package mobile.forex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobile.forex.android.data.ResultAnswerData;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

public class ChatNameRegistration extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.chat_name_registration);		
		((Button)findViewById(R.id.chat_name_registration_button_ok)).setOnClickListener(this);
		// The back button lookup is wrapped so a layout without that view cannot stop onCreate.
		try{findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChatNameRegistration.this.onBackPressed();				
			}
		});
		}catch (Exception e) {}
	}	
	
		private void requestSetChatUserNick(String nick){
		  MessageController.sendCommUItoM(139,nick,this);
		}

		public void onClick(View v) {
			requestSetChatUserNick(((EditText)findViewById(R.id.chat_name_registration_edit)).getText().toString());
		}
		
		final Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	
	        	// result of the nick registration
	        	if(msg.what==139){
	        		RequestActivity r_rooms=(RequestActivity)msg.obj;
	        		ResultAnswerData nick_result=(ResultAnswerData)r_rooms.data_response;
	        		
	        		if(nick_result.result_code==1){
	        			// RESULT_OK is set and the screen finished only when the success dialog is
	        			// dismissed, so the user sees the message first.
	        			show_Dialog(getResources().getString(R.string.success), 
	        						getResources().getString(R.string.chat_nick_registration_success),
	        						getResources().getString(R.string.ok), null, null).setOnDismissListener(new DialogInterface.OnDismissListener() {					
	        							public void onDismiss(DialogInterface dialog) {
	        								setResult(RESULT_OK,new Intent());
	        								finish();
	        							}
	        						});
	        		}	
	        		else{
	        			show_Dialog(getResources().getString(R.string.error), 
	        						getResources().getString(R.string.chat_nick_registration_error),
	        						getResources().getString(R.string.ok), null, null);
	        		}	
        	}
	        }	        
		};

		protected void onResume() {		
			super.onResume();		
			Manager.addActivity(this);		
		}		
			
		public Handler getHandler() {			
			return(mHandler);
		}		
}
