/*
 * Shows a paged news list for one module with pull-up loading. Loadhotnews and LoadhotnewsCha
 * fetch the first page on a worker thread, then replace latestlist and build a new adapter. When
 * the user scrolls to the bottom, currentUrl is advanced with UrlHelper.getNextPage and
 * Rfreshhotnews appends that page. isLock keeps a second page request from starting until a reply
 * arrives. currentMod and currentPos, set by LoadhotnewsPlus or FilterNews, choose the row into
 * NewsUrl.ConNewsUrl.latesturl, the loader and the detail screen.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.activity.NewsChaListActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.NewsUrl;
import com.calvatia.tools.UrlHelper;

import java.util.ArrayList;

/**
 * 负责最新新闻页面的展示
 *
 */
public class LatestView {
	private MyAdapter adapter;
	ArrayList<ImageandText> latestlist;//全局变量
	private View refreshBar;
	/**
	 * Position within the module's URL row; together with currentMod, 0 and 5 select the "Cha"
	 * loader and screen.
	 */
	private int currentPos=0;//当前位置的指针
	private int currentMod=0;
	/**
	 * Page size threshold: a first page with at least this many items gets the load-more footer.
	 */
	private int newsNum=10;
	/**
	 * Tracks whether downRefreshBar is attached, so the footer is never added or removed twice.
	 */
	private boolean hasAdded=false;
	/**
	 * URL of the last page requested; each bottom-scroll advances it one page.
	 */
	private String currentUrl="";
	private boolean isFirstPage=true;
	/**
	 * Set when a page request starts from scrolling and cleared when its reply arrives, even if
	 * that reply is dropped.
	 */
	private boolean isLock=false;
	private int moduleId=0;
	View downRefreshBar;
	ListView latestNewsList;
	private Button Filter;
	Activity newsActivity;
	LinearLayout view;
	public LatestView(Activity newsActivity, View view) {
		this.newsActivity = newsActivity;
		this.view = (LinearLayout) view;
		Filter=(Button)newsActivity.findViewById(R.id.filter);
		downRefreshBar=newsActivity.getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom, null);
		refreshBar = view.findViewById(R.id.progressBar);
		refreshBar.setVisibility(View.GONE);
		latestNewsList=(ListView) view.findViewById(R.id.lv_lastest);
		latestNewsList.setOnItemClickListener(new LatestItemClickListener());
		latestNewsList.setOnScrollListener(new DownRefreshListener());
		Filter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// moduleId values 0 to 3 open dialogs 1 to 4; any other value does nothing.
				switch(moduleId){
                case 0:newsActivity.showDialog(1);break;
                case 1:newsActivity.showDialog(2);break;
                case 2:newsActivity.showDialog(3);break;	
                case 3:newsActivity.showDialog(4);break;								
				}
				
			}
		});
	}
	/**
	 * 刷新最新
	 */
	public void Rfreshhotnews(final String url){
		// Captures the list and the loader choice at call time, so a later filter change cannot
		// mix loaders or lists for this request.
		final ArrayList<ImageandText> list=latestlist;
		final boolean topics=currentMod==0&&currentPos==5;
		final Handler rhandler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==217){
					// Appends to the list the current adapter was built with, then notifies it;
					// a page for a list that a full load has replaced since is dropped.
					if(list==latestlist){
					latestlist.addAll((ArrayList<ImageandText>) (msg.obj));
					adapter.notifyDataSetChanged();
					}
					if(isLock){
						isLock=false;
					}
				}
			}
		};
		new Thread(){
			public void run(){ 
				ArrayList<ImageandText> hotlist1=topics?new DownloadData().getNewsListCha(url):new DownloadData().getNewsList(url);
				Message msg=rhandler.obtainMessage(0,hotlist1);
				msg.what=217;
				rhandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 加载最新
	 */
	public void LoadhotnewsPlus(int moduleId){
		// Only this method sets moduleId, so FilterNews leaves the Filter button's dialog
		// unchanged.
		this.moduleId=moduleId;
		currentMod=moduleId;
		currentPos=0;
		// Starts at position 0, so this path always uses Loadhotnews rather than the "Cha" loader.
		currentUrl=NewsUrl.ConNewsUrl.latesturl[moduleId][0];
		Loadhotnews(NewsUrl.ConNewsUrl.latesturl[moduleId][0]);
	}
	public void Loadhotnews(final String url){
		refreshBar.setVisibility(View.VISIBLE);
		latestNewsList.setVisibility(View.GONE);
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==217){
					latestlist=(ArrayList<ImageandText>) (msg.obj);
					// Example with newsNum 10: 12 items and no footer adds it; 4 items with the
					// footer removes it; otherwise it stays as is.
					if(latestlist.size()>=newsNum&&!hasAdded){
						hasAdded=true;
						latestNewsList.addFooterView(downRefreshBar);
					}else if(hasAdded&&latestlist.size()<newsNum){
						hasAdded=false;
						latestNewsList.removeFooterView(downRefreshBar);
					}
					// A new adapter on each full load gives latestlist a new identity, which
					// Rfreshhotnews checks to drop pages from an older list.
					adapter=new MyAdapter(newsActivity,latestlist,latestNewsList);
					latestNewsList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					latestNewsList.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread(){
			public void run(){ 
				ArrayList<ImageandText> hotlist1=new DownloadData().getNewsList(url);
				Message msg=nhandler.obtainMessage(0,hotlist1);
				msg.what=217;
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Same as Loadhotnews but uses getNewsListCha for the first page.
	 */
	public void LoadhotnewsCha(final String url){
		refreshBar.setVisibility(View.VISIBLE);
		latestNewsList.setVisibility(View.GONE);
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==217){
					latestlist=(ArrayList<ImageandText>) (msg.obj);
					if(latestlist.size()>=newsNum&&!hasAdded){
						hasAdded=true;
						latestNewsList.addFooterView(downRefreshBar);
					}else if(hasAdded&&latestlist.size()<newsNum){
						hasAdded=false;
						latestNewsList.removeFooterView(downRefreshBar);
					}
					adapter=new MyAdapter(newsActivity,latestlist,latestNewsList);
					latestNewsList.setAdapter(adapter);
					refreshBar.setVisibility(View.GONE);
					latestNewsList.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread(){
			public void run(){ 
				ArrayList<ImageandText> hotlist1=new DownloadData().getNewsListCha(url);
				Message msg=nhandler.obtainMessage(0,hotlist1);
				msg.what=217;
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	public void FilterNews(int currentModule,int position){
		currentUrl=NewsUrl.ConNewsUrl.latesturl[currentModule][position];
		currentMod=currentModule;
		currentPos=position;
		// Module 0, position 5 uses the getNewsListCha loader for each page, and its items open
		// NewsChaListActivity.
		if(currentModule==0&&position==5)
			LoadhotnewsCha(currentUrl);
		else
		Loadhotnews(currentUrl);
	}
	public class DownRefreshListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动到底部时加载下一页
			if((firstVisibleItem>0 && (totalItemCount>0))){
				// totalItemCount includes the footer; example: first 5, visible 6, total 11
				// reaches the end and requests the next page.
				if((firstVisibleItem+visibleItemCount)==totalItemCount ){
					Log.d("thread", "one");	
					if(!isLock){
					isLock=true;
					Log.d("thread", "two");	
						currentUrl=UrlHelper.getNextPage(currentUrl);
					Rfreshhotnews(currentUrl);
					}
				}
			}
		}
	}
	public class LatestItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击底部加载栏时不做处理
			if(position>=latestlist.size()){
				return;
			}
			if(currentMod==0&&currentPos==5){
				// Items with an empty id open nothing; this mode passes the id under "iids" to
				// NewsChaListActivity.
				if(!latestlist.get(position).getId().equals("")){
					Intent intent = new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("iids", latestlist.get(position).getId());
					bundle.putString("title", latestlist.get(position).getTitle());
					intent.putExtras(bundle);
					intent.setClass(newsActivity,NewsChaListActivity.class);
					newsActivity.startActivity(intent);// 新闻列表对应的详细
				}
			}else{
			// Other modes pass the id under "iid" to NewsDetailActivity.
			if(!latestlist.get(position).getId().equals("")){
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("iid", latestlist.get(position).getId());
				bundle.putString("title", latestlist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(newsActivity,NewsDetailActivity.class);
				newsActivity.startActivity(intent);// 新闻列表对应的详细
			}
			}
		}
	}
	public void Deletefootview(){
		// Resetting hasAdded lets the next full load attach the footer again when the page is
		// full.
		if(hasAdded){
			hasAdded=false;
			latestNewsList.removeFooterView(downRefreshBar);
		}
	}
}
