/*
 * Hosts two swipeable pages, a list and a search view, under a tab bar whose cursor image slides
 * between the two tab labels. The starting page comes from the "pageid" extra. When it is page 0,
 * the list fills itself right away. Otherwise each page builds its view helper the first time it
 * is selected, tracked in hasLoad. Tab clicks only call setCurrentItem, so cursor animation and
 * lazy loading happen in onPageSelected, which compares the new page with current before updating
 * it.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.views.ZkCollListView;
import com.calvatia.views.ZkCollSearchView;

import java.util.ArrayList;

/**********************************
 * 
 * 校园网：中考资讯，列表和搜索
 *
 **********************************/
public class CollegeZkActivity extends Activity {
	private ViewPager viewPager;
	
	private ArrayList<View> views;
	View view1;
	View view2;
	
	private ZkCollListView zkcollListView;
	private ZkCollSearchView zkcollSearchView;

	private int offset = 0;// 动画图片偏移量
	private int current = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * One flag per page, set once that page's view helper has been created so later selections
	 * neither rebuild it nor reload its data.
	 */
	private boolean[] hasLoad = new boolean[2];//用于判断是否加载

	private ImageView cursor;
	private TextView listTV;
	private TextView complexTV;

	private Button back;
	
	Matrix matrix;
	private int initId = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_college_zk);

		//调用时直接加载对应页面
		initId = getIntent().getExtras().getInt("pageid");
		current = initId;
		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new BackOnClickListener());

		initImage();
		InitNavigation();
		InitViewPager();
	}

	/**********************************
	 * 
	 * 函数介绍：顶端导航栏的初始化
	 * 
	 **********************************/
	private void InitNavigation() {
		listTV = (TextView) findViewById(R.id.college_list);
		complexTV = (TextView) findViewById(R.id.college_search);
		listTV.setOnClickListener(new NavOnClickListener(0));
		complexTV.setOnClickListener(new NavOnClickListener(1));
	}
	// 顶端图片动画的初始化
	private void initImage() {
		cursor = (ImageView) findViewById(R.id.imageview1);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.horizontal_scroll_icon_2).getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor under the first of two equal tab halves; for a 480 px screen and a 40
		// px bitmap, offset = (240 - 40) / 2 = 100.
		offset = (screenW / 2 - bmpW) / 2; //计算偏移量，屏幕宽度平分两份为最小平移值
		
		matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**********************************
	 * 
	 * 函数介绍：下部viewPager内容初始化
	 * 
	 **********************************/
	private void InitViewPager() {
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		view1 = LayoutInflater.from(this).inflate(R.layout.college_exchange_list_zk, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.college_exchange_search_zk, null);
		views.add(view1);
		views.add(view2);

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		//根据传递的id决定初始化时加载哪个
		if(initId==0)
		{
			// The pager starts on page 0 without calling onPageSelected, so the list is created
			// and loaded here directly.
			zkcollListView = new ZkCollListView(CollegeZkActivity.this, view1);
			zkcollListView.Loadhotnews("/collegeClinetService/listCollege/2/102/1/20");
			hasLoad[0] = true;
		}
		else
		{
			//设置初始启动页面
			Animation animation = new TranslateAnimation(0,offset*2+bmpW*1,0,0);
			// setCurrentItem below fires onPageSelected, but current already equals initId there,
			// so the listener skips its animation; this animation moves the cursor to the second
			// tab instead, and fillAfter keeps it there.
			animation.setFillAfter(true);
			
			cursor.startAnimation(animation);
			viewPager.setCurrentItem(initId);
		}
	}

	/**********************************
	 * 
	 * viewPager页面改变监听函数
	 * 
	 **********************************/
	public class MyOnPageChangeListener implements OnPageChangeListener {
		
		/**
		 * Distance between the two cursor positions, 2*offset + bmpW, which is half the screen
		 * width; with the numbers above, 2*100 + 40 = 240.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;
		int three = one * 3;
		
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		//页面滑入选中处理事件
		public void onPageSelected(int pageId) {
			// Each case animates from the previous page's position and uses fillAfter so the
			// cursor stays where it lands; current is assigned only after the switch, so here it
			// still holds the old page.
			switch (pageId) {
				case 0:
					if (current == 1) {
						Animation animation = new TranslateAnimation(one, 0, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(300);
						cursor.startAnimation(animation);
					}
					/**
					 * 判断是否加载
					 */
					if(!hasLoad[0])
					{
						zkcollListView = new ZkCollListView(CollegeZkActivity.this, view1);
						zkcollListView.Loadhotnews("/collegeClinetService/listCollege/2/102/1/20");
						hasLoad[0] = true;
					}
					break;
				case 1:
					if (current == 0) {
						Animation animation = new TranslateAnimation(0, one, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(300);
						cursor.startAnimation(animation);
					}
					// The search helper is only constructed; unlike the list, no load call
					// follows.
					if(!hasLoad[1])
					{
						zkcollSearchView = new ZkCollSearchView(CollegeZkActivity.this, view2);
						hasLoad[1] = true;
					}
					break;
			}
			current = pageId;
		}

	}

	/**********************************
	 * 
	 * 函数介绍：导航点击处理事件。动画效果
	 * 
	 **********************************/
	private class NavOnClickListener implements OnClickListener {
		int id = 0;
		public NavOnClickListener(int id) {
			this.id = id;
		}
		public void onClick(View v) {
			// Selecting a page by tap goes through the same onPageSelected path as a swipe, which
			// triggers the animation and the lazy load.
			viewPager.setCurrentItem(id);
		}
	}

	/**********************************
	 * 
	 * 返回按钮
	 * 
	 **********************************/
	
	private class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}		
	}
}
