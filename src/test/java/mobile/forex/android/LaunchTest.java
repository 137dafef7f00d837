/*
 * Starts the app host, waits up to 10 s for the login screen, and checks that its enter button
 * exists.
 */
package mobile.forex.android;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	AppHost host;

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void launcherOpensLoginScreen() throws Exception {
		host = AppHost.start();
		ActLogin login = host.waitFor(ActLogin.class, 10000);
		assertNotNull(login.findViewById(R.id.enter));
	}
}
