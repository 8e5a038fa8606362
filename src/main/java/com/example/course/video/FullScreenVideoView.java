package com.example.course.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space its parent gives it instead of keeping the video's aspect
 * ratio; the video's own size counts only where the parent leaves the size open.
 */
public class FullScreenVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
                getDefaultSize(videoHeight, heightMeasureSpec));
    }

    public void setVideoWidth(int width) {
        videoWidth = width;
    }

    public void setVideoHeight(int height) {
        videoHeight = height;
    }
}
