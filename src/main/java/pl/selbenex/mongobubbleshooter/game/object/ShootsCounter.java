/*
 * Counts shots fired against the level's limit, shows the remaining count as text and rates the
 * result with up to three stars. incShoot raises the count, getResultAsStars turns it into a
 * rating, and render lights one star image per rating point at fixed positions.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.mongobubbleshooter.game.Assets;

public class ShootsCounter extends AbstractGameObject {

  /**
   * These are fractions of maxShoots: using at most 35% earns three stars and at most 70% earns
   * two.
   */
  public static final float PERCENTAGE_2_STAR = 0.7f;
  public static final float PERCENTAGE_3_STAR = 0.35f;

  private static final float SCALE = 1.0f;
  public static final float SIZE_STAR = 0.73333335f;
  public static final float SIZE_STAR_DIV2 = SIZE_STAR / 2.0f;

  public enum ShootsCounterState {
    NORMAL
  }

  private int countShoots;
  private int maxShoots;
  private Vector2 position;

  private ShootsCounterState state;

  public ShootsCounter(World b2world, float x, float y, int maxShoots) {
    super();

    countShoots = 0;
    this.maxShoots = maxShoots;
    position = new Vector2(x, y);

    state = ShootsCounterState.NORMAL;
  }

  @Override
  public void update(float deltaTime) {
    stateTime += deltaTime;

    switch (state) {
      case NORMAL:
        break;
    }
  }

  @Override
  public void render(SpriteBatch batch, OrthographicCamera camera) {
    Assets.instance.fonts.fontSmall.setColor(Assets.instance.skin.colorBlueLight);
    // The text is shrunk to world units, and the shared font's scale is restored to 1 afterwards.
    Assets.instance.fonts.fontSmall.setScale(0.0075f * SCALE);
    Assets.instance.fonts.fontSmall.draw(batch, "shoots " + getRemainingShoots(), position.x,
      position.y);
    Assets.instance.fonts.fontSmall.setScale(GameArea.SCALE);

    // Each star lights when the rating exceeds its position index of 0, 1 or 2.
    batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 0 ? "star_active" : "star_inactive"),
      3.3f,
      -7.77f,
      SIZE_STAR_DIV2,
      SIZE_STAR_DIV2,
      SIZE_STAR,
      SIZE_STAR,
      GameArea.SCALE,
      GameArea.SCALE,
      0f);
    batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 1 ? "star_active" : "star_inactive"),
      3.8f,
      -7.0f,
      SIZE_STAR_DIV2,
      SIZE_STAR_DIV2,
      SIZE_STAR,
      SIZE_STAR,
      GameArea.SCALE,
      GameArea.SCALE,
      0f);
    batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 2 ? "star_active" : "star_inactive"),
      4.5f,
      -6.37f,
      SIZE_STAR_DIV2,
      SIZE_STAR_DIV2,
      SIZE_STAR,
      SIZE_STAR,
      GameArea.SCALE,
      GameArea.SCALE,
      0f);
  }

  public void incShoot() {
    // The count is not capped at maxShoots, so getRemainingShoots can go negative.
    countShoots++;
  }

  public int getResultAsStars() {
    // With maxShoots 20, 5 shots give 3 stars, 10 give 2, 18 give 1, and 20 or more give 0. With
    // maxShoots 0, a count of 0 still yields 3 stars.
    return countShoots <= maxShoots * PERCENTAGE_3_STAR ?
      3 :
        countShoots <= maxShoots * PERCENTAGE_2_STAR ?
          2 :
          countShoots < maxShoots ?
            1 :
            0;
  }

  public int getCountShoots() {
    return countShoots;
  }

  public int getRemainingShoots() {
    return maxShoots - countShoots;
  }

  public boolean isMaxShootsUsed() {
    // This is true from the limit onwards, so it matches a zero-star rating whenever maxShoots is
    // positive.
    return countShoots >= maxShoots;
  }

  public ShootsCounterState getState() {
    return state;
  }

  public void setState(ShootsCounterState state) {
    // stateTime is reset only when the state actually changes.
    if (this.state != state) {
      this.state = state;
      this.stateTime = 0;
    }
  }

  @Override
  public void dispose() {
    position = null;
    state = null;
  }

  @Override
  public int getIndex() {
    return 4;
  }
}
