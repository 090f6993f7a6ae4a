/*
 * Shows the puzzle level picker: a scrollable list of level buttons built from stored progress,
 * drawn over a solid background with title and bottom art, plus back, music and sound buttons.
 * show() creates a stage with a fixed 1080x1920 world, builds the layers and animates the controls
 * in, while render() advances the shared tween manager and the stage each frame. Choosing an open
 * level, the back button or the Back/Escape key plays a click and queues a stage action that hides
 * the controls and switches to the game or menu screen about a second later. The music and sound
 * buttons flip and save a preference, swap their icon and notify the audio manager.
 */
package pl.selbenex.mongobubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;
import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.LevelEnum;
import pl.selbenex.mongobubbleshooter.util.ActorAccessor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

public class LevelSelectScreen extends AbstractGameScreen {

    /**
     * Created anew in each show() call and released in dispose().
     */
    private Stage stage;
    /**
     * Wrapper around the level scroll pane, assigned in buildControlsLevelButtonsLayer; it is the
     * alpha target of the tweens in showControls and hideControls.
     */
    private Table mainContent;
    /**
     * A 1x1 texture of one flat colour, stretched to cover the whole background layer.
     */
    private Texture txBck;

    /**
     * Assigned by the layer builders; showControls and hideControls animate their scale.
     */
    private Button btnBack;
    private Button btnSound;
    private Button btnMusic;

    public LevelSelectScreen(MongoBubbleShooter game) {
        super(game);
        // Loaded before show() so the music and sound icons reflect the saved settings.
        GamePreferences.instance.load();

        // The pixel data is uploaded into the texture, so the pixmap is disposed right after.
        Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGB888);
        pm.setColor(1.0f, 0.8f, 0.6f, 1);
        pm.fill();
        txBck = new Texture(pm);
        pm.dispose();
    }

    @Override
    public void render(float deltaTime) {
        // Clears the screen
        Gdx.gl.glClearColor(0x00 / 255.0f, 0x00 / 255.0f,
                0x00 / 255.0f, 0xff / 255.0f);
        // Clears to opaque black before drawing.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update tweens by the time that has passed 
        // since last rendered frame.
        MongoBubbleShooter.tweenManager.update(deltaTime);

        // Render stage to screen
        stage.act(deltaTime);
        // Tweens are advanced before stage.act, so scale and alpha changes from
        // showControls/hideControls show up in the same frame.
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera so the 1080x1920 world stays centred and letterboxed.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // All paddings, widths and heights below are in these 1080x1920 world units.
        stage = new Stage(new FitViewport(1080f, 1920f)) {
            @Override
            public boolean keyUp(int keyCode) {
                // Back to menu
                if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
                    // Android Back and desktop Escape take the same path as the on-screen back
                    // button; returning true marks the key as handled.
                    onBackClicked();
                    return true;
                }
                return super.keyUp(keyCode);
            }
        };

        Gdx.input.setInputProcessor(stage);
        rebuildStage();
        // Must follow rebuildStage, which creates the buttons and mainContent that the tweens
        // target.
        showControls();
    }

    @Override
    public void hide() {

    }

    private void showControls() {
        // Tween.set snaps the scale to 0 at once so the buttons start invisible before growing to
        // 1 over 0.5 s with an overshoot (easeOutBack).
        Tween.set(btnBack, ActorAccessor.SCALE).target(0).start(MongoBubbleShooter.tweenManager);
        Tween.set(btnMusic, ActorAccessor.SCALE).target(0).start(MongoBubbleShooter.tweenManager);
        Tween.set(btnSound, ActorAccessor.SCALE).target(0).start(MongoBubbleShooter.tweenManager);

        Tween.to(btnMusic, ActorAccessor.SCALE, 0.5f).target(1,1).ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
        Tween.to(btnSound, ActorAccessor.SCALE, 0.5f).target(1,1).ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);
        Tween.to(btnBack, ActorAccessor.SCALE, 0.5f).target(1,1).ease(TweenEquations.easeOutBack).start(MongoBubbleShooter.tweenManager);

        // Tween.from animates the content from alpha 0 up to its current alpha.
        Tween.from(mainContent, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeOutSine).start(MongoBubbleShooter.tweenManager);
    }

    /**
     * Reverse of showControls; the callers wait 0.9 s after calling it, which covers these 0.5 s
     * tweens before the screen switches.
     */
    private void hideControls() {
        Tween.to(btnMusic, ActorAccessor.SCALE, 0.5f).target(0,0).ease(TweenEquations.easeInBack).start(MongoBubbleShooter.tweenManager);
        Tween.to(btnSound, ActorAccessor.SCALE, 0.5f).target(0,0).ease(TweenEquations.easeInBack).start(MongoBubbleShooter.tweenManager);
        Tween.to(btnBack, ActorAccessor.SCALE, 0.5f).target(0,0).ease(TweenEquations.easeInBack).start(MongoBubbleShooter.tweenManager);

        Tween.to(mainContent, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine).start(MongoBubbleShooter.tweenManager);
    }

    @Override
    public void pause() {

    }

    /**
     * A Stack draws its children in the order added, later ones on top, so the level list sits
     * under the title and bottom art and is covered by them while scrolling.
     */
    private void rebuildStage() {

        Table layerBackgroundColor = buildBackgroundColorLayer();
        Table layerBackground = buildBackgroundLayer();
        Table layerControlsLevelButtons = buildControlsLevelButtonsLayer();
        Table layerControlsBackButton = buildControlsBackButtonLayer();
        Table layerControlsSoundMusicButtons = buildControlsSoundMusicButtonsLayer();

        // Assemble stage for level select screen
        stage.clear();
        // stage.clear() above drops actors from any earlier build before the new stack is added.
        Stack stack = new Stack();
        stage.addActor(stack);
        // Sizing the stack to the world size makes every layer fill the whole screen.
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        stack.add(layerBackgroundColor);
        stack.add(layerControlsLevelButtons);
        stack.add(layerBackground);
        stack.add(layerControlsBackButton);
        stack.add(layerControlsSoundMusicButtons);
    }

    private Table buildBackgroundColorLayer() {
        Table layer = new Table();
        layer.center();

        Image img = new Image(txBck);
        // expand().fill() stretches the single-pixel image over the whole layer.
        layer.add(img).expand().fill().row();

        return layer;
    }

    private Table buildBackgroundLayer() {
        Table layer = new Table();
        // + Title
        layer.center().top();
        layer.add(new Image(Assets.instance.skin.skin, "level_title")).row();

        // This empty cell grows vertically and pushes the bottom image to the lower edge.
        layer.add().expandY().fillY().row();
        // + Bottom
        layer.add(new Image(Assets.instance.skin.skin, "bottom"));
        return layer;
    }

    private Table buildControlsLevelButtonsLayer() {
        Table layer = new Table();
        layer.top();
        layer.defaults();

        mainContent = new Table();

        // The widget is set later, once the levels table is filled.
        ScrollPane scrollPaneLevels = new ScrollPane(null);
        scrollPaneLevels.setFlickScroll(true);
        scrollPaneLevels.setFlingTime(1); /* in seconds */
        // Reloaded so stars and enabled flags match the latest stored progress; levels[] is
        // indexed by enum ordinal.
        GameStorage.instance.load();

        Table levels = new Table();

        // One row per level, numbered from 1 by ordinal; the first row gets 40 units of top
        // padding, the last 40 of bottom padding, all others 15 on each side.
        for (LevelEnum l : LevelEnum.values()) {

            levels.row();
            levels.add(getLevelButton(l.ordinal() + 1, l.getLevelName(),
                    GameStorage.instance.levels[l.ordinal()].stars,
                    GameStorage.instance.levels[l.ordinal()].enabled))
                    .padTop(l.ordinal() == 0 ? 40 : 15)
                    .padBottom(l.ordinal() == LevelEnum.values().length - 1 ? 40 : 15)
                    .row();
        }

        int highestLevel = GameStorage.instance.getHighestPuzzleEnabledLevel();

        scrollPaneLevels.setWidget(levels);
        scrollPaneLevels.invalidate();
        // Forces layout now so the scroll pane knows its content size before the scroll position
        // is set. Example: highestLevel 5 gives 5*15 + (5-3)*186 = 447; highestLevel 1 gives 1*15
        // + 40 + (1-3)*186 = -317.
        scrollPaneLevels.validate();
        // Scroll so that the highest enabled level is in view
        scrollPaneLevels.setScrollY((highestLevel > 1 ? highestLevel * 15 : highestLevel * 15 + 40) + (highestLevel - 3) * 186);

        mainContent.add(scrollPaneLevels);

        // The list fades in over 0.4 s through a scene2d action, separate from the mainContent
        // tween.
        scrollPaneLevels.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.4f)));

        // 275 + 1266 + 343 = 1884 of the 1920-unit height, so the scroll area lies between the
        // title and the bottom art.
        layer.add(mainContent).expandY().height(1266).padTop(275).row();
        layer.add().height(343);

        return layer;
    }

    private Table buildControlsBackButtonLayer() {
        Table layer = new Table();

        // + Back button
        layer.bottom();
        layer.defaults();
        // Sits bottom centre, 172 units above the lower edge.
        btnBack = new Button(Assets.instance.skin.buttonStyle);
        Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
        imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2, imgBtnBack.getHeight() / 2);
        btnBack.add(imgBtnBack);
        btnBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Same path as the Back/Escape key handler in show().
                onBackClicked();
            }
        });
        layer.add(btnBack).padBottom(172);

        return layer;
    }

    private Table buildControlsSoundMusicButtonsLayer() {
        Table layer = new Table();

        // + Music & Sound buttons
        layer.top().right();
        layer.defaults();
        btnMusic = new Button(Assets.instance.skin.buttonStyle);
        // The icon is chosen from the saved preference when the layer is built.
        Image imgBtnMenuMusic = new Image(Assets.instance.skin.skin, GamePreferences.instance.musicOn ? "btn_music_on_small" : "btn_music_off_small");
        imgBtnMenuMusic.setOrigin(imgBtnMenuMusic.getWidth() / 2, imgBtnMenuMusic.getHeight() / 2);
        btnMusic.add(imgBtnMenuMusic);
        btnMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onMusicOnOffClicked();
            }
        });
        // Music sits in the top-right corner, and the sound button is on the next row below it,
        // each 23 units in from the edges.
        layer.add(btnMusic).padRight(23).padTop(23).row();

        btnSound = new Button(Assets.instance.skin.buttonStyle);
        Image imgBtnMenuSound = new Image(Assets.instance.skin.skin, GamePreferences.instance.soundOn ? "btn_sound_on_small" : "btn_sound_off_small");
        imgBtnMenuSound.setOrigin(imgBtnMenuSound.getWidth() / 2, imgBtnMenuSound.getHeight() / 2);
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

    /**
     * Flips and saves the setting immediately, then replaces the icon, because the image's
     * drawable is fixed when it is created; the audio manager is notified before the click is
     * played.
     */
    private void onSoundOnOffClicked() {
        GamePreferences prefs = GamePreferences.instance;
        prefs.soundOn = !prefs.soundOn;
        prefs.save();

        // Removes the old icon so the button holds only the new one.
        btnSound.clearChildren();
        Image imgBtnSound = new Image(Assets.instance.skin.skin, prefs.soundOn ? "btn_sound_on_small" : "btn_sound_off_small");
        imgBtnSound.setOrigin(imgBtnSound.getWidth() / 2, imgBtnSound.getHeight() / 2);
        btnSound.add(imgBtnSound);

        AudioManager.instance.onSettingsUpdated();
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
    }

    /**
     * Same steps as onSoundOnOffClicked, for the music setting.
     */
    private void onMusicOnOffClicked() {
        GamePreferences prefs = GamePreferences.instance;
        prefs.musicOn = !prefs.musicOn;
        prefs.save();

        btnMusic.clearChildren();
        Image imgBtnMusic = new Image(Assets.instance.skin.skin, prefs.musicOn ? "btn_music_on_small" : "btn_music_off_small");
        imgBtnMusic.setOrigin(imgBtnMusic.getWidth() / 2, imgBtnMusic.getHeight() / 2);
        btnMusic.add(imgBtnMusic);

        AudioManager.instance.onSettingsUpdated();
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
    }

    /**
     * Builds a row of a 200-unit spacer, the level icon, the name over three stars, and another
     * 200-unit spacer; locked levels get a padlock with no number, the disabled name style and no
     * click listener.
     */
    private Button getLevelButton(final int levelNumber, String levelName, int levelStars, boolean isActive) {

        Table tMain = new Table();
        tMain.add().width(200);

        Stack sIcon = new Stack();
        // The Stack overlays the level number on the open-level image.
        if (isActive) {
            Image imgLevel = new Image(Assets.instance.skin.skin, "level_open");
            sIcon.add(imgLevel);
            Label lbNumber = new Label("" + levelNumber, Assets.instance.skin.labelStyleLevelNumber);
            lbNumber.setAlignment(Align.center);
            sIcon.add(lbNumber);
        } else {
            Image imgLevel = new Image(Assets.instance.skin.skin, "level_lock");
            sIcon.add(imgLevel);
        }
        tMain.add(sIcon).padRight(30);

        Table tDesc = new Table();

        Label lbName = new Label(levelName, isActive ? Assets.instance.skin.labelStyleLevelName : Assets.instance.skin.labelStyleLevelNameDisabled);
        lbName.setAlignment(Align.left);
        tDesc.add(lbName).width(400).row();

        Table tStars = new Table();
        // Each star is active when levelStars passes its index: 2 gives two active and one
        // inactive, values of 0 or below show none, and values above 3 look like 3.
        tStars.add(new Image(Assets.instance.skin.skin, levelStars > 0 ? "star_active" : "star_inactive")).padRight(15);
        tStars.add(new Image(Assets.instance.skin.skin, levelStars > 1 ? "star_active" : "star_inactive")).padRight(15);
        tStars.add(new Image(Assets.instance.skin.skin, levelStars > 2 ? "star_active" : "star_inactive"));

        tDesc.add(tStars).align(Align.left);
        tMain.add(tDesc);
        tMain.add().width(200);

        // The row table becomes the button's content.
        Button btn = new Button(tMain, Assets.instance.skin.buttonStyle);
        if (isActive) {
            btn.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onPlayClicked(levelNumber);
                }
            });
        } else {
            // Locked levels don't move when pressed
            Button.ButtonStyle bs = new Button.ButtonStyle();
            // A fresh ButtonStyle has zero pressed offset and no drawables, replacing the skin
            // style for this button only.
            bs.pressedOffsetY = 0;
            btn.setStyle(bs);
        }
        return btn;
    }

    /**
     * Shows an interstitial ad only when a platform hook is set, then, after 0.1 s, hides the
     * controls and after another 0.9 s opens a puzzle GameScreen; the delays run in stage.act, so
     * they follow render's frame times.
     */
    private void onPlayClicked(final int levelNumber) {
        if (MongoBubbleShooter.platformStuff != null)
            MongoBubbleShooter.platformStuff.showInterstitialAd(false);

        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        this.stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                }, Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // levelNumber is the 1-based number captured from the button that was
                        // pressed.
                        game.setScreen(new GameScreen(game, GameMode.PUZZLE, levelNumber));
                        return true;
                    }
                })
        );
    }

    /**
     * Same timed sequence as onPlayClicked, but returns to the menu screen.
     */
    private void onBackClicked() {
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        this.stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                }, Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new MenuScreen(game));
                        return true;
                    }
                })
        );
    }

    /**
     * Frees the stage and the background texture and clears every field this screen holds.
     */
    @Override
    public void dispose() {
        if (stage != null)
            stage.dispose();
        this.stage = null;

        mainContent = null;
        btnBack = null;
        btnSound = null;
        btnMusic = null;

        if (txBck != null)
            txBck.dispose();
        txBck = null;
    }
}
