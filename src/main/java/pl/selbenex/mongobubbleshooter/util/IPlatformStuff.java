package pl.selbenex.mongobubbleshooter.util;

/**
 * Calls the game makes into the platform it runs on (ads, sharing, rating, country code).
 * MongoBubbleShooter.platformStuff may be null, so every caller checks it first.
 */
public interface IPlatformStuff {

	void showAds(boolean show);

	void showInterstitialAd(boolean force);

	void showShareDialog();

	void rateApp();

	String getCountryCode();
}
