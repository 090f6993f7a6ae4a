/*
 * Draws each frame in two passes that share one SpriteBatch: the game world through a camera 12 by
 * 21.33 world units wide, then a GUI pass through a 1080 by 1920 camera. For the world pass, the
 * controller's camera helper is applied to the world camera, and then the level draws with that
 * camera's matrix. The static helpers turn screen pixel coordinates into world units that match
 * the world camera's size, with the centre at the origin.
 */
package pl.selbenex.mongobubbleshooter.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;

public class WorldRenderer implements Disposable {

    /**
     * 12 × 1920 / 1080 ≈ 21.33, so the world view has the same 9:16 shape as the GUI view.
     */
    private static final float CAMERA_WIDTH = 12f;
    private static final float CAMERA_HEIGHT = 21.33f;
    private static final float CAMERA_WIDTH_GUI = 1080;
    private static final float CAMERA_HEIGHT_GUI = 1920;
    private OrthographicCamera camera;
    private OrthographicCamera cameraGUI;
    private SpriteBatch batch;
    private WorldController worldController;
    private Box2DDebugRenderer b2debugRenderer;


    public WorldRenderer (WorldController worldController) {
        this.worldController = worldController;
        init();
    }

    private void init () {
        batch = new SpriteBatch();
        camera = new OrthographicCamera(CAMERA_WIDTH, CAMERA_HEIGHT);
        camera.position.set(0, 0, 0);
        camera.update();
        cameraGUI = new OrthographicCamera(CAMERA_WIDTH_GUI, CAMERA_HEIGHT_GUI);
        cameraGUI.position.set(0, 0, 0);
        cameraGUI.update();
        b2debugRenderer = new Box2DDebugRenderer();
    }

    public void render () {
        renderWorld(batch);
        renderGui(batch);
    }

    public void resize (int width, int height) {
        camera.update();
        // Centres the GUI camera at (540, 960), so GUI coordinates run from the bottom-left corner
        // (0,0) to (1080,1920).
        cameraGUI.position.set(cameraGUI.viewportWidth / 2, cameraGUI.viewportHeight / 2, 0);
        cameraGUI.update();
    }

    private void renderWorld (SpriteBatch batch) {
        // The helper is applied before camera.combined is read, so the level draws with this
        // frame's camera state.
        worldController.cameraHelper.applyTo(camera);
        batch.setProjectionMatrix(camera.combined);
        worldController.level.render(batch, camera);
    }

    private void renderGui (SpriteBatch batch) {
        batch.setProjectionMatrix(cameraGUI.combined);
        batch.begin();
        batch.end();
    }

    /**
     * Draws at (4,120) in GUI pixels, so the batch must already have begun with the GUI
     * projection.
     */
    private void renderGuiFpsCounter (SpriteBatch batch) {
        float x = 4;
        float y = 120;
        int fps = Gdx.graphics.getFramesPerSecond();
        BitmapFont fpsFont = Assets.instance.fonts.fontSmall;
        if (fps >= 45) {
            // 45 or more FPS show up in green
            fpsFont.setColor(0, 1, 0, 1);
        } else if (fps >= 30) {
            // 30 or more FPS show up in yellow
            fpsFont.setColor(1, 1, 0, 1);
        } else {
            // less than 30 FPS show up in red
            fpsFont.setColor(1, 0, 0, 1);
        }
        fpsFont.draw(batch, "FPS: " + fps, x, y);
        // Resetting to white keeps the shared small font from tinting text drawn later.
        fpsFont.setColor(1, 1, 1, 1); // white
    }

    @Override
    public void dispose() {
        camera = null;
        cameraGUI = null;
        if (batch != null) {
            batch.dispose();
        }
        batch = null;
        if (b2debugRenderer != null) {
            b2debugRenderer.dispose();
        }
        b2debugRenderer = null;
    }

    /**
     * With a screen 1080 pixels wide, x = 0 maps to -6 and x = 540 maps to 0.
     */
    public static float screenToWorldX (float x) {
        return  ((CAMERA_WIDTH / Gdx.graphics.getWidth()) * x) - (CAMERA_WIDTH / 2);
    }

    public static float screenToWorldY (float y) {
        // Screen y grows downward, so the result is negated. On a screen 1920 pixels high, y = 0
        // maps to about 10.67 (the top) and y = 1920 to about -10.67.
        return -1.0f * (((CAMERA_HEIGHT / Gdx.graphics.getHeight()) * y) - (CAMERA_HEIGHT / 2));
    }
}
