/*
 * Holds a list of promo code strings with an initial capacity of one.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class PromoCodes extends BaseData {
	/**
	 * Массив промо кодов.
	 */
	public ArrayList<String> promo_codes = new ArrayList<String>(1);
}
