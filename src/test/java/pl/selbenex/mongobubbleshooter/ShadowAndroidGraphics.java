package pl.selbenex.mongobubbleshooter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Stand-in for the device's GL under Robolectric: EGL can't start there, and the GL thread never
 * gets a surface, so nothing may wait for it.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void pause() {
	}

	@Implementation
	protected void destroy() {
	}
}
