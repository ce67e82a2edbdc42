/*
 * A dialog using the custom_dialog style, with its content view supplied through Builder. The
 * Builder creates a new dialog on each show and keeps it so that dismiss can close it.
 */
package com.dalmevo.business.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalmevo.business.R;

/**
 * 无标题、透明底的对话框，内容由调用方给出。
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	public static class Builder {
		private final Context context;
		private View view;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public void setView(View view) {
			this.view = view;
		}

		public void show() {
			dialog = new CustomDialog(context);
			dialog.setContentView(view);
			dialog.show();
		}

		public void dismiss() {
			dialog.dismiss();
		}
	}
}
