// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here:
// a full-screen ad. There is no ad server, so every load fails with no fill and isLoaded stays
// false; the app then goes on without showing an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Fails inside the call; the SDK calls back later.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
		}
	}

	public void show() {
		// NOP: no ad is ever loaded, so there is nothing to show
	}
}
