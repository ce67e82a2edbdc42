/*
 * A bottom radio group maps each checked button to a tab Activity and brings that Activity to the
 * front. onCreate checks the home button, which fires onCheckedChanged and opens the home tab
 * first.
 */
package com.dalmevo.business.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dalmevo.business.R;
import com.dalmevo.business.around.AroundList;
import com.dalmevo.business.home.HomeActivity;
import com.dalmevo.business.home.Price_new;
import com.dalmevo.business.tousu.Tousu;
import com.dalmevo.business.tuijian.Tuijian;

/**
 * 启动页：底部五个标签（首页、周边、推荐、投诉、价格），每个标签是一个 Activity，切换时调到前台
 */
public class MainActivity extends Activity implements OnCheckedChangeListener {

	private RadioGroup mainRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabs_activity);
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);
		mainRadio.check(R.id.radio_home);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从投诉页返回首页
		if (mainRadio.getCheckedRadioButtonId() == R.id.radio_home) {
			onCheckedChanged(mainRadio, R.id.radio_home);
		} else {
			mainRadio.check(R.id.radio_home);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id not matched below falls back to the home tab.
		Class<?> tab = HomeActivity.class;
		if (checkedId == R.id.radio_around) {
			tab = AroundList.class;
		} else if (checkedId == R.id.radio_recommend) {
			tab = Tuijian.class;
		} else if (checkedId == R.id.radio_complaints) {
			tab = Tousu.class;
		} else if (checkedId == R.id.radio_price) {
			tab = Price_new.class;
		}
		// REORDER_TO_FRONT brings an existing instance of the tab forward instead of stacking a
		// new one, so each tab keeps its state.
		startActivity(new Intent(this, tab).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
