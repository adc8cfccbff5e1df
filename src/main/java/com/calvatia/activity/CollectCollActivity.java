/*
 * Lists the colleges the user has saved as favourites. onCreate reads the user id and an addTest
 * value from the launching intent, and InitView wires the back button and row clicks before
 * LoadNews fetches the favourites on a worker thread. The worker stores the result in collegeList
 * and signals a Handler built on the UI thread, which binds the list to a MyCollegeAdapter.
 * Tapping a row opens CollegeDetailActivity with that college's cid, its name and the same addTest
 * value.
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
import com.calvatia.adapter.MyCollegeAdapter;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;

/**
 * 显示收藏的学校
 *
 */
public class CollectCollActivity extends Activity {
	
	private Button backBtn;
	private ListView collegeLV;
	private ArrayList<CollegeInfo> collegeList;
	
	private String userId = "";
	private String addTest = "101";

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collect_college);
		userId = getIntent().getStringExtra("id");
		// The value read here replaces the field's initial "101", even when the intent carries no
		// such extra, in which case getStringExtra gives null.
		addTest = getIntent().getStringExtra("addTest");
		
		InitView();
	}
	
	/**
	 * initialize the view
	 */
	private void InitView(){
	    backBtn = (Button)findViewById(R.id.back_img);
	    collegeLV = (ListView)findViewById(R.id.lv_collect_college);
	    collegeLV.setOnItemClickListener(new CollOnItemClickListener());
	    backBtn.setOnClickListener(new BackOnClickListener());
	    LoadNews(MakeUrl(userId));
	}
	
	private String MakeUrl(String id){
		// Relative service path holding the user id; this screen queries with t=2, while the news
		// and recruit favourite screens build the same query with t=1 and t=4.
		return "/userFavoriteClinetService.do?op=myFavorite&userFavorite.t=2&userFavorite.userId=" + id;
	}
	
	/**
	 * 用于加载收藏的学校列表
	 * @param url
	 */
	private void LoadNews(final String url){
		// Created on the UI thread during onCreate, so handleMessage runs there and may touch the
		// ListView; the message carries no data because the worker has already assigned
		// collegeList before sending it.
		final Handler nhandler = new Handler(){
		    @Override
		    public void handleMessage(Message msg){
			    collegeLV.setAdapter(new MyCollegeAdapter(CollectCollActivity.this, collegeList, collegeLV));
		    }
		};
		// 线程加载数据
		new Thread() {
		    @Override
		    public void run() {
			    collegeList = new DownloadUser().getCollectColl(url);
			    Message msg = nhandler.obtainMessage();
			    nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override 
	public void onBackPressed(){  
	    super.onBackPressed();
	}
	
	private class BackOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			CollectCollActivity.this.onBackPressed();
		}
		
	}
	
	private class CollOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// position is used directly as an index into collegeList, the same list handed to the
			// adapter, so clicks depend on the download having finished.
			bundle.putString("cid", collegeList.get(position).getCid());
			bundle.putString("name", collegeList.get(position).getSchoolName());
			bundle.putString("addTest", addTest);
			intent.putExtras(bundle);
			intent.setClass(CollectCollActivity.this, CollegeDetailActivity.class);
			CollectCollActivity.this.startActivity(intent);
		}	
	}

}
