// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here:
// an ad request and its builder, with only the members that the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * Ignores the id, unlike the SDK, which registers a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
