// Stand-in for the broker's trading server: one client connection, its framing (header, scramble, Huffman) and its state.
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mobile.forex.android.net.NetService;

public class Session implements Runnable {
	public static final int MAX_BODY = 65536;

	private final TradingServer server;
	private final Socket socket;
	private final OutputStream out;

	public StubData.Account account;
	public List<String> clientInfo = Collections.emptyList();
	public volatile Set<Integer> subscribed = new TreeSet<>();

	public Session(TradingServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		out = socket.getOutputStream();
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[9];
			while (true) {
				// a reused, longer request buffer may leave junk after a packet: skip to the next magic
				in.readFully(head, 0, 4);
				while (NetService.getInt(head, 0) != NetService.MAGIC) {
					System.arraycopy(head, 1, head, 0, 3);
					head[3] = in.readByte();
				}
				in.readFully(head, 4, 5);
				int length = NetService.getInt(head, 5);
				if (length < 20 || length > MAX_BODY)
					continue;
				byte[] body = new byte[length];
				in.readFully(body);
				NetService.unscramble(head, body);
				try {
					if (head[NetService.OFF_MSG_ENCODE] == 4)
						body = NetService.decompressHuffman(body);
					else if (head[NetService.OFF_MSG_ENCODE] != 1)
						continue;
				} catch (RuntimeException e) {
					System.err.println("stub: undecodable request dropped: " + e);
					continue;
				}
				server.dispatch(this, new Request(body));
			}
		} catch (IOException e) {
		} finally {
			close();
		}
	}

	public void reply(Request r, int result, Reply payload) {
		send(r.command, r.number, result, payload);
	}

	// header B+0 command, B+4 number (1..9 for pushes), B+8 result, B+12 and B+16 zero, then the payload; sent plain (encode 1)
	public void send(int command, int number, int result, Reply payload) {
		Reply body = new Reply().putInt(command).putInt(number).putInt(result).putZeros(8).putBytes(payload.toBytes());
		byte[] packet = new byte[9 + body.size()];
		NetService.putInt(packet, 0, NetService.MAGIC);
		packet[NetService.OFF_MSG_ENCODE] = 1;
		NetService.putInt(packet, 5, body.size());
		System.arraycopy(body.toBytes(), 0, packet, 9, body.size());
		NetService.scramble(packet);
		try {
			synchronized (out) {
				out.write(packet);
				out.flush();
			}
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		server.remove(this);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
