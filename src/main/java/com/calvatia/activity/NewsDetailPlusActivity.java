/*
 * Shows one news item inside a WebView, filled into an HTML template from the app assets. onCreate
 * reads the intent extras into fields, InitView wires the views and buttons, and LoadDetail then
 * fetches the item on a worker thread. The worker hands the finished HTML to a Handler on the main
 * thread, which hides the progress bar and loads the page. The cid, schoolName and addTest extras
 * are only passed on when the user opens the college detail screen.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class NewsDetailPlusActivity extends Activity{
	private Button back;
	private Button goColl;
	private TextView topName;
	private WebView newsWeb;
	private View refreshBar;
	private String iid;
	private String cid;
	private String title;
	private String schoolName;
	private String addTest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_news_detail);
		// The extras are read before InitView because the header text set there comes from
		// schoolName.
		Bundle bundle=this.getIntent().getExtras();
		iid=bundle.getString("iid");
		title=bundle.getString("title");
		cid=bundle.getString("cid");
		schoolName=bundle.getString("schoolName");
		addTest=bundle.getString("addTest");
		InitView();
		LoadDetail();
	}
	private void InitView(){
		newsWeb=(WebView)findViewById(R.id.user_news_webview);
		refreshBar=findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.VISIBLE);
		back=(Button)findViewById(R.id.back);
		goColl=(Button)findViewById(R.id.go_college);
		topName=(TextView)findViewById(R.id.schoolName1);
		topName.setText(schoolName);
		back.setOnClickListener(new DetailOnClickListener(0));
		goColl.setOnClickListener(new DetailOnClickListener(1));
	}
	private void LoadDetail(){
		// Created here on the main thread, so handleMessage runs on the UI thread, which is the
		// only one allowed to touch the progress bar and the WebView.
		final Handler whandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String htmlout=(String)msg.obj;
				refreshBar.setVisibility(View.GONE);
				newsWeb.loadDataWithBaseURL(null, htmlout, "text/html", "utf-8", null);
				}};
		Thread thread=new Thread(){
			@Override
			public void run() {
				super.run();
				// The network fetch runs off the main thread; iid and title pick which item to
				// load.
				ImageandText newsdetail=new DownloadData().getDetailNews(iid, title);
				String htmlout = null;
				try
	 			{
					InputStream  html = getAssets().open("html/information_detail.html");
					// available() is taken as the full asset size, and the single read below fills
					// the buffer.
					byte[] htmlbyte = new byte[html.available()];
					html.read(htmlbyte);
					htmlout = EncodingUtils.getString(htmlbyte, "utf-8");
					html.close();  
	 			}
	 			catch (IOException e)
	 			{
	 				e.printStackTrace();
	 			}
				// Each placeholder token in the template is swapped for the matching field of the
				// fetched item, so /information_title/ becomes the item's title.
				htmlout=htmlout.replace("/information_title/", newsdetail.getTitle());
				htmlout=htmlout.replace("/information_date/", newsdetail.getTime());
				htmlout=htmlout.replace("/information_content/", newsdetail.getContent());
				Message msg=whandler.obtainMessage(0, htmlout);
				whandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Index 0 acts as back; index 1 opens CollegeDetailActivity with the cid, school name and
	 * addTest values; any other index does nothing.
	 */
	private class DetailOnClickListener implements View.OnClickListener{
		private int index=0;
		public DetailOnClickListener(int kind) {
			index=kind;
		}
		@Override
		public void onClick(View v) {
			switch(index){
			case 0:
				NewsDetailPlusActivity.this.onBackPressed();
				break;
			case 1:
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("cid", cid);
				bundle.putString("name", schoolName);
				bundle.putString("addTest", addTest);
				intent.putExtras(bundle);
				intent.setClass(NewsDetailPlusActivity.this, CollegeDetailActivity.class);
				startActivity(intent);
				break;
			}
		}
		
	}
}
