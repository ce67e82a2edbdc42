/*
 * A ScrollView that classifies every scroll change as bottom, top or middle and reports it to an
 * optional listener.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听者是到了底部、回到了顶部，还是在中间滚动。
 */
public class LazyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 滚动的内容，即唯一的子视图
	public View getView() {
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// Bottom is checked first, so content no taller than the view reports onBottom even at
		// offset 0. For example, with a child 1000 tall and a view 400 tall, an offset of 600
		// counts as bottom.
		if (t + getHeight() >= getView().getHeight()) {
			onScrollListener.onBottom();
		} else if (t == 0) {
			onScrollListener.onTop();
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}
}
