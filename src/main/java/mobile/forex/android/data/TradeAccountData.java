package mobile.forex.android.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration form data. The fields ending in _old describe the payout method for citizens of the
 * Russian Federation.
 */
public class TradeAccountData extends BaseData {
	/**
	 * общие данные
	 */

	public int index; // ID записи
	public String login; // Логин
	public String password_online; // Пароль для On-Line доступа
	public String password_online_repeat;
	public String password_phone; // Пароль для телефонного доступа
	public String password_phone_repeat;
	public String phone; // Телефон
	public String first_name; // Имя
	public String last_name; // Фамилия
	public String otchestvo; // Отчество
	public String email; // E-mail
	public String birthday; // Дата рождения
	public String passport_series; // Серия паспорта
	public String passport_number; // Номер паспорта
	public String passport_date_vidan; // Дата выдачи паспорта
	public String passport_kem_vidan; // Кем выдан паспорт
	public String address; // Адрес
	public String country; // Страна
	public String region; // Регион
	public String city; // Город
	public boolean is_accept; // Условия
	public boolean is_Russian_citizen; // граждане РФ или нет
	public boolean is_new_registartion_tmp; // Новая регистрация

	/**
	 * для граждан РФ - способ вывода средств (тип оплаты)
	 */
	public int pay_type_old = 0;
	public int webmoney_type_old;
	public String koshel_number_webmoney_old;
	public String koshel_number_qiwi_old;
	public String koshel_number_yandex_old;
	public String bank_name_old;
	public String bank_fio_reciver_old;
	public String bank_account_reciver_old;
	public String bank_inn_old;
	public String bank_bik_old;
	public String bank_rasch_account_old;
	public String bank_kor_account_old;

	/**
	 * Entered values from edit fields and combo boxes, kept in two separate maps keyed by string.
	 */
	public Map<String, String> edittext_value = new HashMap<String, String>();
	public Map<String, String> combobox_value = new HashMap<String, String>();

	/**
	 * всегда возвращает -11
	 */
	public int getKassaValue() {
		// Matches the initial kassa value in Requisite.
		return -11;
	}

	/**
	 * всегда возвращает пустую строку
	 */
	public String getEditValueByKey(final String key) {
		return "";
	}

}
