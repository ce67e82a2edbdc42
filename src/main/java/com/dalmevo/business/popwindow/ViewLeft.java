/*
 * A drop-down list of business areas built from the first-level names of the code table area_code,
 * with the label for all areas passed in through withAll.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;

import com.dalmevo.db.DBUtils;

/**
 * 商区下拉列表：全部商区 + 码表 area_code 的名称。
 */
public class ViewLeft extends ChooseListView {

	public ViewLeft(Context context) {
		super(context, withAll("全部商区", DBUtils.getListNameByCodeTable(context, "area_code", "")));
	}
}
