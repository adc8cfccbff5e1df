/*
 * Shows four pages in a ViewPager under four tab labels, with a cursor image that slides beneath
 * the selected label. onCreate reads the starting page from the "pageid" extra, sizes the cursor
 * from the screen width, wires the tab labels and then builds the pages. The cursor geometry must
 * exist before the page listener is created, because that listener works out its tab positions
 * when it is built. Each page's content view is built only on its first selection, tracked in
 * hasLoad, and current records the last selected page so the next selection knows where the cursor
 * slides from.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.views.CollComplexView;
import com.calvatia.views.CollDegreeView;
import com.calvatia.views.CollSortView;
import com.calvatia.views.CollSpecialView;

import java.util.ArrayList;

/**
 * The college Module main activity
 *
 */
public class CollegeActivity extends Activity {
    private ImageView cursor;
    /**
     * Index 0-3 of the page the cursor currently sits under; onPageSelected reads it as the
     * animation start and then overwrites it.
     */
    private int current = 0;  // the current position
    private int bmpW;    // 动画图片宽度
    /**
     * Left margin that centres the cursor inside one quarter of the screen width.
     */
    private int offset = 0; // 动画图片偏移量
    Matrix matrix;
	private ArrayList<View> views;
	private ViewPager viewPager;
	/**
	 * One entry per page, in the same order as views; an entry turns true once that page's content
	 * view exists, so later selections skip building and downloading it again.
	 */
	private boolean[] hasLoad = new boolean[4]; // 判断viewPager里面相应的控件有没有被加载过
	
	private Button back;
	private LinearLayout userlayout;
	private TextView collDegree;
	private TextView collSort;
	private TextView collSpecial;
	private TextView collComplex;
	
	private CollDegreeView degreeView;
	private CollSortView sortView;
	private CollSpecialView specialView;
	private CollComplexView complexView;
	
	private LinearLayout degreelayout; // 加载视图用
	private LinearLayout sortlayout;
    private LinearLayout speciallayout;
	private LinearLayout complexlayout;
    
    /**
     * The start page comes from getExtras(), so the launching intent has to carry extras with
     * "pageid".
     */
    private int initId = 0; // Controls Jump pages
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_college);
		initId = getIntent().getExtras().getInt("pageid");
		current = initId;
		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new BackOnClickListener());
		userlayout = (LinearLayout)findViewById(R.id.user_layout1);
		userlayout.setOnClickListener(new UserOnClickListener());
		// 动画需要的图片
		initImage();
		// 初始化navigation的内容
		InitNavigation();
		// 初始化viewPager相应的内容
		InitViewPager();
	}

	/**
	 * 初始化navigation相应的视图，包含加载和事件
	 */
	private void InitNavigation(){
		collDegree = (TextView)findViewById(R.id.college_degree);
		collSort = (TextView)findViewById(R.id.college_sort);
		collSpecial = (TextView)findViewById(R.id.college_special);
		collComplex = (TextView)findViewById(R.id.college_complex);
		
		collDegree.setOnClickListener(new NavOnClickListener(0));
		collSort.setOnClickListener(new NavOnClickListener(1));
		collSpecial.setOnClickListener(new NavOnClickListener(2));
		collComplex.setOnClickListener(new NavOnClickListener(3));
	}

	/**
	 * init the image Cursor
	 */
	private void initImage(){
		cursor = (ImageView) findViewById(R.id.imageview1);
		// The cursor width is the natural width of this drawable, decoded here only to read that
		// width.
		bmpW = BitmapFactory.decodeResource(
				getResources(), R.drawable.horizontal_scroll_icon_2).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Worked example: screenW 480 and bmpW 60 give (480/4 - 60)/2 = 30, so the cursor sits
		// 30px into the first 120px quarter.
		offset = (screenW/4 - bmpW) / 2;   // 计算偏移量
		matrix = new Matrix();
		// The matrix shifts the drawn bitmap inside the ImageView, while the later
		// TranslateAnimations move the whole view on top of that shift.
		matrix.postTranslate(offset, 0);
		// 设置动画初始位置
		cursor.setImageMatrix(matrix);// 需要动画图片设置
	}
	
	// 初始化ViewPager
	private void InitViewPager() {
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 获取View资源加载进来
		View view1 = LayoutInflater.from(this).inflate(R.layout.college_exchange_degree, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.college_exchange_sort, null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.college_exchange_special, null);
		View view4 = LayoutInflater.from(this).inflate(R.layout.college_exchange_complex, null);
		
		// The order of adding sets the page indexes 0-3 that hasLoad, the tab listeners and
		// onPageSelected all use.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// viewPager的Adapter
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		// 添加监听事件
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// The inflated roots are cast to LinearLayout, so each page layout's root element has to
		// be a LinearLayout.
		degreelayout = (LinearLayout)view1;
		sortlayout = (LinearLayout)view2;
		speciallayout = (LinearLayout)view3;
		complexlayout = (LinearLayout)view4;
		
		// For start page 0 the first page is built and fetched right here and marked in
		// hasLoad[0], so onPageSelected will not build it again.
		if(initId==0){
			viewPager.setCurrentItem(0);
			degreeView = new CollDegreeView(CollegeActivity.this, degreelayout);
	    	String durl = "/collegeClinetService/listAllByP/213";
	    	degreeView.Loadhotnews(durl);
			hasLoad[0] = true;
			changeTitle(0);
		}
		else {// 获取跳转的初始页面
			// For any other start page the cursor moves by offset*6 + bmpW*3, which equals three
			// in the page listener, the fourth tab's position; with 30 and 60 that is 180 + 180 =
			// 360.
			Animation animation = new TranslateAnimation(0, offset*6 + bmpW*3, 0, 0);
		    animation.setFillAfter(true);
	        cursor.startAnimation(animation);
	        // current already equals initId, so if this selection reaches onPageSelected, none of
	        // its animation branches match and only that page's first-time load can run.
	        viewPager.setCurrentItem(initId);
	        changeTitle(3);
		}
	}
	
	// changeTitle的颜色
	private void changeTitle(int id) {
		// All four labels are reset to black first so that only the selected one keeps the
		// highlight colour; an id outside 0-3 leaves every label black.
		collDegree.setTextColor(Color.rgb(0, 0, 0));
		collSort.setTextColor(Color.rgb(0, 0, 0));
		collSpecial.setTextColor(Color.rgb(0, 0, 0));
		collComplex.setTextColor(Color.rgb(0, 0, 0));
		switch (id) {
		case 0:
			collDegree.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 1:
			collSort.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 2:
			collSpecial.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 3:
			collComplex.setTextColor(Color.rgb(208, 57, 10));
			break;
		}
	}


	@Override 
	public void onBackPressed(){  
	    super.onBackPressed();
	}
	
	private class BackOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			CollegeActivity.this.onBackPressed();
		}
		
	}
	
	private class UserOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A remembered user goes to the user centre, anyone else to the login; 高考 is testType 0.
			CommonValueApp comm = (CommonValueApp) getApplication();
			Intent intent = new Intent();
			if (comm.ifRemember()) {
				intent.setClass(CollegeActivity.this, UserActivity.class);
				intent.putExtra("Name", comm.getUserName());
				intent.putExtra("id", comm.getCurrentUserId());
				intent.putExtra("type", comm.getUserType());
			} else {
				intent.setClass(CollegeActivity.this, LoginActivity.class);
				intent.putExtra("ifStartUserActivity", 1);
			}
			intent.putExtra("testType", 0);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 实现第一级导航（四个）的点击监听器
	 *
	 */
    private class NavOnClickListener implements OnClickListener {
    	/**
    	 * Page index 0-3 that this label switches to; the page change listener then recolours the
    	 * titles, moves the cursor and loads the page.
    	 */
    	int id;
    	public NavOnClickListener(int id){
    		this.id = id;
    	}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(id);
		}
		
	}
	
    /**
     * 为选项卡绑定相应的监听器
     *
     */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Distance between neighbouring tab positions, worked out once when the listener is built,
		 * so initImage must already have set offset and bmpW; offset 30 and bmpW 60 give one=120,
		 * two=240, three=360.
		 */
		int one = offset*2 + bmpW;
		int two = one*2;
		int three = one*3;
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int id) {
			changeTitle(id);
			Animation animation = null; // 当前页与目标页相同时不播放动画
			switch (id) {
			case 0:
				// Each branch slides the cursor from the previous page's position (current times
				// one) to the selected page's; for example, going from page 2 to page 0 moves it
				// from two (240) back to 0.
				if (current == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);	                    
               } 
               else if (current == 2) {
            	   animation = new TranslateAnimation(two, 0, 0, 0);	                    
               }
               else if (current == 3) {
            	   animation = new TranslateAnimation(three, 0, 0, 0);	                    
               }
               if (animation != null) {
                   animation.setFillAfter(true);// True:图片停在动画结束位置
                   animation.setDuration(300);
                   cursor.startAnimation(animation);
               }

               // The degree page is created and fetched only on its first selection, with the same
               // URL as in InitViewPager.
               if(hasLoad[0]==false){
               	degreeView = new CollDegreeView(CollegeActivity.this, degreelayout);
    	    	String durl = "/collegeClinetService/listAllByP/213";
    	    	degreeView.Loadhotnews(durl);
				hasLoad[0] = true;
               }
               break;
			case 1:
				if (current == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);	                    
	            } 
	            else if (current == 2) {
	            	animation = new TranslateAnimation(two, one, 0, 0);		                   
	            }
	            else if (current == 3) {
	            	animation = new TranslateAnimation(three, one, 0, 0);			                    
	            }
	            if (animation != null) {
	                animation.setFillAfter(true);
	                animation.setDuration(300);
	                cursor.startAnimation(animation);
	            }

	            // The sort page is built and fetched only the first time it is selected.
	            if(hasLoad[1]==false){

					sortView = new CollSortView(CollegeActivity.this, sortlayout);
		            String surl = "/collegeClinetService/listAllByP/2";
	                sortView.Loadhotnews(surl);
	                hasLoad[1] = true;
	            }
				break;
			case 2:
				if (current == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
	                    
	            } 
	            else if (current == 1) {
	            	animation = new TranslateAnimation(one, two, 0, 0);
	                   
	            }
	            else if (current == 3) {
	            	animation = new TranslateAnimation(three, two, 0, 0);
	                    
	            }
	            if (animation != null) {
	                animation.setFillAfter(true);
	                animation.setDuration(300);
	                cursor.startAnimation(animation);
	            }

	            // The special page is built and fetched only the first time it is selected.
	            if(hasLoad[2]==false){

					specialView = new CollSpecialView(CollegeActivity.this, speciallayout);
		            String surl = "/collegeClinetService/listAllByP/286";
	                specialView.Loadhotnews(surl);
	                hasLoad[2] = true;
	            }
				break;
			case 3:
				if (current == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
	                    
	            } 
	            else if (current == 1) {
	            	animation = new TranslateAnimation(one, three, 0, 0);
	                   
	            }
	            else if (current == 2) {
	            	animation = new TranslateAnimation(two, three, 0, 0);
	                    
	            }
	            if (animation != null) {
	                animation.setFillAfter(true);
	                animation.setDuration(300);
	                cursor.startAnimation(animation);
	            }

	            if(hasLoad[3]==false){

					// The complex page view is created without a Loadhotnews call, unlike the
					// other three pages.
					complexView = new CollComplexView(CollegeActivity.this, complexlayout);
	                hasLoad[3] = true;
	            }
				break;
			}
            // Recorded only after the switch, so every branch above still sees the previously
            // selected page.
            current = id;
		}
	}
}
