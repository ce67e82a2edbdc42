/*
 * A full-screen player. It builds a VideoView as the whole content view, attaches playback
 * controls and starts playing the address passed in the intent extra url.
 */
package com.dalmevo.business.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频明档：播放 Spmd 传来的视频地址 "url"
 */
public class VideoActivity extends Activity {
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		// The URI must be set before start(), because start() plays whatever source the view
		// holds.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
