/*
 * Drops a full-width image in from above, then bounces it to rest. The motion replays when the
 * view is shown again and ends when the view is hidden. initView must be called once with the
 * bitmap. It sizes the child ImageView to the stage width, builds the translation keyframes from
 * the scaled height and starts the first run. startAnim chains two AnimatorSets on the same
 * translationY property, the second delayed by exactly the first's 500 ms. The isAnim flag keeps
 * setVisibility from starting a second, overlapping run.
 */
package com.example.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.utils.PhoneInfoSystem;

@TargetApi(11)
public class BounceImage extends RelativeLayout {

    /**
     * Only child of this layout, created in initView; startAnim and the listener need initView to
     * have run first.
     */
    private ImageView mRectView;

    private float[] mAnimTransValueRec, mAnimTransValueRec1;
    private Animator.AnimatorListener mCircleListener;
    private AnimatorSet mCircleAnim, mRectAnim, mTriangleAnim;
    /**
     * True from startAnim until stopAnim, and checked before every start so that a run already
     * under way is not restarted.
     */
    private boolean isAnim = false;

    public BounceImage(Context context) {
        super(context);
    }

    public BounceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void initView(Context context, Bitmap bitmap) {
        mRectView = new ImageView(context);
        mRectView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        int width = bitmap.getWidth();
        // Scales the bitmap to the stage width and keeps its aspect ratio; e.g. a 540x300 bitmap
        // on a 1080-wide stage gives scale 2 and height 600.
        float scale = PhoneInfoSystem.getInstance().stage_w / (float) width;
        int height = (int) (bitmap.getHeight() * scale);
        mRectView.setLayoutParams(new LinearLayout.LayoutParams(PhoneInfoSystem.getInstance().stage_w, height));
        addView(mRectView);
        initValue(height);

        mCircleListener = new CircleAnimListener();
        if (!isAnim) {
            startAnim();
        }
    }

    private void initValue(int height) {
        // Starts two image heights above the resting spot; e.g. height 600 gives -1200 to 0.
        mAnimTransValueRec = new float[]{-(height * 2), 0};
        // Eleven evenly spaced keyframes that return to 0 between ever lower peaks, so the bounce
        // dies out; these are fixed pixel offsets and are not scaled with the height.
        mAnimTransValueRec1 = new float[]{0, -500, 0, -420, 0, -320, 0, -200, 0, -60, 0};
    }

    private void startAnim() {
        isAnim = true;
        mCircleAnim = new AnimatorSet();
        mCircleAnim.setDuration(500);
        mCircleAnim.playTogether(translationAnim(mRectView));
        mCircleAnim.addListener(mCircleListener);
        mCircleAnim.start();


        mRectAnim = new AnimatorSet();
        // The set's duration overrides the child's, and this delay equals mCircleAnim's 500 ms, so
        // the bounce begins as the drop lands.
        mRectAnim.setStartDelay(500);
        mRectAnim.setDuration(450);
        mRectAnim.playTogether(translationAnim1(mRectView));
        mRectAnim.start();
    }

    private class CircleAnimListener extends AnimatorListenerAdapter {
        public void onAnimationEnd(Animator animation) {
            mRectView.setVisibility(VISIBLE);
        }
    }

    private Animator translationAnim(Object view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", mAnimTransValueRec);
        animator.setInterpolator(new DecelerateAccelerateInterpolator());
        return animator;
    }

    private Animator translationAnim1(Object view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", mAnimTransValueRec1);
        animator.setInterpolator(new DecelerateAccelerateInterpolator());
        return animator;
    }

    private void stopAnim() {
        if (mCircleAnim != null) {
            // end() jumps each set to its final value of 0, which also runs mCircleListener. The
            // listeners are then dropped, and startAnim attaches mCircleListener again to the new
            // sets it builds.
            mCircleAnim.end();
            mCircleAnim.removeAllListeners();
        }
        if (mRectAnim != null) {
            mRectAnim.end();
            mRectAnim.removeAllListeners();
        }
        if (mTriangleAnim != null) {
            mTriangleAnim.end();
            mTriangleAnim.removeAllListeners();
        }
        isAnim = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE (INVISIBLE or GONE) stops the animation; becoming visible
        // replays it from the top.
        if (visibility == VISIBLE) {
            if (!isAnim) {
                startAnim();
            }
        } else {
            stopAnim();
        }
    }
}
