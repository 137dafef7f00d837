/*
 * Plain holder for an English-language account registration form. It holds the login and passwords
 * with repeat copies, contact and address data, and withdrawal details for an electronic wallet or
 * for a bank transfer through beneficiary and intermediary banks.
 */
package mobile.forex.android.data;

public class TradeAccountDataEn extends BaseData {
	/**
	 * общие данные
	 */

	public String login; // Логин
	public String password_online; // Пароль для On-Line доступа
	public String password_online_repeat;
	public String password_phone; // Пароль для телефонного доступа
	public String password_phone_repeat;
	public String phone; // Телефон
	public String first_name; // Имя
	public String last_name; // Фамилия
	public String email; // E-mail
	public String birthday; // Дата рождения
	public String street_address; // Адрес - улица
	public String flat;
	public String country; // Страна
	public String state; // region, State, province
	public String city; // Город
	/**
	 * Stored as an int, unlike the other address fields, which are strings.
	 */
	public int zip;
	public String webmoney_number;
	public String webmoney_currency;
	public String passport_id;
	public String other_info;
	public String beneficiary_name;
	public String beneficiary_account;
	public String beneficiary_address;
	public String intermediary_SWIFT;
	public String intermediary_ABA;
	public String intermediary_TRANSIT;
	public String beneficiary_bank_SWIFT;
	public String beneficiary_bank_ABA;
	public String beneficiary_bank_TRANSIT;
	public String intermediary_bank_name;
	public String intermediary_bank_address;
	public String beneficiary_bank_bank_name;
	public String beneficiary_bank_bank_address;
	public String beneficiary_bank_correspondent_account;
	

	/**
	 * Payment type defaults to zero; this class gives its values no meaning.
	 */
	public int pay_type = 0;
	public boolean is_accept; // Условия
}
