/*
 * Hosts the game in an Android activity and provides the platform services the game calls through
 * IPlatformStuff. onCreate builds a full-screen layout with the game view and a bottom banner over
 * it, and starts loading an interstitial ad. Banner visibility changes go through a handler.
 * Interstitials run on the UI thread and are rate-limited by a timestamp in GameStorage that the
 * game sets at startup. Sharing and rating open other apps by intent, and the country code comes
 * from the SIM, with the locale as fallback.
 */
package pl.selbenex.mongobubbleshooter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pl.selbenex.mongobubbleshooter.util.GameStorage;
import pl.selbenex.mongobubbleshooter.util.IPlatformStuff;

public class AndroidLauncher extends AndroidApplication implements IPlatformStuff
{
	/**
	 * Message codes for the handler; showAds maps true to SHOW_ADS and false to HIDE_ADS.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	private AdView adView;
	private InterstitialAd adInterstitial;
	protected Handler handler;
	/**
	 * Last value passed to showAds; showInterstitialAd does nothing while it is false.
	 */
	private boolean isShowAds;
	
	/**
	 * Minimum gap between unforced interstitials: 120000 ms, or two minutes.
	 */
	private static final long INTERSTITIAL_SHOW_INTERVAL_MS = 120000;

	public AndroidLauncher()
	{
		// Created with the activity, so messages are handled on the thread that built it and the
		// banner's visibility changes there, not on the caller's thread.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what){
				case HIDE_ADS:
					adView.setVisibility(View.GONE);
					break;
				case SHOW_ADS:
					adView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	}

    @Override protected void onCreate (Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
            cfg.useGLSurfaceView20API18 = false;
            ApplicationListener appListener = new MongoBubbleShooter(this);
            buildMainLayout(appListener, cfg);
    }
    
	private void buildMainLayout(ApplicationListener appListener, AndroidApplicationConfiguration cfg)
	{
		// Window features must be requested before setContentView, so these calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
        setContentView(R.layout.main);
        RelativeLayout layout = findViewById(R.id.mainLayout);
        
        View gameView = initializeForView(appListener, cfg);
        layout.addView(gameView);
        
        // Added after the game view and aligned to the parent's bottom, so the banner draws on top
        // of the game rather than shrinking it.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
																	    RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, layoutParams);
        
        // Loaded up front so a later showInterstitialAd call can find it loaded.
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        AdRequest interRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(interRequest);
        
        setContentView(layout);
	}

	// The banner's ad content is paused, resumed and released with the activity.
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

    @Override
    public void showAds(boolean show)
    {
    	this.isShowAds = show;
        handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
    }
    
	@Override
	public void showInterstitialAd(final boolean force)
	{
		if(this.isShowAds)
		{
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						// Requests a fresh ad when none is loaded; loading runs asynchronously, so
						// the ad requested here is for a later call.
						if(!adInterstitial.isLoaded()) {
							AdRequest interRequest = new AdRequest.Builder().build();
					        adInterstitial.loadAd(interRequest);
						}
						
						// show at most once per interval unless forced
						if((TimeUtils.millis() > GameStorage.lastTimeShowIntAd + INTERSTITIAL_SHOW_INTERVAL_MS || force)
								&& adInterstitial.isLoaded()) {
							// The stamp is updated before showing, so the interval counts from
							// this show. Example: if the last show was at 1,000,000 ms, an
							// unforced call at 1,100,000 ms shows nothing, while one after
							// 1,120,000 ms shows if an ad is loaded.
							GameStorage.lastTimeShowIntAd = TimeUtils.millis();
							adInterstitial.show();
						}
					}
				});
			} catch (Exception e) {}
		}
	}

	@Override
	public void showShareDialog()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mongo Farm Bubble Shooter");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.example.mongobubbleshooter");
		startActivity(Intent.createChooser(sendIntent, "Share game with your friends"));
	}

	@Override
	public void rateApp()
	{
		try {
			// Opens the store app first; if no activity handles the market scheme, startActivity
			// throws and the web page opens instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mongobubbleshooter"));
			startActivity(intent);
		} catch (ActivityNotFoundException exp){
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.mongobubbleshooter"));
			startActivity(i);
		}
	}
	
	@SuppressLint("DefaultLocale") @Override
	public String getCountryCode() {
		// Returns a lower-case country code, taken from the SIM when the telephony service gives a
		// non-empty one and otherwise from the device locale.
		final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String code = null;
		if(tm != null)
			code = tm.getSimCountryIso().toLowerCase();
		if(code == null || "".equals(code))
			code = getResources().getConfiguration().locale.getCountry().toLowerCase();
		
		return code;
	}
}
