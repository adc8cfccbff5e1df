/*
 * Shows one recruitment news item, chosen by the "nid" extra, and lets a user with a remembered
 * login add it to or remove it from their favourites. onCreate fetches the item on a worker thread
 * and fills placeholders in an HTML template from the assets. It then hands the page to a
 * main-thread Handler, which loads it into the WebView. Each favourite action builds a relative
 * service URL from the user id and nid, calls DownloadUser on a new thread, stores the reply in a
 * result field and posts an empty message whose handler reads that field. onResume asks whether
 * the item is already a favourite, so the delete button's visibility follows that reply.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class CollegeRecruitActivity extends Activity{
	private WebView newsWeb;
	private String nid;
	private Button back;
	private Button collect;
	private Button delete;
	private View refreshBar;
	/**
	 * Replies from the add, delete and check calls, in that order; they start as "100", so no
	 * branch testing for "1" or "2" matches before a reply is stored.
	 */
	String result = "100";
	String result1 = "100";
	String result2 = "100";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);
		
		newsWeb = (WebView) findViewById(R.id.news_webview);
		this.refreshBar = findViewById(R.id.progressBar);
		this.refreshBar.setVisibility(View.VISIBLE);
		back = (Button) findViewById(R.id.back);
		collect = (Button) findViewById(R.id.collect);
		delete = (Button) findViewById(R.id.delete);
		back.setOnClickListener(new DetailClickListener());
		collect.setOnClickListener(new DetailClickListener());
		delete.setOnClickListener(new DetailClickListener());
		//通过此方法可获取所传递参数
		nid = getIntent().getExtras().getString("nid");
		// Created on the main thread, so handleMessage runs there and may touch the views; it
		// hides the progress bar and renders the finished page.
		final Handler whandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String htmlout = (String) msg.obj;
				refreshBar.setVisibility(View.GONE);
				newsWeb.loadDataWithBaseURL(null, htmlout, "text/html", "utf-8", null);
				}
		};
		new Thread(){
			public void run() {
				super.run();
				String htmlout = null;
				ImageandText newsdetail = new DownloadData().getRecruitNews(nid);
				// The buffer is sized from available() and filled in a single read, then decoded
				// as UTF-8.
				try {               
	                InputStream html = getAssets().open("html/information_detail.html");    
	                byte[] htmlbyte = new byte[html.available()];    
	                html.read(htmlbyte);
					htmlout = EncodingUtils.getString(htmlbyte, "utf-8");
					html.close();
					
	            } catch (IOException e) {    
	                e.printStackTrace();
	            }
				// Title and date are HTML-escaped so characters such as < show as text, while the
				// content is inserted unescaped so its own markup renders.
				htmlout = htmlout.replace("/information_title/", TextUtils.htmlEncode(newsdetail.getTitle()));
				htmlout = htmlout.replace("/information_date/", TextUtils.htmlEncode(newsdetail.getTime()));
				htmlout = htmlout.replace("/information_content/", newsdetail.getContent());
				// The finished page travels as msg.obj because the WebView may only be touched on
				// the main thread.
				Message msg = whandler.obtainMessage(0, htmlout);
				whandler.sendMessage(msg);
			}
		}.start();
		
	}
	public class DetailClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == back){
				finish();
			}
			if(v == collect){
				CommonValueApp comm=(CommonValueApp)getApplication();
				// Without a remembered login, collecting opens LoginActivity instead, with
				// ifStartUserActivity set to 0; when the user comes back, onResume runs the
				// favourite check again.
				if(!comm.ifRemember())
				{
					//不自动登录
					Intent intent = new Intent();
					intent.setClass(CollegeRecruitActivity.this,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ifStartUserActivity", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					CollectNews(MakeUrl(comm.getCurrentUserId()));
				}
			}
			// Delete does nothing unless a login is remembered.
			if(v == delete){
				CommonValueApp comm=(CommonValueApp)getApplication();
				if(comm.ifRemember())
				{
					DeleteNews(MakeUrlplus(comm.getCurrentUserId()));
				}
			}
		}
	
	}
	//add
	public String MakeUrl(String useridd){
		// The three URL builders differ only in op (addFavorite, delFavorite, checkFavorite); each
		// joins the given user id and this screen's nid into a relative path with t fixed at 4.
		return "/userFavoriteClinetService.do?op=addFavorite&userFavorite.t=4" +
				"&userFavorite.userId=" + useridd + "&userFavorite.favorite=" + nid;
	}
	public String MakeUrlplus(String useridd){
		return "/userFavoriteClinetService.do?op=delFavorite&userFavorite.t=4" +
				"&userFavorite.userId=" + useridd + "&userFavorite.favorite=" + nid;
	}
	public String MakeUrlCheck(String useridd){
		return "/userFavoriteClinetService.do?op=checkFavorite&userFavorite.t=4" +
				"&userFavorite.userId=" + useridd + "&userFavorite.favorite=" + nid;
	}
	
	public void CollectNews(final String url){
		final Handler nhandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// On "1" a success toast shows and the delete button appears; on "2" the toast
				// says the item is already collected; any other reply shows nothing.
				if(result.equals("1")){
					Toast toast = Toast.makeText(CollegeRecruitActivity.this,"收藏成功！去个人中心查看！",300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					delete.setVisibility(View.VISIBLE);
				}
				if(result.equals("2")){
					Toast toast = Toast.makeText(CollegeRecruitActivity.this,"您已经收藏该新闻！",300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		new Thread(){
			public void run() {
				result = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	public void DeleteNews(final String url){
		final Handler nhandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only "1" hides the delete button with a success toast; every other reply shows
				// the failure toast.
				if(result1.equals("1")){
					Toast toast = Toast.makeText(CollegeRecruitActivity.this,"取消收藏成功！",300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					delete.setVisibility(View.GONE);
				}else{
					Toast toast = Toast.makeText(CollegeRecruitActivity.this,"取消收藏失败！",300);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		new Thread(){
			public void run() {
				result1 = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	public void UpdateDeleteIcon(final String url){
		final Handler nhandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only a "1" reply changes the view; otherwise the delete button keeps whatever
				// visibility the layout or earlier calls gave it.
				if(result2.equals("1")){
					delete.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread(){
			public void run() {
				result2 = new DownloadUser().collectNewsAndColl(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	@Override
	protected void onResume() {
		CommonValueApp comm=(CommonValueApp)getApplication();
		// Runs after onCreate and whenever the user returns, for example from LoginActivity, so
		// the delete button follows the stored favourite.
		if(comm.ifRemember()){
			UpdateDeleteIcon(MakeUrlCheck(comm.getCurrentUserId()));
		}
		super.onResume();
	}
}
