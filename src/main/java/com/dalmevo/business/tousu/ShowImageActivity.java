/*
 * Shows a photo from the local file path passed in the imagePath intent extra, with a back button
 * that closes the screen. A handler holds the delete step: it removes that same file and reports
 * back to the caller. For that reason imagePath must already be set in onCreate before any message
 * arrives.
 */
package com.dalmevo.business.tousu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.DialogUtil;

import java.io.File;

/**
 * 查看照片
 * 
 */
public class ShowImageActivity extends Activity {

	/** 返回 */
	private ImageButton themeBack = null;
	/** 标题 */
	private TextView themeText = null;
	/** 照片路径 */
	private String imagePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imageshow);

		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);

		themeText.setText("照片信息");

		imagePath = this.getIntent().getStringExtra("imagePath");
		// decodeFile returns null when the path is missing or the file cannot be decoded, which
		// leaves the image view blank.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);

		ImageView imgView = (ImageView) findViewById(R.id.show_image);

		imgView.setImageBitmap(bmp);

		// 添加事件
		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Message DialogUtil.OPERATE_OK deletes the photo file if it exists. It then returns result code 20131009
	 * to the caller and closes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DialogUtil.OPERATE_OK:
				// 判断文件是否存在,存在则删除
				File file = new File(imagePath);
				// The existence check skips deletion when the file is already gone, and the caller
				// still gets the result code.
				if (file.exists()) {
					file.delete();
				}

				Intent intent = new Intent(ShowImageActivity.this,
						Tousu.class);
				ShowImageActivity.this.setResult(20131009, intent);
				ShowImageActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
