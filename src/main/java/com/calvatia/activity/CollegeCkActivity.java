/*
 * Shows a two-page swipeable screen. The first page lists content through CkCollListView, the
 * second holds a CkCollSearchView, and an underline image slides under the two tab labels.
 * onCreate reads the starting page from the "pageid" extra, then sizes the underline, wires the
 * labels and builds the pager, in that order. This order matters because the pager's listener and
 * the initial jump both read offset and bmpW. Each page's helper is created only the first time
 * the page is shown, which hasLoad records, and current lets the underline slide from the right
 * place.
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
import com.calvatia.views.CkCollListView;
import com.calvatia.views.CkCollSearchView;

import java.util.ArrayList;

/**
 * 学习交流View
 * 
 */

public class CollegeCkActivity extends Activity {
	
	private CkCollListView ckcollListView;//内容列表
	private CkCollSearchView ckcollSearchView;//内容搜索
	
	private	ViewPager		 viewPager; //页卡内容
	private	ArrayList<View>  views;	    // Tab页面列表
	View			 view1,view2; //各个页卡
	
	private	TextView		 listTV,complexTV;//两个tab文字

	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int current = 0;// 当前页卡编号
	private int bmpW;// 横线图片宽度

	Matrix			 matrix;//动画图片移动矩阵
	
	private Button back;
	
	private boolean[] hasLoad = new boolean[2];//判断两个页卡是否加载完全
	
	/**
	 * Page to open first, taken from the "pageid" extra. 0 loads the list at once, and any other
	 * value makes InitViewPager jump the pager there.
	 */
	private int initId = 0;
	
	// 内容布局
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉标题栏
		setContentView(R.layout.main_college_ck);
		
		Bundle bundle = getIntent().getExtras();
		initId = bundle.getInt("pageid");
		// Set before the pager is built so that, on the jump to page 1, the listener sees current
		// == 1 and starts no second slide on top of the one InitViewPager starts.
		current = initId;

		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new BackOnClickListener());
		
		initImage();
		InitNavigation();
		InitViewPager();
		}

	/**
	 * 初始化导航界面
	 */
	private void InitNavigation() {
		listTV = (TextView)findViewById(R.id.college_list);
		complexTV = (TextView)findViewById(R.id.college_search);

		// A tap only switches pages; the underline move and the lazy loading follow from
		// onPageSelected.
		listTV		.setOnClickListener(new NavOnClickListener(0));
		complexTV	.setOnClickListener(new NavOnClickListener(1));
	}
	
	/**
	 * 动画初始化
	 */
	private void initImage()
	{
		cursor = (ImageView) findViewById(R.id.imageview1);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_scroll_icon_2).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度   
		int screenW = dm.widthPixels;

		// Centers the underline in its half of the screen. With screenW 480 and bmpW 60, offset is
		// (240 - 60) / 2 = 90.
		offset =  (screenW / 2 - bmpW) / 2;// 计算偏移量
		matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

	}
	
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		views	= new ArrayList<View>();
		viewPager		= (ViewPager) findViewById(R.id.viewPager);
		
		view1 	= LayoutInflater.from(this).inflate(R.layout.college_exchange_list_ck, null);
		view2 	= LayoutInflater.from(this).inflate(R.layout.college_exchange_search_ck, null);

		views.add(view1);
		views.add(view2);

		MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		if(initId==0)//如果需要加载第一页的话，就直接加载
		{
			ckcollListView = new CkCollListView(this, view1);
			ckcollListView.Loadhotnews("/collegeClinetService/listCollege/3/103/1/20");
			hasLoad[0] = true;
		}
		else//否则设置页卡位置，并播放动画
		{
			// Moves the underline straight to the second tab. offset*2+bmpW is one tab step,
			// 90*2+60 = 240 in the example above, and fill-after keeps it there.
			Animation animation = new TranslateAnimation(0, offset*2+bmpW*1, 0, 0);
			animation.setFillAfter(true);
			cursor.startAnimation(animation);
			// Because current already equals initId, onPageSelected only creates the search view
			// on this jump, guarded by hasLoad[1].
			viewPager.setCurrentItem(initId);
		}

	}
	
	/**
	 * 返回操作
	 */
	private class BackOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	}
	
	/**
	 * 导航条操作
	 */
	private class NavOnClickListener implements View.OnClickListener
	{
		int id = 0;
		public NavOnClickListener(int id)
		{
			this.id = id;
		}
		@Override
		public void onClick(View arg0)
		{
			viewPager.setCurrentItem(id);
		}
		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied once when the listener is constructed, so initImage must have run before
		 * InitViewPager builds it.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one*3;
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int pageId) {
			Animation animation = null;
			switch (pageId) {
			case 0:// 
				if (current == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} 
				if(animation!=null){
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				// Reached when the pager opened on another page first; the list is loaded on the
				// first return to page 0.
				if(!hasLoad[0])//一页卡滑过去
				{
					ckcollListView = new CkCollListView(CollegeCkActivity.this, view1);
					ckcollListView.Loadhotnews("/collegeClinetService/listCollege/3/103/1/20");
					hasLoad[0] = true;
				}
				break;
			case 1://滑到第二页卡
				if (current == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} 
				if(animation!=null){
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				if(!hasLoad[1])//加载第二页的数据
				{
					ckcollSearchView = new CkCollSearchView(CollegeCkActivity.this, view2);
					hasLoad[1] = true;
				}
				break;
			}
			// Updated after the switch so the next selection slides the underline from this page's
			// slot.
			current = pageId;
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
