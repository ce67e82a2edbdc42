/*
 * A row of equal-width toggle buttons, each tied to a PopupWindow that holds the view at the same
 * index. A tap first closes whatever popup is open; then, if the button was turning on, it shows
 * that button's popup below the row and records the index in open. onDismiss runs however a popup
 * closes: it unchecks the popup's button, calls hide on ViewBaseAction content and resets open. As
 * a result, at most one popup is shown at a time.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.dalmevo.business.R;

import java.util.ArrayList;

/**
 * 一排切换按钮，每个按钮在自身下方弹出一个给定的视图；同一时间只开一个。
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private final ArrayList<ToggleButton> buttons = new ArrayList<ToggleButton>();
	private final ArrayList<PopupWindow> popups = new ArrayList<PopupWindow>();
	// 正打开的弹窗序号，-1 为没有
	private int open = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> texts, final ArrayList<View> views) {
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			final ToggleButton button = (ToggleButton) LayoutInflater.from(getContext()).inflate(R.layout.toggle_button, this, false);
			// Width 0 with weight 1 gives each button an equal share of the row.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			buttons.add(button);
			// setTitle looks up buttons by index, so the button must already be in the list.
			setTitle(texts.get(i), i);
			PopupWindow popup = new PopupWindow(views.get(i), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popup.setOnDismissListener(this);
			popups.add(popup);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is read before onPressBack, because that call's dismiss unchecks
					// the open button. Tapping the open tab therefore just closes it, while
					// tapping another tab switches to it.
					boolean show = button.isChecked();
					onPressBack();
					if (show) {
						button.setChecked(true);
						popups.get(position).showAsDropDown(ExpandTabView.this);
						open = position;
						if (views.get(position) instanceof ViewBaseAction) {
							((ViewBaseAction) views.get(position)).show();
						}
					}
				}
			});
		}
	}

	public void setTitle(String title, int position) {
		ToggleButton button = buttons.get(position);
		// The same text for on and off keeps the title from changing when the button toggles.
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	public String getTitle(int position) {
		return buttons.get(position).getText().toString();
	}

	/**
	 * 关闭打开着的弹窗；没有弹窗打开时返回 false。
	 */
	public boolean onPressBack() {
		if (open < 0) {
			return false;
		}
		popups.get(open).dismiss();
		return true;
	}

	@Override
	public void onDismiss() {
		buttons.get(open).setChecked(false);
		View view = popups.get(open).getContentView();
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		open = -1;
	}
}
