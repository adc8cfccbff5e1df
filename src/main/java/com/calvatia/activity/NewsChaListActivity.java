/*
 * Shows a titled list of news items for the ids passed in the "iids" extra. onCreate reads "iids"
 * and "title", and InitView sets up the views and calls Loadhotnews with the address from makeUrl.
 * Loadhotnews hides the list and shows the progress bar, then downloads on a worker thread through
 * DownloadData.getNewsList. The result returns in a message, where the handler builds the adapter
 * and swaps the progress bar back for the list. A tapped row with a non-empty id opens
 * NewsDetailActivity.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class NewsChaListActivity extends Activity {
	private ListView chaList;
	/**
	 * Assigned only in the handler, so it is null until the first download arrives.
	 */
	private ArrayList<ImageandText> clist;
	private View refreshBar;
	private TextView topTitle;
	private String iids;
	private String title;

	private Button backBtn;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.new_char_list);
		Bundle bundle = getIntent().getExtras();
		iids = bundle.getString("iids");
		title = bundle.getString("title");
		InitView();
	}

	/* 初始化类对象、控件、相关数据 */
	private void InitView() {
		refreshBar = findViewById(R.id.progressBar);
		// The bar starts hidden; Loadhotnews shows it for the duration of each request.
		refreshBar.setVisibility(View.GONE);

		chaList = (ListView) findViewById(R.id.cha_list);
		chaList.setOnItemClickListener(new ChaItemClickListener());

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(title);

		backBtn = (Button) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());

		Loadhotnews(makeUrl());
	}

	// 构造Url
	private String makeUrl() {
		// iids is inserted as a path segment between a fixed prefix and fixed trailing segments,
		// so a null iids produces the literal text "null" in the address.
		return "/clinetService/toSubjectList/" + iids + "/1/4";
	}

	// 加载数据
	public void Loadhotnews(final String url) {
		// The list is hidden while loading so a stale or empty list is not shown behind the
		// progress bar.
		refreshBar.setVisibility(View.VISIBLE);
		chaList.setVisibility(View.GONE);
		Handler nhandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x0D9) {
					// The list is taken from msg.obj, and each load replaces both clist and the
					// adapter instead of appending.
					clist = (ArrayList<ImageandText>) msg.obj;
					adapter = new MyAdapter(NewsChaListActivity.this, clist, chaList);
					chaList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					chaList.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				ArrayList<ImageandText> hotlist1 = new DownloadData().getNewsList(url);
				// obtainMessage(0, hotlist1) creates the message with what set to 0, and the next
				// line overwrites it with the tag the handler checks.
				Message msg = nhandler.obtainMessage(0, hotlist1);
				msg.what = 0x0D9;
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	private class ChaItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Rows with an empty id are ignored, and no detail screen is started for them.
			if (!clist.get(position).getId().equals("")) {
				bundle.putString("iid", clist.get(position).getId());
				bundle.putString("title", clist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(NewsChaListActivity.this, NewsDetailActivity.class);
				startActivity(intent);
			}
		}
	}
}
