/*
 * Fetches an image on a background thread and shows it scaled to a fixed width. Callers must set
 * the progress bar and loading text before execute, because onPreExecute uses both. onPostExecute
 * hides the bar whether or not the image loaded.
 */
package com.dalmevo.business.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.HttpUtil;

import java.io.InputStream;

/**
 * 在后台线程下载一张图片，缩放到给定宽度后放进 ImageView；下载期间显示进度条。
 */
public class ImageDownLoadAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	private final String url;
	private final ImageView imageView;
	private final int width;
	private LinearLayout progressbar;
	private TextView loadtext;

	/**
	 * The context argument is not kept.
	 */
	public ImageDownLoadAsyncTask(Context context, String url, ImageView imageView, int width) {
		this.url = url;
		this.imageView = imageView;
		this.width = width;
	}

	public void setProgressbar(LinearLayout progressbar) {
		this.progressbar = progressbar;
	}

	public void setLoadtext(TextView loadtext) {
		this.loadtext = loadtext;
	}

	@Override
	protected void onPreExecute() {
		loadtext.setText(R.string.hyjx_loading);
		progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = HttpUtil.getInputStreamForGet(url);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Data that cannot be decoded returns null. Scaling keeps the aspect ratio: an 800x600
			// image at width 400 becomes 400x300.
			if (bitmap == null) {
				return null;
			}
			// 按列宽等比缩放
			return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		} catch (Exception e) {
			// Any network or read error also leaves the ImageView unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		progressbar.setVisibility(View.GONE);
	}
}
