/*
 * Opens an in-app browser on an order page for the user id passed in the "userId" extra, which is
 * appended to the base URL before the first load. Link clicks stay inside the same WebView, and
 * back walks that view's history before closing the activity.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calvatia.R;

public class VipBuyActivity extends Activity {
	private String URL = "http://www.vipshop.example/order.do?op=toAdd&order.userId=";
	private String userId;
	private Button backImg;
	private WebView buyWeb;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vip_buy);
		this.userId = this.getIntent().getStringExtra("userId");
		// A missing extra gives null, and Java string concatenation then appends the text "null".
		this.URL = this.URL + this.userId;
		InitView();
	}

	private void InitView() {
		this.backImg = ((Button) findViewById(R.id.back_img));
		this.buyWeb = ((WebView) findViewById(R.id.buy_web));
		// 设置能够解析Javascript;
		this.buyWeb.getSettings().setJavaScriptEnabled(true);
		// Loading the URL here and returning true keeps navigation in this view rather than
		// handing it to another app.
		this.buyWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件
				view.loadUrl(url);
				//表示当前的事件已被处理
				return true;
			}
		});
		this.buyWeb.loadUrl(URL);

		this.backImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Reached from both the hardware back key and the on-screen back button.
	 */
	public void onBackPressed() {
		// 网页能否后退
		if (buyWeb.canGoBack()) {
			// 后退
			buyWeb.goBack();
		} else {
			// 直接退出
			super.onBackPressed();
		}
	}
}
