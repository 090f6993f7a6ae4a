// Stand-in for the Google Mobile Ads service, which can't be had here: a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * As wide as the screen, 50 dp high.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightDp() {
		return heightDp;
	}
}
