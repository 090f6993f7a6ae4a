/*
 * Checks start-up and persistence on the headless backend: the preloader loading assets frame by
 * frame, fonts generated once into the local cache and read back on the next start, the menu's
 * music, and settings and progress saved in one app run and read back by a new one.
 */
package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.mongobubbleshooter.HeadlessGame.*;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.files.FileHandle;

import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.LevelResults;
import pl.selbenex.mongobubbleshooter.screen.GameOverScreen;
import pl.selbenex.mongobubbleshooter.screen.GameScreen;
import pl.selbenex.mongobubbleshooter.screen.MenuScreen;
import pl.selbenex.mongobubbleshooter.util.FontGenerator;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class GameStartTest {

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void preloaderLoadsEverythingGeneratesFontsOnceAndOpensMenuWithMusic() {
		FileHandle fontFile = FontGenerator.getFontFile("font-big.fnt");
		// Deleting the cache folder forces this run to generate the fonts.
		fontFile.parent().deleteDirectory();
		newApp(true);
		game = new MongoBubbleShooter(null);
		game.create();
		// Right after create only the preloader image is loaded; the atlas follows frame by frame.
		assertTrue(Assets.instance.assetManager.isLoaded("images/preloader.png"));
		assertFalse(Assets.instance.assetManager.isLoaded("images/mbs.pack"));
		game.render();
		assertNull("the preloader takes no input", screen());
		render(32);
		assertTrue("a frame loads one step", Assets.instance.assetManager.getProgress() < 1);

		renderUntil(MenuScreen.class);
		for (BubbleColor color : BubbleColor.values()) {
			assertNotNull(color.name(), Assets.instance.game.getTextureRegion(color));
		}
		assertNotNull(Assets.instance.game.mongoCat);
		// Generation wrote both the .fnt file and its page image.
		assertTrue(fontFile.exists());
		assertTrue(FontGenerator.getFontImageFile("font-medium").exists());
		assertTrue(Assets.instance.fonts.fontBig.getLineHeight() > Assets.instance.fonts.fontSmall.getLineHeight());
		assertTrue(music.isPlaying());

		// The timestamp is kept so the second start can show it read the cache instead of
		// rewriting the file.
		long generated = fontFile.lastModified();
		stop();
		newApp(false);
		createGame();
		assertEquals("read from the cache", generated, fontFile.lastModified());
	}

	@Test
	public void settingsAndProgressSurviveRestart() {
		startAtMenu();
		// Both clicks turn the setting off, which the restart later reads back.
		click("btn_sound_on");
		click("btn_music_on");
		// Each result is given two frames so the switch and the screen's show run; the GameScreen
		// adds one started game.
		game.setScreen(new GameOverScreen(game, new LevelResults(GameMode.PUZZLE, 1, 3, true)));
		render(2);
		game.setScreen(new GameOverScreen(game, new LevelResults(GameMode.ARCADE, 0, 250, true)));
		render(2);
		game.setScreen(new GameScreen(game, GameMode.ARCADE, 0));
		render(2);
		GameStorage.instance.isRated = true;
		GameStorage.instance.save();
		stop();

		newApp(false);
		// The singletons outlive the app run, so their fields are reset first: the asserts pass
		// only if createGame reads the values back from Preferences.
		GamePreferences.instance.soundOn = true;
		GamePreferences.instance.musicOn = true;
		GameStorage.instance.isRated = false;
		GameStorage.instance.countGames = 0;
		GameStorage.instance.scoreRecordTA = 0;
		GameStorage.instance.levels[0].stars = 0;
		createGame();
		assertFalse(GamePreferences.instance.soundOn);
		assertFalse(GamePreferences.instance.musicOn);
		// With music off, the menu does not start its music.
		assertFalse(music.isPlaying());
		assertTrue(shows("btn_sound_off"));
		assertEquals(3, GameStorage.instance.levels[0].stars);
		assertTrue(GameStorage.instance.levels[1].enabled);
		// The level 1 win opened only level 2.
		assertFalse(GameStorage.instance.levels[2].enabled);
		assertEquals(250, GameStorage.instance.scoreRecordTA);
		assertEquals(1, GameStorage.instance.countGames);
		assertTrue(GameStorage.instance.isRated);
	}
}
