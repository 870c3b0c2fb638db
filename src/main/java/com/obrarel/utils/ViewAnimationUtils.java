/*
 * Height animation built on Animation.applyTransformation, which the framework calls on each frame
 * with interpolatedTime running from 0 to 1.
 */
package com.obrarel.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations.
 */
public class ViewAnimationUtils {

    /**
     * Shrinks the view's height to nothing, then hides it and gives back its layout height.
     */
    public static void collapse(final View view) {
        // Uses the measured height, so the view must already be laid out; if it is not, this is 0
        // and nothing visibly shrinks.
        final int initialHeight = view.getMeasuredHeight();
        final int layoutHeight = view.getLayoutParams().height;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    // Restoring the layout height after GONE lets the view return at its old size
                    // when it is shown again.
                    view.getLayoutParams().height = layoutHeight;
                } else {
                    // For a 200 px view at interpolatedTime 0.25, the height becomes 200 - 50 =
                    // 150. The final frame goes to the branch above instead.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the bounds change on every frame.
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
