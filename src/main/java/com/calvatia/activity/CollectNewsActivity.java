/*
 * Lists the news items the user has saved as favourites. The user id from the launching intent
 * goes into a favourites query with t=1, a worker thread fetches it through
 * DownloadUser.getCollectNews into newslist, and a Handler on the UI thread then binds that list
 * to a MyAdapter. Tapping an item opens NewsDetailActivity with its id and title.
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
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;

/**
 * 显示收藏的新闻
 *
 */
public class CollectNewsActivity extends Activity {
	
	private Button backBtn;
	private ListView newsLV;
	private ArrayList<ImageandText> newslist;
	
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collect_news);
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
		return "/userFavoriteClinetService.do?op=myFavorite&userFavorite.t=1&userFavorite.userId=" + id;
	}
	
	private void LoadNews(final String url){
		// Built on the UI thread from onCreate, so the adapter is set on that thread; the empty
		// message is only a signal, because the worker assigns newslist before sending it.
		final Handler nhandler = new Handler(){
		    @Override
		    public void handleMessage(Message msg){
			    newsLV.setAdapter(new MyAdapter(CollectNewsActivity.this, newslist, newsLV));
		    }
		};
		// The download runs off the main thread; only the Handler touches views.
		new Thread() {
			@Override
		    public void run() {
			    newslist = new DownloadUser().getCollectNews(url);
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
			CollectNewsActivity.this.onBackPressed();
		}
		
	}
	
	private class NewsOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Items whose id is empty do not react to a tap; the others pass "iid" and "title" to
			// the detail screen.
			if(!newslist.get(position).getId().equals("")){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("iid", newslist.get(position).getId());
				bundle.putString("title", newslist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(CollectNewsActivity.this, NewsDetailActivity.class);
				CollectNewsActivity.this.startActivity(intent);
			}
		}	
	}

}
