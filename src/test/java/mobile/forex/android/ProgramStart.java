package mobile.forex.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stub server and the launcher activity under Robolectric. Logs in when given
 * -Daccount and -Dpassword; prints the screen in front and saves it as PNG files in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		AppHost host = AppHost.start();
		host.waitFor(ActLogin.class, 10000);
		show(host, "1-login");
		String account = System.getProperty("account");
		if (account != null) {
			host.login(account, System.getProperty("password", ""));
			host.pump(3000);
			show(host, "2-main");
		}
		host.stop();
	}

	private void show(AppHost host, String name) throws Exception {
		Activity a = host.top();
		System.out.println("Screen in front: " + a.getClass().getName() + " -> " + host.screenshot(name));
	}
}
