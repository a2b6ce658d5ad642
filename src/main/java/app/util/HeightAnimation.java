/*
 * Animates a view's layout height in a straight line between two values. Each frame it rewrites
 * the layout params and requests layout. The two-argument constructor starts from the current
 * layout height, which may be a negative MATCH_PARENT or WRAP_CONTENT constant. AnimationAdapter
 * leaves only onAnimationEnd for listeners to implement.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation
{
    private View view;
    private float fromHeight;
    private float toHeight;

    public HeightAnimation(View view, float toHeight) {
        this(view, view.getLayoutParams().height, toHeight);
    }

    public void startWithDuration(long duration) {
        setDuration(duration);
        view.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float progress, Transformation transformation) {
        // Linear interpolation: going from 0 to 200 at progress 0.25 gives 50.
        float height = fromHeight + (toHeight - fromHeight) * progress;
        // Negative interpolated heights are not written, so frames still below zero leave the
        // previous height in place.
        if (height >= 0) {
            view.getLayoutParams().height = (int) height;
        }
        view.requestLayout();
    }

    public HeightAnimation(View view, float fromHeight, float toHeight) {
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.view = view;
    }

    public static abstract class AnimationAdapter
            implements AnimationListener
    {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
