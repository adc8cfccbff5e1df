/*
 * Shows a list of book items for one module of the news screen and opens the detail screen for a
 * tapped item. Loadhotnews hides the list behind a progress bar and downloads on a worker thread.
 * It then hands the items to a Handler on the calling thread, which installs a new MyAdapter and
 * swaps the two views back. booklist keeps the items so the click listener can read each item's id
 * and title.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.NewsUrl;

import java.util.ArrayList;

public class BookView {
	Activity newsActivity;
	LinearLayout view;
	private View refreshBar;
	ListView bookNewsList;
	
	ArrayList<ImageandText> booklist;
	private MyAdapter adapter;
	
	private int moduleId=0;
	
	public BookView(Activity newsActivity, LinearLayout view) {
		super();
		this.newsActivity = newsActivity;
		this.view = view;

		refreshBar = view.findViewById(R.id.progressBar);

		bookNewsList = (ListView) view.findViewById(R.id.lv_book);
		bookNewsList.setOnItemClickListener(new BookItemClickListener());
		
	}
	//按模块加载列表
	public void LoadhotnewsPlus(int moduleId){
		this.moduleId = moduleId;
		// Takes the first entry in this module's row of book URLs.
		Loadhotnews(NewsUrl.ConNewsUrl.bookurl[moduleId][0]);
	}

	public void Loadhotnews(final String url) {
		// Progress bar shown and list hidden until the handler receives the download.
		refreshBar.setVisibility(View.VISIBLE);
		bookNewsList.setVisibility(View.GONE);
		final Handler nhandler = new Handler() {
			public void handleMessage(Message msg)// 在主线程中直接使用Handler实例化即可重写handlMessage方法,处理附加到此消息队列上消息
			{
				// The worker overwrites the message's what with 217 after obtainMessage, so this
				// check matches messages from that worker.
				if (msg.what == 217) {
					booklist = (ArrayList<ImageandText>) msg.obj;
					adapter = new MyAdapter(newsActivity, booklist, bookNewsList);
					bookNewsList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					bookNewsList.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread() {
			public void run() {
				ArrayList<ImageandText> hotlist1 = (new DownloadData())
						.getBookList(url);
				Message msg = nhandler.obtainMessage(0, hotlist1);
				msg.what = 217;
				nhandler.sendMessage(msg);
			}
		}.start();
	}

	public class BookItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Items with an empty id are ignored; any other item opens the detail screen with its
			// id as "iid" and its title.
			if(!booklist.get(position).getId().equals("")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("iid", booklist.get(position).getId());
			bundle.putString("title", booklist.get(position).getTitle());
			intent.putExtras(bundle);
			intent.setClass(newsActivity, NewsDetailActivity.class);
			newsActivity.startActivity(intent);
			}

		}
	}

}
