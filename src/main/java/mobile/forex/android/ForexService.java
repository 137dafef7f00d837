/*
 * Background service that creates the Manager singleton and a NetService in onCreate and exposes
 * both through static getters. The getters return null before onCreate and after onDestroy.
 * onStart launches the first activity, and onDestroy clears the net service's isWork flag and
 * stops the manager.
 */
package mobile.forex.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import mobile.forex.android.manage.Manager;
import mobile.forex.android.net.NetService;

public class ForexService extends Service
{
	private static NetService netService = null;
	private static Manager manager = null;
	public static Manager getManager() { return manager; }
    public static NetService getNetService() { return netService; }

      @Override
      public void onCreate() {
    	  manager = Manager.getInstance();
    	  manager.setService(this);
    	  
          netService = new NetService();
      }

     @Override
     public void onStart(Intent intent, int startId) {
    	 LaunchActivity.startFirstActivity();
         super.onStart(intent, startId);
     }


    @Override
    public void onDestroy() {
    	if(netService!=null)
    		netService.isWork = false;
    	netService = null;
    	manager.stopManager();
    	manager = null;
    	
    }

    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }
  
}
