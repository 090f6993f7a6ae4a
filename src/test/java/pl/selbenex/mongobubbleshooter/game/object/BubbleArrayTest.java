/*
 * Tests the bubble grid's pop, fall and row-moving rules on a Box2D world with no screen: bubbles
 * are placed at the grid's base positions by index, a shot is scored through pop, and states,
 * cells and scores are read back. Cells run row by row; at the start the top row holds cells 0 to
 * 8 and the next row starts at 9.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.game.GameMode;

public class BubbleArrayTest {

	private World world;
	private BubbleArray array;

	@Before
	public void setUp() {
		world = new World(new Vector2(0, -2f), true);
		array = new BubbleArray(world, GameMode.ARCADE, 14);
		Bubble.init();
	}

	@After
	public void tearDown() {
		// A Box2D world holds native memory that only dispose releases.
		world.dispose();
	}

	/**
	 * Uses the array's own base position for the cell, so a bubble's position and its index agree.
	 */
	private Bubble put(int idx, BubbleColor color) {
		Bubble b = new Bubble(world, array.getBasePositionForIdx(idx), color, false);
		b.setState(Bubble.BubbleState.NORMAL);
		array.add(b);
		return b;
	}

	/**
	 * Runs clearVisitedArray, calculateDistances and setBubblesDyingStates in that order, as one
	 * shot, and returns the points of the last call.
	 */
	private int pop(Bubble shot) {
		array.clearVisitedArray();
		array.calculateDistances(shot, shot.getColor(), 1);
		return array.setBubblesDyingStates(false, 1);
	}

	@Test
	public void allColourJoinsTheChainAndCutOffBubblesFall() {
		put(0, BubbleColor.bubble_red);
		put(1, BubbleColor.bubble_allcolor);
		Bubble shot = put(2, BubbleColor.bubble_red);
		Bubble hanging = put(9, BubbleColor.bubble_blue);
		Bubble anchored = put(3, BubbleColor.bubble_yellow);
		Bubble underAnchored = put(11, BubbleColor.bubble_green);

		// Red at 0 and 2 with the all-colour bubble at 1 make a group of three; blue at 9 loses
		// its hold and falls, while 3 in the top row keeps 11 up. Points grow by one per bubble:
		// 1+2+3 popped, then 4 for the fallen.
		assertEquals("three popped and one fallen score 1+2+3+4", 10, pop(shot));
		assertSame(Bubble.BubbleState.DIE_WITH_POINTS, shot.getState());
		assertSame(Bubble.BubbleState.DIE_WITH_POINTS, hanging.getState());
		assertSame(Bubble.BubbleState.NORMAL, anchored.getState());
		assertSame(Bubble.BubbleState.NORMAL, underAnchored.getState());
	}

	@Test
	public void underAnEightCellTopRowTheNextRowIsNoAnchor() {
		array.moveBubblesDown(world, new NewRowTask("5\t- - - - - - - -"), true);
		put(5, BubbleColor.bubble_red);
		put(6, BubbleColor.bubble_red);
		Bubble shot = put(7, BubbleColor.bubble_red);
		Bubble hanging = put(8, BubbleColor.bubble_blue);
		Bubble under = put(17, BubbleColor.bubble_green);

		// The row of 8 empty cells puts 0 to 7 on top, so 8 opens the 9-cell row below; with the
		// reds at 5 to 7 gone, 8 and 17 under it fall: 1+2+3+4+5.
		assertEquals("three popped and two fallen score 1+2+3+4+5", 15, pop(shot));
		assertSame(Bubble.BubbleState.DIE_WITH_POINTS, hanging.getState());
		assertSame(Bubble.BubbleState.DIE_WITH_POINTS, under.getState());
	}

	@Test
	public void bubblesDyingFromAnEarlierPopAreNotScoredAgain() {
		Bubble first = put(0, BubbleColor.bubble_red);
		put(1, BubbleColor.bubble_red);
		assertEquals(6, pop(put(2, BubbleColor.bubble_red)));
		// One update moves the scored bubbles from DIE_WITH_POINTS to DYING; the next pop then
		// scores only its own three, 1+2+3 again.
		array.update(1 / 60f);
		assertSame(Bubble.BubbleState.DYING, first.getState());

		put(5, BubbleColor.bubble_green);
		put(6, BubbleColor.bubble_green);
		assertEquals(6, pop(put(7, BubbleColor.bubble_green)));
		assertSame(Bubble.BubbleState.DYING, first.getState());
	}

	@Test
	public void groupUnderThreeDoesNotPop() {
		put(0, BubbleColor.bubble_red);
		Bubble shot = put(1, BubbleColor.bubble_red);
		put(2, BubbleColor.bubble_green);
		assertEquals(0, pop(shot));
		assertSame(Bubble.BubbleState.NORMAL, shot.getState());
	}

	@Test
	public void moveDownShiftsRowsAndAddsTheTaskRow() {
		Bubble top = put(0, BubbleColor.bubble_red);
		// The task row fills cells 0 to 7; its 7 bubbles plus the old one make the count of 8, and
		// its '-' leaves cell 4 empty.
		assertFalse(array.moveBubblesDown(world, new NewRowTask("5\tB G B G - G B G"), true));
		Bubble[] bubbles = array.getBubbles();
		assertSame("the 9-cell row moves under the new 8-cell row", top, bubbles[8]);
		assertEquals(array.getBasePositionForIdx(8), top.getBasePosition());
		assertSame(BubbleColor.bubble_blue, bubbles[0].getColor());
		assertNull(bubbles[4]);
		assertEquals(1 + 7, Bubble.CURRENT_BUBBLE_COUNT);

		// bubbles is read after this move too, so the test relies on getBubbles handing back the
		// array the moves write into.
		assertFalse(array.moveBubblesDown(world, null, false));
		assertSame("no new row: all move by the next row's 9", top, bubbles[17]);
		assertNull(bubbles[0]);
	}

	@Test
	public void moveDownIsGameOverWhenTheLastRowIsTaken() {
		Bubble last = put(array.getBubbles().length - 1, BubbleColor.bubble_red);
		// true means game over: the bubble in the last cell has nowhere to go and stays put.
		assertTrue(array.moveBubblesDown(world, null, true));
		assertSame(last, array.getBubbles()[array.getBubbles().length - 1]);
		assertEquals(1, Bubble.CURRENT_BUBBLE_COUNT);
	}
}
