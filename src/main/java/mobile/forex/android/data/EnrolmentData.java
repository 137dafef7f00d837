/*
 * Public-field pair of an int status and a double amount.
 */
package mobile.forex.android.data;

public class EnrolmentData extends BaseData {
		public int status;
		public double amount;
	}
