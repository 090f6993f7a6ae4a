/*
 * Checks the reading of level rows and files and the star rating: NewRowTask reads a leading
 * number and a row of cells, LevelManager a level's shot limit and rows, and ShootsCounter turns
 * shots used into stars.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import pl.selbenex.mongobubbleshooter.game.BubbleColor;

public class LevelRulesTest {

	@Test
	public void rowTaskReadsCellsAndRejectsWrongLength() {
		// A leading 0 marks the row initial and 12.5 does not; rows of 2 or 10 cells throw, while
		// 9 and 8 cells are read.
		NewRowTask task = new NewRowTask("0\tB - A D U V P O Y");
		assertTrue(task.isInitial());
		assertEquals(9, task.getBubblesCount());
		assertSame(BubbleColor.bubble_blue, task.getBubbles()[0]);
		assertNull(task.getBubbles()[1]);
		assertSame(BubbleColor.bubble_rowup, task.getBubbles()[4]);
		assertFalse(new NewRowTask("12.5\tR R R G G G B B").isInitial());
		for (String row : new String[] {"3\tB G", "3\tB B B G G G R R R Y"}) {
			try {
				new NewRowTask(row);
				fail(row);
			} catch (RuntimeException e) {
				assertEquals("Error reading level file", e.getMessage());
			}
		}
	}

	@Test
	public void levelFileGivesShotsAndRowsAndRejectsBadRow() {
		// LevelManager reads through Gdx.files, set here since no application is started.
		Gdx.files = new HeadlessFiles();
		LevelManager level = new LevelManager("levels/050.txt");
		assertEquals(44, level.getMaxShoots());
		assertEquals(10, level.getTasks().size);
		assertFalse(level.getTasks().first().isInitial());
		assertTrue(level.getTasks().peek().isInitial());

		// Windows line endings, a valid row, then a 2-cell row: the one bad row fails the whole
		// file.
		Gdx.files.local("target/bad-level.txt").writeString("10\r\n0\tB B B G G G R R R\r\n0\tB B\r\n", false);
		try {
			new LevelManager("target/bad-level.txt");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Error reading level file", e.getMessage());
		}
	}

	@Test
	public void starsFollowShotsUsed() {
		ShootsCounter counter = new ShootsCounter(null, 0, 0, 12);
		// Out of 12 shots, up to 4 used give 3 stars, 5 to 8 give 2, 9 to 11 give 1, and 12, the
		// only count that reaches the limit, gives 0.
		int[] stars = {3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0};
		for (int used = 0; used <= 12; used++) {
			assertEquals("after " + used + " of 12", stars[used], counter.getResultAsStars());
			assertEquals(used == 12, counter.isMaxShootsUsed());
			counter.incShoot();
		}
	}
}
