/*
 * Shows the end-of-level results for arcade or puzzle mode. The constructor writes the result into
 * GameStorage right away, either as a new high score or as stars plus an unlocked next level, and
 * plays a win or lose sound. show() then builds a stage of stacked layers whose middle panel
 * depends on the mode and on the win flag, and starts the entrance tweens. The isNewRecord flag is
 * set before the layout reads it. Every animation runs on the shared
 * MongoBubbleShooter.tweenManager, which render() advances each frame. Each navigation button
 * plays the exit tweens, waits for them, then replaces the screen.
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
import pl.selbenex.mongobubbleshooter.game.LevelEnum;
import pl.selbenex.mongobubbleshooter.game.LevelResults;
import pl.selbenex.mongobubbleshooter.util.ActorAccessor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

/**
 * Game over screen. Show different screen layout for puzzle and arcade mode.
 * Puzzle - check stars achieved in level and unlock the next level.
 * Arcade - check new record.
 */
public class GameOverScreen extends AbstractGameScreen {

	/**
	 * Created in show() with a 1080x1920 FitViewport, so every size and padding below is in those
	 * virtual world units.
	 */
	private Stage stage;
	private Table tGameKind;
	/**
	 * Star images are built only in puzzle mode.
	 */
	private Image imgStar1;
	private Image imgStar2;
	private Image imgStar3;
	/**
	 * What each row shows depends on the mode, and in puzzle mode on the outcome, so some rows may
	 * never be built.
	 */
	private Label lbRow1;
	private Label lbRow2;
	private Label lbRow3;
	private Label lbRow4;
	/**
	 * Built only for a non-puzzle win or a failed puzzle level.
	 */
	private Button btnRestart;
	/**
	 * Built only when a puzzle level is won and a later level exists.
	 */
	private Button btnNext;
	private Button btnBack;
	private Button btnMusic;
	private Button btnSound;
	
	// true when the result beats the locally stored record
	private boolean isNewRecord;
	
	// level result used for storing the score and drawing the correct UI elements
	private LevelResults levelResults;

	/**
	 * Middle results panel, filled per mode by buildControlsLayer.
	 */
	private Table mainContent;
	
	/**
	 * updateUserLocalData runs here, before show() builds the layout, so isNewRecord and the
	 * stored record are already final when the labels read them.
	 */
	public GameOverScreen(MongoBubbleShooter game, LevelResults levelResults) {
		super(game);
		this.levelResults = levelResults;
		this.isNewRecord = false;
		updateUserLocalData();
	}
	
	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tweens are advanced before stage.act so the scale and alpha they set are in place before
		// drawing; on this screen the tween manager is updated only here.
		MongoBubbleShooter.tweenManager.update(deltaTime);
		
		stage.act(deltaTime);
		stage.draw();
	}
	
	@Override
	public void resize(int width, int height) {
		// Passing true re-centres the camera, so the 1080x1920 world stays centred and letterboxed
		// at any window size.
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void show() {
		stage = new Stage(new FitViewport(1080, 1920)) {
			@Override
			public boolean keyUp(int keyCode) {
				// The Android back key and desktop Escape take the same path as the on-screen back
				// button; returning true consumes the key, and any other key goes to normal stage
				// handling.
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					onBackClicked();
					return true;
				}
				else
					return super.keyUp(keyCode);
			}
		};
		// The stage must receive input for both button listeners and the keyUp override to work.
		Gdx.input.setInputProcessor(stage);
		// rebuildStage must run first, because showControls tweens the actors it creates.
		rebuildStage();
		showControls();
	}

	@Override
	public void hide() {
	}

	/**
	 * Snaps the controls to hidden (scale 0 or alpha 0) at once, then starts staggered tweens that
	 * bring them back in.
	 */
	private void showControls() {
		// buttons start scaled down
		Tween.set(btnRestart, ActorAccessor.SCALE).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(btnBack, ActorAccessor.SCALE).target(0).start(MongoBubbleShooter.tweenManager);
		
		// middle text and stars start transparent
		Tween.set(tGameKind, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(imgStar1, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(imgStar2, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(imgStar3, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		
		Tween.set(lbRow1, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(lbRow2, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(lbRow3, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		Tween.set(lbRow4, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		
		Tween.set(btnNext, ActorAccessor.ALPHA).target(0).start(MongoBubbleShooter.tweenManager);
		
		// Buttons pop in at 0 s, the title at 0.1 s, rows 1-2 at 0.2 s, rows 3-4 at 0.3 s and the
		// next button at 0.4 s; each tween lasts 0.5 s.
		Tween.to(btnRestart, ActorAccessor.SCALE, 0.5f).target(1, 1)
			.ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(btnBack, ActorAccessor.SCALE, 0.5f).target(1, 1)
			.ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.1f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.2f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.2f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.3f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.3f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.4f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.5f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		// Tween.from with target(0,0) starts the star at scale 0 and grows it back to its current
		// scale. The stars start at 0.5, 0.7 and 0.9 s, so the third finishes at 1.4 s.
		Tween.from(imgStar1, ActorAccessor.SCALE, 0.5f).target(0, 0).delay(0.5f)
			.ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.7f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.from(imgStar2, ActorAccessor.SCALE, 0.5f).target(0, 0).delay(0.7f)
			.ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.9f)
			.ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
		Tween.from(imgStar3, ActorAccessor.SCALE, 0.5f).target(0, 0).delay(0.9f)
			.ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
	}

	private void hideControls() {
		// Reverses showControls with ease-in curves; the latest tween starts at 0.3 s and ends at
		// 0.8 s, which the navigation handlers wait for before switching screens.
		Tween.to(btnRestart, ActorAccessor.SCALE, 0.5f).target(0, 0)
			.ease(TweenEquations.easeInBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(btnBack, ActorAccessor.SCALE, 0.5f).target(0, 0)
			.ease(TweenEquations.easeInBack).start(MongoBubbleShooter.tweenManager);
		Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.1f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
		Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f)
			.ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
	}
	
	@Override
	public void pause() {
	}
	
	/*
	 * Updates the locally stored records with the level results and plays the matching sound.
	 */
	private void updateUserLocalData() {
		// Arcade: check the high score. Puzzle: store stars and unlock the next level on a win.
		GameStorage.instance.load();
		// Storage is reloaded just above, so the comparisons use the persisted values rather than
		// stale fields.
		switch (levelResults.getGameMode()) {
		case ARCADE:
			// The comparison is strict, so a tie is not a record. With a stored 500, scoring 500
			// changes nothing; scoring 501 stores 501, clears isSavedOnServer and saves.
			if (GameStorage.instance.scoreRecordTA < levelResults.getPoints()) {
				isNewRecord = true;
				GameStorage.instance.scoreRecordTA = levelResults.getPoints();
				GameStorage.instance.isSavedOnServer = false;
				GameStorage.instance.save();
			}
			// The high-score sound needs a new record and a positive stored record, so a score of
			// 0 always gets the game-over sound.
			if (isNewRecord && GameStorage.instance.scoreRecordTA > 0) {
				// play new highscore stinger
				AudioManager.instance.play(Assets.instance.sounds.newHighscore);
			} else {
				// play lose stinger
				AudioManager.instance.play(Assets.instance.sounds.gameOver);
			}
			break;
		case PUZZLE:
			// Level numbers start at 1 and the levels array at 0, so level 3 is levels[2]. Stars
			// are stored only on a win that beats the stars saved before.
			if (levelResults.isWin() && GameStorage.instance.levels[levelResults.getLevelNumber()-1].stars < levelResults.getPoints()) {
				isNewRecord = true;
				// Set to true when the nick is empty or this is not the highest enabled level, and
				// to false otherwise. It is computed before the next level is enabled below.
				GameStorage.instance.isSavedOnServer = GameStorage.instance.isNickEmpty()
						|| levelResults.getLevelNumber() != GameStorage.instance.getHighestPuzzleEnabledLevel();
				GameStorage.instance.levels[levelResults.getLevelNumber()-1].stars = levelResults.getPoints();
				// levels[n] is the entry after level n; winning level 3 enables levels[3], which
				// is level 4. On the last level no such index exists, so the step is skipped.
				if (levelResults.getLevelNumber() < LevelEnum.values().length) {
					GameStorage.instance.levels[levelResults.getLevelNumber()].enabled = true;
				}
				// Saves both the stars and the unlock. The sound chosen next depends only on
				// isWin, whether or not the stars improved.
				GameStorage.instance.save();
			} if (levelResults.isWin()) {
				// play win stinger
				AudioManager.instance.play(Assets.instance.sounds.newHighscore);
			} else {
				// play lose stinger
				AudioManager.instance.play(Assets.instance.sounds.gameOver);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * All layers are built before stage.clear(), and the Stack draws later children over earlier
	 * ones: background, title/bottom art, results and buttons, then the sound/music buttons on
	 * top.
	 */
	private void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();
		Table layerBackgroundTop = buildBackgroundTopLayer();
		Table layerControls = buildControlsLayer();
		Table layerControlsSoundMusicButtonsLayer = buildControlsSoundMusicButtonsLayer();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		// Sizing the Stack to the world size makes each layer table span the full 1080x1920 area.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerBackgroundTop);
		stack.add(layerControls);
		stack.add(layerControlsSoundMusicButtonsLayer);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		layer.center().top();
		layer.add(new Image(Assets.instance.skin.skin, "background_gameover"));
		return layer;
	}

	private Table buildBackgroundTopLayer() {
		Table layer = new Table();
		layer.center().top();
		layer.add(new Image(Assets.instance.skin.skin, "game_over_title")).row();
		// The empty cell expands vertically, pushing the bottom image to the bottom edge under the
		// top title.
		layer.add().expandY().fillY().row();
		layer.add(new Image(Assets.instance.skin.skin, "bottom"));
		return layer;
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.top();
		layer.defaults();
		
		// Arcade or Puzzle?
		Image imgTitle = null;
		// Modes other than ARCADE and PUZZLE leave imgTitle null, which adds an empty cell.
		switch (levelResults.getGameMode()) {
		case ARCADE:
			imgTitle = new Image(Assets.instance.skin.skin, "title_arcade");
			break;
		case PUZZLE:
			imgTitle = new Image(Assets.instance.skin.skin, "title_puzzle");
			break;
		default:
			break;
		}
		layer.add(imgTitle).padTop(372);
		layer.row();
		
		// TOP PANEL - RESULTS
		mainContent = new Table();
		switch (levelResults.getGameMode()) {
		case ARCADE:
			mainContent.add((lbRow1 = new Label("Your score:", Assets.instance.skin.labelStyleText))).row();
			mainContent.add((lbRow2 = new Label("" + levelResults.getPoints(), 
					Assets.instance.skin.labelStyleTextArcade))).row();
			// The word "new " is inserted only when this result set a record.
			mainContent.add((lbRow3 = new Label("Your " 
					+ (isNewRecord ? "new " : "") 
					+ "record:", Assets.instance.skin.labelStyleText))).row();
			// Shows the stored record, which the constructor already raised, so it equals the
			// score shown above when isNewRecord is true.
			mainContent.add((lbRow4 = new Label("" + GameStorage.instance.scoreRecordTA, 
					Assets.instance.skin.labelStyleTextArcade))).padBottom(40).row();
			break;
		case PUZZLE:
			mainContent.add((lbRow1 = new Label("Level " + levelResults.getLevelNumber(), 
					Assets.instance.skin.labelStyleText))).row();
			mainContent.add((lbRow2 = new Label(LevelEnum.getLevelName(levelResults.getLevelNumber()), 
					Assets.instance.skin.labelStyleLevelTitleName))).padBottom(30).row();
			
			// add star
			Table tStars = new Table();
			// Star k is active when points exceed k-1. With 2 points, stars 1 and 2 are active and
			// star 3 is inactive.
			tStars.add((imgStar1 = new Image(Assets.instance.skin.skin, 
					levelResults.getPoints() > 0 ? "star_active" : "star_inactive"))).padRight(40);
			// A centred origin makes the scale tween in showControls grow each star from its
			// middle instead of its corner.
			imgStar1.setOrigin(imgStar1.getWidth() / 2f, imgStar1.getHeight() / 2f);
			tStars.add((imgStar2 = new Image(Assets.instance.skin.skin,
					levelResults.getPoints() > 1 ? "star_active" : "star_inactive"))).padRight(40);
			imgStar2.setOrigin(imgStar2.getWidth() / 2f, imgStar2.getHeight() / 2f);
			tStars.add((imgStar3 = new Image(Assets.instance.skin.skin, 
					levelResults.getPoints() > 2 ? "star_active" : "star_inactive")));
			imgStar3.setOrigin(imgStar3.getWidth() / 2f, imgStar3.getHeight() / 2f);
			mainContent.add(tStars).row();
			
			if (levelResults.isWin()) {
				// The next-level prompt and button appear only when a later level exists; winning
				// the last level shows the closing messages instead.
				if (levelResults.getLevelNumber() < LevelEnum.values().length) {
					String word;
					// Points of 1 give "Good.", 2 gives "Nice.", and any other value, including 3,
					// gives "Great!".
					if (levelResults.getPoints() == 1) {
						word = "Good.";
					} else if (levelResults.getPoints() == 2) {
						word = "Nice.";
					} else {
						word = "Great!";
					}
					mainContent.add((lbRow3 = new Label(word
							+ " Try level " + (levelResults.getLevelNumber() + 1) + ":", 
							Assets.instance.skin.labelStyleTextPuzzle))).padTop(90).padBottom(30).row();
					// Index levelNumber is the next level's entry, so after winning level 3 the
					// button shows level 4's saved stars from levels[3].
					mainContent.add(btnNext = getLevelButton(levelResults.getLevelNumber() + 1,
							LevelEnum.getLevelName(levelResults.getLevelNumber() + 1),
							GameStorage.instance.levels[levelResults.getLevelNumber()].stars,
							true));
				} else {
					// last level finished
					mainContent.add(lbRow3 = 
							new Label("That's all from Mongo!", 
									Assets.instance.skin.labelStyleTextPuzzle)).padTop(90).row();
					mainContent.add(lbRow4 =
							new Label("More coming soon!",
									Assets.instance.skin.labelStyleTextPuzzle)).padTop(30).padBottom(50).row();
				}
			} else {
				mainContent.add((lbRow3 = new Label("You failed, try again", 
						Assets.instance.skin.labelStyleTextPuzzle))).padTop(90).padBottom(50).row();
			}
			break;
		default:
			break;
		}
		// restart button for a non-puzzle win or a failed puzzle
		if ((levelResults.getGameMode() != GameMode.PUZZLE && levelResults.isWin()) ||
			(levelResults.getGameMode() == GameMode.PUZZLE && !levelResults.isWin())) {
			// In every other case no restart button is built.
			btnRestart = new Button(Assets.instance.skin.buttonStyle);
			Image imgBtnRestart = new Image(Assets.instance.skin.skin, "btn_restart");
			imgBtnRestart.setOrigin(imgBtnRestart.getWidth() / 2f, imgBtnRestart.getHeight() / 2f);
			btnRestart.add(imgBtnRestart);
			btnRestart.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					onRestartClicked();
				}
			});
			mainContent.add(btnRestart);
		}
		
		// The panel has a fixed height of 885 and expandY takes the remaining space, so the back
		// button below stays at the bottom with 172 padding.
		layer.add(mainContent).expandY().height(885).top().row();
		
		// BOTTOM PANEL
		btnBack = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
		imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2f, imgBtnBack.getHeight() / 2f);
		btnBack.add(imgBtnBack);
		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onBackClicked();
			}
		});
		layer.add(btnBack).padBottom(172);
		return layer;
	}
		
	private Table buildControlsSoundMusicButtonsLayer() {
		Table layer = new Table();
		// Places the music and sound toggles in the top-right corner, stacked vertically.
		layer.top().right();
		layer.defaults();

		// Settings - Music
		btnMusic = new Button(Assets.instance.skin.buttonStyle);
		// The icon shows the preference as it stands when the stage is built.
		Image imgBtnMenuMusic = new Image(Assets.instance.skin.skin, GamePreferences.instance.musicOn ? "btn_music_on_small" : "btn_music_off_small");
		imgBtnMenuMusic.setOrigin(imgBtnMenuMusic.getWidth() / 2f, imgBtnMenuMusic.getHeight() / 2f);
		btnMusic.add(imgBtnMenuMusic);
		btnMusic.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onMusicOnOffClicked();
			}
		});
		layer.add(btnMusic).padRight(23).padTop(23).row();

		// Settings - Sound
		btnSound = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnMenuSound = new Image(Assets.instance.skin.skin, GamePreferences.instance.soundOn ? "btn_sound_on_small" : "btn_sound_off_small");
		imgBtnMenuSound.setOrigin(imgBtnMenuSound.getWidth() / 2f, imgBtnMenuSound.getHeight() / 2f);
		btnSound.add(imgBtnMenuSound);
		btnSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onSoundOnOffClicked();
			}
		});
		layer.add(btnSound).padRight(23).padTop(23);

		return layer;
	}
	
	/*
	 * Sound on/off
	 * Music on/off
	 */
	private void onSoundOnOffClicked() {
		// Flips the preference and saves it, swaps the icon to match, tells AudioManager about the
		// change, then plays the click sound.
		GamePreferences prefs = GamePreferences.instance;
		prefs.soundOn = !prefs.soundOn;
		prefs.save();
		
		// Old children are removed first so the button holds only the new icon.
		btnSound.clearChildren();
		Image imgBtnSound = new Image(Assets.instance.skin.skin, prefs.soundOn ? "btn_sound_on_small" : "btn_sound_off_small");
		imgBtnSound.setOrigin(imgBtnSound.getWidth() / 2f, imgBtnSound.getHeight() / 2f);
		btnSound.add(imgBtnSound);
		
		AudioManager.instance.onSettingsUpdated();
		// play btn click sound
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
	}
	/**
	 * Same flow as the sound toggle, applied to the music preference and icon.
	 */
	private void onMusicOnOffClicked() {
		GamePreferences prefs = GamePreferences.instance;
		prefs.musicOn = !prefs.musicOn;
		prefs.save();
		
		btnMusic.clearChildren();
		Image imgBtnMusic = new Image(Assets.instance.skin.skin, prefs.musicOn ? "btn_music_on_small" : "btn_music_off_small");
		imgBtnMusic.setOrigin(imgBtnMusic.getWidth() / 2f, imgBtnMusic.getHeight() / 2f);
		btnMusic.add(imgBtnMusic);
		
		AudioManager.instance.onSettingsUpdated();
		// play btn click sound
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
	}
	
	/**
	 * Get button for selecting level.
	 * @param levelNumber - number of level
	 * @param levelName - [String] name of level
	 * @param levelStars - number of stars to show
	 * @param isActive - whether the level can be started
	 * @return button actor
	 */
	private Button getLevelButton(int levelNumber, String levelName, int levelStars, boolean isActive) {
		// Builds a row with the level icon on the left, and on the right the name above a row of
		// three stars filled by levelStars.
		Table tMain = new Table();
		
		Stack	sIcon = new Stack();
		// An active level shows the next-level icon; an inactive one shows a lock.
		if (isActive) {
			Image imgLevel = new Image(Assets.instance.skin.skin, "btn_level_next");
			sIcon.add(imgLevel);
		}
		else {
			Image imgLevel = new Image(Assets.instance.skin.skin, "level_lock");
			sIcon.add(imgLevel);
		}
		
		tMain.add(sIcon).padRight(30);
		Table	tDesc = new Table();
		Label lbName = new Label(levelName, isActive ? Assets.instance.skin.labelStyleLevelName
				: Assets.instance.skin.labelStyleLevelNameDisabled);
		lbName.setAlignment(Align.left);
		// A fixed 400-unit width keeps left-aligned names lined up whatever their length.
		tDesc.add(lbName).width(400).row();
		
		Table tStars = new Table();
		tStars.add(new Image(Assets.instance.skin.skin, levelStars > 0 ? "star_active" : "star_inactive")).padRight(15);
		tStars.add(new Image(Assets.instance.skin.skin, levelStars > 1 ? "star_active" : "star_inactive")).padRight(15);
		tStars.add(new Image(Assets.instance.skin.skin, levelStars > 2 ? "star_active" : "star_inactive"));
		
		tDesc.add(tStars).align(Align.left);
		
		tMain.add(tDesc);

		// The whole row table is wrapped as the button's content, so a press anywhere on it
		// triggers the listener.
		Button btn = new Button(tMain, Assets.instance.skin.buttonStyle);
		if (isActive) {
			btn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					onNextClicked();
				}
			});
		} else {
			// An inactive button gets no listener and a fresh style with pressedOffsetY 0.
			Button.ButtonStyle bs = new Button.ButtonStyle();
			bs.pressedOffsetY = 0f;
			btn.setStyle(bs);
		}
		
		return btn;
	}
	
	/*
	 * Button actions.
	 */
	private void onRestartClicked() {
        // The interstitial is requested only on restart and next, never on back; the null check
        // covers runs where platformStuff is not set.
        if (MongoBubbleShooter.platformStuff != null) {
            MongoBubbleShooter.platformStuff.showInterstitialAd(false);
        }
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
		// The sequence waits 0.1 s, starts the 0.8 s exit tweens, then waits 0.9 s, so the screen
		// changes about 1.0 s after the click, once the controls have vanished.
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
                return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				// Restarts the same mode and level number.
				game.setScreen(new GameScreen(game, levelResults.getGameMode(), levelResults.getLevelNumber()));
				return true;
			}
		}));
	}
	/**
	 * Same timed exit as restart, but it opens the following level. It is reachable only through
	 * btnNext, which exists only when that level exists.
	 */
	private void onNextClicked() {
        if (MongoBubbleShooter.platformStuff != null) {
            MongoBubbleShooter.platformStuff.showInterstitialAd(false);
        }
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
                return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				// go to new game screen with next level
				game.setScreen(new GameScreen(game, levelResults.getGameMode(), levelResults.getLevelNumber() + 1));
				return true;
			}
		}));
	}
	private void onBackClicked() {
		// Back skips the interstitial and otherwise uses the same 0.1 s / 0.9 s exit timing as the
		// other buttons.
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
                return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				// Puzzle results return to level selection and all other modes return to the main
				// menu.
				if (levelResults.getGameMode() == GameMode.PUZZLE) {
					// if puzzle - level select screen
					game.setScreen(new LevelSelectScreen(game));
				} else {
					// if arcade - main menu screen
					game.setScreen(new MenuScreen(game));
				}
				return true;
			}
		}));
	}

	@Override
	public void dispose() {
		// The stage exists only after show() has run, so it is disposed only when set.
		if (stage != null)
			stage.dispose();
		stage = null;
		tGameKind = null;
		imgStar1 = null;
		imgStar2 = null;
		imgStar3 = null;
		lbRow1 = null;
		lbRow2 = null;
		lbRow3 = null;
		lbRow4 = null;
		btnRestart = null;
		btnNext = null;
		btnBack = null;
		btnMusic = null;
		btnSound = null;
		
		levelResults = null;
		mainContent = null;
	}
}
