/*
 * Shows the second level of the category list, opened by CollegeMidActivity1 with a child-listing
 * url and the parent did. Loadhotnews fetches the entries on a background thread, and a Handler on
 * the UI thread lists their dictName values while keeping the entries in collegeList for lookup by
 * position. Only leaf entries respond to a tap: they open CollegeListActivity with a search URL
 * combining the parent did and the entry's did.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CollegeMidActivity2 extends Activity {

	String title;
	private TextView topTitle;
	private String url;
	private String urlB="/collegeClinetService.do?op=searchCollege&college.t1=101";
	/**
	 * Parent id from the did extra, used as the first id in every search URL built here.
	 */
	private String pdid;
	private ArrayList<CollegeInfo> collegeList;

	ListView collMidList;
	Button backImg;
	private View refreshBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_college_mid2);
		Bundle bundle = this.getIntent().getExtras();
		this.url = bundle.getString("url");
		this.pdid = bundle.getString("did");
		this.title = bundle.getString("title");
		this.topTitle = (TextView) this.findViewById(R.id.top_title);
		this.topTitle.setText(title);
		this.backImg = (Button) this.findViewById(R.id.back_img);
		this.refreshBar = this.findViewById(R.id.progressBar);
		this.refreshBar.setVisibility(View.GONE);
		this.collMidList = (ListView) this.findViewById(R.id.college_list);
		this.collMidList.setOnItemClickListener(new MidItemClickListener());
		this.backImg.setOnClickListener(new BackOnClickListener());
		this.Loadhotnews(url);
	}

	private void Loadhotnews(String url) {
		refreshBar.setVisibility(View.VISIBLE);
		collMidList.setVisibility(View.GONE);
		final String urlp = url;

		final Handler ghandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only messages with what 217, as sent by the worker thread below, are handled.
				if (msg.what == 217) {
					collegeList = (ArrayList<CollegeInfo>) msg.obj;
					// Adapter row i shows entry i, so click positions index collegeList directly.
					String[] dictName = new String[collegeList.size()];
					for (int i = 0; i < collegeList.size(); i++) {
						dictName[i] = collegeList.get(i).getDictName();
					}

					collMidList
							.setAdapter(new ArrayAdapter(CollegeMidActivity2.this,
									R.layout.news_list_item_simple, R.id.tv_item,
									dictName));
					refreshBar.setVisibility(View.GONE);
					collMidList.setVisibility(View.VISIBLE);
				}
			}
		};

		new Thread() {
			public void run() {
				ArrayList<CollegeInfo> colleges = (new DownloadData())
						.getCollegeList(urlp);

				Message msg = ghandler.obtainMessage(0, colleges);
				msg.what = 217;
				ghandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Same query shape as in CollegeMidActivity1: urlB, then the parent id, then the tapped
	 * entry's id.
	 */
	public String makeUrl(String did) {
		return urlB + "&college.item.did=" + pdid + "&college.item.items="
				+ did;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	private class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CollegeMidActivity2.this.onBackPressed();
		}
	}

	private class MidItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String isSon = collegeList.get(position).getHasSon();
			// Entries whose hasSon is not "0" are ignored at this level; nothing opens for them.
			if (isSon.equals("0")) {

				String urlp = makeUrl(collegeList.get(position).getDid());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", urlp);
				// Fixed addTest value, forwarded through CollegeListActivity to the detail screen.
				bundle.putString("addTest", "101");
				bundle.putString("title", collegeList.get(position)
						.getDictName());
				intent.putExtras(bundle);
				intent.setClass(CollegeMidActivity2.this,
						CollegeListActivity.class);
				CollegeMidActivity2.this.startActivity(intent);
			}
		}
	}
}
