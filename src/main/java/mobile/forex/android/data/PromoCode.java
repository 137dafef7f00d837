/*
 * Holds one promo code string, null until set.
 */
package mobile.forex.android.data;

public class PromoCode extends BaseData {
	/**
	 * Промо код
	 */
	public String promo_code = null;
}
