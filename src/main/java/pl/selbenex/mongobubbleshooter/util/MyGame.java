package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * Runs one screen at a time. Screens call setScreen from inside their own render and still use
 * their fields after it, so the switch waits for the start of the next frame: then the old screen
 * is hidden and disposed, and the new one is shown, resized and rendered.
 */
public abstract class MyGame implements ApplicationListener {

	private Screen screen;
	private Screen nextScreen;

	public void setScreen(Screen screen) {
		nextScreen = screen;
	}

	@Override
	public void render() {
		if (nextScreen != null) {
			if (screen != null) {
				screen.hide();
				screen.dispose();
			}
			screen = nextScreen;
			nextScreen = null;
			screen.show();
			screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		if (screen != null) {
			screen.render(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null) {
			screen.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (screen != null) {
			screen.pause();
		}
	}

	@Override
	public void resume() {
		if (screen != null) {
			screen.resume();
		}
	}

	@Override
	public void dispose() {
		if (screen != null) {
			screen.hide();
			screen.dispose();
		}
		screen = null;
	}
}
