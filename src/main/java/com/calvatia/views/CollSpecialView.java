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
import com.calvatia.activity.CollegeMidActivity1;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

/**
 * The Class CollSpecialView.
 */
public class CollSpecialView {

	/** The view. */
	private LinearLayout view;

	/** The college activity. */
	private Activity collegeActivity;

	/** The refresh bar. */
	private View refreshBar;

	/** The special list. */
	private ListView specialList;

	/** The college list. */
	private ArrayList<CollegeInfo> collegeList;

	/** The url b. */
	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t1=101";

	/** The url c. */
	private String urlC = "/collegeClinetService/listAllByP/";

	/** The add test. */
	private String addTest = "101";

	/**
	 * Instantiates a new coll special view.
	 * 
	 * @param collegeActivity
	 *            the college activity
	 * @param curView
	 *            the cur view
	 */
	public CollSpecialView(CollegeActivity collegeActivity, LinearLayout curView) {
		this.collegeActivity = collegeActivity;
		this.view = curView;
		refreshBar = this.view.findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		specialList = (ListView) view.findViewById(R.id.lv_special);
		specialList.setOnItemClickListener(new GroupItemClickListener());// 设置Item响应
	}

	/**
	 * Loadhotnews.
	 * 
	 * @param murl
	 *            the murl
	 */
	public void Loadhotnews(final String murl) {
		refreshBar.setVisibility(View.VISIBLE);
		specialList.setVisibility(View.GONE);
		// Created on the thread calling Loadhotnews, so that thread must be the UI thread;
		// handleMessage runs on its looper.
		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 217:
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					// 去掉不属于特殊类型的条目
					for (int i = 0; i < collegeList.size(); i++) {
						String name = collegeList.get(i).getDictName();
						if (name.equals("国防生") || name.equals("普通招生")
								|| name.equals("空军招飞") || name.equals("军校生")) {
							// Filters the downloaded list in place, before labels are built, so
							// list positions still match collegeList.
							collegeList.remove(i);
							// Step back because the next entry shifted into slot i. In [A, 国防生,
							// 军校生, B], removing index 1 moves 军校生 to 1, and it would otherwise be
							// skipped.
							i -= 1;
						}
					}
					// Built after filtering, so the labels array and collegeList have the same
					// length and order.
					String[] dictName = new String[collegeList.size()];
					for (int i = 0; i < collegeList.size(); i++) {
						dictName[i] = collegeList.get(i).getDictName();
					}
					specialList.setAdapter(new ArrayAdapter<String>(
							collegeActivity, R.layout.news_list_item_simple,
							R.id.tv_item, dictName));
					refreshBar.setVisibility(View.GONE);
					specialList.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		// 启动下载程序
		new Thread() {
			public void run() {
				DownloadData gdd = new DownloadData();
				ArrayList<CollegeInfo> list1 = gdd.getCollegeList(murl);
				// what begins as 0 and is set to 217, the code handleMessage checks.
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
		// did is appended raw, e.g. did "8" gives urlB + "&college.item.did=8".
		return urlB + "&college.item.did=" + did;
	}

	/**
	 * Make url1.
	 * 
	 * @param mid
	 *            the mid
	 * @return the string
	 */
	public String makeUrl1(String mid) {
		// mid becomes the last path segment, e.g. mid "5" gives
		// "/collegeClinetService/listAllByP/5".
		return urlC + mid;
	}

	/**
	 * Opens the next category level of a clicked entry with children, else its college list.
	 */
	private class GroupItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// An entry whose hasSon is "1" opens CollegeMidActivity1; every other one opens a
			// college list.
			String did = collegeList.get(position).getDid();
			boolean hasSon = "1".equals(collegeList.get(position).getHasSon());
			String url = hasSon ? makeUrl1(did) : makeUrl(did);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			if (hasSon)
				bundle.putString("did", did);
			bundle.putString("addTest", addTest);
			bundle.putString("title", collegeList.get(position).getDictName());
			intent.putExtras(bundle);
			intent.setClass(collegeActivity, hasSon ? CollegeMidActivity1.class : CollegeListActivity.class);
			collegeActivity.startActivity(intent);
		}
	}

}
