/*
 * A heads-up counter that adds up points and draws them as text at a fixed world position. Its
 * state moves from INIT to NORMAL on the first update, and nothing here sets DEAD.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;

public class PointsCounter extends AbstractGameObject {

  public enum PointsCounterState {
    INIT,
    NORMAL,
    DEAD
  }

  private int points;
  private Vector2 position;

  private PointsCounterState state;

  public PointsCounter(World b2world, float x, float y) {
    super();

    points = 0;
    position = new Vector2(x, y);

    state = PointsCounterState.INIT;
  }

  @Override
  public void update(float deltaTime) {
    stateTime += deltaTime;

    switch (state) {
      case INIT:
        setState(PointsCounterState.NORMAL);
        break;
      default:
        break;
    }
  }

  @Override
  public void render(SpriteBatch batch, OrthographicCamera camera) {
    Assets.instance.fonts.fontSmall.setColor(Assets.instance.skin.colorBlueLight);
    // The shared small font is shrunk to world units for drawing and then set back to scale 1, so
    // other users of the font see its usual size.
    Assets.instance.fonts.fontSmall.setScale(0.0075f);
    Assets.instance.fonts.fontSmall.draw(batch, "points " + points, position.x, position.y);
    Assets.instance.fonts.fontSmall.setScale(GameArea.SCALE);
  }

  public void addPoints(int points) {
    // There is no lower bound, so a negative argument lowers the total.
    this.points += points;
  }

  public int getPoints() {
    return points;
  }

  public PointsCounterState getState() {
    return state;
  }

  public void setState(PointsCounterState state) {
    this.state = state;
    // stateTime is reset on every call, even when the state is unchanged.
    this.stateTime = 0;
  }

  @Override
  public void dispose() {
    state = null;
    position = null;
  }

  @Override
  public int getIndex() {
    return 4;
  }
}
