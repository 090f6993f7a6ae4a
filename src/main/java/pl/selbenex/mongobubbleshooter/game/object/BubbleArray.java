/*
 * Holds the bubble grid as a flat array whose cells map one-to-one onto precomputed base
 * positions, with rows alternating between nine and eight cells. A caller clears the shared
 * visited array, flood-fills from a landed bubble with calculateDistances, then calls
 * setBubblesDyingStates, which reads visited to pop a matching group and drop whatever no longer
 * hangs from the top row. moveBubblesDown shifts every bubble one row, swapping between two
 * position layouts so the stagger stays aligned, and reports game over when the bottom row is
 * occupied. update disposes flagged bubbles before updating the rest.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.game.GameMode;

public class BubbleArray extends AbstractGameObject {

	public final static int EVEN_ROW_BUBBLES = 8;
	public final static int ODD_ROW_BUBBLES = 9;
	public final static int NO_BASE_POSITION = -1;

	private World b2world;
	private Bubble[] bubbles;
	/**
	 * Per-cell flood marks: -1 unexplored, 0 checked but outside the group, and a positive value
	 * for cells in the group.
	 */
	private int[] visited;
	/**
	 * Index of the first cell of the top row, which moves down when rows shift without a new row
	 * being added.
	 */
	private int firstBubbleIdx;
	private final Vector2[] basePositionsOdd;
	private final Vector2[] basePositionsEven;
	/**
	 * Points at one of the two layouts and flips on each moveBubblesDown, so the same index can
	 * sit in a nine-cell or an eight-cell row.
	 */
	private Vector2[] basePositions;

	private GameMode gameMode;

	public BubbleArray(World b2world, GameMode gameMode, int rows) {
		this.b2world = b2world;
		this.gameMode = gameMode;

		// Sums the cells of all rows, starting with a nine-cell row; for example, 14 rows give 7*9
		// + 7*8 = 119 cells.
		int allElements = 0;
		for (int i = 1; i <= rows; i++) {
			if (i % 2 == 1) {
				allElements += ODD_ROW_BUBBLES;
			} else {
				allElements += EVEN_ROW_BUBBLES;
			}
		}
		bubbles = new Bubble[allElements];
		visited = new int[allElements];
		firstBubbleIdx = 0;

		basePositionsOdd = new Vector2[allElements];
		basePositionsEven = new Vector2[allElements];
		basePositions = basePositionsOdd;
		setBasePositions(rows);
	}

	public void add(Bubble b) {
		// The slot comes from an exact match of the bubble's base position against the current
		// layout, so the bubble must carry one of its vectors.
		bubbles[getIdxForBasePosition(b.getBasePosition())] = b;
	}

	@Override
	public void update(float deltaTime) {
		// A counter runs beside the for-each so the slot of a removed bubble can be nulled.
		int i = -1;
		for (Bubble b : bubbles) {
			i++;
			if (b != null && b.isToRemove) {
				b.preDispose(b2world);
				b.dispose();
				bubbles[i] = null;
			}
		}
		// Runs after the removal pass so bubbles freed this frame are not updated.
		for (Bubble b : bubbles) {
			if (b != null) {
				b.update(deltaTime);
			}
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		for (Bubble b : bubbles) {
			if (b != null) {
				b.render(batch, camera);
			}
		}
	}

	@Override
	public int getIndex() {
		return 0;
	}
	
	public Vector2 getNearestFreeBasePosition(Bubble bubble) {
		// 1000 acts as an upper bound larger than any on-board distance; the result is null when
		// every cell is occupied.
		float nearest = 1000;
		int currentIdx = -1;
		int idxNearestFreeBasePosition = NO_BASE_POSITION;
		for (Vector2 bp : basePositions) {
			currentIdx++;
			if (bp.dst(bubble.getBody().getPosition()) < nearest && bubbles[currentIdx] == null) {
				nearest = bp.dst(bubble.getBody().getPosition());
				idxNearestFreeBasePosition = currentIdx;
			}
		}
		return idxNearestFreeBasePosition != NO_BASE_POSITION ? getBasePositionForIdx(idxNearestFreeBasePosition) : null;
	}

	public final int getIdxForBasePosition(Vector2 basePosition) {
		for (int i = 0; i < basePositions.length; i++) {
			if (basePositions[i].equals(basePosition)) {
				return i;
			}
		}
		return -1;
	}
	
	public final Vector2 getBasePositionForIdx(int index) {
		return basePositions[index];
	}

	public void clearVisitedArray() {
		for (int i = 0; i < visited.length; i++) {
			visited[i] = -1;
		}
	}

	/**
	 * Needs clearVisitedArray first: a fresh int array holds zeros, and only negative cells are
	 * explored, so without the clear nothing would spread.
	 */
	public void calculateDistances(Bubble b, BubbleColor baseColor, int distance) {
		int idxBase = getIdxForBasePosition(b.getBasePosition());
		// neighbors
		int[] neighbors = new int[6];
		// The six neighbor offsets come from flat indices, so at row ends some land in the wrong
		// row; the squared-distance check below keeps only cells that are really close.
		neighbors[0] = idxBase - EVEN_ROW_BUBBLES;
		neighbors[1] = idxBase + 1;
		neighbors[2] = idxBase + ODD_ROW_BUBBLES;
		neighbors[3] = idxBase + EVEN_ROW_BUBBLES;
		neighbors[4] = idxBase - 1;
		neighbors[5] = idxBase - ODD_ROW_BUBBLES;

		// The first call marks its own cell as 1; each cell it reaches records its recursion
		// depth, so group cells are all positive.
		if (distance == 1) {
			visited[idxBase] = 1;
		}
		for (int idx : neighbors) {
			if (idx < 0 || idx >= bubbles.length) {
				continue;
			}
			if (visited[idx] < 0) {
				if (bubbles[idx] != null) {
					if (b.getBasePosition().dst2(bubbles[idx].getBasePosition()) < 2) {
						// A wildcard-colored bubble joins any group. An occupied neighbor that
						// fails the distance check stays -1 and can still be reached from another
						// cell.
						if (baseColor == bubbles[idx].getColor() || bubbles[idx].getColor() == BubbleColor.bubble_allcolor) {
							visited[idx] = distance;
							calculateDistances(bubbles[idx], baseColor, distance + 1);
						} else {
							visited[idx] = 0;
						}
					}
				} else {
					visited[idx] = 0;
				}
			}
		}
	}

	public int setBubblesDyingStates(boolean force, int pointsMultiply) {
		int points = 0;
		int countSame = 0;
		// Forced pops skip the count and always proceed.
		if (!force) {
			for (int v : this.visited) {
				if (v > 0) {
					countSame++;
				}
			}
		}
		// The count includes the starting bubble, so the landed bubble plus two matching neighbors
		// are enough.
		if (countSame >= 3 || force) {
			int idx = -1;
			for (int v : this.visited) {
				idx++;
				if (v > 0) {
					bubbles[idx].setStateDieWithPoints(1);
				}
			}
			// mark bubbles still connected to the top row, the rest falls down
			clearVisitedArray();
			// The top row has eight or nine cells depending on the layout, so the y comparison
			// stops the scan at the row's end.
			for (int i = firstBubbleIdx; i < firstBubbleIdx + EVEN_ROW_BUBBLES + 1 && basePositions[i].y == basePositions[firstBubbleIdx].y; i++) {
				// Only settled bubbles act as anchors; those just popped above are no longer in a
				// normal state.
				if (bubbles[i] != null && (bubbles[i].getState() == Bubble.BubbleState.INIT_NORMAL || bubbles[i].getState() == Bubble.BubbleState.NORMAL)) {
					markNotDeadBubbles(bubbles[i]);
				}
			}
			idx = -1;
			int curPoints = 1;
			for (int v : visited) {
				idx++;
				// Every occupied cell the flood missed falls, popped ones included, but bubbles still
				// dying from an earlier pop are left alone. Points climb per cell, so three cells at
				// multiplier 10 give 10+20+30 = 60.
				if (v <= 0 && bubbles[idx] != null && bubbles[idx].getState() != Bubble.BubbleState.DYING && bubbles[idx].getState() != Bubble.BubbleState.DEAD) {
					bubbles[idx].setStateDieWithPoints(curPoints * pointsMultiply);
					points += curPoints * pointsMultiply;
					curPoints++;
				}
			}
			return points;
		} else {
			return points;
		}
	}

	/**
	 * Same neighbor scheme as calculateDistances, but color is ignored and the fill spreads only
	 * through NORMAL bubbles; empty cells and other states become 0.
	 */
	private void markNotDeadBubbles(Bubble b) {
		int idxBase = getIdxForBasePosition(b.getBasePosition());
		// neighbors
		int[] neighbors = new int[6];
		neighbors[0] = idxBase - EVEN_ROW_BUBBLES;
		neighbors[1] = idxBase + 1;
		neighbors[2] = idxBase + ODD_ROW_BUBBLES;
		neighbors[3] = idxBase + EVEN_ROW_BUBBLES;
		neighbors[4] = idxBase - 1;
		neighbors[5] = idxBase - ODD_ROW_BUBBLES;

		visited[idxBase] = 1;
		for (int idx : neighbors) {
			if (idx < 0 || idx >= bubbles.length) {
				continue;
			}
			if (visited[idx] < 0) {
				if (bubbles[idx] != null && bubbles[idx].getState() == Bubble.BubbleState.NORMAL) {
					if (b.getBasePosition().dst2(bubbles[idx].getBasePosition()) < 2) {
						visited[idx] = 1;
						markNotDeadBubbles(bubbles[idx]);
					}
				} else {
					visited[idx] = 0;
				}
			}
		}
	}

	public boolean moveBubblesDown(World b2world, NewRowTask newRowTask, boolean createNewRow) {
		// check if some bubbles are in the last row
		boolean isGameOver = false;
		int i = bubbles.length - 1;
		// Checks the bottom row, whose cell count depends on which layout is active.
		for (; i >= bubbles.length - (basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES : ODD_ROW_BUBBLES); i--) {
			if (bubbles[i] != null) {
				isGameOver = true;
				break;
			}
		}
		if (isGameOver) {
			return isGameOver;
		}
		
		int rowElementsCount = basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES : ODD_ROW_BUBBLES;
		if (!createNewRow) {
			// When no row is added, the top row becomes empty space, so the first occupied index
			// advances by its length.
			firstBubbleIdx += rowElementsCount;
		}
		// Flipping the layout before shifting makes index i + rowElementsCount the matching cell
		// one row lower; in the odd layout, cell 0 moves to cell 8, the first cell of the even
		// layout's second row.
		basePositions = basePositions == basePositionsOdd ? basePositionsEven : basePositionsOdd;
		// move below or create new row
		for (i = bubbles.length - 1 - (basePositions == basePositionsOdd ? ODD_ROW_BUBBLES : EVEN_ROW_BUBBLES); i >= 0; i--) {
			if (bubbles[i] != null) {
				bubbles[i + rowElementsCount] = bubbles[i];
				bubbles[i + rowElementsCount].setBasePosition(basePositions[i + rowElementsCount]);
				bubbles[i] = null;
			}
		}
		if (createNewRow) {
			if (newRowTask != null) {
				int idx = 0;
				// Colors are taken by cell index, so a null entry leaves that cell of the new top
				// row empty.
				for (BubbleColor bc : newRowTask.getBubbles()) {
					if (bc != null) {
						add(new Bubble(b2world, getBasePositionForIdx(idx), bc, false));
					}
					idx++;
				}
			} else {
				for (i = 0; i < rowElementsCount; i++) {
					add(new Bubble(b2world, getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
				}
			}
		}
		return isGameOver;
	}

	private void setBasePositions(int rows) {
		// The odd layout begins with a nine-cell row and the even layout with an eight-cell row;
		// rows step down by 0.89 of a diameter. The x bounds decide each row's count and must give
		// nine and eight to match the array size.
		float yStart = 8.865f;
		// odd
		int c = 0;
		for (int i = 0; i < rows; i++) {
			if (i % 2 == 0) {
				for (float x = -4.888889f; x <= 5.5f; x += Bubble.RADIUS * 2) {
					basePositionsOdd[c++] = new Vector2(x, yStart - i * Bubble.RADIUS * 2 * 0.89f);
				}
			} else {
				for (float x = -4.2777777f; x <= 4.888889f; x += Bubble.RADIUS * 2) {
					basePositionsOdd[c++] = new Vector2(x, yStart - i * Bubble.RADIUS * 2 * 0.89f);
				}
			}
		}
		// even
		c = 0;
		for (int i = 0; i < rows; i++) {
			if (i % 2 == 0) {
				for (float x = -4.2777777f; x <= 4.888889f; x += Bubble.RADIUS * 2) {
					basePositionsEven[c++] = new Vector2(x, yStart - i * Bubble.RADIUS * 2 * 0.89f);
				}
			} else {
				for (float x = -4.888889f; x <= 5.5f; x += Bubble.RADIUS * 2) {
					basePositionsEven[c++] = new Vector2(x, yStart - i * Bubble.RADIUS * 2 * 0.89f);
				}
			}
		}
	}
	
	public Bubble[] getBubbles() {
		return bubbles;
	}
	
	@Override
	public void preDispose(World b2world) {
		super.preDispose(b2world);
		for (Bubble b : bubbles) {
			if (b != null) {
				b.preDispose(b2world);
			}
		}
	}
	
	@Override
	public void dispose() {
		// The two layout arrays are final and are left in place.
		b2world = null;
		gameMode = null;
		if (bubbles != null) {
			for (Bubble b : bubbles) {
				if (b != null) {
					b.dispose();
				}
			}
		}
		bubbles = null;
		visited = null;
		basePositions = null;
	}

	public void _debug_printVisited() {
		Gdx.app.log("DEBUG", "----------------------------------------------------------------");
		int index = 0;
		// Prints fourteen rows as nine then eight cells, matching the odd layout; the leading
		// space indents the eight-cell rows.
		for (int group = 0; group < 14; group++) {
			StringBuilder line = new StringBuilder();
			int count;
			if (group % 2 == 0) {
				count = ODD_ROW_BUBBLES;
			} else {
				// shifted row
				line.append(" ");
				count = EVEN_ROW_BUBBLES;
			}
			for (int k = 0; k < count; k++) {
				line.append(visited[index++]);
				if (k < count - 1) {
					line.append(" ");
				}
			}
			Gdx.app.log("DEBUG", line.toString());
		}
	}

}
