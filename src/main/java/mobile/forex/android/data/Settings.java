/*
 * Stores the app's user settings in one private SharedPreferences file and reads them back with
 * fallback defaults. Access goes through one lazily created shared instance. Each save method
 * opens its own Editor and commits it at once. Reads go through the getCorrect*Param helpers,
 * which return the default whenever the lookup throws. Sets of IDs are kept as one comma-joined
 * string. Indicators, profiles, graph objects and payment fields are kept as a count key plus keys
 * suffixed with an index. The first indicator load moves indicators from an older key layout into
 * the current one.
 */
package mobile.forex.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import graphobjects.core.GraphObject;

import indicators.core.Indicator;
import indicators.core.IndicatorProfile;
import indicators.types.IndAdx;
import indicators.types.IndBollingerBands;
import indicators.types.IndCCI;
import indicators.types.IndEMA;
import indicators.types.IndFractal;
import indicators.types.IndMACD;
import indicators.types.IndMomentum;
import indicators.types.IndParabolicSAR;
import indicators.types.IndROC;
import indicators.types.IndRSI;
import indicators.types.IndSMA;
import indicators.types.IndStochastic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.List;
import java.util.Set;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.TradeSignal;
import mobile.forex.android.data.IndicatorParameterOLD.IndicatorTypeOLD;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

/**
 * Thin wrapper around one SharedPreferences file. Every setting has a key whose text comes from a
 * string resource ID, so a renamed resource string silently points at a new, empty setting.
 */
public class Settings {

	/**
	 * The single instance. The constructor assigns it, so getSettings only needs to call new and
	 * then read this field.
	 */
	private static Settings settings = null;

	public static final String PREFS_NAME = "MobileForexPrefsFile";
	
	/**
	 * Backing store. It is opened once in the constructor and shared by every read and save below.
	 */
	private final SharedPreferences preferences;

	/**
	 * Used to turn R.string key IDs into the actual preference key strings.
	 */
	private final Resources resources;

	/**
	 * MobileForexApp.context must already be set before the first getSettings call, or this
	 * constructor fails when it opens the preferences file.
	 */
	private Settings() {
		Settings.settings = this;
		this.preferences = MobileForexApp.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.resources = MobileForexApp.context.getResources();
	}

	/**
	 * Synchronized so two threads calling at the same moment cannot each build an instance. After
	 * the first call it only returns the stored field.
	 */
	public synchronized static Settings getSettings() {
		if (Settings.settings == null) {
			new Settings();
		}

		return Settings.settings;
	}

	/**
	 * Gives callers the raw store, for code that reads its own keys such as indicator and graph
	 * object loaders.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}

	public String getUserName() {
		// Returns an empty string, not null, when no user name has been saved.
		return this.getCorrectStringParam(R.string.key_user_name, "");
	}
	
	public String getPassword() {
		return this.getCorrectStringParam(R.string.key_password, "");
	}
	
	public int getAccesType() {
		// Falls back to 0 when no access type has been stored, or when the stored value is not an
		// int.
		return this.getCorrectIntParam(R.string.key_type_access, 0);
	}

	/**
	 * All three values go through one editor, so a single commit writes them together; commit is
	 * synchronous and blocks until the file is written.
	 */
	public void saveLoginData(String user_name, String password, int access_type) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_user_name), user_name);
		editor.putString(this.resources.getString(R.string.key_password), password);
		editor.putInt(this.resources.getString(R.string.key_type_access), access_type);
		editor.commit();
	}
	
	
	/**
	 * Returns IDs as strings. When nothing has been saved, every instrument from
	 * AllInstrumentsData counts as selected. A saved empty set is written as "" and therefore also
	 * reads back as all instruments.
	 */
	public Set<String> getSelectedInstrumentsId() {
		Set<String> selectedInstrumentsId = new HashSet<String>();
		
		String selectedInstrumentsId_string = this.getCorrectStringParam(R.string.key_selected_instrument_id, "");
		if (selectedInstrumentsId_string == null || selectedInstrumentsId_string.length() == 0) {
			List<InstrumentData> instruments = AllInstrumentsData.getInstrumentsList();
			for (InstrumentData instr : instruments) {
				selectedInstrumentsId.add(String.valueOf(instr.getInstrumentID()));
			}
		} else {
			// A stored "3,7,12" yields {"3","7","12"}. Repeated IDs collapse into one entry
			// because the result is a set, and String.split drops trailing empty pieces, so "3,7,"
			// yields {"3","7"}.
			String[] selected = selectedInstrumentsId_string.split(",");
			for (int index = 0; index < selected.length; index++) {
				selectedInstrumentsId.add(selected[index]);
			}
		}
		return selectedInstrumentsId;
	}
	
	/**
	 * Joins the set with commas in the set's iteration order. index_s only keeps a comma from
	 * being placed before the first ID, so {"3","7"} becomes "3,7".
	 */
	public void saveSelectedInstrumentsId(Set<String> selectedInstrumentsId) {
		StringBuilder str = new StringBuilder();
		int index_s = 0;
		for (String id_str : selectedInstrumentsId) {
			if (index_s != 0) {
				str.append(",");
			}
			str.append(id_str);
			++index_s;
		}
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_selected_instrument_id), str.toString());
		editor.commit();
	}
	
	
	/**
	 * Unlike the selected instruments, an absent or empty value here means no news has been read,
	 * so the result is an empty set.
	 */
	public Set<String> getReadNewsIds() {
		Set<String> readNewsIds = new HashSet<String>();
		
		String readNewsIds_string = this.getCorrectStringParam(R.string.key_read_news_ids, "");
		if (readNewsIds_string != null && readNewsIds_string.length() > 0) {
			String[] readed = readNewsIds_string.split(",");
			for (int index = 0; index < readed.length; index++) {
				readNewsIds.add(readed[index]);
			}
		}
		return readNewsIds;
	}
	
	/**
	 * Read-modify-write. It loads the whole set, adds the new ID and rewrites the full comma list,
	 * so the stored string grows by one entry for each distinct news ID. Marking an ID that is
	 * already read leaves the content unchanged but still commits.
	 */
	public void markNewsAsRead(int newsId) {
		Set<String> readNewsIds = this.getReadNewsIds();
		readNewsIds.add(String.valueOf(newsId));
		
		StringBuilder str = new StringBuilder();
		int index_s = 0;
		for (String id_str : readNewsIds) {
			if (index_s != 0) {
				str.append(",");
			}
			str.append(id_str);
			++index_s;
		}
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_read_news_ids), str.toString());
		editor.commit();
	}
	
	//ОТСОРТИРОВАННЫЙ
	public ArrayList<InstrumentData> getSelectedInstruments() {
		// Builds the instruments for the saved IDs and returns them sorted.
		Set<String> selectedInstrumentsId = this.getSelectedInstrumentsId();
		
		ArrayList<InstrumentData> selectedInstruments = new ArrayList<InstrumentData>(selectedInstrumentsId.size());
		for (String id_str : selectedInstrumentsId) {
			// Text that does not parse becomes -1 through Utils.getCorrectInt. Like any ID with no
			// known instrument, it gets a null lookup and is left out, while the stored string
			// keeps it.
			int instr_id = Utils.getCorrectInt(id_str, -1);
			InstrumentData instrument = AllInstrumentsData.getInstrument(instr_id);
			if (instrument != null) {
				selectedInstruments.add(instrument);
			}
		}
		// Ordering comes from InstrumentData's natural ordering, not from the order the IDs were
		// saved in.
		Collections.sort(selectedInstruments);
		return selectedInstruments;
	}
	
	
	public int getCurrentInstrumentID() {
		// -1 is returned when no current instrument has been saved yet.
		return this.getCorrectIntParam(R.string.key_current_instrument_id, -1);
	}
	
	public void saveCurrentInstrumentID(int instrID) {
		Editor editor = this.preferences.edit();
		editor.putInt(this.resources.getString(R.string.key_current_instrument_id), instrID);
		editor.commit();
	}
	
	/**
	 * Writes every field of the demo registration form in one commit, so the form can be refilled
	 * later by getRegisterDemoAccountData.
	 */
	public void saveRegisterDemoAccountData(DemoAccountData new_demo_account_data) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_register_demo_account_login), new_demo_account_data.login);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_password), new_demo_account_data.password);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_email), new_demo_account_data.email);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_name), new_demo_account_data.name);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_surname), new_demo_account_data.surname);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_country), new_demo_account_data.country);
		editor.putBoolean(this.resources.getString(R.string.key_register_demo_account_is_competition), new_demo_account_data.is_take_part_in_competition);
		editor.putString(this.resources.getString(R.string.key_register_demo_account_phone), new_demo_account_data.phone);
		editor.putBoolean(this.resources.getString(R.string.key_register_demo_account_is_recall), new_demo_account_data.is_recall);
		editor.commit();
	}
	
	/**
	 * Mirror of saveRegisterDemoAccountData. Missing strings become "" and missing flags become
	 * false.
	 */
	public DemoAccountData getRegisterDemoAccountData() {
		DemoAccountData demo_account = new DemoAccountData();
		demo_account.login = this.getCorrectStringParam(R.string.key_register_demo_account_login, "");
		demo_account.password = this.getCorrectStringParam(R.string.key_register_demo_account_password, "");
		demo_account.email = this.getCorrectStringParam(R.string.key_register_demo_account_email, "");
		demo_account.name = this.getCorrectStringParam(R.string.key_register_demo_account_name, "");
		demo_account.surname = this.getCorrectStringParam(R.string.key_register_demo_account_surname, "");
		demo_account.country = this.getCorrectStringParam(R.string.key_register_demo_account_country, "");
		// The boolean helper only takes a key string, so the resource ID is resolved here first.
		demo_account.is_take_part_in_competition = this.getCorrectBooleanParam(this.resources.getString(R.string.key_register_demo_account_is_competition), false);
		demo_account.phone = this.getCorrectStringParam(R.string.key_register_demo_account_phone, "");
		demo_account.is_recall = this.getCorrectBooleanParam(this.resources.getString(R.string.key_register_demo_account_is_recall), false);
		return demo_account;
	}
	
	/**
	 * Saves the registration form that uses the *_old payment fields plus two free-form maps. Many
	 * keys here are shared with saveRegisterTradeAccountDataEn, so whichever form saves last wins
	 * for login, passwords, names, birthday, city, country, phone, email, pay type and acceptance.
	 */
	public void saveRegisterTradeAccountData(TradeAccountData new_trade_account_data) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_register_real_account_login), new_trade_account_data.login);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_online), new_trade_account_data.password_online);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_online_repeat), new_trade_account_data.password_online_repeat);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_phone), new_trade_account_data.password_phone);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_phone_repeat), new_trade_account_data.password_phone_repeat);
		editor.putString(this.resources.getString(R.string.key_register_real_account_last_name), new_trade_account_data.last_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_first_name), new_trade_account_data.first_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_otchestvo), new_trade_account_data.otchestvo);
		editor.putString(this.resources.getString(R.string.key_register_real_account_birthday), new_trade_account_data.birthday);
		editor.putBoolean(this.resources.getString(R.string.key_register_real_account_is_Russian_citizen), new_trade_account_data.is_Russian_citizen);
		editor.putString(this.resources.getString(R.string.key_register_real_account_passport_series), new_trade_account_data.passport_series);
		editor.putString(this.resources.getString(R.string.key_register_real_account_passport_number), new_trade_account_data.passport_number);
		editor.putString(this.resources.getString(R.string.key_register_real_account_passport_kem_vidan), new_trade_account_data.passport_kem_vidan);
		editor.putString(this.resources.getString(R.string.key_register_real_account_passport_date_vidan), new_trade_account_data.passport_date_vidan);
		editor.putString(this.resources.getString(R.string.key_register_real_account_country), new_trade_account_data.country);
		editor.putString(this.resources.getString(R.string.key_register_real_account_region), new_trade_account_data.region);
		editor.putInt(this.resources.getString(R.string.key_register_real_account_index), new_trade_account_data.index);
		editor.putString(this.resources.getString(R.string.key_register_real_account_city), new_trade_account_data.city);
		editor.putString(this.resources.getString(R.string.key_register_real_account_address), new_trade_account_data.address);
		editor.putString(this.resources.getString(R.string.key_register_real_account_phone), new_trade_account_data.phone);
		editor.putString(this.resources.getString(R.string.key_register_real_account_email), new_trade_account_data.email);
		editor.putBoolean(this.resources.getString(R.string.key_register_real_account_is_accept), new_trade_account_data.is_accept);
		
		// The *_old pay type goes under the same pay-type key that the En form uses for its
		// pay_type.
		editor.putInt(this.resources.getString(R.string.key_register_real_account_pay_type), new_trade_account_data.pay_type_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_name), new_trade_account_data.bank_name_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_bik), new_trade_account_data.bank_bik_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_inn), new_trade_account_data.bank_inn_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_rasch_account), new_trade_account_data.bank_rasch_account_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_kor_account), new_trade_account_data.bank_kor_account_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_fio_reciver), new_trade_account_data.bank_fio_reciver_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_bank_account_reciver), new_trade_account_data.bank_account_reciver_old);
		
		editor.putInt(this.resources.getString(R.string.key_register_real_account_webmoney_type), new_trade_account_data.webmoney_type_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_koshel_number_webmoney), new_trade_account_data.koshel_number_webmoney_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_koshel_number_yandex), new_trade_account_data.koshel_number_yandex_old);
		editor.putString(this.resources.getString(R.string.key_register_real_account_koshel_number_qiwi), new_trade_account_data.koshel_number_qiwi_old);
		
		// A null map writes nothing, so any count and entries stored by an earlier save stay in
		// place and are read back later.
		if (new_trade_account_data.edittext_value != null) {
			Set<Entry<String, String>> values = new_trade_account_data.edittext_value.entrySet();
			// The count goes first. Entries follow as "<key>_0", "<key>_1", and so on. When a new
			// map is smaller than an earlier one, the higher-index keys remain in the file, but
			// the loader stops at the count and never reads them.
			editor.putInt(this.resources.getString(R.string.key_register_real_account_pay_method_edittext_count), values.size());
			int index = 0;
			for (Entry<String, String> entry : values) {
				editor.putString(this.resources.getString(R.string.key_register_real_account_pay_method_edittext_key) + "_" + index, entry.getKey());
				editor.putString(this.resources.getString(R.string.key_register_real_account_pay_method_edittext_value) + "_" + index, entry.getValue());
				++index;
			}
		}
		if (new_trade_account_data.combobox_value != null) {
			Set<Entry<String, String>> values = new_trade_account_data.combobox_value.entrySet();
			editor.putInt(this.resources.getString(R.string.key_register_real_account_pay_method_combobox_count), values.size());
			int index = 0;
			for (Entry<String, String> entry : values) {
				editor.putString(this.resources.getString(R.string.key_register_real_account_pay_method_combobox_key) + "_" + index, entry.getKey());
				editor.putString(this.resources.getString(R.string.key_register_real_account_pay_method_combobox_value) + "_" + index, entry.getValue());
				++index;
			}
		}
		
		editor.commit();
	}
	
	/**
	 * Reads the form saved by saveRegisterTradeAccountData. Missing values default to "", 0 or
	 * false.
	 */
	public TradeAccountData getRegisterTradeAccountData() {
		TradeAccountData account_data = new TradeAccountData();
		account_data.login = this.getCorrectStringParam(R.string.key_register_real_account_login, "");
		account_data.password_online = this.getCorrectStringParam(R.string.key_register_real_account_password_online, "");
		account_data.password_online_repeat = this.getCorrectStringParam(R.string.key_register_real_account_password_online_repeat, "");
		account_data.password_phone = this.getCorrectStringParam(R.string.key_register_real_account_password_phone, "");
		account_data.password_phone_repeat = this.getCorrectStringParam(R.string.key_register_real_account_password_phone_repeat, "");
		account_data.last_name = this.getCorrectStringParam(R.string.key_register_real_account_last_name, "");
		account_data.first_name = this.getCorrectStringParam(R.string.key_register_real_account_first_name, "");
		account_data.otchestvo = this.getCorrectStringParam(R.string.key_register_real_account_otchestvo, "");
		account_data.birthday = this.getCorrectStringParam(R.string.key_register_real_account_birthday, "");
		account_data.is_Russian_citizen = this.getCorrectBooleanParam(this.resources.getString(R.string.key_register_real_account_is_Russian_citizen), false);
		account_data.passport_series = this.getCorrectStringParam(R.string.key_register_real_account_passport_series, "");
		account_data.passport_number = this.getCorrectStringParam(R.string.key_register_real_account_passport_number, "");
		account_data.passport_kem_vidan = this.getCorrectStringParam(R.string.key_register_real_account_passport_kem_vidan, "");
		account_data.passport_date_vidan = this.getCorrectStringParam(R.string.key_register_real_account_passport_date_vidan, "");
		account_data.country = this.getCorrectStringParam(R.string.key_register_real_account_country, "");
		account_data.region = this.getCorrectStringParam(R.string.key_register_real_account_region, "");
		account_data.index = this.getCorrectIntParam(R.string.key_register_real_account_index, 0);
		account_data.city = this.getCorrectStringParam(R.string.key_register_real_account_city, "");
		account_data.address = this.getCorrectStringParam(R.string.key_register_real_account_address, "");
		account_data.phone = this.getCorrectStringParam(R.string.key_register_real_account_phone, "");
		account_data.email = this.getCorrectStringParam(R.string.key_register_real_account_email, "");
		account_data.is_accept = this.getCorrectBooleanParam(this.resources.getString(R.string.key_register_real_account_is_accept), false);
		
		account_data.pay_type_old = this.getCorrectIntParam(R.string.key_register_real_account_pay_type, 0);
		// Only pay types 0 to 4 are kept. Any other stored value, such as 7 or -1, is reset to 0.
		if (account_data.pay_type_old < 0 || account_data.pay_type_old > 4) {
			account_data.pay_type_old = 0;
		}
		account_data.bank_name_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_name, "");
		account_data.bank_bik_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_bik, "");
		account_data.bank_inn_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_inn, "");
		account_data.bank_rasch_account_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_rasch_account, "");
		account_data.bank_kor_account_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_kor_account, "");
		account_data.bank_fio_reciver_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_fio_reciver, "");
		account_data.bank_account_reciver_old = this.getCorrectStringParam(R.string.key_register_real_account_bank_account_reciver, "");
		
		account_data.webmoney_type_old = this.getCorrectIntParam(R.string.key_register_real_account_webmoney_type, 0);
		account_data.koshel_number_webmoney_old = this.getCorrectStringParam(R.string.key_register_real_account_koshel_number_webmoney, "");
		account_data.koshel_number_yandex_old = this.getCorrectStringParam(R.string.key_register_real_account_koshel_number_yandex, "");
		account_data.koshel_number_qiwi_old = this.getCorrectStringParam(R.string.key_register_real_account_koshel_number_qiwi, "");
		
		// Both maps are always created, so callers get empty maps rather than null when nothing
		// was saved.
		account_data.edittext_value = new HashMap<String, String>();
		account_data.combobox_value = new HashMap<String, String>();
		
		int count_edittext = this.getCorrectIntParam(R.string.key_register_real_account_pay_method_edittext_count, 0);
		for (int index = 0; index < count_edittext; index++) {
			// Keys are rebuilt with the same "_" + index suffix used on save. An entry with an
			// empty key is skipped, so the map can hold fewer entries than the stored count.
			String key = this.preferences.getString(this.resources.getString(R.string.key_register_real_account_pay_method_edittext_key) + "_" + index, "");
			String value = this.preferences.getString(this.resources.getString(R.string.key_register_real_account_pay_method_edittext_value) + "_" + index, "");
			if (key.length() > 0) {
				account_data.edittext_value.put(key, value);
			}
		}
		
		int count_combobox = this.getCorrectIntParam(R.string.key_register_real_account_pay_method_combobox_count, 0);
		for (int index = 0; index < count_combobox; index++) {
			String key = this.preferences.getString(this.resources.getString(R.string.key_register_real_account_pay_method_combobox_key) + "_" + index, "");
			String value = this.preferences.getString(this.resources.getString(R.string.key_register_real_account_pay_method_combobox_value) + "_" + index, "");
			if (key.length() > 0) {
				account_data.combobox_value.put(key, value);
			}
		}
		
		return account_data;
	}
	
	
	/**
	 * English-form counterpart of saveRegisterTradeAccountData. It writes some shared keys and
	 * some keys of its own, such as passport ID, zip, SWIFT/ABA data and webmoney fields.
	 */
	public void saveRegisterTradeAccountDataEn(TradeAccountDataEn new_trade_account_data_en) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_register_real_account_login), new_trade_account_data_en.login);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_online), new_trade_account_data_en.password_online);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_online_repeat), new_trade_account_data_en.password_online_repeat);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_phone), new_trade_account_data_en.password_phone);
		editor.putString(this.resources.getString(R.string.key_register_real_account_password_phone_repeat), new_trade_account_data_en.password_phone_repeat);
		editor.putString(this.resources.getString(R.string.key_register_real_account_last_name), new_trade_account_data_en.last_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_first_name), new_trade_account_data_en.first_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_birthday), new_trade_account_data_en.birthday);
		
		editor.putString(this.resources.getString(R.string.key_register_real_account_passport_id), new_trade_account_data_en.passport_id);
		editor.putString(this.resources.getString(R.string.key_register_real_account_phone), new_trade_account_data_en.phone);
		editor.putString(this.resources.getString(R.string.key_register_real_account_email), new_trade_account_data_en.email);
		editor.putString(this.resources.getString(R.string.key_register_real_account_street_address), new_trade_account_data_en.street_address);
		editor.putString(this.resources.getString(R.string.key_register_real_account_flat), new_trade_account_data_en.flat);
		editor.putString(this.resources.getString(R.string.key_register_real_account_city), new_trade_account_data_en.city);
		editor.putString(this.resources.getString(R.string.key_register_real_account_state), new_trade_account_data_en.state);
		editor.putString(this.resources.getString(R.string.key_register_real_account_country), new_trade_account_data_en.country);
		editor.putInt(this.resources.getString(R.string.key_register_real_account_zip), new_trade_account_data_en.zip);
		
		editor.putInt(this.resources.getString(R.string.key_register_real_account_pay_type), new_trade_account_data_en.pay_type);
		editor.putString(this.resources.getString(R.string.key_register_real_account_intermediary_SWIFT), new_trade_account_data_en.intermediary_SWIFT);
		editor.putString(this.resources.getString(R.string.key_register_real_account_intermediary_ABA), new_trade_account_data_en.intermediary_ABA);
		editor.putString(this.resources.getString(R.string.key_register_real_account_intermediary_TRANSIT), new_trade_account_data_en.intermediary_TRANSIT);
		editor.putString(this.resources.getString(R.string.key_register_real_account_intermediary_bank_name), new_trade_account_data_en.intermediary_bank_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_intermediary_bank_address), new_trade_account_data_en.intermediary_bank_address);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_SWIFT), new_trade_account_data_en.beneficiary_bank_SWIFT);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_ABA), new_trade_account_data_en.beneficiary_bank_ABA);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_TRANSIT), new_trade_account_data_en.beneficiary_bank_TRANSIT);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_bank_name), new_trade_account_data_en.beneficiary_bank_bank_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_bank_address), new_trade_account_data_en.beneficiary_bank_bank_address);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_bank_correspondent_account), new_trade_account_data_en.beneficiary_bank_correspondent_account);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_account), new_trade_account_data_en.beneficiary_account);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_name), new_trade_account_data_en.beneficiary_name);
		editor.putString(this.resources.getString(R.string.key_register_real_account_beneficiary_address), new_trade_account_data_en.beneficiary_address);
		
		editor.putString(this.resources.getString(R.string.key_register_real_account_webmoney_currency), new_trade_account_data_en.webmoney_currency);
		editor.putString(this.resources.getString(R.string.key_register_real_account_webmoney_number), new_trade_account_data_en.webmoney_number);
		
		editor.putString(this.resources.getString(R.string.key_register_real_account_other_info), new_trade_account_data_en.other_info);
		
		// Shares the acceptance key with the other trade form.
		editor.putBoolean(this.resources.getString(R.string.key_register_real_account_is_accept), new_trade_account_data_en.is_accept);
		
		editor.commit();
	}
	
	/**
	 * Reads the English form. These calls go straight to preferences rather than through the
	 * getCorrect helpers, so a value stored under a shared key with another type makes getString
	 * or getInt throw ClassCastException to the caller.
	 */
	public TradeAccountDataEn getRegisterTradeAccountDataEn() {
		TradeAccountDataEn account_data = new TradeAccountDataEn();
		account_data.login = preferences.getString(resources.getString(R.string.key_register_real_account_login), "");
		account_data.password_online = preferences.getString(resources.getString(R.string.key_register_real_account_password_online), "");
		account_data.password_online_repeat = preferences.getString(resources.getString(R.string.key_register_real_account_password_online_repeat), "");
		account_data.password_phone = preferences.getString(resources.getString(R.string.key_register_real_account_password_phone), "");
		account_data.password_phone_repeat = preferences.getString(resources.getString(R.string.key_register_real_account_password_phone_repeat), "");
		account_data.last_name = preferences.getString(resources.getString(R.string.key_register_real_account_last_name), "");
		account_data.first_name = preferences.getString(resources.getString(R.string.key_register_real_account_first_name), "");
		account_data.birthday = preferences.getString(resources.getString(R.string.key_register_real_account_birthday), "");
				
		account_data.passport_id = preferences.getString(resources.getString(R.string.key_register_real_account_passport_id), "");
		account_data.phone = preferences.getString(resources.getString(R.string.key_register_real_account_phone), "");
		account_data.email = preferences.getString(resources.getString(R.string.key_register_real_account_email), "");
		account_data.street_address = preferences.getString(resources.getString(R.string.key_register_real_account_street_address), "");
		account_data.flat = preferences.getString(resources.getString(R.string.key_register_real_account_flat), "");
		account_data.city = preferences.getString(resources.getString(R.string.key_register_real_account_city), "");
		account_data.state = preferences.getString(resources.getString(R.string.key_register_real_account_state), "");
		account_data.country = preferences.getString(resources.getString(R.string.key_register_real_account_country), "");
		account_data.zip = preferences.getInt(resources.getString(R.string.key_register_real_account_zip), 0);
		
		account_data.pay_type = preferences.getInt(resources.getString(R.string.key_register_real_account_pay_type), 0);
		// Only 0 and 1 are kept here. Because the pay-type key is shared with the other form,
		// which allows 0 to 4, a stored 3 reads back as 0.
		if (account_data.pay_type < 0 || account_data.pay_type > 1) {
			account_data.pay_type = 0;
		}
		account_data.intermediary_SWIFT = preferences.getString(resources.getString(R.string.key_register_real_account_intermediary_SWIFT), "");
		account_data.intermediary_ABA = preferences.getString(resources.getString(R.string.key_register_real_account_intermediary_ABA), "");
		account_data.intermediary_TRANSIT = preferences.getString(resources.getString(R.string.key_register_real_account_intermediary_TRANSIT), "");
		account_data.intermediary_bank_name = preferences.getString(resources.getString(R.string.key_register_real_account_intermediary_bank_name), "");
		account_data.intermediary_bank_address = preferences.getString(resources.getString(R.string.key_register_real_account_intermediary_bank_address), "");
		account_data.beneficiary_bank_SWIFT = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_SWIFT), "");
		account_data.beneficiary_bank_ABA = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_ABA), "");
		account_data.beneficiary_bank_TRANSIT = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_TRANSIT), "");
		account_data.beneficiary_bank_bank_name = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_bank_name), "");
		account_data.beneficiary_bank_bank_address = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_bank_address), "");
		account_data.beneficiary_bank_correspondent_account = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_bank_correspondent_account), "");
		account_data.beneficiary_account = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_account), "");
		account_data.beneficiary_name = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_name), "");
		account_data.beneficiary_address = preferences.getString(resources.getString(R.string.key_register_real_account_beneficiary_address), "");
		
		account_data.webmoney_currency = preferences.getString(resources.getString(R.string.key_register_real_account_webmoney_currency), "");
		account_data.webmoney_number = preferences.getString(resources.getString(R.string.key_register_real_account_webmoney_number), "");
		
		account_data.other_info = preferences.getString(resources.getString(R.string.key_register_real_account_other_info), "");
		account_data.is_accept = preferences.getBoolean(resources.getString(R.string.key_register_real_account_is_accept), false);
		return account_data;
	}

	/**
	 * Port used when no main port has been saved is 1443.
	 */
	public int getHostPortMain() {
		return this.getCorrectIntParam(R.string.key_port_number_main, 1443);
	}
	
	/**
	 * Port used when no secondary port has been saved is 8000.
	 */
	public int getHostPortSecondary() {
		return this.getCorrectIntParam(R.string.key_port_number_secondary, 8000);
	}
	
	/**
	 * Falls back to the built-in default host when no main host name has been saved.
	 */
	public String getHostNameMain() {
		return this.getCorrectStringParam(R.string.key_host_name_main, "203.0.113.1");
	}
	
	public String getHostNameSecondary() {
		return this.getCorrectStringParam(R.string.key_host_name_secondary, "203.0.113.2");
	}

	/**
	 * Host names and ports are written together in one commit, so the four getters above stay
	 * consistent after a save.
	 */
	public void saveHostData(String host_name_main, String host_name_secondary, int port_number_main, int port_number_secondary) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_host_name_main), host_name_main);
		editor.putString(this.resources.getString(R.string.key_host_name_secondary), host_name_secondary);
		editor.putInt(this.resources.getString(R.string.key_port_number_main), port_number_main);
		editor.putInt(this.resources.getString(R.string.key_port_number_secondary), port_number_secondary);
		editor.commit();
	}
	

	/**
	 * Stores chart type, scale and the open-position flag in one commit. The getters below supply
	 * the defaults when a key is absent.
	 */
	public void saveChartData(int chart_type, int chart_scale, boolean is_show_open_position) {
		Editor editor = this.preferences.edit();
		editor.putInt(this.resources.getString(R.string.key_chart_type), chart_type);
		editor.putInt(this.resources.getString(R.string.key_chart_scale), chart_scale);
		editor.putBoolean(this.resources.getString(R.string.key_chart_is_show_open_position), is_show_open_position);
		editor.commit();
	}

	public int getChartType() {
		// Defaults to 2 when no chart type is stored.
		return this.getCorrectIntParam(R.string.key_chart_type, 2);
	}

	public int getChartScale() {
		// Defaults to 5 when no chart scale is stored.
		return this.getCorrectIntParam(R.string.key_chart_scale, 5);
	}

	public boolean getChartIsShowOpenPosition() {
		// Shows open positions by default until the user has saved a choice.
		return this.getCorrectBooleanParam(this.resources.getString(R.string.key_chart_is_show_open_position), true);
	}
	
	//Индикаторы, сохраненные просто в профиль по умолчанию
	private void saveIndicatorsOnly(ArrayList<Indicator> indicators) {
		// Writes the default profile's indicators. The count comes first, with 0 for a null list.
		// Each indicator then writes its own keys through saveIndicatorToSettings with a 0-based
		// index. This uses and commits its own editor, separate from any editor the caller holds.
		Editor editor = this.preferences.edit();
		editor.putInt(this.resources.getString(R.string.key_indicators_count), indicators == null ? 0 : indicators.size());
		if (indicators != null) {
			int index_save = 0;
			for (Indicator indicator : indicators) {
				indicator.saveIndicatorToSettings(editor, index_save);
				++index_save;
			}
		}
		editor.commit();
	}
	
	//сохраняет наборы индикаторов профилей (кроме самого профиля по умолчанию)
	//самый первый по списку сохраняется в профиль по умолчанию
	public void saveIndicatorsProfiles() {
		// The first profile in the manager's list goes to the default-profile keys through
		// saveIndicatorsOnly. Each later profile is saved at its list position minus one.
		ArrayList<IndicatorProfile> indicatorProfiles = Manager.getInstance().getIndicatorProfiles();
		Editor editor = this.preferences.edit();
		
		if (indicatorProfiles == null) {
			editor.putInt(resources.getString(R.string.key_profiles_count), 0);
			this.saveIndicatorsOnly(null);
		} else {
			// The stored count excludes the default profile. For three profiles it stores 2, with
			// profile 1 at index 0 and profile 2 at index 1. An empty list gives 0.
			int count_profile = indicatorProfiles.size()-1 < 0 ? 0 : indicatorProfiles.size()-1;
			editor.putInt(resources.getString(R.string.key_profiles_count), count_profile);
			
			if (indicatorProfiles.size() > 0) {
				// saveIndicatorsOnly commits its own editor before this method's editor commits,
				// so the default profile and the other profiles are written in two separate
				// commits.
				this.saveIndicatorsOnly(indicatorProfiles.get(0).indicators_2);
			} else {
				this.saveIndicatorsOnly(null);
			}
			// index_save always equals profile_ind - 1, the index loadIndicatorProfiles reads back
			// with.
			int index_save = 0;
			for (int profile_ind = 1; profile_ind < indicatorProfiles.size(); profile_ind++) {
				IndicatorProfile profile = indicatorProfiles.get(profile_ind);
				profile.saveIndicatorProfileToSettings(editor, index_save);
				++index_save;
			}
		}
		editor.commit();
	}

	/**
	 * Returns a fresh editor on each call. Nothing is written until the caller commits it.
	 */
	public Editor getEditor() {
		return this.preferences.edit();
	}
	
	/**
	 * Writes one object at the given index through the object's own method and commits. It does
	 * not touch the graph-object count key that loadGraphObject reads.
	 */
	public void saveGraphObject(GraphObject graphObject, int index) {
		Editor editor = this.preferences.edit();
		graphObject.SaveToSettingsGraphObject(editor, index);
		editor.commit();
	}
	
	//конвертируем значения из OLD-индикаторов
	private Indicator convertOldIndicator(IndicatorParameterOLD oldIndicator) {
		// Maps an old-format indicator onto the current Indicator class. Only the numeric
		// parameters each case names are copied, so line colours and int_param4 are not carried
		// over. Any type without a case returns null, and the caller drops it.
		Indicator newIndicator = null;
		switch (oldIndicator.type_indicator) {
		case ADX: {
			IndAdx t = new IndAdx();
			t.setParameter(R.string.i_parameter_ADX_Length, oldIndicator.int_param1);
			newIndicator = t;
			break;
		}
		// The old slots are in a different order here: int_param2 holds the average length and
		// int_param1 the price type.
		case BOLLINGER: {
			IndBollingerBands t = new IndBollingerBands();
			t.setParameter(R.string.i_parameter_Average_length, oldIndicator.int_param2);
			t.setParameter(R.string.i_parameter_Price_type, oldIndicator.int_param1);
			t.setParameter(R.string.i_parameter_Up_and_down_shift, oldIndicator.float_param1);
			newIndicator = t;
			break;
		}
		case CCI: {
			IndCCI t = new IndCCI();
			t.setParameter(R.string.i_parameter_Average_length, oldIndicator.int_param1);
			// For CCI the first float is the upper border, while RSI and the stochastic store the
			// lower border first.
			t.setParameter(R.string.i_parameter_Upper_border, oldIndicator.float_param1);
			t.setParameter(R.string.i_parameter_Lower_border, oldIndicator.float_param2);
			newIndicator = t;
			break;
		}
		case EMA: {
			IndEMA t = new IndEMA();
			t.setParameter(R.string.i_parameter_Average_length, oldIndicator.int_param1);
			newIndicator = t;
			break;
		}
		// The fractal indicator has no parameters, so a fresh instance is enough.
		case FRACTAL: {
			IndFractal t = new IndFractal();
			newIndicator = t;
			break;
		}
		case MACD: {
			IndMACD t = new IndMACD();
			t.setParameter(R.string.i_parameter_Short_average_length, oldIndicator.int_param1);
			t.setParameter(R.string.i_parameter_Long_average_length, oldIndicator.int_param2);
			t.setParameter(R.string.i_parameter_Difference_length, oldIndicator.int_param3);
			newIndicator = t;
			break;
		}
		// The old moving-average type becomes a simple moving average.
		case MA: {
			IndSMA t = new IndSMA();
			t.setParameter(R.string.i_parameter_Average_length, oldIndicator.int_param1);
			newIndicator = t;
			break;
		}
		case MOMENTUM: {
			IndMomentum t = new IndMomentum();
			t.setParameter(R.string.i_parameter_Length, oldIndicator.int_param1);
			newIndicator = t;
			break;
		}
		case STOCHASTIC: {
			IndStochastic t = new IndStochastic();
			t.setParameter(R.string.i_parameter_Slow_line, oldIndicator.int_param1);
			t.setParameter(R.string.i_parameter_Fast_line, oldIndicator.int_param2);
			t.setParameter(R.string.i_parameter_Lower_border, oldIndicator.float_param1);
			t.setParameter(R.string.i_parameter_Upper_border, oldIndicator.float_param2);
			newIndicator = t;
			break;
		}
		case PSAR: {
			IndParabolicSAR t = new IndParabolicSAR();
			t.setParameter(R.string.i_parameter_Acceleration_factor, oldIndicator.float_param1);
			newIndicator = t;
			break;
		}
		case ROC: {
			IndROC t = new IndROC();
			t.setParameter(R.string.i_parameter_Length, oldIndicator.int_param1);
			newIndicator = t;
			break;
		}
		case RSI: {
			IndRSI t = new IndRSI();
			t.setParameter(R.string.i_parameter_Length, oldIndicator.int_param1);
			t.setParameter(R.string.i_parameter_Lower_border, oldIndicator.float_param1);
			t.setParameter(R.string.i_parameter_Upper_border, oldIndicator.float_param2);
			newIndicator = t;
			break;
		}
		}
		return newIndicator;
	}
	
	//конвертируем старые индикаторы в новые
	private ArrayList<Indicator> loadOldIndicators(int count_indicators) {
		//сбрасываем значение кол-ва старых индикаторов
		SharedPreferences.Editor  editor = this.preferences.edit();
        // The old count is reset to 0 and committed before anything is read. That way the
        // migration runs at most once, even if reading fails part way, and later loads go straight
        // to the current format.
        editor.putInt(this.resources.getString(R.string.key_indicators_count_old), 0);
        editor.commit();
        
		//чтение
		ArrayList<Indicator> indicators = new ArrayList<Indicator>(0);
		// Only counts from 0 to 13 are read. Any other value, including a negative one, gives an
		// empty list, and the caller then saves that empty list over the current-format
		// indicators.
		if (count_indicators >= 0 && count_indicators < 14) {
			// An exception stops the loop but keeps the indicators already converted, so a bad
			// entry at position 3 still returns the first two.
			try {
				for (int num = 1; num <= count_indicators; num++) {
					// Old keys use 1-based suffixes "_1" to "_n", while the current format uses
					// 0-based indices.
					String suffix = "_" + num;
					// A missing type key falls back to number 0, which goes through the same
					// lookup. Entries whose type resolves to UNKNOWN are skipped.
					IndicatorTypeOLD type_indicator =  IndicatorParameterOLD.getIndicatorTypeByNumber(getCorrectIntParam(resources.getString(R.string.key_indicators_type) + suffix, 0));
					if (type_indicator != IndicatorTypeOLD.UNKNOWN) {
						IndicatorParameterOLD indicator = new IndicatorParameterOLD(type_indicator);
						// Each default is the value the IndicatorParameterOLD constructor set for
						// this type, so a missing key keeps that type's own default.
						indicator.int_param1 = getCorrectIntParam(resources.getString(R.string.key_indicators_int_param1) + suffix, indicator.int_param1);
						indicator.int_param2 = getCorrectIntParam(resources.getString(R.string.key_indicators_int_param2) + suffix, indicator.int_param2);
						indicator.int_param3 = getCorrectIntParam(resources.getString(R.string.key_indicators_int_param3) + suffix, indicator.int_param3);
						indicator.int_param4 = getCorrectIntParam(resources.getString(R.string.key_indicators_int_param4) + suffix, indicator.int_param4);
						indicator.float_param1 = getCorrectFloatParam(resources.getString(R.string.key_indicators_float_param1) + suffix, indicator.float_param1);
						indicator.float_param2 = getCorrectFloatParam(resources.getString(R.string.key_indicators_float_param2) + suffix, indicator.float_param2);
						indicator.line_color1 = getCorrectIntParam(resources.getString(R.string.key_indicators_line_color1) + suffix, indicator.line_color1);
						indicator.line_color2 = getCorrectIntParam(resources.getString(R.string.key_indicators_line_color2) + suffix, indicator.line_color2);
						Indicator newIndicator = this.convertOldIndicator(indicator);
						if (newIndicator != null) {
							indicators.add(newIndicator);
						}
					}
				}
			} catch (Exception e) {}
		}
		return indicators;
	}
	
	//индикаторы, сохраненные просто в профиль по умолчанию
	private ArrayList<Indicator> loadIndicatorsOnly() {
		// Any nonzero old count wins over the current-format count. The old indicators are
		// converted, saved in the current format and returned, replacing whatever current-format
		// indicators were stored.
		int count_indicators_old = getCorrectIntParam(R.string.key_indicators_count_old, 0);
		if (count_indicators_old != 0) {
			ArrayList<Indicator> indicatorsOld = this.loadOldIndicators(count_indicators_old);
			// Saving right away means the next load reads the current keys, because the old count
			// was already reset to 0.
			this.saveIndicatorsOnly(indicatorsOld);
			return indicatorsOld;
		}
		
		int count_indicators = getCorrectIntParam(R.string.key_indicators_count, 0);
		ArrayList<Indicator> indicators = new ArrayList<Indicator>(0);
		// Indicators that load as null are skipped, and an exception ends the loop with what was
		// read so far. The list can therefore be shorter than the stored count, and the next save
		// renumbers the indices from 0.
		try {
			for (int index = 0; index < count_indicators; index++) {
				Indicator indicator = Indicator.loadIndicatorsFromSettings(preferences, index);
				if (indicator != null) {
					indicators.add(indicator);
				}
			}
		} catch (Exception e) {}
		return indicators;
	}

	//возвращаем ВСЕ профили
	//профиль по умолчанию помещается best-ом на первое место (но помечается как НЕ выбранный)
	//остальные профили отсортированы по порядку выбора (если таковой был)
	public ArrayList<IndicatorProfile> loadIndicatorProfiles() {
		// The stored count excludes the default profile, which is why the list is sized
		// count_profile + 1.
		int count_profile = getCorrectIntParam(R.string.key_profiles_count, 0);
		ArrayList<IndicatorProfile> indicatorProfiles = new ArrayList<IndicatorProfile>(count_profile + 1);

		//сначала грузим профиль по умолчанию
		IndicatorProfile indProfile = new IndicatorProfile();
		// The default profile is built from the plain indicator keys, which may trigger the
		// one-time migration of old indicators, and is marked with num_selected 0.
		indProfile.indicators_2 = this.loadIndicatorsOnly();
		indProfile.num_selected = 0;
		indicatorProfiles.add(indProfile);
		
		//потом все остальное
		try {
			// Profile i is read from index i, matching the minus-one offset used in
			// saveIndicatorsProfiles. An exception ends the loop, and the profile being read at
			// that moment is not added.
			for (int index = 0; index < count_profile; index++) {
				IndicatorProfile profile = new IndicatorProfile();
				profile.loadIndicatorProfileFromSettings(this.preferences, index);
				indicatorProfiles.add(profile);
			}
		} catch (Exception e) {}
		
		//теперь отсортируем по номеру выбранности
		Manager.getInstance().sortIndicatorProfiles(1, indicatorProfiles);
		// After sorting, each profile past the first whose num_selected is positive is renumbered
		// 1, 2, 3 in list order. Zero or negative values are left as they are. For values 5, 0, 9
		// in that order the result is 1, 0, 2.
		int num_select = 1;
		for (int profile_ind = 1; profile_ind < indicatorProfiles.size(); profile_ind++) {
			IndicatorProfile profile = indicatorProfiles.get(profile_ind);
			if (profile.num_selected > 0) {
				profile.num_selected = num_select;
				++num_select;
			}
		}
		
		return indicatorProfiles;
	}

	/**
	 * Any exception, such as ClassCastException when the key holds another type or
	 * Resources.NotFoundException for a bad ID, yields the default instead.
	 */
	public float getCorrectFloatParam(int id_key, float id_default_value) {
		try {
			return preferences.getFloat(resources.getString(id_key), id_default_value);
		} catch (Exception e) {
			return id_default_value;
		}
	}

	/**
	 * Overload for keys built at runtime, such as a resource key plus an index suffix, as the
	 * old-indicator reader uses.
	 */
	public float getCorrectFloatParam(String key, float id_default_value) {
		try {
			return preferences.getFloat(key, id_default_value);
		} catch (Exception e) {
			return id_default_value;
		}
	}

	/**
	 * Used by most int getters above. A value saved under the key with another type reads as the
	 * default rather than throwing.
	 */
	public int getCorrectIntParam(int id_key, int id_default_value) {
		try {
			return preferences.getInt(resources.getString(id_key), id_default_value);
		} catch (Exception e) {
			return id_default_value;
		}
	}

	/**
	 * String-key overload, used where the key carries a suffix such as "_" + index or "_" + graph
	 * ID.
	 */
	public int getCorrectIntParam(String key, int id_default_value) {
		try {
			return preferences.getInt(key, id_default_value);
		} catch (Exception e) {
			return id_default_value;
		}
	}

	/**
	 * There is no string-key overload for strings, so suffixed string keys elsewhere call
	 * preferences.getString directly.
	 */
	public String getCorrectStringParam(int id_key, String id_default_value) {
		try {
			return preferences.getString(resources.getString(id_key), id_default_value);
		} catch (Exception e) {
			return id_default_value;
		}
	}

	/**
	 * Only a string-key form exists, which is why callers pass resources.getString(...) for
	 * boolean settings.
	 */
	public boolean getCorrectBooleanParam(String key, boolean default_value) {
		try {
			return preferences.getBoolean(key, default_value);
		} catch (Exception e) {
			return default_value;
		}
	}
	
	/**
	 * One boolean per slot of the static TradeSignal.trade_signal array, keyed as the resource key
	 * text followed directly by the index with no separator, as in "<key>0" or "<key>1".
	 */
	public void saveTradeSignals() {
		Editor editor = this.preferences.edit();
		for (int index = 0; index < TradeSignal.trade_signal.length; index++) {
			editor.putBoolean(resources.getString(R.string.key_trade_signal) + index, TradeSignal.trade_signal[index]);
		}
		editor.commit();
	}
	
	/**
	 * Fills the static array in place. Slots with no saved value, for example after the array has
	 * grown, become false.
	 */
	public void restoreTradeSignals() {
		for (int index = 0; index < TradeSignal.trade_signal.length; index++) {
			TradeSignal.trade_signal[index] = getCorrectBooleanParam(resources.getString(R.string.key_trade_signal) + index, false);
		}
	}
	
	public String getGUID() {
		// The default is null rather than "", so a caller can tell that no GUID has been saved
		// yet.
		return this.getCorrectStringParam(R.string.key_guid, null);
	}
	
	/**
	 * Overwrites any earlier GUID and commits at once.
	 */
	public void saveGUID(String guid) {
		Editor editor = this.preferences.edit();
		editor.putString(this.resources.getString(R.string.key_guid), guid);
		editor.commit();
	}
	
	/**
	 * Reads the objects of one graph. The count key is the resource key plus "_" + graph_id, and
	 * each object is loaded by index together with the graph ID. Objects that load as null are
	 * skipped, so fewer than count may come back.
	 */
	public ArrayList<GraphObject> loadGraphObject(int graph_id) {
		//грузим кол-во
		int count = getCorrectIntParam(resources.getString(R.string.key_graph_objects_count) + "_" + String.valueOf(graph_id), 0);
		ArrayList<GraphObject> graphObjects = new ArrayList<GraphObject>(0);
		
		//грузим данные самих объектов
		for (int index = 0; index < count; index++) {
			GraphObject graphObject = GraphObject.LoadFromSettings(preferences, index, graph_id);
			if (graphObject != null) {
				graphObjects.add(graphObject);
			}
		}
		return graphObjects;
	}
	
	/**
	 * Replaces the stored object count for one graph and writes each object at indices 0, 1, 2 and
	 * so on, all in one commit.
	 */
	public void saveGraphObjects(ArrayList<GraphObject> graphObjects, int graph_id) {
		Editor editor = preferences.edit();
		
		// Must match the count key built in loadGraphObject, or the saved objects will read back
		// as zero.
		String key_count = resources.getString(R.string.key_graph_objects_count) + "_" + String.valueOf(graph_id);
		
		//сохраняем кол-во
		editor.putInt(key_count, graphObjects == null ? 0 : graphObjects.size());
		
		//сохраняем данные самих объектов
		if (graphObjects != null) {
			int index_save = 0;
			for (GraphObject graphObject : graphObjects) {
				graphObject.SaveToSettingsGraphObject(editor, index_save);
				++index_save;
			}
		}
		editor.commit();
	}
	
}
