package pl.selbenex.mongobubbleshooter;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop host for the game: a 540x960 window with no platform calls (no ads, sharing or rating).
 * The mouse stands for touch and Escape for the Back key.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Mongo Bubble Shooter";
		cfg.width = 540;
		cfg.height = 960;
		new LwjglApplication(new MongoBubbleShooter(null), cfg);
	}
}
