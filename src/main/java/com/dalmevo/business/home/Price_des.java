/*
 * Shows the text passed in the caller's "note" intent extra inside a PBTextView, under a fixed
 * title, with a back button that finishes the activity.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.widget.textview.PBTextView;

public class Price_des extends Activity {
	private Context context=null;
	private TextView themeText=null;
	private ImageButton themeBack=null;
	private LinearLayout layout_wait=null;
	private PBTextView price_des=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_des);
		context=this;
		layout_wait=(LinearLayout)findViewById(R.id.layout_wait);
		themeText=(TextView)findViewById(R.id.themeText);
		themeBack=(ImageButton)findViewById(R.id.themeBack);
		themeText.setText("\u6d60\u950b\u7278\u7487\u5b58\u69d1");
		price_des=(PBTextView)findViewById(R.id.price_des);
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 finish();  
			} 
		});
		// The launching intent must carry extras with a "note" string; the text is set once here
		// and never refreshed.
		Bundle b=this.getIntent().getExtras();
		price_des.setText(b.getString("note"));
	}
}
