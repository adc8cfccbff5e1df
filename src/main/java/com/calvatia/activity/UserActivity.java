/*
 * Hosts the user center as one or two pages in a ViewPager, depending on the "type" extra.
 * onCreate reads the user extras, and InitView inflates both page layouts, adds them to the pager
 * and hands them to CommUserView and, for type "2", VipUserView. onActivityResult handles the
 * reply from the settings screen: on logout it closes this screen, otherwise it passes the
 * returned category flags to CommUserView. Back presses on the VIP page first step back through
 * that page's web view.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.views.CommUserView;
import com.calvatia.views.VipUserView;

import java.util.ArrayList;

public class UserActivity extends Activity {

	/**
	 * Its adapter holds the common page at index 0 and, only for type "2", the VIP page at index
	 * 1.
	 */
	private ViewPager viewPager; // viewpager的控件
	private ArrayList<View> views;
	private View userView1; // View1
	private View userView2; // View2
	public CommUserView commuserView;
	public VipUserView vipuserView;
	private LinearLayout commuserlayout;
	private LinearLayout vipuserlayout;
	private String userName;
	private String userId;
	private String type;
	private String schoolType;
	private int testType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_user_center);
		Bundle bundle = getIntent().getExtras();
		userName = bundle.getString("Name");
		userId = bundle.getString("id");
		schoolType = bundle.getString("collegetype");
		type = bundle.getString("type");
		testType = bundle.getInt("testType");
		InitView();
	}

	private void InitView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		userView1 = LayoutInflater.from(this).inflate(R.layout.main_user_page1,
				null);
		userView2 = LayoutInflater.from(this).inflate(R.layout.main_user_page2,
				null);
		views = new ArrayList<View>();
		// The common page is always first, so index 0 is never the VIP page; a type other than "2"
		// gets only the common page.
		if (type.equals("2")) {
			views.add(userView2);
			views.add(userView1);
		} else {
			views.add(userView2);
		}

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The root of each inflated layout is cast to LinearLayout, so both page layouts need a
		// LinearLayout root.
		commuserlayout = (LinearLayout) userView2;
		vipuserlayout = (LinearLayout) userView1;

		commuserView = new CommUserView(this, commuserlayout, userName, userId,
				schoolType, testType);
		if (type.equals("2")) {
			// vipuserView stays null unless type is "2"; onBackPressed reaches it only from a page
			// that exists only in that case.
			vipuserView = new VipUserView(this, vipuserlayout, userName, userId);
		}

	}

	private class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the "mytest" and "ifExit" extras that SetPopActivity.onBackPressed puts; the
		// request and result codes are not checked.
		boolean[] multitestFlag = data.getExtras().getBooleanArray("mytest");
		boolean ifExit = data.getExtras().getBoolean("ifExit");
		if(ifExit){
			CommonValueApp comm = (CommonValueApp)getApplication();
			// changeRemember is called only when ifRemember reports true, before this screen
			// finishes.
			if (comm.ifRemember()) {
				comm.changeRemember();
			}
			this.finish();
		}
		else{
			commuserView.changeFavorFlag(multitestFlag);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {	
			// Page 0 is always the common page, so back leaves at once there.
			if(viewPager.getCurrentItem() == 0){
				super.onBackPressed();
			}
			else{
				// on the VIP page, navigate the web view back first
				if (vipuserView.vipWeb.canGoBack()) {
					vipuserView.vipWeb.goBack();
				} else {
					super.onBackPressed();
				}
			}
	}
}
