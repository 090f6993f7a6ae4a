/*
 * Maps three tween type ids to actor properties for the tween engine. getValues copies the current
 * values into the engine's array and returns how many it wrote; setValues writes the interpolated
 * values back. Any other id throws IllegalArgumentException.
 */
package pl.selbenex.mongobubbleshooter.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Lets the tween engine animate actors. SCALE sets x and y together.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	public static final int POSITION_X = 0;
	public static final int SCALE = 3;
	public static final int ALPHA = 4;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POSITION_X:
				returnValues[0] = target.getX();
				return 1;
			case SCALE:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				// The count tells the engine how many array slots to tween; SCALE fills two.
				return 2;
			case ALPHA:
				returnValues[0] = target.getColor().a;
				return 1;
			default:
				throw new IllegalArgumentException("Unknown tween type " + tweenType);
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_X:
				target.setX(newValues[0]);
				break;
			case SCALE:
				target.setScale(newValues[0], newValues[1]);
				break;
			case ALPHA:
				// The alpha is set on the actor's own Color object, which getColor returns.
				target.getColor().a = newValues[0];
				break;
			default:
				throw new IllegalArgumentException("Unknown tween type " + tweenType);
		}
	}
}
