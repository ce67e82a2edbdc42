/*
 * Provides views for a set of text labels, each with a chosen flag in mImage_bs that starts false.
 * A chosen label is shown on a colored background and others on white. changeState changes flags
 * and requests a redraw. In multi-choose mode the tapped item alone toggles. In single mode the
 * flag at lastPosition is cleared before the tapped one flips. getmImage_bs hands the flag vector
 * to callers reading the selection.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.business.R;

import java.util.Vector;

public class Sou_ReMenAdapter extends BaseAdapter {
	private Activity mContext;
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private Vector<String> mImageIds;
	/**
	 * -1 means no single-mode tap has happened yet.
	 */
	private int lastPosition=-1;
	private boolean multiChoose;

	public Sou_ReMenAdapter(Activity c, boolean isMulti, Vector<String> mImageIds) {
		mContext = c;
		multiChoose = isMulti;
		this.mImageIds=mImageIds;
		// Flags are created once, one per label present now.
		for(int i=0;i<mImageIds.size();i++){
			mImage_bs.add(false);
		}
	}
	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the label.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Ignores convertView and inflates a new row on every call.
		return makeBmp(mImageIds.elementAt(position),mImage_bs.elementAt(position));
	}

	private View makeBmp(String id, boolean isChosen) {
		View v=mContext.getLayoutInflater().inflate(R.layout.souquancheng_item, null);
		TextView tv=(TextView)v.findViewById(R.id.tv);
		LinearLayout iv = (LinearLayout) v.findViewById(R.id.frame_sou);
		tv.setText(id);
		if (isChosen) {
			iv.setBackgroundColor(Color.parseColor("#F99C5D"));
		} else {
			iv.setBackgroundColor(Color.WHITE);
		}
		return v;
	}

	public void changeState(int position) {	

	// Single-mode example: taps on 2 and then 6 leave only 6 chosen. Tapping 6 again clears it
	// through lastPosition and flips it back to chosen.
	if(multiChoose==true){
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
						
		}else if(multiChoose ==false){
			if(lastPosition !=-1)
				mImage_bs.setElementAt(false, lastPosition);
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			lastPosition = position;
		}
		notifyDataSetChanged();
		
	}
	public Vector<Boolean> getmImage_bs() {
		return mImage_bs;
	}
	/**
	 * The new vector is not redrawn and lastPosition is kept; getView indexes it by position, so
	 * it needs a flag for every label.
	 */
	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		this.mImage_bs = mImage_bs;
	}
}
