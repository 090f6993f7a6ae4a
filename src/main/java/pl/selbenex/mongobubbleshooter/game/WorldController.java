/*
 * Builds a Box2D world and a Level for the chosen mode and level number, then drives them once per
 * frame: the level updates, the physics world steps, and the camera helper updates, in that order.
 * When the level raises its game-over flag, the results are packed into LevelResults and the game
 * switches to GameOverScreen. Puzzle mode waits a short delay first; other modes switch on the
 * same frame. dispose releases the level before the world it lives in.
 */
package pl.selbenex.mongobubbleshooter.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.screen.GameOverScreen;
import pl.selbenex.mongobubbleshooter.util.CameraHelper;

public class WorldController implements Disposable{


    public Level level;
    public GameMode gameMode;
    private int levelNumber;
    public CameraHelper cameraHelper;
    public World b2world;
    private float timeGameOver;
    private MongoBubbleShooter game;
    /**
     * Seconds of game-over time that puzzle mode adds up before leaving. At 60 fps (about 0.0167 s
     * per frame) the sum passes 0.2 on roughly the 13th frame.
     */
    private static final float TIME_GAME_OVER = 0.2f;

    public WorldController(MongoBubbleShooter game, GameMode gameMode, int levelNumber) {
        this.game = game;
        this.levelNumber = levelNumber;
        this.cameraHelper = new CameraHelper();
        this.gameMode = gameMode;
        this.timeGameOver = 0f;
        initLevel();
    }

    private void initLevel () {
        // Any earlier world is disposed before it is replaced. When called from the constructor
        // b2world is still null, so nothing is disposed.
        if (b2world != null) {
            b2world.dispose();
        }
        // Gravity points down at 2 units/s², and the true flag lets resting bodies sleep.
        b2world = new World (new Vector2(0, -2f), true);
        level = new Level(gameMode, b2world, levelNumber);
    }

    public void update (float deltaTime){
        level.update(deltaTime);
        // Runs after level.update, so forces and velocities the level sets this frame are used in
        // this step; 8 velocity and 3 position iterations.
        b2world.step(deltaTime, 8, 3);
        cameraHelper.update(deltaTime);
        if (level.isGameOver) {
            if (gameMode == GameMode.PUZZLE) {
                timeGameOver += deltaTime;
                if (timeGameOver > TIME_GAME_OVER) {
                    // The puzzle result holds the shoot counter's stars and a flag that is true
                    // only when the live-bubble counter has reached zero.
                    gameOver(new LevelResults(gameMode, levelNumber, level.shootsCounter.getResultAsStars(), Bubble.CURRENT_BUBBLE_COUNT == 0));
                }
            } else {
                // Other modes report points, and the flag is always true.
                gameOver(new LevelResults(gameMode, levelNumber, level.pointsCounter.getPoints(), true));
            }
        }
    }

    private void gameOver (LevelResults levelResults) {
        // The interstitial call is made only when platform hooks were set.
        if (MongoBubbleShooter.platformStuff != null) {
            MongoBubbleShooter.platformStuff.showInterstitialAd(false);
        }
        game.setScreen(new GameOverScreen(game, levelResults));
    }

    @Override
    public void dispose() {
        cameraHelper = null;
        gameMode = null;
        // The level is disposed while b2world still exists, and the world is disposed after it.
        if (level != null) {
            level.dispose();
        }
        level = null;
        if (b2world != null) {
            b2world.dispose();
        }
        b2world = null;
    }
}
