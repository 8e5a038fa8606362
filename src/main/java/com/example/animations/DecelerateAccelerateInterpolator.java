package com.example.animations;

import android.view.animation.Interpolator;

public final class DecelerateAccelerateInterpolator implements Interpolator {
    /**
     * Below 0.5 it gives 2t(1-t), e.g. 0.25 gives 0.375. From 0.5 on it gives 1-2t(1-t), e.g.
     * 0.75 gives 0.625.
     */
    public final float getInterpolation(float t) {
        if ((t < 0.5)) {
            float t2 = 2 * t;
            return -(t2 * t - t2);
        }
        float t2 = 2 * t * t - 2 * t;
        return 1 + t2;
    }
}
