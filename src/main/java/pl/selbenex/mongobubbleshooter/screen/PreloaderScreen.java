/*
 * Loads the game's assets while showing a centered preloader image on white, with a progress strip
 * along the bottom edge. When loading is done, it initializes the assets, shrinks the logo, starts
 * the music and switches to the menu with first-run animations. The strip textures are built in
 * the constructor and drawn after the stage using the stage's batch. A stage action sequence does
 * the loading a step per frame, so progress can be drawn between steps.
 */
package pl.selbenex.mongobubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;
import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.util.ActorAccessor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;

public class PreloaderScreen extends AbstractGameScreen {

	/**
	 * Strip geometry is in world units. The bar spans the full 1080-unit width at the bottom-left
	 * corner.
	 */
	private static final float STRIP_POS_X = 0.0f;
	private static final float STRIP_POS_Y = 0.0f;
	private static final int STRIP_WIDTH = 1080;
	private static final int STRIP_HEIGHT = 20;

	private Stage stage;
	private Image imgLogo;
	private Texture txLoadingStrip;
	private Texture txLoadingBorder;
	/**
	 * Holds the asset manager's progress in the 0 to 1 range, which scales the inner strip's
	 * width.
	 */
	private float progress;

	public PreloaderScreen(MongoBubbleShooter game) {
		super(game);

		// + Prepare loading strip texture
		Color color = new Color(0xff / 255.0f, 0x33 / 255.0f, 0x00 / 255.0f, 1);

		// A one-pixel-wide texture is stretched to any width at draw time.
		Pixmap pix = new Pixmap(1, STRIP_HEIGHT, Pixmap.Format.RGB888);
		pix.setColor(color);
		pix.fill();
		txLoadingStrip = new Texture(pix);
		pix.dispose();

		// + Prepare loading border texture
		pix = new Pixmap(STRIP_WIDTH, STRIP_HEIGHT, Pixmap.Format.RGB888);
		pix.setColor(color);
		// Only a rectangle outline is drawn, forming the frame around the strip.
		pix.drawRectangle(0, 0, STRIP_WIDTH, STRIP_HEIGHT);
		txLoadingBorder = new Texture(pix);
		pix.dispose();
	}

	@Override
	public void render (float deltaTime) {
		// + Clear the screen
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Update Tween Manager
		MongoBubbleShooter.tweenManager.update(deltaTime);

		// Update stage
		stage.act(deltaTime);

		// Draw stage
		stage.draw();

		// Draw loading strip
		stage.getBatch().begin();
		stage.getBatch().draw(txLoadingBorder, STRIP_POS_X, STRIP_POS_Y);
		// The fill is inset one unit inside the border on each side. At progress 0.5 it is (1080 -
		// 2) * 0.5 = 539 wide and 18 high.
		stage.getBatch().draw(txLoadingStrip, 1.0f + STRIP_POS_X, 1.0f + STRIP_POS_Y, (STRIP_WIDTH - 2) * progress, STRIP_HEIGHT - 2);
		stage.getBatch().end();
	}

	@Override
	public void resize (int width, int height) {
		// Update viewport manager
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show () {
		stage = new Stage(new FitViewport(1080.0f, 1920.0f));

		imgLogo = new Image(Assets.instance.getPreloaderImage());
		imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
		imgLogo.setPosition(stage.getWidth() / 2 - imgLogo.getWidth() / 2, stage.getHeight() / 2 - imgLogo.getHeight() / 2);
		stage.addActor(imgLogo);

		// Loading waits 0.5s so the logo shows first.
		stage.addAction(Actions.sequence(Actions.delay(.5f), new Action() {
			@Override
			public boolean act (float delta) {
				// update() returns true once every queued asset is loaded. Each act call loads one
				// step and stays in the sequence until then, so frames show the strip growing.
				if (!Assets.instance.assetManager.update()) {
					progress = Assets.instance.assetManager.getProgress();
					return false;
				}
				return true;
			}
		}, new Action() {
			@Override
			public boolean act (float delta) {
				// Runs only after the action above has finished loading everything.
				Assets.instance.init();
				// Scale the logo down to nothing
				Tween.to(imgLogo, ActorAccessor.SCALE, .5f)
						.target(0, 0)
						.ease(TweenEquations.easeInBack)
						.start(MongoBubbleShooter.tweenManager);
				return true;
			}
		}, Actions.delay(.5f), new Action() {
			@Override
			public boolean act (float delta) {
				// Start the music
				AudioManager.instance.play(Assets.instance.music.music_01);

				// Change Screen
				game.setScreen(new MenuScreen(game, true));
				return true;
			}
		}));
	}

	@Override
	public void hide () {}

	@Override
	public void pause () {}

	@Override
	public void dispose () {
		if (stage != null) {
			stage.dispose();
		}

		stage = null;
		imgLogo = null;

		// Both textures come from the constructor, not from show(), so they are released here.
		txLoadingBorder.dispose();
		txLoadingBorder = null;
		txLoadingStrip.dispose();
		txLoadingStrip = null;
	}
}
