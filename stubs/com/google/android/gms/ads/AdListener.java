// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here:
// the ad callbacks that the app overrides; every one does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** The stand-ins report this code: there is no ad server, so no ad ever fills a request. */
	static final int ERROR_CODE_NO_FILL = 3;

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
