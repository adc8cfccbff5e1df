/*
 * Shows a paged list of colleges that grows as the user scrolls to the bottom, and opens the
 * detail screen for a tapped college. Loadhotnews replaces the whole list with a first page. The
 * scroll listener requests each following page through Rfreshhotnews, which appends to
 * collegeList. Both download on a worker thread and update the views in a Handler on the calling
 * thread. isLock allows one page request at a time, and hasAdded tracks whether the loading footer
 * is attached so it is added or removed only once.
 */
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
import com.calvatia.activity.CollegeCkActivity;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.adapter.MyCollegeAdapter;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CkCollListView {
	// 当前加载返回的collegeList
	private ArrayList<CollegeInfo> collegeList;

	// 显示上拉加载页脚所需的最少数据数量
	private int collNum = 5;

	// 定义一个变量用于保存当前读取的数据的 页数
	private int curPage = 1;

	// 添加控件
	private ListView ckList;
	private View refreshBar;
	private View downRefreshBar;
	private View view;

	private MyCollegeAdapter mycolladapter;

	// 定义是否可以进行上拉加载数据的标志
	private boolean isLock = false;

	/**
	 * True while downRefreshBar is attached as the list footer; it guards against adding or
	 * removing it twice.
	 */
	private boolean hasAdded = false;

	private Activity collegeCkActivity;

	/**
	 * Used as a path segment in page requests and passed on to the detail screen.
	 */
	private String addTest = "103";

	public CkCollListView(CollegeCkActivity collegeCkActivity, View rootView) {
		this.collegeCkActivity = collegeCkActivity;
		view = rootView;
		refreshBar = view.findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		// Inflated once and reused, so the same footer view is added and removed across loads.
		downRefreshBar = collegeCkActivity.getLayoutInflater().inflate(
				R.layout.pull_to_refresh_bottom_college, null);
		ckList = (ListView) view.findViewById(R.id.lv_ck);
		// 监听列表项的点击
		ckList.setOnItemClickListener(new CollItemClickListener());
		ckList.setOnScrollListener(new DownRefreshListener());
	}

	// 加载院校列表
	public void Loadhotnews(final String url) {
		// A new list pages on from its first page.
		curPage = 1;
		// Clears a lock left set by an earlier empty page, so that scrolling can fetch again.
		isLock = false;
		// 在拉加载数据期间显示正在加载
		refreshBar.setVisibility(View.VISIBLE);
		// 在读取数据的时候 ckList不可见
		ckList.setVisibility(View.GONE);

		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg)// 在主线程中直接使用Handler实例化即可重写handlMessage方法,处理附加到此消息队列上消息
			{
				if (msg.what == 217) {
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					if (collegeList.size() == 0) {
						Toast.makeText(collegeCkActivity, "没有符合条件的院校",
								300).show();
					}
					// A first page of at least 5 colleges gets the footer. For example, 3 results
					// leave no footer, and a footer left from an earlier, longer list is removed.
					if (collegeList.size() >= collNum && !hasAdded) {
						// 添加一个footerview(页脚)
						hasAdded = true;
						ckList.addFooterView(downRefreshBar);
					} else if (hasAdded && collegeList.size() < collNum) {
						hasAdded = false;
						ckList.removeFooterView(downRefreshBar);
					}
					mycolladapter = new MyCollegeAdapter(collegeCkActivity,
							collegeList, ckList);

					// A fresh adapter per load. Rfreshhotnews later appends to this same
					// collegeList and adapter, so it relies on this load having finished first.
					ckList.setAdapter(mycolladapter);
					// 在更新后，把读取刷新条隐藏 把ckList显示出来
					refreshBar.setVisibility(View.GONE);
					ckList.setVisibility(View.VISIBLE);

				}

			}
		};
		new Thread() {
			public void run() {
				ArrayList<CollegeInfo> list1 = new DownloadData()
						.getCollegeListName(url);
				Message msg = ghandler.obtainMessage(0, list1);
				msg.what = 217;
				ghandler.sendMessage(msg);

			}
		}.start();
	}

	// 加载下一页数据（直接把数据添加到列表最后面）
	public void Rfreshhotnews(final String url) {
		final Handler rhandler = new Handler() {
			public void handleMessage(Message msg)// 在主线程中直接使用Handler实例化即可重写handlMessage方法,处理附加到此消息队列上消息
			{
				if (msg.what == 217) {
					ArrayList<CollegeInfo> collegeList1 = (ArrayList<CollegeInfo>) msg.obj;
					// The new page is appended to the list the adapter already holds, so
					// notifyDataSetChanged is enough to show it.
					collegeList.addAll(collegeList1);
					mycolladapter.notifyDataSetChanged();
					if (collegeList1.size() > 0) {
						if (isLock) {
							isLock = false;
						}
					} else {
						// An empty page ends paging: the footer is removed and isLock stays true,
						// so no further page is requested until Loadhotnews runs again.
						if (hasAdded) {
							hasAdded = false;
							ckList.removeFooterView(downRefreshBar);
						}
					}
				}
			}
		};
		new Thread() {
			public void run() {

				ArrayList<CollegeInfo> hotlist1 = new DownloadData()
						.getCollegeListName(url);
				Message msg = rhandler.obtainMessage(0, hotlist1);
				msg.what = 217;
				rhandler.sendMessage(msg);
			}
		}.start();

	}

	// 设置单击事件
	public class CollItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row comes after the colleges, so its position is at least
			// collegeList.size() and the tap is ignored.
			if (position >= collegeList.size()) return;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cid", collegeList.get(position).getCid());
			bundle.putString("name", collegeList.get(position).getSchoolName());
			bundle.putString("addTest", addTest);
			intent.putExtras(bundle);
			intent.setClass(collegeCkActivity, CollegeDetailActivity.class);
			collegeCkActivity.startActivity(intent);
		}

	}

	// 让listview 滚到到最后一行的时候自动刷新数据
	private class DownRefreshListener implements AbsListView.OnScrollListener {
		// firstVisibleItem表示该页面中显示的第一条数据的id；
		// visibleItemCount 表示 在当前页面中显示的数据数量；
		// totalItemCount表示所有数据的总数量。
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 判断某一条数据是否最后一行数据并且最后一行的索引大于0；
			if (firstVisibleItem > 0 && totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount == totalItemCount)
					&& !isLock) {
				// 加锁，在本次请求返回数据前不再发起新的请求
				isLock = true;
				// Incremented before the request, so the first scroll after a new list asks for
				// /collegeClinetService/listCollege/3/103/2/20. With the footer attached,
				// totalItemCount counts it too, so the bottom is reached when the footer shows.
				curPage = curPage + 1;
				String rurl = "/collegeClinetService/listCollege/3/" + addTest
						+ "/" + Integer.toString(curPage) + "/20";
				Rfreshhotnews(rurl);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}
}
