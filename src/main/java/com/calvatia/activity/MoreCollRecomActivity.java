/*
 * Shows a recommendation list downloaded from the "url" extra and opens CollegeDetailActivity for
 * the tapped entry. The flow matches the other list screens: InitView wires the views and calls
 * LoadNews. A worker thread fills recomlist through DownloadUser.getRecomList and signals a
 * main-thread Handler, which attaches a MyUserAdapter. The click listener reads the tapped entry's
 * cid and school name and passes them on with the incoming "addTest" extra.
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

public class MoreCollRecomActivity extends Activity {
	private Button backBtn;
	private ListView collrecomLV;
	/**
	 * Null until the background download completes; the handler and click listener both read it
	 * afterwards.
	 */
	private ArrayList<ImageandText> recomlist;
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_collrecom);
		url = getIntent().getStringExtra("url");
		InitView();
	}

	/* 初始化类对象、控件、相关数据 */
	private void InitView() {
		collrecomLV = (ListView) findViewById(R.id.lv_collrecom);
		collrecomLV.setOnItemClickListener(new LVOnItemClickListener());

		backBtn = (Button) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());

		LoadNews();
	}

	// 加载数据
	private void LoadNews() {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread because the Handler was built there; the message carries
				// no payload, and the list is taken from the field.
				collrecomLV.setAdapter(new MyUserAdapter(MoreCollRecomActivity.this, recomlist, collrecomLV));
			}
		};
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				// getRecomList is called off the main thread, so the network access does not block
				// the UI.
				recomlist = new DownloadUser().getRecomList(url);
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

	// 查看院校详情
	private class LVOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The detail screen receives the school name under the key "name", unlike the news
			// detail screens, which use "schoolName".
			bundle.putString("cid", recomlist.get(position).getCid());
			bundle.putString("name", recomlist.get(position).getSchoolName());
			bundle.putString("addTest", getIntent().getStringExtra("addTest"));
			intent.putExtras(bundle);
			intent.setClass(MoreCollRecomActivity.this, CollegeDetailActivity.class);
			startActivity(intent);
		}
	}
}
