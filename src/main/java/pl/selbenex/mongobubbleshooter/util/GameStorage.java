package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import pl.selbenex.mongobubbleshooter.game.LevelEnum;

/**
 * The player's progress, kept in libGDX Preferences: the arcade record, the stars and locks of
 * the puzzle levels, and what the rate prompt needs.
 */
public class GameStorage {

	public static final GameStorage instance = new GameStorage();

	private static final String PREFERENCES_NAME = "mongobubbleshooter.storage";

	/**
	 * When the last interstitial ad was shown, in milliseconds. Not saved: it counts within one run.
	 */
	public static long lastTimeShowIntAd;

	public boolean isRated;
	public int countGames;
	public int scoreRecordTA;
	public boolean isSavedOnServer;
	public String nick = "";

	/**
	 * One entry per LevelEnum value; level n is at index n-1. Level 1 is open from the start.
	 */
	public final LevelProgress[] levels = new LevelProgress[LevelEnum.values().length];

	public static class LevelProgress {
		public int stars;
		public boolean enabled;
	}

	// singleton: prevent instantiation from other classes
	private GameStorage() {
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new LevelProgress();
		}
		levels[0].enabled = true;
	}

	public boolean isNickEmpty() {
		return nick == null || nick.length() == 0;
	}

	/**
	 * The 1-based number of the highest open puzzle level.
	 */
	public int getHighestPuzzleEnabledLevel() {
		int highest = 1;
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].enabled) {
				highest = i + 1;
			}
		}
		return highest;
	}

	public void load() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		isRated = prefs.getBoolean("rated", false);
		countGames = prefs.getInteger("countGames", 0);
		scoreRecordTA = prefs.getInteger("scoreRecordTA", 0);
		isSavedOnServer = prefs.getBoolean("savedOnServer", false);
		nick = prefs.getString("nick", "");
		for (int i = 0; i < levels.length; i++) {
			levels[i].stars = prefs.getInteger("stars" + (i + 1), 0);
			levels[i].enabled = prefs.getBoolean("enabled" + (i + 1), i == 0);
		}
	}

	public void save() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		prefs.putBoolean("rated", isRated);
		prefs.putInteger("countGames", countGames);
		prefs.putInteger("scoreRecordTA", scoreRecordTA);
		prefs.putBoolean("savedOnServer", isSavedOnServer);
		prefs.putString("nick", nick);
		for (int i = 0; i < levels.length; i++) {
			prefs.putInteger("stars" + (i + 1), levels[i].stars);
			prefs.putBoolean("enabled" + (i + 1), levels[i].enabled);
		}
		prefs.flush();
	}
}
