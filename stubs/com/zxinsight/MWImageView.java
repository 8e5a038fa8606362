// Stand-in for the MagicWindow marketing SDK's campaign image: a plain ImageView (see README).
package com.zxinsight;

import android.content.Context;
import android.widget.ImageView;

public class MWImageView extends ImageView {

    public MWImageView(Context context) {
        super(context);
    }

    public void bindEvent(String key) {
    }
}
