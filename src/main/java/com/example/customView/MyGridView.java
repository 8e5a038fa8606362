/*
 * GridView that lays out every row at full height instead of scrolling, so it can sit inside
 * another scrolling container.
 */
package com.example.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    private Context _context;

    public MyGridView(Context context) {
        super(context);
        _context = context;
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911)
        // is a large size that still fits. With AT_MOST the grid takes whatever height its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
