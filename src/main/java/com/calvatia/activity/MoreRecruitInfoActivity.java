/*
 * Shows a paged news list that loads further pages as the user scrolls to the bottom. LoadNews
 * fetches the first page from the "url" extra and builds the adapter. When the last row becomes
 * visible, DownRefreshListener advances currentUrl with UrlHelper.getNextPage and calls
 * Rfreshhotnews. Rfreshhotnews appends the new page to infolist and refreshes the same adapter.
 * The isLock flag ensures only one page request runs at a time, and hasAdded tracks whether the
 * loading footer is attached.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.UrlHelper;

import java.util.ArrayList;

public class MoreRecruitInfoActivity extends Activity {
	private Button backBtn;
	private ListView recruitinfoLV;
	private ArrayList<ImageandText> infolist;

	/**
	 * This holds the address of the most recently requested page, and each scroll-triggered load
	 * derives the next address from it.
	 */
	private String currentUrl = "";
	private MyAdapter adapter;
	/**
	 * Set when a page request starts. It is cleared only when a non-empty page arrives, so an
	 * empty page leaves it set and stops further loads.
	 */
	private boolean isLock = false;
	View downRefreshBar;
	private boolean hasAdded = false;

	/**
	 * The footer threshold: with 6 or more items the footer is added, with 4 or fewer it is
	 * removed, and at exactly 5 the footer state is left unchanged.
	 */
	private int num = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_recruitinfo);
		currentUrl = getIntent().getStringExtra("url");
		InitView();
	}

	/* 初始化类对象、控件、相关数据 */
	private void InitView() {
		recruitinfoLV = (ListView) findViewById(R.id.lv_recruitinfo);
		recruitinfoLV.setOnItemClickListener(new LVOnItemClickListener());
		recruitinfoLV.setOnScrollListener(new DownRefreshListener());

		backBtn = (Button) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());

		downRefreshBar = this.getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom, null);

		LoadNews();
	}

	// 加载数据
	private void LoadNews() {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The footer is added before setAdapter, so the list shows it together with the
				// first page.
				if (infolist.size() > num && !hasAdded) {
					hasAdded = true;
					recruitinfoLV.addFooterView(downRefreshBar);
				} else if (infolist.size() < num && hasAdded) {
					hasAdded = false;
					recruitinfoLV.removeFooterView(downRefreshBar);
				}
				// The adapter is kept in a field because Rfreshhotnews later calls
				// notifyDataSetChanged on this same instance rather than building a new one.
				adapter = new MyAdapter(MoreRecruitInfoActivity.this, infolist, recruitinfoLV);
				recruitinfoLV.setAdapter(adapter);
			}
		};
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				infolist = new DownloadUser().getInfoList(currentUrl);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	// 更新信息
	public void Rfreshhotnews(final String url) {
		final Handler rhandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// The handler acts only on messages tagged with the same what value that the
				// worker thread sets below.
				if (msg.what == 0x0D9) {
					ArrayList<ImageandText> infolist1 = (ArrayList<ImageandText>) msg.obj;
					// New rows are appended to the existing list, so the adapter, which was built
					// over infolist, sees them after notifyDataSetChanged.
					infolist.addAll(infolist1);
					adapter.notifyDataSetChanged();
					if (infolist1.size() > 0) {
						if (isLock) {
							isLock = false;
						}
					} else {
						// An empty page is taken as the end of the data: the footer is removed and
						// isLock stays true, so scrolling triggers no more requests.
						if (hasAdded) {
							hasAdded = false;
							recruitinfoLV.removeFooterView(downRefreshBar);
						}
					}
				}
			}
		};

		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				ArrayList<ImageandText> hotlist1 = new DownloadUser().getInfoList(url);
				// The downloaded page travels in msg.obj rather than in a field, so the handler
				// appends exactly this page's items.
				Message msg = rhandler.obtainMessage(0, hotlist1);
				msg.what = 0x0D9;
				rhandler.sendMessage(msg);
			};
		}.start();
	}

	private class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	public class DownRefreshListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem > 0 means the list has been scrolled, and the second test means the
			// last row, the footer when it is attached, is on screen.
			if (firstVisibleItem > 0 && totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				Log.d("thread", "one");
				// onScroll fires repeatedly while the bottom is visible, and the lock turns those
				// calls into a single page request.
				if (!isLock) {
					isLock = true;
					Log.d("thread", "two");
					currentUrl = UrlHelper.getNextPage(currentUrl);
					Rfreshhotnews(currentUrl);
				}
			}

		}
	}

	// 查看资讯详情
	private class LVOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// This guard skips positions past the data, such as the footer row, which would
			// otherwise cause an out-of-range get.
			if (position >= infolist.size())
				return;
			// Rows whose id is an empty string are not opened.
			if (!infolist.get(position).getId().equals("")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("iid", infolist.get(position).getId());
				bundle.putString("title", infolist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(MoreRecruitInfoActivity.this, NewsDetailActivity.class);
				startActivity(intent);
			}

		}
	}
}
