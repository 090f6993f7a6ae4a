// Stand-in for the Google Mobile Ads service, which can't be had here: a plain view that takes
// the banner's height once an ad is loaded, and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		setMinimumHeight(Math.round(adSize.getHeightDp() * getResources().getDisplayMetrics().density));
	}

	// This stand-in shows no ad, so it has no ad content to pause, resume or release.
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
