/*
 * Lets the user type a message for support and hand it to an email app. Back finishes the
 * activity. Send trims the text and shows an error dialog if it is empty; otherwise it opens a
 * chooser with an email intent that carries the support address, a subject from resources and the
 * message as body.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class ContactSupportActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Put in a one-element array below because EXTRA_EMAIL takes a list of recipients.
	 */
	public  static  final String SUPPORT_EMAIL = "support@mail.example";

	private EditText message_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_support);
		
		message_edit = (EditText) findViewById(R.id.contactSupportMessageEdit);
		
		findViewById(R.id.contactSupportButtonBack).setOnClickListener(this);
		findViewById(R.id.contactSupportSendButton).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.contactSupportButtonBack) {
			finish();
		} else if (id == R.id.contactSupportSendButton) {
			
			String message = message_edit.getText().toString().trim();
			
			// Trimming first means a message of only spaces counts as empty and gets the
			// empty-message error.
			if (message.length() > 0) {
			
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ContactSupportActivity.SUPPORT_EMAIL});

		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.l_contact_support_email_subject));
		        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		        
		        // If starting the chooser throws, the user sees the no-email-app error dialog and
		        // the activity stays open.
		        try {
		            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.l_contact_support_send_button)));
		        } catch (Exception e) {
		        	show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.error_contact_support_no_email_app), getResources().getString(R.string.ok));
		        }
			} else {
				show_Dialog(getResources().getString(R.string.error), getResources().getString(R.string.error_contact_support_empty), getResources().getString(R.string.ok));
			}			
		}
	}
}
