/*
 * Checks that NetWorkUtil's three queries follow the connectivity manager's active network:
 * connected Wi-Fi, connected mobile, and no network.
 */
package cn3158.search.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

	private void assertNetwork(NetworkInfo active, boolean available, boolean wifi, boolean mobile) {
		Context context = RuntimeEnvironment.getApplication();
		// Each call replaces the shadow's active network, so every case sees only the network it
		// sets.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		assertEquals(available, NetWorkUtil.isNetworkAvailable(context));
		assertEquals(wifi, NetWorkUtil.isWifi(context));
		assertEquals(mobile, NetWorkUtil.isMobile(context));
	}

	/**
	 * Builds a connected, available NetworkInfo of the given type with subtype 0.
	 */
	private NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void answersFromTheActiveNetwork() {
		assertNetwork(connected(ConnectivityManager.TYPE_WIFI), true, true, false);
		assertNetwork(connected(ConnectivityManager.TYPE_MOBILE), true, false, true);
		// A null active network must read as unavailable, neither Wi-Fi nor mobile.
		assertNetwork(null, false, false, false);
	}
}
