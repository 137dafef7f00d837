/*
 * Keeps the Application in a static field for app-wide context access and restores saved trade
 * signals at startup.
 */
package mobile.forex.android;

import android.app.Application;

import mobile.forex.android.data.Settings;

public class MobileForexApp extends Application {
	
	public static Application context;
	
	@Override
	public void onCreate(){
		super.onCreate();
		context = this;
		// Восстанавливаем сигналы торговли
		Settings.getSettings().restoreTradeSignals();
	}
}
