/*
 * A two-thumb range slider. Thumb positions are kept as fractions in normMin and normMax, and
 * normMin is never above normMax. toX and toNorm convert between fractions and pixels, leaving
 * half a thumb of padding at each end so the thumbs stay fully visible. A touch moves the nearer
 * thumb, and the listener receives the range converted back to values, either on every move or
 * only on release.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dalmevo.business.R;

/**
 * 双滑块区间选择条：在 absoluteMin..absoluteMax 间拖动两个滑块选出 [最小值, 最大值]。
 */
public class RangeSeekBar<T extends Number> extends View {

	private final T absoluteMin, absoluteMax;
	private final Drawable thumb;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 两个滑块的位置，0..1
	private double normMin = 0, normMax = 1;
	// 正在拖动的滑块：0 左，1 右，-1 无
	private int pressed = -1;
	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		thumb = context.getResources().getDrawable(R.drawable.seekbar_thumb);
		// The track line is a quarter of the thumb's height thick.
		paint.setStrokeWidth(thumb.getIntrinsicHeight() / 4f);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	@SuppressWarnings("unchecked")
	private T value(double norm) {
		// The value is a linear mapping followed by rounding: with min 0, max 100 and norm 0.456,
		// v is 45.6 and the result is 46. Whatever T is, the result is an Integer.
		double v = absoluteMin.doubleValue() + norm * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		return (T) Integer.valueOf((int) Math.round(v)); // 唯一的用处是 RangeSeekBar<Integer>
	}

	private float toX(double norm) {
		float half = thumb.getIntrinsicWidth() / 2f;
		// For example, a 40-pixel thumb on a 440-pixel view puts norm 0 at x 20 and norm 1 at x
		// 420.
		return (float) (half + norm * (getWidth() - 2 * half));
	}

	private double toNorm(float x) {
		float half = thumb.getIntrinsicWidth() / 2f;
		// The inverse of toX, clamped to 0..1, so dragging past either end pins the thumb there.
		// With the sizes above, x 220 gives 0.5.
		return Math.min(1, Math.max(0, (x - half) / (getWidth() - 2 * half)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width limit it asks for four thumb widths. The height is always the thumb's
		// own height.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 4 * thumb.getIntrinsicWidth() : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, thumb.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f, left = toX(normMin), right = toX(normMax);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(0), y, toX(1), y, paint);
		paint.setColor(0xFF8DC37B);
		canvas.drawLine(left, y, right, y, paint);
		drawThumb(canvas, left);
		drawThumb(canvas, right);
	}

	private void drawThumb(Canvas canvas, float x) {
		int half = thumb.getIntrinsicWidth() / 2;
		// The thumb is centred on x and fills the full height of the view.
		thumb.setBounds((int) x - half, 0, (int) x + half, thumb.getIntrinsicHeight());
		thumb.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 取离手指近的滑块；两个重合时取还能移动的那个
			float dMin = Math.abs(x - toX(normMin)), dMax = Math.abs(x - toX(normMax));
			// For example, with both thumbs at 0.8, a press there picks the left thumb, which can
			// still move down. With both at 0.2 it picks the right thumb.
			pressed = dMin < dMax || (dMin == dMax && normMin > 0.5) ? 0 : 1;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// 继续按移动处理：滑块跳到手指处
		case MotionEvent.ACTION_MOVE:
			if (pressed == 0) {
				// Each thumb is clamped by the other, so the left thumb never passes the right one
				// and the range never inverts.
				normMin = Math.min(toNorm(x), normMax);
			} else if (pressed == 1) {
				normMax = Math.max(toNorm(x), normMin);
			}
			invalidate();
			// Otherwise the listener hears only the final range, on release or cancel.
			if (notifyWhileDragging) {
				notifyListener();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = -1;
			notifyListener();
			break;
		}
		// Returning true for every event consumes DOWN, so the later MOVE and UP events are
		// delivered here.
		return true;
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, value(normMin), value(normMax));
		}
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
