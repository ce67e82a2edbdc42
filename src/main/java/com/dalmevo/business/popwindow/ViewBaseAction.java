/*
 * Declares the two calls a view needs to be shown and hidden.
 */
package com.dalmevo.business.popwindow;

public interface ViewBaseAction {
	
	//显示视图
	void show();
	//隐藏视图
	void hide();
}
