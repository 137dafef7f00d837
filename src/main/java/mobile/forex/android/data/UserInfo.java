/*
 * A lazily created shared instance with public bank fields. clear drops it, so the next
 * getInstance starts with empty fields and isDataRecived false.
 */
package mobile.forex.android.data;

/**
 * The user's bank details, kept for the session.
 */
public class UserInfo extends BaseData {

	public boolean isDataRecived;

	public String bankName;
	public String bikBank;
	public String rasschAccountBank;
	public String korrAccontBank;
	public String innBank;
	public String userData;

	private static UserInfo userInfo = null;

	public static synchronized UserInfo getInstance() {
		if (null == userInfo)
			userInfo = new UserInfo();
		return userInfo;
	}

	public static synchronized void clear() {
		userInfo = null;
	}
}
