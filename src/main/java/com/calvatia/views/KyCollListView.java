package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.CollegeKyActivity;
import com.calvatia.adapter.MyCollegeAdapter;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

/**
 * The Class KyCollListView.
 */
public class KyCollListView {

	/** The view. */
	private View view;

	/** The college ky activity. */
	private Activity collegeKyActivity;

	/** The refresh bar. */
	private View refreshBar;

	/** The down refresh bar. */
	private View downRefreshBar;

	/** The ky list. */
	private ListView kyList;

	/** The mycolladapter. */
	private MyCollegeAdapter mycolladapter;

	/** The college list. */
	private ArrayList<CollegeInfo> collegeList;

	/** The is lock. */
	private boolean isLock = false;

	/** The has added. */
	private boolean hasAdded = false;
	// 结果数达到此值才显示加载更多栏
	/** The coll num. */
	private int collNum = 5;
	// 初始化页号为1
	/** The cur page. */
	private int curPage = 1;

	/** The add test. */
	private String addTest = "104";

	/**
	 * Instantiates a new ky coll list view.
	 * 
	 * @param collegeKyActivity
	 *            the college ky activity
	 * @param curView
	 *            the cur view
	 */
	public KyCollListView(CollegeKyActivity collegeKyActivity, View curView) {
		this.collegeKyActivity = collegeKyActivity;
		this.view = curView;
		refreshBar = view.findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		// Inflated without a parent; it appears only once addFooterView attaches it.
		downRefreshBar = this.collegeKyActivity.getLayoutInflater().inflate(
				R.layout.pull_to_refresh_bottom_college, null); // 获取底部刷新栏
		kyList = (ListView) view.findViewById(R.id.lv_ky);
		kyList.setOnItemClickListener(new CollItemClickListener());// 设置Item响应
		kyList.setOnScrollListener(new DownRefreshListener());// 监听kyList滚动
	}

	/**
	 * Loadhotnews.
	 * 
	 * @param murl
	 *            the murl
	 */
	public void Loadhotnews(final String murl) {
		// A new list pages on from its first page.
		curPage = 1;
		isLock = false;
		refreshBar.setVisibility(View.VISIBLE);
		kyList.setVisibility(View.GONE);
		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 217) {
					// A full load replaces collegeList, which drops pages appended by
					// Rfreshhotnews.
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					// 无院校
					if (collegeList.size() == 0) {
						// An empty result still reaches setAdapter below, so the list shows empty
						// after the toast.
						Toast.makeText(collegeKyActivity, "没有符合条件的院校", 300).show();
					}
					// 满一页才允许刷新
					if (collegeList.size() >= collNum && !hasAdded) {
						hasAdded = true;
						kyList.addFooterView(downRefreshBar);
					}
					// 不满一页不允许刷新
					else if (hasAdded && collegeList.size() < collNum) {
						hasAdded = false;
						kyList.removeFooterView(downRefreshBar);
					}
					mycolladapter = new MyCollegeAdapter(collegeKyActivity,
							collegeList, kyList);
					kyList.setAdapter(mycolladapter);
					refreshBar.setVisibility(View.GONE);
					kyList.setVisibility(View.VISIBLE);
				}
			}
		};

		// 启动下载程序
		new Thread() {
			public void run() {
				DownloadData gdd = new DownloadData();
				ArrayList<CollegeInfo> list1 = gdd.getCollegeListName(murl);
				Message msg = ghandler.obtainMessage(0, list1);// 将院校列表传递到msg
				msg.what = 217; // 表明是下载程序发送的消息
				ghandler.sendMessage(msg); // 向其handleMessage()函数传递msg
			}
		}.start();
	}

	/**
	 * Rfreshhotnews.
	 * 
	 * @param murl
	 *            the murl
	 */
	public void Rfreshhotnews(final String murl) {
		// Bound to the calling thread's looper. It is called from onScroll, which runs on the UI
		// thread.
		final Handler rhandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 217) {
					ArrayList<CollegeInfo> collegeList1 = (ArrayList<CollegeInfo>) msg.obj;
					// Appends the new page to collegeList, which click positions index.
					collegeList.addAll(collegeList1);
					mycolladapter.notifyDataSetChanged();
					// A non-empty page releases isLock so the next scroll to the end can fetch
					// again. An empty page leaves it set, so paging stops for good.
					if (collegeList1.size() > 0) {
						if (isLock) {
							isLock = false;
						}
						// 没有更多院校可供下载
					} else if (hasAdded) {
						// 去除加载更多栏
						hasAdded = false;
						kyList.removeFooterView(downRefreshBar);
					}
				}
			}
		};

		// 启动下载程序
		new Thread() {
			public void run() {
				DownloadData gdd = new DownloadData();
				ArrayList<CollegeInfo> hotlist1 = gdd.getCollegeListName(murl);
				Message msg = rhandler.obtainMessage(0, hotlist1);// 将院校列表传递到msg
				msg.what = 217; // 表明是下载程序发送的消息
				rhandler.sendMessage(msg); // 向其handleMessage()函数传递msg
			}
		}.start();
	}

	/**
	 * Opens the detail page of the clicked college.
	 */
	public class CollItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position >= collegeList.size()) return;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cid", collegeList.get(position).getCid());
			bundle.putString("name", collegeList.get(position).getSchoolName());
			bundle.putString("addTest", addTest);
			intent.putExtras(bundle);
			intent.setClass(collegeKyActivity, CollegeDetailActivity.class);
			collegeKyActivity.startActivity(intent);

		}
	}

	/**
	 * Loads the next page when the list is scrolled to its end.
	 */
	private class DownRefreshListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,// 第一个可见的Item的位置
				int visibleItemCount, int totalItemCount) {// Item总数
			// firstVisibleItem > 0 keeps a list that fits on screen, and the first layout pass,
			// from starting a load.
			if (firstVisibleItem > 0 && totalItemCount > 0) {
				// 当kyList滚动至底部时，开始下载更多内容
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& !isLock) {
					// Set before the request so that further onScroll calls during the download
					// start no second page.
					isLock = true;
					// The first load is page 1, so the first scroll fetch asks for page 2:
					// "/collegeClinetService/listCollege/4/104/2/20".
					curPage += 1;
					// 加载更多院校信息
					Rfreshhotnews("/collegeClinetService/listCollege/4/104/"
							+ Integer.toString(curPage) + "/20");
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}
}
