/*
 * Shows the given bitmap in an ImageView, which scales it by the default fit-centre scale type.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 在给定区域内居中、等比显示一张图片。
 */
public class ViewArea extends ImageView {

	public ViewArea(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
	}
}
