/*
 * Runs one background HandlerThread that sits between the app's screens and the network layer.
 * Screens post requests through MessageController to the UI handler, which builds packets with
 * PacketBuilder and records each RequestActivity under the packet number it returns. The NET
 * handler parses replies with PacketParser and routes each reply back to the screen whose pending
 * request has the same packet number. Both handlers are bound to this thread's looper, so the
 * registered screens, pending requests, quote cache and signal lists are handled on that one
 * thread; the XML downloads run on their own threads and post their results back by message. It
 * also keeps the server quote subscription in step with what open screens and price signals need,
 * fires price and trade signals as dialogs or notifications, and holds the indicator profiles.
 */
package mobile.forex.android.manage;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import chart.GraphActivity;

import indicators.core.Indicator;
import indicators.core.IndicatorProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

import mobile.forex.android.ActLogin;
import mobile.forex.android.BaseActivity;
import mobile.forex.android.ChangeDelayOrderSettings;
import mobile.forex.android.ChangeMarketOrderSettings;
import mobile.forex.android.Chat;
import mobile.forex.android.ClosePositionsTable;
import mobile.forex.android.DealContainer;
import mobile.forex.android.ForexService;
import mobile.forex.android.LaunchActivity;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.MobileForexApp;
import mobile.forex.android.NewsHeadersTable;
import mobile.forex.android.OpenOrderDetails;
import mobile.forex.android.OpenOrdersTable;
import mobile.forex.android.OpenPositionDetails;
import mobile.forex.android.OpenPositionsTable;
import mobile.forex.android.QuotesTable;
import mobile.forex.android.R;
import mobile.forex.android.RegisterTradeAccount;
import mobile.forex.android.SelectMethodEnrolment;
import mobile.forex.android.Signals;
import mobile.forex.android.TradeSignal;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.AllQuoteGroups;
import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.ChartQuery;
import mobile.forex.android.data.ChatMessageQuery;
import mobile.forex.android.data.ChatMessagesQuery;
import mobile.forex.android.data.ClosePosition;
import mobile.forex.android.data.ClosePositions;
import mobile.forex.android.data.Country;
import mobile.forex.android.data.DemoAccountData;
import mobile.forex.android.data.EnrolmentData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.IntervalData;
import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.NewsHeader;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.PaymentMethods;
import mobile.forex.android.data.PersistBaseData;
import mobile.forex.android.data.PriceSignalData;
import mobile.forex.android.data.PriceSignalsData;
import mobile.forex.android.data.QuoteByGroupCorrespond;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.QuoteGroup;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.RekvizitForAddMoney;
import mobile.forex.android.data.Requisite;
import mobile.forex.android.data.RequisiteField;
import mobile.forex.android.data.ServerTime;
import mobile.forex.android.data.Settings;
import mobile.forex.android.data.SysMessageData;
import mobile.forex.android.data.SysMessagesData;
import mobile.forex.android.data.TradeAccountData;
import mobile.forex.android.data.TradeAccountDataEn;
import mobile.forex.android.data.UserInfo;
import mobile.forex.android.data.deal.Delayed_Order;
import mobile.forex.android.data.deal.Market_and_QueryPrice_Order;
import mobile.forex.android.data.deal.NewPriceConfirmOrder;
import mobile.forex.android.data.deal.QueryQuotesConfirmOrder;
import mobile.forex.android.net.NetResponse;
import mobile.forex.android.net.NetService;
import mobile.forex.android.net.PacketBuilder;
import mobile.forex.android.net.PacketParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class working with server by thread. Work with threads UI and NET.
 *
 * It maintains all data and logic of working with server.
 * UI sent messages thread NET for ask some data from server.<br>
 * NET thread sent messages UI thread with answerd recieved on request messages.<br>
 * The NET handler receives <a href="mobile.forex.android.net.NetResponse.html">NetResponse</a> objects.<br>
 */
public class Manager extends HandlerThread {
	/**
	 * Static, so every caller reaches the same handler; it is set in the constructor and set to
	 * null again by stopManager, so getManagerHandlerForUI returns null once the manager has
	 * stopped.
	 */
	private static Handler mManagerHandlerForUI	= null;	//Handler for messages processed as UI requests.
	/**
	 * Same lifetime as the UI handler; both handlers are built on this thread's looper, so NET
	 * replies and UI requests are processed one after another and never at the same time.
	 */
	private static Handler mManagerHandlerForNet= null;	//Handler for messages recived from network.
	
	/**
	 * CopyOnWriteArraySet keeps insertion order and tests membership with ActivityData.equals,
	 * which compares only the activity. A second entry for the same activity is therefore ignored
	 * and the first entry, with its instrument list, stays. "First registered" in showMessage and
	 * sendCommandUI means the first element of this set.
	 */
	private Set<ActivityData> mActivitys = new CopyOnWriteArraySet<ActivityData>();			//list of activitys with reference to needed instruments.
	/**
	 * Pending requests, each matched to its reply by send_packet_number. An entry leaves the list
	 * when its reply is delivered in sendRequestToActivity or when its activity is removed.
	 */
	private ArrayList<RequestActivity> activity_requests = new ArrayList<RequestActivity>();//list of Request from Activitys.
	
	/**
	 * Rebuilt from scratch on every setNeedQuotationToRecive call as the union of the instruments
	 * that registered screens need and the instruments of price signals; being a TreeSet, it holds
	 * each instrument once.
	 */
	private TreeSet<InstrumentData> instrumentNeeds= new TreeSet<InstrumentData>();			//list of instruments which need recive quotes.
	/**
	 * Quote cache. checkAllNeedQuotePresent trims it to the needed instruments, and execQuotes
	 * merges each new batch into it before the screens get their cloned copies.
	 */
	private Quotes	quotesRecived = new Quotes();										// cache of recived quotes.
	/**
	 * Newest quote date seen so far. 0.0 means none yet, so the first quotes only set a baseline
	 * and never count as a change of day.
	 */
	private double dateLastQuotes = 0.0;  //date of the newest recived quote.
	
	/**
	 * Incremented after every notify, so each notification gets its own id and PendingIntent
	 * request code and does not replace an earlier one.
	 */
	private static int cur_id_notification = 1;											//current id for NotificationManager.
	
	/**
	 * Delay in milliseconds between runs of the self-rescheduling CHECKS_DATA message.
	 */
	private final int TIME_SYSTEM_CHECK = 10000;                                        // period of system check
	
	/**
	 * Delay in milliseconds before LOGIN_CHECK runs again while a login has not completed.
	 */
	private final int TIME_LOGIN_CHECK = 10000;                                          // period of login check
	
	/**
	 * Set by the constructor and getInstance, cleared by stopManager, so the next getInstance call
	 * builds and starts a new thread.
	 */
	private static Manager manager = null;                                              /** Personal object of Manager created by single ton template. */
	
	private LoginData loginData;														/** our object with user Login info */ 
	
	private AllInstrumentsData allInstrumentsData;										/** all instruments data from server */
	private AllQuoteGroups allQuoteGroups;												/** all quote group data from server */
	private QuoteByGroupCorrespond quoteByGroupCorrespond;                              /** correspond quote with group name */
	
	/**
	 * Values in milliseconds; idxTimeRecivePackets starts at 1, which selects 3000.
	 */
	public final static short[] TIME_RECIVE_PACKETS = {1500, 3000, 5000, 7000, 20000}; /** timeout for send new request to server.  */ 
	public static byte idxTimeRecivePackets = 1;                                        /** index Timeout in TIME_RECIVE_PACKETS. */
	
	/**
	 * start time for monitoring of closed positions for trade signals
	 */
	public static double dateStartMonitorClosePos = 0.0;
	/**
	 * Highest order id seen in open positions. 0 means no list has been seen yet, so
	 * requestNedeedPos asks for one, and the first list only sets a baseline without raising a
	 * signal.
	 */
	public static int signal_max_num_open_pos = 0; 
	/**
	 * At most one signal dialog at a time: while this is non-null, further signals become
	 * notifications. The dismiss listener sets it back to null.
	 */
	public static AlertDialog signalAlertDialog = null;
	
	/**
	 * Filled by getInstance from Settings, or from Utils.getGUID when Settings has none.
	 */
	public static String imei = "";                                                     /** device GUID */
	public static String WxH  = "";
	
	
	/**
	 * Chooses between the error_connection and not_connected messages on CONNECTION_ERROR.
	 */
	private boolean isWasConnectionEstablishedOnce = false;
	/**
	 * Becomes true on the SEND_CLIENT_INFO reply and false on CONNECTION_ERROR, so execLogin sends
	 * client info again after each new connection.
	 */
	private boolean isSendClientInfo = false;
	/**
	 * Static and set through setService; sendNotification and ACTIVITY_REMOVE use it, so it must
	 * be set before a notification can be sent.
	 */
	private static Service service = null;
	
	//data for processing PriceSignals
	private ArrayList<PriceSignalData> priceSignalsData = new ArrayList<PriceSignalData>();
	/**
	 * Keys of the extras that sendNotification puts on the intent it opens from a notification.
	 */
	public final static String INSTRUMENT_ID_FOR_SIGNAL_INTENT  = "instrument_id_for_signal";
	public final static String NOTIFICATION_FROM_SIGNAL         = "NOTIFICATION_FROM_SIGNAL";
	/**
	 * Returned as-is by getPromoCode.
	 */
	public final static String PROMOBASE                        = "androiderror";
	
	//Data for processing ClosesPositis for TradeSignal
	private OpenPositions cacheOpenPosition = null;
	
	/**
	 * Clears signalAlertDialog when the dialog closes, so the next signal may show a dialog again
	 * instead of a notification.
	 */
	DialogInterface.OnDismissListener alertDialogDismissListner = new DialogInterface.OnDismissListener(){
		public void onDismiss(DialogInterface dialog) {
			signalAlertDialog = null;
		}
	};
	
	/**
	 * quotes profile set on server
	 */
	private String quoteSetedUserProfile = "Init";
	/**
	 * Compared with the newly computed profile in setNeedQuotationToRecive. It becomes
	 * quoteSetedUserProfile when a SET_USER_PROFILE reply arrives whose packet number is at least
	 * packetNumForQuoteWanted.
	 */
	public String  quoteWantedUserProfile = "";
	/**
	 * Starts at Integer.MAX_VALUE, so no SET_USER_PROFILE reply counts as confirming a profile
	 * until this is lowered.
	 */
	public int packetNumForQuoteWanted = 0x7FFFFFFF;
	/**
	 * Time of the last profile check that found the server profile out of date;
	 * setNeedQuotationToRecive uses it for the 2-second resend rule.
	 */
	private long prevQuerySetUserProfileTime = 0;
	
	/**
	 * Message codes used as Message.what for the manager's two handlers and for the messages sent
	 * on to the screens' handlers.
	 */
	public static final int LOGIN_CHECK                       = 101;
	public static final int LOGIN_COMPLETE                    = 102;
	public static final int QUOTE_RECIVED                     = 103;
	public static final int ACTIVITY_ADD                      = 104;
	public static final int ACTIVITY_REMOVE                   = 105;
	public static final int CONNECTION_ERROR                  = 106;
	public static final int CONNECTION_ESTABLISH              = 107;
	public static final int CHECKS_DATA                       = 108;
	public static final int NEED_QUOTES_CHANGE                = 109;
	public static final int REQUEST_DO_MARKET_ORDER           = 110;
	public static final int REQUEST_QUERY_QUOTES              = 111;
	public static final int FIRE_TIMER_QUERY_PRICE            = 112;
	public static final int REQUEST_CONFIRM_QUERY_QUOTES      = 113;
	public static final int FIRE_TIMER_NEW_PRICE              = 114;
	public static final int REQUEST_CONFIRM_NEW_PRICE         = 115;
	public static final int REQUEST_DO_DELAYED_ORDER          = 116;
	public static final int REQUEST_REGISTER_DEMO_ACCOUNT     = 117;
	public static final int REQUEST_REGISTER_TRADE_ACCOUNT_RU = 118;
	public static final int REQUEST_REGISTER_TRADE_ACCOUNT_EN = 119;
	public static final int DISMISS_CURRENT_DIALOG            = 120;
	public static final int DISMISS_CURRENT_DIALOG2           = 121;
	public static final int FINISH_APPLICATION                = 122;
	public static final int NEWS_HEADER_RECEIVED              = 123;
	public static final int NEWS_BODY_RECIEVED                = 124;
	public static final int REQUEST_OPEN_POSITIONS_RECIEVED   = 125;
	public static final int CLOSE_POSITIONS_RECIEVED          = 126;
	public static final int REQUEST_OPEN_ORDERS_RECIEVED      = 127;
	public static final int ACCOUNT_STATE_RECIEVED            = 128;
	public static final int COMMON_POSITIONS_RECIEVED         = 129;
	public static final int HISTORY_ORDERS_RECIEVED = 					130;
	public static final int REQUEST_GRAPH_DATA = 					    131;
	public static final int REQUEST_GRAPH_UPDATE = 					132;
	public static final int ON_CHANGE_PRICE_SIGNAL = 					133;
	public static final int ON_CHANGE_TRADE_SIGNAL = 					134;
	
	//Chat messages
	public static final int REQUEST_CHAT_MESSAGE                      = 135;
	public static final int REQUEST_CHAT_SETTINGS                     = 136;
	public static final int REQUEST_CHAT_LOGON                        = 137;
	public static final int ON_PRESENT_NEW_CHAT_MESSAGE               = 138;
	public static final int REQUEST_SET_CHAT_USER_NICK                = 139;
	public static final int REQUEST_SEND_CHAT_MESSAGE                 = 140;
	public static final int REQUEST_CHAT_ROOMS                        = 141;
	public static final int REQUEST_CHAT_USERS                        = 142;
	
	
	public static final int ADD_DEPOSIT      = 143; //adding money for account.
	public static final int WITHDRAW         = 144; //Withdraw money from accoun
	public static final int DEL_OPENING_ORDERS = 145; //delete opening order.
	public static final int GHANGE_STOP_LIMIT = 146; //change stop and limit in opening order
	public static final int GHANGE_PARAM_GTC_ORDER = 147; //change all parameter in opened GTC order.
	public static final int REQUEST_CLOSE_MARKET_ORDER   = 148;
	public static final int ON_PRESENT_NEW_NEWS =		149;
	public static final int OPENS_POSITIONS_RECIEVED = 				150;
	public static final int OPENS_ORDERS_RECIEVED = 					151;
	public static final int REQUEST_USER_INFO =				152;
	public static final int REQUEST_VALIDATE_DRAFT =			153;
	public static final int REQUEST_REKVIZIT_FOR_ADD_MONEY =	154;
	public static final int RECIVED_REKVIZIT_FOR_ADD_MONEY =	155;
	public static final int TIMER_SHEDULE =					155;
	
	public static final int ON_NEW_CLOSE_POSITIONS =	166;
	public static final int ON_NEW_HISTORY_ORDER =		167;
	public static final int ON_NEW_LO_HI =				168;
	public static final int REQUEST_COUNTRYS_LIST =	169;
	public static final int RECIVED_COUNTRYS_LIST =	170;
	public static final int REQUEST_REQUISITES =		171;
	public static final int RECIVED_REQUISITES =		172;
	public static final int REQUEST_WITHDRAFT_COMMISION=173;
	public static final int REQUEST_ACCOUNT_PROMOS=    174;
	public static final int REQUEST_CREATE_ACCOUNT_PROMO=    175;
	
	//data for indicators
	public ArrayList<IndicatorProfile>  indicator_profiles = null;
	/**
	 * Loads the profiles from Settings on first use and caches them. Any indicator with a negative
	 * id gets a fresh id from the counter, so ids are unique within this run. Other methods treat
	 * the profile at index 0 as the base profile.
	 */
	public ArrayList<IndicatorProfile> getIndicatorProfiles(){
		if(indicator_profiles==null){
			Settings settings = Settings.getSettings();
			indicator_profiles =settings.loadIndicatorProfiles();
			for(IndicatorProfile profile:indicator_profiles)
				if(profile.indicators_2!=null)
					for(Indicator ind:profile.indicators_2)
						if(ind.getID()<0)
							ind.setID(getNextIndicatorID());
		}
		return indicator_profiles;
	}
	/**
	 * Next id to hand out; checkIndicatorID keeps it above every id already in use.
	 */
	private long max_indicator_id = 0;
	public long getNextIndicatorID(){
		// Post-increment: with the counter at 0 this returns 0 and leaves 1, so no two calls
		// return the same id.
		return max_indicator_id++;
	}
	public void checkIndicatorID(long id){
		// Raises the counter past a known id. For example, an id of 7 with the counter at 3 sets
		// it to 8, while an id of 2 leaves it at 3.
		if(max_indicator_id<=id)
			max_indicator_id = id+1;
	}
	public IndicatorProfile getProfileByIndex(int index){
		ArrayList<IndicatorProfile> profiles = getIndicatorProfiles();
		// An index outside the list returns null instead of throwing.
		return index>=0 && index<profiles.size()?profiles.get(index):null;
	}
	
	//next selection number after the largest one of all profiles
	public int getNextProfileNumSelected(){
		// Starting from -1 makes the result 0 when no profile is selected. For example, values 0,
		// 2 and -1 give 3.
		int num=-1;
		for(IndicatorProfile profile:getIndicatorProfiles())
			if(profile.num_selected>num)
				num = profile.num_selected;
		return num+1;
	}
	public ArrayList<IndicatorProfile>  getSelectedIndicatorProfiles(){
		ArrayList<IndicatorProfile> profiles = getIndicatorProfiles();
		ArrayList<IndicatorProfile> lst = new ArrayList<IndicatorProfile>();
		// Starts at index 1, which skips the base profile; getAllIndicators adds that profile's
		// indicators separately.
		for(int ind=1;ind<profiles.size();ind++){
			IndicatorProfile profile = profiles.get(ind);
			if(profile.num_selected>=0)
				lst.add(profile);
		}
		sortIndicatorProfiles(0, lst);
		return lst;
	}
	public void sortIndicatorProfiles(int ind_1,ArrayList<IndicatorProfile> profiles){
		// Bubble sort from ind_1 that repeats passes until one pass makes no swap. Selected
		// profiles (num_selected >= 0) end up in ascending order, ahead of every unselected one.
		for(boolean is_swap=true;is_swap;){
			is_swap=false;
			for(int ind=ind_1;ind<profiles.size()-1;ind++){
				IndicatorProfile prof1 = profiles.get(ind); 
				IndicatorProfile prof2 = profiles.get(ind+1);
				// Swaps when an unselected profile comes before a selected one, or when two
				// selected profiles are out of order. Trace for [3, -1, 1]: the first pass swaps
				// -1 and 1, giving [3, 1, -1], and the second pass gives [1, 3, -1].
				if((prof1.num_selected<0 && prof2.num_selected>=0) || 
				   (prof1.num_selected>prof2.num_selected && prof2.num_selected>=0)
				  ){
					profiles.set(ind, prof2);
					profiles.set(ind+1, prof1);
					is_swap = true;
				}
			}
		}
	}
	public ArrayList<IndicatorProfile>  getNotSelectedIndicatorProfiles(){
		ArrayList<IndicatorProfile> lst = new ArrayList<IndicatorProfile>();
		// Reads the field directly instead of calling getIndicatorProfiles, so the profiles must
		// already have been loaded. Like the selected list, it skips index 0.
		for(int ind_1=1;ind_1<indicator_profiles.size();ind_1++){
			IndicatorProfile profile = indicator_profiles.get(ind_1);
			if(profile.num_selected<0)
				lst.add(profile);
		}
		return lst;
	}
	public ArrayList<Indicator> getAllIndicators(){
		ArrayList<Indicator> lst = new ArrayList<Indicator>();
		for(IndicatorProfile profile:getSelectedIndicatorProfiles())
			lst.addAll(profile.indicators_2);
		// The indicators of the selected profiles come first, in selection order, and the base
		// profile's indicators are appended last.
		lst.addAll(getIndicatorProfiles().get(0).indicators_2);
		return lst;
	}
	////end indicatots
	
	public static String getVersionName(){
		// Uses the installed package's versionName. A failing lookup keeps the built-in string, a
		// null versionName is replaced by a second built-in string, and the result is always
		// prefixed with "android ".
		final String curVer = "2.5.0.e";
		String ver = curVer;
		try {
			ver = MobileForexApp.context.getPackageManager().getPackageInfo(MobileForexApp.context.getPackageName(), 0).versionName;
		} catch (Exception e) {}
		if(ver==null) ver = "2.5.0.u";
		return "android "+ver;
	}
	
	public static String getPromoCode(){
		return PROMOBASE;
	}
	
	/**
	 * @return Handler to UI thread
	 */
	public Handler getManagerHandlerForUI() {
		return mManagerHandlerForUI;
	}

	/**
	 * @return Handler to NET thread
	 */
	public Handler getManagerHandlerForNet() {
		return mManagerHandlerForNet;
	}
	
	public void stopManager(){
		// Both handlers were built on this thread's looper, so the three quit calls reach the same
		// looper. The handler fields are dereferenced here, so stopManager must run only once per
		// manager.
		getLooper().quit();
		
		mManagerHandlerForUI.getLooper().quit();
		mManagerHandlerForNet.getLooper().quit();
		
		mManagerHandlerForUI = null; 
		mManagerHandlerForNet = null;
		
		// Login state is cleared in the shared LoginData before the reference is dropped, so a
		// later manager starts logged out.
		loginData.clearStateLogin();
		loginData = null;
		
		allInstrumentsData = null;
		allQuoteGroups = null;
		quoteByGroupCorrespond = null;
		
		// The static singletons are cleared as well as the fields, so a new manager reloads
		// instruments, groups, user info and payment methods from the server.
		AllInstrumentsData.clear();
		AllQuoteGroups.clear();
		QuoteByGroupCorrespond.clear();
		
		UserInfo.clear();
		PaymentMethods.clear();
		
		mActivitys.clear();
		
		activity_requests.clear();
		
		// Clearing the singleton lets the next getInstance call build and start a new thread.
		manager = null;
	}
	
	/**
	  * Implementation singlton template for class.  It will be next:<br>
	  * public synchronized Xxx getInstance() <br>
	  * { <br>
	  * &nbsp;&nbsp;&nbsp;&nbsp;if (mUniqueInstance == null) { <br>
	  * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;mUniqueInstance = new Xxx();<br> 
	  * &nbsp;&nbsp;&nbsp;&nbsp;} <br>
	  * &nbsp;&nbsp;&nbsp;&nbsp;return mUniqueInstance; <br>
	  * } <br>
	  *<br>
	 */
	public static synchronized Manager getInstance(){
		// Synchronized, so concurrent first calls create only one manager. The device GUID is read
		// from Settings; when none is stored, a new one is generated and saved so later runs reuse
		// it.
		if (manager == null) {
			manager = new Manager("ForexManager");
			imei = Settings.getSettings().getGUID();
			if(imei==null){
				imei = Utils.getGUID();
				Settings.getSettings().saveGUID(imei);
			}
		}
		return manager;
	}
	
	/**
	  * Set object of the Service for access and control it from Manager thread.
	  * @param s instance of Service
	 */
	public void setService(Service s){
		// Static, so the service stays reachable from static helpers such as sendNotification.
		service = s;
	}
	
	private Manager(String name) {
		// start() must come before getLooper(), which waits until the thread's looper exists; both
		// handlers are then bound to it, and the first CHECKS_DATA is scheduled TIME_SYSTEM_CHECK
		// milliseconds later.
		super(name);
		manager = this;
		
		start();
		
		mManagerHandlerForUI = new UIHandler(getLooper());
		mManagerHandlerForNet= new NetHandler(getLooper());
		
		mManagerHandlerForUI.sendMessageDelayed(mManagerHandlerForUI.obtainMessage(CHECKS_DATA), TIME_SYSTEM_CHECK);
		
		// The shared data objects are fetched after the handlers exist. They are later replaced by
		// stopManager and execLogin.
		loginData   = LoginData.getInstance();
		allInstrumentsData = AllInstrumentsData.getInstance();
		allQuoteGroups       = AllQuoteGroups.getInstance();
		quoteByGroupCorrespond = QuoteByGroupCorrespond.getInstance();
	}
	
	
	/**
	 * Pairs a registered screen with the instruments it wants quotes for. equals compares only the
	 * activity, so a lookup by activity finds the entry whatever its instrument list.
	 */
	private final static class ActivityData{
		BaseActivity activity;
		/**
		 * A cloned collection owned by the manager thread; null means the screen needs no quotes,
		 * and sendQuotesToActivity then skips it.
		 */
		Collection<InstrumentData> instrument = null;
		public ActivityData(BaseActivity a){
			activity = a;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ActivityData other = (ActivityData) obj;
			if (activity == null) {
				if (other.activity != null) return false;
			} else if (!activity.equals(other.activity)) return false;
			return true;
		}
	}
	
	/**
	 * Returns null for anything that is not a BaseActivity or not registered, which makes
	 * ACTIVITY_REMOVE and needQuotesChange do nothing in that case.
	 */
	private ActivityData getActivityData(Object obj){
		if(obj instanceof BaseActivity){
			for(ActivityData data:mActivitys)
				if(data.activity.equals(obj))
					return data;
		}
		return null;
	}
	
	private RequestActivity getRequestActivity(int send_packet_number){
		// Linear scan that returns the first request with this packet number, or null when none is
		// pending.
		for(RequestActivity request:activity_requests)
			if(request.send_packet_number==send_packet_number)
				return request;
		return null;
	}
	
	/**
	 * Restarts the scan after each removal so that index shifts in the ArrayList never skip an
	 * entry; it ends when a full pass finds no request from this activity.
	 */
	private void removeActivityRequest(ActivityData activityData){
		int pos;
		do{
			pos = -1;
			for(int i=0;i<activity_requests.size();i++)
				if(activity_requests.get(i).getActivity().equals(activityData.activity)){
					pos = i;break;
				}
			if(pos>=0)
				activity_requests.remove(pos);
		}while(pos>=0);
	}
	
	private void sendRequestToActivity(BaseData baseData,int typePacket){
		// A reply with no pending request for its packet number is dropped. The request is removed
		// after delivery, so a second reply with the same number is ignored.
		RequestActivity activity = getRequestActivity(baseData.packet_number);
		if(activity!=null){
			// to the screen that asked, also when the reply comes before its onResume registers it
			activity.data_response = baseData;
			MessageController.sendCommMtoUI(activity.getActivity().getHandler(), typePacket, activity);
			activity_requests.remove(activity);
		}
	}
	
//Present func.
	/**
	  * Create coma separated string of instrument ids for send packet set user profile.
	  * @param instruments collection of need instruments
	  * @return String look like "id1,id2,id3,...."
	 */
	public static String getStringDescriptionRecivedQuotes(Collection<InstrumentData> instruments){
		// Joins instrument ids with commas, for example ids 5 and 12 give "5,12". When the
		// collection is empty the literal "888" is returned instead of an empty string.
		StringBuffer quoteProfile = new StringBuffer();
		for(InstrumentData instr:instruments){
			if (quoteProfile.length()>0)
				quoteProfile.append(',');
			quoteProfile.append(instr.getInstrumentID());
		}
		if(quoteProfile.length()<1) quoteProfile.append("888");
		return quoteProfile.toString();	
	}
	
	
	/**
	  * UI Thread procedure.<br>
	  * Create collection of instrument need to recive quotes.<br>
	  * Collection "instrumentNeeds" is filled from all Activities and price signals.  
	 */
	private void setNeedQuotationToRecive() {
		// Does nothing until login is complete, because the subscription needs instruments that
		// execQuoteByGroupCorrespond has linked to their groups.
		if(loginData==null) return;
		if(loginData.getState()!=LoginData.States.LOGGED_COMPLETE) return;

		//clear collection.
		instrumentNeeds.clear();
		//Get instrument from all activity which present.
		for(ActivityData data:mActivitys)
			if(data.instrument!=null)
				instrumentNeeds.addAll(data.instrument); 	
		
		//need fo signal
		for(PriceSignalData ps_data:priceSignalsData){
			instrumentNeeds.add(ps_data.getInstrument());
		}
		
		// The profile string is the subscription sent to the server; comparing strings decides
		// whether anything changed.
		String quoteProfile = getStringDescriptionRecivedQuotes(instrumentNeeds);
		
		// A request goes out only while the server's profile differs from the computed one, and
		// only when the wanted profile changed or at least 2000 ms have passed since the previous
		// check. Example: wanted already equals the new profile and the last check was 10 s ago,
		// so the request is sent again. The timestamp is updated even when no request is sent.
		if(!quoteSetedUserProfile.equals(quoteProfile)){
		if(!quoteWantedUserProfile.equals(quoteProfile) || System.currentTimeMillis()-prevQuerySetUserProfileTime>=2000){
			PacketBuilder.requestSetUserProfile(quoteProfile);
		}
		prevQuerySetUserProfileTime = System.currentTimeMillis();
		}
		// Runs whether or not a new profile was requested, so the cache is trimmed on every check.
		checkAllNeedQuotePresent();
	}
	
	/**
	  * UI Thread procedure.<br>
	  * Send request to server for all need quotes if its not present in cacheQuotes<br>
	 */
	private void checkAllNeedQuotePresent() {
		// Keeps only the cached quotes that instrumentNeeds reports as contained; if fewer remain
		// than instruments needed, at least one needed quote is absent and all quotations are
		// requested.
		quotesRecived.quotes.retainAll(instrumentNeeds);
		if(quotesRecived.quotes.size()!=instrumentNeeds.size()){
			PacketBuilder.requestQuotations();
		}		
	}

	//UI THREAD MESSAGES
	/**
	  * The procedure executed from there activity.<br>
	  * Send message to UI Thread from external activity.
	  * @param a Activity to add
	 */
	public static void addActivity(BaseActivity a) {
		// Runs on the caller's thread; the needed instruments are cloned so the manager thread
		// never shares the activity's own collection.
		ActivityData data = new ActivityData(a);
		data.instrument = AllInstrumentsData.clonNeedInstrument(a.getNeedInstruments());
		MessageController.sendCommUItoM(ACTIVITY_ADD, data);
	}
	
	/**
	  * The procedure executed from there activity.<br>
	  * Updates the instruments needed by the activity.<br>
	  * Send message to UI Thread from external activity. <b>Send clone collection to avoid access of two threads NET and UI
	  * 	to one collection</b> 
	  * @param a Activity whose instruments changed
	 */
	public static void needQuotesChange(BaseActivity a){
		// Only registered screens are updated; the cloned list is stored in the existing entry
		// before the message tells the manager thread to recompute the subscription.
		Manager manager = ForexService.getManager();
		if(manager==null) return;
		ActivityData data = manager.getActivityData(a);
		if(data!=null){
			//Send message to UI Thread from external activity. Send clone collection to avoid access of two threads NET and UI to one collection
			data.instrument = AllInstrumentsData.clonNeedInstrument(a.getNeedInstruments());
			MessageController.sendCommUItoM(NEED_QUOTES_CHANGE, data);
		}
	}
	
	/**
	  * The procedure executed from there activity.<br>
	  * Send message to UI Thread to remove the activity.
	  * @param a Activity to remove
	 */
	public static void removeActivity(BaseActivity a) {
		// Only posts the activity; the ACTIVITY_REMOVE handler finds its entry and drops its
		// pending requests.
		MessageController.sendCommUItoM(ACTIVITY_REMOVE, a);
	}
	
//Work with data
	/**
	  * Sends the command if the first activity in "mActivitys" collection is of the given class.
	  * @param what - code of sending message
	  * @param cls - class which the activity must have
	 */
	private void sendCommandUI(int what, Class<?> cls){
		// Only the first registered entry is checked, and only an exact class match counts, so a
		// subclass of cls receives nothing.
		Iterator<ActivityData> iterator = mActivitys.iterator();
		if(iterator.hasNext()){
			ActivityData data = iterator.next();
			if(data.activity.getClass()==cls)
				data.activity.getHandler().sendEmptyMessage(what);
		}
	}
	
	/**
	  * Recive quotes.<br>
	  * <ul>
	  * <li>	Fire price signals reached by the quotes.
	  * <li>	Set dateLastQuotes. When the day has changed request Lo/Hi from server
	  * <li>	add new quotes to recivedQuotes 
	  * <li>	Send updated quotes to all Activity
	  * </ul>
	  * 
	  * @param curQuotes recived quotes
	 */
	private void execQuotes(Quotes curQuotes) {
		// Fired signals are collected in ydaleds and removed after the loop, because removing from
		// priceSignalsData inside the for-each would throw ConcurrentModificationException.
		ArrayList<PriceSignalData> ydaleds= null;
		for(PriceSignalData ps_data:priceSignalsData){
			QuoteData curQuote = curQuotes.get(ps_data.getInstrument());
			// A signal whose instrument is not in this batch is checked again on a later batch.
			if(curQuote==null) continue;
			// when_price 0 fires once the ask reaches the price or goes above it; 1 fires once the
			// bid reaches the price or goes below it. Example: when_price 0, price 1.2500 and ask
			// 1.2502 fires the signal.
			if((ps_data.getWhen_price()==0 && ps_data.getPrice()<=curQuote.getAsk()) || 
			   (ps_data.getWhen_price()==1 && ps_data.getPrice()>=curQuote.getBid())){
				//YEPEE send signal
				Resources res = MobileForexApp.context.getResources();
				String text  = String.format(res.getString(ps_data.getWhen_price()==0?R.string.price_signal_exec_above:R.string.price_signal_exec_below),
						                     curQuote.getInstrument().getQuotationName(),
						                     curQuote.getInstrument().getStringQuotesValue(ps_data.getPrice())
						                    );
				// A dialog needs a visible screen and no signal dialog already open; otherwise the
				// signal becomes a notification, so no signal is lost.
				if(BaseActivity.getTopActivity()!=null && signalAlertDialog==null){
					// open_window 0 shows only an OK button; 1 adds a button that opens the deal
					// tab, and any other value adds one that opens the chart tab, each after
					// saving the instrument as the current one.
					if(ps_data.getOpen_window()==0){
						signalAlertDialog = show_Dialog(
								res.getString(R.string.l_fire_signals_message_caption),    // caption
								text,       // message html
								res.getString(R.string.ok),                             //Ok button text 
								null,                                                   //cancel button text
								null                                                    //Ok button click handler
								);
					}else{
						signalAlertDialog = show_Dialog(
								res.getString(R.string.l_fire_signals_message_caption),   // caption
								text,                                                     //message html
								res.getString(ps_data.getOpen_window()==1?R.string.goto_deal:R.string.goto_chart), // Ok button text 
								res.getString(R.string.ok),                                  //cancel button text
								ps_data.getOpen_window()==1?
								(new DialogInterface.OnClickListener(){    //Ok button click handler
								 	public void onClick(DialogInterface dialog, int which) {
								 		Settings.getSettings().saveCurrentInstrumentID(curQuote.getInstrument().getInstrumentID());
								 		BaseActivity.getTopActivity().showTabBar(DealContainer.class);
								 	}
								 }):	
								(new DialogInterface.OnClickListener(){    //Ok button click handler
								 	public void onClick(DialogInterface dialog, int which) {
								 		Settings.getSettings().saveCurrentInstrumentID(curQuote.getInstrument().getInstrumentID());
								 		BaseActivity.getTopActivity().showTabBar(GraphActivity.class);
								 	}
								 })       
								);	
					}
					if(signalAlertDialog!=null)
						signalAlertDialog.setOnDismissListener(alertDialogDismissListner);
				}else
					sendNotification(res.getString(R.string.l_fire_signals_message_caption),  //caption
									 text, //message plain 
									 res.getString(R.string.m_price_signals_exec),            //ticker
									 ps_data.getOpen_window(),       //type message from value ps_data.getOpen_window
									 true,                                                    //sound   
									 curQuote.getInstrument().getInstrumentID()
							 		 );
					// Both paths mark the signal as fired, so each price signal fires once and is
					// then removed from the list.
					if(ydaleds==null) ydaleds=new ArrayList<PriceSignalData>();
					ydaleds.add(ps_data);
			}
		}
		if(ydaleds!=null){
			priceSignalsData.removeAll(ydaleds);
			// The shortened list is pushed to open Signals screens, or stored in Signals when none
			// is open.
			sendChangeSignal(priceSignalsData);
		}
		
		// Runs before the batch is merged, so it takes the newest date already in the cache.
		setDateLastQuote();
		
		quotesRecived.addNewQuotes(curQuotes);
		
		//Send updated quotes to all Activity. Inside function to avoid recalculation if there are no need instruments.
		for(ActivityData data:mActivitys)
			sendQuotesToActivity(data);
	}

	private void setDateLastQuote(){
		// Takes the newest date in the cache and returns if the cache has none. Only a strictly
		// newer date is recorded. When that date falls on a different day from the previous one,
		// Lo/Hi are cleared for every instrument and requested again.
		double lastDate = 0.0;
		for(QuoteData qd:quotesRecived.quotes)
			if(lastDate < qd.date)
				lastDate = qd.date;
		if(lastDate==0.0) return;
		
		if(dateLastQuotes<lastDate) {
			// The dateLastQuotes != 0.0 check keeps the very first quotes from counting as a
			// change of day.
			if(dateLastQuotes!=0.0 && Utils.isDifferentDate(lastDate, dateLastQuotes)){
				PacketBuilder.requestDayLoHi();				
				//clear LoHi
				for(InstrumentData instr:AllInstrumentsData.getInstrumentsList())
					instr.clearLoHi();
			}
			dateLastQuotes = lastDate;
		}
		
	}
	
	/**
	 * Decides which data to request by the types of recived system messages.<br>
	 * @param data - Recived system messages from server<br>
	 */
	private void execSysMessage(SysMessagesData data) {
		//some flag which select what data need load
		boolean isChangeOpenPos = false;
		// The flags collect the effects of the whole batch, so several events of one kind still
		// send each request at most once, after the loop.
		boolean isChangeOpenOrder = false;
		boolean isChangeClosePos = false;
		boolean isNeedOpenPosForSignal = false;
		boolean isNeedCheckPosForSignal = false;
		ChatMessagesQuery	chatMessagesQuery=null;
		
		// Event 2 marks open orders changed. Event 3 drops the open-position cache and marks open
		// positions changed. Event 4 does the same and also marks closed positions changed. Event
		// 5 notifies news screens. Event 21 queues a chat query for the room held in dopParametr.
		for(SysMessageData sysm:data.getSysMessages()){
			switch(sysm.sysEventID){
			case 2:
				isChangeOpenOrder = true;
			break;
			case 3:
				// Open positions are needed for the open-order trade signal when trade_signal[0]
				// is set, even if no screen shows them.
				isNeedOpenPosForSignal = TradeSignal.trade_signal[0];
				cacheOpenPosition = null;
				isChangeOpenPos = true;
			break;
			case 4:
				// Indices 2, 4 and 6 enable the three close-type trade signals; when any is set,
				// the server time is requested to bound the closed-position query.
				isNeedCheckPosForSignal = TradeSignal.trade_signal[2] || TradeSignal.trade_signal[4] || TradeSignal.trade_signal[6];
				cacheOpenPosition = null;
				isChangeOpenPos = true;
				isChangeClosePos = true;
			break;
			case 5:
				sendPresentNewNews(new NewsHeader());
			break;
			case 21:
				if(chatMessagesQuery==null)
					chatMessagesQuery = new ChatMessagesQuery();
				ChatMessageQuery chatMessageQuery = new ChatMessageQuery();
				chatMessageQuery.room_id = sysm.dopParametr;
				chatMessagesQuery.addChatMessageQuery(chatMessageQuery);
			break;
			}
		}
		// Any change to open positions, closed positions or orders is reported to history screens.
		boolean isChangeHistoryOrder = isChangeOpenPos || isChangeClosePos || isChangeOpenOrder;
		// Open positions are requested only when a screen shows them or a trade signal needs them,
		// which saves a round trip otherwise.
		if((isChangeOpenPos && isPresentOpenPosActivity()) || isNeedOpenPosForSignal)
			PacketBuilder.requestOpenPositions();
		if(isChangeOpenOrder && this.isPresentOpenOrderActivity() )
			PacketBuilder.requestOpenOrders();
		if(isNeedCheckPosForSignal)
			PacketBuilder.requestServerTimeForSignal(NetService.GET_SERVER_TIME_FOR_SIGNALS);
		if(isChangeClosePos)
			sendPresentNewClosePositon();
		if(isChangeHistoryOrder)
			sendPresentNewHistoryOrders();
		if(chatMessagesQuery!=null)
			sendPresentNewChatMessage(chatMessagesQuery);
	}
	
	/**
	 * Fires trade signals for positions closed after dateStartMonitorClosePos.
	 * @param data recived closed positions
	 */
	private void execClosesPositionForSignal(ClosePositions data){
		// A start time of 0 or less means close monitoring is off, so nothing is signalled.
		if(dateStartMonitorClosePos<=0.0) return;
		int type_err = 0;
		boolean isRequestOpenPosition=false;
		for(ClosePosition cp:data.getClosePositions()){
			// Only positions closed after the start time count. Even indices 2, 4 and 6 enable the
			// stop, limit and GTC signals; the odd index after each adds a button that opens the
			// closed-positions table.
			if(cp.getCloseTime()>dateStartMonitorClosePos){
				//find supported close type.
				if(TradeSignal.trade_signal[2] && cp.getEngReason().compareTo("Stop")==0){
					type_err = 1;	
					if(TradeSignal.trade_signal[3])
						isRequestOpenPosition=true;
				}
				else
				if(TradeSignal.trade_signal[4] && cp.getEngReason().compareTo("Limit")==0){
					type_err = 2;	
					if(TradeSignal.trade_signal[5])
						isRequestOpenPosition=true;
				}
				else 
				if(TradeSignal.trade_signal[6] && cp.getEngReason().compareTo("GTC")==0){
					type_err = 3;	
					if(TradeSignal.trade_signal[7])
						isRequestOpenPosition=true;
				}
				// The start time moves to each newer close, so the same close is not signalled
				// again by a later list. When several match, the last matching reason sets the
				// text, and one signal covers the whole list.
				dateStartMonitorClosePos = cp.getCloseTime();
			}				
		}
		if(type_err>0){ 
			//YEPEE send signal
			Resources res = MobileForexApp.context.getResources();
			String text  = res.getString(type_err==1?R.string.price_signal_close_by_stop:
				                        (type_err==2?R.string.price_signal_close_by_limit:R.string.price_signal_close_by_order)
				                        );
			// Same choice as for price signals: a dialog when a screen is visible and no signal
			// dialog is open, otherwise a notification with sound.
			if(BaseActivity.getTopActivity()!=null && signalAlertDialog==null){
				if(!isRequestOpenPosition){
					signalAlertDialog = show_Dialog(
							res.getString(R.string.l_fire_signals_message_caption),     // caption
							text,                                                       //message html
							res.getString(R.string.ok),                                  // Ok button text 
							null,                                                        //cancel button text
							null                                                         //Ok button click handler
							);					
				}else{
					signalAlertDialog = show_Dialog(
							res.getString(R.string.l_fire_signals_message_caption),    // caption
							text,                                                     //message html
							res.getString(R.string.goto_table),                             // Ok button text 
							res.getString(R.string.ok),                                  //cancel button text
							new DialogInterface.OnClickListener(){    //Ok button click handler
							 	public void onClick(DialogInterface dialog, int which) {
							 		showActivity(ClosePositionsTable.class, false);
							 	}
							 }
							);	
				}	
				if(signalAlertDialog!=null)
					signalAlertDialog.setOnDismissListener(alertDialogDismissListner);
			}else
				sendNotification(res.getString(R.string.l_fire_signals_message_caption),  //caption
								 text, //message plain     
								 res.getString(R.string.m_trade_signals_exec),                //ticker
								 isRequestOpenPosition?3:0,                                   //type of view to show after click or 0 -> quotes. 
								 true,                                                        //sound
								 0
						 		 );
		}
	}
	/**
	 * recive open position
	 * find signal_max_num_open_pos - max orderId of open positions 
	 * @param data recived open positions
	 */
	private void execOpenPositionForSignal(OpenPositions data){
		// The clone is served to later REQUEST_OPEN_POSITIONS_RECIEVED requests without a server
		// round trip, until a system event or connection change clears it.
		cacheOpenPosition = data.cloneOpenPositions();
		
		// The previous maximum decides whether this list is the first one seen; the open-order
		// signal needs a baseline above 0.
		int prev_last_orderId = signal_max_num_open_pos;
		//1. find max order_id for overflow
		boolean isOpenOrder   = false;
		boolean isRequestOpenOrder = false;
		long max_order_id=signal_max_num_open_pos;
		// Any order id above the running maximum counts as new. If one of them was opened with
		// reason GTC while trade_signal[0] is set, a signal is raised, with the table button when
		// trade_signal[1] is set. Example: previous maximum 100 and a GTC position with id 101
		// signals.
		for(OpenPosition op:data.getOpenPositions())
			if(op.getOrderId()>max_order_id){
				max_order_id = op.getOrderId();
				signal_max_num_open_pos = op.getOrderId();
				if(TradeSignal.trade_signal[0] && op.getReason().compareTo("GTC")==0) {
					isOpenOrder = true;
					isRequestOpenOrder = TradeSignal.trade_signal[1];
				}
			}
		// prev_last_orderId > 0 skips the first list after startup or a reconnect, which only sets
		// the baseline.
		if(isOpenOrder && prev_last_orderId>0){
			//YEPEE send signal
			Resources res = MobileForexApp.context.getResources();
			String text   = res.getString(R.string.price_signal_open_by_order);
			if(BaseActivity.getTopActivity()!=null && signalAlertDialog==null){
				if(!isRequestOpenOrder){
					signalAlertDialog = show_Dialog(
							res.getString(R.string.l_fire_signals_message_caption),     // caption
							text,                                                       //message html
							res.getString(R.string.ok),                                  // Ok button text 
							null,                                                        //cancel button text
							null                                                         //Ok button click handler
							);					
				}else{
					signalAlertDialog = show_Dialog(
							res.getString(R.string.l_fire_signals_message_caption),    // caption
							text,                                                     //message html
							res.getString(R.string.goto_table),                             // Ok button text 
							res.getString(R.string.ok),                                  //cancel button text
							new DialogInterface.OnClickListener(){    //Ok button click handler
							 	public void onClick(DialogInterface dialog, int which) {
							 		showActivity(OpenPositionsTable.class, false);
							 	}
							 }
							);	
				}	
				if(signalAlertDialog!=null)
					signalAlertDialog.setOnDismissListener(alertDialogDismissListner);
			}else
				sendNotification(res.getString(R.string.l_fire_signals_message_caption),  //caption
								 text, //message plain     
								 res.getString(R.string.m_trade_signals_exec),                //ticker
								 isRequestOpenOrder?4:0,                                      //type of view to show after click or 0 -> quotes. 
								 true,                                                        //sound
								 0
						 		 );
		}
	}
	public static void requestNedeedPos(){
		// Called after login completes and when trade-signal settings change. Open positions are
		// fetched only if no baseline exists yet. The server time is fetched only if close
		// monitoring has not started, and monitoring is switched off by setting its start to 0
		// when no close signal is enabled.
		boolean isNeedOpenpos   = TradeSignal.trade_signal[0];
		boolean isNeedClosePos  = TradeSignal.trade_signal[2] || TradeSignal.trade_signal[4] || TradeSignal.trade_signal[6];
		if(isNeedOpenpos && signal_max_num_open_pos<=0)
			PacketBuilder.requestOpenPositions();
		
		if(isNeedClosePos){
			if(dateStartMonitorClosePos<=0.0)
				PacketBuilder.requestServerTimeForSignal(NetService.GET_SERVER_TIME);
		}else
			dateStartMonitorClosePos=0.0;
	}
	private void sendChangeSignal(ArrayList<PriceSignalData> priceSignalsData) {
		// Each Signals screen gets its own clone. With no such screen open, the clone is stored in
		// Signals so the list is current when the screen opens.
		boolean isSend = false;
		for(ActivityData data:mActivitys)
			if(data.activity instanceof Signals){
				MessageController.sendCommMtoUI(data.activity.getHandler(), ON_CHANGE_PRICE_SIGNAL, Signals.clonePriceSignals(priceSignalsData));
				isSend=true;
			}
		if(!isSend)
			Signals.setPrice_signals(Signals.clonePriceSignals(priceSignalsData).getPriceSignalsData());
	}
	
	/**
	 * check if exists Activity with OpenPositions table
	 * @return true - if exists Activity
	 */
	private boolean isPresentOpenPosActivity() {
		// GraphActivity counts as well, so open positions are fetched while a chart is open too.
		for(ActivityData data:mActivitys)
			if((data.activity instanceof OpenPositionsTable) ||
					   (data.activity instanceof GraphActivity)
			  )
				return true;
		return false;
	}
	private boolean isPresentOpenOrderActivity() {
		for(ActivityData data:mActivitys)
			if(
				(data.activity instanceof OpenOrdersTable) ||
				(data.activity instanceof GraphActivity)
			  )
				return true;
		return false;
	}
	/**
	  * Send message to OpenPositions.<br>
	  * clone data for send.
	  * @param data Open positions data
	 */
	private void sendChangeOpenPos(OpenPositions data) {
		// Each matching screen receives its own clone, so no two screens share a mutable list.
		for(ActivityData adata:mActivitys)
			if((adata.activity instanceof OpenPositionsTable) ||
			   (adata.activity instanceof OpenPositionDetails) ||
			   (adata.activity instanceof ChangeMarketOrderSettings) ||
			   (adata.activity instanceof GraphActivity)
			)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), OPENS_POSITIONS_RECIEVED, data.cloneOpenPositions());
	}
	
	private void sendChangeOpeningOrders(OpenOrders data) {
		for(ActivityData adata:mActivitys)
			if((adata.activity instanceof OpenOrdersTable) ||
			   (adata.activity instanceof OpenOrderDetails) ||
			   (adata.activity instanceof ChangeDelayOrderSettings) ||
			   (adata.activity instanceof GraphActivity)
			)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), OPENS_ORDERS_RECIEVED, data.cloneOpenOrders());
	}
	
	/**
	 * Like the notifiers below, this only posts to screens of the matching class; with none open
	 * the event is dropped, and those screens fetch the data themselves.
	 */
	private void sendPresentNewChatMessage(ChatMessagesQuery chatMessagesQuery) {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof Chat)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), ON_PRESENT_NEW_CHAT_MESSAGE, chatMessagesQuery);	
	}

	private void sendPresentNewClosePositon() {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof ClosePositionsTable)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), ON_NEW_CLOSE_POSITIONS, null);	
	}
	private void sendPresentNewHistoryOrders() {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof ClosePositionsTable)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), ON_NEW_HISTORY_ORDER, null);	
	}
	
	private void sendRekvizitsAddDepositRecived() {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof SelectMethodEnrolment)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), RECIVED_REKVIZIT_FOR_ADD_MONEY, null);	
	}
	private void sendCountryListRecived(ArrayList<Country> countries) {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof RegisterTradeAccount)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), RECIVED_COUNTRYS_LIST, countries);	
	}
	private void sendRequisitesRecived(ArrayList<Country> countries) {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof RegisterTradeAccount)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), RECIVED_REQUISITES, countries);	
	}
	private void sendChangeLoHi() {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof QuotesTable)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), ON_NEW_LO_HI, null);	
	}
	
	private void sendPresentNewNews(NewsHeader newsHeader) {
		for(ActivityData adata:mActivitys)
			if(adata.activity instanceof NewsHeadersTable)
				MessageController.sendCommMtoUI(adata.activity.getHandler(), ON_PRESENT_NEW_NEWS, newsHeader);	
	}
	
	/**
	 * find current activity or last registered activity for call show_Dialog
	 */
	public static AlertDialog show_Dialog(String caption,            // caption
			   							  String message,            // message text
			   							  String caption_ok,         // text Ok Button
			   							  String caption_cancel,     //text Cancel Button
			   							  DialogInterface.OnClickListener listener //Function for Process click on Ok button
			   							  ){
		// Prefers the top activity. Otherwise the loop leaves the last registered activity, and
		// null is returned when no screen can host the dialog.
		Manager manager = ForexService.getManager();
		if(manager==null) return null;
		BaseActivity activity = BaseActivity.getTopActivity();
		if(activity==null)
		for(ActivityData data:manager.mActivitys)
			activity = data.activity;
		if(activity!=null)
			return activity.show_Dialog(
						caption,   // caption
						message,  // message text
						caption_ok,  // text Ok Button
						caption_cancel,        //text Cancel Button
						listener //Function for Process click on Ok button
						);
		else
			return null;
	}
	
	
	
	/**
	 * send signal notification to NotificationManager
	 */
	public static void sendNotification(CharSequence caption,  //caption
			                            CharSequence text,    //message 
			                            CharSequence ticker,  //message ticker
			                            int type_view, //
			                            boolean is_sound,     //
			                            int instrument_id    //
					 		            ){
		// Needs setService to have been called, since the system service and the intents come from
		// the stored service.
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Установить иконку в строке состояния
		int icon = R.drawable.icon_signal;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, ticker, when);

		Intent intent = null;
		// type_view picks the tab to open: 1 the deal tab and 2 the chart tab, both with the
		// instrument id; 3 the open-positions tab; 4 the closed-positions tab; any other value the
		// quotes tab.
		switch(type_view){
		case 1: //to deal
			intent = new Intent(service, MainTabBar.class);
			intent.putExtra(INSTRUMENT_ID_FOR_SIGNAL_INTENT, instrument_id);
			intent.putExtra("tab_to_show", DealContainer.class.getName());
		break;
		case 2: //to graph
			intent = new Intent(service, MainTabBar.class);
			intent.putExtra(INSTRUMENT_ID_FOR_SIGNAL_INTENT, instrument_id);
			intent.putExtra("tab_to_show", GraphActivity.class.getName());
		break;
		case 3: //to open positions.
			intent = new Intent(service, MainTabBar.class);
			intent.putExtra("tab_to_show", OpenPositionsTable.class.getName());
		break;
		case 4: //to close positions
			intent = new Intent(service, MainTabBar.class);
			intent.putExtra("tab_to_show", ClosePositionsTable.class.getName());
		break;
		default: //tp quotes
			intent = new Intent(service, MainTabBar.class);
			intent.putExtra("tab_to_show", QuotesTable.class.getName());
		break;
		}
		// CLEAR_TOP brings an existing MainTabBar to the front instead of stacking another one.
		// The NOTIFICATION_FROM_SIGNAL extra marks where the launch came from.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(NOTIFICATION_FROM_SIGNAL, true);

		
		// The request code is the notification id, so with FLAG_UPDATE_CURRENT each notification
		// keeps its own intent extras instead of sharing the last one.
		PendingIntent contentIntent = PendingIntent.getActivity(service,
		        cur_id_notification, 
		        intent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		
		// Lights always; vibration and the raw alert_sound resource are added only when is_sound
		// is true.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if(is_sound){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		    notification.sound = Uri.parse("android.resource://"+LaunchActivity.packageName+"/raw/alert_sound");
		}
	    // При нажатии автоматически удаляет уведомление
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    
		// Post-increment gives this notification the current id and leaves the next one for the
		// following call.
		nm.notify(cur_id_notification++, notification);
	}
	
	/**
	 * The download runs off the manager thread so quotes and replies keep flowing;
	 * requestXMLCountryList is synchronized, so concurrent requests run one after another.
	 */
	private void requestXMLCountryListInNewThread(){
		final Manager manager = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				manager.requestXMLCountryList();
			}
		});
		thread.start();
	}
	
	private void requestXMLRequisitesInNewThread(){
		final Manager manager = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				manager.requestXMLRequisites();
			}
		});
		thread.start();
	}
	
	private static ArrayList<Country> countrys_list_ru = null;
	private static ArrayList<Country> countrys_list_en = null;
	private synchronized void requestXMLCountryList(){
		// The list is cached per language, chosen by the isEnglish resource, and a clone is posted
		// so screens never hold the cached list. On a read failure nothing is cached or posted.
		boolean is_en = MobileForexApp.context.getResources().getString(R.string.isEnglish).compareTo("1")==0;
		ArrayList<Country> countries = is_en?countrys_list_en:countrys_list_ru;
		if(countries==null){
			String fileName = MobileForexApp.context.getResources().getString(is_en?R.string.xml_country_list_en:R.string.xml_country_list);
			countries = readXMLCountryList(fileName,is_en);
			if(countries==null) return;
			if(is_en)
				countrys_list_en = countries;
			else
				countrys_list_ru = countries;
		}
		MessageController.sendCommUItoM(RECIVED_COUNTRYS_LIST, countries.clone());
	}
	
	private static ArrayList<Requisite> requisites_ru = null;
	private static ArrayList<Requisite> requisites_en = null;
	private synchronized void requestXMLRequisites(){
		// Unlike the country list, a failed read caches null and posts null, so the screen hears
		// about the failure and the next request tries the download again.
		boolean is_en = MobileForexApp.context.getResources().getString(R.string.isEnglish).compareTo("1")==0;
		ArrayList<Requisite> requisites = is_en?requisites_en:requisites_ru;
		if(requisites==null){
			String fileName = MobileForexApp.context.getResources().getString(is_en?R.string.xml_requisite_list_en:R.string.xml_requisite_list);
			requisites = readXMLRequisite(fileName);
			if(is_en)
				requisites_en = requisites;
			else
				requisites_ru = requisites;
		}
		MessageController.sendCommUItoM(RECIVED_REQUISITES, requisites!=null?requisites.clone():null);
	}
	
	public InputStream getUrlData(String url)
	{        
		// Any IOException while opening the connection or its stream gives null instead of an
		// exception.
		InputStream mFeedStream = null;
		try {
		    	  URL mUrl = new URL(url);
		    	  HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
		          mFeedStream = mConnection.getInputStream();          
		} catch (IOException e) {
			return null;
		}
		return mFeedStream;
	}
	
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    // Returns "" when the next event is not text, for example an empty element. After reading
	    // text it moves onto the end tag, so the caller's next() goes past the element.
	    String result = "";
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}
	
   /**
    * Parses the children of a <fields> element up to its end tag and returns one RequisiteField
    * per <field>. Inside <letters>, a tag a0 to a9 gives the display value for that slot. A tag
    * whose number after "a" is outside 0 to 9 gives the key for the slot named by the text from
    * its third character. Example: a3 is the value of slot 3, and a13 fails the range test, so its
    * key goes to slot 3.
    */
   private ArrayList<RequisiteField> readXMLFieldsRequisite(XmlPullParser parser) throws XmlPullParserException, IOException{
    	ArrayList<RequisiteField> fields= new ArrayList<RequisiteField>();
		int eventType = parser.next();
		RequisiteField field = null;
		String[] aTags= new String[10];
		String[] aValues= new String[10];
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				String eName = parser.getName();
				if ( eName.equalsIgnoreCase( "field" ) ) {
					field = new RequisiteField();
				} else if (eName.equalsIgnoreCase( "controltype" )) {
					field.control_type = RequisiteField.getControlType(readText(parser));
				} else if (eName.equalsIgnoreCase( "text" )) {
					field.text = readText(parser);
				} else if (eName.equalsIgnoreCase( "info" )) {
					field.info = readText(parser);
				} else if (eName.equalsIgnoreCase( "leftposition" )) {
					field.leftposition = Utils.getCorrectInt(readText(parser),-1);
				} else if (eName.equalsIgnoreCase( "topposition" )) {
					field.topposition = Utils.getCorrectInt(readText(parser),-1);
				} else if (eName.equalsIgnoreCase( "rightposition" )) {
					field.rightposition = Utils.getCorrectInt(readText(parser),-1);
				} else if (eName.equalsIgnoreCase( "bottomposition" )) {
					field.bottomposition = Utils.getCorrectInt(readText(parser),-1);
				} else if (eName.equalsIgnoreCase( "letters" )) {
					int nA=0;
					int ind;
					// The slot arrays are reused for each <letters> block, so they are reset
					// first.
					for (ind=0;ind<10;ind++) aValues[ind] = null;
					for (ind=0;ind<10;ind++) aTags[ind] = null;
					int count = 0;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						eventType = parser.next();
						if(eventType == XmlPullParser.START_TAG) {
							eName = parser.getName();
							if (eName.startsWith("a")||eName.startsWith("A")) {
								nA = Integer.parseInt(eName.substring(1));
								if (0 <= nA && nA < 10) {
									count++;
									aValues[nA] = readText(parser);
								} else {
									nA = Integer.parseInt(eName.substring(2));
									if (0 <= nA && nA < 10) {
										aTags[nA] = readText(parser);
									} else {
										throw new XmlPullParserException("Wrong letters a-tag number: "+eName);	
									}
								}
							}
						} else if(eventType == XmlPullParser.END_TAG) {
							eName = parser.getName();
							if (eName.equalsIgnoreCase("letters")) {
								// The arrays are sized by the number of value tags and filled in
								// slot order. A value without a key aborts the whole parse, which
								// the caller reports.
								field.items = new String[count];
								field.items_value = new String[count];
								nA = 0;
								for (ind = 0; ind < 10; ind++)
									if (aValues[ind] != null) {
										if (aTags[ind] != null) {
											field.items[nA] = aValues[ind];
											field.items_value[nA++] = aTags[ind];
										} else 
											throw new XmlPullParserException("For letters a-tag kassa null.");	
									}
								break;
							}
						}
					}
				}
			} else if( eventType == XmlPullParser.END_TAG ) {
				String eName = parser.getName();
				if ( eName.equalsIgnoreCase( "field" ) ) { 
					fields.add(field);
				} else if ( eName.equalsIgnoreCase( "fields" ) ) {
					break;
				}
			}
			eventType = parser.next();
		}
    	return fields;
    }


    /**
     * Builds one Requisite per <paymethod> element from its id, titles, kassa, count and fields.
     * Any Throwable shows a message and returns null, so a partly read file is never used. The
     * stream is closed in every case.
     */
    private ArrayList<Requisite> readXMLRequisite(String fileName){
    	ArrayList<Requisite> requisites = new ArrayList<Requisite>();
    	InputStream in = null;
    	try
        {
    	  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
          factory.setNamespaceAware(true);
          XmlPullParser parser = factory.newPullParser();
          in = getUrlData(fileName);
          parser.setInput(in, null);
          int eventType = parser.getEventType();
		  Requisite	requisite = null;
          while (eventType != XmlPullParser.END_DOCUMENT) {
        	  if(eventType == XmlPullParser.START_TAG) {
        		  String eName = parser.getName();
        		  if (eName.equalsIgnoreCase("paymethod")) {
        			  requisite = new Requisite();
        		  } else if (eName.equalsIgnoreCase("id")) {
        			  requisite.id = readText(parser);
        		  } else if (eName.equalsIgnoreCase("titlelist")) {
        			  requisite.titlelist = readText(parser);
        		  } else if (eName.equalsIgnoreCase("titleform")) {
        			  requisite.titleform = readText(parser);
        		  } else if (eName.equalsIgnoreCase("kassa")) {
        			  // kassa uses Integer.parseInt, so a non-numeric value fails the whole load,
        			  // while countfields falls back to 0.
        			  requisite.kassa = Integer.parseInt(readText(parser));
        		  } else if (eName.equalsIgnoreCase("countfields")) {
        			  requisite.countfields = Utils.getCorrectInt(readText(parser),0);
        		  } else if (eName.equalsIgnoreCase("fields")) {
        			  requisite.requisite_fields = readXMLFieldsRequisite(parser);
        		  }
        	  } else if(eventType == XmlPullParser.END_TAG) {
        		  String eName = parser.getName();
        		  // Each field is stamped with its requisite's id once the closing tag is reached,
        		  // since <id> may come after <fields>.
        		  if (eName.equalsIgnoreCase("paymethod") && requisite!=null ){
        			  if (requisite.requisite_fields != null)
        				  for (RequisiteField field:requisite.requisite_fields)
        					  if (field != null) field.requisite_id = requisite.id;
    				  requisites.add(requisite);
    				  requisite = null;
    			  }
        	  }
        	  eventType = parser.next();
          }

        }
    	catch (Throwable t) {
    		showMessage(MobileForexApp.context.getResources().getString(R.string.error_read_xml_requisite) + "\n" + t.getMessage());
    		return null;
    	}
    	finally {
    		if(in!=null) try{in.close();}catch(IOException e){}
    	}
    	return requisites;
    }
        	 
    
    /**
     * Reads ITEM elements, taking the name from RU or EN according to is_en, plus ID and ALPHA3.
     * An ITEM missing any of the three shows an error and discards the whole list.
     */
    private ArrayList<Country> readXMLCountryList(String fileName, boolean is_en){
    	ArrayList<Country> countries = new ArrayList<Country>();
    	InputStream in = null;
    	try
        {
    	  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
          factory.setNamespaceAware(true);
          XmlPullParser parser = factory.newPullParser();
          in = getUrlData(fileName);
          parser.setInput(in, null);
          int eventType = parser.getEventType();
          String country = null;
		  String country_id = null;
		  String country_alpha3 = null;
          while (eventType != XmlPullParser.END_DOCUMENT) {
        	  if(eventType == XmlPullParser.START_TAG) {
        		  String eName = parser.getName();
        		  // Values are reset at each ITEM start, so a field cannot carry over from the
        		  // previous entry.
        		  if (eName.equalsIgnoreCase("ITEM")) {
        			  country = null;
        			  country_id = null;
              		  country_alpha3 = null;
        		  } else if (eName.equalsIgnoreCase("RU") && !is_en) {
        			  country = readText(parser);
        		  } else if (eName.equalsIgnoreCase("EN") && is_en) {
                      country = readText(parser);
        		  } else if (eName.equalsIgnoreCase("ID")) {
                      country_id = readText(parser);
        		  } else if (eName.equalsIgnoreCase("ALPHA3")) {
                      country_alpha3 = readText(parser);
        		  }        		
        	  } else if(eventType == XmlPullParser.END_TAG) {
        		  String eName = parser.getName();
        		  if (eName.equalsIgnoreCase("ITEM")) {
        			  if (country!=null && country_id!=null && country_alpha3!=null)
        				  countries.add(new Country(Utils.getCorrectInt(country_id, 0), country, country_alpha3));
        			  else {
        				  showMessage(R.string.error_read_xml_country);
        				  return null;
        			  }
        		  }
        	  }
        	  eventType = parser.next();
          }

        }
    	catch (Throwable t) {
    		showMessage(MobileForexApp.context.getResources().getString(R.string.error_read_xml_country) + "\n" + t.getMessage());
    		return null;
    	}
    	finally {
    		if(in!=null) try{in.close();}catch(IOException e){}
    	}
    	return countries;
    }
    
    /**
     * Static side output: getTagAttributValue and getTagValue set it to where their match ends,
     * and parseAddMoneyXML reads it to continue scanning, so it must be read right after the call
     * that set it.
     */
    private static int cur_last_pos = 0;
    /**
     * Finds <tag>, then the first <endTag> after it, and returns the trimmed text up to </endTag>,
     * or up to "</>" when that closing tag is absent or comes too early. Example:
     * "<PHONES><PHONE1>123</PHONE1>" with PHONES and PHONE1 gives "123". Any exception gives "".
     */
    public static String getTag(String data,String tag,String endTag, int f_pos){
    	try{
    	String value = "";
    	int pos1 = data.indexOf("<"+tag+">", f_pos);
    	if(pos1>=0){
    		int f_end = data.indexOf("<"+endTag+">", pos1)+endTag.length()+2;
    		int pos2 = data.indexOf("</"+endTag+">", pos1);
    		if(pos2<f_end)
    			pos2 = data.indexOf("</>", pos1);
        	value = data.substring(f_end, pos2).trim();
    	}
    	return value;
    	}catch(Exception e){return "";}
    }
    
    /**
     * cur_last_pos becomes the first ">" after f_pos, the end of the opening tag. The text inside
     * the first quotes after attrib is accepted only if its closing quote comes before that ">".
     * Example: <PAYDATA AUTO="1"> gives "1".
     */
    static public String getTagAttributValue(String data, String attrib, int f_pos){
    	try{
    	cur_last_pos = data.indexOf(">",f_pos);
    	String value = "";
    	int pos2 = data.indexOf(attrib, f_pos);
    	if (pos2<0) return "";
    	int f_start = data.indexOf("\"", pos2+attrib.length())+1;
    	int f_end = data.indexOf("\"", f_start);
    	if(f_end>0 && f_start<f_end && f_end<cur_last_pos)
    		value = data.substring(f_start, f_end).trim();
    	return value;
    	}catch(Exception e){return "";}
    }
    /**
     * Takes the text after "<tag", skipping a ">" right after the name, up to whichever comes
     * first of "</tag" and "/>". That end is stored in cur_last_pos, and the text is returned only
     * if the end lies before last_pos. Example: "<value>abc</value>" gives "abc".
     */
    static public String getTagValue(String data, String tag, int f_pos, int last_pos){
    	try{
    	String value = "";
    	int pos1 = data.indexOf("<"+tag, f_pos);
    	if(pos1<0) return "";
    	pos1 += tag.length()+1;
    	if((pos1<data.length())&&(data.charAt(pos1)=='>')) pos1++;
    	
    	//update cur_last_pos.
    	int xml_xml_closetag = data.indexOf("/>", pos1);
    	int pos2 = data.indexOf("</"+tag, pos1);
    	if(pos2<0)
    		cur_last_pos = xml_xml_closetag;
    	else
    		cur_last_pos = pos2; 
    	if(xml_xml_closetag>0)
    	if(xml_xml_closetag<cur_last_pos)
    		cur_last_pos = xml_xml_closetag;
    	
    	if(pos1<cur_last_pos&&cur_last_pos<last_pos)
        	value = data.substring(pos1, cur_last_pos).trim();
    	return value;
    	}catch(Exception e){return "";}
    }
    
    /**
     * Clears PaymentMethods, stores the first phone, then reads each PAYDATA inside PAYDATAS into
     * a RekvizitForAddMoney with its AUTO flag, name, URL, button text and fields. Any exception
     * stops parsing silently, keeping the methods already added.
     */
    public static void parseAddMoneyXML(String data){
    	try{
    	RekvizitForAddMoney rekvizit_for_add_money = null;
		PaymentMethods.clear();   
		String phone_1 = getTag(data,"PHONES","PHONE1", 0);	
	    PaymentMethods.phoneForAbout = phone_1;
	    
		// +9 is the length of "<PAYDATAS", so the search for each PAYDATA starts past the
		// container tag.
		int pos1 = data.indexOf("<PAYDATAS")+9;
		int end_tag_paydatas = data.indexOf("</PAYDATAS", pos1);
		pos1 = data.indexOf("<PAYDATA", pos1);
		// pos1 + 8 > 8 holds only while pos1 > 0, so the loop ends when indexOf returns -1.
		while(pos1+8>8){
			int pos2 = data.indexOf("</PAYDATA", pos1+8);
			// A PAYDATA that ends beyond </PAYDATAS, or never ends, stops the scan.
			if(pos2<0||pos2>end_tag_paydatas) break;
			String autoValue = getTagAttributValue(data, "AUTO", pos1+8);
			rekvizit_for_add_money = new RekvizitForAddMoney();
			rekvizit_for_add_money.isAuto = autoValue.compareTo("1")==0;
			rekvizit_for_add_money.sposobName = getTagValue(data, "NAME", pos1+8, pos2); 
			rekvizit_for_add_money.urlName = getTagValue(data, "URL", pos1+8, pos2);
			rekvizit_for_add_money.buttonText = getTagValue(data, "BUTTONTEXT", pos1+8, pos2); 		
			PaymentMethods.isDataRecived = true;
			// +7 skips "<FIELDS"; a result above 7 means the tag was found, and it must lie inside
			// this PAYDATA.
			int fields_start = data.indexOf("<FIELDS", pos1+8)+7;
			if(fields_start>7 && fields_start<pos2){
				int fields_end = data.indexOf("</FIELDS", fields_start);
				// Without a </FIELDS before the end of this PAYDATA, a self-closing tag is assumed
				// and its "/>" marks the end.
				if(fields_end<0||fields_end>=pos2)
					fields_end = data.indexOf("/>", fields_start);
				if(fields_end>0 && fields_end<pos2){
					pos1 = data.indexOf("<FIELD", fields_start);					
					while(pos1+6>6){
						int field_end = data.indexOf("</FIELD", pos1+6);
						if(field_end<0||field_end>=pos2) break;
						String nameField = getTagAttributValue(data, "NAME", pos1+6);
						rekvizit_for_add_money.textFieldName.add(nameField);
						// Each later value lookup starts at cur_last_pos, which getTagValue moves
						// to the end of the value just read. The loop ends at the first empty
						// result, and values are joined with "<br/>", so "a" and "b" give
						// "a<br/>b".
						cur_last_pos = pos1+6;
						String valueField = "";
						for(String text = getTagValue(data, "value", pos1+6, field_end);text.length()>0;
						    text = getTagValue(data, "value", cur_last_pos, field_end)){
							if(valueField.length()>0) valueField +="<br/>";
							valueField +=text;
						}
						rekvizit_for_add_money.textFieldValue.add(valueField);
						// The next FIELD is searched from this field's end; when there is none,
						// pos1 becomes -1 and the inner loop ends.
						pos1 = data.indexOf("<FIELD", field_end);
					}
				}
			}
			PaymentMethods.addPaymentMethods(rekvizit_for_add_money);
			
			// Continues after this PAYDATA's end tag; -1 ends the outer loop.
			pos1 = data.indexOf("<PAYDATA", pos2);			
		}
    	}catch(Exception e){}
    }
    
    private void requestXMLAddDepositInNewThread(){
		final Manager manager = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name is picked by language on the new thread, so the manager thread
				// never waits for the network.
				boolean is_en = MobileForexApp.context.getResources().getString(R.string.isEnglish).compareTo("1")==0;
				String fileName = MobileForexApp.context.getResources().getString(is_en?R.string.xml_add_deposit_en:R.string.xml_add_deposit);
				manager.requestXMLAddDeposit(fileName);
			}
		});
		thread.start();
	}
    
	/**
	 * Waits up to 10 s for the first byte, sleeping 100 ms whenever read returns -1. It then
	 * appends 128-byte chunks until "</PAYDATAS>" appears or the stream ends, parses the text and
	 * posts RECIVED_REKVIZIT_FOR_ADD_MONEY. On timeout or IOException nothing is posted.
	 */
	private void requestXMLAddDeposit(String fileName){
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			URL mUrl = new URL(fileName);
			connection = (HttpURLConnection) mUrl.openConnection();
			in = connection.getInputStream();
			long curTime = System.currentTimeMillis();
			while((System.currentTimeMillis()-curTime)<10000){
				int first = in.read();
				if(first<0){
					try{Thread.sleep(100);}catch(Exception e){}
					continue;
				}				
				final String end_tag_str = "</PAYDATAS>";
				final int START_BUF_SIZE = 128;
				byte[] buf_old = new byte[]{(byte)first};
				int count = 0;
				int i_start = 0;
				boolean isFound = false;
				byte buf[] = new byte[START_BUF_SIZE];
				//read until the end tag is found or the stream ends
				while((count = in.read(buf))>=0){
					byte[] buf_sum = new byte[buf_old.length+count];
					System.arraycopy(buf_old, 0, buf_sum, 0, buf_old.length);
					System.arraycopy(buf, 0, buf_sum, buf_old.length, count);
					buf_old = buf_sum;
					
					// The scan stops before the last tag-length + 1 bytes, so the comparison stays
					// inside the buffer, and i_start resumes there with the next chunk. Example: 1
					// + 128 = 129 bytes with the 11-character tag checks starts 0 to 116 and
					// resumes at 117.
					int end_loop = buf_sum.length-end_tag_str.length()-1;
					for(;i_start<end_loop;i_start++){
						isFound = true;
						for(int i_str=0;i_str<end_tag_str.length();i_str++)
							if((char)buf_sum[i_start+i_str]!=end_tag_str.charAt(i_str)){
								isFound=false;
								break;
							}
						if(isFound) break;
					}
					if(isFound) break;
					i_start = end_loop<0?0:end_loop;
				}
				// NetService.getCString turns the collected bytes into the text for
				// parseAddMoneyXML; the break after it ends the wait loop once any data has
				// arrived.
				String xml = NetService.getCString(buf_old, 0);
				parseAddMoneyXML(xml);
				MessageController.sendCommUItoM(RECIVED_REKVIZIT_FOR_ADD_MONEY);
				break;
			}
		} catch (IOException e) {
		} finally {
			if(in!=null) try{in.close();}catch(IOException e){}
			if(connection!=null) connection.disconnect();
		}
	}
	
    public static boolean replaceAll(StringBuffer sb, String from,  String to) {  
        // Each search resumes after the inserted text, so a replacement that contains from does
        // not loop. Example: "a&lt;&lt;" becomes "a<<". Returns true if anything was replaced.
        int ind = sb.indexOf(from);  
        boolean is_replace = false;  
        while(ind != -1)  
        {  
            sb.replace(ind, ind + from.length(), to);  
            ind = sb.indexOf(from, ind + to.length()); // выбираем новое значение
            is_replace = true;  
        }  
        return is_replace;  
    } 
    public static String htmlDecode(String str){
		StringBuffer strBuf = new StringBuffer(str);
		// Only &lt; and &gt; are decoded; with no replacement the original string object is
		// returned.
		boolean hasReplace = replaceAll(strBuf, "&lt;","<");
		hasReplace = replaceAll(strBuf, "&gt;",">") || hasReplace;
		if(hasReplace) str = strBuf.toString();
		return str;
	}
	public static void setHTMLTextOnView(TextView textView,String html){
		if(textView!=null && html!=null){
			// Escaped markup is decoded first, so Html.fromHtml sees real tags; null views or null
			// text are ignored.
			html = htmlDecode(html);
			textView.setText(Html.fromHtml(html));
			// Edit 'Detecting the click'
			textView.setMovementMethod(LinkMovementMethod.getInstance());		
		}
	}
	public void showActivity(Class<?> a,boolean isNeddLogOn) {
        try{
        	Manager manager = ForexService.getManager();
        	if(manager==null) return;
    		// With no top activity, the call ends unless isNeddLogOn is set, in which case the
    		// last registered activity starts the new screen. All other activities are finished
    		// first, and any exception is ignored.
    		BaseActivity activity = BaseActivity.getTopActivity();
        	if(activity==null){
        		if(!isNeddLogOn){
        			return;
        		}else
	        		for(ActivityData data:manager.mActivitys)
	        			activity = data.activity;
        	}
        	if(activity!=null){
        		BaseActivity.finishAllActivity(null);
        		Intent intent = new Intent().setClass(activity, a);
        		activity.startActivity(intent);
        	}
        }catch(Exception e){
        }            	
	}
	
	//OTHER FUNCTION////////////////////////////////////////////////////////////////////
	
	/**
	  * Send cloned quotes needed by the activity.
	  * @param activity activity data with needed instruments
	 */
	private void sendQuotesToActivity(ActivityData activity) {
		// Screens without an instrument list get nothing; a null clone means there is nothing to
		// send for this screen.
		if(activity.instrument == null) return;
		
		Quotes quotesCloned = quotesRecived.cloneQuotes(activity.instrument);
		if(quotesCloned != null)
			MessageController.sendCommMtoUI(activity.activity.getHandler(), QUOTE_RECIVED, quotesCloned);
	}
	
	//shows the message on the first registered activity
	public final static void showMessage(int cod){
		// Shows the message on the first registered screen; with none registered it is dropped.
		Manager manager = ForexService.getManager();
		if(manager==null) return;
		
		Iterator<ActivityData> iterator = manager.mActivitys.iterator();
		if(iterator.hasNext())
			iterator.next().activity.showMessage(cod);
	}
	public final static void showMessage(String message){
		Manager manager = ForexService.getManager();
		if(manager==null) return;
		
		Iterator<ActivityData> iterator = manager.mActivitys.iterator();
		if(iterator.hasNext())
			iterator.next().activity.showMessage(message);
	}
	
	/**
	 * Execution of actions when connect to the server<br>
	 * - Send client info.<br>
	 * - Request instruments.<br>
	 * - Request instrument groups and their correspondence.<br>
	 */
	private void execLogin(){
		// Client info is sent once per connection, and instruments are requested only if not
		// already held. Quote groups and their correspondence are cleared and requested again on
		// every login, and the fields are refreshed to the new singletons. If everything is
		// already present, login completes here; otherwise the NET handler completes it when the
		// last list arrives.
		if(!isSendClientInfo)
			PacketBuilder.sendClientInfo();
		if(allInstrumentsData.getState()!=PersistBaseData.States.PRESENT)
			PacketBuilder.requestInstruments();
		
		AllQuoteGroups.clear();
		allQuoteGroups = AllQuoteGroups.getInstance();
		if(AllQuoteGroups.getInstance().getState()!=PersistBaseData.States.PRESENT)
			PacketBuilder.requestQuoteGroupList();
		
		QuoteByGroupCorrespond.clear();
		quoteByGroupCorrespond = QuoteByGroupCorrespond.getInstance();
		if(QuoteByGroupCorrespond.getInstance().getState()!=PersistBaseData.States.PRESENT)
			PacketBuilder.requestQuoteByGroupCorrespond();
		if(execQuoteByGroupCorrespond())
			sendCommandUI(LOGIN_COMPLETE, ActLogin.class);
	}
	
	/**
	 * combine our instruments and quotes group
	 * find every instrument own group.
	 */
	private boolean execQuoteByGroupCorrespond(){
		// Needs all three lists present. Entry i of idInstrument belongs to group idGroup[i].
		// Instruments left without a group go to the first group in the list. Setting
		// LOGGED_COMPLETE here is what lets setNeedQuotationToRecive subscribe to quotes.
		if(allInstrumentsData.getState()==PersistBaseData.States.PRESENT &&
		   allQuoteGroups.getState()==PersistBaseData.States.PRESENT &&
		   quoteByGroupCorrespond.getState()==PersistBaseData.States.PRESENT){
			for(int ind=0;ind<quoteByGroupCorrespond.idInstrument.length;ind++){
				QuoteGroup group = AllQuoteGroups.getQuoteGroup(quoteByGroupCorrespond.idGroup[ind]);
				InstrumentData instr = AllInstrumentsData.getInstrument(quoteByGroupCorrespond.idInstrument[ind]);
				if(instr!=null){					
					instr.quoteGroup = group;					
					// The contains check keeps an instrument from being added to its group twice
					// when login runs again.
					if(group!=null && !group.instruments.contains(instr))
						group.instruments.add(instr);					
				}	
			}
			for(InstrumentData instr:AllInstrumentsData.getInstrumentsList())
				if(instr.quoteGroup==null){
					QuoteGroup group = (QuoteGroup)AllQuoteGroups.getQuoteGroupList().get(0);
					instr.quoteGroup = group;
					if(!group.instruments.contains(instr))
						group.instruments.add(instr);
				}
			loginData.setState(LoginData.States.LOGGED_COMPLETE);
			return true;
		}else
			return false;
	}
	
	//-------------------------------------------------------------------------------------
	
	private final class UIHandler extends Handler{
		public UIHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch(msg.what){
			/** retry login while it is not complete */
			case LOGIN_CHECK:
				// Retries every TIME_LOGIN_CHECK while the login is waiting or logged but not
				// complete. LOGGED repeats execLogin; a waiting login resends the login packet, as
				// a repeated login if an earlier one succeeded.
				if(loginData.getState()==LoginData.States.LOGIN_WAIT || loginData.getState()==LoginData.States.LOGGED){
					showMessage(R.string.retry_login);
					if(hasMessages(LOGIN_CHECK)==false)
						sendMessageDelayed(obtainMessage(LOGIN_CHECK), TIME_LOGIN_CHECK);
					if(loginData.getState()==LoginData.States.LOGGED)
						execLogin();
					else
					PacketBuilder.login(LoginData.isWasSuccesLogged()?NetService.REPEATED_LOGIN:NetService.LOGIN);
				}
			break;
			//System Timer
			case CHECKS_DATA:
				//periodically executed operation.
				setNeedQuotationToRecive();
				//запрос хайлоу
				if (allInstrumentsData.getState()==PersistBaseData.States.PRESENT && !AllInstrumentsData.isPresentLoHi())
					PacketBuilder.requestDayLoHi();
				// Self-rescheduling timer; the hasMessages check keeps a second chain from
				// starting.
				if(hasMessages(CHECKS_DATA)==false)
					sendMessageDelayed(obtainMessage(CHECKS_DATA), TIME_SYSTEM_CHECK);
			break;
            case REQUEST_OPEN_POSITIONS_RECIEVED:
            	//get Request activity.
            	RequestActivity request = (RequestActivity)msg.obj;
            	// Serves open positions from the cache when one exists, without a round trip.
            	// Otherwise the packet number is stored and the request joins activity_requests so
            	// the NET handler can match the reply.
            	if(cacheOpenPosition==null){
            		request.send_packet_number = PacketBuilder.requestOpenPositions();
            		activity_requests.add(request);
            	}else{
            		//set from cache open position
            		request.data_response = cacheOpenPosition.cloneOpenPositions();
            		//send msg to request activity.
            		MessageController.sendCommMtoUI(request.getActivity().getHandler(), REQUEST_OPEN_POSITIONS_RECIEVED, request);
            	}
            	break;
            case REQUEST_CLOSE_MARKET_ORDER:
            	request = (RequestActivity)msg.obj;
            	// Every request case below follows the same order: store the returned packet
            	// number, then add the request, so sendRequestToActivity can find it when the
            	// reply arrives.
            	request.send_packet_number = PacketBuilder.doCloseMarketOrder(NetService.CLOSE_OPEN_POS,
    				(Market_and_QueryPrice_Order)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            case REQUEST_ACCOUNT_PROMOS:
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestAccountPromos();
            	activity_requests.add(request);
            	break;
            case REQUEST_CREATE_ACCOUNT_PROMO:
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestCreateAccountPromo(request.getData_string_request());
            	activity_requests.add(request);
            	break;
            case CLOSE_POSITIONS_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	IntervalData interval =(IntervalData)request.getData_request();
            	request.send_packet_number = PacketBuilder.requestClosePositions(
            			interval.getStartDate(),
            			interval.getEndDate(),
            			NetService.GET_CLOSES_POS
            			);
            	activity_requests.add(request);
            	break;
            case REQUEST_OPEN_ORDERS_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestOpenOrders();
            	activity_requests.add(request);
            	break;
            case ACCOUNT_STATE_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	interval =(IntervalData)request.getData_request();
            	request.send_packet_number = PacketBuilder.requestAccountState(interval.getStartDate(), interval.getEndDate()
            		);
            	activity_requests.add(request);
            	break;
            case COMMON_POSITIONS_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestCommonPositions(
            			((IntervalData)request.getData_request()).getStartDate(),
            			((IntervalData)request.getData_request()).getEndDate()
            			);
            	activity_requests.add(request);
            	break;
            case HISTORY_ORDERS_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestHistoryOrders(
    				((IntervalData)request.getData_request()).getStartDate(),
    				((IntervalData)request.getData_request()).getEndDate()
    				);
            	activity_requests.add(request);
            	break;
            case REQUEST_GRAPH_DATA:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	ChartQuery chartQuery = (ChartQuery)request.getData_request();
            	// The first argument is 9 here, where the update branch passes
            	// NetService.GET_GRAPH_UPDATE and the chart's start date instead of 0.0.
            	request.send_packet_number = PacketBuilder.requestGraph(
            			9, 
            			chartQuery.idInstrument,
            			chartQuery.idPeriod,
            			chartQuery.numBars,
            			0.0
            			);
            	activity_requests.add(request);
            	break;
            case REQUEST_GRAPH_UPDATE:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	chartQuery = (ChartQuery)request.getData_request();
            	request.send_packet_number = PacketBuilder.requestGraph(
            			NetService.GET_GRAPH_UPDATE, 
            			chartQuery.idInstrument,
            			chartQuery.idPeriod,
            			chartQuery.numBars,
            			chartQuery.startDate
            			);
            	activity_requests.add(request);
            	break;
            case REQUEST_DO_MARKET_ORDER:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doMarketOrder(
            			      (Market_and_QueryPrice_Order)request.getData_request()
            			      );
            	activity_requests.add(request);
            	break;
            case REQUEST_QUERY_QUOTES:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doQueryQuotes(
        			(Market_and_QueryPrice_Order)request.getData_request()
        			);
            	activity_requests.add(request);
            	break;
            case REQUEST_DO_DELAYED_ORDER:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doDelayedOrder(
    				(Delayed_Order)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            case REQUEST_REGISTER_DEMO_ACCOUNT:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doRegisterDemoAccount(
    				(DemoAccountData)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            case REQUEST_REGISTER_TRADE_ACCOUNT_RU:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	TradeAccountData obj = (TradeAccountData)request.getData_request();
            	// The flag chooses between the two registration packets; a negative packet number
            	// is not added to activity_requests.
            	if(obj.is_new_registartion_tmp)
            		request.send_packet_number = PacketBuilder.doRegisterTradeAccount(obj);
            	else
            		request.send_packet_number = PacketBuilder.doRegisterTradeAccountOld(obj);
            	if(request.send_packet_number>=0)
            		activity_requests.add(request);
            	break;
            case REQUEST_REGISTER_TRADE_ACCOUNT_EN:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doRegisterTradeAccountEn(
    				(TradeAccountDataEn)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            	
            case REQUEST_CONFIRM_NEW_PRICE:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doConfirmNewPrice(
    				(NewPriceConfirmOrder)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            case REQUEST_CONFIRM_QUERY_QUOTES:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doConfirmQuote(
    				(QueryQuotesConfirmOrder)request.getData_request()
    				);
            	activity_requests.add(request);
            	break;
            case NEWS_HEADER_RECEIVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	Resources res = MobileForexApp.context.getResources();
            	// Headlines are requested in English only when the isEnglish resource is "1".
            	boolean is_en = res.getString(R.string.isEnglish)!=null && res.getString(R.string.isEnglish).compareTo("1")==0;
            	request.send_packet_number = PacketBuilder.requestNewsHeaders(
            			((NewsHeader)request.getData_request()).getNewsId(),
            			is_en
            			);
            	activity_requests.add(request);
            	break;
            case NEWS_BODY_RECIEVED:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestNewsBody(
            			((NewsHeader)request.getData_request()).getNewsId()
            			);
            	activity_requests.add(request);
            	break;
            case REQUEST_USER_INFO:
            	//get Request activity.
            	request = (RequestActivity)msg.obj;
            	// User info already received is returned straight away; otherwise a request goes
            	// to the server.
            	if(UserInfo.getInstance().isDataRecived){
            		///creating response packet
            		request.data_response = UserInfo.getInstance();
            		//send msg to request activity.
            		MessageController.sendCommMtoUI(request.getActivity().getHandler(), REQUEST_USER_INFO, request);
            	}else{
            		request.send_packet_number = PacketBuilder.requestUserInfo();
            		activity_requests.add(request);
            	}
            	break;
			case WITHDRAW:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestWithdrawDeposit(
            			((EnrolmentData)request.getData_request()).amount
            			);
            	activity_requests.add(request);
			break;
			case REQUEST_COUNTRYS_LIST:
				// The XML lists load on their own threads, and their results come back as the
				// RECIVED_ messages handled below.
				requestXMLCountryListInNewThread();
			break;
			case RECIVED_COUNTRYS_LIST:
				sendCountryListRecived((ArrayList)msg.obj);
			break;
			case REQUEST_REQUISITES:
				requestXMLRequisitesInNewThread();
			break;
			case RECIVED_REQUISITES:
				sendRequisitesRecived((ArrayList)msg.obj);
			break;
			case ADD_DEPOSIT:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestAddDeposit(
            			((EnrolmentData)request.getData_request()).amount
            			);
            	activity_requests.add(request);
			break;
			case REQUEST_REKVIZIT_FOR_ADD_MONEY:
				requestXMLAddDepositInNewThread();
			break;
			case RECIVED_REKVIZIT_FOR_ADD_MONEY:
				sendRekvizitsAddDepositRecived();
			break;
			case REQUEST_VALIDATE_DRAFT:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestValidateDraft(
            			((EnrolmentData)request.getData_request()).amount
            			);
            	activity_requests.add(request);
			break;
			case REQUEST_WITHDRAFT_COMMISION:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.requestWithdrawComissions();
            	activity_requests.add(request);
			break;
			case DEL_OPENING_ORDERS:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.removeOpeningOrder(
            			((Delayed_Order)request.getData_request()).orderId
            			);
            	activity_requests.add(request);
			break;
			case GHANGE_STOP_LIMIT:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doChangeOrderStopLoss(
            			(OpenPosition)request.getData_request()
            			);
            	activity_requests.add(request);
			break;
			case GHANGE_PARAM_GTC_ORDER:
				//get Request activity.
            	request = (RequestActivity)msg.obj;
            	request.send_packet_number = PacketBuilder.doChangeOpeningOrder(
            			(OpenOrder)request.getData_request()
            			);
            	activity_requests.add(request);
			break;
            	
    		case REQUEST_CHAT_MESSAGE:
    			request = (RequestActivity)msg.obj;
    			ChatMessageQuery chatMessageQuery =(ChatMessageQuery)request.getData_request();
    			request.send_packet_number = PacketBuilder.requestChatMessage(
    					chatMessageQuery.message_id,
    					chatMessageQuery.session_id,
        				chatMessageQuery.room_id
        				);
        		activity_requests.add(request);
    			break;
    			
    		case REQUEST_CHAT_SETTINGS:
    			request = (RequestActivity)msg.obj;
    			request.send_packet_number = PacketBuilder.requestChatSettings();
        		activity_requests.add(request);
    			break;
    		case REQUEST_CHAT_LOGON:
    			request = (RequestActivity)msg.obj;
    			request.send_packet_number = PacketBuilder.logonChat();
        		activity_requests.add(request);
    			break;
        		
    		case REQUEST_SET_CHAT_USER_NICK:
    			request = (RequestActivity)msg.obj;
    			request.send_packet_number = PacketBuilder.setChatUserNick(
    					request.getData_string_request()
        				);
        		activity_requests.add(request);
    			break;
        		
    		case REQUEST_SEND_CHAT_MESSAGE:
    			request = (RequestActivity)msg.obj;
    			chatMessageQuery =(ChatMessageQuery)request.getData_request();
    			request.send_packet_number = PacketBuilder.sendMessageToChat(
    					chatMessageQuery.message_text,
    					chatMessageQuery.session_id,
        				chatMessageQuery.room_id,
        				chatMessageQuery.user_id
        				);
    			break;
    		case REQUEST_CHAT_ROOMS:
    			request = (RequestActivity)msg.obj;
    			chatMessageQuery =(ChatMessageQuery)request.getData_request();
    			request.send_packet_number = PacketBuilder.requestChatRooms(
    					chatMessageQuery.session_id
        				);
        		activity_requests.add(request);
    			break;
        		
    		case REQUEST_CHAT_USERS:
    			request = (RequestActivity)msg.obj;
    			chatMessageQuery =(ChatMessageQuery)request.getData_request();
    			request.send_packet_number = PacketBuilder.requestChatUsersInRoom(
    					chatMessageQuery.session_id,
        				chatMessageQuery.room_id
        				);
        		activity_requests.add(request);
    			break;
        		
			//login with user name and password
			case 3:
			    // Login from the login screen runs only from NOT_LOGGED. Name, password and access
			    // type are read from the bundle under keys built from view resource ids, the login
			    // packet is sent, and the LOGIN_CHECK retry timer starts.
			    if(loginData.getState()==LoginData.States.NOT_LOGGED){
					loginData.setState(LoginData.States.LOGIN_WAIT);
					loginData.user_name      = msg.getData().getString(""+R.id.login);
					loginData.user_password  = msg.getData().getString(""+R.id.password); 
					loginData.typeAccessAccount = msg.getData().getInt(""+R.id.access);
				    PacketBuilder.login(3);
					if(hasMessages(LOGIN_CHECK)==false)
						sendMessageDelayed(obtainMessage(LOGIN_CHECK), TIME_LOGIN_CHECK);
			    }
			break;
			/**
			 * Stops the service, whose onDestroy stops the threads (stopManager).
			 */
			case FINISH_APPLICATION:
				// Lists are cleared before the service is stopped, so no further replies reach
				// finishing screens.
				mActivitys.clear();
				activity_requests.clear();
				
				MobileForexApp.context.stopService(new Intent(MobileForexApp.context, ForexService.class));
			break;
			case ACTIVITY_ADD:
				// The subscription is recomputed before the cached quotes are pushed, so a new
				// screen gets prices at once.
				if(msg.obj instanceof ActivityData){
					ActivityData data = (ActivityData)msg.obj;	
					mActivitys.add(data);
					setNeedQuotationToRecive();
					sendQuotesToActivity(data);
				}
			break;
			case ACTIVITY_REMOVE:
				ActivityData data = getActivityData(msg.obj);
				if(data!=null){
					mActivitys.remove(data);
					removeActivityRequest(data);
					// Removing the last screen before login completes stops the service.
					if(mActivitys.size()<1 && loginData.getState()!=LoginData.States.LOGGED_COMPLETE)
						if(service!=null)
							service.stopService(new Intent(service, ForexService.class));
					setNeedQuotationToRecive();
				}				
			break;
			case NEED_QUOTES_CHANGE:
				if(msg.obj instanceof ActivityData){
					ActivityData df = (ActivityData)msg.obj;
					setNeedQuotationToRecive();
					sendQuotesToActivity(df);
				}
			break;
			
			case ON_CHANGE_PRICE_SIGNAL:
				// The signal list is replaced with the one sent from the screen, and the
				// subscription is recomputed so every signal's instrument gets quotes.
				PriceSignalsData priceSignalsOnChange = (PriceSignalsData)((RequestActivity)msg.obj).getData_request();
				priceSignalsData = priceSignalsOnChange.getPriceSignalsData();
				setNeedQuotationToRecive();
			break;
			case ON_CHANGE_TRADE_SIGNAL:
				requestNedeedPos();
			break;
			
			}
		}
		
	}
	
	
	/**
	 * response and packetData are fields but are cleared after each message, so a parsed packet is
	 * not kept between messages.
	 */
	private final class NetHandler extends Handler{
		NetResponse response   = null;
		BaseData packetData = null;
		
		public NetHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case CONNECTION_ERROR:
					// Resets login, client-info and trade-signal state, so a reconnect sets the
					// signal baselines again instead of signalling on stale data.
					loginData.setState(LoginData.States.NOT_LOGGED);
					showMessage(isWasConnectionEstablishedOnce?R.string.error_connection:R.string.not_connected);
					isSendClientInfo = false;
					dateStartMonitorClosePos = 0.0;
					cacheOpenPosition= null;
				return;
				case CONNECTION_ESTABLISH:
					// After an earlier successful login, a repeated login is sent and LOGIN_CHECK
					// is restarted from now. Setting quoteSetedUserProfile to "Init" makes the
					// next check resend the quote subscription, since a computed profile is never
					// "Init".
					if(LoginData.isWasSuccesLogged()){
						loginData.setState(LoginData.States.LOGIN_WAIT);
						PacketBuilder.login(NetService.REPEATED_LOGIN);
						if(mManagerHandlerForUI.hasMessages(LOGIN_CHECK))
							mManagerHandlerForUI.removeMessages(LOGIN_CHECK);
						Message msg_l = mManagerHandlerForUI.obtainMessage(LOGIN_CHECK);
						mManagerHandlerForUI.sendMessageDelayed(msg_l, TIME_LOGIN_CHECK);
					}else
						showMessage(R.string.connection_success);
					isWasConnectionEstablishedOnce = true;
					//invalidete quote order
					quoteSetedUserProfile = "Init";
					//очистим время самозакрытия при потере коннекта. т.к. возможны потери данных...							
					dateStartMonitorClosePos = 0.0;
					cacheOpenPosition= null;	
				return;
			}
			response = (NetResponse) msg.obj;
			if(response==null) return;			
			
			// The client-info reply is not parsed; its arrival alone ends the sending.
			if(msg.what==NetService.SEND_CLIENT_INFO){
				isSendClientInfo = true;
				return;
			}
			
			//quotes profile was sent to server
			if(msg.what==NetService.SET_USER_PROFILE){
				// Only a reply whose packet number is at least the one recorded for the wanted
				// profile confirms it; older replies are ignored.
				if(packetNumForQuoteWanted<=response.getNumPacket())
					quoteSetedUserProfile = quoteWantedUserProfile;				
				return;
			}
			// The raw buffer is released after parsing so the packet's memory can be reclaimed.
			packetData = PacketParser.parse(response);
			
			//release ref to busy memory.
			response.setPacketBuf(null);
			response = null;
			//process packet
			if(packetData!=null){
				switch(msg.what){
					case NetService.LOGIN:
					case NetService.REPEATED_LOGIN:
						execLogin();
						if(msg.what == NetService.REPEATED_LOGIN)
							showMessage(R.string.connection_restore);
					break;
					// After instruments arrive, Lo/Hi are requested, and control falls through to
					// the group check so that whichever of the three lists arrives last completes
					// login.
					case NetService.INSTRUMENTS:
						if(allInstrumentsData.getState()==PersistBaseData.States.PRESENT)
							PacketBuilder.requestDayLoHi();
						//fall through
					case NetService.GET_QUOTE_GROUP_CORRESPOND:
					case NetService.GET_QUOTE_GROUP_LIST:
						if(execQuoteByGroupCorrespond()){
							sendCommandUI(LOGIN_COMPLETE, ActLogin.class);
							requestNedeedPos();
						}
					break;
					/** 
					 * <br>Recive quotes.</br>
					 */
					case NetService.QUOTATIONS:
						execQuotes((Quotes) packetData);
					break;
					/**
					 * <br>Recived from request Server Time</br>
					 */
					case NetService.GET_SERVER_TIME_FOR_SIGNALS:
					case NetService.GET_SERVER_TIME:
						ServerTime serverTime = (ServerTime)packetData;
						// Close monitoring starts at the current server time if a close signal is
						// enabled and monitoring has not started. For the signal variant with an
						// earlier start, closed positions from that start to now are requested;
						// just after starting, both times are equal and nothing is requested.
						if(dateStartMonitorClosePos==0.0 && (TradeSignal.trade_signal[2] || 
								                             TradeSignal.trade_signal[4] || 
								                             TradeSignal.trade_signal[6]
								                            )
								)
							dateStartMonitorClosePos = serverTime.server_time;
						//list of Close Positions exec!
						if(msg.what==NetService.GET_SERVER_TIME_FOR_SIGNALS)
						if(
						   dateStartMonitorClosePos>0.0  &&
						   dateStartMonitorClosePos!=serverTime.server_time
				        ){
				        	String dateFrom = Utils.getDateFromDouble(dateStartMonitorClosePos, Utils.DateType.YYYYMMDD);
				        	String timeFrom = Utils.getTimeFromDouble(dateStartMonitorClosePos, true);
				        	String dateTo   = Utils.getDateFromDouble(serverTime.server_time, Utils.DateType.YYYYMMDD);
				        	String timeTo   = Utils.getTimeFromDouble(serverTime.server_time, true);
				        	PacketBuilder.requestClosePositions(
				                						dateFrom+" "+timeFrom,
				                						dateTo  +" "+timeTo,
				                						NetService.GET_CLOSES_POS_FOR_SIGNAL
				                						);
				    	}
					break;
					 
					 //additional processing charts activity
					 case NetService.GET_GRAPH:
						 sendRequestToActivity(packetData, REQUEST_GRAPH_DATA);
					 break;
					 case NetService.GET_GRAPH_UPDATE:
						 sendRequestToActivity(packetData, REQUEST_GRAPH_UPDATE);
					 break;

					case NetService.GET_NEWS_BODIES:
						sendRequestToActivity(packetData, NEWS_BODY_RECIEVED);
					break;
					case NetService.GET_NEWS_HEADLINES:
						sendRequestToActivity(packetData, NEWS_HEADER_RECEIVED);
					break;
					
					case NetService.GET_USER_INFO:
						sendRequestToActivity(packetData, REQUEST_USER_INFO);
					break;
					
					case NetService.GET_OPEN_POS:
						OpenPositions openPositions = (OpenPositions) packetData;
						// The signal check runs first and refills the open-position cache, then
						// the requesting screen and every screen showing open positions get the
						// data.
						execOpenPositionForSignal(openPositions);
						sendRequestToActivity(packetData, REQUEST_OPEN_POSITIONS_RECIEVED);
						sendChangeOpenPos(openPositions);
					break;
					case NetService.GET_ACCOUNT_STATE:
						sendRequestToActivity(packetData, ACCOUNT_STATE_RECIEVED);
					break;
					case NetService.GET_COMMON_POSIOTION: 
						sendRequestToActivity(packetData, COMMON_POSITIONS_RECIEVED);
					break;
					case NetService.GET_CLOSES_POS_FOR_SIGNAL:
					case NetService.GET_CLOSES_POS:
						//list of close positions exec!
						execClosesPositionForSignal((ClosePositions) packetData);
						sendRequestToActivity(packetData, CLOSE_POSITIONS_RECIEVED);
					break;
					case NetService.GET_OPENING_ORDERS:
						OpenOrders ores = (OpenOrders) packetData;
						sendRequestToActivity(packetData, REQUEST_OPEN_ORDERS_RECIEVED);
						sendChangeOpeningOrders(ores);
					break;
					case NetService.GET_HISTORY:
						sendRequestToActivity(packetData, HISTORY_ORDERS_RECIEVED);
					break;
					case NetService.SYSTEM_MESSAGE:
						execSysMessage((SysMessagesData)packetData);
					break;
					case NetService.GET_LO_HI:
						sendChangeLoHi();
					break;
					
					case NetService.SEND_MARKET_ORDER:
						sendRequestToActivity(packetData, REQUEST_DO_MARKET_ORDER);
					break;
					case NetService.DEAL_QUERY_QUOTES:
						sendRequestToActivity(packetData, REQUEST_QUERY_QUOTES);
					break;
					case NetService.SEND_DELAYED_ORDER:
						sendRequestToActivity(packetData, REQUEST_DO_DELAYED_ORDER);
					break;
					case NetService.CLOSE_OPEN_POS:
						sendRequestToActivity(packetData, REQUEST_CLOSE_MARKET_ORDER);
					break;
					case NetService.REGISTER_DEMO_ACCOUNT:
						sendRequestToActivity(packetData, REQUEST_REGISTER_DEMO_ACCOUNT);
					break;
					case NetService.REGISTER_REAL_ACCOUNT_RU:
						sendRequestToActivity(packetData, REQUEST_REGISTER_TRADE_ACCOUNT_RU);
					break;
					case NetService.REGISTER_REAL_ACCOUNT_EN:
						sendRequestToActivity(packetData, REQUEST_REGISTER_TRADE_ACCOUNT_EN);
					break;
					
					case NetService.CONFIRM_QUOTE:
						sendRequestToActivity(packetData, REQUEST_CONFIRM_QUERY_QUOTES);
					break;
					case NetService.CONFIRM_NEW:
						sendRequestToActivity(packetData, REQUEST_CONFIRM_NEW_PRICE);
					break;
					case NetService.ADD_DEPOSIT:
						sendRequestToActivity(packetData, ADD_DEPOSIT);
					break;
					case NetService.WITHDRAW:
						sendRequestToActivity(packetData, WITHDRAW);
					break;
					case NetService.VALIDATE_DRAFT:
						sendRequestToActivity(packetData, REQUEST_VALIDATE_DRAFT);
					break;	
					case NetService.GET_CHAT_MESSAGE:
						sendRequestToActivity(packetData, REQUEST_CHAT_MESSAGE);
					break;
					case NetService.CHAT_LOGON:
						sendRequestToActivity(packetData, REQUEST_CHAT_LOGON);
					break;
	
					case NetService.GET_CHAT_ROOMS:
						sendRequestToActivity(packetData, REQUEST_CHAT_ROOMS);
					break;
					
					case NetService.GET_USERS_IN_ROOM:
						sendRequestToActivity(packetData, REQUEST_CHAT_USERS);
					break;
					
					case NetService.SET_CHAT_USER_NICK:
						sendRequestToActivity(packetData, REQUEST_SET_CHAT_USER_NICK);
					break;
					
					case NetService.GET_CHAT_SETTINGS:
						sendRequestToActivity(packetData, REQUEST_CHAT_SETTINGS);
					break;
									
					case NetService.GHANGE_PARAM_GTC_ORDER:
						sendRequestToActivity(packetData, GHANGE_PARAM_GTC_ORDER);
					break;		
					case NetService.DEL_OPENING_ORDERS:
						sendRequestToActivity(packetData, DEL_OPENING_ORDERS);
					break;
					case NetService.GHANGE_STOP_LIMIT:
						sendRequestToActivity(packetData, GHANGE_STOP_LIMIT);
					break;
					
					case NetService.GET_WITHDRAW_COMMISIONS:
						sendRequestToActivity(packetData, REQUEST_WITHDRAFT_COMMISION);
					break;
					case NetService.GET_ACCOUNT_PROMOS:
						sendRequestToActivity(packetData, REQUEST_ACCOUNT_PROMOS);
					break;
					case NetService.CREATE_ACCOUNT_PROMO:
						sendRequestToActivity(packetData, REQUEST_CREATE_ACCOUNT_PROMO);
					break;
				}
				// Cleared so the parsed packet is not kept alive until the next message.
				packetData = null;
			}
		}
	}
	
}
