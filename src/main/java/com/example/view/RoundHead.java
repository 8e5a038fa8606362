package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round user head; the grade heads of a question are also read as RoundImage.
 */
public class RoundHead extends RoundImage {

    public RoundHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
