// Stand-in for the Baidu Map SDK 2.x popup click listener.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
