/*
 * A drop-down list of categories built from the names in code table est_xl whose parent code is
 * 01, with the label for all categories passed in through withAll; callers can move the checked
 * row to match a title they have already set.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;

import com.dalmevo.db.DBUtils;

/**
 * 分类下拉列表：全部分类 + 码表 est_xl 中 01 下的菜系（海南菜 0101、海鲜 0102、粤菜 0103 …）。
 */
public class ViewMiddle extends ChooseListView {

	public ViewMiddle(Context context) {
		super(context, withAll("全部分类", DBUtils.getListNameByCodeTable(context, "est_xl", "01")));
	}

	/**
	 * 标题已由调用方改成某菜系时，把列表的选中项移到该行（0 为全部分类）。
	 */
	public void checkItem(int position) {
		// The position counts rows in the list as built above, so the label from withAll must take
		// the row the caller expects.
		setItemChecked(position, true);
	}
}
