/*
 * Keeps a row of per-color clocks laid out right to left at a fixed height; add creates one only
 * for bubble_rowdown. Each update removes clocks marked for removal, lays out the rest by their
 * order in the map, then updates them.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.ArrayMap;

import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;

public class ClocksBar extends AbstractGameObject {

	private static final float POS_Y = 10.11f;
	private static final float POS_X_START = 4.35f;
	/**
	 * The n-th clock sits at 4.35 + n × (-1.7), so the second one is at x 2.65.
	 */
	private static final float POS_X_DELTA = -1.7f;

	public static final float ROWDOWN_TIME = 13f;

	private boolean isTicTacPlaying = false;

	private ArrayMap<BubbleColor, Clock> clocks;

	private World b2world;

	public ClocksBar(World world) {
		super();
		this.b2world = world;

		clocks = new ArrayMap<BubbleColor, Clock>();
	}

	public void add(final BubbleColor bubbleColor, final ClockEvent event) {

		// An existing clock is restarted instead of duplicated, so each color has at most one
		// clock, and the new event is ignored.
		if (clocks.containsKey(bubbleColor)) {
			clocks.get(bubbleColor).restart();
		} else {
			switch (bubbleColor) {
			case bubble_rowdown:
				clocks.put(
						bubbleColor,
						new Clock(b2world, new Vector2(POS_X_START + clocks.size * POS_X_DELTA, POS_Y),
								ROWDOWN_TIME, Assets.instance.game.bubble_rowdown, event) {

							public void update(float deltaTime) {
								super.update(deltaTime);

								if (state == Clock.ClockState.NORMAL && !isTicTacPlaying) {

									// Starts the ticking sound once when fewer than 1.78 s remain;
									// restart clears the flag.
									if (maxTime - stateTime < 1.78f) {
										isTicTacPlaying = true;
										AudioManager.instance.play(Assets.instance.sounds.clockTicTac);
									}
								}
							};

							public void restart() {
								super.restart();
								// Shortens every cycle by 0.01 s, including the restart run inside
								// the first update. A rowdown clock's first cycle is therefore
								// 12.99 s and its tenth 12.90 s.
								maxTime -= 0.01f;
								isTicTacPlaying = false;
							};
						});

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {

		for (AbstractGameObject clock : clocks.values()) {
			if (clock != null)
				clock.render(batch, camera);
		}

	}

	@Override
	public void update(float deltaTime) {

		// Delete dying
		for (Clock clock : clocks.values()) {
			// A clock that reaches DEAD during one update is removed at the start of the next.
			if (clock != null && clock.isToRemove) {
				clock.preDispose(b2world);
				clock.dispose();
				clocks.removeValue(clock, false);
			}
		}

		// Update
		int i = 0;
		for (Clock clock : clocks.values()) {
			// The index counts only non-null clocks, so the remaining clocks close the gap after a
			// removal.
			if (clock != null)
				clock.setBasePosition(POS_X_START + (i++) * POS_X_DELTA, POS_Y);
		}
		for (Clock clock : clocks.values()) {
			if (clock != null)
				clock.update(deltaTime);
		}

	}

	public Clock getClock(BubbleColor bubbleColor) {
		return clocks.get(bubbleColor);
	}

	@Override
	public void dispose() {
		b2world = null;

		if (clocks != null) {
			for (AbstractGameObject a : clocks.values()) {
				if (a != null)
					a.dispose();
			}
			clocks.clear();
		}

		clocks = null;
	}

	@Override
	public int getIndex() {
		return 0;
	}

}
