/*
 * Builds the home screen. On creation it prepares an image folder on external storage and sizes
 * one full-width banner plus five ad tiles from the screen width. It also shows a remembered login
 * in the user-center entry and starts the push service if it is not running. Ad data is fetched on
 * a background thread and handed back through a Handler to the main thread, where each ad's place
 * code picks its tile and a further thread fetches its image. Taps lead to login or the user
 * screen, to search, or to a screen chosen by the ad's type, and Back asks for confirmation before
 * finishing.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.FileCache;
import com.calvatia.service.PullService;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.ImageHelperAd;
import com.calvatia.tools.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends Activity {
	private View userIn, relativeNews, relativeTest1, relativeTest2,
			relativeTest3, relativeTest4, relativeTest5;
	private TextView newsTitle, testTitle1, testTitle2, testTitle3, testTitle4,
			testTitle5, loginTv;
	private ImageView loginIv, newsIn, testIn1, testIn2, testIn3, testIn4,
			testIn5, searchIv;

	private int device_winWidth, // 设备的宽度
			pic_heigh1, // 大图的高度
			pic_width2; // 两个小图的宽度
	private int pic_heigh2; // 两个小图的高度

	/**
	 * Passed unchanged to DownloadUser.getNoticeList by LoadData.
	 */
	private String url = "/inforClinetService/getAdList/100/10";
	/**
	 * Written by the download thread in LoadData and read on the main thread by its handler and by
	 * InitAdTitle; null means the download produced no list.
	 */
	ArrayList<NoticeInfo> noticelist;
	private AlertDialog.Builder buliderover = null;
	/**
	 * Set only when external storage is mounted, and always ends with a slash; being static, it
	 * keeps a value set by an earlier instance.
	 */
	public static String sdPath;
	public static String sdStatus;
	public static String imgdir = "CALVATIA";
	private EditText etView;
	private String searchKey;
	/**
	 * Compared with the class names of running services, so it must equal PullService's fully
	 * qualified class name.
	 */
	private static final String serviceName = "com.calvatia.service.PullService";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_page);
		InitSdPath();

		// InitUserLogin writes into loginIv and loginTv, so it must run after InitView has looked
		// them up.
		InitView();
		InitUserLogin();
		InitPushInfo();
	}
	
	/**
	 * 推送服务未运行时启动推送服务
	 */
	private void InitPushInfo() {
		boolean flag=false;
		ActivityManager mActivityManager=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		 // Only the first 100 running services are checked; if PullService is not among them, flag
		 // stays false and startAction is called.
		 List<ActivityManager.RunningServiceInfo> mServiceList=mActivityManager.getRunningServices(100);
	    for (int i = 0; i < mServiceList.size(); i++)
	    {
	     if (serviceName.equals(mServiceList.get(i).service.getClassName()) == true)
	      {
	    	  flag=true;
	      }
	    }
	    if (flag == false)
	    {
	    	Log.d("zjnu",serviceName);
	    	PullService.startAction(getApplicationContext());
	    }
	}

	/**
	 * 检验用户是否登录过，如登录过下次自动登录
	 */
	private void InitUserLogin() {
		// 检验是否登录过，如登录过，用户中心显示为用户名
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String userName = sharedPreferences.getString("userName",
				"null_userName");
		String userId = sharedPreferences.getString("userId", "null_userId");
		sharedPreferences.getString("collgeType", "null_collegeType");
		String type = sharedPreferences.getString("type", "null_type");
		// Only the userName sentinel decides whether a user is remembered, so a stored name
		// without an id or type still goes to setRemember with the sentinel text.
		if (!userName.equals("null_userName")) {
			CommonValueApp comm = (CommonValueApp) HomePageActivity.this
					.getApplication();
			// FastClickListener reads ifRemember and the stored name, id and type when the user
			// entry is tapped, so these must be in place before any click.
			comm.setRemember(userId, userName, type);
			if (!comm.ifRemember()) {
				comm.changeRemember();
			}
			loginIv.setImageResource(R.drawable.login_orange);
			loginTv.setTextColor(Color.rgb(215, 54, 3));
			loginTv.setText(userName);
		}
	}

	private void InitSdPath() {
		sdStatus = Environment.getExternalStorageState();
		// When storage is not mounted, sdPath keeps its old value, and a null value skips the
		// folder setup below.
		if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().getPath() + "/";
		}
		if (sdPath != null && FileCache.CreateDir_DeleteBefore(sdPath + imgdir, 20000000L))
			System.out.println("Imgdir ok!");
	}

	/**
	 * 初始化布局，生成点击事件
	 */
	private void InitView() {
		// One builder is kept for the activity's life; each onBackPressed sets its title and
		// buttons again before showing it.
		buliderover = new AlertDialog.Builder(this);
		loginIv = (ImageView) findViewById(R.id.login_icon);
		loginTv = (TextView) findViewById(R.id.login_text);
		userIn = (LinearLayout) findViewById(R.id.user_in);
		// Index 0 is the only case FastClickListener acts on.
		userIn.setOnClickListener(new FastClickListener(0));
		userIn.setFocusable(true);
		userIn.setFocusableInTouchMode(true);
		// 广告标题
		newsTitle = (TextView) findViewById(R.id.news_title);
		testTitle1 = (TextView) findViewById(R.id.title_in_1);
		testTitle2 = (TextView) findViewById(R.id.title_in_2);
		testTitle3 = (TextView) findViewById(R.id.title_in_3);
		testTitle4 = (TextView) findViewById(R.id.title_in_4);
		testTitle5 = (TextView) findViewById(R.id.title_in_5);
		// 广告选择
		relativeNews = findViewById(R.id.relative_news);
		relativeTest1 = findViewById(R.id.relative_test_1);
		relativeTest2 = findViewById(R.id.relative_test_2);
		relativeTest3 = findViewById(R.id.relative_test_3);
		relativeTest4 = findViewById(R.id.relative_test_4);
		relativeTest5 = findViewById(R.id.relative_test_5);
		// 搜索栏
		etView = (EditText) findViewById(R.id.search_et);
		searchIv = (ImageView) findViewById(R.id.search_iv);
		searchIv.setOnClickListener(new SearchOnClickListener());
		// 广告图片；
		newsIn = (ImageView) findViewById(R.id.news_in);
		testIn1 = (ImageView) findViewById(R.id.test_in_1);
		testIn2 = (ImageView) findViewById(R.id.test_in_2);
		testIn3 = (ImageView) findViewById(R.id.test_in_3);
		testIn4 = (ImageView) findViewById(R.id.test_in_4);
		testIn5 = (ImageView) findViewById(R.id.test_in_5);

		// 根据屏幕大小动态设置显示广告的view的大小；
		device_winWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The large tile height and the small tile width are half the screen width and the small
		// tile height a quarter, using integer division; on a 1080-pixel screen that gives 540,
		// 540 and 270.
		pic_heigh1 = device_winWidth / 2;
		pic_width2 = device_winWidth / 2;
		pic_heigh2 = pic_width2 / 2;

		LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(
				device_winWidth, pic_heigh1);
		paramsB.setMargins(0, 0, 0, 2);

		LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(
				pic_width2, pic_heigh1);
		paramsC.setMargins(0, 0, 1, 0);

		LinearLayout.LayoutParams paramsD = new LinearLayout.LayoutParams(
				device_winWidth, pic_heigh2);
		paramsD.setMargins(0, 0, 0, 2);

		LinearLayout.LayoutParams paramsDD = new LinearLayout.LayoutParams(
				device_winWidth, pic_heigh2);
		paramsDD.setMargins(0, 2, 0, 0);

		LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
				pic_width2, pic_heigh2);
		paramsL.setMargins(1, 0, 0, 1);

		LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(
				pic_width2, pic_heigh2);
		paramsLL.setMargins(1, 1, 0, 0);

		// With a 1080-pixel width the sizes are: banner 1080×540, tile one 1080×270, tile two
		// 540×540, tiles three and four 540×270, tile five 1080×270. The one- and two-pixel
		// margins leave thin gaps between neighbours.
		relativeNews.setLayoutParams(paramsB);
		relativeTest1.setLayoutParams(paramsD);
		relativeTest2.setLayoutParams(paramsC);
		relativeTest3.setLayoutParams(paramsL);
		relativeTest4.setLayoutParams(paramsLL);
		relativeTest5.setLayoutParams(paramsDD);
		// Loading starts only after every tile view is looked up, because the handler writes into
		// them.
		LoadData(url);

	}

	/**
	 * 搜索点击事件
	 * 
	 */
	private class SearchOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The raw text goes to SearchNewsActivity under the key searchKey, as an empty string
			// if nothing was typed.
			searchKey = etView.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("searchKey", searchKey);
			intent.setClass(HomePageActivity.this, SearchNewsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 下载广告json数据
	 * 
	 * @param requestUrl
	 *            数据下载路径
	 */
	private void LoadData(final String requestUrl) {

		// Created on the main thread, so handleMessage runs on the main looper and may touch
		// views; the worker thread only posts an empty message.
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null list shows the error toast, while an empty list leaves every tile as it
				// is.
				if (noticelist != null) {
					InitAdTitle();
				} else
					Toast.makeText(HomePageActivity.this, "网络出错或服务器出错！",
							300).show();
			}
		};

		new Thread() {
			public void run() {
				// The list is stored in the field before the message is sent, so the handler sees
				// it when it runs.
				noticelist = new DownloadUser().getNoticeList(requestUrl);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * 布局广告信息
	 */
	private void InitAdTitle() {
		// Place 1 is the banner and places 2 to 6 are tiles one to five; other places are skipped.
		// A later ad with the same place overwrites the earlier one's title, listener and image.
		// For example, place "3" with type "1" fills testTitle2 and makes relativeTest2 open
		// NewsDetailActivity.
		for (int i = 0; i < noticelist.size(); i++) {
			String place = noticelist.get(i).getPlace();
			// A null or non-numeric type makes parseInt throw NumberFormatException, so the
			// remaining ads are not laid out.
			int type = Integer.parseInt(noticelist.get(i).getType());
			String title = noticelist.get(i).getTitle();
			String imgurl = noticelist.get(i).getImg();
			String link = noticelist.get(i).getLink();
			if (place.equals("1")) {
				newsTitle.setText(title);
				relativeNews
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(newsIn, newsTitle, imgurl);
			}
			if (place.equals("2")) {
				testTitle1.setText(title);
				relativeTest1
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(testIn1, testTitle1, imgurl);
			}
			if (place.equals("3")) {
				testTitle2.setText(title);
				relativeTest2
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(testIn2, testTitle2, imgurl);
			}
			if (place.equals("4")) {
				testTitle3.setText(title);
				relativeTest3
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(testIn3, testTitle3, imgurl);
			}
			if (place.equals("5")) {
				testTitle4.setText(title);
				relativeTest4
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(testIn4, testTitle4, imgurl);
			}
			if (place.equals("6")) {
				testTitle5.setText(title);
				relativeTest5
						.setOnClickListener(new AdClickListener(link,type,title));
				DownLoadImg(testIn5, testTitle5, imgurl);
			}

		}

	}

	/**
	 * 通过handler异步下载广告图片
	 * 
	 * @param imageView
	 *            广告显示的图片
	 * @param img
	 *            图片地址
	 * @param textView
	 *            广告显示标题
	 */
	private void DownLoadImg(final ImageView imageView, final TextView textView,
			final String img) {
		// The title set by InitAdTitle stands in until the image thread answers; then the bitmap
		// is shown and the title is blanked, whatever loadBitmap returned.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);
				textView.setText("");

			};
		};
		new Thread() {
			public void run() {
				ImageHelperAd imagehelperad = new ImageHelperAd();
				Bitmap bitmap = imagehelperad.loadBitmap(img);
				// The bitmap travels in msg.obj with what set to 0, and handleMessage reads only
				// obj.
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 检测用户是否登录成功
	 * 
	 */
	@Override
	protected void onResume() {
		// Re-reads the stored name each time the screen returns, so a login or logout done
		// elsewhere shows here. Unlike InitUserLogin, it also restores the signed-out look when
		// the name is absent.
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String userName = sharedPreferences.getString("userName",
				"null_userName");
		if (!userName.equals("null_userName")) {
			loginIv.setImageResource(R.drawable.login_orange);
			loginTv.setTextColor(Color.rgb(215, 54, 3));
			loginTv.setText(userName);
		} else {
			loginIv.setImageResource(R.drawable.login);
			loginTv.setTextColor(Color.rgb(0, 0, 0));
			loginTv.setText("个人中心登录或注册");
		}
		super.onResume();
	}

	/**
	 * 点击事件
	 *
	 */
	private class FastClickListener implements OnClickListener {
		/**
		 * Only InitView creates this listener, always with 0.
		 */
		private int index = 0;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (index) {
			case 0:
				CommonValueApp comm = (CommonValueApp) HomePageActivity.this
						.getApplication();
				// A remembered user goes straight to UserActivity with the name, id and type held
				// by the application object. Otherwise LoginActivity opens with
				// ifStartUserActivity set to 1, so a successful login goes on to UserActivity.
				// testType 0 is passed either way.
				if (comm.ifRemember()) {
					intent.setClass(HomePageActivity.this, UserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Name", comm.getUserName());
					bundle.putString("id", comm.getCurrentUserId());
					bundle.putString("type", comm.getUserType());
					bundle.putInt("testType", 0);

					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ifStartUserActivity", 1);
					bundle.putInt("testType", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;

			default:
				break;
			}
		}

		private FastClickListener(int id) {
			this.index = id;
		}
	}
	/** * 广告点击,根据type跳地址 */
	private class AdClickListener implements OnClickListener {
		private String link;
		private int type=0;
		private String title="";
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Types 6, 7, 8 and 9 open CALVATIAActivity with module 0, 2, 3 and 1 and finish this
			// screen. Type 1 opens NewsDetailActivity with the link as iid plus the title, and
			// type 10 opens ComExamActivity. Any other type does nothing, and link and title
			// matter only for type 1.
			switch (type) {
			case 6:
				intent.setClass(HomePageActivity.this, CALVATIAActivity.class);
				intent.putExtra("module", 0);
				startActivity(intent);
				HomePageActivity.this.finish();
				break;
			case 1:
				Bundle bundle = new Bundle();
				bundle.putString("iid", link);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				intent.setClass(HomePageActivity.this, NewsDetailActivity.class);
				startActivity(intent);
				break;
				
			case 7:
				intent.putExtra("module", 2);
				intent.setClass(HomePageActivity.this, CALVATIAActivity.class);
				startActivity(intent);
				HomePageActivity.this.finish();
				break;
			case 8:
				intent.putExtra("module", 3);
				intent.setClass(HomePageActivity.this, CALVATIAActivity.class);
				startActivity(intent);
				HomePageActivity.this.finish();
				break;
			case 9:
				intent.putExtra("module", 1);
				intent.setClass(HomePageActivity.this, CALVATIAActivity.class);
				startActivity(intent);
				HomePageActivity.this.finish();
				break;
			case 10:
				intent.setClass(HomePageActivity.this, ComExamActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

		private AdClickListener(String link,int type,String title) {
			this.link=link;
			this.type=type;
			this.title=title;
		}
	}

	/**
	 * 退出确认对话框
	 * 
	 */
	@Override
	public void onBackPressed() {
		buliderover.setTitle("您确定要退出吗？");
		// Not cancelable, so the dialog closes only through its buttons: confirm finishes the
		// activity, cancel just dismisses the dialog.
		buliderover.setCancelable(false);
		buliderover.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HomePageActivity.this.finish();
					}
				});
		buliderover.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		buliderover.create().show();
	}
}
