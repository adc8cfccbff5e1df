/*
 * Lists the recruitment notices the user has saved as favourites. A favourites query with t=4 is
 * fetched on a worker thread through DownloadData.getRecruitList, and the result travels in the
 * Message's obj to a Handler on the UI thread. That handler keeps the full entries in recruitList
 * but shows only each entry's title in a plain ArrayAdapter row. Tapping a row opens
 * CollegeRecruitActivity with that entry's nid.
 */
package com.calvatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CollectRecruitActivity extends Activity {
	
	private Button backBtn;
	private ListView newsLV;
	private ArrayList<ImageandText> recruitList;
	
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collect_recruit);
		userId = getIntent().getStringExtra("id");
		
		InitView();
	}
	
	private void InitView(){
	    backBtn = (Button)findViewById(R.id.back_img);
	    newsLV = (ListView)findViewById(R.id.lv_collect_news);
	    newsLV.setOnItemClickListener(new NewsOnItemClickListener());
	    backBtn.setOnClickListener(new BackOnClickListener());
	    LoadNews(MakeUrl(userId));
	}
	
	private String MakeUrl(String id){
		return "/userFavoriteClinetService.do?op=myFavorite&userFavorite.t=4&userFavorite.userId=" + id;
	}
	
	private void LoadNews(final String url){
		@SuppressLint("HandlerLeak")
		final Handler whandler = new Handler(){     
		    @Override
		    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unchecked cast; it matches the ArrayList<ImageandText> that the worker puts into
			// obtainMessage(0, list1).
			recruitList = (ArrayList<ImageandText>) msg.obj; // 招生信息列表
			// Titles are copied in list order, so row i shows recruitList.get(i) and the click
			// listener can index by position; for example, entries A and B give rows A and B, and
			// tapping row 1 reads B's nid.
			ArrayList<String> recruitName = new ArrayList<String>();
			for(int i = 0; i < recruitList.size(); i++)
				recruitName.add(recruitList.get(i).getTitle());
			newsLV.setAdapter(new ArrayAdapter<String>(
					CollectRecruitActivity.this, R.layout.college_list_item_simple, R.id.tv_item, recruitName));
		  }
		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				ArrayList<ImageandText> list1 = new DownloadData().getRecruitList(url); // 招生信息列表
				// what is 0 and obj is the downloaded list; the handler reads only obj.
				Message msg = whandler.obtainMessage(0, list1);
				whandler.sendMessage(msg);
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
			CollectRecruitActivity.this.onBackPressed();
		}
		
	}
	
	private class NewsOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d("zjnu", "recruitList:" + recruitList.size());
			String nid = recruitList.get(position).getNid();  // 得到招生信息的ID去显示网络数据
			Bundle bundle = new Bundle();   // bundle 数据的传递
			bundle.putString("nid", nid);
			// intent
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(CollectRecruitActivity.this, CollegeRecruitActivity.class);
			CollectRecruitActivity.this.startActivity(intent);	
		}	
	}

}
