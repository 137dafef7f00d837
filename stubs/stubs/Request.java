// Stand-in for the broker's trading server: one decoded client request (plain body, B+ offsets).
package stubs;

import java.util.ArrayList;
import java.util.List;

import mobile.forex.android.net.NetService;

public class Request {
	public final byte[] body;
	public final int command;
	public final int number;
	public final int sub;
	// NetService's constant for the request: the wire command, or (sub << 16) | 8 for wire command 8
	public final int key;

	public Request(byte[] body) {
		this.body = body;
		command = NetService.getInt(body, 0);
		number = NetService.getInt(body, 4);
		sub = command == NetService.COMMON_QUERY ? NetService.getInt(body, 20) : 0;
		key = command == NetService.COMMON_QUERY ? (sub << 16) | command : command;
	}

	public int getInt(int off) {
		return NetService.getInt(body, off);
	}

	public String getChars(int off, int n) {
		return NetService.byteToString(body, off, Math.min(off + n, body.length));
	}

	public String getCString(int off) {
		return NetService.getCString(body, off);
	}

	// the i-th string of a string-list sub-command as an int
	public int getIntParam(int i) {
		return Integer.parseInt(getStrings().get(i).trim());
	}

	// string-list sub-command: int N at B+24, then N cstr from B+28
	public List<String> getStrings() {
		List<String> list = new ArrayList<>();
		int n = getInt(24);
		int off = 28;
		for (int i = 0; i < n && off < body.length; i++) {
			String s = getCString(off);
			list.add(s);
			off += s.length() + 1;
		}
		return list;
	}
}
