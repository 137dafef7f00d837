/*
 * Registration reply: a success flag and an account number, which is zero by default.
 */
package mobile.forex.android.data;

public class RegisterAccountResponse extends BaseData {
	public int account_number = 0;
	public boolean is_succes_registration;
}
