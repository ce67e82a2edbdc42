/*
 * A TextView for long introduction text. It adds no behaviour and has only the constructor used
 * for layout inflation.
 */
package com.dalmevo.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示大段介绍文字的 TextView（布局里使用）。
 */
public class PBTextView extends TextView {

	public PBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
