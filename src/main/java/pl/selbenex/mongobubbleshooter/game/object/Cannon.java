/*
 * Models the player's bubble cannon as an inactive static Box2D body whose angle stores the aim,
 * and draws the cat, the next two bubbles, the barrel and its base around that body's position.
 * setDirection turns the body toward a point, and update clamps that angle while in NORMAL. update
 * also runs a timed state machine: SHOOTS waits out a reload, and SWAP_BEGIN shrinks the bubbles,
 * swaps the two queued colors and hands over to SWAP_END, which grows them back. render reads the
 * state and swapScale that update writes, so the two are expected to run together each frame.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.BubbleColor;

public class Cannon extends AbstractGameObject {

	private static final float SCALE = 1.f;

	public static final float MAX_ANGLE = 1.05f;
	public static final float CANNON_HEIGHT = 2.5f; // in meters
	public static final float CANNON_WIDTH = 2.5f; // in meters
	public static final float CANNON_HEIGHT_DIV2 = CANNON_HEIGHT / 2; // in
																		// meters
	public static final float CANNON_WIDTH_DIV2 = CANNON_WIDTH / 2; // in
																	// meters
	public static final float CANNON_BASE_HEIGHT = 1.0111111f; // in meters
	public static final float CANNON_BASE_WIDTH = 0.65555555f; // in meters
	public static final float CANNON_BASE_HEIGHT_DIV2 = CANNON_BASE_HEIGHT / 2; // in
																				// meters
	public static final float CANNON_BASE_WIDTH_DIV2 = CANNON_BASE_WIDTH / 2; // in
																				// meters
	public static final float CANNON_NEXT_HEIGHT = 1.222222f; // in meters
	public static final float CANNON_NEXT_WIDTH = 1.222222f; // in meters
	public static final float CANNON_NEXT_HEIGHT_DIV2 = CANNON_NEXT_HEIGHT / 2; // in
																				// meters
	public static final float CANNON_NEXT_WIDTH_DIV2 = CANNON_NEXT_WIDTH / 2; // in
																				// meters

	public static final float MONGO_HEIGHT = SCALE * 2.6444445f; // in meters
	public static final float MONGO_WIDTH = SCALE * 3.8888888f; // in meters
	public static final float MONGO_HEIGHT_DIV2 = MONGO_HEIGHT / 2; // in
																	// meters
	public static final float MONGO_WIDTH_DIV2 = MONGO_WIDTH / 2; // in meters

	/**
	 * Length in seconds of each swap half; SWAP_BEGIN and SWAP_END each run until this much
	 * deltaTime has accumulated.
	 */
	private static final float TIME_OF_SWAP_DIV2 = 0.1f;

	private static final float TIME_TO_RELOAD = 0.2f;

	public enum CannonState {
		NORMAL, SWAP_BEGIN, SWAP_END, SHOOTS, DYING, DEAD;
	}

	private BubbleColor nextBubbleColor;

	private BubbleColor nextNextBubbleColor;

	/**
	 * Draw scale of both queued bubbles: 1 at rest, lowered during SWAP_BEGIN and raised back
	 * during SWAP_END.
	 */
	private float swapScale = 1f;

	private CannonState state = CannonState.NORMAL;

	private float deltaTimeToReload = 0f;
	private float deltaTimeOfSwap = 0f;

	private boolean isEnabled = true;

	private Vector2 nextNextBubblePos;
	private Vector2 nextBubblePos;

	/**
	 * Reusable scratch vector for setDirection, so aiming allocates nothing per call.
	 */
	private Vector2 tmp = new Vector2();

	public Cannon(World world, float positionX, float positionY) {
		super();

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(positionX, positionY);
		body = world.createBody(bodyDef);
		body.setType(BodyDef.BodyType.StaticBody);
		// Inactive, so Box2D neither simulates it nor collides with it; the body only holds a
		// position and an angle.
		body.setActive(false);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 10f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = false;
		body.createFixture(fixtureDef);

		body.setUserData(this);

		shape.dispose();

		body.setGravityScale(0f);

		// RADIUS is half the bubble size, so these are lower-left corners of the
		// bubble images.
		nextNextBubblePos = new Vector2((body.getPosition().x - Bubble.RADIUS - 1.45f),
				(body.getPosition().y - Bubble.RADIUS - 0.6f));

		// Both positions are fixed here from the spawn position, and nothing in the class moves
		// them afterwards.
		nextBubblePos = new Vector2((body.getPosition().x - Bubble.RADIUS),
				(body.getPosition().y - Bubble.RADIUS + 1f));

	}

	@Override
	public void update(float deltaTime) {
		stateTime += deltaTime;

		switch (state) {
		case NORMAL:
			// The angle is clamped only in NORMAL; setDirection can push it past MAX_ANGLE during
			// other states, and it is pulled back once the state returns to NORMAL.
			limitBodyAngle();
			break;
		case SHOOTS:
			// Once at least 0.2 s has accumulated, the next update resets the timer and returns to
			// NORMAL, so SHOOTS lasts one update beyond that.
			if (deltaTimeToReload < TIME_TO_RELOAD)
				deltaTimeToReload += deltaTime;
			else {
				deltaTimeToReload = 0f;
				setState(CannonState.NORMAL);
			}
			break;
		case SWAP_BEGIN:
			if (deltaTimeOfSwap < TIME_OF_SWAP_DIV2) {

				// Steps by 0.05 per update call, not per second. At 60 updates per second (delta
				// about 0.0167), six steps fit in 0.1 s, so the scale goes from 1 to 0.7 before
				// the swap; it is floored at 0.01 if it ever reaches zero.
				if (swapScale > 0f)
					swapScale -= TIME_OF_SWAP_DIV2 / 2f;
				else
					swapScale = 0.01f;

				deltaTimeOfSwap += deltaTime;
			} else {
				deltaTimeOfSwap = 0f;

				// The colors change at the smallest scale, midway through the animation, where the
				// change is least visible.
				BubbleColor tmp = nextNextBubbleColor;
				nextNextBubbleColor = nextBubbleColor;
				nextBubbleColor = tmp;

				setState(CannonState.SWAP_END);
			}
			break;
		case SWAP_END:
			if (deltaTimeOfSwap < TIME_OF_SWAP_DIV2) {
				if (swapScale < 1f)
					swapScale += TIME_OF_SWAP_DIV2 / 2f;
				else
					swapScale = 1f;

				deltaTimeOfSwap += deltaTime;
			} else {
				deltaTimeOfSwap = 0f;
				// Forces exactly 1, since repeated 0.05 float steps may not land on it.
				swapScale = 1f;
				setState(CannonState.NORMAL);
			}
			break;
		case DYING:
			// DYING lasts a single update; DEAD then falls to default and does nothing more.
			setState(CannonState.DEAD);
			break;
		default:
			break;
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		// Draw order sets the layering: the cat first, then the queued bubbles, then the barrel
		// and base on top of them.
		batch.draw(Assets.instance.game.mongoCat, body.getPosition().x - MONGO_WIDTH_DIV2 - 2.05f,
				body.getPosition().y - MONGO_HEIGHT_DIV2 + 0.16f, MONGO_WIDTH_DIV2, MONGO_HEIGHT_DIV2, MONGO_WIDTH,
				MONGO_HEIGHT, 1.f, 1.f, 0f);

		if (state != CannonState.SHOOTS) { // Ukrycie tekstur na czas przeładowania
			if (nextBubbleColor != null) {
				// The pivot is nextBubblePos plus (RADIUS, -0.3888889), which is exactly the body
				// position. The next bubble therefore turns with the barrel around the cannon centre.
				batch.draw(Assets.instance.game.getTextureRegion(nextBubbleColor), nextBubblePos.x, nextBubblePos.y, Bubble.RADIUS,
						-0.3888889f, Bubble.RADIUS * 2, Bubble.RADIUS * 2, swapScale, swapScale, body.getAngle() * MathUtils.radiansToDegrees);
			}
		}

		// Scaled to 0.8 of swapScale around its own centre pivot and never rotated, so it shrinks
		// in place beside the cannon.
		if (nextNextBubbleColor != null) {
			batch.draw(Assets.instance.game.getTextureRegion(nextNextBubbleColor),

			nextNextBubblePos.x, nextNextBubblePos.y,

			Bubble.RADIUS, Bubble.RADIUS,

			Bubble.RADIUS * 2, Bubble.RADIUS * 2,

			swapScale * 0.8f, swapScale * 0.8f,

			0f);
		}

		// Box2D angles are radians while SpriteBatch.draw takes degrees, hence the conversion; the
		// half-size pivot turns the barrel about its centre.
		batch.draw(Assets.instance.game.cannon, body.getPosition().x - CANNON_WIDTH_DIV2,
				body.getPosition().y - CANNON_HEIGHT_DIV2,

				CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2,

				CANNON_WIDTH, CANNON_HEIGHT,

				1f, 1f,

				(body.getAngle() * MathUtils.radiansToDegrees));

		batch.draw(Assets.instance.game.cannonBase,

		body.getPosition().x - CANNON_BASE_WIDTH_DIV2,

		body.getPosition().y - CANNON_BASE_HEIGHT_DIV2 - 0.74f,

		CANNON_BASE_WIDTH_DIV2,

		CANNON_BASE_HEIGHT_DIV2,

		CANNON_BASE_WIDTH,

		CANNON_BASE_HEIGHT,

		1f,

		1f,

		0f);
	}

	public void setDirection(float direction_x, float direction_y) {
		tmp.set(direction_x, direction_y);
		tmp.sub(body.getPosition());

		// atan2(-dx, dy) gives 0 for a point straight above, positive angles to the left and
		// negative ones to the right. A target 1 left and 1 up gives atan2(1, 1) ≈ 0.785 rad. No
		// clamp is applied here.
		body.setTransform(body.getPosition(), MathUtils.atan2(-tmp.x, tmp.y));

	}

	public BubbleColor getNextBubbleColor() {
		return nextBubbleColor;
	}

	public void setNextBubbleColor(BubbleColor bubbleColor) {
		nextBubbleColor = bubbleColor;
	}

	public BubbleColor getNextNextBubbleColor() {
		return nextNextBubbleColor;
	}

	public void setNextNextBubbleColor(BubbleColor nextNextBubbleColor) {
		this.nextNextBubbleColor = nextNextBubbleColor;
	}

	public void swapBubbles() {
		// Compares enum references, so equal colors start no animation. The current state isn't
		// checked, and leftover swap timers remain until resetSwapData is called.
		if (nextBubbleColor != nextNextBubbleColor) {
			setState(CannonState.SWAP_BEGIN);
		}
	}

	public CannonState getState() {
		return state;
	}

	public void setState(CannonState state) {
		this.state = state;
		stateTime = 0f;
	}

	public void resetSwapData() {
		deltaTimeOfSwap = 0f;
		swapScale = 1f;
	}

	public void limitBodyAngle() {
		// A MAX_ANGLE of 1.05 rad is about 60°, so the barrel stays within that on either side of
		// vertical.
		if (body.getAngle() > MAX_ANGLE) {
			body.setTransform(body.getTransform().getPosition(), MAX_ANGLE);
		}

		if (body.getAngle() < -MAX_ANGLE) {
			body.setTransform(body.getTransform().getPosition(), -MAX_ANGLE);
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void dispose() {
		// Only drops references and leaves the Box2D body in place; update and render must not run
		// afterwards, because they read these fields.
		nextBubbleColor = null;
		nextNextBubbleColor = null;
		nextNextBubblePos = null;
		nextBubblePos = null;
		state = null;
		tmp = null;
	}

	@Override
	public int getIndex() {
		return 3;
	}

}
