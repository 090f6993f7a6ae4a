/*
 * Plays arcade and puzzle games on a WorldController that the test builds and steps by hand, and
 * plays the real GameScreen through its input processor. Helpers empty the board, place bubbles at
 * grid indices and shoot a chosen colour at a point, waiting until it lands. Results are checked
 * on points, Bubble.CURRENT_BUBBLE_COUNT, the game over flag, the screen reached and the saved
 * progress.
 */
package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.mongobubbleshooter.HeadlessGame.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.Level;
import pl.selbenex.mongobubbleshooter.game.WorldController;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.screen.GameOverScreen;
import pl.selbenex.mongobubbleshooter.screen.GameScreen;
import pl.selbenex.mongobubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.mongobubbleshooter.screen.MenuScreen;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

/**
 * Arcade and puzzle games, played on the game's own WorldController and Level; the game screen's
 * touch and keys through its input.
 */
public class GamePlayTest {

	private WorldController world;

	@Before
	public void setUp() {
		// A fixed seed makes the random colours and rows repeat, so the exact counts below hold.
		MathUtils.random.setSeed(7);
		startAtMenu();
	}

	@After
	public void tearDown() {
		// A controller the test built belongs to no screen, so the test disposes it; it stays null
		// when a test uses only the screen.
		if (world != null) world.dispose();
		stop();
	}

	private void step(float seconds) {
		// Runs seconds / FRAME updates rounded up, because the loop goes on while i is still below
		// the fraction.
		for (int i = 0; i < seconds / FRAME; i++) world.update(FRAME);
	}

	private void clearBoard() {
		Bubble[] bubbles = world.level.bubbleArray.getBubbles();
		for (int i = 0; i < bubbles.length; i++) {
			// Each bubble gets preDispose with the physics world before its slot is emptied.
			if (bubbles[i] != null) bubbles[i].preDispose(world.b2world);
			bubbles[i] = null;
		}
		// Emptying slots does not touch the static counter, so it is reset by hand.
		Bubble.CURRENT_BUBBLE_COUNT = 0;
	}

	private void put(int idx, BubbleColor color) {
		world.level.bubbleArray.add(new Bubble(world.b2world, world.level.bubbleArray.getBasePositionForIdx(idx), color, false));
	}

	/** Loads the colour, aims at the point, shoots, and waits until the shot has landed and popped. */
	private void shoot(BubbleColor color, float x, float y) {
		// The colour is set before createBubble so the loaded bubble gets it.
		world.level.cannon.setNextBubbleColor(color);
		world.level.createBubble(x, y);
		world.level.shootBubble(x, y);
		// Waits at most 300 frames for the cannon to come back, then 0.8 s more for pops and falls
		// to finish.
		for (int i = 0; i < 300 && !world.level.cannon.isEnabled(); i++) world.update(FRAME);
		step(0.8f);
	}

	@Test
	public void arcadeShotPopsThreeAndDropsCutOffBubblesForPoints() {
		world = new WorldController(game, GameMode.ARCADE, 0);
		step(FRAME);
		clearBoard();
		put(0, BubbleColor.bubble_red);
		put(1, BubbleColor.bubble_allcolor);
		put(9, BubbleColor.bubble_blue);
		step(0.5f);
		// Index 2 lies next to the red at 0 and the all-colour at 1, so the red shot completes
		// three; the blue at 9 then loses its hold and falls.
		Vector2 target = world.level.bubbleArray.getBasePositionForIdx(2);
		shoot(BubbleColor.bubble_red, target.x, target.y);
		assertEquals("3 popped and 1 fallen: 1+2+3+4", 10, world.level.pointsCounter.getPoints());
		assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);
	}

	@Test
	public void arcadeEndsWhenRowReachesBottom() {
		world = new WorldController(game, GameMode.ARCADE, 0);
		step(FRAME);
		clearBoard();
		// A single bubble in the last slot, the lowest row; with the row-down clock at its maximum
		// the next updates push a row and it reaches the bottom.
		put(world.level.bubbleArray.getBubbles().length - 1, BubbleColor.bubble_green);
		world.level.clocksBar.getClock(BubbleColor.bubble_rowdown).setToMax();
		step(FRAME * 2);
		assertTrue(world.level.isGameOver);
		renderUntil(GameOverScreen.class);
		assertTrue(shows("Your score:"));
	}

	@Test
	public void clockAddsRowAndPowerUpsMoveIt() {
		world = new WorldController(game, GameMode.ARCADE, 0);
		step(FRAME);
		clearBoard();
		// 13.2 s with no shots lets the row clock run out once.
		step(13.2f);
		assertEquals("the clock added a row of 8", 8, Bubble.CURRENT_BUBBLE_COUNT);

		clearBoard();
		put(4, BubbleColor.bubble_rowup);
		// 11 s plus the shot plus 2 s passes the 13.2 s that added a row before, so an empty board
		// afterwards shows the row-up reset the clock.
		step(11f);
		shoot(BubbleColor.bubble_blue, 0, 8.865f);
		step(2f);
		assertEquals("row-up restarted the clock", 0, Bubble.CURRENT_BUBBLE_COUNT);

		put(4, BubbleColor.bubble_rowdown);
		shoot(BubbleColor.bubble_blue, 0, 8.865f);
		assertEquals("row-down brought the row at once", 9, Bubble.CURRENT_BUBBLE_COUNT);
	}

	@Test
	public void puzzleLevelIsWonByClearingTheBoard() {
		world = new WorldController(game, GameMode.PUZZLE, 1);
		assertEquals("the bubbles of levels/001.txt", 26, Bubble.CURRENT_BUBBLE_COUNT);
		assertEquals(22, world.level.shootsCounter.getRemainingShoots());
		// One shot per loop, up to the level's 22, each at the lowest bubble in sight and in its
		// own colour; with none in sight it waits 0.1 s.
		for (int shot = 0; shot < 22 && !world.level.isGameOver; shot++) {
			Bubble target = lowestInSight();
			if (target != null) shoot(target.getColor(), target.getBasePosition().x, target.getBasePosition().y);
			else step(0.1f);
		}
		assertTrue(world.level.isGameOver);
		assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);
		step(0.3f);
		renderUntil(GameOverScreen.class);
		// The win saves stars for level 1 at index 0 and opens level 2.
		assertTrue(GameStorage.instance.levels[0].stars > 0);
		assertTrue(GameStorage.instance.levels[1].enabled);
		assertTrue(shows("btn_level_next"));
	}

	/** The lowest bubble that a straight shot from the cannon reaches before any other. */
	private Bubble lowestInSight() {
		Vector2 cannon = world.level.cannon.getBody().getPosition();
		Bubble best = null;
		for (Bubble b : world.level.bubbleArray.getBubbles()) {
			if (b == null || b.getState() != Bubble.BubbleState.NORMAL) continue;
			boolean inSight = true;
			for (Bubble o : world.level.bubbleArray.getBubbles()) {
				// Another bubble whose centre lies within 0.95 of the segment from the cannon to
				// the target blocks the straight shot.
				if (o != null && o != b && Intersector.distanceSegmentPoint(cannon, b.getBasePosition(), o.getBasePosition()) < 0.95f) inSight = false;
			}
			// Among bubbles in sight, the one with the smallest y wins.
			if (inSight && (best == null || b.getBasePosition().y < best.getBasePosition().y)) best = b;
		}
		return best;
	}

	@Test
	public void puzzleLevelIsLostWhenShotsRunOut() {
		world = new WorldController(game, GameMode.PUZZLE, 1);
		BubbleColor[] absent = {BubbleColor.bubble_violet, BubbleColor.bubble_yellow, BubbleColor.bubble_orange, BubbleColor.bubble_purple};
		for (int shot = 0; shot < 22; shot++) {
			assertFalse(world.level.isGameOver);
			// Colour and aim cycle by shot number; for example, shot 10 uses absent[2] aimed at x
			// = -4 + 1 = -3, y = 8.
			shoot(absent[shot % 4], -4f + (shot % 9), 8f);
		}
		step(0.5f);
		assertTrue(world.level.isGameOver);
		renderUntil(GameOverScreen.class);
		assertTrue(shows("You failed, try again"));
		assertFalse(GameStorage.instance.levels[1].enabled);
		click("btn_restart");
		renderUntil(GameScreen.class);
		// Restart reloads level 1 with its full 26 bubbles.
		assertEquals(26, Bubble.CURRENT_BUBBLE_COUNT);
	}

	@Test
	public void gameScreenAimsShootsSwapsAndGoesBack() {
		// Entering through the menu button makes GameScreen.show install its input processor.
		click("btn_play_arcade");
		renderUntil(GameScreen.class);
		InputProcessor input = Gdx.input.getInputProcessor();
		int bubbles = Bubble.CURRENT_BUBBLE_COUNT;
		int sounds = soundsPlayed;
		// the bubble after next: 1.45 left of and 0.6 below the cannon at (0, -7.66)
		input.touchDown(205, 852, 0, 0);
		// Releasing a swap touch shoots nothing and clears the swap flag.
		input.touchUp(205, 852, 0, 0);
		assertEquals("a swap loads no bubble", bubbles, Bubble.CURRENT_BUBBLE_COUNT);
		assertEquals("the swap sound", sounds + 1, soundsPlayed);

		input.touchDown(270, 500, 0, 0);
		assertEquals("touch loads the cannon", bubbles + 1, Bubble.CURRENT_BUBBLE_COUNT);
		// Dragging re-aims the loaded bubble, and the release at 1038 shoots it.
		input.touchDragged(200, 400, 0);
		input.touchUp(200, 400, 0, 0);
		input.touchDown(270, 500, 0, 0);
		assertEquals("no second bubble while the shot flies", bubbles + 1, Bubble.CURRENT_BUBBLE_COUNT);
		input.touchUp(270, 500, 0, 0);
		// show() counted this one game.
		assertEquals(1, GameStorage.instance.countGames);

		// Escape in arcade mode goes back to the menu.
		input.keyUp(Keys.ESCAPE);
		renderUntil(MenuScreen.class);

		game.setScreen(new GameScreen(game, GameMode.PUZZLE, 3));
		renderUntil(GameScreen.class);
		// Level.gameMode is static and follows the mode of the last level built.
		assertSame(GameMode.PUZZLE, Level.gameMode);
		// BACK in puzzle mode goes to level select.
		Gdx.input.getInputProcessor().keyUp(Keys.BACK);
		renderUntil(LevelSelectScreen.class);
	}
}
