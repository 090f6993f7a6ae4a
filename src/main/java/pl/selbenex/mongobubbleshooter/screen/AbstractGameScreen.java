package pl.selbenex.mongobubbleshooter.screen;

import com.badlogic.gdx.Screen;

import pl.selbenex.mongobubbleshooter.MongoBubbleShooter;

/**
 * Base of the game's screens. It holds the game, so a screen can switch to the next one.
 */
public abstract class AbstractGameScreen implements Screen {

	protected MongoBubbleShooter game;

	public AbstractGameScreen(MongoBubbleShooter game) {
		this.game = game;
	}

	/**
	 * libGDX restores managed textures and paused music by itself when the app comes back, so a
	 * screen has nothing to redo.
	 */
	@Override
	public void resume() {
	}
}
