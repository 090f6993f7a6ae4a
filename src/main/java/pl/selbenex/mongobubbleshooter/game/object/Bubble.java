/*
 * A coloured bubble backed by a dynamic Box2D circle and run by a state machine that update steps
 * once per frame. A cannon bubble moves from INIT_SHOOT to SHOOT and flies at VELOCITY. A placed
 * bubble grows in place (INIT_NORMAL, then NORMAL) and is pulled back toward its base position by
 * a force. A dying bubble shrinks, may show rising points text, and is then flagged for removal. A
 * shared static counter goes up in the constructor and down in DEAD.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.game.BubbleColor;
import pl.selbenex.mongobubbleshooter.game.GameMode;
import pl.selbenex.mongobubbleshooter.game.Level;

public class Bubble extends AbstractGameObject {
  /**
   * DIE and DIE_WITH_POINTS each move to DYING on the next update; only the stored points differ.
   */
  public enum BubbleState{INIT_SHOOT, INIT_NORMAL, SHOOT, NORMAL, DIE, DIE_WITH_POINTS, DYING, DEAD};

  /**
   * The sprite is drawn 2 × RADIUS ≈ 1.22 units wide, while the collision circle uses 70% of
   * RADIUS, about 0.43.
   */
  public static final float RADIUS = 0.6111111f;
  private static final float SCALE_MIN = 0.00001f;
  private static final float TEXT_SCALE = 0.007f;
  private static final float TEXT_SCALE_MIN = 0.000007f;
  public static final float SCALE = 1f;
  /**
   * For the first 0.03 s of a shot the bubble is drawn at 4/5 scale, about two frames at 60 fps.
   */
  private static final float FROM_CANNON_TIME = 0.03f;

  private BubbleColor color;
  private BubbleState state;
  private float dynamicScale;

  private float deltaTimeFromCannon;

  private Vector2 basePosition;
  private Vector2 tmp;
  private int points;
  private float dynamicScaleText;
  private float textMovementY;

  public static final float VELOCITY = 30f;

  /**
   * Shared by all bubbles. init resets it to zero, and WorldController treats zero as a cleared
   * puzzle.
   */
  public static int CURRENT_BUBBLE_COUNT;

  public static void init () {
    CURRENT_BUBBLE_COUNT = 0;
  }


  public Bubble(World b2world, Vector2 position, BubbleColor color, boolean fromCannon) {
    this(b2world, position.x, position.y, color, fromCannon);
  }
  public Bubble(World b2world, float x, float y, BubbleColor color, boolean fromCannon) {

    CURRENT_BUBBLE_COUNT++;
    this.color = color;
    this.state = fromCannon ? BubbleState.INIT_SHOOT : BubbleState.INIT_NORMAL;
    dynamicScale = SCALE_MIN;
    dynamicScaleText = TEXT_SCALE_MIN;
    textMovementY = 0f;
    this.basePosition = new Vector2(x, y);
    this.tmp = new Vector2();

    BodyDef bodyDef = new BodyDef();
    bodyDef.position.set(x, y);

    body = b2world.createBody(bodyDef);
    body.setType(BodyDef.BodyType.DynamicBody);

    CircleShape circleShape = new CircleShape();
    circleShape.setRadius(RADIUS * 0.7f);

    FixtureDef fixtureDef = new FixtureDef();
    fixtureDef.shape = circleShape;
    fixtureDef.density = 100f;
    fixtureDef.restitution = 0.2f;
    fixtureDef.isSensor = false;

    body.createFixture(fixtureDef);

    body.setFixedRotation(true);
    // Lets code that holds the body find this bubble again; preDispose clears it.
    body.setUserData(this);

    // createFixture copies the shape, so it can be freed straight away.
    circleShape.dispose();
    // World gravity has no effect here, so motion comes only from shoot's velocity and the
    // base-position force.
    body.setGravityScale(0);
  }

  @Override
  public void update(float deltaTime) {

    stateTime += deltaTime;
    switch (state) {
      case INIT_SHOOT:
        backToBasePosition();
        setState(BubbleState.SHOOT);
        break;

      case INIT_NORMAL:
        // Scale grows by 1/20 per update, whatever the frame time, so it starts at 0.00001 and is
        // clamped to 1 on about the 20th update. The switch to NORMAL happens after 0.4 s of
        // stateTime.
        body.setLinearDamping(10);
        dynamicScale += SCALE/20f;
        if(dynamicScale >= SCALE) {
          dynamicScale = SCALE;
        }
        backToBasePosition();
        if (stateTime >= 0.4f) {
          setState(BubbleState.NORMAL);
        }
        break;

      case SHOOT:
        // shoot resets deltaTimeFromCannon; a bubble entering via INIT_SHOOT starts with the
        // field's default of 0.
        if (deltaTimeFromCannon < FROM_CANNON_TIME) {
          dynamicScale = (4/5f) * SCALE;
          deltaTimeFromCannon += deltaTime;
        } else {
          dynamicScale = SCALE;
        }
        break;

      case NORMAL:
        body.setLinearDamping(10);
        backToBasePosition();
        break;

      case DIE:
        setState(BubbleState.DYING);
        break;

      case DIE_WITH_POINTS:
        setState(BubbleState.DYING);
        break;

      case DYING:
        // setState(DYING) has reset the scale to 1, so about 20 updates at 1/20 each bring it to
        // zero, where SCALE_MIN is used.
        dynamicScale -= SCALE/20f;
        if(dynamicScale <= 0f) {
          dynamicScale = SCALE_MIN;
        }
        if (points > 0) {
          textMovementY += 0.015f;
          if (stateTime <= 0.4f) {
            // The text scale rises by 0.0008 per update from 0.000007 and passes 0.007 after 9
            // steps. After 0.4 s it shrinks, while the text keeps rising 0.015 units per update.
            if (dynamicScaleText < TEXT_SCALE) {
              dynamicScaleText += 0.0008f;
            }
          } else {
            if (dynamicScaleText > TEXT_SCALE_MIN) {
              dynamicScaleText -= 0.0008f;
            }
          }
        }
        if (stateTime >= 0.6f) {
          setState(BubbleState.DEAD);
        }
        break;

      case DEAD:
        // Balances the constructor's increment and marks the bubble for removal.
        CURRENT_BUBBLE_COUNT--;
        this.isToRemove = true;
        break;
    }
  }

  @Override
  public void render(SpriteBatch batch, OrthographicCamera camera) {
    if (state == BubbleState.DYING || state == BubbleState.INIT_NORMAL) {
      batch.draw(Assets.instance.game.getTextureRegion(color),
          body.getPosition().x - RADIUS, body.getPosition().y - RADIUS,
          RADIUS, RADIUS, RADIUS*2, RADIUS*2, dynamicScale, dynamicScale,
          body.getAngle() * MathUtils.radiansToDegrees);
      // Points text appears only outside puzzle mode while dying. It is drawn at basePosition, not
      // at the body, and the font scale is reset to 1 so other users of fontSmall are not
      // affected.
      if (Level.gameMode != GameMode.PUZZLE && state == BubbleState.DYING) {
        String pts = String.valueOf(points);
        Assets.instance.fonts.fontSmall.setColor(Assets.instance.skin.colorWhite);
        Assets.instance.fonts.fontSmall.setScale(dynamicScaleText);
        Assets.instance.fonts.fontSmall.draw(batch, pts,
            basePosition.x - Assets.instance.fonts.fontSmall.getBounds(pts).width/2f,
            basePosition.y + Assets.instance.fonts.fontSmall.getBounds(pts).height/2f + textMovementY);
        Assets.instance.fonts.fontSmall.setScale(1f);
      }
    } else if (state != BubbleState.DEAD) {
      batch.draw(Assets.instance.game.getTextureRegion(color),
          body.getPosition().x - RADIUS, body.getPosition().y - RADIUS,
          RADIUS, RADIUS, RADIUS*2, RADIUS*2, dynamicScale, dynamicScale,
          body.getAngle() * MathUtils.radiansToDegrees);
    }
  }

  public void shoot (float angle) {
    float x, y;

    // The angle is in radians; a negative angle fires to the right. Example: angle −π/4 gives
    // direction (1, tan(π/4)) = (1,1), and angle π/4 gives (−1, 1). Each is normalised and scaled
    // to a speed of 30.
    if (angle < 0f) {
      x = 1f;
      y = (float)Math.tan(angle + MathUtils.PI / 2f);
    } else {
      x = -1f;
      y = -1f * (float)Math.tan(MathUtils.PI / 2f + angle);
    }

    this.deltaTimeFromCannon = 0f;
    setState(BubbleState.SHOOT);
    tmp.set(x, y);
    tmp.nor().scl(VELOCITY);
    body.setLinearVelocity(tmp.x, tmp.y);
    // Wakes the body so a sleeping bubble takes the new velocity.
    body.setAwake(true);
  }

  public BubbleColor getColor() {
    return color;
  }

  public BubbleState getState() {
    return state;
  }

  public void setState(BubbleState state) {
    // Every state change sets stateTime to zero, so the 0.4 s and 0.6 s limits in update count
    // from this call.
    if (state == BubbleState.DYING) {
      dynamicScale = SCALE;
    }
    this.state = state;
    stateTime = 0f;
  }

  public void setStateDieWithPoints(int points) {
    this.points = points;
    setState(BubbleState.DIE_WITH_POINTS);
  }

  public Vector2 getBasePosition() {
    return basePosition;
  }

  public void setBasePosition(Vector2 basePosition) {
    this.basePosition = basePosition;
  }

  public boolean isOutsideTheScreen () {
    // The limits ±6 and ±10.665 are the half-width and half-height of the world camera centred at
    // the origin; a missing body counts as outside.
    return body == null || body.getPosition() == null ||
            !(body.getPosition().x > -6f) || !(body.getPosition().x < 6f) ||
            !(body.getPosition().y > -21.33f/2f) || !(body.getPosition().y < 21.33f/2f);
  }

  private void backToBasePosition () {
    // The force is the offset times 5000, so an offset of 0.1 gives a force of 500. Offsets under
    // 0.01 are left alone, and the fixed rotation set in the constructor stops the application
    // point from spinning the body.
    if (body.getTransform().getPosition().dst(basePosition) >= 0.01f) {
      tmp.set(basePosition);
      tmp.sub(body.getPosition());
      body.applyForce(tmp.scl(5000f), Vector2.Zero, true);
    }
  }

  @Override
  public void dispose() {
    color = null;
    state = null;
    basePosition = null;
    tmp = null;
  }

  @Override
  public int getIndex() {
    // Only a bubble in flight reports 2; every other state reports 5.
    return state == BubbleState.SHOOT ? 2 : 5;
  }
}
