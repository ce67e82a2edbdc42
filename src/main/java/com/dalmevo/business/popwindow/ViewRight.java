/*
 * A drop-down list offering six fixed sort orders, in the order shown.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;

import java.util.Arrays;

/**
 * 排序下拉列表。
 */
public class ViewRight extends ChooseListView {

	public ViewRight(Context context) {
		super(context, Arrays.asList("默认排序", "政府评价", "网友推荐", "明码实价", "距离最近", "人均消费"));
	}
}
