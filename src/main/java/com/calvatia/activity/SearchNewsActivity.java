/*
 * Shows news whose titles contain a keyword passed as the searchKey extra. MakeTitle shortens the
 * keyword for the header, and makeUrl builds a query for the first page of 15 results. Loadhotnews
 * fetches the list on a worker thread and hands it, tagged 217, to a main-thread Handler. The
 * Handler builds a MyAdapter and shows the list. Tapping an entry with a non-empty id opens
 * NewsDetailActivity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class SearchNewsActivity extends Activity{
	private ListView searchList;
	private ArrayList<ImageandText> slist;
	private MyAdapter adapter;
	private String keyWord;
	private Button backBtn;
	private TextView topTitle;
	private View refreshBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_search_list);
		Intent intent=getIntent();
		keyWord=intent.getStringExtra("searchKey");
		InitView();
	}
	private void InitView(){
		refreshBar=findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		searchList=(ListView)findViewById(R.id.cha_list);
		searchList.setOnItemClickListener(new SearchItemClickListener());
		topTitle=(TextView)findViewById(R.id.top_title);
		backBtn=(Button)findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());
		MakeTitle();
		Loadhotnews(makeUrl());
	}
	private void MakeTitle(){
		String cutKeyWord=keyWord;
		// Keywords longer than five characters keep their first four plus "...", so "abcdefg"
		// shows as "abcd...", while a five-character keyword is shown whole.
		if(keyWord.length()>5){
			cutKeyWord=keyWord.substring(0, 4)+"...";
		}
		topTitle.setText("包含"+"\""+cutKeyWord+"\""+"的新闻");
	}
	// 拼接URL
		private String makeUrl() {
			// The keyword is encoded with LoginActivity.encodeParam; page size and current page
			// are fixed at 15 and 1, so only the first page is requested.
			String url = "/inforClinetService.do?op=toInfoList&information.title=" + LoginActivity.encodeParam(keyWord)
					+ "&pageInfo.pageSize=15&pageInfo.curPage="+1;
			
			return url;
		}
	private void Loadhotnews(String url){
		// The bar and the list swap visibility while loading, and the handler swaps them back once
		// the list arrives.
		refreshBar.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		final String tempUrl=url;
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==217){
					// slist is set here on the main thread, and item clicks index into it by
					// position.
					slist=(ArrayList<ImageandText>)msg.obj;
					adapter=new MyAdapter(SearchNewsActivity.this, slist,searchList ); 
					searchList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					searchList.setVisibility(View.VISIBLE);
				}
			}};
			
		Thread thread=new Thread(){
			public void run() {
				
				ArrayList<ImageandText> hotlist1=new DownloadData().getNewsList(tempUrl);
				Message msg=nhandler.obtainMessage(0, hotlist1);
				// The handler only acts on what equal to 217; obtainMessage set it to 0 first, so
				// this overwrite is needed.
				msg.what=217;
				nhandler.sendMessage(msg);
			}
			
		};
		thread.start();
	}
	private class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SearchNewsActivity.this.onBackPressed();
		}
	}
	private class SearchItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Entries whose id is empty do not open anything.
			if(!slist.get(position).getId().equals("")){
			bundle.putString("iid", slist.get(position).getId());
			bundle.putString("title", slist.get(position).getTitle());
			intent.putExtras(bundle);
			intent.setClass(SearchNewsActivity.this, NewsDetailActivity.class);
			startActivity(intent);
			}
		}
		
	}
}
