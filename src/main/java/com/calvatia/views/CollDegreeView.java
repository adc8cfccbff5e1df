/*
 * Shows a list of degree categories fetched from the server and opens a college list for a chosen
 * leaf entry. Loadhotnews hides the list behind the progress bar and downloads CollegeInfo entries
 * on a worker thread. A Handler passes the entries back to the calling thread, which stores them
 * in collegeList and fills the ListView with their dictName values. The click listener indexes
 * that same collegeList by row position, so clicks depend on a finished load. makeUrl builds the
 * follow-up query by appending the clicked entry's did to urlB.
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
 * The Class CollDegreeView.
 */
public class CollDegreeView {

	/** The view. */
	private LinearLayout view;

	/** The college activity. */
	private Activity collegeActivity;

	/** The refresh bar. */
	private View refreshBar;

	/** The degree list. */
	private ListView degreeList;

	/** The college list. */
	private ArrayList<CollegeInfo> collegeList;

	/** The url b. */
	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t1=101";

	/** The add test. */
	private String addTest = "101";

	/**
	 * Instantiates a new coll degree view.
	 * 
	 * @param collegeActivity
	 *            the college activity
	 * @param curView
	 *            the cur view
	 */
	public CollDegreeView(CollegeActivity collegeActivity, LinearLayout curView) {
		this.collegeActivity = collegeActivity;
		this.view = curView;
		// The progress bar starts hidden and is only shown while a load is in flight.
		refreshBar = this.view.findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		degreeList = (ListView) view.findViewById(R.id.lv_degree);
		degreeList.setOnItemClickListener(new GroupItemClickListener());
	}

	/**
	 * Loadhotnews.
	 * 
	 * @param murl
	 *            the murl
	 */
	public void Loadhotnews(final String murl) {
		refreshBar.setVisibility(View.VISIBLE);
		degreeList.setVisibility(View.GONE);
		// A Handler created this way binds to the calling thread's Looper, so Loadhotnews must be
		// called on a thread that has one. handleMessage then runs on that thread, so collegeList
		// and the adapter are only changed there and never on the download thread.
		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 217:
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					// Row i of the adapter shows the dictName of collegeList element i, which lets
					// onItemClick map a position straight back to its entry.
					String[] dictName = new String[collegeList.size()];
					for (int i = 0; i < collegeList.size(); i++) {
						dictName[i] = collegeList.get(i).getDictName();
					}
					degreeList.setAdapter(new ArrayAdapter<String>(
							collegeActivity, R.layout.news_list_item_simple,
							R.id.tv_item, dictName));
					refreshBar.setVisibility(View.GONE);
					degreeList.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		// 启动下载程序
		new Thread() {
			public void run() {
				DownloadData gdd = new DownloadData();
				ArrayList<CollegeInfo> list1 = gdd.getCollegeList(murl);
				// obtainMessage sets what to 0, so it is overwritten with 217 to match the
				// handler's only case.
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
	public String makeUrl(String did) {
		// For did "7" this yields urlB followed by "&college.collegeExpand.pic=7".
		return urlB + "&college.collegeExpand.pic=" + did;
	}

	/**
	 * Opens the college list of the clicked degree entry.
	 */
	private class GroupItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String hasSon = collegeList.get(position).getHasSon();
			// Only an entry whose hasSon is "0" starts CollegeListActivity, with the built url,
			// addTest and the entry's name as title in the extras.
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
