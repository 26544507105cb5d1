/*
 * Builds a new, endlessly repeating Animation on each call; the caller starts it on a view, and it
 * runs until cleared or cancelled.
 */
package app.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * Endless attention animations for buttons and icons.
 */
public class AnimationFactory {
    /** A button that grows and shrinks by 10 %. */
    public static Animation createButtonAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 500 ms each way with REVERSE, so one grow-and-shrink cycle takes 1000 ms.
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /** An icon that rocks by the given degrees either way around its centre. */
    public static Animation create(int degrees) {
        // Starts at -degrees, so create(10) swings from -10° to 10° and back, 150 ms each way and
        // 300 ms a cycle.
        RotateAnimation animation = new RotateAnimation(-degrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * Both aliases return create's rotation.
     */
    public static Animation createAnimation(int degrees) {
        return create(degrees);
    }

    public static Animation createBounce(int degrees) {
        return create(degrees);
    }
}
