/*
 * Stand-in for AdMob's ad request (com.google.android.gms.ads.AdRequest). The ad service is not
 * rebuilt here: the builder collects the test devices, and build() returns the request and logs,
 * under the tag "AdMob", what it holds.
 */
package com.google.android.gms.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			AdRequest request = new AdRequest(new ArrayList<String>(testDevices));
			// The real builder logs nothing, while the test matches this line under the tag AdMob.
			Log.i("AdMob", "AdRequest built with test devices " + request.testDevices);
			return request;
		}
	}
}
