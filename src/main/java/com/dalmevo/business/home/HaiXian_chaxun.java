/*
 * Shows a fixed price page inside a WebView, with zoom controls on. Links also open in the same
 * view. The title back button steps back through WebView history and closes the activity only when
 * there is no history left.
 */
package com.dalmevo.business.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;

public class HaiXian_chaxun extends BaseActivity {
  private WebView webView;

  private TextView textView;
  private ImageButton themeBack = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.haixian_activity);

    init();
  }

  private void init() {
    webView = (WebView) findViewById(R.id.haixianwebView);
    textView = (TextView) findViewById(R.id.themeText);
    themeBack=(ImageButton) findViewById(R.id.themeBack);
    
    WebSettings webSettings=webView.getSettings();
    
    textView.setText("价格动态");
    themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
    
    String urlStr="http://portal.example/plat/systemAction!getData.dhtml?moduleId=waprealtimeprice&pageSize=21&menu=wap";
    webView.loadUrl(urlStr);

    // 设置webview的属性
    webSettings.setBuiltInZoomControls(true);

    // 链接在本 WebView 内打开
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
      }
    });
    themeBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// webview goBack
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	});
  }
}
