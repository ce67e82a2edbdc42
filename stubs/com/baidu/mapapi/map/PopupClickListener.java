package com.baidu.mapapi.map;

// Stand-in for the Baidu Map SDK 2.x popup click listener.
public interface PopupClickListener {

	void onClickedPopup(int index);
}
