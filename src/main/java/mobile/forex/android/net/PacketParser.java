/*
 * Decodes binary server responses into the app's data objects. The parse method picks a decoder
 * from the response's command, and each decoder reads fields at fixed byte offsets of the packet
 * buffer through the NetService readers. Most decoders build a fresh object. Some write into
 * shared singletons instead: instruments, quote groups, group correspondence, login data and user
 * info. parseQuotes needs the instrument list to be marked present first, and parseDayLoHi updates
 * instruments that are already loaded. The static helpers at the end convert between date and time
 * strings and doubles whose integer part counts days and whose fraction is the part of a day.
 */
package mobile.forex.android.net;

import android.content.res.Resources;
import android.graphics.Color;

import chart.ChartData;
import chart.GraphData;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.AccState;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.AllQuoteGroups;
import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.ChatLogon;
import mobile.forex.android.data.ChatMessage;
import mobile.forex.android.data.ChatMessages;
import mobile.forex.android.data.ChatRoom;
import mobile.forex.android.data.ChatRooms;
import mobile.forex.android.data.ChatSettings;
import mobile.forex.android.data.ChatUser;
import mobile.forex.android.data.ChatUsers;
import mobile.forex.android.data.ClosePosition;
import mobile.forex.android.data.ClosePositions;
import mobile.forex.android.data.CommonPosition;
import mobile.forex.android.data.CommonPositions;
import mobile.forex.android.data.HistoryOrder;
import mobile.forex.android.data.HistoryOrders;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.NewsEntry;
import mobile.forex.android.data.NewsHeader;
import mobile.forex.android.data.NewsHeaders;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.PersistBaseData;
import mobile.forex.android.data.PromoCode;
import mobile.forex.android.data.PromoCodes;
import mobile.forex.android.data.QuoteByGroupCorrespond;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.QuoteGroup;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.RegisterAccountResponse;
import mobile.forex.android.data.ResultAnswerData;
import mobile.forex.android.data.ServerTime;
import mobile.forex.android.data.SysMessageData;
import mobile.forex.android.data.SysMessagesData;
import mobile.forex.android.data.UserInfo;
import mobile.forex.android.data.WithdrawComisson;
import mobile.forex.android.data.deal.OrderResponse;
import mobile.forex.android.data.deal.QueryQuotesResponse;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

/**
 * Every member is static and the class keeps no fields beyond constants; any state it changes
 * lives in the data singletons it writes to.
 */
public class PacketParser {
	
	/**
	 * Result code that makes parse reset the login state and show an error dialog instead of
	 * decoding the payload.
	 */
	public static final int LOGIN_INCORRECT = 3;
	public static final int SUCCESS = 0;
	
	public static final int N_SEC_IN_DAY = 86400;
	/**
	 * These are character codes passed to String.indexOf(int) in getYMDDate and getTime, so they
	 * match the '-' and ':' characters.
	 */
	public static final int DATE_SEPARATOR = 45; //'-'
	public static final int TIME_SEPARATOR = 58; //':'

	/**
	 * Returns null for a null response, for a login-incorrect result and for any command without a
	 * case below. Result codes other than 0 and 3 are still decoded by the matching parser.
	 */
	public static BaseData parse( NetResponse netResponse )
	{
		if (netResponse == null) return null; 
			
		BaseData result = null;
		
		// This check runs before the switch, so a login-incorrect response never reaches a parser;
		// LoginData goes back to NOT_LOGGED and Manager shows a dialog built from resource
		// strings.
		if (netResponse.getResultCode() == LOGIN_INCORRECT){
			LoginData.getInstance().setState(LoginData.States.NOT_LOGGED);
			Resources res = MobileForexApp.context.getResources();
			Manager.show_Dialog(res.getString(R.string.error),res.getString(R.string.incorrect_login), res.getString(R.string.ok), null, null);
			return null; 
		}else if (netResponse.getResultCode() != SUCCESS){
		}

		// An exception thrown by any parser is caught below and leaves result as null, the same
		// value returned for a command with no case.
		try{
			switch (netResponse.getCommand())
			{		
				case NetService.INSTRUMENTS:
				result = parseInstrument( netResponse );
				break;
				
				// LOGIN and REPEATED_LOGIN replies share one layout and both fill the LoginData
				// singleton.
				case NetService.LOGIN:
				case NetService.REPEATED_LOGIN:
				result = parseLogin( netResponse );
				break;
				
				case NetService.QUOTATIONS:
				result = parseQuotes( netResponse );
				break;
				
				case NetService.CONFIRM_NEW:
				case NetService.CONFIRM_QUOTE:
				result = parseQueryQuoteAndNewPriceConfirmResponse( netResponse );
				break;

				case NetService.DEAL_QUERY_QUOTES:
					result = parseQueryPriceResponse(netResponse);
					break;
					
				case NetService.REGISTER_REAL_ACCOUNT_EN:
				case NetService.REGISTER_REAL_ACCOUNT_RU:
				case NetService.REGISTER_DEMO_ACCOUNT:
					result = parseRegisterAccountResponse(netResponse);
					break;				
				
				case NetService.GET_NEWS_HEADLINES:
					result = parseNewsHeaders(netResponse);
					break;

				case NetService.GET_QUOTE_GROUP_CORRESPOND:	
					result = parseQuoteGroupCorrespond(netResponse);
					break;
				case NetService.GET_QUOTE_GROUP_LIST:
					result = parseQuoteGroupList(netResponse);
					break;
					
				case NetService.GET_GRAPH:	
					result = parseGraphData(netResponse);
					break;
				case NetService.GET_GRAPH_UPDATE:	
					result = parseUpdateGraphData(netResponse);
					break;

				case NetService.SEND_MARKET_ORDER:
				case NetService.SEND_DELAYED_ORDER:
					result = parseMarketDelayedOrderResponse(netResponse);
					break;

				// CLOSE_OPEN_POS replies are decoded with the same layout as market and delayed
				// orders.
				case NetService.CLOSE_OPEN_POS:
					result = parseMarketDelayedOrderResponse(netResponse);
					break;
					
				case NetService.SYSTEM_MESSAGE:
					result = parseSysMessage(netResponse);
					break;

				case NetService.GET_SERVER_TIME:
				case NetService.GET_SERVER_TIME_FOR_SIGNALS:
					result = parseServerTime(netResponse);
					break;
				// parseDayLoHi returns null, so parse returns null for GET_LO_HI; the effect of
				// that reply is the low/high values stored on the instruments.
				case NetService.GET_LO_HI:
					result = parseDayLoHi(netResponse);
					break;
					
				case NetService.GET_NEWS_BODIES:
					result = parseNewsBody(netResponse);
					break;
				
				case NetService.GET_OPEN_POS:
					result = parseOpenPositions(netResponse);
					break;
				case NetService.GET_COMMON_POSIOTION:
					result = parseCommonPositions(netResponse);
					break;
				case NetService.GET_CLOSES_POS:
				case NetService.GET_CLOSES_POS_FOR_SIGNAL:
					result = parseClosePositions(netResponse);
					break;
				case NetService.GET_OPENING_ORDERS:
					result = parseOpenOrders(netResponse);
					break;
				case NetService.GET_ACCOUNT_STATE:
					result = parseAccountState(netResponse);
					break;
				case NetService.GET_HISTORY:
					result = parseHistoryOrders(netResponse);
					break;

				//Chat
				case NetService.CHAT_LOGON:
					result = parseChatLogon(netResponse);
					break;
				case NetService.GET_CHAT_SETTINGS:
					result = parseChatSettings(netResponse);
					break;
				case NetService.SET_CHAT_USER_NICK:
					result = parseSetUserNickInChat(netResponse);
					break;
				case NetService.GET_USERS_IN_ROOM:
					result = parseChatUsersInRooms(netResponse);
					break;
				case NetService.GET_CHAT_ROOMS:
					result = parseChatRooms(netResponse);
					break;
				case NetService.GET_CHAT_MESSAGE:
					result = parseChatMessage(netResponse);
					break;
			
				case NetService.GET_USER_INFO:
					result = parseUserInfo(netResponse);
					break;
					
				case NetService.VALIDATE_DRAFT:
					result = parseValidateDraft(netResponse);
					break;
				
				case NetService.GET_WITHDRAW_COMMISIONS:
					result = parseWithdrawComission(netResponse);
					break;					

				case NetService.GET_ACCOUNT_PROMOS:
					result = parseAccountPromos(netResponse);
					break;				
				case NetService.CREATE_ACCOUNT_PROMO:
					result = parseCreateAccountPromo(netResponse);
					break;					

				//Replace
				case NetService.GHANGE_STOP_LIMIT:
				result = parseChangeOrderStopLoss(netResponse);
				break;
				case NetService.GHANGE_PARAM_GTC_ORDER:	
				result = parseChangeDelayOrder(netResponse);
				break;

				//Delete
				case NetService.DEL_OPENING_ORDERS:
				result = parseDeleteOrder(netResponse);
				break;

				case NetService.ADD_DEPOSIT:
				result = parseAddDeposit(netResponse);
				break;
				
				case NetService.WITHDRAW:
				result = parseWithdrawDeposit(netResponse);
				break;
			}
		}catch (Exception e){
		}
		// The packet number is stamped only on a non-null result; parsers that return a singleton
		// get that singleton's number overwritten by each later response.
		if (result != null) result.packet_number = netResponse.getNumPacket();
		return result;
	}	
	
	/**
	 * Returns null until the instrument list is marked PRESENT, because each quote is bound to the
	 * InstrumentData looked up by its id; an INSTRUMENTS reply must therefore be parsed first.
	 */
	public static Quotes parseQuotes( NetResponse netResponse )
	{
		if (AllInstrumentsData.getInstance().getState() != PersistBaseData.States.PRESENT) return null;
				
		final int INFO_OFFSET = 20;
		final int INFO_LENGTH = 2;
		final int SMALL_DATA_OFFSET = INFO_OFFSET + INFO_LENGTH;
		final int BIG_DATA_OFFSET = SMALL_DATA_OFFSET;
		//sizes
		final int SMALL_QUOTE_DATA_LENGTH = 12;
		final int BIG_QUOTE_DATA_LENGTH = 15;
		
		byte[] data = netResponse.getPacketBuf();
		// Both counts are single signed bytes at 20 and 21, so each section holds at most 127
		// quotes; a count byte of 128 or more reads as negative and that loop runs zero times.
		byte smallDataCount = data[INFO_OFFSET];
		byte bigDataCount = data[INFO_OFFSET+1];
		Quotes quotes = new Quotes();

		// Small record, 12 bytes: a 1-byte instrument id, an 8-byte double date, a 2-byte unsigned
		// bid and a 1-byte spread. Records start at 22 because BIG_DATA_OFFSET equals
		// SMALL_DATA_OFFSET.
		for (int i = 0; i < smallDataCount; i++){
			int offset = BIG_DATA_OFFSET+(SMALL_QUOTE_DATA_LENGTH*i);
			// The id is a signed byte, so ids above 127 arrive as negative numbers before the
			// lookup.
			byte id_instrument = data[offset];
			InstrumentData iClass = AllInstrumentsData.getInstrument(id_instrument);
			QuoteData quote = new QuoteData(iClass, QuoteData.States.UNCHANGED);
			quote.date = NetService.getDouble(data, offset+1);
			quote.bid = NetService.getUShort(data, offset+1+8);
			quote.spread = (byte)data[offset+1+8+2];
			quotes.addQuote(quote);
		}
		// Big record, 15 bytes: a 1-byte id, an 8-byte date, a 4-byte int bid and a 2-byte short
		// spread. The big section follows all small records; with 3 small records the first big
		// one starts at 22+36=58 and the second at 73.
		for (int i = 0; i < bigDataCount; i++){
			int offset = BIG_DATA_OFFSET+(BIG_QUOTE_DATA_LENGTH*i)+(SMALL_QUOTE_DATA_LENGTH*smallDataCount);
			byte id_instrument = data[offset];
			InstrumentData iClass = AllInstrumentsData.getInstrument(id_instrument);
			QuoteData quote = new QuoteData(iClass, QuoteData.States.UNCHANGED);
			quote.date = NetService.getDouble(data, offset+1);
			quote.bid = NetService.getInt(data, offset+1+8);
			quote.spread = NetService.getShort(data, offset+1+8+4);
			quotes.addQuote(quote);
		}

		return quotes;
	}
	
	/**
	 * The count is at 20 and the pairs start at 28. Each pair is 8 bytes, an instrument id then a
	 * group id, stored in two parallel arrays so that index i of one matches index i of the other.
	 */
	public static QuoteByGroupCorrespond parseQuoteGroupCorrespond( NetResponse netResponse )
	{
		final int INFO_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int DATA_OFFSET = INFO_OFFSET + INT_LENGTH*2;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, INFO_OFFSET);
		// The count is clamped to the whole pairs the buffer holds. With a 68-byte buffer,
		// (68-28)/8 = 5, so a claimed count of 9 becomes 5; a negative count becomes 0 and gives
		// two empty arrays.
		int available = (data.length - DATA_OFFSET) / (INT_LENGTH*2);
		if (counts > available) counts = available;
		if (counts < 0) counts = 0;
		int idInstruments[] = new int[counts];
		int idGroups[] = new int[counts];
		if (counts > 0){
			int offset = DATA_OFFSET;
			for (int i = 0; i < counts; i++){
				idInstruments[i] = NetService.getInt(data, offset); offset+=4;
				idGroups[i] = NetService.getInt(data, offset); offset+=4;
			}
		}
		// The singleton's previous arrays are replaced, not merged, and the state is set only
		// after both arrays are assigned.
		QuoteByGroupCorrespond.getInstance().idGroup = idGroups;
		QuoteByGroupCorrespond.getInstance().idInstrument = idInstruments;
		QuoteByGroupCorrespond.getInstance().setState(PersistBaseData.States.PRESENT);
		return QuoteByGroupCorrespond.getInstance();
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record is an int id followed by two
	 * null-terminated strings, and each string advances the offset by its length plus one for the
	 * terminator. An id followed by the strings "AB" and "C" spans 4+3+2 = 9 bytes.
	 */
	public static AllQuoteGroups parseQuoteGroupList( NetResponse netResponse )
	{
		final int INFO_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int DATA_OFFSET = INFO_OFFSET + INT_LENGTH*2;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, INFO_OFFSET);
		if (counts > 0){
			int offset = DATA_OFFSET;
			for (int i = 0; i < counts; i++){
				int idGroup = -1;
				String c1 = "", c2 = "";
				idGroup = NetService.getInt(data, offset); offset+=4;
				c1 = NetService.getCString(data, offset); offset += c1.length()+1;
				c2 = NetService.getCString(data, offset); offset += c2.length()+1;
				AllQuoteGroups.addQuoteGroup(new QuoteGroup(idGroup, c1, c2));
			}
		}else{
			// A count of zero or less still adds one placeholder group with id -1 and empty
			// strings to the shared list.
			AllQuoteGroups.addQuoteGroup(new QuoteGroup(-1, "", ""));
		}

		// Groups go into the shared AllQuoteGroups, which is marked PRESENT and returned; a new
		// object is not built here.
		AllQuoteGroups.getInstance().setState(PersistBaseData.States.PRESENT);
		return AllQuoteGroups.getInstance();
	}
	
	//List of all instruments
	public static AllInstrumentsData parseInstrument( NetResponse netResponse )
	{
		// The count is an int at 20, and fixed 65-byte records begin at 24, so record i starts at
		// 24+65*i and record 2 at 154. Fields, by offset within the record: id at 0, name at 4 (20
		// bytes), point at 24, lot at 32, roundParam at 44, short flag at 60.
		final int DATA_LENGTH = 65;
		final int NAME_LENGTH = 20;
		byte[] data = netResponse.getPacketBuf();
		int nums_instruments_all = NetService.getInt(data, 20);
		
		for (int i = 0; i < nums_instruments_all; i++){
			int offset = 24+(DATA_LENGTH*i);			
			int instrumentID = NetService.getInt(data, offset);
			offset+=4;
			// The 20-byte name is upper-cased and stripped of spaces, so "ab c" becomes "ABC".
			String text =  NetService.byteToString(data, offset, offset+NAME_LENGTH);
			text = text.toUpperCase();
			text = text.replace(" ", "");
			offset+=NAME_LENGTH;
			double point = NetService.getDouble(data, offset);
			offset+=8;
			int lot = NetService.getInt(data, offset);
			// The lot int is followed by 8 bytes that are not read, hence 4+8.
			offset+=4+8;
			byte roundParam = (byte)NetService.getInt(data, offset);
			// roundParam is read as an int and narrowed to a byte, which keeps its low 8 bits;
			// 8+4+4 steps over that int plus 12 unread bytes.
			offset+=8+4+4;
			boolean canShort = false;
			// canShort is true when this int is 0 and false for any other value.
			canShort = (NetService.getInt(data, offset) == 0);
			// The fields end at byte 64 of the record; the stride is 65, so the last byte of each
			// record is not read.
			offset+=4;

			// An id already in the list keeps its existing InstrumentData, so values for it in a
			// repeated packet are ignored. The scan is linear, costing n×m comparisons for n
			// records against m known instruments.
			boolean is_new = true;
			for (InstrumentData iClass : AllInstrumentsData.getInstrumentsList()){
				if (iClass.getInstrumentID() == instrumentID){
					is_new = false;
					break;
				}
			}
			if (is_new){
				AllInstrumentsData.addInstrument(
						new InstrumentData
						(instrumentID, 
								text,
								point, 
								lot,
								roundParam,
								canShort));
			}
		}	
		AllInstrumentsData.getInstance().setState(PersistBaseData.States.PRESENT);
		return AllInstrumentsData.getInstance();
	}
	
	//Login
	public static LoginData parseLogin( NetResponse netResponse )
	{
		// Fills the shared LoginData rather than a new object, so the returned reference is the
		// same one other code reads.
		final int INFO_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int ACCESS_TYPE_OFFSET = 67;
		
		byte[] data = netResponse.getPacketBuf();
		LoginData loginData = LoginData.getInstance();
				
		loginData.numAccount = NetService.getInt(data,INFO_OFFSET);
		loginData.typeAccount = NetService.getInt(data,INFO_OFFSET+INT_LENGTH);
		// The access type sits at fixed offset 67, apart from the two ints at 20 and 24.
		loginData.typeAccessAccount = NetService.getInt(data,ACCESS_TYPE_OFFSET);
		// lotSizeCoeff is set to 10 only for account types 0, 1 and 10; for other types the
		// singleton keeps whatever value it already held.
		if (loginData.typeAccount == 0 || loginData.typeAccount == 1 || loginData.typeAccount == 10) loginData.lotSizeCoeff = 10;
		LoginData.getInstance().setState(LoginData.States.LOGGED);
		
		return loginData;
	}
	
	//Market or delayed order
	public static OrderResponse parseMarketDelayedOrderResponse( NetResponse netResponse )
	{
		// Layout: an int order number at 20 becomes queryID, the double at 24 is the broker price
		// and the short at 32 is the status. A new OrderResponse is returned on each call.
		final int INFO_OFFSET = 20;
		//Offsets
		final int DATA_OFFSET = INFO_OFFSET;
		OrderResponse invalidResult = new OrderResponse();
		byte[] data = netResponse.getPacketBuf();
		int orederNumber = NetService.getInt(data, DATA_OFFSET);
		double marketPrice = NetService.getDouble(data, DATA_OFFSET+4);
		int status = NetService.getShort(data, DATA_OFFSET+4+8);
		invalidResult.queryID = orederNumber;
		invalidResult.broker_price = marketPrice;
		invalidResult.status = status;

		return invalidResult;
	}
	
	/**
	 * Layout: an int id at 20, the sell price as a double at 24, the buy price as a double at 32
	 * and a short status at 40. On the wire the sell price comes before the buy price.
	 */
	public static QueryQuotesResponse parseQueryPriceResponse(NetResponse netResponse){
		QueryQuotesResponse invalidResult = new QueryQuotesResponse();
		final int INFO_OFFSET = 20;
		final int DATA_OFFSET = INFO_OFFSET;
		byte[] data = netResponse.getPacketBuf();
		int id = NetService.getInt(data, DATA_OFFSET);
		double sell = NetService.getDouble(data, DATA_OFFSET+4);
		double buy = NetService.getDouble(data, DATA_OFFSET+4+8);
		int status = NetService.getShort(data, DATA_OFFSET+4+8+8);
		invalidResult.orderID = id;
		invalidResult.buy_price = buy;
		invalidResult.sell_price = sell;
		invalidResult.status = status;
		return invalidResult;
	}
	
	//new price ok
	public static OrderResponse parseQueryQuoteAndNewPriceConfirmResponse( NetResponse netResponse )
	{
		// Only the double at 28 is read, and the int cast drops its fraction, so 2.9 yields status
		// 2. Bytes 20 to 27 are not read.
		final int NUMBER_DATA_OFFSET = 28;		
		byte[] data = netResponse.getPacketBuf();
		OrderResponse invalidResult = new OrderResponse();
		double idRequest = NetService.getDouble(data, NUMBER_DATA_OFFSET);
		int id = (int)idRequest;
		invalidResult.status = id;
		return invalidResult;
	}
	
	//Register account
	public static RegisterAccountResponse parseRegisterAccountResponse(NetResponse netResponse ){
		// Registration counts as successful only with result code 0 and a buffer longer than 32
		// bytes, which leaves at least one byte for the account string. A 33-byte buffer passes; a
		// 32-byte one does not. The string at 32 is converted by Utils.getCorrectInt with 0 passed
		// as the fallback.
		final int NUMBER_DATA_OFFSET = 20;
		final int RESULT_STRING_OFFSET = NUMBER_DATA_OFFSET + 12;	
		byte[] packBuf = netResponse.getPacketBuf();
			
		RegisterAccountResponse registerAccountResponse = new RegisterAccountResponse();
		registerAccountResponse.is_succes_registration = netResponse.getResultCode() == 0 && packBuf.length > NUMBER_DATA_OFFSET + 12;
		if (registerAccountResponse.is_succes_registration){
			String number = NetService.getCString(packBuf, RESULT_STRING_OFFSET);
			registerAccountResponse.account_number = Utils.getCorrectInt(number, 0);
		}
		
		return registerAccountResponse;
	}
		
	//Service
	private static NewsHeaders parseNewsHeaders( NetResponse netResponse )
	{
		// The count is at 20 and the records start at 28. Each record is an int id, a
		// null-terminated header, an int content flag and a double date.
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int DOUBLE_LENGTH = 8;
		byte[] data = netResponse.getPacketBuf();
		int smallDataCount = NetService.getInt(data, DATA_OFFSET);
		NewsHeaders newsHeaders = new NewsHeaders();

		int offset = DATA_OFFSET + INT_LENGTH*2;
		for (int i = 0; i < smallDataCount; i++){
			NewsHeader newsHeader = new NewsHeader();
			newsHeader.setNewsId(new Integer(NetService.getInt(data, offset))); offset+=4;
			String header = NetService.getCString(data, offset); offset += header.length()+1;
			newsHeader.setHeader(header);			
			// The content flag is true only when the int equals exactly 1; a value of 2 counts as
			// false.
			newsHeader.setContent(NetService.getInt(data, offset) == 1? true : false); offset += 4;
			double date = NetService.getDouble(data, offset); offset += DOUBLE_LENGTH;
			// The date is stored as one string: Utils' date text, a space, then Utils' time text.
			// parseClosePositions formats its dates with this class's own helpers instead.
			newsHeader.setDatetime(Utils.getDateFromDouble(date, null) + " " + Utils.getTimeFromDouble(date, false));
			newsHeaders.addNewsHeader(newsHeader);
		}

		return newsHeaders;
	}
	
	/**
	 * The count is at 20. From 28, each chunk is an 8-byte date, which is skipped, then a string.
	 * The chunks are joined in order with no separator, so "ab" and "cd" give "abcd"; a count of
	 * zero or less gives empty content.
	 */
	private static BaseData parseNewsBody( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		String bodytext = new String();
		int offset = DATA_OFFSET+INT_LENGTH*2;
			for (int i = 0; i < counts; i++){
				offset+=8; //date
				String text = NetService.getCString(data, offset); offset += text.length()+1;
				bodytext = bodytext + text;
			}
		NewsEntry newsEntry = new NewsEntry();
		newsEntry.setContent(bodytext);
		
		return newsEntry;
	}
	/**
	 * The count is at 20 and the records start at 28. Because the account number and reason are
	 * variable-length strings, no field after the first string has a fixed position within a
	 * record.
	 */
	private static BaseData parseOpenPositions( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		OpenPositions openPositions = new OpenPositions();
		int offset = DATA_OFFSET+INT_LENGTH*2;
			for (int i = 0; i < counts; i++){
				OpenPosition position = new OpenPosition();
				position.setOrderId(NetService.getInt(data, offset)); offset+=4;
				// The current price is read second but held in a local and applied only after all
				// other fields are set.
				double currentPrice = NetService.getDouble(data, offset); offset+=8;
				position.setOrderState(NetService.getInt(data, offset)); offset+=4;
				position.setOpenDateTime(NetService.getDouble(data, offset)); offset+=8;
				position.setSide(NetService.getInt(data, offset)); offset+=4;
				// Each string advances the offset by its length plus one; an error in one length
				// misaligns every later field of this record and all records after it.
				String c = ""; c = NetService.getCString(data, offset); position.setAccountNum(c); offset += c.length()+1;
				position.setCurrentProffitLoss(NetService.getDouble(data, offset)); offset+=8;
				position.setInstrument(NetService.getInt(data, offset)); offset+=4;
				position.setOpenPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setLotsVolume(NetService.getInt(data, offset)); offset+=4;
				position.setOvernightPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setOpenCommision(NetService.getDouble(data, offset)); offset+=8;
				c = "";	c = NetService.getCString(data, offset); position.setReason(c); offset += c.length()+1;
				position.setLimitPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setStopPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setIsTrailing(NetService.getDouble(data, offset)); offset+=8;
				position.setStopLimitExpireDate(NetService.getDouble(data, offset)); offset+=8;
				position.setOrderGroupId(NetService.getInt(data, offset)); offset+=4;
				position.setPeak(NetService.getDouble(data, offset)); offset+=8;
				position.setStopLimitActivationPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setCurrentPrice(currentPrice);				
				openPositions.addOpenPosition(position);
			}
			return openPositions;	
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record is an int id, two strings, two
	 * ints, four doubles, two more doubles, two ints, a double and a final reason string.
	 */
	private static BaseData parseClosePositions( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		ClosePositions closePositions = new ClosePositions();
		int offset = DATA_OFFSET+INT_LENGTH*2;

			for (int i = 0; i < counts; i++){
				double closeT = 0;
				ClosePosition position = new ClosePosition();
				position.setPositionId(NetService.getInt(data, offset)); offset+=4;
				String c = "";
				c = NetService.getCString(data, offset); position.setAccountId(c); offset += c.length()+1;
				c = "";
				c = NetService.getCString(data, offset); position.setPositionType(c); offset += c.length()+1;
				position.setLotsVolume(NetService.getInt(data, offset)); offset+=4;
				position.setInstrumentId(NetService.getInt(data, offset)); offset+=4;
				position.setOpenPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setClosePrice(NetService.getDouble(data, offset)); offset+=8;
				double openTime = NetService.getDouble(data, offset); offset+=8;
				// Times are formatted with this class's getDateFromDouble (year-month-day) and
				// getTimeFromDouble without seconds, joined by a space; a fraction of 0.75 gives
				// the time "18:00".
				position.setOpenDateTime(getDateFromDouble(openTime) + " "+ getTimeFromDouble(openTime, false));
				closeT = NetService.getDouble(data, offset); offset+=8;
				position.setCloseDateTime(getDateFromDouble(closeT) + " "+ getTimeFromDouble(closeT, false));
				// The close time is also kept as the raw day-count double next to its formatted
				// text.
				position.setCloseTime(closeT);
				position.setOvernightPrice(NetService.getDouble(data, offset)); offset+=8;	
				position.setCommision(NetService.getDouble(data, offset)); offset+=8;
				position.setOpenOrderId(NetService.getInt(data, offset)); offset+=4;
				position.setCloseOrderId(NetService.getInt(data, offset)); offset+=4;
				position.setTakeOrLoss(NetService.getDouble(data, offset)); offset+=8;
				c = "";	c = NetService.getCString(data, offset); position.setReason(c); offset += c.length()+1;
				closePositions.addClosePosition(position);
			}
			return closePositions;	
	}
	
	private static BaseData parseOpenOrders( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		OpenOrders openOrders = new OpenOrders();
		int offset = DATA_OFFSET+INT_LENGTH*2;
			for (int i = 0; i < counts; i++){
				OpenOrder order = new OpenOrder();
				order.setOrderId(NetService.getInt(data, offset)); offset+=4;
				String c = "";
				c = NetService.getCString(data, offset); order.setAccountId(c); offset += c.length()+1;
				order.setSide(NetService.getInt(data, offset)); offset+=4;
				order.setLotsVolume(NetService.getInt(data, offset)); offset+=4;
				order.setInstrument(NetService.getInt(data, offset)); offset+=4;
				order.setOpenPrice(NetService.getDouble(data, offset)); offset+=8;
				order.setStopPrice(NetService.getDouble(data, offset)); offset+=8;
				order.setLimitPrice(NetService.getDouble(data, offset)); offset+=8;
				order.setOpenOrderDate(NetService.getDouble(data, offset)); offset+=8;
				// A string between the open date and the active-flag string is skipped without
				// being stored; the next string is stored as text through setIsOrderActive.
				c = "";	offset += NetService.getCString(data, offset).length() + 1;
				c = "";	c = NetService.getCString(data, offset); order.setIsOrderActive(c); offset += NetService.getCString(data, offset).length() + 1;
				order.setOrderExpireDate(NetService.getDouble(data, offset)); offset+=8;
				order.setTrailings(NetService.getInt(data, offset)); offset+=4;
				order.setOrderGroupId(NetService.getInt(data, offset)); offset+=4;
				order.setPeak(NetService.getDouble(data, offset)); offset+=8;
				order.setActivationPrice(NetService.getDouble(data, offset)); offset+=8;
				openOrders.addOpenOrder(order);
		}	
		return openOrders;	
	}
	
	/**
	 * There is no count field: the payload starts at 28. Ten doubles fill bytes 28 to 107, the
	 * account id string starts at 108, and six more doubles follow it. Their offsets therefore
	 * shift with the string length plus one.
	 */
	private static BaseData parseAccountState( NetResponse netResponse )
	{
		final int DATA_OFFSET = 28;
		final int DOUBLE_LENGTH = 8;
		byte[] data = netResponse.getPacketBuf();
		AccState accState = new AccState();
		int offset = DATA_OFFSET;
			accState.setClientBalance(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setEnteredAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setWriteOffAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setClosePositionBalance(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setTakeOrLossAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setFloatCurrentTakeOrLoss(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setCurrentBalance(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setHoldAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setAmountForOpenPositions(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setWriteOffOvernightAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			// The account id string is the only variable-length field, so the P5050 amounts that
			// follow depend on its length.
			String c = "";	c = NetService.getCString(data, offset); accState.setAccountId(c); offset += c.length()+1;
			accState.setCommisionsAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setP5050ClientAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setP5050ClubAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setP5050ExitWriteOffAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setP5050EnterAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
			accState.setP5050WinsAmount(NetService.getDouble(data, offset)); offset+=DOUBLE_LENGTH;
		return accState;	
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record opens with two strings,
	 * instrument name and position type, followed by an int, nine doubles, three ints, a double,
	 * an int and a double.
	 */
	private static BaseData parseCommonPositions( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		CommonPositions positions = new CommonPositions();
		int offset = DATA_OFFSET+INT_LENGTH*2;
			for (int i = 0; i < counts; i++){
				CommonPosition position = new CommonPosition();
				String c = "";	c = NetService.getCString(data, offset); position.setInstrumentName(c); offset += c.length()+1;
				c = "";	c = NetService.getCString(data, offset); position.setPositionType(c); offset += c.length()+1;
				position.setTotalQuoteVolume(NetService.getInt(data, offset)); offset+=4;
				position.setAvgQuotePrice(NetService.getDouble(data, offset)); offset+=8;
				position.setCurrentQuotePrice(NetService.getDouble(data, offset)); offset+=8;
				position.setTakeOrLossOpenPos(NetService.getDouble(data, offset)); offset+=8;
				position.setTakeOrLossClosePos(NetService.getDouble(data, offset)); offset+=8;
				position.setStopPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setMaxLossAmount(NetService.getDouble(data, offset)); offset+=8;
				position.setLimitPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setMaxTakeAmount(NetService.getDouble(data, offset)); offset+=8;
				position.setCurrentTakeOrLoss(NetService.getDouble(data, offset)); offset+=8;
				position.setInstrumentId(NetService.getInt(data, offset)); offset+=4;
				position.setIsTrailing(NetService.getInt(data, offset)); offset+=4;
				position.setIsActive(NetService.getInt(data, offset)); offset+=4;
				position.setClosePositionPrice(NetService.getDouble(data, offset)); offset+=8;
				position.setGroupId(NetService.getInt(data, offset)); offset+=4;
				position.setActivationPrice(NetService.getDouble(data, offset)); offset+=8;				
				positions.addCommonPosition(position);
			}
			return positions;	
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record has fixed numeric fields up to
	 * the order id, then alternates strings and numbers. The reused variable c only carries each
	 * string long enough to store it and advance the offset.
	 */
	private static BaseData parseHistoryOrders( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		
		byte[] data = netResponse.getPacketBuf();
		int counts = NetService.getInt(data, DATA_OFFSET);
		HistoryOrders hstOrders = new HistoryOrders();
		String c = "";
		int offset = DATA_OFFSET+INT_LENGTH*2;
			for (int i = 0; i < counts; i++){
				HistoryOrder hOrder = new HistoryOrder();
				hOrder.setTrailing(NetService.getInt(data, offset)); offset+=4;
				hOrder.setGroupNumber(NetService.getInt(data, offset)); offset+=4;
				hOrder.setOrderExpireDate(NetService.getDouble(data, offset)); offset+=8;
				hOrder.setTypeId(NetService.getInt(data, offset)); offset+=4;
				hOrder.setStatusId(NetService.getInt(data, offset)); offset+=4;
				hOrder.setClientRate(NetService.getDouble(data, offset)); offset+=8;
				hOrder.setAcceptOrCancelDate(NetService.getDouble(data, offset)); offset+=8;
				// The order id field spans 8 bytes, and only its first 4 are read, as an int.
				hOrder.setOrderId(NetService.getInt(data, offset)); offset+=8;
				c = "";	c = NetService.getCString(data, offset); hOrder.setIsBuy(c); offset += c.length()+1;
				hOrder.setPrice(NetService.getDouble(data, offset)); offset+=8;
				hOrder.setLotsVolume(NetService.getInt(data, offset)); offset+=4;
				hOrder.setInstrument(NetService.getInt(data, offset)); offset+=4;
				hOrder.setStop(NetService.getDouble(data, offset)); offset+=8;
				hOrder.setLimit(NetService.getDouble(data, offset)); offset+=8;
				hOrder.setCreateDate(NetService.getDouble(data, offset)); offset+=8;
				c = "";	c = NetService.getCString(data, offset); hOrder.setOrderType(c); offset += c.length()+1;
				hOrder.setMarketPrice(NetService.getDouble(data, offset)); offset+=8;
				c = "";	c = NetService.getCString(data, offset); hOrder.setAccountNum(c); offset += c.length()+1;
				hOrder.setHistoryOrderId(NetService.getInt(data, offset)); offset+=4;
				c = "";	c = NetService.getCString(data, offset); hOrder.setOrderStatus(c); offset += c.length()+1;
				//skip an unused string and 8 more bytes
				offset += NetService.getCString(data, offset).length() + 1;
				offset += 8;
				hstOrders.addHistoryOrder(hOrder);
			}
			return hstOrders;	
	}
	
	/**
	 * The double at 28 is narrowed to short before being stored. Values outside the short range
	 * wrap: 40000.0 becomes -25536.
	 */
	public static OrderResponse parseChangeOrderStopLoss( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		double st =  NetService.getDouble(data, DATA_OFFSET);
		order.status = (short)st;
		return order;
	}
	
	public static OrderResponse parseAddDeposit( NetResponse netResponse )
	{
		final int INFO_OFFSET = 20;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		// Unlike its sibling replies, this status is read as an int at 28 rather than as a double.
		order.status = NetService.getInt(data, INFO_OFFSET+8);
		return order;
	}
	
	public static OrderResponse parseWithdrawDeposit( NetResponse netResponse )
	{
		final int INFO_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		double st = NetService.getDouble(data, INFO_OFFSET);
		order.status = (int)st;
		return order;
	}
	
	/**
	 * Same shape as the withdraw and delete replies: the double at 28 is truncated toward zero
	 * into the int status.
	 */
	public static OrderResponse parseChangeDelayOrder( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		double st =  NetService.getDouble(data, DATA_OFFSET);
		order.status = (int)st;
		return order;
	}
	public static OrderResponse parseDeleteOrder( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		double st =  NetService.getDouble(data, DATA_OFFSET);
		order.status = (int)st;
		return order;
	}
	
	
	/**
	 * The header holds ints at 20 (chart id), 24 (grid id), 28 (parameter), 32 (width flag) and 36
	 * (bar count). Bars are read one after another from 44 into indices getNumReserverdBars() up
	 * to count(). After that, setReserverData is called for each index below
	 * getNumReserverdBars().
	 */
	public static BaseData parseGraphData( NetResponse netResponse )
	{
		final byte COUNT_INT_FORMAT = 0;
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int SIZE = 350;
		final int DOUBLE_LENGTH = 8;
		final int INT_S_LENGTH = 2;
		final int INT_L_LENGTH = 4;

		byte[] data = netResponse.getPacketBuf();
		int chart_id = NetService.getInt(data, 20);
		int grid_id = NetService.getInt(data, 24);
		int int_param = NetService.getInt(data, 28);
		//Short or long grafic type
		int flWidth = NetService.getInt(data, 32);
		int fl = NetService.getInt(data, 36);
		// At most 350 bars are read. A larger count is cut to 350, and a negative count passes to
		// GraphData unchanged.
		int counts = fl > SIZE ? SIZE : fl;
		GraphData graphData = new GraphData(counts, chart_id, grid_id, int_param);
		// The offset is 20 plus six ints, which is 44; the int at 40 is not read.
		int offset = DATA_OFFSET + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH;
		for (int i = graphData.getNumReserverdBars(); i < graphData.count(); i++){
			double date_time = NetService.getDouble(data, offset);
			offset += DOUBLE_LENGTH;
			ChartData charData = new ChartData();
			charData.time = date_time;
			//Short type
			if (flWidth == COUNT_INT_FORMAT){
				charData.open = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.close = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.hi = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.lo = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.volume = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;

			}else{
				charData.open = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.close = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.hi = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.lo = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.volume = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
			}
			graphData.setChartData(charData, i);
		}
		// The reserved slots are processed from the highest index down to 0, after all received
		// bars are in place.
		for (int i = graphData.getNumReserverdBars()-1; i >=0; i--) graphData.setReserverData(i);

		return graphData;	
	}

	/**
	 * Uses the same header and bar layout as parseGraphData and still fills indices from
	 * getNumReserverdBars(), but it does not make the setReserverData pass.
	 */
	public static BaseData parseUpdateGraphData( NetResponse netResponse )
	{
		final byte COUNT_INT_FORMAT = 0;
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		final int SIZE = 350;
		final int DOUBLE_LENGTH = 8;
		final int INT_S_LENGTH = 2;
		final int INT_L_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int chart_id = NetService.getInt(data, 20);
		int grid_id = NetService.getInt(data, 24);
		int int_param = NetService.getInt(data, 28);
		//Short or long grafic type
		int flWidth = NetService.getInt(data, 32);
		int fl = NetService.getInt(data, 36);
		int counts = fl > SIZE ? SIZE : fl;
		GraphData graphData = new GraphData(counts, chart_id, grid_id, int_param);
		int offset = DATA_OFFSET + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH + INT_LENGTH;
		for (int i = graphData.getNumReserverdBars(); i < graphData.count(); i++){
			//bar time is not used here
			offset += DOUBLE_LENGTH;
			ChartData charData = new ChartData();
			//Short type
			if (flWidth == COUNT_INT_FORMAT){
				charData.open = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.close = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.hi = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.lo = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
				charData.volume = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;

			}else{
				charData.open = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.close = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.hi = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.lo = NetService.getInt(data, offset);
				offset += INT_L_LENGTH;
				charData.volume = NetService.getUShort(data, offset);
				offset += INT_S_LENGTH;
			}
			graphData.setChartData(charData, i);
		}
		return graphData;	
	}

	/**
	 * The count is at 20, but the records start at 24, right after the count, instead of at 28 as
	 * in most parsers here. Each record is 24 bytes: the event id at +8 and the extra parameter at
	 * +20. The second record therefore has its event id at 56 and its parameter at 68.
	 */
	public static BaseData parseSysMessage( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;

		byte[] data = netResponse.getPacketBuf();
		int count = NetService.getInt(data, DATA_OFFSET);

		SysMessagesData messages = new SysMessagesData();
		int offset = DATA_OFFSET + INT_LENGTH;
		for (int i = 0; i < count; i++){
			SysMessageData msg = new SysMessageData();
			// 4+4+8+4 moves from the record start to its parameter field at +20.
			msg.sysEventID = NetService.getInt(data, offset+8); offset += 4+4+8+4;
			msg.dopParametr = NetService.getInt(data, offset); offset+=4;
			messages.addSysMessage(msg);
		}
		return messages;	
	}

	/**
	 * Reads only the double at 28, a day-count time, into a new ServerTime.
	 */
	public static BaseData parseServerTime(NetResponse netResponse )
	{
		final int SERVER_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		//Time
		ServerTime sTtime = new ServerTime();
		sTtime.server_time = NetService.getDouble(data, SERVER_OFFSET);

		return sTtime;
	}
	
	public static BaseData parseDayLoHi(NetResponse netResponse){ //DAY GRAF INFO
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;

		final int DOUBLE_LENGTH = 8;
		byte[] data = netResponse.getPacketBuf();	
		// The count is the int at 20. Each record is 20 bytes: an int id, then the maximum and
		// the minimum as doubles.
		int count = NetService.getInt(data, DATA_OFFSET);
		if (count > 0){
			// Records start at 28, four bytes past the count.
			int offset = DATA_OFFSET+8;
			for (int i = 0; i < count; i++){
				int instrument_id = NetService.getInt(data, offset);
				InstrumentData iClass = AllInstrumentsData.getInstrument(instrument_id);
				// An id with no loaded instrument has its values skipped, but the offset below
				// still advances by 20, so later records stay aligned.
				if (iClass != null){
					double maxPrice = NetService.getDouble(data, offset+INT_LENGTH);
					double minPrice = NetService.getDouble(data, offset+INT_LENGTH+DOUBLE_LENGTH);
					// setLoHi takes the minimum first, while on the wire the maximum comes first.
					iClass.setLoHi(minPrice, maxPrice);
				}
				offset += INT_LENGTH + DOUBLE_LENGTH*2;
			}
		}
		return null;
	};	
	
	/**
	 * A count of exactly 0 returns null rather than an empty ChatMessages; a negative count
	 * returns an empty list. Each record is an int user id, a user string, a color string, an int
	 * message id, a double time, an int status, an int private flag, the text string and 8 unread
	 * bytes.
	 */
	public static BaseData parseChatMessage(NetResponse netResponse) {
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int cunt = NetService.getInt(data, DATA_OFFSET);
		if (cunt == 0) return null;
		ChatMessages messages = new ChatMessages();
		Resources r = MobileForexApp.context.getResources();
		
		int offset = DATA_OFFSET+INT_LENGTH*2;
		for (int i = 0; i < cunt; i++){
			ChatMessage msg = new ChatMessage();
			msg.user_id = NetService.getInt(data, offset);
			offset+=INT_LENGTH;
			msg.message_user = NetService.getCString(data, offset); offset += msg.message_user.length()+1;
			String color = NetService.getCString(data, offset); offset += color.length()+1;
			// The fallback color is the resource color minus 0xff000000. For an opaque 0xff336699
			// this gives 0x336699, only the RGB part. parseChatUsersInRooms passes its resource
			// color without that subtraction.
			msg.message_color = Utils.getCorrectInt16(color, r.getColor(R.color.chatNormalMessageColor) - 0xff000000); 	
			msg.message_id = NetService.getInt(data, offset); offset += INT_LENGTH;
			msg.message_time = NetService.getDouble(data, offset); offset += 8;
			msg.message_status = (byte)NetService.getInt(data, offset); offset +=INT_LENGTH; //1-вход в чат, 2 - выход, 3 - приглашение в комнату
			int isPrivate = NetService.getInt(data, offset);		offset +=INT_LENGTH;
			// A private flag above zero marks the message private; 0 or a negative value marks it
			// public.
			msg.message_private = isPrivate > 0;
			msg.message_text = NetService.getCString(data, offset); offset += msg.message_text.length()+1 + 8;
			// For statuses 1 to 3 the text is still read, so the offsets stay right, and is then
			// replaced by a localized resource string. Other statuses show the text as sent.
			if (msg.message_status == 1) msg.message_text = r.getString(R.string.chat_comin);
			else if (msg.message_status == 2) msg.message_text = r.getString(R.string.chat_comout);
			if (msg.message_status == 3) msg.message_text = r.getString(R.string.chat_invitation_room);
			messages.addChatMessage(msg);
		}
		return messages;	
	}
	
	/**
	 * A buffer of 28 bytes or less takes the default branch; there, fields other than the three
	 * assigned keep the values ChatSettings starts with. Otherwise the fields are read in this
	 * order: id, name, active flag, order, count, rate, color string, three flags, 4 skipped bytes
	 * and a last-login double.
	 */
	public static BaseData parseChatSettings(NetResponse netResponse) {
		final int DATA_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		ChatSettings settings = new ChatSettings();
		int offset = DATA_OFFSET;
		if (offset >= data.length){//используются параметры по умолчанию
			settings.userID = 0;
			settings.messageColor = 0xff000000;
			settings.messageOrder = ChatSettings.MessageShowOrder.NEW_ON_BOTTOM;
		}else{
			settings.userID = NetService.getInt(data, offset); offset+=4;
			settings.userName = NetService.getCString(data, offset); offset+=settings.userName.length()+1;
			int is_active = NetService.getInt(data, offset); offset+=4;
			settings.userIsActive = is_active == 1;
			int sortUp = NetService.getInt(data, offset); offset +=4;
			settings.messageOrder = sortUp == 0 ? ChatSettings.MessageShowOrder.NEW_ON_BOTTOM : ChatSettings.MessageShowOrder.NEW_ON_TOP;
			settings.numShownMessages =  NetService.getInt(data, offset); offset +=4;
			//the color string follows the update rate
			settings.updateRate = NetService.getInt(data, offset); offset +=4;
			String hex = NetService.getCString(data, offset);
			try {
				// Color.parseColor takes #RRGGBB or #AARRGGBB, and six digits give an opaque
				// color, so "336699" becomes 0xff336699. Anything it rejects falls back to opaque
				// black.
				settings.messageColor = Color.parseColor("#"+hex);
			} catch (Exception e) {
				settings.messageColor = 0xff000000;
			}
			offset += hex.length()+1;
			settings.notifyNewMessages = NetService.getInt(data, offset) == 1; offset+=4;
			settings.isBanned = NetService.getInt(data, offset) == 1; offset+=4;
			settings.autoLogon = NetService.getInt(data, offset) == 1; offset+=4;
			// Four bytes between the auto-logon flag and the last-login time are skipped.
			offset += 4;
			settings.lastLoginTime = NetService.getDouble(data, offset);
		}
		return settings;
	}

	public static BaseData parseChatLogon(NetResponse netResponse) {
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		ChatLogon logOn = new ChatLogon();
		int actions = NetService.getInt(data, DATA_OFFSET);
		// A session id is read only when the int at 20 is 1; then the id is at 28 and the ban flag
		// at 32.
		if (actions == 1){
			int offset = DATA_OFFSET+INT_LENGTH*2;
			logOn.sessionID = NetService.getInt(data, offset); offset+=INT_LENGTH;
			logOn.isBan = NetService.getInt(data, offset) == 1;
			// A banned user gets sessionID 0, the same value as a refused logon, so 0 stands for
			// "no session" in both cases.
			if (logOn.isBan) logOn.sessionID = 0;
		}else logOn.sessionID = 0;
		return logOn;
	}
	
	public static BaseData parseSetUserNickInChat(NetResponse netResponse){
		final int DATA_OFFSET = 20;
		byte[] data = netResponse.getPacketBuf();
		ResultAnswerData result = new ResultAnswerData();
		int actions = NetService.getInt(data, DATA_OFFSET);
		if (actions == 1){
			// result_code is set only when the flag at 20 is 1: it is 1 when the double at 28
			// equals exactly 1.0 and 0 otherwise. With any other flag, result_code keeps the value
			// ResultAnswerData starts with.
			double answ = NetService.getDouble(data, DATA_OFFSET+8);
			if (answ == 1) result.result_code = 1;
			else result.result_code = 0;
		}
		return result;
	}
	
	public static BaseData parseChatRooms(NetResponse netResponse) {
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int cunt = NetService.getInt(data, DATA_OFFSET);
	
		ChatRooms rooms = new ChatRooms();
		// A local default room with id 0 and a resource name is inserted first, so the list has
		// count+1 entries with the server rooms at positions 1 to count.
		ChatRoom defRoom = new ChatRoom();
		defRoom.id = 0;
		defRoom.name = MobileForexApp.context.getResources().getString(R.string.chat_default_room_name);
		rooms.addChatRoom(defRoom);
		
		int offset = DATA_OFFSET+INT_LENGTH*2;
		// Starting at 1 and stopping at count still reads exactly count rooms.
		for (int i = 1; i <= cunt; i++){
			ChatRoom room = new ChatRoom();
			room.id = NetService.getInt(data, offset); offset+=INT_LENGTH;
			room.name = NetService.getCString(data, offset); offset += room.name.length()+1;
			// Eight bytes between the room name and the master nick are skipped.
			offset += 8;
			room.nick_master_name = NetService.getCString(data, offset); offset+=room.nick_master_name.length()+1;
			rooms.addChatRoom(room);
		}
		return rooms;	
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record is an int id, a name and a color
	 * string; an unparsable color falls back to the resource color unchanged.
	 */
	public static BaseData parseChatUsersInRooms(NetResponse netResponse) {
		final int DATA_OFFSET = 20;
		final int INT_LENGTH = 4;
		byte[] data = netResponse.getPacketBuf();
		int cunt = NetService.getInt(data, DATA_OFFSET);
	
		ChatUsers users = new ChatUsers();
		Resources r = MobileForexApp.context.getResources();
		int offset = DATA_OFFSET+INT_LENGTH*2;
		for (int i = 0; i < cunt; i++){
			ChatUser chUser = new ChatUser();
			chUser.id = NetService.getInt(data, offset); offset+=INT_LENGTH;
			chUser.name = NetService.getCString(data, offset); offset += chUser.name.length()+1;
			String color = NetService.getCString(data, offset); 
			offset += color.length()+1;
			chUser.color = Utils.getCorrectInt16(color, r.getColor(R.color.chatNormalMessageColor));
			users.addChatUser(chUser);
		}
		return users;	
	}
	
	/**
	 * Decoding starts at 32. The first ten strings are skipped, with fixed fields between them: 4
	 * bytes after the fifth, 8 after the sixth, 12 after the ninth and 4 after the tenth. The five
	 * bank strings and userData that follow go into the shared UserInfo. Changing any skipped
	 * field's width shifts all stored fields.
	 */
	public static BaseData parseUserInfo(NetResponse netResponse) {
		final int NAME_OFFSET = 32;
		final byte BUFFER_PART = 1;
		final byte INT_LENGTH = 4;
		final byte DOUBLE_LENGTH = 8;
		UserInfo uInfo = UserInfo.getInstance();
		byte[] data = netResponse.getPacketBuf();
		int offset = NAME_OFFSET;
		String tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART + INT_LENGTH;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART + DOUBLE_LENGTH;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART + INT_LENGTH + DOUBLE_LENGTH;
		tmp = NetService.getCString(data, offset);
		offset+=tmp.length()+BUFFER_PART + INT_LENGTH;
		// These assignments modify the singleton in place, and isDataRecived is set only after all
		// six strings are read.
		uInfo.bankName = NetService.getCString(data, offset); offset+=uInfo.bankName.length()+BUFFER_PART;
		uInfo.bikBank = NetService.getCString(data, offset); offset+=uInfo.bikBank.length() + BUFFER_PART;
		uInfo.rasschAccountBank = NetService.getCString(data, offset); offset+=uInfo.rasschAccountBank.length()+BUFFER_PART;
		uInfo.korrAccontBank = NetService.getCString(data, offset); offset+=uInfo.korrAccontBank.length()+BUFFER_PART;
		uInfo.innBank = NetService.getCString(data, offset); offset+=uInfo.innBank.length()+BUFFER_PART;
		uInfo.userData = NetService.getCString(data, offset); offset+=uInfo.userData.length();
		uInfo.isDataRecived = true;
		return uInfo;	
	}

	/**
	 * The double at 28 is truncated toward zero into the int status of a new OrderResponse.
	 */
	public static BaseData parseValidateDraft( NetResponse netResponse )
	{
		final int DATA_OFFSET = 20+8;
		byte[] data = netResponse.getPacketBuf();
		OrderResponse order = new OrderResponse();
		double state = NetService.getDouble(data, DATA_OFFSET);
		order.status = (int)state;	
		return order;
	}
	//Withdraw comission
	public static BaseData parseWithdrawComission(NetResponse netResponse){
		// A buffer of exactly 28 bytes is marked received with percent and min_summ left at their
		// initial values. Otherwise three strings are skipped and the fourth and fifth are
		// converted by Utils.getCorrectDouble with 0.0 passed as the fallback.
		WithdrawComisson invalidResult = new WithdrawComisson();
		final int NUMBER_DATA_OFFSET = 28;
		final int BUFFER_PART = 1;
		byte[] packBuf = netResponse.getPacketBuf();
		if (packBuf.length == NUMBER_DATA_OFFSET) invalidResult.is_comission_recived = true;
		else {
			int offset = NUMBER_DATA_OFFSET;
			String tmp = NetService.getCString(packBuf, offset); offset += tmp.length()+BUFFER_PART;
			tmp = NetService.getCString(packBuf, offset); offset += tmp.length()+BUFFER_PART;
			tmp = NetService.getCString(packBuf, offset); offset += tmp.length()+BUFFER_PART;
			String percent = NetService.getCString(packBuf, offset); offset += percent.length()+BUFFER_PART;
			String summ = NetService.getCString(packBuf, offset); offset+=summ.length();
			invalidResult.percent = Utils.getCorrectDouble(percent, 0.0);
			invalidResult.min_summ = Utils.getCorrectDouble(summ, 0.0);
			invalidResult.is_comission_recived = true;
		}
		return invalidResult;
	}
	
	/**
	 * The count is at 20 and the records start at 28. Each record is three strings, and only the
	 * middle one is kept.
	 */
	public static BaseData parseAccountPromos(NetResponse netResponse){
		PromoCodes codes = new PromoCodes();
		final int NUMBER_DATA_OFFSET = 20;
		final int BUFFER_PART = 1;
		byte[] packBuf = netResponse.getPacketBuf();
		int count = NetService.getInt(packBuf, NUMBER_DATA_OFFSET);
		int offset = NUMBER_DATA_OFFSET + 8;
		for (int i = 0; i < count; i++){
			String tmp = NetService.getCString(packBuf, offset);
			offset += tmp.length()+BUFFER_PART;
			String code = NetService.getCString(packBuf, offset);
			offset += code.length()+BUFFER_PART;
			tmp = NetService.getCString(packBuf, offset);
			offset+=tmp.length()+BUFFER_PART;
			// Empty codes and the code "0" are dropped, so the list can be shorter than the count.
			if (code != null && code.length() > 0 && code.compareTo("0") != 0) codes.promo_codes.add(code);
		}
		return codes;
	}
	
	//New Promo
	public static BaseData parseCreateAccountPromo(NetResponse netResponse){
		// The string at 28 is stored unchanged as the new promo code; bytes 20 to 27 are not read.
		PromoCode code = new PromoCode();
		final int RESULT_STRING_OFFSET = 28;
		byte[] packBuf = netResponse.getPacketBuf();
		String result_string = NetService.getCString(packBuf, RESULT_STRING_OFFSET);
		code.promo_code = result_string;
		return code;
	}
	
//============ TIME & DATE HELPER =================
	public static double getDoubleTime(String time){
		// Returns the time as a fraction of a day: "09:30" gives (9*3600+30*60)/86400 =
		// 34200/86400 ≈ 0.395833. Any string getTime rejects returns 0, the same value as "00:00".
		// Seconds are not accepted: in "09:30:15" the minute part "30:15" fails to parse, so the
		// result is 0.
		int arr[] = getTime(time);
		if (arr == null) return 0;
		double result = (double)arr[0]*3600d + (double)arr[1]*60d;
		result /= 86400d;
		return result;
	}
	
	/**
	 * Passing 0 selects the full year-month-day form.
	 */
	public static String getDateFromDouble(double date){
		return getDateFromDouble(date, 0);
	}
	
	public static String getDateFromDouble(double date, int what){
		// 1 = day only, otherwise year-month-day
		short dateArr[] = new short[3];
		// A what value of 1 returns only the day, padded to two digits so that 5 becomes "05"; any
		// other value returns the full date from getDateFromYMD.
		setDateFromDouble(date, dateArr);
		
		if (what == 1) return ((dateArr[2] < 10) ? "0" : "") + Integer.toString(dateArr[2]);
		
		return getDateFromYMD(dateArr[0], dateArr[1], dateArr[2]);
	}

	/**
	 * Converts the integer part of a day count into year, month and day, stored in dateArr[0], [1]
	 * and [2]. The long cast drops the time fraction, truncating toward zero. The caller must
	 * supply an array of at least three elements.
	 */
	public static void setDateFromDouble(double dateDouble, short[] dateArr){
		long l, n, i, j, d, m, y;

		// The intermediate steps count months from March, so that February, the variable month,
		// falls at the end of the counted year.
		l = ((long)dateDouble + 693900) * 4 - 1;
		n = l / 146097;
		l = (l - 146097*n) / 4 * 4;
		i = (l + 3) / 1461;
		l = (l + 7 - 1461*i) / 4 * 5;
		j = (l - 3) / 153;
		d = (l + 2 - 153*j) / 5;
		y = n*100 + i;
		// j from 0 to 9 maps to months 3 to 12; j of 10 and 11 maps to months 1 and 2 and adds one
		// to the year.
		if (j < 10) {
			m = j + 3;
		}else{
			m = j - 9;
			y += 1;
		}
		
		dateArr[0] = (short)y;
		dateArr[1] = (short)m;
		dateArr[2] = (short)d;
	}
	
	/**
	 * Parses a year-month-day string with getYMDDate and returns a whole-day count; an invalid
	 * string returns 0. It uses the same constants and offset as setDateFromDouble. The array
	 * changed below is the fresh one returned by getYMDDate.
	 */
	public static double getDoubleDate(String date){
		int arr[] = getYMDDate(date);
		if (arr == null) return 0;
		
		long jd; 
		long y,m,d;

			// Months are shifted to count from March: March becomes 0 and February becomes 11 of
			// the previous year.
			if (arr[1] > 2) {
				arr[1] = arr[1] - 3;
			}else{
				arr[1] = arr[1] + 9;
				arr[0] = arr[0] - 1;
			}
			y = (long)arr[0];
			m = (long)arr[1];
			d = (long)arr[2];

			// The century part (y/100) and the year within the century (y%100) are added
			// separately, each with its own day-count factor.
			jd = (y/100)*146097/4;
			y %= 100;
			jd += y*1461/4;
			jd += (m*153+2)/5;
			jd += d - 693900;
		return (double)jd;
	}
	
	/**
	 * Splits the fraction of the day into hours, minutes and seconds, rounded to the nearest
	 * second, and writes them into timeArr[0], [1] and [2]. A fraction of 0.5 gives 12, 0, 0.
	 */
	public static void setTimeFromDouble(double time, byte[] timeArr){
		double d = time - (double)((int)time);
		// The added 0.5 rounds to the nearest second. A fraction close enough to 1, such as
		// 0.999999, rounds to 86400 seconds and gives hour 24.
		int msecs = (int)((86400d*d)+0.5d);
		int nHours =(int)(msecs/3600);
		msecs -= nHours * (60 * 60);
		int nMinutes=(int)(msecs/60);
		msecs -= nMinutes * (60);
		int nSeconds=(int)msecs; 
		
		timeArr[2] = (byte)nSeconds;
		timeArr[1] = (byte)nMinutes;
		timeArr[0] = (byte)nHours;		
	}
	
	public static String getTimeFromDouble(double time, boolean seconds){
		double d = time - (double)((int)time);
		int msecs = (int)((86400d*d)+0.5d);
		int nHours =(int)(msecs/3600);
		msecs -= nHours * (60 * 60);
		int nMinutes=(int)(msecs/60);
		msecs -= nMinutes * (60);
		int nSeconds=(int)msecs; 
		
		// Builds zero-padded "HH:MM" and appends ":SS" only when seconds is true. 0.395833...
		// gives "09:30", or "09:30:00" with seconds.
		return ((nHours < 10 ? "0" : "") + nHours + ":" + (nMinutes < 10 ? "0" : "") + nMinutes) + (seconds? ":" + (nSeconds < 10 ? "0" : "") + nSeconds : "");
	}
	
	public static int[] getTime(String time){
		int arr[] = {0,0};
		// The string is split at the first colon, so leading zeros such as "09" parse to 9, while
		// a third field makes the minute part unparsable and returns null. A null argument throws
		// here.
		if (time.indexOf(TIME_SEPARATOR) < 0) return null;		
		try {
			String strH = time.substring(0, time.indexOf(TIME_SEPARATOR));
			String strM = time.substring(time.indexOf(TIME_SEPARATOR)+1, time.length());
			arr[0] = Integer.parseInt(strH);
			arr[1] = Integer.parseInt(strM);
		} catch (NumberFormatException e) {
			return null;
		}
		// Returns {hour, minute} only when the hour is 0 to 23 and the minute is 0 to 59;
		// out-of-range values return null rather than being clamped.
		if ((arr[0] < 0) || (arr[0] > 23)) return null;
		if ((arr[1] < 0) || (arr[1] > 59)) return null;
		return arr;
	}
	
	public static int[] getYMDDate(String date){
		String strY,strM,strD; 
		int arr[] = {0,0,0}; 
		int iDash1 = date.indexOf(DATE_SEPARATOR);
		int iDash2 = date.indexOf(DATE_SEPARATOR, iDash1+1);
		// The year comes first and the split uses the first two dashes. Text after the second dash
		// must be a plain integer, so a trailing time part makes parseInt fail and returns null.
		if ((iDash1 < 0) || (iDash2 < 0)) return null;
		try {
			strY = date.substring(0, iDash1);
			strM = date.substring(iDash1+1, iDash2);
			strD = date.substring(iDash2+1, date.length());
			arr[0] = Integer.parseInt(strY);
			arr[1] = Integer.parseInt(strM);
			arr[2] = Integer.parseInt(strD);
		} catch (NumberFormatException e) {
			return null;
		}
		// The year must be in 1600 to 2500, the month in 1 to 12 and the day in 1 to 31 before the
		// per-month checks below.
		if ((arr[0] < 1600) || (arr[0] > 2500)) return null;
		if ((arr[1] < 1) || (arr[1] > 12)) return null;
		if ((arr[2] < 1) || (arr[2] > 31)) return null;
		//day must be exist, something like 31-02-2011 etc
		if ((arr[2]==31) && (arr[1]==2 || arr[1]==4 || arr[1]==6 || arr[1]==9 || arr[1]==11)) return null;
		// For February, day 30 is rejected and day 29 is accepted only when the year is divisible
		// by 4.
		if (arr[1]==2) {
			if (arr[2] == 30) return null;
			else if ((arr[2]==29) && (arr[0]%4 != 0)) return null;
		}
		return arr;
	}
		
	public static String getDateFromYMD(int y, int m, int d){
		String str = "";
		str += y + "-";
		// Month and day are padded to two digits, so month 3 becomes "03" and day 12 stays "12";
		// the year is printed without padding.
		str += ((m < 10) ? "0" : "") + m + "-";
		str += ((d < 10) ? "0" : "") + d;
		return str;
	}
	
}
