/*
 * Shows an HTML page bundled in the app's assets in a WebView, under an Info header with a white
 * back icon. The header's right option calls onBackPressed, so it closes the page the same way the
 * back key does.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class InfoPageActivity extends BaseActivity {

	WebView webView;
	
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_page);
		DateUtil.addActivity(this);
	}

	
	@Override
	protected ActivityHeader initViews() {
		webView = (WebView) findViewById(R.id.webView);
		
		webView.loadUrl("file:///android_asset/html/info_page.html");
		
		setBackIcon(R.drawable.icon_back_white);
		return new ActivityHeader(true, getResources().getString(R.string.INFO), "", "");
	}
	
	@Override
	protected void onRightOptionMenuClick() {
		InfoPageActivity.this.onBackPressed();
	}
}
