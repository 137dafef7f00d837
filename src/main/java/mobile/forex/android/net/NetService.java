/*
 * Keeps one TCP connection to the trading server alive on a background thread and moves framed
 * binary packets over it in both directions. The constructor's thread picks the main and secondary
 * server (probe connect, then an address list fetched over HTTP, then the last saved settings) and
 * connects to them by turns. While a link is up, a receive thread calls recvPack every 20 ms and
 * the network thread calls sendPack and execcomparisonRecivePacked every 100 ms. Callers get
 * requests from createQuery; once a request is in state IS_READY_SEND it is compressed if large,
 * scrambled and written, and replies are matched back by request number and passed to
 * MessageController. The lock syn_send guards the request list and query_number, syn_recive guards
 * the reply list, and the static Huffman tables are guarded by the class monitor.
 */
package mobile.forex.android.net;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.Utils;

/**
 * Each reconnect replaces socket, is and os; cleanupAll nulls them, which makes isConnectionOpen
 * false and ends both the send loop and the receive thread of the current connection.
 */
public class NetService {
	// макс размер принимаемого пакета в байтах
	public final static int MAX_SIZE_RECIVE_PACK = 65536;

	// Очередь пакетов на отправку
	private ArrayList<NetRequest> requestQuery;
	// Очередь принятых пакетов с севера
	private ArrayList<NetResponse> responseQuery;

	// номера пакетов 
	public final static int		UNDEFINED = 0;
	/**
	 * Command codes carried in the first int of a packet body. For a reply whose request number
	 * lies in 1..9, execcomparisonRecivePacked uses this code itself as the recipient id.
	 */
	public final static int		QUOTATIONS = 1;
	public final static int 	LOGIN = 3;
	public final static int 	INSTRUMENTS = 4;
	public final static int 	SET_USER_PROFILE = 7;
	public final static int 	COMMON_QUERY	= 8;
	public final static int 	GET_GRAPH		= 9;
	public final static int 	SYSTEM_MESSAGE	= 10;
	public final static int 	SEND_ORDER_TO_BROKER = 11;
	public final static int 	DEAL_QUERY_QUOTES = 12;
	public final static int 	GET_CURRENT_QUOTE = 15;
	public final static int 	GET_GRAPH_UPDATE  = 1009;
	public final static int 	SEND_MARKET_ORDER = 1010;
	public final static int 	CLOSE_OPEN_POS    = 1012;
	public final static int 	CONFIRM_NEW_FOR_CLOSE    = 1013;
	public final static int 	GET_CLOSES_POS_FOR_SIGNAL    = 1014;
	public final static int 	GET_SERVER_TIME_FOR_SIGNALS  = 1015;
	public final static int 	GET_HISTORY    = 5177352;
	public final static int 	GET_OPENING_ORDERS    = 7798792;
	public final static int 	DEL_OPENING_ORDERS    = 7929864;
	public final static int 	GET_OPEN_POS    = 7995400;
	public final static int 	GET_CLOSES_POS    = 4784136;
	public final static int 	GET_USER_INFO    = 7667720;
	public final static int 	SEND_DELAYED_ORDER = 1011;
	public final static int 	CONFIRM_NEW    = 5832712;
	public final static int 	CONFIRM_QUOTE    = 7274504;	
	public final static int 	GET_ACCOUNT_STATE = 8716296; 
	public final static int 	GET_COMMON_POSIOTION    = 8192008; 
	public final static int 	CHAT_LOGON    = 131399688;
	public final static int 	GET_CHAT_SETTINGS    = 131137544;
	public final static int 	GET_CHAT_ROOMS    = 131661832;
	public final static int 	GET_USERS_IN_ROOM    = 131334152;
	public final static int 	SET_CHAT_USER_NICK    = 131203080;
	public final static int 	GET_CHAT_MESSAGE    = 131268616;
	public final static int 	SEND_MESSAGE = 131465224;
	public final static int 	GHANGE_PARAM_GTC_ORDER    = 8585224;
	public final static int 	GHANGE_STOP_LIMIT    = 8454152;
	public final static int 	REPEATED_LOGIN = 1003;
	public final static int 	GET_NEWS_HEADLINES = 1376264;
	public final static int 	GET_NEWS_BODIES = 1441800;
	public final static int 	ADD_DEPOSIT = 3014664;
	public final static int 	SEND_CLIENT_INFO = 196935688;
	public final static int 	REGISTER_DEMO_ACCOUNT = 65732616;
	public final static int 	REGISTER_REAL_ACCOUNT_EN = 65601544;
	public final static int 	REGISTER_REAL_ACCOUNT_RU = 65667080;
	public final static int 	GET_QUOTE_GROUP_CORRESPOND = 197394440;
	public final static int 	GET_QUOTE_GROUP_LIST = 197459976;
	public final static int 	VALIDATE_DRAFT = 197263368;
	public final static int 	POST_NEWUSERINFO = 66584584;
	public final static int 	WITHDRAW = 3080200;
	public final static int 	GET_WITHDRAW_COMMISIONS = 198049800;
	public final static int 	CREATE_ACCOUNT_PROMO = 197984264;
	public final static int 	GET_ACCOUNT_PROMOS = 197918728;
	public final static int 	GET_SERVER_TIME = 196739080;
	public final static int 	GET_LO_HI = 196608008;
	
	// Смещения полей в заголовке и теле пакета
	public final static byte	OFF_MSG_ENCODE     = 4;		// байт шифрования
	/**
	 * OFF_MSG_COMMAND equals OFF_MSG_BODY, so once the 9-byte header is stripped, the command,
	 * request number and result code sit at body offsets 0, 4 and 8, which is how recvPack reads
	 * them.
	 */
	public final static byte	OFF_MSG_COMMAND    = 9;		// Смещение интовой переменной с номером команды в массиве байт
	public final static byte	OFF_MSG_NUMBER     = 13;	//  Смещение интовой переменной с номером запроса
	public final static byte	OFF_MSG_RESULT_CODE= 17;	//  Смещение интовой переменной с номером результата
	public final static byte	OFF_MSG_LENGTH     = 5;		//  Смещение интовой переменной с полной длиной пакета
	public final static byte	OFF_MSG_BODY       = 9;		// Смещение тела пакета в массиве байт 
	/**
	 * 29 = 9-byte header + 20 bytes. createQuery allocates pack_len + 29 bytes, and recvPack
	 * rejects a declared body length under 20 because length + 9 < 29.
	 */
	public final static byte	OFF_MSG_QUERY      = OFF_MSG_BODY + 20;
	public final static byte 	INITIAL_BUFFER_SIZE = 64;
	/**
	 * Compared with getInt of header bytes 0..3 (little-endian); findNextPacket scans the stream
	 * for these four bytes when a header does not start with them.
	 */
	public final static int MAGIC  = -1412567296;
	// хост и порты, на которых сидит север
	private String host_name_main;
	private String host_name_secondary;
	private int port_main;
	private int port_secondary;
	private Socket socket;
	private InetSocketAddress serverAddr;
	private InputStream is;
	private OutputStream os;
	public volatile boolean isWork;	
	// Синхрообъекты для работы с очередью пакетов	
	public static final Object syn_recive = new Object();
	public static final Object syn_send = new Object();

	/**
	 * Reusable 9-byte header: magic in bytes 0..3, encoding id in byte 4, body length in bytes
	 * 5..8. recvPack may replace it with the array returned by findNextPacket.
	 */
	public byte[] head;

	/**
	 * Next request number, handed out by getQueryNumber and reset by cleanBuff. Starting at 11
	 * keeps generated numbers out of the 1..9 range that is routed by command rather than by
	 * request.
	 */
	public int query_number;
	// тайм аут на чтение
	public final static int SO_TIMEOUT = 5000;
	// время на попытку УСТАНОВКИ коннекта
	public final static int SOCKET_TIMEOUT = 20000;
	// максимальный размер буфера отправленного пакета, который остается в запросе
	public final static int  MAX_CACHE_BUFFER_SIZE = 2048;
	// максимальное число байт, пропускаемых при поиске начала пакета
	public final static int MAX_NUMBER_SKIPPED_BYTE = 1024*256;
	
	/**
	 * In recvPack, once a body read has lasted longer than this, the progress level becomes 2; the
	 * read itself is abandoned only after 60 s.
	 */
	public final static int ALLOW_RECONNECTION_TIMEOUT = 30000;
	
	// время на пробное (bootstrap) подключение TCP-сокета
	private static final int BOOTSTRAP_CONNECT_TIMEOUT_MS = 5000;
	/**
	 * Default probe targets; in startNetWork the system properties forex.server.host and
	 * forex.server.port replace them.
	 */
	private static final String BOOTSTRAP_HOST_MAIN = "203.0.113.10";
	private static final String BOOTSTRAP_HOST_SECONDARY = "203.0.113.20";
	private static final int BOOTSTRAP_PORT_MAIN = 8000;
	private static final int BOOTSTRAP_PORT_SECONDARY = 1443;

	private static final int HTTP_CONNECT_TIMEOUT_MS = 8000;
	private static final int HTTP_READ_TIMEOUT_MS = 8000;
	
	
	/**
	 * Consecutive failures, shared by all instances since they are static. recvPack and sendPack
	 * drop the connection once a count exceeds 3; a successful pass or cleanupAll sets it back to
	 * 0.
	 */
	static private int nErrorReciveConsistent;
	static private int nErrorSendConsistent;

	/**
	 * Returns at once; the network thread runs startNetWork until isWork turns false and then
	 * closes streams and socket through cleanupAll. Looper.prepare gives that thread a Looper of
	 * its own.
	 */
	public NetService() {
		host_name_main = "";
		host_name_secondary = "";
		port_main = 0;
		port_secondary = 0;
		socket = null;
		serverAddr = null;
		is = null;
		os = null;
		requestQuery = new ArrayList<>(2);
		responseQuery = new ArrayList<>(2);
		head = new byte[9];
		query_number = 11;
		Thread threadNet = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				startNetWork();
				cleanupAll();				
			}
		});
		threadNet.start();
	}	
	
	
	//метод проверяет состояние соединения и 
	//используется в других методах в условии if(!isConnectionOpen())
	
	public synchronized boolean isConnectionOpen() {
		// Needs isWork as well as a connected socket with open, unshut streams. Being synchronized
		// on this instance, like cleanupAll, the check never overlaps a close in progress.
		if( 	isWork && is != null && os != null 
				&& socket != null && socket.isConnected()
				&& (!socket.isClosed()) && (!socket.isInputShutdown())
				&& (!socket.isOutputShutdown()) ) return true;
		return false;		
	}
	
	//метод используется для подключения к одному из серверов (основному или запасному)
	
	private boolean initSocket(String host_name, int port){
		// If a connected socket is still open it returns false without reconnecting, so the retry
		// loop depends on cleanupAll having cleared socket. Connecting may take up to 20 s;
		// afterwards each read times out after 5 s of silence. Any failure yields false.
		try{
			if(socket != null && !socket.isClosed() && socket.isConnected()) return false;
			serverAddr = new InetSocketAddress(host_name, port);
			socket = new Socket();
			socket.connect(serverAddr, SOCKET_TIMEOUT);
			socket.setSoTimeout(SO_TIMEOUT);
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	/**
	 * Only tests reachability: a throwaway socket is connected within 5 s and closed on both the
	 * success and the failure path.
	 */
	private boolean tryBootstrapConnect(String host_name, int port) {
		Socket testSocket = null;
		try {
			testSocket = new Socket();
			testSocket.connect(new InetSocketAddress(host_name, port), BOOTSTRAP_CONNECT_TIMEOUT_MS);
			testSocket.close();
			return true;
		} catch (Throwable e) {
			if (testSocket != null) {
				try {
					testSocket.close();
				} catch (Throwable ignore) {
				}
			}
			return false;
		}
	}
	
	//метод closeSocket используется для закрытия соединения 	
	
	private void closeSocket(){
		// Nulling socket lets initSocket open a fresh one on the next attempt.
		try{
			if(socket != null && !socket.isClosed()) socket.close();
			if(socket != null){ socket = null;}
		}catch (Throwable e){}
	}
	


 	
	//метод byteToString формирует строку из байт в диапазоне [i, j),
	//пока не появится нулевой байт или не кончится диапазон
	   public static String byteToString(byte[] data, int i, int j) {
	        // Stops at the first zero byte and decodes the k bytes before it as Cp1251; e.g.
	        // {0x41,0x42,0x00,0x43} with i=0, j=4 gives k=2 and "AB". An unsupported charset
	        // yields "".
	        byte[] buf = new byte[j-i];
	        int k = 0;
	        for(int l = i; l < j; l++){
	            byte byte0 = data[l];
	            if(byte0 == 0)break;
	            k++;
	            buf[l-i] = byte0;
	        }
	        try {
	            return new String(buf, 0, k, "Cp1251");
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	        return "";
	    }
	




	
   //метод readXML читает адреса и порты основного и запасного серверов
	private boolean readXML(String url) {
		// The local stream shadows the field is, so the socket streams are untouched. Any
		// exception, including one from a malformed reply, leads to false; the HTTP connection is
		// disconnected in finally either way.
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			is = connection.getInputStream();
			
			if(is == null) return false;
			char ch;
			int i;
			String response;
			long t0 = System.currentTimeMillis();
			// Waits up to 10 s for the first byte, retrying every 100 ms while read returns -1;
			// once a byte arrives the rest is read to end of stream and parsed in one pass.
			while((System.currentTimeMillis() - t0 < 10000)) {
				i = is.read();
				if(i < 0){
					try {Thread.sleep(100);} catch (Exception e) {}
					continue;
				}
				response = "" + (char)i;		
				while((i = is.read()) != -1) {
					ch = (char)i;
					response += ch;
				}				
				// Parsing starts after the first "ip2". For "<main>host</main>" indexOf gives the
				// "m" of the opening tag, +5 skips "main>", and the closing match minus 2 drops
				// "</", leaving "host". The next pair of "main" tags holds the port, parsed by
				// Utils.getCorrectInt with 0 as default; "res" tags work the same with +4.
				int ip2 = response.indexOf("ip2");
				// адрес и порт основного сервера заключены в метки "main"
				int main = response.indexOf("main", ip2 + 1);
				int mainEnd = response.indexOf("main", main + 1);
				host_name_main = response.substring(main + 5, mainEnd - 2);
				int portMain = response.indexOf("main", mainEnd + 1);
				port_main = Utils.getCorrectInt(response.substring(portMain + 5, response.indexOf("main", portMain + 1) - 2), 0);
				
				// адрес и порт запасного сервера заключены в метки "res"
				int res = response.indexOf("res", ip2 + 1);
				int resEnd = response.indexOf("res", res + 1);
				host_name_secondary = response.substring(res + 4, resEnd - 2);
				int portRes = response.indexOf("res", resEnd + 1);
				port_secondary = Utils.getCorrectInt(response.substring(portRes + 4, response.indexOf("res", portRes + 1) - 2), 0);
				return true;
			}
			return false;
		}catch (Exception e) {
			}finally {
			try { if(is != null) is.close(); } catch (Exception e) {}
			if(connection != null) connection.disconnect();
		}
		return false;
	}
	
	//определение основного и запасного сервера, которые используются для
	//подключения к северу, и цикл работы с соединением.
	
	private void startNetWork(){		
		// Hosts are chosen in this order: the main probe target if it answers or the host property
		// is set (that property's value then serves as both main and secondary); else the
		// secondary target, swapped into the main slot; else addresses from the configured URL,
		// saved to settings; else the addresses last saved. In the loop trySecondConnect goes
		// 1,0,1,0, so the first, third and later odd attempts use the main host and the others the
		// secondary. After a lost link it reports, cleans up and waits 2 s.
		isWork = true;
		Settings settings = Settings.getSettings();
		String host_main = System.getProperty("forex.server.host", BOOTSTRAP_HOST_MAIN);
		String host_secondary = System.getProperty("forex.server.host", BOOTSTRAP_HOST_SECONDARY);
		int port_main_tmp = Integer.getInteger("forex.server.port", BOOTSTRAP_PORT_MAIN);
		int port_secondary_tmp = Integer.getInteger("forex.server.port", BOOTSTRAP_PORT_SECONDARY);

		if (tryBootstrapConnect(host_main, port_main_tmp) || System.getProperty("forex.server.host") != null) {
			host_name_main = host_main;
			port_main = port_main_tmp;
			host_name_secondary = host_secondary;
			port_secondary = port_secondary_tmp;			
		} else if (tryBootstrapConnect(host_secondary, port_secondary_tmp)) {
			host_name_main = host_secondary;
			port_main = port_secondary_tmp;
			host_name_secondary = host_main;
			port_secondary = port_main_tmp;
		} else if (readXML(MobileForexApp.context.getResources().getString(R.string.url_address))){
			settings.saveHostData(host_name_main, host_name_secondary, port_main, port_secondary);
		} else {
			host_name_main = settings.getHostNameMain();
			port_main = settings.getHostPortMain();
			host_name_secondary = settings.getHostNameSecondary();
			port_secondary = settings.getHostPortSecondary();			
		}
		int trySecondConnect = 1;
		while(isWork){
			try{
				boolean doConnectionSecond = (trySecondConnect & 1) == 1;
				trySecondConnect = trySecondConnect ^ 1;
				if(doConnectionSecond == true){
					if (initSocket(host_name_main, port_main)) {
						is = socket.getInputStream();
						os = socket.getOutputStream();
					}
				}else{
					if (initSocket(host_name_secondary, port_secondary)) {
						is = socket.getInputStream();
						os = socket.getOutputStream();
					}
				}
				// cleanBuff first discards requests queued for the previous connection and
				// restarts numbering at 11. A fresh receive thread is started for each connection;
				// it ends by itself when isConnectionOpen turns false, which also ends the send
				// loop below.
				if(isConnectionOpen()) {
					MessageController.sendCommNettoManager(107); // соединение установлено
					cleanBuff();								
					Thread reciveThread = new Thread(new Runnable() {					
						@Override
						public void run() {
							while(isWork && isConnectionOpen()){
								recvPack();
								try {Thread.sleep(20);} catch (Exception e) {}
							}
						}
					});
					reciveThread.start();

					while(isWork && isConnectionOpen()){
						sendPack();
						execcomparisonRecivePacked();
						try {Thread.sleep(100);} catch (Exception e) {}
					}			
				}
			}catch(Throwable e){
				}
			if(isWork) MessageController.sendCommNettoManager(106); // соединение потеряно			
			if(isWork){// пауза перед повторным подключением
				cleanupAll();
				try {Thread.sleep(2000);} catch (Exception e) {}				
			}
		}
	}
	
	
	//метод cleanupAll предназначен для
	//закрытия потоков и сокета и сброса счетчиков ошибок 	
	
	private synchronized void cleanupAll(){
		// Closing and nulling streams and socket makes isConnectionOpen false for both threads. It
		// is called from either thread, including from the read helpers on stream errors.
		try {
			if(is != null){
				is.close(); // закрываем чтение
				is = null;
			}
			if(os != null){
				os.close(); // закрываем запись
				os = null;
			}
			closeSocket();
			nErrorReciveConsistent = 0;
			nErrorSendConsistent = 0;
		} catch (Exception e) {
		}		
	}
	
	//метод cleanBuff
	// создаем очереди и присваиваем номер запроса
	private void cleanBuff(){
		// Lists are replaced, not emptied, so requests or replies queued earlier are dropped. Used
		// on each new connection and after OutOfMemoryError.
		synchronized(syn_send){// новая очередь пакетов на отправку
			requestQuery = new ArrayList<NetRequest>(2);
			query_number = 11;
		}
		synchronized(syn_recive){// новая очередь принятых пакетов
			responseQuery = new ArrayList<NetResponse>(2);
		}
	}	
	

	
	//метод recvPack
	//приём пакета задействует 
	//входящий байтовый поток is, данные читаются в 
	//массив байтов head, которые в дальнейшем идут на обработку и анализ.
	
	private boolean readPacket(byte[] buf, int offset){
		// Fills buf from offset to its end, looping over short reads. A read timeout returns false
		// but keeps the connection, so bytes already read are lost and the next header read may
		// start mid-packet, which the magic check then handles; end of stream or another
		// IOException closes everything.
		try {
			int length = buf.length;
			while(offset < length)
			{
				int read = is.read(buf, offset, (length - offset));
				if(read < 0) {
					cleanupAll();
					return false;
				}
				offset+=read;
			}
			return true;
		}catch (SocketTimeoutException e) {
			// истек таймаут чтения
		}catch (IOException e) {
			cleanupAll();
		}
		return false;
	}
	/**
	 * Only bytes already available are scanned. Each byte is shifted in at the top of l, so after
	 * bytes b0..b3 l equals b3<<24|b2<<16|b1<<8|b0, the value getInt gives for them. On a match
	 * the other five header bytes are read into a new 9-byte array behind a rewritten magic. More
	 * than 256 KiB skipped closes the connection; running out of data returns null.
	 */
	private byte[] findNextPacket(){
		try {
			int l = 0;
			int k = 0;
			int t;
			byte[] tempRecive = null;
			while(is.available() > 0) {
				t = is.read();
				k++;
				l = (l >>> 8) | (t << 24);
				if(l == MAGIC) {
					tempRecive = new byte[9];
					if(!readPacket(tempRecive, 4)) return null; 
					putInt(tempRecive, 0, MAGIC);
					return tempRecive;
				}
				if(k > NetService.MAX_NUMBER_SKIPPED_BYTE){
					cleanupAll();
					return null;
				}
			}
		} catch (IOException e) {
			cleanupAll();
		}
		return null;
	}	
	/**
	 * Reads one packet: header, resync on a bad magic, length check, body, descrambling, optional
	 * decompression, then queues a NetResponse under syn_recive. The error count is checked after
	 * a header arrives, so once it exceeds 3 the next header read drops the connection.
	 */
	private boolean recvPack() {		
		if(!isConnectionOpen()) return false;
		boolean check_magic_number = true;
		try {	
			// --------------- чтение заголовка пакета ------------------------------
			if(!readPacket(head, 0)) return false;
			if(nErrorReciveConsistent > 3){// слишком много ошибочных пакетов подряд			
				cleanupAll();
				return false;
			}
			// --------------- проверка головы пакета -------------------------
			if(getInt(head, 0) != MAGIC) {
				nErrorReciveConsistent++;
				byte[] tempRecive = findNextPacket();// найти начало пакета
				if(tempRecive == null) return false;
				head = tempRecive;
			} 			
			// END--------------- проверка головы пакета END  -------------------------
			do {
				// --------------- определение длины пакета ---------------------
				int running_length = NetService.getInt(head, 5);
				// защита от пакетов слишком большой длины
				if(running_length > NetService.MAX_SIZE_RECIVE_PACK) {
					nErrorReciveConsistent++;
					check_magic_number = true;
				} else if(running_length + 9 < (NetService.OFF_MSG_QUERY)) {
					nErrorReciveConsistent++;
					check_magic_number = true;
				} else check_magic_number = false;
				// A length over 65536 or under 20 (e.g. 10, as 10 + 9 = 19 < 29) counts as an
				// error and starts a search for the next magic; the loop repeats until a plausible
				// length is found or the scan gives up.
				if(check_magic_number){
					byte[] tempRecive = findNextPacket();// найти начало пакета
					if(tempRecive == null) return false;
					head = tempRecive;
				}		
			}while(check_magic_number != false);
			// END--------------- определение длины пакета END ---------------------
			// теперь читаем тело пакета
			int bytes_to_read = NetService.getInt(head, 5);
			byte[] buf = new byte[bytes_to_read];			
			int read = 0;
			byte bytePercentRecivedData = 0;
			long t0 = System.currentTimeMillis();
			// Timeouts count as zero bytes, so the loop keeps waiting up to 60 s in total. Once
			// the wait passes Manager.TIME_RECIVE_PACKETS[Manager.idxTimeRecivePackets] ms, a
			// progress message is shown; e.g. 30000 of 60000 bytes shows 50.
			while(read < bytes_to_read){
				int bytesRead;
				try {
					bytesRead = is.read(buf, read, (bytes_to_read - read));
				}catch (SocketTimeoutException e) {
					bytesRead = 0;
				}
				if(bytesRead < 0) {
					cleanupAll();
					return false;
				}
				read += bytesRead;
				if(read < bytes_to_read) {
					if(System.currentTimeMillis() - t0 > 60000){
						cleanupAll();
						return false;
					}
					bytePercentRecivedData = System.currentTimeMillis() - t0 > ALLOW_RECONNECTION_TIMEOUT ?(byte)2 : (byte)((System.currentTimeMillis() - t0) > Manager.TIME_RECIVE_PACKETS[Manager.idxTimeRecivePackets] ? 1 : 0);
					if(bytePercentRecivedData != 0){
						// сообщаем о ходе приема пакета
						Manager.showMessage(String.format(MobileForexApp.context.getResources().getString(R.string.packet_recived), "" + read, "" + bytes_to_read, ""+(100 * read / bytes_to_read), "%"));
					}
				}
			}
			
			// --------------- расшифровка пакета ---------------------
			unscramble(head, buf);
			// --------------- распаковка пакета ---------------------
			byte id = head[OFF_MSG_ENCODE];			
			// Id 4 marks a Huffman body and 1 a plain one; any other id is counted as an error and
			// the packet is dropped.
			if(id == 4) buf = decompressHuffman(buf);
			else if(id != 1){ 				
				nErrorReciveConsistent++;
				return false;
			}

			// ---------- разбор ответа и постановка в очередь принятых пакетов -----
			int answerCommand = getInt(buf, OFF_MSG_COMMAND - OFF_MSG_BODY);
			int numPacket = getInt(buf, OFF_MSG_NUMBER - OFF_MSG_BODY);
			int result = getInt(buf, OFF_MSG_RESULT_CODE - OFF_MSG_BODY);
			NetResponse packet = new NetResponse();
			packet.setAnswerCommand(answerCommand);
			packet.setResultCode(result);
			packet.setPacketBuf(buf);
			packet.setNumPacket(numPacket);
			synchronized(syn_recive){responseQuery.add(packet);}
			nErrorReciveConsistent = 0;
			return true;
		}catch(OutOfMemoryError th){
			// On OutOfMemoryError the queues are discarded and the collector is asked to run
			// before the failure is counted below.
			cleanBuff();
			System.gc();
			try{Thread.sleep(200);}catch(Exception f){}
		}catch (Throwable e) {
		}
		nErrorReciveConsistent++;
		return false;
	}
	

	
	/**
	 * One frame per line after a leading newline.
	 */
	public static String stackTrace(Throwable exception){
		StackTraceElement[] stackTraceElementList =  exception.getStackTrace();
		int numEl = stackTraceElementList.length;
		StringBuilder f = new StringBuilder();
		f.append("\n");
		for(int i = 0; i < numEl; i++){
			f.append(stackTraceElementList[i].toString()).append("\n");
		}
		return f.toString();
	}
		
//метод sendPack отвечает за отправку пакета на север

	private void sendPack() {
		// Takes the first request marked ready, compresses it when the body exceeds 100 bytes
		// (e.g. a 150-byte buffer has a 141-byte body), then scrambles. An uncompressed buffer is
		// scrambled in place, so the request's own array then holds scrambled bytes. Up to three
		// writes are tried 200 ms apart; if none succeeds the connection is reset.
		if(!isConnectionOpen()) return;
		try{
			NetRequest pack = getRequestPackReadyForSend();
			if(pack != null) {	
				byte[] buf = pack.getPacketBuf();
				// если размер пакета больше 100 байт то надо сжать
				if((buf.length - OFF_MSG_BODY) > 100) buf = NetService.compressHuffman(buf);
				NetService.scramble(buf);	
				boolean isSent = false;
				for(int i = 0; i < 3; ++i){// делаем три попытки отправки пакета если при первой не получилось
					if(isConnectionOpen()){
						try{
							os.write(buf);
							os.flush(); // выталкиваем на выход 
						}catch(Exception exc){
							try{Thread.sleep(200);}catch(Exception v){}
							continue;
						}
						// After a write, buffers over 2048 bytes are released; IS_SEND is set
						// under syn_send so execcomparisonRecivePacked only matches replies to
						// requests already written.
						if(pack.getPacketBuf().length > NetService.MAX_CACHE_BUFFER_SIZE) pack.setPacketBuf(null);
						synchronized(syn_send){
							pack.set_State(NetRequest.States.IS_SEND);		
						}
						isSent = true;
						break;
					}
				}
				// пакет отправить не удалось
				if(!isSent) cleanupAll();
			}
			nErrorSendConsistent = 0;
			return;
		}catch(OutOfMemoryError twth){
			cleanBuff();
			System.gc();
			try{Thread.sleep(200);}catch(Exception f){}
		}catch(Throwable twth){
		}
		// Reached only through a caught error; the fourth such failure in a row resets the
		// connection.
		if(++nErrorSendConsistent > 3){
			cleanupAll();
		}
	}
	/**
	 * Removes and returns the oldest reply, or null when none is queued.
	 */
	public NetResponse getRecivedPacket() {
		NetResponse pack = null;
		synchronized(syn_recive) {
			if(responseQuery.size() > 0) {
				pack = responseQuery.get(0);
				responseQuery.remove(0);
			}
		}
		return pack;
	}
	
	
	//метод execcomparisonRecivePacked разбирает очередь принятых пакетов.
	//Если номер пакета от 1 до 9, то получатель берется из команды ответа,
	//иначе ищется уже отправленный запрос с тем же номером.
	//Найденный запрос убираем из очереди пакетов отправки, отправляем событие с номером
	//получателя и принятым пакетом
	private void execcomparisonRecivePacked(){
		// Drains the whole reply queue on each call. A reply with no recipient (senderId 0, e.g.
		// when no written request carries its number) has its buffer dropped and goes nowhere; a
		// matched request is removed while syn_send is still held.
		NetResponse pack = getRecivedPacket();
		while(pack != null){
			int senderId = 0;
			if(pack.getNumPacket() < 10 && pack.getNumPacket() > 0){//это ответ
				senderId = pack.getAnswerCommand();
			}else{// ищем отправленный запрос с таким же номером
				synchronized(syn_send){	
					for(Iterator<NetRequest> iterator = requestQuery.iterator(); iterator.hasNext();) {
						NetRequest qPack = iterator.next();
						if(qPack.getNumber() == pack.getNumPacket() && qPack.getState() == NetRequest.States.IS_SEND){// пакет из очереди на отправку КОТОРЫЙ УЖЕ ОТПРАВЛЕН 
							senderId = qPack.getSenderId();						
							removeQuery(qPack);
							break;
						}
					}
				}		
			}
			if(senderId == 0){
				pack.setPacketBuf(null);				
			}else{// заполняем оставшиеся поля пакета ответа 
				pack.setCommand(senderId);
				// отправляем дальше соответствующему процессу через Диспатчер
				MessageController.sendCommNettoManager(senderId, pack);
			}
			pack = getRecivedPacket();
		}
	}	
	/**
	 * Not synchronized itself; within this class it is called only while syn_send is held.
	 */
	public void removeQuery(NetRequest packet) {
		packet.setPacketBuf(null);
		requestQuery.remove(packet);
	}

	/**
	 * Taking the number under syn_send gives concurrent callers distinct values; numbering
	 * restarts at 11 after each reconnect.
	 */
	public int getQueryNumber(){
		int localQuery;
		synchronized(syn_send){localQuery = query_number++;}
		return localQuery;
	}
	/**
	 * A queued request with this command that is not yet picked for sending is reused, not
	 * duplicated: with correct true it moves to the end of the list, its buffer is replaced only
	 * when too small, and it returns to IS_READY_FOR_PARAM for refilling; with correct false null
	 * is returned. Removing during iteration works only because the method returns right after.
	 * Otherwise a new request is made; e.g. pack_len 10 gives a 39-byte buffer.
	 */
	public NetRequest createQuery(int command, boolean correct, int pack_len){
		NetRequest pack;
		int lengthNewPck = pack_len + NetService.OFF_MSG_QUERY;
		synchronized(syn_send) {
			Iterator<NetRequest> iterator = requestQuery.iterator();		
			while(iterator.hasNext()) {
				pack = iterator.next();
				if(pack.getCommand() == command && pack.getState() == NetRequest.States.IS_READY_SEND){
					if(correct){
						requestQuery.remove(pack);
						if(pack.getPacketBuf() == null || lengthNewPck > pack.getPacketBuf().length){
							pack.setPacketBuf(new byte[lengthNewPck]);
						}
						pack.set_State(NetRequest.States.IS_READY_FOR_PARAM);
						requestQuery.add(pack);
					}else pack = null;
					return pack;
				}
			}
		}
		return createQuery(pack_len);
	}
	/**
	 * The new request is appended in state IS_READY_FOR_PARAM; sendPack skips it until it reaches
	 * IS_READY_SEND.
	 */
	public NetRequest createQuery(int pack_len){
		NetRequest newRequest;
		int lengthNewPck = pack_len + NetService.OFF_MSG_QUERY;
		synchronized(syn_send) {
			newRequest = new NetRequest();
			newRequest.setPacketBuf(new byte[lengthNewPck]);
			newRequest.set_State(NetRequest.States.IS_READY_FOR_PARAM);
			requestQuery.add(newRequest);
		}
		return newRequest;
	}

	// Получить пакет, готовый к отправке
	private NetRequest getRequestPackReadyForSend(){
		// Scans in list order, so the oldest ready request goes first. Switching it to IS_SENDING
		// under the lock keeps createQuery from reusing it mid-send.
		synchronized(syn_send){
			for(int i = 0; i < requestQuery.size(); i++){
				NetRequest pack = requestQuery.get(i);
				if(pack.getState() == NetRequest.States.IS_READY_SEND){
					pack.set_State(NetRequest.States.IS_SENDING);
					return pack;
				}
			}
		}
		return null;
	}


	//функция scramble шифрует тело пакета (начиная с 9 байта) операцией XOR
	//с ключами, полученными из байтов длины в заголовке
	public static void scramble(byte buf[]){
		// Keys come from length bytes 5 and 6, which are not scrambled, so the receiver can
		// rebuild them. Byte pairs from index 9 are XORed; with an odd-length body the last byte
		// stays as is, e.g. a 14-byte buffer changes bytes 9..12 only. XOR applied twice restores
		// the data. For a compressed packet the keys come from the compressed length that
		// compressHuffman writes.
		byte v = buf[5];
		byte j = (byte)(v ^ 0xCA);

		v = buf[6];
		byte k = (byte)(v ^ 0xFE);
		for(int i = 9; i < buf.length - 1; i = i + 2){
			buf[i] ^= j;
			buf[i+1] ^= k;
		}
	}

	// функция unscramble расшифровывает тело принятого пакета ключами из заголовка head
	public static void unscramble(byte[] head, byte[]buf){
		// Same keys and pairing applied to a body array without its header, so body index 0
		// matches packet index 9.
		byte v = head[5];
		byte j = (byte)(v ^ 0xCA);
		v = head[6];
		byte k = (byte)(v ^ 0xFE);
		int i;
		for(i = 0; i < buf.length - 1; i = i+2){
			buf[i] ^= j;
			buf[i+1] ^= k;
		}
	}
////////////////////////////////////////////////////////////////////////////////////////////

	static public short getShort(byte buf[], int idx){
		// Little-endian reads: getInt of {0x01,0x02,0x03,0x04} is 0x04030201. getShort of
		// {0xFF,0xFF} is -1 after the cast, while getUShort returns 65535.
		int val = 0;
		for(int i = idx + 1; i >= idx; --i){
			val <<= 8;
			val |= buf[i] & 0xFF;			
		}
		return (short)val;
	}
	static public int getUShort(byte buf[], int idx){
		int val = 0;
		for(int i = idx + 1; i >= idx; --i){
			val <<= 8;
			val |= buf[i] & 0xFF;			
		}
		return val;
	}
	static public int getInt(byte buf[], int idx){
		int val = 0;
		for(int i = idx + 3; i >= idx; --i){
			val <<= 8;
			val |= buf[i] & 0xFF;			
		}
		return val;
	}
	/**
	 * Eight little-endian bytes taken as IEEE 754 bits.
	 */
	static public double getDouble(byte buf[], int idx){
		long val = 0;
		for(int i = idx + 7; i >= idx; --i){
			val <<= 8;
			val |= buf[i] & 0xFF;			
		}
		return Double.longBitsToDouble(val);
	}

	/**
	 * Reads up to the first zero byte or the array end.
	 */
	static public String getCString(byte buf[], int idx){
		return byteToString(buf, idx, buf.length);
	}
	static char[] hexChar = 	{ '0' , '1' , '2' , '3' ,
										'4' , '5' , '6' , '7' ,
										'8' , '9' , 'a' , 'b' ,
										'c' , 'd' , 'e' , 'f'};	

	
    /**
     * Masking before indexing avoids sign extension: (byte)-1 gives "ff".
     */
    public static String toHexString(byte b)
    {
        StringBuffer s = new StringBuffer(2);
        s.append(hexChar[(b & 0xf0) >>> 4]);
        s.append(hexChar[b & 0x0f]);
        return s.toString();
    }
    /**
     * Inverse of getInt: lowest byte first.
     */
    static public void putInt(byte buf[], int idx, int val){
    	buf[idx] 	=  (byte)(val & 0xFF);
    	buf[idx+1] =  (byte) ((val >> 8) & 0xFF);
    	buf[idx+2] = (byte) ((val >> 16) & 0xFF);
    	buf[idx+3] = (byte) ((val >> 24) & 0xFF);
	}
    // сжатие по алгоритму Хаффмана
    private static int frequency[] = new int[128];
    /**
     * Tables shared by compression and decompression, hence both methods synchronize on the class.
     * Indices below nNodesCount are leaves and higher ones merged nodes; symbols maps byte value
     * to leaf index (256 = unused) when compressing and leaf index to byte when decompressing.
     */
    private static short left_right[] = new short[128];
    private static byte type_node[] = new byte[128];
    private static short symbols[] = new short[256];
    private static int nNodesCount;
    
    /**
     * Output: header (magic, id 4, compressed body length), then a body of original body length,
     * node count minus 1, one 5-byte entry per leaf (count, byte) and the bit stream. Leaf indices
     * follow first appearance; tables double when twice the node count exceeds them. E.g. body
     * "AAB": 2 leaves, A gets code 1 and B gets 0, data byte 0x03, a 25-byte result with body
     * length 16.
     */
    public synchronized static byte[] compressHuffman(byte flat[]){    	
    	nNodesCount = 0;
    	int len = flat.length;
    	int len9 = len - 9;
    	int i = 0;
    	
    	for(i = 0; i < frequency.length; i++)
    		frequency[i] = 0;    	
    	for(i = 0; i < 256; i++)
    		symbols[i] = 256;
    	for (i = OFF_MSG_BODY; i < len; i++) {
        	short index = bToSh(flat[i]);
        	if (symbols[index] == 256) {
        		symbols[index] = (short) nNodesCount++;
        		if ((nNodesCount << 1) > frequency.length) {
        			left_right = new short[frequency.length << 1];
        			type_node = new byte[frequency.length << 1];
        			int tmp[] = new int[frequency.length << 1];
        			for(int j = 0; j < nNodesCount; j++)
        				tmp[j] = frequency[j];
        			frequency = tmp;
        		}
        	}
        	index = symbols[index];
        	frequency[index]++;
    	}
    	int outFlatLen = len + ((nNodesCount + 1) * 5);
    	byte compressedFlat[] = new byte[outFlatLen];
    	NetService.putInt(compressedFlat, 0, MAGIC);
    	compressedFlat[OFF_MSG_ENCODE] = 4;	// признак сжатого пакета
    	constructHuffmanTree(len9, false, compressedFlat);
    	NetService.putInt(compressedFlat, OFF_MSG_COMMAND, len9); // реальная длина тела пакета
    	compressedFlat[OFF_MSG_NUMBER] = (byte)(nNodesCount - 1);
    	i = OFF_MSG_BODY + ((nNodesCount + 1) * 5);
    	while (i < outFlatLen)
    		compressedFlat[i++] = 0;
    	int index = ((OFF_MSG_BODY + ((nNodesCount + 1) * 5)) << 3);
    	int root = nNodesCount << 1; 
    	root -= 2;
    	int temp = 0;
    	// Bits are gathered walking from leaf to root, so the bit nearest the root ends lowest and
    	// is written first; bits fill each byte from its least significant bit, matching the
    	// decoder, which starts at the root.
    	for (i = 0; i < len9; i++) {    		
    		short pos = bToSh(flat[i + OFF_MSG_BODY]); 
    		int k = symbols[pos];
    		byte arc = 0;
    		while (k != root) {
    			temp <<= 1;
    			if (type_node[k] == 2) 
    				temp |= 1;
    			arc++;
    			k = left_right[k] + nNodesCount;
    		}
    		temp <<= (index & 7);
			for (int j = 0;;) {
    			compressedFlat[(index >> 3) + (j++)] |= temp;
    			temp >>= 8;
    			if (temp <= 0) break;
    		}
    		index += arc;
    	}
    	// Rounds the bit count up to whole bytes, e.g. 195 bits become 25 bytes.
    	len9 = index + 7;
    	outFlatLen = len9 >> 3;
    	byte result[] = new byte[outFlatLen];
    	i = 0;
    	while (i < outFlatLen) {
    		result[i] = compressedFlat[i];
    		++i;
    	}
    	NetService.putInt(result, 0x05, outFlatLen - OFF_MSG_BODY);
    	return result;
    }    
    /**
     * Repeatedly takes the two smallest nonzero counts among entries 0..pos, merges them into a
     * new entry at pos+1 and zeroes both, n-1 times, so the root lands at 2n-2; len*2 starts above
     * any count. Compress mode stores each child's parent (minus nNodesCount) and side (1 or 2)
     * and writes leaf entries into dst from the back; decompress mode stores a parent's two
     * children at pos-nNodesCount and pos, type 1 marking a leaf child.
     */
    public static void constructHuffmanTree(int len, boolean decompress, byte dst[]) {
    	int index = NetService.OFF_MSG_BODY + (nNodesCount * 5);
    	short n;
    	short pos = (short) ((nNodesCount) - 1);
    	index -= 5;
    	n = (short) nNodesCount;
    	while (n > 1) {
    		int min = len << 1;
    		int smin = min;
    		int j = min;		// узел с наименьшей частотой
    		int smalla = min;	// узел со следующей по величине частотой

    		for (int k = pos; k >= 0; k--) {
    			int f = frequency[k];
    			if (f <= 0) continue;
    			if (min > f) {
    				if (smin >= min && k != pos) {
    					smalla = j;
    					smin = min;
    				}
    				min = f;
    				j = k;
    			} else if (smin > f) {
    				smin = f;
    				smalla = k;
    			}
    		}
    		frequency[++pos] = frequency[j] + frequency[smalla];
    		if (decompress) {
    			left_right[pos - nNodesCount] = (short) j;        
    			type_node[pos - nNodesCount] = (byte) ((j < nNodesCount) ? 1 : 2);
    			left_right[pos] = (short) smalla;        
    			type_node[pos] = (byte) ((smalla < nNodesCount) ? 1 : 2);
    		} else {
    			left_right[j] = (short) (pos - nNodesCount);        // Форма ветки
    			type_node[j] = 1;      
    			if (j < nNodesCount) { 
    				NetService.putInt(dst, index + 5, frequency[j]);
    				dst[index + 9] = getValByIdx(j); 
    				index -= 5;   
    			}  
    			left_right[smalla] = (short) (pos - nNodesCount);       // Форма ветки
    			type_node[smalla] = 2;      
    			if (smalla < nNodesCount) {  
    				NetService.putInt(dst, index + 5, frequency[smalla]);
    				dst[index + 9] = getValByIdx(smalla); 
    				index -= 5;    
    			}
    		}
    		frequency[smalla] = 0;        // Убрать из списка
    		frequency[j] = 0;        // Убрать из списка
    		n--; // число узлов, которые еще участвуют в формировании дерева
    	}
    }
	/**
	 * Reverse lookup in symbols; 0 when no byte maps to idx.
	 */
	private static byte getValByIdx(int idx) {
		byte rez = 0;
		for(int i = 0; i < 256; i++) {
			if(symbols[i] == idx) return (byte)i;
		}
		return rez;
	}
	/**
	 * Takes a body without header. Rejects a negative length, a table past the end, or more output
	 * bytes than data bits, since each byte needs at least one bit; e.g. a 16-byte body with 2
	 * nodes has 8 data bits for 3 bytes. Tables grow without copying because they are refilled
	 * right after.
	 */
	public synchronized static byte[] decompressHuffman(byte compressedFlat[]){
		int i = 0; 
		int pos = 0;
		byte flat[]; // распакованный массив байт
    	byte c = 0;  	
		
		int out_pack_len = getInt(compressedFlat, 0);
		int nodes = bToSh(compressedFlat[4]) + 1;
		int dataOffset = 0x05 + (nodes * 5);
		if (out_pack_len < 0 || dataOffset > compressedFlat.length
				|| out_pack_len > (long)(compressedFlat.length - dataOffset) * 8) {
			throw new IllegalArgumentException("Invalid compressed packet length");
		}
		flat = new byte[out_pack_len];
		nNodesCount = nodes;

		// Увеличиваем размер массива частоты вхождения символов если требуется
		if ((nNodesCount << 1) > frequency.length) {
			left_right = new short[nNodesCount << 1];
			type_node = new byte[nNodesCount << 1];
			frequency = new int[nNodesCount << 1];
		}
		for (i = 0;  i < nNodesCount; i++) {		
			frequency[i] = NetService.getInt(compressedFlat, 0x05 + (i * 5));
			symbols[i] = (short)(compressedFlat[9 + (i * 5)]);
		}
		// выполняем создание дерева
		constructHuffmanTree(out_pack_len, true, null);
	
		int root = (nNodesCount << 1) - 2;
		byte d = 0;
		pos = 0x05 + (nNodesCount * 5);
		i = 0;
		// Проходим по листьям
		while (i < out_pack_len) {
			int k = root;
			short leaf;
			// Bit 0 moves to the slot nNodesCount lower; type 1 ends at a leaf. d tracks bits
			// used, running 1, 2, ..., -128 and then 0 after eight shifts, which loads the next
			// byte; only bit 0 of c is read, so sign fill from the shift is never used.
			while (true) {
				if (d == 0) {
					c = compressedFlat[pos++];
					d = 1;
				} 
				if ((c & 1) == 0) {
					k -= nNodesCount;
				}
				leaf = left_right[k];
				c >>= 1;
				d <<= 1;
				if (type_node[k] == 1) 
					break;
				k = leaf;
			}
			flat[i++] = (byte)symbols[leaf];
		}
		return flat;
	}
	
	/**
	 * Unsigned value of a byte, e.g. -1 gives 255.
	 */
	public static short bToSh(byte valB) {
		short valS = 0;
		if (valB < 0)
			valS = (short)(256 + valB);
		else
			valS = valB;
		return valS;
	}
}
