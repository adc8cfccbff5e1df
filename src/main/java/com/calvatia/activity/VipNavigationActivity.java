/*
 * Asks whether to open the purchase page or skip it; this screen finishes either way, and choosing
 * to buy forwards the incoming "userId" extra to VipBuyActivity, which builds its order URL from
 * it.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calvatia.R;

public class VipNavigationActivity extends Activity {
	private Button buyBtn, ignoreBtn;
	private String userId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vip_navigation);
		this.userId = this.getIntent().getStringExtra("userId");
		InitView();
	}

	private void InitView()// 初始化组件
	{
		buyBtn = ((Button) findViewById(R.id.btn_buy));
		ignoreBtn = ((Button) findViewById(R.id.btn_ignore));
		buyBtn.setOnClickListener(new BtnOnClickListener());
		ignoreBtn.setOnClickListener(new BtnOnClickListener());
	}

	/**
	 * One listener serves both buttons and tells them apart by comparing the clicked view with the
	 * stored references.
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			if (view == buyBtn) {
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				intent.setClass(VipNavigationActivity.this, VipBuyActivity.class);
				startActivity(intent);
				finish();
			}
			if (view == ignoreBtn) {
				finish();
			}
		}
	}
}
