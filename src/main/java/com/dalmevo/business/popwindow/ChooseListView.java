/*
 * A single-choice list that opens with the first row checked and passes the text of a tapped row
 * to its OnSelectListener. As a ViewBaseAction, it scrolls the checked row into view when its
 * popup opens.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalmevo.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewLeft、ViewMiddle、ViewRight 共用的下拉单选列表：点中一项即把它的文字交给 OnSelectListener。
 */
public class ChooseListView extends ListView implements ViewBaseAction, AdapterView.OnItemClickListener {

	private OnSelectListener onSelectListener;

	ChooseListView(Context context, List<String> items) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setAdapter(new ArrayAdapter<String>(context, R.layout.choose_item, items));
		// Row 0 starts checked; when the items come from withAll, that row is the all option.
		setItemChecked(0, true);
		setOnItemClickListener(this);
	}

	// “全部…”一项在前，其后是码表名称
	static List<String> withAll(String all, List<String> names) {
		// For example, withAll(all, [a, b]) gives [all, a, b].
		List<String> items = new ArrayList<String>();
		items.add(all);
		items.addAll(names);
		return items;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, a tap only moves the check mark.
		if (onSelectListener != null) {
			onSelectListener.getValue((String) getItemAtPosition(position));
		}
	}

	// 展开时让选中项可见
	@Override
	public void show() {
		setSelection(getCheckedItemPosition());
	}

	// 收起时无须处理
	@Override
	public void hide() {
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}
}
