package pl.selbenex.mongobubbleshooter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import pl.selbenex.mongobubbleshooter.screen.MenuScreen;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;

/**
 * Runs the game on libGDX's headless backend, with stand-ins for what that backend lacks: a GPU
 * (a proxy of GL20), a 540x960 screen with a fixed frame time, input that keeps the processor a
 * screen sets, audio that tells whether music plays and counts the sounds played, and preferences
 * kept in target/test-prefs. The test thread renders the frames itself.
 */
public class HeadlessGame {

	public static final float FRAME = 1 / 60f;
	private static final File PREFS_DIR = new File("target/test-prefs");

	public static MongoBubbleShooter game;
	public static boolean exited;
	public static int soundsPlayed;
	public static Music music;

	/** A new app; fresh preferences, or the ones the last app left, as after a restart. */
	public static void newApp(boolean freshPreferences) {
		if (freshPreferences) {
			new FileHandle(PREFS_DIR).deleteDirectory();
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config) {
			private final ObjectMap<String, Preferences> preferences = new ObjectMap<String, Preferences>();

			@Override
			public Preferences getPreferences(String name) {
				if (!preferences.containsKey(name)) {
					preferences.put(name, new HeadlessPreferences(Gdx.files.absolute(new File(PREFS_DIR, name).getAbsolutePath())));
				}
				return preferences.get(name);
			}

			@Override
			public void exit() {
				exited = true;
			}
		};
		exited = false;
		Gdx.gl = Gdx.gl20 = proxy(GL20.class, (method, args) -> {
			String name = method.getName();
			if (name.startsWith("glGen") || name.startsWith("glCreate")) return 1;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) ((IntBuffer) args[2]).put(0, 1);
			return null;
		});
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 540;
			}

			@Override
			public int getHeight() {
				return 960;
			}

			@Override
			public float getDeltaTime() {
				return FRAME;
			}
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		Gdx.audio = proxy(Audio.class, (method, args) -> method.getName().equals("newSound") ? sound() : music());
		// the singletons forget what an earlier test left in them
		GamePreferences.instance.load();
		GameStorage.instance.load();
	}

	/** A new app on fresh preferences, with the game started and its menu open. */
	public static MongoBubbleShooter startAtMenu() {
		newApp(true);
		return createGame();
	}

	/** Creates the game on the current app and renders until its menu is open. */
	public static MongoBubbleShooter createGame() {
		game = new MongoBubbleShooter(null);
		game.create();
		renderUntil(MenuScreen.class);
		return game;
	}

	public static void stop() {
		if (game != null) {
			game.dispose();
		}
		game = null;
	}

	public static void render(int frames) {
		for (int i = 0; i < frames; i++) {
			game.render();
		}
	}

	/**
	 * Renders until the screen of that class has set its input, and a second more for its tweens.
	 * Frames are a millisecond apart, so assets loading in the background get time too.
	 */
	public static void renderUntil(Class<?> screenClass) {
		for (int i = 0; i < 1200; i++) {
			if (screen() == screenClass) {
				render(60);
				return;
			}
			game.render();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("no " + screenClass.getSimpleName() + " after 20 s, still on " + screen());
	}

	/** The screen whose input is set: each screen's input processor is an inner class of it. */
	public static Class<?> screen() {
		InputProcessor processor = Gdx.input.getInputProcessor();
		return processor == null ? null : processor.getClass().getEnclosingClass();
	}

	public static Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** The button showing the atlas region of that name, or the image itself outside a button. */
	public static Actor button(String regionName) {
		Actor found = find(stage().getRoot(), regionName);
		assertNotNull("no " + regionName + " on the screen", found);
		return found;
	}

	private static Actor find(Group group, String name) {
		for (Actor child : group.getChildren()) {
			if (regionName(child).equals(name) || child instanceof Label && ((Label) child).getText().toString().equals(name)) {
				Actor button = child;
				while (button.getParent() != null && !(button instanceof Button)) button = button.getParent();
				return button instanceof Button ? button : child;
			}
			if (child instanceof Group) {
				Actor found = find((Group) child, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String regionName(Actor actor) {
		if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name;
		}
		return "";
	}

	/** Whether the screen shows an image of that atlas region or a label with that text. */
	public static boolean shows(String regionNameOrText) {
		Actor actor = find(stage().getRoot(), regionNameOrText);
		boolean found = actor != null;
		while (actor != null && actor.isVisible()) actor = actor.getParent();
		return found && actor == null;
	}

	/** How many images of that atlas region the group holds. */
	public static int count(Group group, String regionName) {
		int n = 0;
		for (Actor child : group.getChildren()) {
			n += regionName(child).equals(regionName) ? 1 : 0;
			n += child instanceof Group ? count((Group) child, regionName) : 0;
		}
		return n;
	}

	/** Touches the middle of the actor and lets go, as a finger does. */
	public static void click(Actor actor) {
		Vector2 p = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage().touchDown((int) p.x, (int) p.y, 0, 0);
		stage().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	public static void click(String regionNameOrText) {
		click(button(regionNameOrText));
	}

	private interface Handler {
		Object handle(java.lang.reflect.Method method, Object[] args);
	}

	/** A proxy that answers 0, false, "" or null where the handler has nothing to say. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Handler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
			Object answer = handler.handle(method, args);
			Class<?> r = method.getReturnType();
			if (answer != null || !r.isPrimitive() && r != String.class) return answer;
			if (r == boolean.class) return false;
			if (r == String.class) return "";
			if (r == long.class) return 0L;
			if (r == float.class) return 0f;
			return r == void.class ? null : 0;
		});
	}

	static Sound sound() {
		return proxy(Sound.class, (method, args) -> {
			if (method.getName().equals("play") && method.getParameterCount() == 0) soundsPlayed++;
			return null;
		});
	}

	static Music music() {
		boolean[] playing = new boolean[1];
		music = proxy(Music.class, (method, args) -> {
			switch (method.getName()) {
				case "play": playing[0] = true; return null;
				case "pause": case "stop": playing[0] = false; return null;
				case "isPlaying": return playing[0];
				default: return null;
			}
		});
		return music;
	}
}
