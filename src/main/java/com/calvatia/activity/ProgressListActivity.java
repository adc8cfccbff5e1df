/*
 * Lists news items fetched from a URL passed in the intent, with a header title from the same
 * extras. Loadhotnews shows the progress bar and downloads the list on a worker thread. It posts
 * the list, tagged 217, to a main-thread Handler, which builds a MyAdapter, fills the ListView and
 * swaps the bar back for the list. Tapping an entry with a non-empty id opens NewsDetailActivity
 * with that id and title.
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

public class ProgressListActivity extends Activity{
	private ListView progressList;
	private ArrayList<ImageandText> plist;
	private MyAdapter adapter;
	private Button backBtn;
	private TextView topTitle;
	private String url,title;
	private View refreshBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_progress_list);
		Bundle bundle=getIntent().getExtras();
		url=bundle.getString("url");
		title=bundle.getString("title");
		InitView();
	}
	private void InitView(){
		refreshBar=findViewById(R.id.progressBar);
		// Hidden at first; Loadhotnews, called at the end of InitView, makes it visible again
		// while the list loads.
		refreshBar.setVisibility(View.GONE);
		progressList=(ListView)findViewById(R.id.progress_list);
		progressList.setOnItemClickListener(new ProgressItemClickListener());
		topTitle=(TextView)findViewById(R.id.top_title);
		topTitle.setText(title);
		backBtn=(Button)findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());
		Loadhotnews(url);
	}
	public void Loadhotnews(String url){
		refreshBar.setVisibility(View.VISIBLE);
		progressList.setVisibility(View.GONE);
		final String tempUrl=url;
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only messages tagged 217, as set by the worker thread below, are handled; any
				// others are ignored.
				if(msg.what==217){
					// plist is assigned here so that item clicks read the same list the adapter is
					// showing.
					plist=(ArrayList<ImageandText>)msg.obj;
					adapter=new MyAdapter(ProgressListActivity.this, plist,progressList ); 
					progressList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					progressList.setVisibility(View.VISIBLE);
				}
			}};
			
		Thread thread=new Thread(){
			public void run() {
				
				ArrayList<ImageandText> hotlist1=new DownloadData().getNewsList(tempUrl);
				Message msg=nhandler.obtainMessage(0, hotlist1);
				// obtainMessage set what to 0, so it is overwritten here to the 217 tag the
				// handler checks for.
				msg.what=217;
				nhandler.sendMessage(msg);
			}
			
		};
		thread.start();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ProgressListActivity.this.onBackPressed();
		}
	}
	private class ProgressItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Entries whose id is the empty string are skipped, and nothing opens for them.
			if(!plist.get(position).getId().equals("")){
			bundle.putString("iid", plist.get(position).getId());
			bundle.putString("title", plist.get(position).getTitle());
			intent.putExtras(bundle);
			intent.setClass(ProgressListActivity.this, NewsDetailActivity.class);
			startActivity(intent);
			}
		}
		
	}
}
