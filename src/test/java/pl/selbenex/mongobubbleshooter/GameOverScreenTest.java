/*
 * Shows GameOverScreen on the headless game, starting each test at the menu, and checks what each
 * result saves to GameStorage, which texts and buttons appear and where the buttons lead. over()
 * queues the screen and renders frames until it is current, since MyGame switches screens only at
 * the start of a frame.
 */
package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.mongobubbleshooter.HeadlessGame.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.LevelResults;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.screen.GameOverScreen;
import pl.selbenex.mongobubbleshooter.screen.GameScreen;
import pl.selbenex.mongobubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.mongobubbleshooter.screen.MenuScreen;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class GameOverScreenTest {

	@Before
	public void setUp() {
		startAtMenu();
	}

	@After
	public void tearDown() {
		stop();
	}

	private void over(GameMode mode, int level, int points, boolean win) {
		game.setScreen(new GameOverScreen(game, new LevelResults(mode, level, points, win)));
		renderUntil(GameOverScreen.class);
	}

	@Test
	public void arcadeSavesOnlyANewRecordAndGoesBackToMenu() {
		// Arcade results use level 0. The first 120 is a new record, the same 120 again is not,
		// and a lower 50 leaves 120 stored and shown.
		over(GameMode.ARCADE, 0, 120, true);
		assertTrue(shows("Your new record:"));
		over(GameMode.ARCADE, 0, 120, true);
		assertTrue(shows("Your record:"));
		over(GameMode.ARCADE, 0, 50, true);
		// Reloading checks what reached Preferences, not just the value in memory.
		GameStorage.instance.load();
		assertEquals(120, GameStorage.instance.scoreRecordTA);
		assertTrue(shows("120"));
		click("btn_back");
		renderUntil(MenuScreen.class);
	}

	@Test
	public void puzzleWinSavesStarsUnlocksNextAndNextStartsIt() {
		over(GameMode.PUZZLE, 12, 2, true);
		// Level 12 sits at index 11; the win opens index 12, which is level 13.
		assertEquals(2, GameStorage.instance.levels[11].stars);
		assertTrue(GameStorage.instance.levels[12].enabled);
		assertTrue(shows("Nice. Try level 13:"));
		// shows() also finds buttons by name; a win offers no restart.
		assertFalse(shows("btn_restart"));

		over(GameMode.PUZZLE, 12, 1, true);
		assertEquals("fewer stars don't replace more", 2, GameStorage.instance.levels[11].stars);

		click("btn_level_next");
		renderUntil(GameScreen.class);
		assertEquals("the bubbles of levels/013.txt", 34, Bubble.CURRENT_BUBBLE_COUNT);
	}

	@Test
	public void puzzleLossOffersRestartAndBackGoesToLevelSelect() {
		over(GameMode.PUZZLE, 1, 3, false);
		// A loss saves no stars, even with 3 points, and opens no level.
		assertEquals(0, GameStorage.instance.levels[0].stars);
		assertFalse(GameStorage.instance.levels[1].enabled);
		assertFalse(shows("btn_level_next"));
		assertTrue(shows("btn_restart"));
		click("btn_back");
		renderUntil(LevelSelectScreen.class);
	}

	@Test
	public void lastLevelWinHasNoNextLevel() {
		// Level 100 at index 99 has no next level: the win still saves its stars.
		over(GameMode.PUZZLE, 100, 3, true);
		assertEquals(3, GameStorage.instance.levels[99].stars);
		assertTrue(shows("That's all from Mongo!"));
		assertFalse(shows("btn_level_next"));
	}
}
