/*
 * Base motion: interpolate maps a fraction to a value, and interpolator, linear unless replaced,
 * shapes that fraction.
 */
package app.animation.shape.motion;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Motion {
    public TimeInterpolator interpolator = new LinearInterpolator();

    public abstract Object interpolate(float fraction);
}
