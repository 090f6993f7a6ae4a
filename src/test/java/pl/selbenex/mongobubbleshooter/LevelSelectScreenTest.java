/*
 * Checks the level select screen on the headless game: each test saves level progress, starts the
 * game, opens the screen with the menu's puzzle button, then reads and clicks actors on the stage
 * and checks which screen holds the input.
 */
package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.mongobubbleshooter.HeadlessGame.*;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.Level;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.screen.GameScreen;
import pl.selbenex.mongobubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.mongobubbleshooter.screen.MenuScreen;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class LevelSelectScreenTest {

	@After
	public void tearDown() {
		// stop disposes the game and clears the shared reference, so each test builds its own.
		stop();
	}

	/**
	 * Opens levels 0 to highestOpen-1, with three stars on the first and one on each other, saved
	 * before createGame so the game starts with that progress.
	 */
	private void openWithProgress(int highestOpen) {
		newApp(true);
		for (int i = 0; i < highestOpen; i++) {
			GameStorage.instance.levels[i].enabled = true;
			GameStorage.instance.levels[i].stars = i == 0 ? 3 : 1;
		}
		GameStorage.instance.save();
		createGame();
		click("btn_play_puzzle");
		renderUntil(LevelSelectScreen.class);
	}

	@Test
	public void showsLocksAndStarsAndStartsOnlyOpenLevels() {
		openWithProgress(2);
		// A label found by its text climbs to its button, so these counts are per level button;
		// "How are you?" holds the only three stars.
		assertEquals(3, count((Group) button("How are you?"), "star_active"));
		assertEquals(1, count((Group) button("Flakes"), "star_active"));
		assertEquals(1, count((Group) button("Crossed lines"), "level_lock"));
		assertEquals(98, count(stage().getRoot(), "level_lock"));

		// A locked level must not start: 120 frames on, the input is still the level select's.
		click("Crossed lines");
		render(120);
		assertSame(LevelSelectScreen.class, screen());

		click("Flakes");
		renderUntil(GameScreen.class);
		assertSame(GameMode.PUZZLE, Level.gameMode);
		assertEquals("the bubbles of levels/002.txt", 26, Bubble.CURRENT_BUBBLE_COUNT);
	}

	@Test
	public void scrollsToHighestOpenLevelTogglesMusicAndBackGoesToMenu() {
		openWithProgress(20);
		ScrollPane scroll = find(stage().getRoot());
		assertEquals(20 * 15 + 17 * 186, scroll.getScrollY(), 0.01f);

		click("btn_music_on_small");
		assertFalse(music.isPlaying());
		assertTrue(shows("btn_music_off_small"));

		click("btn_back");
		renderUntil(MenuScreen.class);
	}

	private static ScrollPane find(Actor actor) {
		if (actor instanceof ScrollPane) return (ScrollPane) actor;
		if (!(actor instanceof Group)) return null;
		for (Actor child : ((Group) actor).getChildren()) {
			ScrollPane found = find(child);
			if (found != null) return found;
		}
		return null;
	}
}
