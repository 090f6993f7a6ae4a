package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.mongobubbleshooter.HeadlessGame.*;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.Level;
import pl.selbenex.mongobubbleshooter.screen.GameScreen;
import pl.selbenex.mongobubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class MenuScreenTest {

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void puzzleOpensLevelSelect() {
		startAtMenu();
		click("btn_play_puzzle");
		renderUntil(LevelSelectScreen.class);
	}

	@Test
	public void arcadeStartsArcadeGame() {
		startAtMenu();
		click("btn_play_arcade");
		renderUntil(GameScreen.class);
		assertSame(GameMode.ARCADE, Level.gameMode);
	}

	@Test
	public void soundAndMusicTogglesAreSavedAndTakeEffectAtOnce() {
		startAtMenu();
		// The sounds played until now are the baseline, so only the toggles' own sounds count.
		int played = soundsPlayed;
		click("btn_sound_on");
		assertFalse(GamePreferences.instance.soundOn);
		assertTrue(shows("btn_sound_off"));
		assertEquals("no click sound with sound off", played, soundsPlayed);
		click("btn_music_on");
		assertFalse(music.isPlaying());
		click("btn_music_off");
		assertTrue(music.isPlaying());
		// With sound back on, this click plays the one sound counted since the baseline.
		click("btn_sound_off");
		assertEquals(played + 1, soundsPlayed);

		// Spoiling the field and loading again proves the toggles were saved, not only set.
		GamePreferences.instance.soundOn = false;
		GamePreferences.instance.load();
		assertTrue(GamePreferences.instance.soundOn);
		assertTrue(GamePreferences.instance.musicOn);
	}

	@Test
	public void ratePromptShowsAfterTenGamesUntilRated() {
		startAtMenu();
		assertFalse(shows("Rate our game!"));
		stop();

		// newApp(false) keeps the first app's preferences, as a restart would, so the game starts
		// with the 10 games saved here.
		newApp(false);
		GameStorage.instance.countGames = 10;
		GameStorage.instance.save();
		createGame();
		assertTrue(shows("Rate our game!"));
		click("Rate our game!");
		GameStorage.instance.isRated = false;
		GameStorage.instance.load();
		assertTrue(GameStorage.instance.isRated);
		stop();

		newApp(false);
		createGame();
		assertFalse(shows("Rate our game!"));
	}

	@Test
	public void backAsksBeforeExit() {
		startAtMenu();
		stage().keyUp(Keys.ESCAPE);
		render(30);
		assertTrue(shows("Exit the game?"));
		// Neither this back press with the dialog open nor btn_no exits, and 60 frames later the
		// dialog is gone.
		stage().keyUp(Keys.BACK);
		click("btn_no");
		render(60);
		assertFalse(shows("Exit the game?"));
		assertFalse(exited);

		stage().keyUp(Keys.BACK);
		render(30);
		click("btn_yes");
		assertTrue(exited);
	}
}
