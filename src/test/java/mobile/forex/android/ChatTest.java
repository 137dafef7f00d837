/*
 * Drives the chat screens end to end under Robolectric against the stub server that AppHost
 * starts. Each test logs in through the app, opens Chat from the extended menu, and then acts only
 * through clicks and text fields. Results are checked in two places: the visible text gathered
 * from the view tree, and the stub's own chat state (users, sessions, messages). A Peer opens a
 * second raw socket to the same stub and speaks the wire protocol directly, so another client's
 * messages can reach the phone and a private message can be checked from the receiving side.
 */
package mobile.forex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.forex.android.net.NetService;
import stubs.ChatNews;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	/**
	 * host is set by openChat in every test, while peer is set only by tests that need a second
	 * client.
	 */
	AppHost host;
	Peer peer;

	@After
	public void tearDown() throws Exception {
		// The null checks cover tests that fail before openChat or before a Peer is made.
		if (peer != null)
			peer.socket.close();
		if (host != null)
			host.stop();
	}

	/** A second client of the stub, speaking the protocol over its own connection. */
	static class Peer {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		/**
		 * number is stamped into every request body at offset 4, and the reply carrying the same
		 * value is taken as the answer. It goes up by one per answered request, starting at 11.
		 */
		int number = 11;
		/**
		 * Chat session id received by logonTo and passed as the first parameter of later queries.
		 */
		int session;

		/**
		 * Logs in over its own socket with a zero-filled 123-byte body: login at offset 20,
		 * password at 40, command 3 at offset 0. The reply's int at offset 8 must be 0, or
		 * construction fails the test. Strings are copied without a terminator, so the login must
		 * fit in the 20 bytes before the password.
		 */
		Peer(int port, String login, String password) throws Exception {
			socket = new Socket("127.0.0.1", port);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			byte[] body = new byte[123];
			put(body, 20, login);
			put(body, 40, password);
			NetService.putInt(body, 0, 3);
			assertEquals(0, NetService.getInt(send(body), 8));
		}

		/**
		 * Copies the encoded bytes with no terminator of its own, so the zero-filled target
		 * supplies it. A string that runs past the end of the array throws
		 * ArrayIndexOutOfBoundsException.
		 */
		static void put(byte[] b, int off, String s) {
			byte[] v = s.getBytes(Charset.forName("Cp1251"));
			System.arraycopy(v, 0, b, off, v.length);
		}

		/**
		 * Frames the body behind a 9-byte header (MAGIC int at 0, byte 1 at 4, body length int at
		 * 5) and scrambles the whole packet before writing. For example, a 123-byte login body
		 * becomes a 132-byte packet whose length field is 123. It then reads reply frames until
		 * one carries this request's number.
		 */
		byte[] send(byte[] body) throws Exception {
			NetService.putInt(body, 4, number);
			byte[] packet = new byte[9 + body.length];
			NetService.putInt(packet, 0, NetService.MAGIC);
			packet[4] = 1;
			NetService.putInt(packet, 5, body.length);
			System.arraycopy(body, 0, packet, 9, body.length);
			NetService.scramble(packet);
			out.write(packet);
			while (true) {
				byte[] head = new byte[9];
				in.readFully(head);
				// The reply length comes from the still-scrambled header at offset 5, before
				// unscramble runs on head and reply together.
				byte[] reply = new byte[NetService.getInt(head, 5)];
				in.readFully(reply);
				NetService.unscramble(head, reply);
				// Frames with any other number are read and dropped, so frames the stub sends on
				// its own are not mistaken for the answer.
				if (NetService.getInt(reply, 4) == number) {
					number++;
					return reply;
				}
			}
		}

		/** A sub-command of wire command 8 with a string list. */
		byte[] query(int key, String... params) throws Exception {
			// Builds a command-8 body: the key's high 16 bits at offset 20, the parameter count at
			// 24, then zero-terminated strings from 28. The 256 spare bytes bound the parameters
			// and their terminators together. With "5", "0", "0", off ends at 28+2+2+2 = 34, so a
			// 34-byte body is sent.
			byte[] body = new byte[28 + 256];
			NetService.putInt(body, 0, 8);
			NetService.putInt(body, 20, key >>> 16);
			NetService.putInt(body, 24, params.length);
			int off = 28;
			for (String p : params) {
				put(body, off, p);
				// Steps by the encoded length plus one, leaving a zero byte from the fill as each
				// string's terminator.
				off += p.getBytes(Charset.forName("Cp1251")).length + 1;
			}
			return send(java.util.Arrays.copyOf(body, off));
		}

		void logonTo(int room) throws Exception {
			// CHAT_LOGON takes no parameters; the session id is read at offset 28 of the reply and
			// must be positive. The room's messages are then fetched once and the result
			// discarded.
			session = NetService.getInt(query(NetService.CHAT_LOGON), 28);
			assertTrue(session > 0);
			query(NetService.GET_CHAT_MESSAGE, "" + session, "" + room, "0");
		}

		/**
		 * Walks the record list: the count is at offset 20 and records start at 28. Each record
		 * skips a 4-byte field, two C strings and 20 more bytes, takes the text string, then skips
		 * its terminator and 8 bytes. Only the texts are returned.
		 */
		List<String> messages(int room) throws Exception {
			byte[] r = query(NetService.GET_CHAT_MESSAGE, "" + session, "" + room, "0");
			List<String> texts = new ArrayList<String>();
			int off = 28;
			for (int i = NetService.getInt(r, 20); i > 0; i--) {
				off += 4;
				for (int s = 0; s < 2; s++)
					off += NetService.getCString(r, off).length() + 1;
				off += 4 + 8 + 8;
				String text = NetService.getCString(r, off);
				texts.add(text);
				off += text.length() + 1 + 8;
			}
			return texts;
		}
	}

	/**
	 * Depth-first and in child order. It keeps the text of each visible TextView, which includes
	 * buttons, edit fields and check boxes. Visibility is checked only on the view itself, not on
	 * its parents.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Polls cond and calls host.pump(50) between checks so the app and its network replies can
	 * make progress. After 15 seconds it fails, naming what it waited for and the text of the
	 * current top screen.
	 */
	void until(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; screen: " + shown(host.top()));
			host.pump(50);
		}
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when there is no dialog or when the latest one is already dismissed, so
		// waitDialog keeps waiting rather than matching a closed dialog.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	void waitDialog(final String text) throws Exception {
		until("dialog " + text, () -> text.equals(dialogMessage()));
	}

	static void closeDialog() {
		// Acts only on the most recent dialog, through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	String str(int id) {
		return host.top().getString(id);
	}

	/**
	 * The 200 ms pump lets the tab switch finish before the menu entry is clicked in the tab's
	 * embedded activity. The entry is looked up in the current activity of the tab's
	 * LocalActivityManager. Chat is ready only once its enter button is enabled.
	 */
	Chat openChat(String user, String password) throws Exception {
		host = AppHost.start();
		host.login(user, password);
		MainTabBar.gotoTab(ExtendedMenu.class);
		host.pump(200);
		MainTabBar tabs = (MainTabBar) host.top();
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mMenuChat).performClick();
		final Chat chat = host.waitFor(Chat.class, 10000);
		until("enter enabled", () -> chat.findViewById(R.id.chat_button_enter).isEnabled());
		return chat;
	}

	/**
	 * Matches items by toString and clicks with a freshly built row view; fails the test if no
	 * item matches.
	 */
	void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).toString().equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		throw new AssertionError(name + " not in the list");
	}

	void say(Chat chat, String text) {
		((EditText) chat.findViewById(R.id.chat_message_text)).setText(text);
		chat.findViewById(R.id.chat_button_send).performClick();
	}

	@Test
	public void chatNickLogonPublicMessageAndOneFromAnotherClient() throws Exception {
		// Before chat logon the screen already shows the public room's history, but not the room-1
		// message seen later in chatRoomsUsersAndPrivateMessage.
		final Chat chat = openChat("demo", "demo123");
		assertTrue(shown(chat).contains("Good morning, traders. EUR/USD opens flat."));
		assertFalse(shown(chat).contains("Majors desk: GBP/USD holds above 1.27."));

		chat.findViewById(R.id.chat_button_enter).performClick();
		ChatNameRegistration reg = host.waitFor(ChatNameRegistration.class, 10000);
		((EditText) reg.findViewById(R.id.chat_name_registration_edit)).setText("analyst");
		reg.findViewById(R.id.chat_name_registration_button_ok).performClick();
		waitDialog(str(R.string.chat_nick_registration_error));
		closeDialog();
		// A refused nick keeps the registration screen on top, so a second attempt can be made
		// there.
		assertEquals(reg, host.top());
		((EditText) reg.findViewById(R.id.chat_name_registration_edit)).setText("Dealer Joe");
		reg.findViewById(R.id.chat_name_registration_button_ok).performClick();
		waitDialog(str(R.string.chat_nick_registration_success));
		closeDialog();
		host.waitFor(Chat.class, 10000);
		// The accepted nick is stored by the stub against the login "demo".
		assertEquals("Dealer Joe", host.server.chat.users.get("demo").nick);

		// The message field becoming visible is the sign of a completed logon; the joined notice
		// and the hidden enter button follow from it.
		until("logged on", () -> chat.findViewById(R.id.chat_message_text).getVisibility() == View.VISIBLE);
		until("joined shown", () -> shown(chat).contains(chat.getString(R.string.chat_comin)));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_button_enter).getVisibility());

		say(chat, "Hello from the phone");
		until("own message", () -> shown(chat).contains("Hello from the phone"));
		// The stub appends sent messages, so the last one is the phone's: room 0 and no recipient.
		ChatNews.Message sent = host.server.chat.messages.get(host.server.chat.messages.size() - 1);
		assertEquals("Hello from the phone", sent.text);
		assertEquals(0, sent.room);
		assertEquals(null, sent.to);

		// The second client logs in under another account, joins room 0 and posts there; the phone
		// must show that text while keeping its own message.
		peer = new Peer(host.server.getPort(), "trader", "trader123");
		peer.logonTo(0);
		peer.query(NetService.SEND_MESSAGE, "" + peer.session, "0", "0", "Welcome, Joe");
		until("peer's message", () -> shown(chat).contains("Welcome, Joe"));
		assertTrue(shown(chat).contains("Analyst"));
		assertTrue(shown(chat).contains("Hello from the phone"));
		host.screenshot("chat-room");
	}

	@Test
	public void chatRoomsUsersAndPrivateMessage() throws Exception {
		final Chat chat = openChat("trader", "trader123");
		peer = new Peer(host.server.getPort(), "demo", "demo123");
		// The peer takes the nick "Peter" first, and the stub's reply holds 1.0 as a double at
		// offset 28. The user list can then offer that nick.
		assertEquals(1.0, NetService.getDouble(peer.query(NetService.SET_CHAT_USER_NICK, "Peter"), 28), 0);
		peer.logonTo(1);

		chat.findViewById(R.id.chat_button_enter).performClick();
		until("logged on", () -> chat.findViewById(R.id.chat_message_text).getVisibility() == View.VISIBLE);

		chat.findViewById(R.id.chat_button_rooms).performClick();
		ChatRoomsList rooms = host.waitFor(ChatRoomsList.class, 10000);
		ListView list = (ListView) rooms.findViewById(R.id.chat_rooms_list_view);
		// The stub has three rooms; picking "Majors desk" makes it the current room, which the
		// caption and the sent message's room 1 confirm.
		assertEquals(3, list.getAdapter().getCount());
		host.screenshot("chat-rooms");
		pick(list, "Majors desk");
		host.waitFor(Chat.class, 10000);
		until("room 1", () -> shown(chat).contains("Majors desk: GBP/USD holds above 1.27."));
		assertTrue(shown(chat).contains(chat.getString(R.string.l_chat_caption) + "Majors desk"));
		assertFalse(shown(chat).contains("Good morning, traders. EUR/USD opens flat."));

		chat.findViewById(R.id.chat_button_users).performClick();
		ChatUserList users = host.waitFor(ChatUserList.class, 10000);
		list = (ListView) users.findViewById(R.id.select_one_item_list_view);
		assertEquals(2, list.getAdapter().getCount());
		host.screenshot("chat-users");
		pick(list, "Peter");
		host.waitFor(Chat.class, 10000);
		EditText text = (EditText) chat.findViewById(R.id.chat_message_text);
		// Picking a user prefills the field with the nick and ": ", and that makes the private box
		// checkable.
		assertEquals("Peter: ", text.getText().toString());
		((CheckBox) chat.findViewById(R.id.chat_checkbox_private)).setChecked(true);
		assertTrue(((CheckBox) chat.findViewById(R.id.chat_checkbox_private)).isChecked());
		text.append("just between us");
		chat.findViewById(R.id.chat_button_send).performClick();
		until("private message", () -> shown(chat).contains("Peter: just between us"));
		ChatNews.Message sent = host.server.chat.messages.get(host.server.chat.messages.size() - 1);
		assertEquals(1, sent.room);
		assertEquals("Peter", sent.to.nick);
		// The peer, sitting in room 1, reads the private text back from the stub.
		assertTrue(peer.messages(1).contains("Peter: just between us"));
		host.screenshot("chat-private");
	}

	@Test
	public void chatRefusesBannedUserPrivateWithoutRecipientAndEmptyText() throws Exception {
		final Chat chat = openChat("trader", "trader123");
		// The ban is set directly on the stub's user. The refused logon must leave no session and
		// keep the message field hidden.
		host.server.chat.users.get("trader").banned = true;
		chat.findViewById(R.id.chat_button_enter).performClick();
		waitDialog(str(R.string.chat_user_is_ban));
		closeDialog();
		assertTrue(host.server.chat.sessions.isEmpty());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_message_text).getVisibility());

		host.server.chat.users.get("trader").banned = false;
		chat.findViewById(R.id.chat_button_enter).performClick();
		until("logged on", () -> chat.findViewById(R.id.chat_message_text).getVisibility() == View.VISIBLE);
		// held records the stub's message count, so the check below can prove that nothing from
		// the refused sends reached the stub.
		int held = host.server.chat.messages.size();

		CheckBox priv = (CheckBox) chat.findViewById(R.id.chat_checkbox_private);
		priv.setChecked(true);
		// With no recipient yet, the box refuses to check and explains why in a dialog.
		assertFalse(priv.isChecked());
		waitDialog(str(R.string.chat_not_allow_private_message));
		closeDialog();

		say(chat, "");
		waitDialog(str(R.string.chat_need_enter_text_message));
		closeDialog();
		// The 500 ms pump gives any stray send time to reach the stub before the count is
		// compared.
		host.pump(500);
		assertEquals(held, host.server.chat.messages.size());

		// a tap on a message quotes it, except a "joined" one; a tap on its caption addresses its author
		ViewGroup rows = (ViewGroup) chat.findViewById(R.id.chatTableLayout);
		EditText text = (EditText) chat.findViewById(R.id.chat_message_text);
		// The newest row is the phone's own joined notice, which a tap must not quote into the
		// field.
		View last = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(chat.getString(R.string.chat_comin), ((TextView) last.findViewById(R.id.textChatMessage)).getText().toString());
		last.findViewById(R.id.layoutChatMessageBody).performClick();
		assertEquals("", text.getText().toString());
		View first = rows.getChildAt(0);
		first.findViewById(R.id.layoutChatMessageBody).performClick();
		assertEquals("\"" + ((TextView) first.findViewById(R.id.textChatMessage)).getText() + "\"", text.getText().toString());
		first.findViewById(R.id.layoutChatMessageCaption).performClick();
		// The caption tap replaces the field with "Analyst:", the first row's author, and that
		// recipient then lets the private box be checked.
		assertEquals("Analyst:", text.getText().toString());
		priv.setChecked(true);
		assertTrue(priv.isChecked());
	}
}
