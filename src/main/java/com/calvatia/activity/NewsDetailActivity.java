/*
 * Shows one news article and lets a logged-in user add it to or remove it from their favorites.
 * onCreate fetches the article on a worker thread, fills the placeholders of an HTML template from
 * assets, and displays the result in a WebView. CollectNews, DeleteNews and UpdateDeleteIcon each
 * send a favorite request through DownloadUser.collectNewsAndColl on a worker thread and keep the
 * reply in their own result field. A main-thread Handler then reacts to that reply. onResume runs
 * the check request so the delete button appears when the article is already a favorite.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class NewsDetailActivity extends Activity {
	Button back;
	Button collect;
	Button delete;
	WebView newsWeb;
	private View refreshBar;
	/**
	 * The reply codes of the three requests. Each starts as "100", a value that none of the
	 * handlers test for, so nothing happens until a real reply is stored.
	 */
	String result = "100";
	String result1 = "100";
	String result2 = "100";
	String iid;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);

		newsWeb = (WebView) findViewById(R.id.news_webview);
		refreshBar = findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.VISIBLE);

		back = (Button) findViewById(R.id.back);
		collect = (Button) findViewById(R.id.collect);
		delete = (Button) findViewById(R.id.delete);
		back.setOnClickListener(new DetailClickListener());
		collect.setOnClickListener(new DetailClickListener());
		delete.setOnClickListener(new DetailClickListener());

		Bundle bundle = this.getIntent().getExtras();
		// iid is kept in a field because the MakeUrl methods append it as the favorite identifier.
		iid = bundle.getString("iid");
		title = bundle.getString("title");

		final Handler whandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String htmlout = (String) msg.obj;
				refreshBar.setVisibility(View.GONE);
				// The HTML is passed as a string with no base URL, so the page does not resolve
				// relative links against any address.
				newsWeb.loadDataWithBaseURL(null, htmlout, "text/html", "utf-8", null);
			}
		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				String htmlout = null;
				ImageandText newsdetail = new DownloadData().getDetailNews(iid, title);
				try {
					InputStream html = getAssets().open("html/information_detail.html");
					// The buffer is sized from available() and filled with a single read, so the
					// whole template is read in one pass.
					byte[] htmlbyte = new byte[html.available()];
					html.read(htmlbyte);
					htmlout = EncodingUtils.getString(htmlbyte, "utf-8");
					html.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// String.replace substitutes every occurrence of each placeholder, so a
				// placeholder used twice in the template is filled in both places.
				htmlout = htmlout.replace("/information_title/", newsdetail.getTitle());
				htmlout = htmlout.replace("/information_date/", newsdetail.getTime());
				htmlout = htmlout.replace("/information_content/", newsdetail.getContent());
				Message msg = whandler.obtainMessage(0, htmlout);
				whandler.sendMessage(msg);
			}
		}.start();
	}

	public void DeleteNews(final String url) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reply "1" means the removal succeeded, so the delete button is hidden; any other
				// reply shows the failure toast.
				if (result1.equals("1")) {
					Toast toast = Toast.makeText(NewsDetailActivity.this, "取消收藏成功！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					delete.setVisibility(View.GONE);
				} else {
					Toast toast = Toast.makeText(NewsDetailActivity.this, "取消收藏失败！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		new Thread() {
			public void run() {
				result1 = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	public void CollectNews(final String url, final String userId) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler checks three reply codes: "1" marks the article as saved and shows
				// the delete button, "2" means it was already saved, and "3" opens
				// VipNavigationActivity with the user id. Any other reply is ignored.
				if (result.equals("1")) { // 收藏成功
					Toast toast = Toast.makeText(NewsDetailActivity.this, "收藏成功！去个人中心查看！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					delete.setVisibility(View.VISIBLE);
				}

				if (result.equals("2")) {
					Toast toast = Toast.makeText(NewsDetailActivity.this, "您已经收藏该新闻！", 300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				if (result.equals("3")) {
					Intent intent = new Intent();
					intent.putExtra("userId", userId);
					intent.setClass(NewsDetailActivity.this, VipNavigationActivity.class);
					startActivity(intent);
				}
			}
		};
		new Thread() {
			public void run() {
				result = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	public void UpdateDeleteIcon(final String url) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The check can only reveal the delete button and never hides it; hiding happens
				// only after a successful removal in DeleteNews.
				if (result2.equals("1")) {
					delete.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread() {
			public void run() {
				result2 = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	// 构造Url
	public String MakeUrl(String userId) {
		// The three URL builders differ only in the op value (addFavorite, delFavorite,
		// checkFavorite) and share the user id and iid parameters.
		return "/userFavoriteClinetService.do?op=addFavorite&userFavorite.t=1&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + iid;
	}

	// 构造Url
	public String MakeUrlplus(String userId) {
		return "/userFavoriteClinetService.do?op=delFavorite&userFavorite.t=1&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + iid;
	}

	// 构造Url
	public String MakeUrlCheck(String userId) {
		return "/userFavoriteClinetService.do?op=checkFavorite&userFavorite.t=1&userFavorite.userId=" + userId
				+ "&userFavorite.favorite=" + iid;
	}

	@Override
	protected void onResume() {
		// The check runs each time the screen returns to the foreground, but only when the
		// application reports a remembered user.
		CommonValueApp comm = (CommonValueApp) getApplication();
		if (comm.ifRemember()) {
			UpdateDeleteIcon(MakeUrlCheck(comm.getCurrentUserId()));
		}
		super.onResume();
	}

	public class DetailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The handler compares the clicked view with each button, so one listener instance
			// serves all three buttons.
			if (v == back) {
				finish();
			}

			if (v == collect) {
				CommonValueApp comm = (CommonValueApp) getApplication();
				if (comm.ifRemember()) {
					CollectNews(MakeUrl(comm.getCurrentUserId()), comm.getCurrentUserId());
				} else {
					Intent intent = new Intent();
					intent.setClass(NewsDetailActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ifStartUserActivity", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

			if (v == delete) {
				CommonValueApp comm = (CommonValueApp) getApplication();
				// Delete sends a request only for a remembered user; otherwise the tap does
				// nothing.
				if (comm.ifRemember()) {
					DeleteNews(MakeUrlplus(comm.getCurrentUserId()));
				}
			}
		}
	}
}
