// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here:
// a banner view for the layout. There is no ad server, so every load fails with no fill and the
// view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails inside the call; the SDK reports load results later.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
		}
	}

	public void destroy() {
		listener = null;
	}
}
