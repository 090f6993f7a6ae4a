/*
 * Records every lifecycle call two screens get, to check the order MyGame keeps when a screen asks
 * for another from inside its own render.
 */
package pl.selbenex.mongobubbleshooter.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;

public class MyGameTest {

	private final List<String> events = new ArrayList<String>();

	/**
	 * create does nothing, so no assets or screens are made.
	 */
	private final MyGame game = new MyGame() {
		@Override
		public void create() {
		}
	};

	private Screen screen(final String name, final Screen next) {
		return new ScreenAdapter() {
			public void show() { events.add(name + ".show"); }
			public void resize(int w, int h) { events.add(name + ".resize"); }
			public void hide() { events.add(name + ".hide"); }
			public void pause() { events.add(name + ".pause"); }
			public void resume() { events.add(name + ".resume"); }
			public void dispose() { events.add(name + ".dispose"); }
			public void render(float delta) {
				events.add(name + ".render");
				if (next != null) {
					game.setScreen(next);
					events.add(name + ".render goes on");
				}
			}
		};
	}

	@Test
	public void switchesScreensOnlyAtTheNextFrame() {
		Gdx.graphics = new MockGraphics();
		// setScreen before any render calls nothing; the first render shows and sizes a, and a's
		// switch inside render lets a's render finish. Only at the next render is a hidden and
		// disposed and b shown; later calls go to b, and dispose hides it first.
		game.setScreen(screen("a", screen("b", null)));
		assertEquals(0, events.size());
		game.render();
		game.render();
		game.pause();
		game.resume();
		game.resize(1, 1);
		game.dispose();
		assertEquals(List.of("a.show", "a.resize", "a.render", "a.render goes on",
				"a.hide", "a.dispose", "b.show", "b.resize", "b.render",
				"b.pause", "b.resume", "b.resize", "b.hide", "b.dispose"), events);
	}
}
