// Stand-in for the Google Mobile Ads service, which can't be had here: no network, so loading
// makes an ad ready at once and showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean isLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		isLoaded = true;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void show() {
		isLoaded = false;
	}
}
