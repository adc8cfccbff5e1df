/*
 * Lists news from a fixed service path and opens NewsDetailActivity for a tapped item. LoadNews
 * downloads the list on a worker thread into newslist, then a main-thread Handler attaches it to
 * the ListView through MyAdapter. The click listener reads the same newslist, so items can be
 * tapped only once that adapter is set.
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
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class ComExamActivity extends Activity {

	private ListView newsLV;
	private Button backBtn;
	
	/**
	 * Relative path passed to DownloadData.getNewsList.
	 */
	private String url = "/inforClinetService/toTotalInfoList/0/6/1/15";
	private String userId;
	private ArrayList<ImageandText> newslist;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.com_exam);
		InitView();
	}
	
	/**********************************
	 * 
	 * 函数介绍：初始化函数
	 * 
	 **********************************/
	private void InitView(){
		backBtn = (Button)findViewById(R.id.back_img);
		newsLV = (ListView)findViewById(R.id.lv_com_exam_news);
		newsLV.setOnItemClickListener(new NewsOnItemClickListener());
		backBtn.setOnClickListener(new BackOnClickListener());
		LoadNews();
	}

	/**********************************
	 * 
	 * 函数介绍：加载新闻
	 * 
	 *********************************/
	private void LoadNews(){
		// 获取新闻
		final Handler nhandler = new Handler() {
			// Runs on the main thread because the Handler was created there; newslist was written
			// by the worker just before the message was sent.
			@Override
			public void handleMessage(Message msg) {
				newsLV.setAdapter(new MyAdapter(ComExamActivity.this,
						newslist, newsLV));
			}
		};

		new Thread() {
			public void run() {
				newslist = new DownloadData().getNewsList(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**********************************
	 * 
	 * 新闻列表点击监听函数
	 * 
	 *********************************/
	private class NewsOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Items with an empty id are ignored; otherwise the id travels as "iid" together with
			// the title.
			if (!newslist.get(position).getId().equals("")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("iid", newslist.get(position).getId());
				bundle.putString("title", newslist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(ComExamActivity.this,
						NewsDetailActivity.class);
				startActivity(intent);
			}
		}
	}
	
	//返回按钮监听
	private class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}		
	}
}
