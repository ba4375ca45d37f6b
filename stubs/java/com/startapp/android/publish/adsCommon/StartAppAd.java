/* Stand-in for the StartApp SDK's interstitial, with no network: showAd reports the ad displayed. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public static void disableSplash() {
	}

	public static void onBackPressed(Context context) {
	}

	public boolean showAd(AdDisplayListener listener) {
		listener.adDisplayed(this);
		return true;
	}
}
