/*
 * Base for physics-backed game objects: it holds a Box2D body, the time spent in the current state
 * and a removal flag. preDispose clears the body's user data, destroys it in the given world and
 * nulls the field, so a second call does nothing.
 */
package pl.selbenex.mongobubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public abstract class AbstractGameObject implements Disposable {

  protected Body body;
  protected float stateTime;
  public boolean isToRemove;

  public abstract void update(float deltaTime);
  public abstract void render (SpriteBatch batch, OrthographicCamera camera);

  public abstract int getIndex();

  public void preDispose(World b2world) {
    if(body != null){
      body.setUserData(null);
      b2world.destroyBody(body);
      body = null;
    }
  }

  public Body getBody() {
    return body;
  }
}
