/*
 * Lists sort categories downloaded from the server and opens the college list of the category the
 * user taps. Loadhotnews shows the progress bar, fetches CollegeInfo entries on a background
 * thread, and posts them to a Handler. The Handler keeps them in collegeList and shows their
 * dictName values in sortList. The item listener reads collegeList at the tapped position and
 * builds a query with the private makeUrl, which appends the entry's did to urlB under the leib
 * parameter.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

/**
 * The Class CollSortView.
 */
public class CollSortView {

	/** The view. */
	private LinearLayout view;

	/** The college activity. */
	private Activity collegeActivity;

	/** The refresh bar. */
	private View refreshBar;

	/** The sort list. */
	private ListView sortList;

	/** The college list. */
	private ArrayList<CollegeInfo> collegeList;

	/** The url b. */
	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t1=101";

	/** The add test. */
	private String addTest = "101";

	/**
	 * Instantiates a new coll sort view.
	 * 
	 * @param collegeActivity
	 *            the college activity
	 * @param curView
	 *            the cur view
	 */
	public CollSortView(CollegeActivity collegeActivity, LinearLayout curView) {
		this.collegeActivity = collegeActivity;
		this.view = curView;
		refreshBar = this.view.findViewById(R.id.progressBar);
		// The bar is hidden here and toggled by Loadhotnews around each download.
		refreshBar.setVisibility(View.GONE);
		sortList = (ListView) view.findViewById(R.id.lv_sort);
		sortList.setOnItemClickListener(new GroupItemClickListener());
	}

	/**
	 * Loadhotnews.
	 * 
	 * @param murl
	 *            the murl
	 */
	public void Loadhotnews(final String murl) {
		refreshBar.setVisibility(View.VISIBLE);
		sortList.setVisibility(View.GONE);
		// The Handler runs handleMessage on the Looper of the thread that called Loadhotnews, so
		// that thread needs a Looper. The list, adapter and visibility changes then stay on that
		// thread.
		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 217:
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					// The adapter is built from dictName strings in list order, so a row position
					// equals the index into collegeList.
					String[] dictName = new String[collegeList.size()];
					for (int i = 0; i < collegeList.size(); i++) {
						dictName[i] = collegeList.get(i).getDictName();
					}
					sortList.setAdapter(new ArrayAdapter<String>(
							collegeActivity, R.layout.news_list_item_simple,
							R.id.tv_item, dictName));
					refreshBar.setVisibility(View.GONE);
					sortList.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		// 启动下载程序
		new Thread() {
			public void run() {
				DownloadData gdd = new DownloadData();
				ArrayList<CollegeInfo> list1 = gdd.getCollegeList(murl);
				// what starts as 0 from obtainMessage and is set to 217 so the handler acts on it.
				Message msg = ghandler.obtainMessage(0, list1);
				msg.what = 217;
				ghandler.sendMessage(msg); // 向其handleMessage()函数传递msg
			}
		}.start();
	}

	/**
	 * Make url.
	 * 
	 * @param did
	 *            the did
	 * @return the string
	 */
	private String makeUrl(String did) {
		// Given did "3", the result is urlB plus "&college.collegeExpand.leib=3".
		return urlB + "&college.collegeExpand.leib=" + did;
	}

	/**
	 * Opens the college list of the clicked sort entry.
	 */
	private class GroupItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String hasSon = collegeList.get(position).getHasSon();
			// A category with hasSon "0" opens CollegeListActivity, carrying the url, addTest and
			// its dictName as the title.
			if (hasSon.equals("0")) {
				String url = makeUrl(collegeList.get(position).getDid());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("addTest", addTest);
				bundle.putString("title", collegeList.get(position)
						.getDictName());
				intent.putExtras(bundle);
				intent.setClass(collegeActivity, CollegeListActivity.class);
				collegeActivity.startActivity(intent);
			} else if (hasSon.equals("1")) {

			}
		}

	}
}
