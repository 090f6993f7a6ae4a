/*
 * Builds the main menu on a 1080x1920 fit-viewport stage, animates it in and out with the shared
 * static tween manager, and routes taps to puzzle or arcade play, the sound and music toggles and
 * the rate prompt. The back and escape keys open an exit confirmation. show() creates the stage,
 * rebuildStage() assembles five stacked layers whose builders store their actors in fields, and
 * showControls() then tweens those fields, so that order must hold. Each play button runs a timed
 * stage action: the hide animation starts after 0.1s and the screen switches 0.9s later. dispose()
 * releases the stage and drops every actor reference.
 */
package pl.selbenex.mongobubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;
import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.util.ActorAccessor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class MenuScreen extends AbstractGameScreen {

	private Stage stage;

	private Image imgBackground;
	private Image imgLogo;
	private Image imgCloud1;
	private Image imgCloud2;
	private Image imgCloud3;

	private Button btnMenuPlayPuzzle;
	private Button btnMenuPlayArcade;
	private Button btnMenuRate;
	private Button btnMenuSound;
	private Button	btnMenuMusic;

	/**
	 * True makes showControls also fade in the background and the three clouds. PreloaderScreen
	 * passes true, and the one-argument constructor passes false.
	 */
	private boolean isFirstRun;
	/**
	 * Stops repeated back presses from stacking several exit dialogs. The dialog's result() clears
	 * it again.
	 */
	private boolean isExitDialogShowed = false;

	public MenuScreen (MongoBubbleShooter game) {
		this(game, false);
	}

	public MenuScreen (MongoBubbleShooter game, boolean isFirstRun) {
		super(game);
		this.isFirstRun = isFirstRun;
	}

	/**
	 * The tween manager is updated before stage.act and draw, so tween values set this frame are
	 * visible in the same frame's drawing.
	 */
	@Override
	public void render (float deltaTime) {
		// Clear the screen
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Update TweenManager
		MongoBubbleShooter.tweenManager.update(deltaTime);

		// Update stage
		stage.act(deltaTime);

		// Draw stage
		stage.draw();
	}

	/**
	 * Passing true recenters the camera on the 1080x1920 world, so the letterbox bars stay
	 * balanced on both sides after a resize.
	 */
	@Override
	public void resize (int width, int height) {
		// Update viewport manager
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show () {
		// This anonymous Stage subclass catches back and escape releases before the normal actor
		// key dispatch.
		stage = new Stage(new FitViewport(1080.0f, 1920.0f)) {
			@Override
			public boolean keyUp(int keyCode) {
				// The key counts as handled even while the dialog is already open, so a second
				// press does nothing instead of reaching the actors.
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					if (!isExitDialogShowed) {
						showExitDialog();
						isExitDialogShowed = true;
					}

					return true;
				}
				else {
					return super.keyUp(keyCode);
				}
			}
		};
		// Touches reach the buttons, and key releases reach the override above, only through this
		// stage.
		Gdx.input.setInputProcessor(stage);
		// rebuildStage must run first because showControls tweens the actor fields that the layer
		// builders fill in.
		rebuildStage();

		showControls();
	}

	@Override
	public void hide () {}

	@Override
	public void pause () {}

	/**
	 * The four round buttons are set to scale 0 at once. The manager applies this on the next
	 * render, before drawing, so the buttons never appear at full size before their staggered
	 * scale-up. The rate button is not scaled; it only fades.
	 */
	private void showControls() {
		Tween.set(btnMenuPlayPuzzle, ActorAccessor.SCALE)
				.target(0)
				.start(MongoBubbleShooter.tweenManager);

		Tween.set(btnMenuPlayArcade, ActorAccessor.SCALE)
				.target(0)
				.start(MongoBubbleShooter.tweenManager);

		Tween.set(btnMenuSound, ActorAccessor.SCALE)
				.target(0)
				.start(MongoBubbleShooter.tweenManager);

		Tween.set(btnMenuMusic, ActorAccessor.SCALE)
				.target(0)
				.start(MongoBubbleShooter.tweenManager);


		// First animation
		if (isFirstRun) {
			// Tween.from runs from the given target up to the actor's current value, so this fades
			// the background from alpha 0 to its present alpha over 0.5s. This happens only on the
			// first run.
			Tween.from(imgBackground, ActorAccessor.ALPHA, .5f)
					.target(0)
					.ease(TweenEquations.easeOutSine)
					.start(MongoBubbleShooter.tweenManager);

			Tween.from(imgCloud1, ActorAccessor.ALPHA, .5f)
					.target(0)
					.ease(TweenEquations.easeOutSine)
					.start(MongoBubbleShooter.tweenManager);

			Tween.from(imgCloud2, ActorAccessor.ALPHA, .5f)
					.target(0)
					.ease(TweenEquations.easeOutSine)
					.start(MongoBubbleShooter.tweenManager);

			Tween.from(imgCloud3, ActorAccessor.ALPHA, .5f)
					.target(0)
					.ease(TweenEquations.easeOutSine)
					.start(MongoBubbleShooter.tweenManager);
		}

		// The rate button fades in every time the menu opens, even when its layer is hidden.
		Tween.from(btnMenuRate, ActorAccessor.ALPHA, .5f)
				.target(0)
				.ease(TweenEquations.easeOutSine)
				.start(MongoBubbleShooter.tweenManager);

		// The logo grows from scale 0 to its current scale. easeOutBack overshoots slightly before
		// settling.
		Tween.from(imgLogo, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.ease(TweenEquations.easeOutBack)
				.start(MongoBubbleShooter.tweenManager);

		// Delays of 0.1, 0.2, 0.3 and 0.4s stagger the buttons, so the last one finishes at 0.4 +
		// 0.5 = 0.9s.
		Tween.to(btnMenuPlayPuzzle, ActorAccessor.SCALE, .5f)
				.target(1, 1)
				.delay(.1f)
				.ease(TweenEquations.easeOutBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuPlayArcade, ActorAccessor.SCALE, .5f)
				.target(1, 1)
				.delay(.2f)
				.ease(TweenEquations.easeOutBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuSound, ActorAccessor.SCALE, .5f)
				.target(1, 1)
				.delay(.3f)
				.ease(TweenEquations.easeOutBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuMusic, ActorAccessor.SCALE, .5f)
				.target(1, 1)
				.delay(.4f)
				.ease(TweenEquations.easeOutBack)
				.start(MongoBubbleShooter.tweenManager);

		// Animate clouds
		Tween.to(imgCloud1, ActorAccessor.POSITION_X, 30)
				.target(-450)
				.delay(.4f)
				.repeat(100, 0)
				.ease(TweenEquations.easeNone)
				.start(MongoBubbleShooter.tweenManager);

		// Each cloud drifts left from its start x to -450 at constant speed. This one takes 40s
		// after a 10s delay, cloud1 takes 30s and cloud3 takes 20s. With repeat(100, 0) each pass
		// restarts at the start x with no pause.
		Tween.to(imgCloud2, ActorAccessor.POSITION_X, 40)
				.target(-450)
				.delay(10f)
				.repeat(100, 0)
				.ease(TweenEquations.easeNone)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(imgCloud3, ActorAccessor.POSITION_X, 20)
				.target(-450)
				.delay(5f)
				.repeat(100, 0)
				.ease(TweenEquations.easeNone)
				.start(MongoBubbleShooter.tweenManager);
	}

	/**
	 * This mirrors showControls with easeInBack. The background and clouds are left alone. The
	 * last tween ends at 0.4 + 0.5 = 0.9s after the call, which matches the 0.9s wait the click
	 * handlers leave before switching screens.
	 */
	private void hideControls() {
		Tween.to(btnMenuRate, ActorAccessor.ALPHA, .5f)
				.target(0)
				.ease(TweenEquations.easeInSine)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(imgLogo, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.ease(TweenEquations.easeInBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuPlayPuzzle, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.delay(.1f)
				.ease(TweenEquations.easeInBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuPlayArcade, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.delay(.2f)
				.ease(TweenEquations.easeInBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuSound, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.delay(.3f)
				.ease(TweenEquations.easeInBack)
				.start(MongoBubbleShooter.tweenManager);

		Tween.to(btnMenuMusic, ActorAccessor.SCALE, .5f)
				.target(0, 0)
				.delay(.4f)
				.ease(TweenEquations.easeInBack)
				.start(MongoBubbleShooter.tweenManager);
	}

	/**
	 * A Stack draws its children in the order they were added, so the background is at the back
	 * and the rate layer is on top. Later layers also get the first chance at touches.
	 */
	private void rebuildStage() {
		// Build all layers
		Table layerBackground = buildBackgroundLayer();
		// The cloud and logo builders read the stage's world size, so the stage must already
		// exist.
		Table layerClouds = buildCloudsLayer();
		Table layerLogos = buildLogosLayer();
		Table layerControls = buildControlsLayer();
		Table layerRate = buildRateLayer();

		// Assemble stage for menu screen
		Stack stack = new Stack();
		stage.addActor(stack);
		// The stack is sized to the whole 1080x1920 world, so every layer table spans the full
		// screen.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerClouds);
		stack.add(layerLogos);
		stack.add(layerControls);
		stack.add(layerRate);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		// + Background
		layer.center().top();
		// + Background image
		imgBackground = new Image(Assets.instance.skin.skin, "background_menu");
		layer.add(imgBackground);
		return layer;
	}

	private Table buildLogosLayer() {
		Table layer = new Table();
		// + Logo
		imgLogo = new Image(Assets.instance.skin.skin, "logo");
		imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
		// The logo is placed with addActor rather than a table cell, so table layout leaves its
		// absolute position alone. It is centered horizontally and sits 33 units below the top.
		// For a 600x400 logo: x = 540 - 300 = 240 and y = 1920 - 400 - 33 = 1487.
		imgLogo.setPosition(stage.getViewport().getWorldWidth() / 2 - imgLogo.getWidth() / 2, stage.getViewport().getWorldHeight() - imgLogo.getHeight() - 33);
		layer.addActor(imgLogo);

		return layer;
	}

	private Table buildCloudsLayer() {
		Table layer = new Table();

		// + Cloud #1
		imgCloud1 = new Image(Assets.instance.skin.skin, "cloud1");
		imgCloud1.setOrigin(imgCloud1.getWidth() / 2, imgCloud1.getHeight() / 2);
		// Each cloud starts 780 units right of center. For a cloud 300 wide, x = 540 - 150 + 780 =
		// 1170, which is past the 1080-wide world, so it enters from the right.
		imgCloud1.setPosition(stage.getViewport().getWorldWidth() / 2 - imgCloud1.getWidth() / 2 + 780, stage.getViewport().getWorldHeight() - imgCloud1.getHeight() - 11);
		layer.addActor(imgCloud1);

		// + Cloud #2
		imgCloud2 = new Image(Assets.instance.skin.skin, "cloud2");
		imgCloud2.setOrigin(imgCloud2.getWidth() / 2, imgCloud2.getHeight() / 2);
		imgCloud2.setPosition(stage.getViewport().getWorldWidth() / 2 - imgCloud2.getWidth() / 2 + 780, stage.getViewport().getWorldHeight() - imgCloud2.getHeight() - 70);

		layer.addActor(imgCloud2);

		// + Cloud #3
		imgCloud3 = new Image(Assets.instance.skin.skin, "cloud3");
		imgCloud3.setOrigin(imgCloud3.getWidth() / 2, imgCloud3.getHeight() / 2);
		// The three clouds share the same start x and differ only in their offsets below the top:
		// 11, 70 and 673.
		imgCloud3.setPosition(stage.getViewport().getWorldWidth() / 2 - imgCloud3.getWidth() / 2 + 780, stage.getViewport().getWorldHeight() - imgCloud3.getHeight() - 673);

		layer.addActor(imgCloud3);

		return layer;
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		// + Controls
		layer.bottom();

		// The buttons form a 2x2 grid: the play buttons on the first row and the sound and music
		// toggles on the second. The grid sits 569 units above the bottom edge.
		Table tBottomMenu = new Table();

		// + + Puzzle Mode
		btnMenuPlayPuzzle = new Button(Assets.instance.skin.buttonStyle);
		Image imgMenuPlayPuzzle = new Image(Assets.instance.skin.skin, "btn_play_puzzle");
		imgMenuPlayPuzzle.setOrigin(imgMenuPlayPuzzle.getWidth() / 2, imgMenuPlayPuzzle.getHeight() / 2);
		btnMenuPlayPuzzle.add(imgMenuPlayPuzzle);
		// The button's origin is set to the image's center so scale tweens pivot around the middle
		// of the icon.
		btnMenuPlayPuzzle.setOrigin(imgMenuPlayPuzzle.getWidth() / 2, imgMenuPlayPuzzle.getHeight() / 2);
		btnMenuPlayPuzzle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onPlayPuzzleClicked();
			}
		});
		tBottomMenu.add(btnMenuPlayPuzzle).padRight(9);

		// + + Arcade Mode
		btnMenuPlayArcade = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnMenuPlayArcade = new Image(Assets.instance.skin.skin, "btn_play_arcade");
		imgBtnMenuPlayArcade.setOrigin(imgBtnMenuPlayArcade.getWidth() / 2, imgBtnMenuPlayArcade.getHeight() / 2);
		btnMenuPlayArcade.add(imgBtnMenuPlayArcade);
		btnMenuPlayArcade.setOrigin(imgBtnMenuPlayArcade.getWidth() / 2, imgBtnMenuPlayArcade.getHeight() / 2);
		btnMenuPlayArcade.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onPlayArcadeClicked();
			}
		});
		// row() ends the first row, so the sound and music buttons go on a new row below it.
		tBottomMenu.add(btnMenuPlayArcade).padLeft(9).row();

		// + + Sound ON/OFF
		btnMenuSound = new Button(Assets.instance.skin.buttonStyle);
		// The icon reflects the saved preference, so the button shows the current state when the
		// menu opens.
		Image imgBtnMenuSound = new Image(Assets.instance.skin.skin, GamePreferences.instance.soundOn ? "btn_sound_on" : "btn_sound_off");
		imgBtnMenuSound.setOrigin(imgBtnMenuSound.getWidth() / 2, imgBtnMenuSound.getHeight() / 2);
		btnMenuSound.add(imgBtnMenuSound);
		btnMenuSound.setOrigin(imgBtnMenuSound.getWidth() / 2, imgBtnMenuSound.getHeight() / 2);
		btnMenuSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onSoundOnOffClicked();
			}
		});
		tBottomMenu.add(btnMenuSound).padRight(9).padTop(23);

		// + + Music ON/OFF
		btnMenuMusic = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnMenuMusic = new Image(Assets.instance.skin.skin, GamePreferences.instance.musicOn ? "btn_music_on" : "btn_music_off");
		imgBtnMenuMusic.setOrigin(imgBtnMenuMusic.getWidth() / 2, imgBtnMenuMusic.getHeight() / 2);
		btnMenuMusic.add(imgBtnMenuMusic);
		btnMenuMusic.setOrigin(imgBtnMenuMusic.getWidth() / 2, imgBtnMenuMusic.getHeight() / 2);
		btnMenuMusic.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onMusicOnOffClicked();
			}
		});
		tBottomMenu.add(btnMenuMusic).padLeft(9).padTop(23);

		layer.add(tBottomMenu).padBottom(569);

		return layer;
	}

	private Table buildRateLayer() {
		Table layer = new Table();
		// + Rate
		layer.bottom().right();
		layer.defaults();

		Table tMain = new Table();
		// + + Text
		Label lbRateInfo = new Label("Rate our game!", Assets.instance.skin.labelStyleTextRate);
		tMain.add(lbRateInfo).padRight(30);

		// + + Rate icon
		tMain.add(new Image(Assets.instance.skin.skin, "btn_rate"));

		// The whole label-and-icon table becomes the content of one button, so a tap anywhere on
		// it rates.
		btnMenuRate = new Button(tMain, Assets.instance.skin.buttonStyle);
		btnMenuRate.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onRateClicked();
			}
		});

		layer.add(btnMenuRate).padBottom(200).padRight(50);

		// The prompt appears only when the game is not rated and at least 10 games have been
		// counted. For example, countGames 9 hides it and 10 shows it.
		if (GameStorage.instance.isRated) {
			layer.setVisible(false);
		}
		else if (GameStorage.instance.countGames < 10) {
			layer.setVisible(false);
		}

		return layer;
	}

	private void onPlayArcadeClicked() {
		// show interstitial ad
		if (MongoBubbleShooter.platformStuff != null) {
			MongoBubbleShooter.platformStuff.showInterstitialAd(false);
		}
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// Timing: wait 0.1s, start the hide tweens, wait 0.9s for them to finish, then switch
		// screens. Each custom action returns true, so it runs only once.
		stage.addAction(Actions.sequence(Actions.delay(.1f), new Action() {
			@Override
			public boolean act (float delta) {
				hideControls();
				return true;
			}
		}, Actions.delay(.9f), new Action() {
			@Override
			public boolean act (float delta) {
				game.setScreen(new GameScreen(game, GameMode.ARCADE, 0));
				return true;
			}
		}));
	}

	private void onPlayPuzzleClicked() {
		// show interstitial ad
		if (MongoBubbleShooter.platformStuff != null) {
			MongoBubbleShooter.platformStuff.showInterstitialAd(false);
		}
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		stage.addAction(Actions.sequence(Actions.delay(.1f), new Action() {
			@Override
			public boolean act (float delta) {
				hideControls();
				return true;
			}
		}, Actions.delay(.9f), new Action() {
			@Override
			public boolean act (float delta) {
				// Puzzle mode goes to level selection first; arcade opens the game screen
				// directly.
				game.setScreen(new LevelSelectScreen(game));
				return true;
			}
		}));
	}

	private void onSoundOnOffClicked() {
		GamePreferences prefs = GamePreferences.instance;
		// The flipped preference is saved at once, so the new state survives a restart.
		prefs.soundOn = !prefs.soundOn;
		prefs.save();

		// The icon is a child of the button, so the old image is removed before the new one is
		// added. Without this, both icons would sit side by side.
		btnMenuSound.clearChildren();
		Image imgBtnSound = new Image(Assets.instance.skin.skin, prefs.soundOn ? "btn_sound_on" : "btn_sound_off");
		imgBtnSound.setOrigin(imgBtnSound.getWidth() / 2, imgBtnSound.getHeight() / 2);
		btnMenuSound.add(imgBtnSound);

		AudioManager.instance.onSettingsUpdated();
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
	}

	private void onMusicOnOffClicked() {
		GamePreferences prefs = GamePreferences.instance;
		prefs.musicOn = !prefs.musicOn;
		prefs.save();

		btnMenuMusic.clearChildren();
		Image imgBtnMusic = new Image(Assets.instance.skin.skin, prefs.musicOn ? "btn_music_on" : "btn_music_off");
		imgBtnMusic.setOrigin(imgBtnMusic.getWidth() / 2, imgBtnMusic.getHeight() / 2);
		btnMenuMusic.add(imgBtnMusic);

		AudioManager.instance.onSettingsUpdated();
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
	}

	/**
	 * The game is marked rated and saved even when the platform hook is null. The rate layer stays
	 * visible until the menu is rebuilt, and a rebuilt menu hides it.
	 */
	private void onRateClicked() {
		if (MongoBubbleShooter.platformStuff != null) {
			MongoBubbleShooter.platformStuff.rateApp();
		}

		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
		GameStorage.instance.isRated = true;
		GameStorage.instance.save();
	}

	private void showExitDialog() {
		Label label = new Label("Exit the game?", Assets.instance.skin.labelStyleDialogText);
		label.setWrap(true);
		label.setAlignment(Align.center);

		Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
			@Override
			protected void result(Object object) {
				// The object is the Boolean that dialog.button() attached to the pressed button:
				// true exits the app, false only plays a click.
				if ((Boolean)object) {
					Gdx.app.exit();
				} else {
					AudioManager.instance.play(Assets.instance.sounds.buttonClickDown);
				}

				// Clearing the flag lets the back key open the dialog again after it closes.
				isExitDialogShowed = false;
			}
		};
		dialog.padTop(30).padBottom(30);
		dialog.getContentTable().add(label).width(800).row();

		dialog.getButtonTable().padTop(50);
		Button btnYes = new Button(Assets.instance.skin.buttonStyle);
		btnYes.add(new Image(Assets.instance.skin.skin, "btn_yes")).padBottom(5);
		dialog.button(btnYes, true);

		// An empty 50-unit-wide cell spaces the Yes and No buttons apart.
		dialog.getButtonTable().add().width(50);

		Button btnNo = new Button(Assets.instance.skin.buttonStyle);
		btnNo.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5);
		dialog.button(btnNo, false);

		dialog.getButtonTable().row();

		dialog.invalidateHierarchy();
		dialog.invalidate();
		dialog.layout();

		dialog.show(this.stage);
	}

	@Override
	public void dispose () {
		// The check covers dispose() running before show() has ever created the stage.
		if (stage != null) {
			stage.dispose();
		}

		stage = null;

		imgBackground = null;
		imgCloud1 = null;
		imgCloud2 = null;
		imgCloud3 = null;

		imgLogo = null;

		btnMenuPlayPuzzle = null;
		btnMenuPlayArcade = null;
		btnMenuSound = null;
		btnMenuMusic = null;
		btnMenuRate = null;
	}
}
