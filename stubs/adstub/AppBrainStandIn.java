/*
 * Stand-in for the AppBrain interstitial ad service, which is not rebuilt here.
 * It shows no ad: it only logs each request.
 */
package adstub;

import android.util.Log;

public class AppBrainStandIn {

	public static final String INTERSTITIAL_UNIT_ID = "stand-in-interstitial";

	public static void loadInterstitial(String unitId, int gameCount) {
		Log.i("AppBrainStandIn", "load interstitial " + unitId + " after game " + gameCount);
	}

	public static void showInterstitial(String unitId) {
		Log.i("AppBrainStandIn", "show interstitial " + unitId);
	}
}
