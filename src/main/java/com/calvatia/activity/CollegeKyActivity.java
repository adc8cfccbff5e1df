/*
 * Shows a two-page swipeable screen, a college list page and a search page, with a cursor image
 * under the two tab labels that slides to the selected page. onCreate reads the starting page from
 * the intent and measures the cursor and screen in initImage before building the pager, because
 * the page-change listener reads offset and bmpW when it is created. Each page's helper view is
 * created only the first time that page is shown, as tracked in hasLoad. current holds the
 * previously selected page so onPageSelected can choose the slide direction.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.views.KyCollListView;
import com.calvatia.views.KyCollSearchView;

import java.util.ArrayList;

public class CollegeKyActivity extends Activity {
	/**
	 * Left margin in pixels that centres the cursor bitmap inside one half of the screen width;
	 * set in initImage.
	 */
	private int offset = 0;
	private int bmpW;

	private ViewPager viewPager;
	private ArrayList<View> views;

	private ImageView cursor;

	// 列表——搜索
	private Button back;
	private TextView listTV;
	private TextView complexTV;
	// 标记当前屏幕ID
	private int current = 0;

	/**
	 * Index 0 is the list page and 1 the search page; a true entry means that page's helper view
	 * exists, so swiping back never rebuilds it.
	 */
	private boolean[] hasLoad = new boolean[2];

	// 每个viewPager的View
	View view1;
	View view2;

	private KyCollListView kycollListView;
	private KyCollSearchView kycollSearchView;

	/**
	 * Page to show first, from the pageid extra; any nonzero value takes the branch in
	 * InitViewPager that moves the cursor to the second tab.
	 */
	private int initId = 0;
	Matrix matrix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_college_ky);
		// getExtras must be non-null here; Bundle.getInt returns 0 when pageid is absent, so the
		// list page opens by default.
		initId = this.getIntent().getExtras().getInt("pageid");
		// current starts at the initial page so the selection event fired by setCurrentItem in
		// InitViewPager does not run the slide animation again.
		current = initId;
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new BackOnClickListener());
		initImage();
		InitNavigation();
		InitViewPager();
	}

	private class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CollegeKyActivity.this.onBackPressed();
		}
	}

	private void InitNavigation() {
		listTV = (TextView) findViewById(R.id.college_list);
		complexTV = (TextView) findViewById(R.id.college_search);
		listTV.setOnClickListener(new NavOnClickListener(0));
		complexTV.setOnClickListener(new NavOnClickListener(1));
	}

	private void initImage() {
		cursor = (ImageView) findViewById(R.id.imageview1);
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.horizontal_scroll_icon_2).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 480 px wide screen and a 100 px bitmap give (240 - 100) / 2 = 70, centring
		// the cursor under the first half.
		offset = (screenW / 2 - bmpW) / 2;
		matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void InitViewPager() {
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		view1 = LayoutInflater.from(this).inflate(
				R.layout.college_exchange_list_ky, null);
		view2 = LayoutInflater.from(this).inflate(
				R.layout.college_exchange_search_ky, null);
		views.add(view1);
		views.add(view2);
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Page 0 is already the pager's current item, so no page-selected event arrives for it and
		// the list view must be loaded here.
		if (initId == 0) {
			this.kycollListView = new KyCollListView(CollegeKyActivity.this,
					this.view1);
			this.kycollListView.Loadhotnews("/collegeClinetService/listCollege/4/104/1/20");
			hasLoad[0] = true;
		} else {
			// With no duration set the cursor jumps straight one tab width (offset * 2 + bmpW) to
			// the right, and fillAfter keeps it there.
			Animation animation = new TranslateAnimation(0,(offset * 2 + bmpW) * 1, 0, 0);
			animation.setFillAfter(true);
			cursor.startAnimation(animation);
			// This fires onPageSelected, which creates the search view; since current already
			// equals initId, no second animation runs.
			viewPager.setCurrentItem(initId);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance in pixels between adjacent tab positions: with offset 70 and bmpW 100 it is
		 * 240, half of a 480 px screen.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Slide back only when arriving from page 1, so a repeated selection of page 0
				// does not replay the animation.
				if (current == 1) {
					Animation anim = new TranslateAnimation(one, 0, 0, 0);
					anim.setFillAfter(true);
					anim.setDuration(300);
					cursor.startAnimation(anim);
				}
				if (!hasLoad[0]) {
					kycollListView = new KyCollListView(CollegeKyActivity.this,view1);
					kycollListView.Loadhotnews("/collegeClinetService/listCollege/4/104/1/20");
					hasLoad[0] = true;
				}
				break;
			case 1:
				if (current == 0) {
					Animation anim = new TranslateAnimation(0, one, 0, 0);
					anim.setFillAfter(true);
					anim.setDuration(300);
					cursor.startAnimation(anim);
				}
				if (!hasLoad[1]) {
					kycollSearchView = new KyCollSearchView(CollegeKyActivity.this,view2);
					hasLoad[1] = true;
				}
				break;
			}
			// Record the new page so the next selection knows where the cursor starts.
			current = position;
		}
	}

	private class NavOnClickListener implements View.OnClickListener {

		/**
		 * Pager index this tab label jumps to: 0 for the list label, 1 for the search label.
		 */
		int id;

		public NavOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(id);
		}

	}

}
