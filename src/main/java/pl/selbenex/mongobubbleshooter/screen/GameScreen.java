/*
 * Runs one game of the given mode and level. show() adds one to the stored count of started games,
 * builds a fresh WorldController and the WorldRenderer that draws it, and installs an input
 * processor that converts every touch from screen pixels to world units before passing it to the
 * level. Each frame, render clears the screen, advances the controller by the frame time and then
 * draws. The touch handlers share the isSwapTouch flag, so the drag and release of a swap touch
 * neither aim nor shoot. dispose releases the controller and renderer and drops both.
 */
package pl.selbenex.mongobubbleshooter.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;
import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.Level;
import pl.selbenex.mongobubbleshooter.game.WorldController;
import pl.selbenex.mongobubbleshooter.game.WorldRenderer;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.util.AudioManager;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

/**
 * One arcade game or puzzle level. Touching aims and loads the cannon, dragging aims, releasing
 * shoots; a touch on the bubble after next swaps it with the next one.
 */
public class GameScreen extends AbstractGameScreen {

	/**
	 * Cannon draws the bubble after next centred this far left of and below the cannon's centre.
	 */
	private static final float BUBBLE_AFTER_NEXT_DX = -1.45f;
	private static final float BUBBLE_AFTER_NEXT_DY = -0.6f;

	/**
	 * Both are kept until show() builds the controller from them; gameMode also decides where Back
	 * leads.
	 */
	private final GameMode gameMode;
	private final int levelNumber;
	private WorldController worldController;
	private WorldRenderer worldRenderer;
	/**
	 * True from a touchDown on the bubble after next until the matching touchUp; while it is set,
	 * drags do not aim and the release does not shoot.
	 */
	private boolean isSwapTouch;

	public GameScreen(MongoBubbleShooter game, GameMode gameMode, int levelNumber) {
		super(game);
		this.gameMode = gameMode;
		this.levelNumber = levelNumber;
	}

	@Override
	public void show() {
		// The menu's rate prompt counts the games started.
		GameStorage.instance.load();
		// Loading first makes the increment land on the stored count rather than on whatever is in
		// memory, and saving at once keeps it even if the game is left unfinished.
		GameStorage.instance.countGames++;
		GameStorage.instance.save();

		// The renderer takes the controller, so the controller has to exist first.
		worldController = new WorldController(game, gameMode, levelNumber);
		worldRenderer = new WorldRenderer(worldController);
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				float x = WorldRenderer.screenToWorldX(screenX);
				float y = WorldRenderer.screenToWorldY(screenY);
				Level level = worldController.level;
				Vector2 cannon = level.cannon.getBody().getPosition();
				// A hit is any touch within one bubble radius of the point offset from the cannon
				// body; for example, with the cannon at (0, -7.66) the circle is centred at
				// (-1.45, -8.26).
				isSwapTouch = Vector2.dst(x, y, cannon.x + BUBBLE_AFTER_NEXT_DX, cannon.y + BUBBLE_AFTER_NEXT_DY) <= Bubble.RADIUS;
				if (isSwapTouch) {
					level.cannon.swapBubbles();
					AudioManager.instance.play(Assets.instance.sounds.swap);
				} else {
					// Any other touch passes its world point to the level, which loads the cannon.
					level.createBubble(x, y);
				}
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (!isSwapTouch) {
					// Each drag event re-aims at the point under the finger.
					worldController.level.setCannonDirection(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
				}
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (!isSwapTouch) {
					// The shot goes toward the release point.
					worldController.level.shootBubble(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
				}
				// Cleared on every release, so the next touch is judged afresh.
				isSwapTouch = false;
				return true;
			}

			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					// Same way back as the game over screen's back button.
					if (gameMode == GameMode.PUZZLE) {
						game.setScreen(new LevelSelectScreen(game));
					} else {
						game.setScreen(new MenuScreen(game));
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The update runs before drawing, so the frame shows the state after this frame's time
		// step.
		worldController.update(deltaTime);
		worldRenderer.render();
	}

	@Override
	public void resize(int width, int height) {
		// MyGame calls resize right after show, so the renderer already exists here.
		worldRenderer.resize(width, height);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void dispose() {
		// The null checks let dispose run even if show never did, and nulling the fields makes a
		// second call do nothing.
		if (worldController != null) {
			worldController.dispose();
		}
		worldController = null;
		if (worldRenderer != null) {
			worldRenderer.dispose();
		}
		worldRenderer = null;
	}
}
