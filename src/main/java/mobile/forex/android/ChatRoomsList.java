/*
 * Shows the rooms that Chat placed in Chat.rooms_data as a list. A tap returns the room's id under
 * the key made from the list view id, with its name under "name_room", and then finishes. Chat
 * reads both keys in onActivityResult.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import mobile.forex.android.data.ChatRoom;

public class ChatRoomsList extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView list_view;	
	private ArrayAdapter<ChatRoom> roomsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
        
        setContentView(R.layout.chat_rooms);
        
        list_view=(ListView)findViewById(R.id.chat_rooms_list_view);
        list_view.setOnItemClickListener(this);
        
        // Without Chat.rooms_data, e.g. when the screen is recreated in a new process, the list is empty.
        roomsAdapter = new ArrayAdapter<ChatRoom>(this, R.layout.textview_item, 
        		Chat.rooms_data == null ? new ArrayList<ChatRoom>() : Chat.rooms_data.getChatRooms());
                
        list_view.setAdapter(roomsAdapter);
                
        try{findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChatRoomsList.this.onBackPressed();				
			}
		});}catch (Exception e) {}
	}	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();        
		// The key is the list view's id number turned into a string, the same key Chat reads the
		// room id from.
		data.putExtra(""+R.id.chat_rooms_list_view, ((ChatRoom)parent.getItemAtPosition(position)).id);
		data.putExtra("name_room",((ChatRoom)parent.getItemAtPosition(position)).name);        	
        setResult(RESULT_OK, data);
        finish();
	}	
}
