/*
 * Start-up activity: it records the package name, starts ForexService and stores the screen size
 * in Manager.WxH as "widthxheight" (for example "480x800"). It keeps itself in a static field so
 * that startFirstActivity can later open the next screen.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import mobile.forex.android.data.LoginData;
import mobile.forex.android.manage.Manager;

public class LaunchActivity extends BaseActivity {

	private static LaunchActivity launch;
	public static String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = this.getApplicationContext().getPackageName();
		
        launch = this;
        startService(new Intent(this, ForexService.class));	
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Manager.WxH =dm.widthPixels + "x" + dm.heightPixels; 
	}
	
	/**
	 * Opens MainTabBar if login is complete and ActLogin otherwise, then finishes; it does nothing
	 * before onCreate has run.
	 */
	public static void startFirstActivity(){
		if(launch != null){
			if(LoginData.getInstance().getState() == LoginData.States.LOGGED_COMPLETE)
				launch.startActivity(new Intent(launch, MainTabBar.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			else
				launch.startActivity(new Intent(launch, ActLogin.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			launch.finish();
		}
	}
}
