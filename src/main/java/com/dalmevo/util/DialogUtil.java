/*
 * Builds toasts and dialogs from the app's custom layouts. dialog() fills the title and message of
 * a layout that must contain the ids title, message and determine, plus cancel for the two-button
 * form. The button listeners close the dialog and, for operateDialog, signal the handler.
 */
package com.dalmevo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.R;

/**
 * 自定义样式的提示、对话框。
 */
public class DialogUtil {

	/** 操作对话框点“确定”时发给 handler 的消息 */
	public static final int OPERATE_OK = 20130801;

	/** 居中的短提示 */
	public static void toast(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_01, null);
		((TextView) view.findViewById(R.id.toastTextInfo)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 只有“确定”的提示框 */
	public static void promptDialog(Context context, String message) {
		// The title always comes from the tiptitle string resource, and the only button just
		// closes the dialog.
		final Dialog dialog = dialog(context, R.layout.custom_dailog_01,
				context.getString(R.string.tiptitle), message);
		dialog.findViewById(R.id.determine).setOnClickListener(dismiss(dialog));
		dialog.show();
	}

	/** 等待框，由调用方 show/dismiss；id 是调用方给这个框的编号，这里不用 */
	public static Dialog waitDialog(Context context, String message, int id) {
		// Not cancelable, so back can't close it. The caller must dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/** 两个按钮的对话框：确定时给 handler 发 OPERATE_OK，取消时只关闭 */
	public static void operateDialog(Context context, String title, String message,
			String okText, String cancelText, final Handler handler) {
		// Both buttons reuse the ids of the custom layout, and their labels come from the caller.
		final Dialog dialog = dialog(context, R.layout.custom_dailog_02, title, message);
		Button ok = (Button) dialog.findViewById(R.id.determine);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the message is sent, so the handler's reaction never
				// runs with it still on screen.
				dialog.dismiss();
				handler.sendEmptyMessage(OPERATE_OK);
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(dismiss(dialog));
		dialog.show();
	}

	/**
	 * The layout is set before the finds, because findViewById on a Dialog searches its content
	 * view.
	 */
	private static Dialog dialog(Context context, int layout, String title, String message) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		return dialog;
	}

	private static View.OnClickListener dismiss(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}
}
