/*
 * A progress-bar timer that creates its Box2D body and strip texture on its first update, fills a
 * bar over maxTime seconds and reports to a ClockEvent. On reaching maxTime it asks onStop whether
 * to end: true moves it through DYING to DEAD, where it marks itself for removal, and false
 * restarts it. Rendering is skipped until that first update, because the body does not exist
 * before then.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;

public class Clock extends AbstractGameObject {

	private static final float SCALE = 1.f;

	public static final float WIDTH_CLOCK = SCALE * 4.6666665f;
	public static final float HEIGHT_CLOCK = SCALE * 0.34444445f;

	public static final float WIDTH_CLOCK_DIV2 = WIDTH_CLOCK / 2f;
	public static final float HEIGHT_CLOCK_DIV2 = HEIGHT_CLOCK / 2f;

	public static final float WIDTH_ICON = SCALE * 0.93333334f;
	public static final float HEIGHT_ICON = SCALE * 0.8111111f;

	public static final float WIDTH_ICON_DIV2 = WIDTH_ICON / 2f;
	public static final float HEIGHT_ICON_DIV2 = HEIGHT_ICON / 2f;

	public enum ClockState {
		CREATED, NORMAL, DYING, DEAD;
	}

	/**
	 * Protected so that subclasses, such as the anonymous clock in ClocksBar, can read it.
	 */
	protected ClockState state;

	private World b2World;

	private ShapeRenderer shapeRenderer;

	/**
	 * Seconds per cycle; zero keeps progress from growing and makes onStop fire on every update.
	 */
	protected float maxTime;

	/**
	 * Fraction of the cycle elapsed, used as the bar's drawn width ratio; it can slightly exceed 1
	 * on the last update of a cycle.
	 */
	private float progress;

	private ClockEvent event;

	/**
	 * Kept by reference and read by init when the body is created.
	 */
	private Vector2 basePosition;

	private Texture stripTexture;

	public Clock(World world, Vector2 position, float maxTime,
			TextureRegion iconTexReg, ClockEvent event) {
		super();
		this.b2World = world;
		this.basePosition = position;
		this.maxTime = maxTime;
		this.event = event;

		setState(ClockState.CREATED);
	}

	private void init() {
		setState(ClockState.NORMAL);

		shapeRenderer = new ShapeRenderer();

		progress = 0f;

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(basePosition);
		body = b2World.createBody(bodyDef);
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setActive(true);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(WIDTH_CLOCK_DIV2, HEIGHT_CLOCK_DIV2);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 5f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = false;
		body.createFixture(fixtureDef);

		body.setUserData(this);

		// Heavy damping and fixed rotation keep this dynamic, gravity-free body from drifting or
		// spinning if anything pushes it.
		body.setLinearDamping(100f);
		body.setFixedRotation(true);

		shape.dispose();

		body.setGravityScale(0f);
		
		// A 1-pixel-wide, 31-row vertical gradient; render stretches it to the bar's width and
		// height.
		Pixmap pm = new Pixmap(1, 31, Pixmap.Format.RGBA8888);
		
		pm.drawPixel(0, 0, Color.rgba8888(0.62352941f, 0.72941176f, 0.84705882f, 1.f)); //top
		
		for (int i=1; i<=11; i++)
			pm.drawPixel(0, i, Color.rgba8888(0.49803922f, 0.6431372549f, 0.8f, 1.f));
		
		pm.drawPixel(0, 12, Color.rgba8888(0.56078431374f, 0.7215686275f, 0.89803921f, 1.f));
		
		for (int i=13; i<=29; i++)
			pm.drawPixel(0, i,  Color.rgba8888(0.62352941f, 0.80392157f, 1.f, 1.f));
		
		pm.drawPixel(0, 30, Color.rgba8888(0.71764705882f, 0.85098039215f,1.f, 1.f));
		
		stripTexture = new Texture(pm);
		pm.dispose();
	}

	@Override
	public void update(float deltaTime) {
		stateTime += deltaTime;

		switch (state) {
		case CREATED:
			// init resets stateTime through setState, so the first update's deltaTime advances
			// progress but not stateTime.
			init();

			restart();
			// With no break here, the first update also runs the NORMAL step.
			event.onStart();
			// falls through to NORMAL
		case NORMAL:

			if (maxTime != 0f)
				progress += (deltaTime / maxTime);

			// Expiry is decided by stateTime, not by progress.
			if (stateTime >= maxTime) {

				if (event.onStop())
					setState(ClockState.DYING);
				else
					restart();
			}

			break;
		case DYING:
			setState(ClockState.DEAD);
			break;
		case DEAD:
			isToRemove = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		if (state != ClockState.CREATED) {
			batch.draw(Assets.instance.game.clock, body.getPosition().x
					- WIDTH_CLOCK_DIV2 - 2.f, body.getPosition().y
					- HEIGHT_CLOCK_DIV2 + 0.1f, WIDTH_CLOCK_DIV2,
					HEIGHT_CLOCK_DIV2, WIDTH_CLOCK, HEIGHT_CLOCK, 1.f, 1.f, 0f);

			// Drawn over the frame from the same corner with a width of progress * WIDTH_CLOCK;
			// halfway through a cycle it covers about 2.33 of the 4.67 units.
			batch.draw(stripTexture, body.getPosition().x - WIDTH_CLOCK_DIV2
					- 2.f, body.getPosition().y - HEIGHT_CLOCK_DIV2 + 0.1f,
					progress * WIDTH_CLOCK, HEIGHT_CLOCK);

			batch.draw(Assets.instance.game.clockIcon, 0.48f
					+ (body.getPosition().x - WIDTH_ICON_DIV2), 0.04f
					+ (body.getPosition().y - HEIGHT_ICON_DIV2),

			WIDTH_ICON_DIV2,

			HEIGHT_ICON_DIV2,

			WIDTH_ICON,

			HEIGHT_ICON,

			1f, 1f,

			0f);
		}
	}

	public void restart() {
		progress = 0f;
		stateTime = 0f;
		event.onRestart();
	}

	public void setToMax() {
		// The next NORMAL update sees stateTime >= maxTime and calls onStop; progress is left as
		// it is.
		stateTime = maxTime;
	}

	public void setMaxTime(float max) {
		maxTime = max;
	}

	public ClockState getState() {
		return state;
	}

	public void setState(ClockState state) {
		this.state = state;
		stateTime = 0f;
	}

	public void setBasePosition(float x, float y) {
		// Mutates the Vector2 given to the constructor; the body takes its position from it only
		// in init.
		basePosition.x = x;
		basePosition.y = y;
	}

	@Override
	public void dispose() {
		b2World = null;
		event = null;
		basePosition = null;
		state = null;

		// Both are created only in init, hence the null checks for a clock disposed before its
		// first update.
		if (shapeRenderer != null)
			shapeRenderer.dispose();
		shapeRenderer = null;

		if (stripTexture != null)
			stripTexture.dispose();
		stripTexture = null;
	}

	@Override
	public int getIndex() {
		return 4;
	}

}
