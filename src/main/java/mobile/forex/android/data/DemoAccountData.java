/*
 * Public, unvalidated fields: contact details, login, password and two boolean flags.
 */
package mobile.forex.android.data;

public class DemoAccountData extends BaseData {
		
		public String	phone;
		public String 	email;
		public String 	name;
		public String 	surname;
		public String	country;
		
		public String 	login;
		public String	password;
		public boolean  is_take_part_in_competition;
		public boolean	is_recall;
	}
