/*
 * Shows one college in a tabbed pager with summary, recruitment, contact and, for some kinds,
 * score-line pages, and lets a remembered user add or remove it as a favorite. The addTest extra
 * picks the layout: "101" and "104" get four pages and a quarter-width underline step, and other
 * kinds get a third-width step. Page 0 loads during onCreate, and the others load on first
 * selection, guarded by hasFreshed. Each favorite action runs a request on a worker thread through
 * DownloadUser, stores the reply in a field and posts a message. A Handler on the UI thread then
 * reads that field and updates toasts and buttons.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.ImageHelper;
import com.calvatia.tools.WebViewHelper;

import java.util.ArrayList;

public class CollegeDetailActivity extends Activity {

	private ViewPager viewPager;
	private TextView schoolName;

	private ListView lvRecruit; // 招生信息
	private WebView webSummary; // 学校概括
	private WebView webContact; // 联系方式
	private WebView webLine; // 分数线

	private ScrollView scrollview1, scrollview2, scrollview3, scrollview4;// 四个页卡

	private ImageView cursor;// 动画图片
	TextView collSummary, collRecruit, collContact, collLine;// 页卡头标

	private ImageView img1, img2, img3, img4;// 四个大学图片
	ImageView callImg; // 联系方式页面call按钮

	private int bmpW;// 横线图片宽度
	private int current = 0; // 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	private Button backBtn, collectBtn, deleteBtn;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Both come from the launching Intent. cid is appended to every favorite query and passed to
	 * each image and web loader.
	 */
	private String cid, Name;//学校id，学校名字
	
	/**
	 * Reply strings written by worker threads and read in the Handlers; the initial "100" matches
	 * none of the handled codes.
	 */
	private String result = "100"; // 收藏是否成功
	private String result1 = "100"; // 取消收藏是否成功
	private String result2 = "100";
	
	/**
	 * Index 0 is set in InitViewPager and indexes 1–3 in onPageSelected, so each page's content is
	 * fetched once per activity.
	 */
	private boolean[] hasFreshed = new boolean[4]; // 标识各页卡是否已经加载
	
	/**
	 * Read with equals() in initImage, InitNavigation and InitViewPager, so the "addTest" extra
	 * must be present.
	 */
	private String addTest = ""; // 页面类型标识

	private ImageHelper imageHelper; // 下载院校图片的类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.college_detail);
		
		// 读取传递来的参数
		Bundle bundle = getIntent().getExtras();
		cid = bundle.getString("cid");
		Name = bundle.getString("name");
		addTest = bundle.getString("addTest");
		
		// 设置返回、收藏、删除收藏操作
		backBtn = (Button) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());

		collectBtn = (Button) findViewById(R.id.collect_img);
		deleteBtn = (Button) findViewById(R.id.delete_img);
		
		collectBtn.setOnClickListener(new CollectOnClickListener());
		deleteBtn.setOnClickListener(new DeleteOnClickListener());
		
		imageHelper = new ImageHelper();

		// Order matters: initImage sets offset and bmpW, which MyOnPageChangeListener copies when
		// InitViewPager creates it.
		initImage();
		InitNavigation();
		InitViewPager();
		
	}

	/**
	 * 动画初始化
	 */
	private void initImage() {
		cursor = (ImageView) findViewById(R.id.imageview1);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.horizontal_scroll_icon_2).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
		int screenW = dm.widthPixels;

		// 计算偏移量,由此实现四个图片的移动控制
		if (addTest.equals("101") || addTest.equals("104")) {
			// Four tabs: with screenW 480 and bmpW 60, offset is (120 - 60) / 2 = 30, so one tab
			// step is 30*2+60 = 120. The three-tab branch gives (160 - 60) / 2 = 50 and a step of
			// 160.
			offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		} else {
			offset = (screenW / 3 - bmpW) / 2;
		}
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化导航界面
	 */
	private void InitNavigation() {
		schoolName = (TextView) findViewById(R.id.school_name);
		schoolName.setText(Name);
		
		collSummary = (TextView) findViewById(R.id.college_summary); // 学校简章
		collRecruit = (TextView) findViewById(R.id.college_recruit); // 招生信息
		collContact = (TextView) findViewById(R.id.college_contact); // 联系方式
		collLine = (TextView) findViewById(R.id.college_line); // 分数线

		collSummary.setOnClickListener(new NavOnClickListener(0));
		collRecruit.setOnClickListener(new NavOnClickListener(1));
		collContact.setOnClickListener(new NavOnClickListener(2));
		collLine.setOnClickListener(new NavOnClickListener(3));

		// 102、103类型没有分数线页卡
		if (addTest.equals("102") || addTest.equals("103")) {
			collLine.setVisibility(View.GONE);
		}
		// 104类型的分数线页卡显示为初试线
		if (addTest.equals("104")) {
			collLine.setText("初试线");
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ArrayList<View> views = new ArrayList<View>(); // 用来存储页面的容器
		
		final View view1 = LayoutInflater.from(this).inflate(
				R.layout.college_detail_summary, null); // 学校简章
		final View view2 = LayoutInflater.from(this).inflate(
				R.layout.college_detail_recruit, null); // 招生信息
		final View view3 = LayoutInflater.from(this).inflate(
				R.layout.college_detail_contact, null); // 联系方式
		final View view4 = LayoutInflater.from(this).inflate(
				R.layout.college_detail_line, null); // 分数线

		webSummary = (WebView) view1.findViewById(R.id.webSummary); // 学校简介
		lvRecruit = (ListView) view2.findViewById(R.id.lvRecruit); // 招生信息
		webContact = (WebView) view3.findViewById(R.id.webContact); // 联系方式
		webLine = (WebView) view4.findViewById(R.id.webLine); // 分数线
		// The call button sits in the contact page and is handed to WebViewHelper together with
		// both web views.
		callImg = (ImageView) view3.findViewById(R.id.call_img); // 联系方式页面call按钮

		scrollview1 = (ScrollView) view1.findViewById(R.id.scrollview1);
		scrollview2 = (ScrollView) view2.findViewById(R.id.scrollview2);
		scrollview3 = (ScrollView) view3.findViewById(R.id.scrollview3);
		scrollview4 = (ScrollView) view4.findViewById(R.id.scrollview4);

		img1 = (ImageView) view1.findViewById(R.id.img_1);
		img2 = (ImageView) view2.findViewById(R.id.img_2);
		img3 = (ImageView) view3.findViewById(R.id.img_3);
		img4 = (ImageView) view4.findViewById(R.id.img_4);

		ResetFocus();

		// 将要分页显示的View装入数组中
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The fourth page is added only for the kinds whose offset initImage computed for four
		// tabs.
		if (addTest.equals("101") || addTest.equals("104")) {
			views.add(view4);
		}

		// 设置数据适配器
		MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(views);

		viewPager.setAdapter(viewPagerAdapter);
		// The listener is not attached yet, so no onPageSelected fires for page 0, and
		// changeTitle(0) highlights the first label by hand.
		viewPager.setCurrentItem(current);
		changeTitle(0);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 加载数据
		if (!hasFreshed[0]) {
			hasFreshed[0] = true;
			// 下载院校图片
			ImageHelper imageHelper = new ImageHelper();
			imageHelper.downloadImg(img1, cid, 1);
			// 显示html源码
			WebViewHelper webViewHelper = new WebViewHelper(
					CollegeDetailActivity.this, addTest);
			webViewHelper.ShowWebView(webSummary, webContact, callImg, cid);
		}
	}

	// 改变标题颜色，当页面滑到该页面的时候，对应的标题显示为红色
	private void changeTitle(int id) {
		// Resets all four labels to black before coloring the selected one. An index outside 0–3
		// leaves them all black.
		collSummary.setTextColor(Color.rgb(0, 0, 0)); // 学校简章
		collRecruit.setTextColor(Color.rgb(0, 0, 0)); // 招生信息
		collContact.setTextColor(Color.rgb(0, 0, 0)); // 联系方式
		collLine.setTextColor(Color.rgb(0, 0, 0)); // 分数线
		switch (id) {
		case 0:
			collSummary.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 1:
			collRecruit.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 2:
			collContact.setTextColor(Color.rgb(208, 57, 10));
			break;
		case 3:
			collLine.setTextColor(Color.rgb(208, 57, 10));
			break;
		default:
			break;
		}
	}
	
	// 设置各种View不接受焦点
	private void ResetFocus() {
		webSummary.setFocusableInTouchMode(false);
		webSummary.setFocusable(false);
		lvRecruit.setFocusableInTouchMode(false);
		lvRecruit.setFocusable(false);
		webContact.setFocusableInTouchMode(false);
		webContact.setFocusable(false);
		webLine.setFocusableInTouchMode(false);
		webLine.setFocusable(false);
	}

	/**
	 * The Handler is created on the calling thread, the UI thread for button clicks, so
	 * handleMessage can touch views. The worker only fills result1 and posts an empty message.
	 */
	public void DeleteNews(final String url) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (result1.equals("1")) {
					Toast toast = Toast.makeText(CollegeDetailActivity.this,
							"取消收藏成功！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Only the delete button is hidden after a removal; no code in this class
					// hides the collect button.
					deleteBtn.setVisibility(View.GONE);
				} else {
					Toast toast = Toast.makeText(CollegeDetailActivity.this,
							"取消收藏失败！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		new Thread() {
			public void run() {
				DownloadUser download = new DownloadUser();
				// Written off the UI thread; the Handler reads it only after this message arrives.
				result1 = download.collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();

	}

	public void CollectNews(final String url, final String userId) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The codes are checked one by one. "1" shows success and reveals the delete
				// button, "2" reports an existing favorite, "3" opens VipNavigationActivity with
				// the user id, and any other reply does nothing.
				if (result.equals("1")) {
					Toast toast = Toast.makeText(CollegeDetailActivity.this,
							"收藏成功！去个人中心查看！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					deleteBtn.setVisibility(View.VISIBLE);
				}

				if (result.equals("2")) {
					Toast toast = Toast.makeText(CollegeDetailActivity.this,
							"您已经收藏该院校！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				if (result.equals("3")) {

					Intent intent = new Intent();
					intent.putExtra("userId", userId);
					intent.setClass(CollegeDetailActivity.this,
							VipNavigationActivity.class);
					startActivity(intent);
				}
			}
		};
		new Thread() {
			public void run() {
				DownloadUser download = new DownloadUser();
				result = download.collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * The three builders differ only in op (addFavorite, delFavorite, checkFavorite); t=2, the
	 * user id and cid are sent the same way in each.
	 */
	public String MakeUrl(String userId) {
		return "/userFavoriteClinetService.do?op=addFavorite"
				+ "&userFavorite.t=2" + "&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + cid;
	}

	public String MakeUrlplus(String userId) {
		return "/userFavoriteClinetService.do?op=delFavorite"
				+ "&userFavorite.t=2" + "&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + cid;
	}

	public String MakeUrlCheck(String userId) {
		return "/userFavoriteClinetService.do?op=checkFavorite"
				+ "&userFavorite.t=2" + "&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + cid;
	}

	/**
	 * Checks whether the college is already a favorite and reveals the delete button only on "1".
	 * It never hides the button.
	 */
	public void UpdateDeleteIcon(final String url) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (result2.equals("1")) {
					deleteBtn.setVisibility(View.VISIBLE);
				}

			}
		};
		new Thread() {
			public void run() {
				DownloadUser download = new DownloadUser();
				result2 = download.collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.gc();
		finish();
	}

	@Override
	protected void onResume() {
		CommonValueApp comm = (CommonValueApp) getApplication();
		// Runs on every resume, so coming back from the login or member screen can reveal the
		// delete button.
		if(comm.ifRemember()){UpdateDeleteIcon(this.MakeUrlCheck(comm.getCurrentUserId()));
		}
		super.onResume();
	}

	/**
	 * 返回按钮操作
	 */
	private class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();

		}
	}

	/**
	 * 删除按钮操作
	 */
	private class DeleteOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CommonValueApp comm = (CommonValueApp) getApplication();
			// Removing needs a remembered user; otherwise the click sends nothing.
			if(comm.ifRemember()){DeleteNews(MakeUrlplus(comm.getCurrentUserId()));}
		}
	}
	
	/**
	 * 收藏按钮操作
	 */
	private class CollectOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CommonValueApp comm = (CommonValueApp) getApplication();
			// Without a remembered user, opens LoginActivity with ifStartUserActivity set to 0
			// instead of sending a request.
			if(comm.ifRemember()){CollectNews(MakeUrl(comm.getCurrentUserId()),
						comm.getCurrentUserId());
			}else{
				Intent intent = new Intent();
				intent.setClass(CollegeDetailActivity.this,
						LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ifStartUserActivity",0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * 点击简章，招生等按钮设置
	 */
	private class NavOnClickListener implements View.OnClickListener {
		int id = 0;

		public NavOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			viewPager.setCurrentItem(id);
		}

	}

	/**
	 * one, two and three are the underline's x positions for pages 1–3, fixed when the listener is
	 * constructed.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The label color changes on every selection, before the underline animation is
			// chosen.
			changeTitle(position);
			Animation animation = null;
			// Each case slides the underline from the previous page's slot (current times one) to
			// the new one. With one = 120, moving from page 3 to page 1 animates from 360 to 120.
			switch (position) {
			case 0:
				if (current == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (current == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				// The first visit loads the recruitment image and list.
				if (!hasFreshed[1]) {
					hasFreshed[1] = true;
					ImageHelper imageHelper = new ImageHelper();
					imageHelper.downloadImg(img2, cid, 2);
					WebViewHelper webViewHelper = new WebViewHelper(
							CollegeDetailActivity.this, addTest);
					webViewHelper.ShowLvView(lvRecruit, cid);
				}

				break;
			case 2:
				if (current == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (current == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				// The contact HTML and call button were filled during InitViewPager, so only the
				// image loads here.
				if (!hasFreshed[2]) {
					hasFreshed[2] = true;
					ImageHelper imageHelper = new ImageHelper();
					imageHelper.downloadImg(img3, cid, 3);
				}
				break;
			case 3:
				if (current == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (current == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				if (!hasFreshed[3]) {
					hasFreshed[3] = true;
					ImageHelper imageHelper = new ImageHelper();
					imageHelper.downloadImg(img4, cid, 4);
					WebViewHelper webViewHelper = new WebViewHelper(
							CollegeDetailActivity.this, addTest);
					webViewHelper.ShowWebView1(webLine, cid);
				}
				break;
			}
			// Updated before the animation starts; the next selection reads it as the starting
			// slot.
			current = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
