/*
 * Lays out dish names as grid cells and tracks which are selected in a static Boolean vector
 * shared by every instance, flag i belonging to name i. Because the constructor only appends one
 * false per name, positions line up only when the vector was empty beforehand. getView builds each
 * cell through makeBmp, painting it highlighted when its flag is set. changeState flips flags and
 * calls notifyDataSetChanged so the grid redraws.
 */
package com.dalmevo.business.tuijian;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevo.business.R;

import java.util.Vector;

/**
 * 推荐菜适配器
 */
public class TuijianCaiAdapter extends BaseAdapter{
    private Activity mContext;
    /**
     * Fixed at construction; chooses between independent toggles and one-at-a-time selection in
     * changeState.
     */
    private boolean multiChoose;
    private Vector<String> mImageIds;
    /**
     * -1 means nothing has been picked yet in single-choice mode.
     */
    private int lastPosition = -1;
    /**
     * This vector is static, so every adapter instance shares it. It is cleared when a
     * review form opens (Dianping.onCreate) and after a review is sent; the constructor appends one false per name.
     */
    public static Vector<Boolean> mImage_bs = new Vector<Boolean>();
    
    public TuijianCaiAdapter(Activity c, boolean isMulti,Vector<String> mImageIds2) {
        mContext = c;
        multiChoose = isMulti;
        this.mImageIds = mImageIds2;
        for(int i = 0;i < mImageIds2.size(); i++){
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
    	// convertView is ignored, so every call inflates a fresh cell.
    	return makeBmp(mImageIds.elementAt(position), mImage_bs.elementAt(position),position);
    }
    
    /**
	 * 做图：生成一个菜名单元格，选中时显示高亮背景
	 */
	private View makeBmp(String id, boolean isChosen, int position) {
		View v = mContext.getLayoutInflater().inflate(R.layout.tuijiacai_item, null);
		TextView tv = (TextView) v.findViewById(R.id.tv);
		RelativeLayout iv = (RelativeLayout) v.findViewById(R.id.frame_sou);
		if(!"".equals(id)){
			// Names longer than four characters drop to text size 14, so a five-character dish
			// name is shrunk while a four-character one keeps the layout size.
			if(id.length()>4){
				tv.setTextSize(14);
			}
		}
		
		tv.setText(id);
		if (mImage_bs.elementAt(position))
        {
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btncheck_yes);
            // Selected cells get the #EFAB48 background and others white; the decoded bitmaps are
            // not used by the view.
            iv.setBackgroundColor(Color.parseColor("#EFAB48"));
        }
        else
        {
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btncheck_no);
            iv.setBackgroundColor(Color.WHITE);
        }
		return v;
	}

    public void changeState(int position)
    {
        // In multi-choice each tap flips only its own flag.
        if (multiChoose == true)
        {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);//直接取反,再赋值
        }
        else
        {
            // In single-choice, tapping the same cell again first clears it and then flips it back
            // to true, so it stays selected.
            if (lastPosition != -1)
            {
                mImage_bs.setElementAt(false, lastPosition);//不启用多选,先把上一个选中的设为false
            }
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);//取反
            //记录上一次点击的位置
            lastPosition = position;
        }
 
        this.notifyDataSetChanged();
    }

	public Vector<Boolean> getmImage_bs() {
		return mImage_bs;
	}

	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		// Assigns the static field through an instance, so the new vector replaces the flags for
		// every adapter.
		this.mImage_bs = mImage_bs;
	}

    
}
