package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

/**
 * Keeps where the world camera looks and how far it is zoomed. The board is fixed, so the camera
 * stays on the origin at zoom 1.
 */
public class CameraHelper {

	private final Vector2 position = new Vector2();
	private final float zoom = 1.0f;

	/**
	 * The camera follows no object, so there is nothing to move between frames.
	 */
	public void update(float deltaTime) {
	}

	public void applyTo(OrthographicCamera camera) {
		camera.position.x = position.x;
		camera.position.y = position.y;
		camera.zoom = zoom;
		camera.update();
	}
}
