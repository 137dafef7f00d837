/*
 * Carries a single integer result code for a request.
 */
package mobile.forex.android.data;

public class ResultAnswerData extends PersistBaseData {
	public int result_code;
}
