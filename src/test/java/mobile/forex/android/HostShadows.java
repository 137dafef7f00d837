package mobile.forex.android;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes tabs and activity groups (no tab content is started); these shadows let the real
 * framework code run instead, so MainTabBar and DealContainer host their screens as on a device.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}
}
