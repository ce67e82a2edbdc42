/*
 * Renders a View that is not attached to any window into a Bitmap of the view's natural size, for
 * use in map pop-ups.
 */
package com.dalmevo.business.around;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 地图弹出框用的工具：把没有挂到窗口上的 View 画成图片。
 */
public class BMapUtil {

	/** 按内容大小量好、排好 view，再画进同样大小的 Bitmap */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view report its content size. Measuring and layout must come before
		// draw; otherwise the measured size stays zero and createBitmap cannot make the bitmap.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
