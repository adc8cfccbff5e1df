/*
 * Shows a list of entries downloaded from the address in the launching Intent's "url" extra, and
 * opens a detail screen for the row the user taps. onCreate stores the address and calls InitView,
 * which wires the list and back button and then calls LoadNews. LoadNews downloads the list on a
 * worker thread and hands it to the main thread through a Handler, which binds it with
 * MyUserAdapter. A tap forwards that row's fields, plus this screen's own "addTest" extra, to
 * NewsDetailPlusActivity.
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

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyUserAdapter;
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;

public class MoreCollInfoActivity extends Activity {
	private Button backBtn;
	private ListView collinfoLV;
	/**
	 * Written by the LoadNews worker thread and read by the handler and the click listener; it
	 * stays null until the download finishes.
	 */
	private ArrayList<ImageandText> colllist;
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_collinfo);
		url = getIntent().getStringExtra("url");
		InitView();
	}

	/* 初始化类对象、控件、相关数据 */
	private void InitView() {
		collinfoLV = (ListView) findViewById(R.id.lv_collinfo);
		collinfoLV.setOnItemClickListener(new LVOnItemClickListener());

		backBtn = (Button) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());

		LoadNews();
	}

	// 加载数据
	private void LoadNews() {
		// The Handler is created on the main thread, so handleMessage runs there, and only there
		// may the adapter be attached to the ListView.
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				collinfoLV.setAdapter(new MyUserAdapter(MoreCollInfoActivity.this, colllist, collinfoLV));
			}
		};
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				// The field is assigned before the message is sent, so by the time handleMessage
				// runs it sees the downloaded list.
				colllist = new DownloadUser().getCollList(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			};
		}.start();
	}

	private class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	// 查看院校资讯详情
	private class LVOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// position is used directly as an index into colllist, which assumes each adapter row
			// maps one-to-one to a list entry.
			bundle.putString("iid", colllist.get(position).getNid());
			bundle.putString("title", colllist.get(position).getTitle());
			bundle.putString("schoolName", colllist.get(position).getSchoolName());
			bundle.putString("cid", colllist.get(position).getCid());
			// "addTest" is copied unchanged from the Intent that opened this screen, so it passes
			// through to the detail screen.
			bundle.putString("addTest", getIntent().getStringExtra("addTest"));
			intent.putExtras(bundle);
			intent.setClass(MoreCollInfoActivity.this, NewsDetailPlusActivity.class);
			startActivity(intent);
		}
	}
}
