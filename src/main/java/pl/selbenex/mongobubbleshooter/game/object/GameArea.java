/*
 * Builds the playfield walls and a movable ceiling in a Box2D world. The constructor adds a static
 * open chain up the left side, across the top and down the right side. It also adds a kinematic
 * box just above the top, which starts inactive. Each update steps that box down while it sits at
 * or above basePosition and switches it on once it falls below a fixed height, so
 * moveTopBorderDown makes it creep down over several frames. The box is drawn only while active.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;

public class GameArea extends AbstractGameObject {

  public static final float SCALE = 1.0f;

  public static final float BUBBLE_MAX_ROWS = 14.0f;

  public static final float BORDER_TOP = 9.442778f;
  public static final float BORDER_BOTTOM = -5.8927774f;
  public static final float BORDER_LEFT = -5.5f;
  public static final float BORDER_RIGHT = +5.5f;

  public static final float BORDER_TOP_HEIGHT = 0.1f;
  public static final float BORDER_TOP_HEIGHT_DIV2 = BORDER_TOP_HEIGHT / 2.0f;
  public static final float BORDER_TOP_WIDTH = 11.0f;
  public static final float BORDER_TOP_WIDTH_DIV2 = BORDER_TOP_WIDTH / 2.0f;

  /**
   * These vertices serve both the wall chain and containsPoint, in the order bottom-left,
   * top-left, top-right, bottom-right, and the chain is left open along the bottom.
   */
  private static final float[] vxPoints =
    new float[] {BORDER_LEFT, BORDER_LEFT, BORDER_RIGHT, BORDER_RIGHT};
  private static final float[] vyPoints =
    new float[] {BORDER_BOTTOM, BORDER_TOP, BORDER_TOP, BORDER_BOTTOM};

  private Vector2 basePosition;
  private Body b2dTopBorder;

  public GameArea(World b2world) {
    super();

    BodyDef bodyDef = new BodyDef();
    bodyDef.position.set(0, 0);

    body = b2world.createBody(bodyDef);
    body.setType(BodyDef.BodyType.StaticBody);

    Vector2[] vertices = new Vector2[vxPoints.length];
    for (int i = 0; i < vxPoints.length; i++) {
      vertices[i] = new Vector2(vxPoints[i], vyPoints[i]);
    }
    ChainShape chainShape = new ChainShape();
    chainShape.createChain(vertices);
    FixtureDef fixtureDef = new FixtureDef();
    fixtureDef.shape = chainShape;
    fixtureDef.isSensor = false;
    body.createFixture(fixtureDef);
    body.setUserData(this);
    // The fixture keeps its own copy of the shape, so the native shape can be freed here.
    chainShape.dispose();

    // This is the ceiling's resting height, 0.1 above BORDER_TOP, and moveTopBorderDown lowers it
    // in steps of 1.0877777.
    basePosition = new Vector2(0, BORDER_TOP + 0.1f);

    BodyDef topBorderBodyDef = new BodyDef();
    topBorderBodyDef.position.set(basePosition.x, basePosition.y);

    b2dTopBorder = b2world.createBody(topBorderBodyDef);
    b2dTopBorder.setType(BodyDef.BodyType.KinematicBody);
    b2dTopBorder.setActive(true);

    PolygonShape topBorderBoxShape = new PolygonShape();
    // A half-width of 5.5 − 1 gives a collision box 9 units wide, narrower than the 11-unit
    // texture drawn in render.
    topBorderBoxShape.setAsBox(BORDER_TOP_WIDTH_DIV2 - 1.0f, BORDER_TOP_HEIGHT_DIV2);
    FixtureDef topBorderFixtureDef = new FixtureDef();
    topBorderFixtureDef.shape = topBorderBoxShape;
    topBorderFixtureDef.density = 100f;
    topBorderFixtureDef.restitution = 0.2f;
    topBorderFixtureDef.isSensor = false;
    b2dTopBorder.createFixture(topBorderFixtureDef);
    b2dTopBorder.setUserData(this);
    topBorderBoxShape.dispose();

    b2dTopBorder.setGravityScale(0);
    // The box is left inactive so it takes part in no collisions until update lowers it below the
    // activation height.
    b2dTopBorder.setActive(false);

  }

  // even-odd rule point-in-polygon test
  public boolean containsPoint(Vector2 p) {
    int i, j;
    boolean c = false;
    // The four vertices are tested as a closed polygon, with j trailing i and starting at the last
    // vertex. Horizontal edges never pass the half-open y test, so the short-circuit also skips
    // their division by zero, and only the two side edges toggle c. Point (0, 0) crosses only the
    // right edge and gives true, while (−6, 0) crosses both and gives false. Points with x = 5.5
    // or y = BORDER_TOP count as outside.
    for (i = 0, j = vxPoints.length - 1; i < vxPoints.length; j = i++) {
      if ((vyPoints[i] <= p.y && p.y < vyPoints[j] || vyPoints[j] <= p.y && p.y < vyPoints[i])
        && (p.x < (vxPoints[j] - vxPoints[i]) * (p.y - vyPoints[i]) / (vyPoints[j] - vyPoints[i])
          + vxPoints[i])
      ) {
        c = !c;
      }
    }
    return c;
  }

  @Override
  public void update(float deltaTime) {
    if (!b2dTopBorder.isActive()
      && b2dTopBorder.getTransform().getPosition().y < 9.142777f
    ) {
      b2dTopBorder.setActive(true);
    }
    // Each call drops the box by 0.05 while it is at or above basePosition. From its starting spot
    // it drops once to about 9.4928 and then stops until basePosition is lowered.
    if (b2dTopBorder.getTransform().getPosition().y >= basePosition.y) {
      b2dTopBorder.setTransform(b2dTopBorder.getPosition().x,
        b2dTopBorder.getPosition().y - BORDER_TOP_HEIGHT_DIV2, 0);
    }
  }

  @Override
  public void render(SpriteBatch batch, OrthographicCamera camera) {
    if (b2dTopBorder.isActive()) {
      batch
        .draw(Assets.instance.game.areaBorderTop, b2dTopBorder.getPosition().x - BORDER_TOP_WIDTH_DIV2,
          b2dTopBorder.getPosition().y - BORDER_TOP_HEIGHT_DIV2, BORDER_TOP_WIDTH_DIV2,
          BORDER_TOP_HEIGHT_DIV2, BORDER_TOP_WIDTH, BORDER_TOP_HEIGHT, 1.0f, 1.0f,
          b2dTopBorder.getAngle() * MathUtils.radiansToDegrees);
    }
  }

  public void moveTopBorderDown() {
    basePosition.y -= 1.0877777f;
  }

  public Vector2 getBasePosition() {
    return basePosition;
  }

  @Override
  public void preDispose(World b2world) {
    super.preDispose(b2world);
    if (b2dTopBorder != null) {
      b2dTopBorder.setUserData(null);
      b2world.destroyBody(b2dTopBorder);
      b2dTopBorder = null;
    }
  }

  @Override
  public void dispose() {
  }

  @Override
  public int getIndex() {
    return 1;
  }
}
