package com.example.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.artapp.MyApplication;

/**
 * 自定义字体
 */
public class CustomFont extends TextView {
	/**
	 * Every constructor applies the typeface held by MyApplication, so the font is the same
	 * whether the view is built in code or inflated from XML.
	 */
	public CustomFont(Context context) {
		super(context);
		// This method is called to create view from code
		this.setTypeface(MyApplication.getInstace().getTypeface());
	}

	public CustomFont(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// This method is called to create view from XML
		this.setTypeface(MyApplication.getInstace().getTypeface());
	}

	public CustomFont(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// This method may be called to create view from XML
		this.setTypeface(MyApplication.getInstace().getTypeface());
	}
}
