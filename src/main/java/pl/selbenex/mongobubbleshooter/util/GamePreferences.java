package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Sound and music settings, kept in libGDX Preferences. Both are on until the player turns them
 * off.
 */
public class GamePreferences {

	public static final GamePreferences instance = new GamePreferences();

	private static final String PREFERENCES_NAME = "mongobubbleshooter.settings";

	public boolean soundOn = true;
	public boolean musicOn = true;

	// singleton: prevent instantiation from other classes
	private GamePreferences() {
	}

	public void load() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		soundOn = prefs.getBoolean("sound", true);
		musicOn = prefs.getBoolean("music", true);
	}

	public void save() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		prefs.putBoolean("sound", soundOn);
		prefs.putBoolean("music", musicOn);
		prefs.flush();
	}
}
