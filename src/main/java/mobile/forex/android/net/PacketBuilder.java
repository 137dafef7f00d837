/*
 * Builds client request packets for a trading service and hands each one to the network layer:
 * login, device info, quotes, market and pending orders, account registration, news, reports,
 * charts, chat, deposits and order changes. Each static method gets the NetService from
 * ForexService and stops early when it is absent, returning -1 where the method returns a number.
 * Otherwise it creates a NetRequest, fills the header with a command, the body size and the next
 * query number, and appends the fields in a fixed order. It then calls setPacketReadyToSend and,
 * in most methods, returns the request's number. The size given to createQuery and
 * fillRequestHeader is computed by hand for each packet, so it has to change whenever a field is
 * added or removed. The class keeps no state of its own; requestSetUserProfile is the only method
 * that writes shared data, updating two fields on the Manager.
 */
package mobile.forex.android.net;

import android.os.Build;
import android.os.SystemClock;

import mobile.forex.android.ForexService;
import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.DemoAccountData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.TradeAccountData;
import mobile.forex.android.data.TradeAccountDataEn;
import mobile.forex.android.data.deal.Delayed_Order;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.data.deal.NewPriceConfirmOrder;
import mobile.forex.android.data.deal.QueryQuotesConfirmOrder;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

/**
 * Has no instance state; every builder is static and rebuilds its packet from the arguments and
 * from global singletons such as LoginData and Manager.
 */
public class PacketBuilder {
	/**
	 * Sent as the "no expiry" value by doChangeOrderStopLoss and doChangeOpeningOrder. The report
	 * requests take its time part from index 10, which is " 00:00:00", and append it to the
	 * caller's dates.
	 */
	public static final String DEFAULT_DATE = "1998-05-22 00:00:00";

	// //////////////////////////////////////////////////////////////////////////
	public PacketBuilder() {
	}
	//////////////////////////////////////////////////////////////////////////
	public static void login(int net_command) {
		// Sends the login packet with 3 as the query command and the caller's net_command in the
		// header's second slot. Unlike most builders here it returns nothing and uses the result
		// of createQuery without a null check.
		NetService ns = ForexService.getNetService();
		if (ns==null) return;
		
		// 103 is the sum of the body fields: three 20-wide strings and one 39-wide string make 99,
		// and the trailing integer access type supplies the last 4. Changing a width means
		// changing this total in both places.
		NetRequest nr = ns.createQuery(3, true, 103);
		nr.fillRequestHeader(3, net_command, 103, ns.getQueryNumber());
		nr.addParam(LoginData.getInstance().user_name, 20);
		nr.addParam(LoginData.getInstance().user_password, 20);
		nr.addParam(Manager.getVersionName(), 20);
		// An empty string padded to a 39-wide slot, sent between the version and the access type.
		nr.addParam("", 39);
		nr.addParam(LoginData.getInstance().typeAccessAccount);
		nr.setPacketReadyToSend();
		return;
	}
	//////////////////////////////////////////////////////////////////////////
	public static void sendClientInfo() {
		// Reports the device to the server: its IMEI, the app version, and a text of the form
		// "Android <release>/<WxH>/<model>" built from Build and Manager.WxH.
		NetService netService = ForexService.getNetService();
		if (netService==null) return;
		String client_info = "Android "+ Build.VERSION.RELEASE;
		client_info += "/"+ Manager.WxH+"/";
		client_info += Build.MODEL;
		String version = Manager.getVersionName();
		// Across this file, string requests use a size of 8 plus one for each string appended plus
		// the strings' lengths. With three strings here that gives 11. For example, a 15-char
		// IMEI, a 5-char version and a 25-char client text give 11+15+5+25 = 56.
		int dataSize = 11;
		dataSize += version.length();
		dataSize += client_info.length();
		dataSize += Manager.imei.length();
		
		// createQuery can return null here; in that case nothing is sent and the method returns
		// quietly.
		NetRequest nr = netService.createQuery(NetService.SEND_CLIENT_INFO, false, dataSize);
		if (nr!=null) {
			nr.fillRequestHeader(NetService.SEND_CLIENT_INFO, dataSize, netService.getQueryNumber());
			// Throughout the file, the integer before the strings equals the number of
			// addParamCString calls that follow; here that is the IMEI, the version and the client
			// text.
			nr.addParam(3);
			nr.addParamCString(Manager.imei);
			nr.addParamCString(version);
			nr.addParamCString(client_info);
			nr.setPacketReadyToSend();
		}
	}
	//////////////////////////////////////////////////////////////////////////
	public static void requestInstruments() {
		// Asks for the instrument list with command 4 and an empty body, so 0 is the size given to
		// both createQuery and the header.
		NetService netService = ForexService.getNetService();
		if (netService==null) return;
		int command = 4;
		
		NetRequest nr = netService.createQuery(command, false, 0);
		if (nr!=null) {
			nr.fillRequestHeader(command, 0, netService.getQueryNumber());
			nr.setPacketReadyToSend();
		}
	}
	//////////////////////////////////////////////////////////////////////////
	public static void requestQuoteGroupList() {
		// The body is only the integer 0, which means no strings follow. Its size of 8 matches the
		// zero-string case of the size rule.
		NetService netService = ForexService.getNetService();
		if (netService==null) return;
		int command = NetService.GET_QUOTE_GROUP_LIST;
		
		NetRequest nr = netService.createQuery(command, false, 8);
		if (nr!=null) {
			nr.fillRequestHeader(command, 8, netService.getQueryNumber());
			nr.addParam(0);
			nr.setPacketReadyToSend();
		}
	}
	//////////////////////////////////////////////////////////////////////////
 	public static void requestQuoteByGroupCorrespond() {
		// Same shape as requestQuoteGroupList: an 8-byte body holding 0, sent under the
		// group-correspondence command.
		NetService netService = ForexService.getNetService();
		if (netService==null) return;
		
		NetRequest nr = netService.createQuery(NetService.GET_QUOTE_GROUP_CORRESPOND, false, 8);
		if (nr!=null) {
			nr.fillRequestHeader(NetService.GET_QUOTE_GROUP_CORRESPOND, 8, netService.getQueryNumber());
			nr.addParam(0);
			nr.setPacketReadyToSend();
		}
	}
 	//////////////////////////////////////////////////////////////////////////
	public static void requestQuotations() {
		// Requests quotations with command 1 and an empty body. Like login, it uses the request
		// without a null check.
		NetService ns = ForexService.getNetService();
		if (ns==null) return;
		int net_command = 1;
		
		NetRequest nr = ns.createQuery(net_command, true, 0);
		nr.fillRequestHeader(net_command, 0, ns.getQueryNumber());
		nr.setPacketReadyToSend();
		return;
	}
	//////////////////////////////////////////////////////////////////////////
	public static void requestSetUserProfile(String profile) {
		// Sends the profile under the fixed key "SEND_RATE_INSTRUMENT". The key is written into a
		// 25-wide slot and the profile follows as a variable-length string.
		NetService netService = ForexService.getNetService();
		if (netService==null) return;
		int command = 7;
    	String key ="SEND_RATE_INSTRUMENT";
    	int dataSize = 1+4+key.length()+1+profile.length();
				
		NetRequest nr = netService.createQuery(command, true, dataSize);
		nr.fillRequestHeader(command, dataSize, netService.getQueryNumber());
		nr.addParam(key,25);
		nr.addParamCString(profile);
		
		// Records the profile and this packet's number on the Manager only when the profile
		// differs from the one already wanted. Sending the same profile again therefore keeps the
		// number of the packet that first asked for it. The number is stored before the packet is
		// released for sending.
		Manager manager = ForexService.getManager();
		if (manager!=null && !manager.quoteWantedUserProfile.equals(profile)) {
			manager.quoteWantedUserProfile = profile;
			manager.packetNumForQuoteWanted = nr.getNumber();
		}
		
		nr.setPacketReadyToSend();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doMarketOrder(Market_and_QueryPrice_Order order) {
		// Sends a market order under query command 60, with 11 and SEND_MARKET_ORDER in the
		// header. Returns the packet number, or -1 when there is no NetService.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int net_command = 60;
		
		NetRequest nr = ns.createQuery(net_command);
		
		// instrument, side, price, volume, stop, limit, order type, expiry, trailing, stop/limit activation
		nr.fillRequestHeader(11, NetService.SEND_MARKET_ORDER, net_command, ns.getQueryNumber());
		
		// The leading fields are the instrument id, a side byte (1 buy, 0 sell), the price, and
		// the volume divided by the instrument's getImm_instrument value. doCloseMarketOrder and
		// doDelayedOrder use the same leading fields.
		nr.addParam(order.getInstrument().getInstrumentID());
		nr.addByteParam((byte)(order.isBuy?1:0));
		nr.addDoubleParam(order.price);
		nr.addParam(order.volume/order.getInstrument().getImm_instrument());
		
		double sl = order.stop;
		double tp = order.limit;
		
		// If either level is positive, or stop/limit activation is off, negative levels are
		// clamped to 0. Only when both are at most 0 and activation is on are both sent as -1. For
		// example, stop 1.105 with limit -1 sends 1.105 and 0. Both 0 with activation on sends -1
		// and -1. Both 0 with activation off sends 0 and 0.
		if (sl>0.0 || tp>0.0 || !order.is_stop_limit_active) {
			if (sl<0.0) sl=0.0;
			if (tp<0.0) tp=0.0;
		}
		else {
			sl = -1.0;
			tp = -1.0;
		}
			
		nr.addDoubleParam(sl);
		nr.addDoubleParam(tp);
		byte p_order_only_open = 0;
		// The open-only flag is sent as the byte 3; otherwise 0.
		if (order.is_order_open_only) p_order_only_open = 3;
		nr.addByteParam(p_order_only_open);
		nr.addParam(0); // not used
		// The same constant 35937 fills this double slot in the close and quote-request packets,
		// and in delayed orders that have no validity period.
		nr.addDoubleParam(35937);// not used
		
		byte p_order_trailing_stop = 0; 
		// The trailing byte is 2 when the stop/limit trails and 0 otherwise. doDelayedOrder also
		// adds 1 to it for a trailing order.
		p_order_trailing_stop = (byte) (order.is_stop_limit_trailing? 2 : 0);
		nr.addByteParam(p_order_trailing_stop);
		nr.addParam(0); // not used
		// The activation flag is followed by the activation price. The price is 0 when
		// is_stop_limit_active is true and getStop_limit_price_activation otherwise.
		nr.addByteParam((byte) (order.is_stop_limit_active ? 1 : 0));
		nr.addDoubleParam(order.is_stop_limit_active ? 0:order.getStop_limit_price_activation());
		nr.setPacketReadyToSend();
		
		// The uptime stamp is taken after the packet is marked ready and is written onto the order
		// object itself.
		order.time_send_market_order = SystemClock.uptimeMillis(); // for timeout detection 
		
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doCloseMarketOrder(int trade_command, Market_and_QueryPrice_Order order) {
		// Closes a position using the market-order layout, with the caller's trade_command in the
		// header instead of SEND_MARKET_ORDER. Stop and limit are always -1, and activation is
		// always on with a price of 0.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int net_command = 60;
		NetRequest nr = ns.createQuery(net_command);

		nr.fillRequestHeader(11, trade_command, net_command, ns.getQueryNumber());
		nr.addParam(order.getInstrument().getInstrumentID());
		nr.addByteParam((byte)(order.isBuy?1:0));
		nr.addDoubleParam(order.price);
		nr.addParam(order.volume/order.getInstrument().getImm_instrument());
		
		nr.addDoubleParam(-1d); //sl
		nr.addDoubleParam(-1d); //tp
		
		// Sends byte 1 in the slot where doMarketOrder sends its open-only value of 0 or 3.
		nr.addByteParam((byte)1);
		// The order id goes into the integer slot that doMarketOrder fills with 0.
		nr.addParam(order.orderId);

		nr.addDoubleParam(35937.0);

		nr.addByteParam((byte)0); //p_order_trailing_stop ?
		nr.addParam(0); // not used
		nr.addByteParam((byte)1);
		nr.addDoubleParam(0.0d);
		nr.setPacketReadyToSend();

		order.time_send_market_order = SystemClock.uptimeMillis(); // for timeout detection 

		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doQueryQuotes(Market_and_QueryPrice_Order order) {
		// Requests a quote under command 43 with 12 in the header. Its fields are the instrument,
		// volume, stop, limit, flag byte, constant, trailing byte and activation, with no side or
		// price.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int net_command = 43;
		
		NetRequest nr = ns.createQuery(net_command);
		nr.fillRequestHeader(12, net_command, ns.getQueryNumber());
		
		nr.addParam(order.getInstrument().getInstrumentID());
		nr.addParam(order.volume/order.getInstrument().getImm_instrument());
		
		double sl = order.stop;
		double tp = order.limit;
		
		// Unlike doMarketOrder, the activation flag plays no part here. Both levels at most 0
		// always sends -1 and -1; otherwise negatives are clamped to 0.
		if (sl>0.0 || tp>0.0) {
			if (sl<0.0) sl=0.0;
			if (tp<0.0) tp=0.0;
		}
		else {
			sl = -1.0;
			tp = -1.0;
		}		
		
		nr.addDoubleParam(sl);
		nr.addDoubleParam(tp);
		
		// The flag byte starts at 4 and becomes 5 for an open-only order.
		byte sign = 4;
		if (order.is_order_open_only) sign += 1;
		nr.addByteParam(sign);
		
		nr.addDoubleParam(35937.0);

		byte p_order_trailing_stop = 0; 
		p_order_trailing_stop = (byte) (order.is_stop_limit_trailing? 2 : 0);
		nr.addByteParam(p_order_trailing_stop);

		nr.addByteParam((byte) (order.is_stop_limit_active ? 1 : 0));
		nr.addDoubleParam(order.is_stop_limit_active ? 0:order.getStop_limit_price_activation());
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doConfirmQuote(QueryQuotesConfirmOrder order) {
		// Confirms a quoted order by sending its id and side as two strings under a fixed header
		// command.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int net_command = 0x006F0008;	//	Confirm Quote
		
		// The order id is sent as decimal text, for example 12345 becomes "12345".
		String orderHash = Integer.toString(order.orderID);
		// 1+4+id+1+side+4 works out to 11 plus the id length, because the side text is always one
		// character. This matches the rule of 8 plus one per string for two strings. A 5-digit id
		// gives 16.
		int data_size = 0x01+4 + orderHash.length()+1 + (order.source_order.isBuy?"1".length():"0".length())+4;

		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(2);
		nr.addParamCString(orderHash);

		// The side is sent as "1" for buy and "0" for sell.
		if (order.source_order.isBuy)	nr.addParamCString("1");
		else nr.addParamCString("0");
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doConfirmNewPrice(NewPriceConfirmOrder order) {

		// Confirms a new price by sending the query id as a single string. The size is 9 plus its
		// digits, so a queryID of 987 gives 12.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int net_command = 0x00590008;//	New Price Confirm
		
		String hash = Integer.toString(order.queryID);
		int data_size = 0x01+4 + hash.length()+4;

		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(hash);
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doDelayedOrder(Delayed_Order order) {
		// Places a pending order under command 60 with SEND_DELAYED_ORDER in the header. It uses
		// the market-order leading fields, then its own flags, expiry and group.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int net_command = 60;

		NetRequest nr = ns.createQuery(net_command);
		nr.fillRequestHeader(11, NetService.SEND_DELAYED_ORDER, net_command, ns.getQueryNumber());
				
		nr.addParam(order.getInstrument().getInstrumentID());
		nr.addByteParam((byte)(order.isBuy?1:0));
		nr.addDoubleParam(order.price);
		nr.addParam(order.volume/order.getInstrument().getImm_instrument());
		
		double sl = order.stop;
		double tp = order.limit;
		// Same rule as doQueryQuotes: both levels at most 0 sends -1 and -1, and activation is not
		// considered.
		if (sl>0.0 || tp>0.0) {
			if (sl<0.0) sl=0.0;
			if (tp<0.0) tp=0.0;
		}
		else {
			sl = -1.0;
			tp = -1.0;
		}		

		nr.addDoubleParam(sl);
		nr.addDoubleParam(tp);
		
		// The flag byte starts at 20 and becomes 21 for an open-only order.
		byte sign = 20;
		if (order.is_order_open_only) sign += 1;
		nr.addByteParam(sign);
		nr.addParam(0); // not used
		// Without a validity period the constant 35937.0 is sent. Otherwise the value is the sum
		// of Utils.getDoubleDate and Utils.getDoubleTime for the chosen date and time.
		if (!order.is_period_valid) {
			nr.addDoubleParam(35937.0);
		}
		else {
			double order_date_valid_period = Utils.getDoubleDate(order.vaild_period_date);
			double order_time_valid_period = Utils.getDoubleTime(order.vaild_period_time);
			nr.addDoubleParam(order_date_valid_period + order_time_valid_period);
		}
		byte p_order_trailing_stop = 0;
		// The trailing byte combines two flags: 1 for a trailing order and 2 for a trailing
		// stop/limit, so both set gives 3.
		if (order.is_order_trailing) p_order_trailing_stop += 1;
		p_order_trailing_stop += (order.is_stop_limit_trailing? 2 : 0);
		nr.addByteParam(p_order_trailing_stop);
		// The group number fills the integer slot that doMarketOrder sends as 0.
		nr.addParam(order.group_number);
		nr.addByteParam((byte) (order.is_order_active ? 1 : 0));
		// The order activation price is sent only when is_order_active is false; otherwise 0.
		nr.addDoubleParam(order.is_order_active ? 0:order.getOrder_price_activation());
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	public static int doRegisterDemoAccount(DemoAccountData demo_account_data) {
		// Registers a demo account. The body holds seven strings: login, password, email, name,
		// surname, the country with promo code, and a yes/no competition text.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		// The promo code from Manager is appended to the country after "|", and the combined text
		// is sent as one field.
		String country = demo_account_data.country + "|" + Manager.getPromoCode();
		
		// The size is 16 plus the lengths of login, password, email, name, surname and the
		// combined country text.
		int data_size =  16 + demo_account_data.login.length() +
										demo_account_data.password.length() +
										demo_account_data.email.length() +
										demo_account_data.name.length() +
										demo_account_data.surname.length() +
										country.length();
		
		int net_command = 0x03EB0008;
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(7);
		nr.addParamCString(demo_account_data.login);
		nr.addParamCString(demo_account_data.password);
		nr.addParamCString(demo_account_data.email);
		nr.addParamCString(demo_account_data.name);
		nr.addParamCString(demo_account_data.surname);
		nr.addParamCString(country);
		// The competition answer is the localized yes or no text from the app's string resources,
		// chosen by is_take_part_in_competition.
		nr.addParamCString(demo_account_data.is_take_part_in_competition ?
						MobileForexApp.context.getResources().getString(R.string.p_reg_demo_account_competition_yes)
						:MobileForexApp.context.getResources().getString(R.string.p_reg_demo_account_competition_no));

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int postNewUserInfo(String phone_serial_number,
			String user_city,
			boolean is_gps) {
		// Posts device data: the serial number, the current date and time, the city, a GPS flag
		// ("1" or "0") and the app version.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String gps = (is_gps ? "1" : "0");
		
		String current_date = Utils.getCurrentDate(); //date
		String current_time = Utils.getCurrentTime(); //time	
		
		// Utils.getCurrentDate and Utils.getCurrentTime are joined with a single space into one
		// field.
		String date_time = current_date + " " + current_time;
		String version = Manager.getVersionName();

		// 13 is 8 plus one for each of the five strings. For example, a 15-char serial, a 6-char
		// city, the 1-char flag, a 5-char version and a 19-char date-time give 13+46 = 59.
		int data_size = 13 + phone_serial_number.length() + user_city.length() + gps.length() + version.length() + date_time.length();

		int net_command = 0x03F80008; // post_info_new_user
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(5);
		nr.addParamCString(phone_serial_number);
		// The date-time is written second, before the city, which is not the order of the method's
		// parameters.
		nr.addParamCString(date_time);
		nr.addParamCString(user_city);
		nr.addParamCString(gps);
		nr.addParamCString(version);

		nr.setPacketReadyToSend();
		
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doRegisterTradeAccount(TradeAccountData trade_account_data) {
		// Registers a real trade account with 31 string fields. The positions noted as [n] after
		// the lines below index those fields.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		// getKassaValue picks the payment type, which is sent as decimal text in field [10].
		int pay_type = trade_account_data.getKassaValue();

		String city = trade_account_data.city + "|" + Manager.getPromoCode();
		String fio = trade_account_data.last_name + " " + trade_account_data.first_name + " " + trade_account_data.otchestvo;
		String current_date =  Utils.getCurrentDate(); //date;
		
		// The bank details are read from the form's edit values by key. The "bname" value is
		// written where the old form writes the bank name.
		String bank_rasch_account = trade_account_data.getEditValueByKey("bname");
		String bank_bik = trade_account_data.getEditValueByKey("bik");
		String bank_kocaida_account = trade_account_data.getEditValueByKey("ks");
		String bank_lich_account = trade_account_data.getEditValueByKey("ls");
		String bank_inn = trade_account_data.getEditValueByKey("inn");
		String bank_fio_reciver = trade_account_data.getEditValueByKey("fio");
		String bank_account_reciver = trade_account_data.getEditValueByKey("recaccount");		
		
		String bank_recipient_str = "";
		// The recipient name and account are joined with "\n\r" only when at least one is
		// non-empty; otherwise an empty string is sent, and the size counts whichever string
		// results.
		if (bank_fio_reciver.length()>0 || bank_account_reciver.length()>0) bank_recipient_str = bank_fio_reciver+"\n\r"+bank_account_reciver;

		String pay_type_str = String.valueOf(pay_type);
		String index_str = "";
		// The postal index is sent as text only when it is positive; 0 or a negative value sends
		// an empty string.
		if (trade_account_data.index>0) index_str = Integer.toString(trade_account_data.index);
		
		// 8 plus 31 (one per string) is 39. Adding 1 for the leading "0", 1 for the citizenship
		// flag and 2 for the currency "10" gives 43, which is the 40 here plus the 1 below and the
		// later 2. The country is counted here only for non-citizens, matching field [8], and
		// counted again below for field [21].
		int data_size =  fio.length() + 40 + 
																 trade_account_data.birthday.length() + 
																 trade_account_data.passport_series.length() + 
																 trade_account_data.passport_number.length() + 
																 trade_account_data.passport_kem_vidan.length() + 
																 trade_account_data.passport_date_vidan.length() + 
																 1 +
																 (trade_account_data.is_Russian_citizen? 0:trade_account_data.country.length() )	 // если не россиянин
																 +current_date.length();
		
        data_size +=   pay_type_str.length() +
					 bank_rasch_account.length() +
					 bank_bik.length() +
					 bank_kocaida_account.length() +
					 bank_lich_account.length() +
					 bank_inn.length() +
					 bank_recipient_str.length() +
					 index_str.length() +                                                             
                       trade_account_data.address.length() +
                       city.length() +
                       trade_account_data.region.length() +
                       trade_account_data.country.length() +
                       trade_account_data.login.length() +
                        trade_account_data.password_online.length() +
                        trade_account_data.password_phone.length() +
                        trade_account_data.first_name.length() +
 						trade_account_data.otchestvo.length() +
                        trade_account_data.last_name.length() +
                        trade_account_data.phone.length() +
                        trade_account_data.email.length();                     
		// These 2 cover the two-character currency text "10" written last.
		data_size += 2;
		
		int net_command = 0x03EA0008;
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(31);
		// Every registration packet begins with the string "0".
		nr.addParamCString("0");
		nr.addParamCString(fio);
		nr.addParamCString(trade_account_data.birthday);
		nr.addParamCString(trade_account_data.passport_series);
		nr.addParamCString(trade_account_data.passport_number); //[4]
		nr.addParamCString(trade_account_data.passport_kem_vidan);
		nr.addParamCString(trade_account_data.passport_date_vidan);
		nr.addParamCString(trade_account_data.is_Russian_citizen?"1":"0"); //[7]
		// The country goes into field [8] only when is_Russian_citizen is false; it is always
		// repeated at [21].
		nr.addParamCString(trade_account_data.is_Russian_citizen ? "":trade_account_data.country); //[8]
		nr.addParamCString(current_date); //[9]
		nr.addParamCString(pay_type_str); //[10]
		nr.addParamCString(bank_rasch_account);
		nr.addParamCString(bank_bik);
		nr.addParamCString(bank_kocaida_account);
		nr.addParamCString(bank_lich_account); //[14]
		nr.addParamCString(bank_inn);
		nr.addParamCString(bank_recipient_str); //[16]
		nr.addParamCString(index_str); //[17]
		nr.addParamCString(trade_account_data.address); //[18]
		nr.addParamCString(city); //[19]
		nr.addParamCString(trade_account_data.region); //[20]
		nr.addParamCString(trade_account_data.country); //[21]
		nr.addParamCString(trade_account_data.login); //[22]
		nr.addParamCString(trade_account_data.password_online); //[23]
		nr.addParamCString(trade_account_data.password_phone); //[24]
		nr.addParamCString(trade_account_data.first_name); //first_name // [25]
		nr.addParamCString(trade_account_data.otchestvo);
		nr.addParamCString(trade_account_data.last_name); //last_name
		nr.addParamCString(trade_account_data.phone); //phone
		nr.addParamCString(trade_account_data.email);
		nr.addParamCString("10");//Currency

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doRegisterTradeAccountOld(TradeAccountData trade_account_data) {
		// Variant of doRegisterTradeAccount with the same 31-field layout, where pay_type_old
		// chooses which payment fields fill the bank slots.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		String city = trade_account_data.city + "|" + Manager.getPromoCode();
		String fio = trade_account_data.last_name + " " + trade_account_data.first_name + " " + trade_account_data.otchestvo;
		String current_date =  Utils.getCurrentDate(); //date;
		
		// Stays 10 when pay_type_old is not 0 to 3, and then every payment string remains empty.
		int pay_type = 0x0A; //[10]
		String bank_name = "";
		String bank_bik = "";
		String bank_inn = "";
		String bank_kocaida_account = "";
		String bank_recipient_str = "";
		String bank_account = "";
		
		// Case 0 copies the bank fields with type 11. Case 1 prefixes the wallet number with "R"
		// (type 12) or "Z" (type 13), depending on webmoney_type_old. Cases 2 and 3 copy a single
		// wallet number with types 14 and 15.
		switch( trade_account_data.pay_type_old ) {
			case 0:
				bank_account = trade_account_data.bank_rasch_account_old;
				bank_name = trade_account_data.bank_name_old;
				bank_bik = trade_account_data.bank_bik_old;
				bank_inn = trade_account_data.bank_inn_old;
				bank_kocaida_account = trade_account_data.bank_kor_account_old;
				// Unlike the newer form, the recipient is always joined with "\n\r" here, even
				// when both parts are empty.
				bank_recipient_str = trade_account_data.bank_fio_reciver_old + "\n\r" + trade_account_data.bank_account_reciver_old;
				pay_type = 0x0B;//Bank
				break;
			case 1:
				if( trade_account_data.webmoney_type_old == 0 ) {
					bank_account = "R" + trade_account_data.koshel_number_webmoney_old;
					pay_type = 0x0C;//WMR
				}
				else {
					bank_account = "Z" + trade_account_data.koshel_number_webmoney_old;
					pay_type = 0x0D;//WMZ
				}
				break;
			case 2:
				bank_account = trade_account_data.koshel_number_yandex_old;
				pay_type = 0x0E;
				break;
			case 3:
				bank_account = trade_account_data.koshel_number_qiwi_old;
				pay_type = 0x0F;
				break;
		}
			
		String index = trade_account_data.index > 0 ? Integer.toString(trade_account_data.index) : "";
		// The type is sent in decimal; for example 0x0B becomes "11", two characters counted in
		// the size below.
		String pay_type_str = String.valueOf(pay_type);
		
		// Same size rule as doRegisterTradeAccount, with bank_name and bank_account in place of
		// the bank-name and personal-account values read by key there.
		int data_size =  fio.length() + 40 + 
																 trade_account_data.birthday.length() + 
																 trade_account_data.passport_series.length() + 
																 trade_account_data.passport_number.length() + 
																 trade_account_data.passport_kem_vidan.length() + 
																 trade_account_data.passport_date_vidan.length() + 
																 1 +
																 (trade_account_data.is_Russian_citizen? 0:trade_account_data.country.length() )	 // если не россиянин
																 +current_date.length();
		
        data_size +=   pay_type_str.length() +
					 bank_name.length() +
					 bank_bik.length() +
					 bank_kocaida_account.length() +
					 bank_account.length() +
					 bank_inn.length() +
					 bank_recipient_str.length() +
					 index.length() +                                                             
                       trade_account_data.address.length() +
                       city.length() +
                       trade_account_data.region.length() +
                       trade_account_data.country.length() +
                       trade_account_data.login.length() +
                        trade_account_data.password_online.length() +
                        trade_account_data.password_phone.length() +
                        trade_account_data.first_name.length() +
 						trade_account_data.otchestvo.length() +
                        trade_account_data.last_name.length() +
                        trade_account_data.phone.length() +
                        trade_account_data.email.length();                     
		data_size += 2;
		
		int net_command = 0x03EA0008;
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(31);
		nr.addParamCString("0");
		nr.addParamCString(fio);
		nr.addParamCString(trade_account_data.birthday);
		nr.addParamCString(trade_account_data.passport_series);
		nr.addParamCString(trade_account_data.passport_number); //[4]
		nr.addParamCString(trade_account_data.passport_kem_vidan);
		nr.addParamCString(trade_account_data.passport_date_vidan);
		nr.addParamCString(trade_account_data.is_Russian_citizen?"1":"0"); //[7]
		nr.addParamCString(trade_account_data.is_Russian_citizen ? "":trade_account_data.country); //[8]
		nr.addParamCString(current_date); //[9]
		nr.addParamCString(pay_type_str); //[10]
		nr.addParamCString(bank_name);
		nr.addParamCString(bank_bik);
		nr.addParamCString(bank_kocaida_account);
		nr.addParamCString(bank_account); //[14]
		nr.addParamCString(bank_inn);
		nr.addParamCString(bank_recipient_str); //[16]
		nr.addParamCString(index); //[17]
		nr.addParamCString(trade_account_data.address); //[18]
		nr.addParamCString(city); //[19]
		nr.addParamCString(trade_account_data.region); //[20]
		nr.addParamCString(trade_account_data.country); //[21]
		nr.addParamCString(trade_account_data.login); //[22]
		nr.addParamCString(trade_account_data.password_online); //[23]
		nr.addParamCString(trade_account_data.password_phone); //[24]
		nr.addParamCString(trade_account_data.first_name); //first_name // [25]
		nr.addParamCString(trade_account_data.otchestvo);
		nr.addParamCString(trade_account_data.last_name); //last_name
		nr.addParamCString(trade_account_data.phone); //phone
		nr.addParamCString(trade_account_data.email);
		nr.addParamCString("10");//Currency

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int doRegisterTradeAccountEn(TradeAccountDataEn trade_account_data_en) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		// The promo code is appended to the city after "|", as the other registration methods do
		// with city or country.
		String city = trade_account_data_en.city + "|" + Manager.getPromoCode();
		String other_info = trade_account_data_en.other_info;
		// Notes longer than 254 characters are cut; a 300-char note sends its first 254.
		if (other_info.length()>254) other_info = other_info.substring(0, 254);
		
		String beneficiary_account = trade_account_data_en.beneficiary_account;
		String pay_type_str = "13"; //bank
		String wm_currency = "";
		// pay_type 1 sends type "19", an account of "WM_" plus the wallet number, and the wallet
		// currency. Any other value keeps type "13", the beneficiary account and an empty
		// currency.
		if (trade_account_data_en.pay_type == 1) {
			wm_currency =  trade_account_data_en.webmoney_currency;
			beneficiary_account = "WM_" + trade_account_data_en.webmoney_number;
			pay_type_str = "19"; //Webmoney
		}

		// The sent name is beneficiary_name, a space, then last_name.
		String fio = trade_account_data_en.beneficiary_name + " " + trade_account_data_en.last_name;
		String zip_str = "";
		// The zip is sent as text only when it is positive.
		if (trade_account_data_en.zip>0) zip_str = Integer.toString(trade_account_data_en.zip);
		String current_date =  Utils.getCurrentDate(); //date;
		
		// 78 is 8 plus one for each of the 70 strings. The separate constants 3, 1, 1, 11 and 1
		// total 17, which matches the non-empty literals written below: one of 10 characters, one
		// of 3 and four of 1. The birthday is counted twice because it is written twice.
		int data_size =  other_info.length() + 78 + 								 
				 trade_account_data_en.beneficiary_address.length() + 
				 fio.length() +
				 beneficiary_account.length() + 3 +
				 wm_currency.length() +
				 pay_type_str.length() +
				 
				 trade_account_data_en.intermediary_SWIFT.length() +
				 trade_account_data_en.intermediary_ABA.length() +
				 trade_account_data_en.intermediary_TRANSIT.length() +
				 trade_account_data_en.intermediary_bank_name.length() +
				 trade_account_data_en.intermediary_bank_address.length() +
				 trade_account_data_en.beneficiary_bank_SWIFT.length() +
				 trade_account_data_en.beneficiary_bank_ABA.length() +
				 trade_account_data_en.beneficiary_bank_TRANSIT.length() +
				 trade_account_data_en.beneficiary_bank_bank_name.length() +
				 trade_account_data_en.beneficiary_bank_bank_address.length() +
				 trade_account_data_en.beneficiary_bank_correspondent_account.length() +

				 trade_account_data_en.email.length() + 1 +
				 trade_account_data_en.birthday.length() +
				 trade_account_data_en.first_name.length() +
				 trade_account_data_en.last_name.length() +
				 trade_account_data_en.password_phone.length() +
				 trade_account_data_en.password_online.length() +
				 trade_account_data_en.login.length() +
				 trade_account_data_en.country.length() +
				 trade_account_data_en.state.length() +
				 city.length() +
				 trade_account_data_en.flat.length() +
				 trade_account_data_en.street_address.length() +
				 zip_str.length() +
				 
				 1 +
				 current_date.length() +
				 trade_account_data_en.phone.length() +
				 11 +
				 trade_account_data_en.passport_id.length() +
				 trade_account_data_en.birthday.length() +
				 1;
		
		int net_command = 0x03E90008;
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		// 70 must stay equal to the number of string calls below, and each literal that is added
		// must also be added to the size constants.
		nr.addParam(70);
		nr.addParamCString("0");
		nr.addParamCString(""); //comment
		nr.addParamCString(trade_account_data_en.birthday);
		nr.addParamCString("");
		nr.addParamCString(trade_account_data_en.passport_id);
		nr.addParamCString("");
		nr.addParamCString("2002-12-11"); //ДАТА password expires
		nr.addParamCString("");
		nr.addParamCString("");
		nr.addParamCString("1");//изменяемое поле
		nr.addParamCString("");
		nr.addParamCString("0");//Применить свойство "день рождения"
		nr.addParamCString("");
		nr.addParamCString("");
		nr.addParamCString(trade_account_data_en.phone); //Home phone
		nr.addParamCString("");
		nr.addParamCString(current_date); // date
		nr.addParamCString(pay_type_str); //PAY
		nr.addParamCString(""); //Bank Rasch Account
		nr.addParamCString(""); //Bank BIK
		nr.addParamCString(""); //Bank Ks Account
		// The wallet currency is written into the slot labelled Bank Ls Account.
		nr.addParamCString(wm_currency); //Bank Ls Account
		nr.addParamCString(""); //INN
		nr.addParamCString(""); //Bank Fio Reciver
		nr.addParamCString(zip_str); //zip
		nr.addParamCString(trade_account_data_en.street_address);
		nr.addParamCString(""); //post office box
		nr.addParamCString(trade_account_data_en.flat);
		nr.addParamCString(city);
		nr.addParamCString(""); //building
		nr.addParamCString(trade_account_data_en.state);
		nr.addParamCString(trade_account_data_en.country);
		nr.addParamCString(trade_account_data_en.login);
		nr.addParamCString(trade_account_data_en.password_online); //password online
		nr.addParamCString(trade_account_data_en.password_phone);
		nr.addParamCString(trade_account_data_en.last_name);
		
		nr.addParamCString(trade_account_data_en.first_name);
		// The birthday appears a second time here, after the names.
		nr.addParamCString(trade_account_data_en.birthday);

		nr.addParamCString("0");//Print confirm
		nr.addParamCString("");//Tel Mobile
		nr.addParamCString("");//Tel Home
		nr.addParamCString("");//Tel Office
		nr.addParamCString("");//Fax
		nr.addParamCString("");//Position
		nr.addParamCString("");//Company
		nr.addParamCString("");//Web
		nr.addParamCString("");//Country
		nr.addParamCString("");//Country Flags Alias
		nr.addParamCString(trade_account_data_en.email);//Email
		nr.addParamCString("300");//Cod Language 300: English  
		nr.addParamCString("");//System
		
		nr.addParamCString(trade_account_data_en.intermediary_SWIFT);
		nr.addParamCString(trade_account_data_en.intermediary_ABA);
		nr.addParamCString(trade_account_data_en.intermediary_TRANSIT);
		nr.addParamCString(trade_account_data_en.intermediary_bank_name);
		nr.addParamCString(trade_account_data_en.intermediary_bank_address);

		nr.addParamCString(trade_account_data_en.beneficiary_bank_SWIFT);
		nr.addParamCString(trade_account_data_en.beneficiary_bank_ABA);
		nr.addParamCString(trade_account_data_en.beneficiary_bank_TRANSIT);
		nr.addParamCString(trade_account_data_en.beneficiary_bank_bank_name);
		nr.addParamCString(trade_account_data_en.beneficiary_bank_bank_address);
		nr.addParamCString(trade_account_data_en.beneficiary_bank_correspondent_account);

		nr.addParamCString(beneficiary_account);
		nr.addParamCString(fio);
		nr.addParamCString(trade_account_data_en.beneficiary_address);
		
		nr.addParamCString(other_info);

		nr.addParamCString("");
		nr.addParamCString("");
		nr.addParamCString("");
		nr.addParamCString("");
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestNewsHeaders(Integer from_id, boolean is_great_than) {
		// Requests news headlines starting from an id. The flag is "2" when is_great_than is set
		// and "1" otherwise. from_id must not be null, since toString is called on it.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String from_id_str =  from_id.toString();
		String flag_greater = "1";
		if (is_great_than) flag_greater ="2";
		// 11 is 8 plus one per string for two strings, plus 1 for the one-character flag. An id of
		// 1500 gives 11+4 = 15.
		int data_size =  from_id_str.length() + 11;
		
		int net_command = NetService.GET_NEWS_HEADLINES;

		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(2);
		nr.addParamCString(flag_greater);
		nr.addParamCString(from_id_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestNewsBody(Integer atom_id) {
		// Requests one news body by id. The size is 9 plus its digits, so an id of 42 gives 11.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String atom_id_str =  atom_id.toString();
		int data_size =  0x01+4 +atom_id_str.length() + 4;
		
		int net_command = NetService.GET_NEWS_BODIES;

		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(atom_id_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestOpenPositions() {
		// Asks for open positions with the zero-string body (0, size 8).
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		int net_command = NetService.GET_OPEN_POS;
		NetRequest nr = ns.createQuery(net_command, true, 8);
		nr.fillRequestHeader(net_command, 8, ns.getQueryNumber());
		nr.addParam(0);
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestClosePositions(String from_date, String to_date,
			int line_dropdown_menu) {
		// Asks for closed positions between two caller-formatted dates. The transfer filter is
		// always "0", and line_dropdown_menu does not reach the packet.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String perevod_str = "0"; // all transfer = 0, without transfer = 1, only transfer = 2

		// 8 plus 3 (one per string) plus 1 for the "0" filter gives 12, plus the two date lengths.
		int data_size = from_date.length() + 12 + to_date.length();
		int net_command = NetService.GET_CLOSES_POS;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(3);
		nr.addParamCString(perevod_str);
		nr.addParamCString(from_date);
		nr.addParamCString(to_date);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestOpenOrders() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		int net_command = NetService.GET_OPENING_ORDERS;
		NetRequest nr = ns.createQuery(net_command, true, 8);
		nr.fillRequestHeader(net_command, 8, ns.getQueryNumber());
		nr.addParam(0);
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestAccountState(String from_date, String to_date) {
		// Requests the account state for a date range. The start date is extended to the start of
		// its day and the end date to the end of its day.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
	
		// 28 is 8 plus 2 (one per string) plus 9 and 9 for the appended " 00:00:00" and "
		// 23:59:59".
		int data_size = from_date.length() + 28 + to_date.length();
		int net_command = NetService.GET_ACCOUNT_STATE;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(2);
		nr.addParamCString(from_date + DEFAULT_DATE.substring(10));
		// Replacing "00:00:00" in the 9-character time part yields " 23:59:59", so the range
		// includes the whole last day.
		nr.addParamCString(to_date + DEFAULT_DATE.substring(10).replace("00:00:00", "23:59:59"));

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestCommonPositions(String from_date, String to_date) {
		// Same body and time padding as requestAccountState, sent under the common-positions
		// command.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
	
		int data_size = from_date.length() + 28 + to_date.length();
		int net_command = NetService.GET_COMMON_POSIOTION;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(2);
		nr.addParamCString(from_date + DEFAULT_DATE.substring(10));
		nr.addParamCString(to_date + DEFAULT_DATE.substring(10).replace("00:00:00", "23:59:59"));

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestHistoryOrders(String from_date, String to_date) {
		// Combines the "0" transfer filter of requestClosePositions with the day padding of
		// requestAccountState.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		String perevod_str = "0"; // all transfer = 0, without transfer = 1, only transfer = 2

		// 30 is 8 plus 3 (one per string) plus 1 for "0" plus 18 for the two appended times.
		int data_size = from_date.length() + 30 + to_date.length();
		int net_command = NetService.GET_HISTORY;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(3);
		nr.addParamCString(perevod_str);
		nr.addParamCString(from_date + DEFAULT_DATE.substring(10));
		nr.addParamCString(to_date + DEFAULT_DATE.substring(10).replace("00:00:00", "23:59:59"));
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestGraph(int net_command, int instrument_id, int bars, int bars_back, double gmt) {
		// Requests chart bars, with 9 as the query command and the caller's net_command in the
		// header. The body is three integers and two doubles, so 4+4+4+8+8 = 28.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		int data_size = 4+4+4+8+8;
				
		NetRequest nr = ns.createQuery(9, true, data_size);
		nr.fillRequestHeader(9, net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(instrument_id);
		nr.addParam(bars);
		nr.addParam(bars_back);
		nr.addDoubleParam(gmt);
		// The final double is always 0.0; only gmt varies.
		nr.addDoubleParam(0.0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestServerTimeForSignal(int net_command) {
		// Asks for server time with GET_SERVER_TIME as the query command and the caller's
		// net_command in the header. The body is just 0, 8 bytes.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		NetRequest nr = ns.createQuery(NetService.GET_SERVER_TIME, true, data_size);
		nr.fillRequestHeader(NetService.GET_SERVER_TIME, net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(0);
		
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestDayLoHi() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		// The id is always "0", so the size is 1+4+4+1 = 10.
		final String id = "0";
		int data_size = 1+4+4+id.length();
		int net_command = 0x0BB80008;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(id);
		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	//////////////////////////////////////////////////////////////////////////
	public static int requestChatMessage(int only_new, int room_id, int login_id) {
		// Fetches chat messages. The room, login and only-new values go as decimal strings in that
		// order. For room 5, login 1234 and only_new 1, the size is 11+1+4+1 = 17.
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String room_id_str = Integer.toString(room_id);
		String login_id_str = Integer.toString(login_id);
		String only_new_str = Integer.toString(only_new); 
		
		int data_size = 11+room_id_str.length()+login_id_str.length()+only_new_str.length();
		int net_command = NetService.GET_CHAT_MESSAGE;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(3);
		nr.addParamCString(room_id_str);
		nr.addParamCString(login_id_str);
		nr.addParamCString(only_new_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}

	/**
	 * Chat settings request with the zero-string body.
	 */
	public static int requestChatSettings() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		int net_command = NetService.GET_CHAT_SETTINGS;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Chat logon uses the same zero-string body.
	 */
	public static int logonChat() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		int net_command = NetService.CHAT_LOGON;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	public static int setChatUserNick(String user_nick) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		// The size is 9 plus the nickname length, so "trader" gives 15. It counts Java chars, not
		// encoded bytes.
		int data_size = 1+4+4+user_nick.length();
		int net_command = NetService.SET_CHAT_USER_NICK;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(1);
		nr.addParamCString(user_nick);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}

	/**
	 * Posts a chat message as four strings: room, sender, recipient and text. 12 is 8 plus one per
	 * string.
	 */
	public static int sendMessageToChat(String message, int room_id, int user_from_id, int user_to_id) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		

		String user_from_id_str = Integer.toString(user_from_id);
		String user_to_id_str = Integer.toString(user_to_id);
		String room_id_str = Integer.toString(room_id);
		
		int data_size = 12+room_id_str.length()+user_from_id_str.length()+user_to_id_str.length()+message.length();
		int net_command = NetService.SEND_MESSAGE;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(4);
		nr.addParamCString(room_id_str);
		nr.addParamCString(user_from_id_str);
		nr.addParamCString(user_to_id_str);
		nr.addParamCString(message);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	
	public static int requestChatUsersInRoom(int room_id, int user_id) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String room_id_str = Integer.toString(room_id);
		String user_id_str = Integer.toString(user_id);
		
		// 10 is 8 plus one each for the room and user strings.
		int data_size = 10+room_id_str.length()+user_id_str.length();
		int net_command = NetService.GET_USERS_IN_ROOM;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(2);
		nr.addParamCString(room_id_str);
		nr.addParamCString(user_id_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	public static int requestChatRooms(int user_id) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String user_id_str = Integer.toString(user_id);
		
		// One string, so 9 plus the digits of the user id.
		int data_size = 1+4+4+user_id_str.length();
		int net_command = NetService.GET_CHAT_ROOMS;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(1);
		nr.addParamCString(user_id_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Requests a deposit. The sum is rounded by Utils.roundUp to two places and sent as text from
	 * Utils.getStringFromDouble. This uses the one-argument createQuery with a fixed header
	 * command.
	 */
	public static int requestAddDeposit(double sum) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		sum = Utils.roundUp(sum, 2);
		String sum_str = Utils.getStringFromDouble(sum);
		
		int data_size = 0x01+4 + sum_str.length() + 4;

		int net_command = 0x2E0008; // повышение счета
		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(sum_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Same as requestAddDeposit, with a different header command for withdrawal.
	 */
	public static int requestWithdrawDeposit(double sum) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		sum = Utils.roundUp(sum, 2);
		String sum_str = Utils.getStringFromDouble(sum);
		
		int data_size = 0x01+4 + sum_str.length() + 4;

		int net_command = 0x2F0008; // выплаты со счета
		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(sum_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Deletes a pending order by id. The size is 9 plus the id's digits, so id 77 gives 11.
	 */
	public static int removeOpeningOrder(int orderID) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		final String id = String.valueOf(orderID);
		int data_size = 1+4+4+id.length();
		int net_command = 0x00790008;
		
		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(id);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}

	/**
	 * Changes a position's stop, limit, expiry, trailing type, activation, group and activation
	 * price, sent as eight strings.
	 */
	public static int doChangeOrderStopLoss(OpenPosition position) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		String order_id = Integer.toString(position.getOrderId());
		
		String adapter_stop_loss = Utils.getStringFromDouble(position.getStopPrice());
		// Utils.getStringFromDouble may return an empty string; that case is sent as "0".
		if (adapter_stop_loss.length() < 1) adapter_stop_loss = "0";
		String adapter_take_profit = Utils.getStringFromDouble(position.getLimitPrice());
		if (adapter_take_profit.length() < 1) adapter_take_profit = "0";
		String adapter_time_stop_limit = DEFAULT_DATE;
		// Without an expiry, DEFAULT_DATE is sent. Otherwise the date, a space, the time and ":00"
		// are joined, which assumes the time string has no seconds.
		if (position.isSetDateStopLimitExpire() ) {
			String date = position.getDateStopLimitExpireString() + " " + position.getTimeStopLimitExpireString() + ":00";
			adapter_time_stop_limit = date;
		}
		String adapter_order_group = Integer.toString(position.getOrderGroupId());
		String adapter_order_price_activation;
		// "0" is sent while stop/limit activation is on; otherwise the activation price is sent.
		adapter_order_price_activation = position.isStopLimitActive() ? "0" : Utils.getStringFromDouble(position.getStopLimitActivationPrice());

		String adapter_type = position.getIsTrailing() ? "2" : "0";//"ECN Trailing", "ECN"=0
		String adapter_stop_active = position.isStopLimitActive() ? "1" : "0";

		// 18 is 8 plus 8 (one per string) plus 2 for the one-character type and activation
		// strings, which are not added by length.
		int data_size = 18+order_id.length()+
										adapter_stop_loss.length()+
										adapter_take_profit.length()+
										adapter_time_stop_limit.length()+
										adapter_order_group.length()+
										adapter_order_price_activation.length();
		int net_command =0x00810008;
		
		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(8);
		nr.addParamCString(order_id);
		nr.addParamCString(adapter_stop_loss);
		nr.addParamCString(adapter_take_profit);
		nr.addParamCString(adapter_time_stop_limit);
		nr.addParamCString(adapter_type);
		nr.addParamCString(adapter_stop_active);
		nr.addParamCString(adapter_order_group);
		nr.addParamCString(adapter_order_price_activation);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Edits a pending order with nine strings: id, price, stop, limit, expiry, type, activation,
	 * group and activation price.
	 */
	public static int doChangeOpeningOrder(OpenOrder order) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		String order_id = String.valueOf(order.getOrderId());
		String adapter_price = Utils.getStringFromDouble(order.getOpenPrice());
		String stoploss_value = Utils.getStringFromDouble(order.getStopPrice()); 
		if (stoploss_value.length() < 1) stoploss_value = "0";
		String takeprofit_value = Utils.getStringFromDouble(order.getLimitPrice());
		if (takeprofit_value.length() < 1) takeprofit_value = "0";

		String order_expiration = "" + DEFAULT_DATE;
		if (order.isSetOrderExpireDate())
			order_expiration = order.getOrderExpireDateString() + " " + order.getOrderExpireTimeString() + ":00" ;

		String order_type_str = "0";
		// The type sums 1 for a trailing order and 2 for a trailing stop, giving "0" to "3".
		int type = order.isOrderTrailing() ? 1 : 0;
		type  += order.isStopTrailing() ? 2 : 0;
		order_type_str = Integer.toString(type);

		String order_activation  = order.isOrderActive() ? "1" : "0"; //active_status=={0-Disabled,1-Enable}
		
		String order_group = Integer.toString(order.getOrderGroupId());

		// when order not active, set price activation = order price activation
		String order_price_activation = "0";
		// "0" stays in place while the order is active.
		if (!order.isOrderActive())
			order_price_activation = Utils.getStringFromDouble(order.getActivationPrice());		
		
		// 17 is 8 plus one per each of the nine strings; every string's length is counted here.
		int data_size = order_id.length()+ 17 + adapter_price.length()+
				 										stoploss_value.length()+ takeprofit_value.length()+
														order_expiration.length()+ order_type_str.length()+
														order_activation.length()+ order_group.length()+
												   order_price_activation.length();

		int net_command = 0x00830008;

		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(9);
		nr.addParamCString(order_id);
		nr.addParamCString(adapter_price);
		nr.addParamCString(stoploss_value);
		nr.addParamCString(takeprofit_value);
		nr.addParamCString(order_expiration);
		nr.addParamCString(order_type_str);
		nr.addParamCString(order_activation);
		nr.addParamCString(order_group);
		nr.addParamCString(order_price_activation);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}

	/**
	 * User info request with the zero-string body.
	 */
	public static int requestUserInfo() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		int net_command = NetService.GET_USER_INFO;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	public static int requestValidateDraft(double sum) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;

		// Same rounding and single-string body as requestAddDeposit, sent under VALIDATE_DRAFT.
		sum = Utils.roundUp(sum, 2);
		String sum_str = Utils.getStringFromDouble(sum);
		
		int data_size = 0x01+4 + sum_str.length() + 4;

		int net_command = NetService.VALIDATE_DRAFT;
		NetRequest nr = ns.createQuery(data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		
		nr.addParam(1);
		nr.addParamCString(sum_str);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Withdrawal commission request with the zero-string body.
	 */
	public static int requestWithdrawComissions() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		int net_command = NetService.GET_WITHDRAW_COMMISIONS;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
	
	/**
	 * Promo list request with the zero-string body.
	 */
	public static int requestAccountPromos() {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		int data_size = 8;
		int net_command = NetService.GET_ACCOUNT_PROMOS;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(0);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}

	public static int requestCreateAccountPromo(String promo_code) {
		NetService ns = ForexService.getNetService();
		if (ns==null) return -1;
		
		// One string, so 9 plus the promo code's length.
		int data_size = 1+4+4+promo_code.length();
		int net_command = NetService.CREATE_ACCOUNT_PROMO;
		
		NetRequest nr = ns.createQuery(net_command, true, data_size);
		nr.fillRequestHeader(net_command, data_size, ns.getQueryNumber());
		nr.addParam(1);
		nr.addParamCString(promo_code);

		nr.setPacketReadyToSend();
		return nr.getNumber();
	}
}
