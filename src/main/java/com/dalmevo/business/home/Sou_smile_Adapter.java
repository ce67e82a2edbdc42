/*
 * Shows a list of image resources, each with a selection flag kept in a parallel vector, and
 * paints the frame behind selected images in a highlight colour and the rest white. Taps go to
 * changeState, which flips flags either freely in multi-choice mode or so that only one stays set,
 * then triggers a redraw so getView picks up the new state. The flags vector is exposed for
 * reading or swapping and must stay aligned with the image list.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevo.business.R;

import java.util.Vector;

public class Sou_smile_Adapter extends BaseAdapter {

	/**
	 * Each entry is passed to setImageResource, so it must be a valid drawable resource id.
	 */
	private Vector<Integer> mImageIds; // 所有图片
	/**
	 * Starts as one false per image, filled in the constructor; index i describes image i.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>(); // 对应图片的选择状态
	private Activity mContext;
	private boolean multiChoose; // 多选标记
	/**
	 * Remembers the single-choice selection so the next tap can clear it; -1 means nothing has
	 * been tapped yet.
	 */
	private int lastPosition = -1;

	public Sou_smile_Adapter(Activity context, boolean isMulti,Vector<Integer> mImageIds) {
		this.mContext = context;
		this.multiChoose = isMulti;
		this.mImageIds = mImageIds;

		for (int i = 0; i < mImageIds.size(); i++) {
			mImage_bs.add(false);
		}
	}

	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws if position is past the end of either vector, so both must hold getCount()
		// entries.
		return makeBmp(mImageIds.elementAt(position),
				mImage_bs.elementAt(position));
	}

	/*
	 * 制作具体的图片
	 */
	private View makeBmp(Integer id, boolean isChosen) {
		View view = mContext.getLayoutInflater().inflate(
				R.layout.souquancheng_smile_item, null);
		ImageView iv_smile = (ImageView) view.findViewById(R.id.iv_smile);
		LinearLayout iv = (LinearLayout) view.findViewById(R.id.frame_sou_smile);
		iv_smile.setImageResource(id);
		if (isChosen)
			iv.setBackgroundColor(Color.parseColor("#8DC37B"));
		else
			iv.setBackgroundColor(Color.WHITE);
		return view;
	}

	/*
	 * 改变某个条目点击状态
	 */
	public void changeState(int position) {
		if (multiChoose) { // 多选
			// Multi-choice: each image toggles on its own and other flags stay as they are.
			mImage_bs
					.setElementAt(!mImage_bs.elementAt(position), position);
		} else {
			if (lastPosition != -1) { // 非多选，点击之前将之前选择的条目设为false
				// Single-choice: unsets the previous pick first. If position equals lastPosition
				// the flag is cleared then flipped back, so a repeated tap leaves that image
				// selected.
				mImage_bs.setElementAt(false,lastPosition);
			}
			mImage_bs
					.setElementAt(!mImage_bs.elementAt(position), position);
			lastPosition = position;
		}
		// notify 刷新界面， getView()方法将被重新调用
		this.notifyDataSetChanged();

	}

	/*
	 * get set方法
	 */
	public Vector<Boolean> getmImage_bs() {
		// Hands out the same vector the adapter uses, not a copy.
		return mImage_bs;
	}

	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		// Does not redraw or reset lastPosition; callers must call notifyDataSetChanged and supply
		// a vector sized like the images.
		this.mImage_bs = mImage_bs;
	}

}
