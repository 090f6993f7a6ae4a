/*
 * Runs AndroidLauncher under Robolectric, with a shadow for the libGDX Android graphics, and
 * checks the platform calls the game makes through it: the banner layout and its show and hide,
 * the timing of interstitial ads, the share chooser, the rate link with its web fallback, and the
 * country code. setUp builds a fresh activity for each test.
 */
package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdView;

import pl.selbenex.mongobubbleshooter.util.GameStorage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

	private AndroidLauncher launcher;

	@Before
	public void setUp() {
		// setup() drives the activity through create, start and resume, so its layout exists.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void layoutHoldsGameViewAndBannerAtTheBottom() {
		RelativeLayout layout = launcher.findViewById(R.id.mainLayout);
		// The game view is child 0 and the banner child 1, so RelativeLayout draws the banner over
		// the game.
		assertEquals(2, layout.getChildCount());
		assertSame(layout.getChildAt(0), ((com.badlogic.gdx.backends.android.AndroidGraphics) launcher.getGraphics()).getView());
		View banner = layout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// RelativeLayout stores TRUE in a rule's slot when the rule is set without an anchor view.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		launcher.showAds(false);
		// Idling runs whatever showAds queued on the main looper before the visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		launcher.showAds(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialShowsAtMostOncePerTwoMinutesUnlessForced() {
		// The timestamp is static and would otherwise carry over from other tests in the same JVM.
		GameStorage.lastTimeShowIntAd = 0;
		launcher.showAds(false);
		// With ads off, even a forced call shows nothing and leaves the timestamp at 0.
		launcher.showInterstitialAd(true);
		assertEquals("no interstitial while ads are off", 0, GameStorage.lastTimeShowIntAd);

		launcher.showAds(true);
		launcher.showInterstitialAd(false);
		long shown = GameStorage.lastTimeShowIntAd;
		// Showing stamps the current time in milliseconds, so it is less than a second old here.
		assertTrue(TimeUtils.millis() - shown < 1000);

		// Moving the last show one minute back keeps it inside the two-minute window, so an
		// unforced call must leave the timestamp unchanged.
		GameStorage.lastTimeShowIntAd = shown - 60000;
		launcher.showInterstitialAd(false);
		assertEquals(shown - 60000, GameStorage.lastTimeShowIntAd);

		launcher.showInterstitialAd(true);
		// A forced call ignores the window and stamps a new time.
		assertNotEquals(shown - 60000, GameStorage.lastTimeShowIntAd);
	}

	@Test
	public void shareWrapsTheLinkInAChooser() {
		launcher.showShareDialog();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the original send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id="));
	}

	@Test
	public void rateOpensTheMarketLinkElseTheWebLink() {
		launcher.rateApp();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The first attempt uses the market scheme.
		assertEquals("market", intent.getData().getScheme());

		// Without a market app only the browser takes the link.
		shadowOf(launcher.getApplication()).checkActivities(true);
		// The web form of the same link, with the market prefix swapped for the store's web
		// address; only this intent gets a handler, so the market intent now resolves to nothing.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getData().toString().replace("market://", "https://play.google.com/store/apps/")));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(web, browser);
		launcher.rateApp();
		// The second call falls back to the web link.
		assertEquals(web.getData(), shadowOf(launcher).getNextStartedActivity().getData());
	}

	@Test
	public void countryCodeComesFromSimElseLocale() {
		TelephonyManager tm = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
		// An upper-case SIM country comes back in lower case.
		shadowOf(tm).setSimCountryIso("PL");
		assertEquals("pl", launcher.getCountryCode());
		// An empty SIM country falls back to the locale's country, also lower case, which must not
		// be empty either.
		shadowOf(tm).setSimCountryIso("");
		assertEquals(launcher.getResources().getConfiguration().locale.getCountry().toLowerCase(), launcher.getCountryCode());
		assertNotEquals("", launcher.getCountryCode());
	}
}
