/*
 * Loads and holds the images, sounds, music track, fonts and UI styles the game uses, through one
 * shared instance. preLoad hands in an AssetManager, loads the preloader texture at once and only
 * queues the rest, so the caller has to finish the manager's loading before init runs. init then
 * turns the loaded atlases and files into five groups: atlas regions, fonts, sounds, music and UI
 * styles. Fonts are built before the skin because the skin's styles read them through the shared
 * instance. dispose tears the groups down and releases the manager.
 */
package pl.selbenex.mongobubbleshooter.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.mongobubbleshooter.util.FontGenerator;

public class Assets implements Disposable, AssetErrorListener {
    /**
     * The single shared instance; AssetSkin reads the fonts back through it, and the other inner
     * groups use the outer assetManager field, so all state lives on this one object.
     */
    public static final Assets instance = new Assets();

    /**
     * Set by preLoad and nulled by dispose; getPreloaderImage, init and the group dispose methods
     * all read it, so it must be non-null between those two calls.
     */
    public AssetManager assetManager;
    /**
     * The five group fields stay null until init runs and are set back to null by dispose.
     */
    public AssetGame game;
    public AssetFonts fonts;
    public AssetSounds sounds;
    public AssetMusic music;
    public AssetSkin skin;

    // singleton: prevent instantiation from other classes
    private Assets() {
    }

    /**
     * Calling this again first runs dispose, which releases the previously handed-in manager
     * together with any groups already built.
     */
    public void preLoad(AssetManager am) {
        if (assetManager != null) {
            dispose();
        }
        assetManager = am;
        // Load failures are routed to error below.
        assetManager.setErrorListener(this);
        // preloader image
        assetManager.load("images/preloader.png", Texture.class);
        // finishLoading blocks until the preloader texture is ready, so getPreloaderImage works
        // right after this method returns, while the assets queued below are still pending.
        assetManager.finishLoading();
        // other asset
        assetManager.load("images/mbs.pack", TextureAtlas.class);
        assetManager.load("images/mbs-ui.pack", TextureAtlas.class);
        assetManager.load(SOUND_BUTTON_CLICK_UP, Sound.class);
        assetManager.load(SOUND_BUTTON_CLICK_DOWN, Sound.class);
        assetManager.load(SOUND_REFLEXION, Sound.class);
        assetManager.load(SOUND_HIT_NO_POINTS, Sound.class);
        assetManager.load(SOUND_HIT_WITH_POINTS, Sound.class);
        assetManager.load(SOUND_NEW_ROW, Sound.class);
        assetManager.load(SOUND_GAMEOVER, Sound.class);
        assetManager.load(SOUND_NEW_HIGHSCORE, Sound.class);
        assetManager.load(SOUND_CLOCK_TIC_TAC, Sound.class);
        assetManager.load(SOUND_POWERUP_ON, Sound.class);
        assetManager.load(SOUND_POWERUP_WRONG_ON, Sound.class);
        assetManager.load(SOUND_CHANGE, Sound.class);
        assetManager.load(MUSIC_01, Music.class);
    }

    public Texture getPreloaderImage() {
        // preloader image
        Texture preloaderImage = assetManager.get("images/preloader.png", Texture.class);
        // Linear filtering smooths the texture when it is drawn scaled; each call sets it again on
        // the same texture the manager holds.
        preloaderImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return preloaderImage;
    }

    /**
     * Needs every queued asset loaded, because assetManager.get throws for one that is not.
     */
    public void init() {
        // set texture filters
        TextureAtlas atlas = assetManager.get("images/mbs.pack");
        // Every page texture of both atlases gets linear filtering so the regions drawn from them
        // scale smoothly.
        for (Texture t: atlas.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        TextureAtlas atlasSkin = assetManager.get("images/mbs-ui.pack");
        for (Texture t: atlasSkin.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        // create assets
        game = new AssetGame(atlas);
        // Order matters: AssetSkin reads Assets.instance.fonts, so fonts must be assigned before
        // the skin is built.
        fonts = new AssetFonts();
        sounds = new AssetSounds(assetManager);
        music = new AssetMusic(assetManager);
        skin = new AssetSkin(atlasSkin);
    }


    /**
     * Groups that init() has not made yet are skipped. The manager is released last, and after this
     * preLoad() is needed again before any asset use.
     */
    @Override
    public void dispose() {
        if (fonts != null) fonts.dispose();
        fonts = null;
        if (sounds != null) sounds.dispose();
        sounds = null;
        if (music != null) music.dispose();
        music = null;
        if (skin != null) skin.dispose();
        skin = null;
        // game only holds regions of an atlas the manager owns, so dropping the reference is
        // enough; the atlas goes when the manager is disposed.
        game = null;
        // don't needed assets anymore
        assetManager.dispose();
        assetManager = null;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // The failure is only logged, with an empty tag and the absolute path of the file; nothing
        // is rethrown from here.
        Gdx.app.error("", "Couldn't load asset '" + asset.file.file().getAbsolutePath() + "'", throwable);
    }

    /**
     * Looks up each named region of the game atlas once; findRegion yields null for a name the
     * atlas lacks, so a missing region only shows up where it is used.
     */
    public class AssetGame {
        public final TextureAtlas.AtlasRegion areaBorderTop;
        public final TextureAtlas.AtlasRegion mongoCat;
        public final TextureAtlas.AtlasRegion cannon;
        public final TextureAtlas.AtlasRegion cannonBase;
        public final TextureAtlas.AtlasRegion clock;
        public final TextureAtlas.AtlasRegion clockIcon;
        public final TextureAtlas.AtlasRegion bubble_blue;
        public final TextureAtlas.AtlasRegion bubble_green;
        public final TextureAtlas.AtlasRegion bubble_orange;
        public final TextureAtlas.AtlasRegion bubble_purple;
        public final TextureAtlas.AtlasRegion bubble_yellow;
        public final TextureAtlas.AtlasRegion bubble_red;
        public final TextureAtlas.AtlasRegion bubble_violet;
        public final TextureAtlas.AtlasRegion bubble_allcolor;
        public final TextureAtlas.AtlasRegion bubble_rowdown;
        public final TextureAtlas.AtlasRegion bubble_rowup;

        public AssetGame (TextureAtlas atlas) {
            areaBorderTop = atlas.findRegion("area_border_top");
            mongoCat = atlas.findRegion("mongo_cat");
            cannon = atlas.findRegion("cannon");
            cannonBase = atlas.findRegion("cannon_base");
            clock = atlas.findRegion("clock");
            clockIcon = atlas.findRegion("clock_icon");
            bubble_blue = atlas.findRegion("bubble_blue");
            bubble_green = atlas.findRegion("bubble_green");
            bubble_orange = atlas.findRegion("bubble_orange");
            bubble_purple = atlas.findRegion("bubble_purple");
            bubble_yellow = atlas.findRegion("bubble_yellow");
            bubble_red = atlas.findRegion("bubble_red");
            bubble_violet = atlas.findRegion("bubble_violet");
            bubble_allcolor = atlas.findRegion("bubble_allcolor");
            bubble_rowdown = atlas.findRegion("bubble_rowdown");
            bubble_rowup = atlas.findRegion("bubble_rowup");
        }

        /**
         * Each of the ten colours has its own case; a null argument throws NullPointerException at
         * the switch, and the default branch returns null for any value not listed.
         */
        public TextureAtlas.AtlasRegion getTextureRegion(BubbleColor bubbleColor) {
            TextureAtlas.AtlasRegion region;
            switch (bubbleColor) {
                case bubble_blue:
                    region = bubble_blue;
                    break;
                case bubble_green:
                    region = bubble_green;
                    break;
                case bubble_orange:
                    region = bubble_orange;
                    break;
                case bubble_purple:
                    region = bubble_purple;
                    break;
                case bubble_yellow:
                    region = bubble_yellow;
                    break;
                case bubble_red:
                    region = bubble_red;
                    break;
                case bubble_violet:
                    region = bubble_violet;
                    break;
                case bubble_allcolor:
                    region = bubble_allcolor;
                    break;
                case bubble_rowdown:
                    region = bubble_rowdown;
                    break;
                case bubble_rowup:
                    region = bubble_rowup;
                    break;
                default:
                    region = null;
                    break;
            }
            return region;
        }
    }

    /**
     * Fonts are read from a generated file cache when it is present; otherwise they are rendered
     * from the TTF into that cache and then read back.
     */
    public class AssetFonts implements Disposable {
        private static final String FONT_BIG = "font-big";
        private static final String FONT_MEDIUM = "font-medium";
        private static final String FONT_FILE = "fonts/GILC.TTF";

        public BitmapFont fontSmall;
        public BitmapFont fontBig;

        public AssetFonts() {
            // Stays true only if both cached fonts load; a failure of either one makes both be
            // generated and loaded again.
            boolean isFontGenerated = true;
            try {
                Gdx.app.debug(FontGenerator.class.getName(), "Loading generated fonts from file cache");
                fontSmall = new BitmapFont(
                        FontGenerator.getFontFile(FONT_MEDIUM + ".fnt"),
                        FontGenerator.getFontImageFile(FONT_MEDIUM),
                        false, false
                );
                fontBig = new BitmapFont(
                        FontGenerator.getFontFile(FONT_BIG + ".fnt"),
                        FontGenerator.getFontImageFile(FONT_BIG),
                        false, false
                );
            } catch (GdxRuntimeException e) {
                // BitmapFont throws GdxRuntimeException when a cached .fnt or page image cannot be
                // read, and that is taken to mean the cache has not been written yet.
                isFontGenerated = false;
            }
            if (!isFontGenerated) {
                Gdx.app.debug(FontGenerator.class.getName(), "Generate fonts.");
                // fontSmall is built from the FONT_MEDIUM files rendered at size 90, and fontBig
                // from the FONT_BIG files at size 115.
                int smallSize = 90;
                int bigSize = 115;
                FileHandle fontTtfFile = Gdx.files.internal(FONT_FILE);

                int pageSize = 1024;

                FontGenerator.generateFontWriteFiles(FONT_MEDIUM, fontTtfFile, smallSize, pageSize, pageSize);
                FontGenerator.generateFontWriteFiles(FONT_BIG, fontTtfFile, bigSize, pageSize, pageSize);
            }
            // Fonts just generated are loaded from the cached files they were written to; a cache
            // hit was already loaded in the try block.
            if (!isFontGenerated) fontSmall = new BitmapFont(
                    FontGenerator.getFontFile(FONT_MEDIUM + ".fnt"),
                    FontGenerator.getFontImageFile(FONT_MEDIUM),
                    false, false
            );
            // Linear filtering on the glyph page keeps the large glyphs smooth when the text is
            // scaled.
            fontSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (!isFontGenerated) fontBig = new BitmapFont(
                    FontGenerator.getFontFile(FONT_BIG + ".fnt"),
                    FontGenerator.getFontImageFile(FONT_BIG),
                    false, false
            );
            fontBig.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        @Override
        public void dispose() {
            // These fonts are created directly rather than through the manager, so they are
            // disposed here and not by assetManager.dispose.
            fontSmall.dispose();
            fontBig.dispose();
        }
    }

    /**
     * UP and DOWN name the same file, so both resulting fields get the one Sound object the
     * manager keeps for that path.
     */
    public static final String SOUND_BUTTON_CLICK_UP = "sounds/menu-accepting-the-choice.mp3";
    public static final String SOUND_BUTTON_CLICK_DOWN = "sounds/menu-accepting-the-choice.mp3";
    public static final String SOUND_REFLEXION = "sounds/33369__audiomaker1__mouthpop.mp3";
    public static final String SOUND_HIT_NO_POINTS = "sounds/269501__audiomaker2__mouth-pop-1.mp3";

    public static final String SOUND_HIT_WITH_POINTS = "sounds/202577__audiomaker3__xylophone-for-cartoon-1.mp3";

    public static final String SOUND_NEW_ROW = "sounds/273984__audiomaker4__cartoon-sound-02.mp3";
    public static final String SOUND_GAMEOVER = "sounds/timeout.mp3";
    public static final String SOUND_NEW_HIGHSCORE = "sounds/mystic-flutter.mp3";
    public static final String SOUND_CLOCK_TIC_TAC = "sounds/tic-toc.mp3";

    public static final String SOUND_POWERUP_ON = "sounds/28913_audiomaker5_btn103.mp3";
    public static final String SOUND_POWERUP_WRONG_ON = "sounds/28913_audiomaker5_btn103.mp3";
    public static final String SOUND_CHANGE = "sounds/201859_audiomaker6_screen-change.mp3";



    /**
     * Every Sound is fetched from the manager, so all of them must be loaded before construction.
     * The manager owns them, so dispose unloads each path once per load, and a shared one is
     * released with its last unload.
     */
    public class AssetSounds implements Disposable {
        public final Sound buttonClickUp;
        public final Sound buttonClickDown;
        public final Sound reflexion;
        public final Sound hitNoPoints;
        public final Sound hitWithPoints;
        public final Sound newRow;
        public final Sound gameOver;
        public final Sound newHighscore;
        public final Sound clockTicTac;
        public final Sound powerupOn;
        public final Sound powerupWrongOn;
        public final Sound swap;

        /**
         * init passes assetManager here, so the same manager that dispose unloads from is the one
         * read.
         */
        public AssetSounds(AssetManager am) {
            buttonClickUp = am.get(SOUND_BUTTON_CLICK_UP, Sound.class);
            buttonClickDown = am.get(SOUND_BUTTON_CLICK_DOWN, Sound.class);
            reflexion = am.get(SOUND_REFLEXION, Sound.class);
            hitNoPoints = am.get(SOUND_HIT_NO_POINTS, Sound.class);
            hitWithPoints = am.get(SOUND_HIT_WITH_POINTS, Sound.class);
            newRow = am.get(SOUND_NEW_ROW, Sound.class);
            gameOver = am.get(SOUND_GAMEOVER, Sound.class);
            newHighscore = am.get(SOUND_NEW_HIGHSCORE, Sound.class);
            clockTicTac = am.get(SOUND_CLOCK_TIC_TAC, Sound.class);
            powerupOn = am.get(SOUND_POWERUP_ON, Sound.class);
            powerupWrongOn = am.get(SOUND_POWERUP_WRONG_ON, Sound.class);
            swap = am.get(SOUND_CHANGE, Sound.class);
        }

        @Override
        public void dispose() {
            assetManager.unload(SOUND_BUTTON_CLICK_UP);
            assetManager.unload(SOUND_BUTTON_CLICK_DOWN);
            assetManager.unload(SOUND_REFLEXION);
            assetManager.unload(SOUND_HIT_NO_POINTS);
            assetManager.unload(SOUND_HIT_WITH_POINTS);
            assetManager.unload(SOUND_NEW_ROW);
            assetManager.unload(SOUND_GAMEOVER);
            assetManager.unload(SOUND_NEW_HIGHSCORE);
            assetManager.unload(SOUND_CLOCK_TIC_TAC);
            assetManager.unload(SOUND_POWERUP_ON);
            assetManager.unload(SOUND_POWERUP_WRONG_ON);
            assetManager.unload(SOUND_CHANGE);
        }
    }

    public static final String MUSIC_01 = "music/000812041-video-game-children-no-melody.mp3";

    /**
     * The track is fetched from the manager, which keeps ownership, and dispose unloads its single
     * path.
     */
    public class AssetMusic implements Disposable {
        public final Music music_01;

        public AssetMusic(AssetManager am) {
            music_01 = am.get(MUSIC_01, Music.class);
        }

        @Override
        public void dispose() {
            assetManager.unload(MUSIC_01);
        }
    }

    /**
     * Builds the scene2d styles for buttons, windows and labels from the UI atlas and the already
     * built fonts; because it reads Assets.instance.fonts, it can only be constructed after fonts
     * is set.
     */
    public class AssetSkin implements Disposable {
        public final Color colorWhite = new Color(1, 1, 1, 1);
        /**
         * 255 / 255.0f is 1.0, so this is full red with 0.2 green, a red-orange; the light variant
         * raises green to 0.4.
         */
        public final Color colorOrange = new Color(255 / 255.0f, 0.2f, 0, 1);
        public final Color colorOrangeLight = new Color(255 / 255.0f, 0.4f, 0, 1);
        /**
         * 37/255 is about 0.145 red and 144/255 about 0.565 green, with full blue; the light
         * variant uses about 0.275 and 0.627.
         */
        public final Color colorBlue = new Color(37 / 255.0f, 144 / 255.0f, 1, 1);
        public final Color colorBlueLight = new Color(70 / 255.0f, 160 / 255.0f, 1, 1);
        public final Color colorRed = new Color(1f, 0.2f, 0, 1);
        public final Skin skin;
        public final Button.ButtonStyle buttonStyle;
        public final Label.LabelStyle labelStyleDialogText;
        public final Window.WindowStyle windowStyle;
        public final Label.LabelStyle labelStyleLevelNumber;
        public final Label.LabelStyle labelStyleLevelName;
        public final Label.LabelStyle labelStyleLevelTitleName;
        public final Label.LabelStyle labelStyleLevelNameDisabled;
        public final Label.LabelStyle labelStyleText;
        public final Label.LabelStyle labelStyleTextRate;
        public final Label.LabelStyle labelStyleTextPuzzle;
        public final Label.LabelStyle labelStyleTextArcade;
        public final Label.LabelStyle labelStyleTextTapToSwap;

        public AssetSkin(TextureAtlas atlasSkin) {
            // The Skin wraps the atlas so its regions can be fetched as drawables by name, as with
            // ui-window and ui-white below.
            skin = new Skin(atlasSkin);
            buttonStyle = new Button.ButtonStyle();
            // When the button is pressed its content is drawn 5 units lower, which gives the
            // pressed look.
            buttonStyle.pressedOffsetY = -5;

            labelStyleDialogText = new Label.LabelStyle();
            labelStyleDialogText.font = Assets.instance.fonts.fontBig;
            labelStyleDialogText.fontColor = colorOrange;

            windowStyle = new Window.WindowStyle(
                    Assets.instance.fonts.fontSmall, Color.WHITE,
                    skin.getDrawable("ui-window")
            );
            // stageBackground is drawn across the stage behind a modal window; tinting ui-white
            // black at 0.45 alpha dims everything else on screen.
            windowStyle.stageBackground = skin.newDrawable("ui-white", new Color(0, 0, 0, 0.45f));

            labelStyleLevelNumber = new Label.LabelStyle();
            labelStyleLevelNumber.font = Assets.instance.fonts.fontBig;
            labelStyleLevelNumber.fontColor = colorWhite;

            labelStyleLevelName = new Label.LabelStyle();
            labelStyleLevelName.font = Assets.instance.fonts.fontSmall;
            labelStyleLevelName.fontColor = colorOrange;

            labelStyleLevelTitleName = new Label.LabelStyle();
            labelStyleLevelTitleName.font = Assets.instance.fonts.fontSmall;
            labelStyleLevelTitleName.fontColor = colorWhite;

            labelStyleLevelNameDisabled = new Label.LabelStyle();
            labelStyleLevelNameDisabled.font = Assets.instance.fonts.fontSmall;
            labelStyleLevelNameDisabled.fontColor = colorBlue;

            labelStyleText = new Label.LabelStyle();
            labelStyleText.font = Assets.instance.fonts.fontBig;
            labelStyleText.fontColor = colorWhite;

            labelStyleTextRate = new Label.LabelStyle();
            labelStyleTextRate.font = Assets.instance.fonts.fontSmall;
            labelStyleTextRate.fontColor = colorWhite;

            labelStyleTextPuzzle = new Label.LabelStyle();
            labelStyleTextPuzzle.font = Assets.instance.fonts.fontSmall;
            labelStyleTextPuzzle.fontColor = colorOrangeLight;

            labelStyleTextArcade = new Label.LabelStyle();
            labelStyleTextArcade.font = Assets.instance.fonts.fontBig;
            labelStyleTextArcade.fontColor = colorRed;

            labelStyleTextTapToSwap = new Label.LabelStyle();
            labelStyleTextTapToSwap.font = Assets.instance.fonts.fontSmall;
            labelStyleTextTapToSwap.fontColor = colorWhite;
        }

        @Override
        public void dispose() {
            // Only the UI atlas path is unloaded; the Skin built from it draws from that atlas, so
            // neither should be used after this.
            assetManager.unload("images/mbs-ui.pack");
        }
    }
}
