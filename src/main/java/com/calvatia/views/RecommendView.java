/*
 * Builds a page of nine ad tiles above a list of recommended news, both filled from server paths
 * chosen by module. The constructor sizes the tiles from the screen width. LoadhotnewsPlus records
 * the module in curModule and then starts LoadAd and Loadhotnews, each fetching on its own worker
 * thread and handing the result to a Handler on the calling thread. LoadAd's handler places each
 * notice on the tile named by its place and starts one more thread per image through DownLoadImg.
 * Tile clicks go through AdClickListener, chosen by the notice's type, and list clicks go through
 * RecommItemClickListener, which reads recommlist.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeCkActivity;
import com.calvatia.activity.CollegeKyActivity;
import com.calvatia.activity.CollegeZkActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.ImageHelperAd;
import com.calvatia.tools.NewsUrl;
import com.calvatia.tools.NoticeInfo;
import com.calvatia.tools.Utility;

import java.util.ArrayList;

public class RecommendView {
	private Activity newsActivity;
	private LinearLayout view;
	private View refreshBar;
	/**
	 * Set by the Loadhotnews handler and read by the list click listener; it stays null until the
	 * first load finishes.
	 */
	ArrayList<ImageandText> recommlist;
    /**
     * Written by the LoadAd worker thread and read on the UI thread only after that thread's
     * message is handled.
     */
    ArrayList<NoticeInfo> noticelist;
	ListView recommNewsList;
	private String url="/clinetService/toTopInfoList/1/15";
	private MyAdapter adapter;
	/**
	 * Holds the module passed to the last LoadhotnewsPlus. The click listeners read it at click
	 * time rather than when they are created, so they always use the newest module.
	 */
	private int curModule=0;
	private int device_winWidth,pic_heigh1,pic_width2,pic_heigh2;//屏幕宽度,图片长宽
	private TextView Tv1,Tv2,Tv3,Tv4,Tv5,Tv6,Tv7,Tv8,Tv9;
	private ImageView recommendFast_1,recommendFast_2,recommendFast_3,
	recommendFast_4,recommendFast_5,recommendFast_6,recommendFast_7,
	recommendFast_8,recommendFast_9;
	private View relativeLay1,relativeLay2,relativeLay3,relativeLay4,
	             relativeLay5,relativeLay6,relativeLay7,relativeLay8,relativeLay9;
	
	
	
	public RecommendView(Activity newsActivity,LinearLayout view){
		this.newsActivity=newsActivity;
		this.view=view;
        refreshBar=view.findViewById(R.id.progressBar); 
        refreshBar.setVisibility(View.GONE);
		recommNewsList=(ListView)view.findViewById(R.id.lv_recommend);	
		recommNewsList.setFocusableInTouchMode(false);
		recommNewsList.setFocusable(false);
	    device_winWidth=newsActivity.getWindowManager().getDefaultDisplay().getWidth();
	    // Big tiles are the full screen width by half of it, and small tiles are half by a
	    // quarter. A 720-pixel-wide screen gives 720x360 and 360x180.
	    pic_heigh1=device_winWidth/2;
	    pic_width2=device_winWidth/2;
	    pic_heigh2=pic_width2/2;
		recommendFast_1=(ImageView)view.findViewById(R.id.recommend_1);
		recommendFast_2=(ImageView)view.findViewById(R.id.recommend_2);
		recommendFast_3=(ImageView)view.findViewById(R.id.recommend_3);
		recommendFast_4=(ImageView)view.findViewById(R.id.recommend_4);
		recommendFast_5=(ImageView)view.findViewById(R.id.recommend_5);
		recommendFast_6=(ImageView)view.findViewById(R.id.recommend_6);
		recommendFast_7=(ImageView)view.findViewById(R.id.recommend_7);
		recommendFast_8=(ImageView)view.findViewById(R.id.recommend_8);
		recommendFast_9=(ImageView)view.findViewById(R.id.recommend_9);
		Tv1=(TextView)view.findViewById(R.id.title_1);
		Tv2=(TextView)view.findViewById(R.id.title_2);
		Tv3=(TextView)view.findViewById(R.id.title_3);
		Tv4=(TextView)view.findViewById(R.id.title_4);
		Tv5=(TextView)view.findViewById(R.id.title_5);
		Tv6=(TextView)view.findViewById(R.id.title_6);
		Tv7=(TextView)view.findViewById(R.id.title_7);
		Tv8=(TextView)view.findViewById(R.id.title_8);
		Tv9=(TextView)view.findViewById(R.id.title_9);
		relativeLay1=view.findViewById(R.id.relative_lay1);
		relativeLay2=view.findViewById(R.id.relative_lay2);
		relativeLay3=view.findViewById(R.id.relative_lay3);
		relativeLay4=view.findViewById(R.id.relative_lay4);
		relativeLay5=view.findViewById(R.id.relative_lay5);
		relativeLay6=view.findViewById(R.id.relative_lay6);
		relativeLay7=view.findViewById(R.id.relative_lay7);
		relativeLay8=view.findViewById(R.id.relative_lay8);
		relativeLay9=view.findViewById(R.id.relative_lay9);
		
		
	    // Tiles 1, 6 and 7 span the full width with a 2-pixel gap above, and all three share one
	    // LayoutParams object.
	    LinearLayout.LayoutParams paramsB=new LinearLayout.LayoutParams(device_winWidth,pic_heigh1);
	    paramsB.setMargins(0,2, 0,0);
	    relativeLay1.setLayoutParams(paramsB);
	    relativeLay6.setLayoutParams(paramsB);
	    relativeLay7.setLayoutParams(paramsB);
	    
	    // Tiles 2, 4 and 8 get a 2-pixel left margin, and tiles 3, 5 and 9 get a 2-pixel right
	    // margin.
	    LinearLayout.LayoutParams paramsL=new LinearLayout.LayoutParams(pic_width2,pic_heigh2);
	    paramsL.setMargins(2,0,0,0);
	    LinearLayout.LayoutParams paramsR=new LinearLayout.LayoutParams(pic_width2,pic_heigh2);
	    paramsR.setMargins(0,0,2,0);
	    relativeLay2.setLayoutParams(paramsL);
	    relativeLay3.setLayoutParams(paramsR);
	    relativeLay4.setLayoutParams(paramsL);
	    relativeLay5.setLayoutParams(paramsR);
	    relativeLay8.setLayoutParams(paramsL);
	    relativeLay9.setLayoutParams(paramsR);
	    // Only the news list gets a listener here. Each tile gets its own listener later, when a
	    // notice for its place arrives.
	    recommNewsList.setOnItemClickListener(new RecommItemClickListener());
	    
	}
	
	public void LoadAd(final String url){
		// The order of these two calls matters. InitAdTitle starts the image threads, and
		// SetDefaultImg then sets the placeholder in the same UI pass, before any bitmap message
		// can be handled. As a result, downloaded images replace the placeholder rather than the
		// reverse.
		final Handler nhandler=new Handler(){	
	          public void handleMessage(Message msg){
	        	  InitAdTitle();//广告
	        	  SetDefaultImg();//默认广告图片
	        	 // This loop only logs each title under the tag zjnu; the two calls above fill the
	        	 // page.
	        	 for(int i=0;noticelist!=null&&i<noticelist.size();i++){
        			 Log.d("zjnu", noticelist.get(i).getTitle());
        		 }
	    	}	    	
	     };
        new Thread(){
	      public void run(){
	    	  noticelist=new DownloadUser().getNoticeList(url);
			        // The message carries nothing, because the list travels through the noticelist
			        // field.
			        Message msg=nhandler.obtainMessage();
			        nhandler.sendMessage(msg);
	        }
	    }.start();
	}
	/**
	 * Sets the placeholder on all nine tiles, including tiles that got no notice.
	 */
	public void SetDefaultImg(){
		recommendFast_1.setImageResource(R.drawable.default_ad);
		recommendFast_2.setImageResource(R.drawable.default_ad);
		recommendFast_3.setImageResource(R.drawable.default_ad);
		recommendFast_4.setImageResource(R.drawable.default_ad);
		recommendFast_5.setImageResource(R.drawable.default_ad);
		recommendFast_6.setImageResource(R.drawable.default_ad);
		recommendFast_7.setImageResource(R.drawable.default_ad);
		recommendFast_8.setImageResource(R.drawable.default_ad);
		recommendFast_9.setImageResource(R.drawable.default_ad);	
	}
	public void InitAdTitle(){
		// No list comes back when the portal can't be reached: no tile gets a title.
		for(int i=0;noticelist!=null&&i<noticelist.size();i++){
			String place=noticelist.get(i).getPlace();
			// The type must be an integer string, since parseInt throws otherwise. Its value picks
			// the branch in AdClickListener.
			int type=Integer.parseInt(noticelist.get(i).getType());
			String title=noticelist.get(i).getTitle();
			String imgurl=noticelist.get(i).getImg();
			String link=noticelist.get(i).getLink();
			// The place checks are independent, and a place outside 1 to 9 fills no tile. If two
			// notices share a place, both write that tile: the later one's title and listener
			// stay, and whichever image download finishes last is shown.
			if(place.equals("1")){
				Tv1.setText(title);
				relativeLay1.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_1,Tv1,imgurl);
			}
			if(place.equals("2")){
				Tv2.setText(title);
				relativeLay2.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_2,Tv2,imgurl);	
			}
			if(place.equals("3")){
				Tv3.setText(title);
				relativeLay3.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_3,Tv3,imgurl);	
			}
			if(place.equals("4")){
				Tv4.setText(title);
				relativeLay4.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_4,Tv4,imgurl);	
			}
			if(place.equals("5")){
				Tv5.setText(title);
				relativeLay5.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_5,Tv5,imgurl);	
			}
			if(place.equals("6")){
				Tv6.setText(title);
				relativeLay6.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_6,Tv6,imgurl);	
			}
			if(place.equals("7")){
				Tv7.setText(title);
				relativeLay7.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_7,Tv7,imgurl);	
			}
			if(place.equals("8")){
				Tv8.setText(title);
				relativeLay8.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_8,Tv8,imgurl);	
			}
			if(place.equals("9")){
				Tv9.setText(title);
				relativeLay9.setOnClickListener(new AdClickListener(link, type, title));
				DownLoadImg(recommendFast_9,Tv9,imgurl);	
			}                 		
		}
	}
	 //广告点击事件
	private class AdClickListener implements View.OnClickListener{
		private String link;
		private int type;
		private String title;
		/**
		 * Captures one notice's link, type and title. What link means depends on type.
		 */
		public AdClickListener(String link,int type,String title){
			this.link=link;
			this.type=type;
			this.title=title;
		}

		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Types 1 and 2 use link as a news id or as a URI. Types 3, 11, 12 and 13 ignore link
			// and open a list activity with curModule and a pageid, which is 1 only for type 12.
			// Any other type does nothing.
			switch(type){
		 	//新闻类
		 	case 1:
		 		bundle.putString("iid", link);
		 		bundle.putString("title", title);
		 		intent.putExtras(bundle);
		 		intent.setClass(newsActivity, NewsDetailActivity.class);
		        newsActivity.startActivity(intent);
		        break;
		 	//外链
		 	case 2:
		 		// The intent has an action and data but no class, so the system picks an app that
		 		// can view the link, such as a browser.
		 		intent.setAction("android.intent.action.VIEW");
				Uri content_url=Uri.parse(link);
				intent.setData(content_url);
				newsActivity.startActivity(intent);
		 		break;
		 	//招生列表
		 	case 3:
	 			bundle.putInt("pageid", 0);
		 		bundle.putInt("curModule", curModule);
		 		intent.putExtras(bundle);
		 		intent.setClass(newsActivity, CollegeActivity.class);
		 		newsActivity.startActivity(intent);
		 		break;
		 	//自考列表
		 	case 11:
		 		bundle.putInt("pageid", 0);
		 		bundle.putInt("curModule", curModule);
		 		intent.putExtras(bundle);
		 		intent.setClass(newsActivity, CollegeZkActivity.class);
		 		newsActivity.startActivity(intent);
		 		break;
		 	//成考列表
		 	case 12:
		 		bundle.putInt("pageid", 1);
		 		bundle.putInt("curModule", curModule);
		 		intent.putExtras(bundle);
		 		intent.setClass(newsActivity, CollegeCkActivity.class);
		 		newsActivity.startActivity(intent);
		 		break;
		 	//考研列表
		 	case 13:
		 		bundle.putInt("pageid", 0);
		 		bundle.putInt("curModule", curModule);
		 		intent.putExtras(bundle);
		 		intent.setClass(newsActivity, CollegeKyActivity.class);
		 		newsActivity.startActivity(intent);
		 		break;
		 	default:
		 		break;
			}                         	
		}
		
	}
	

	
	//Tag 点击事件监听设置
	private class FastOnClickListener implements View.OnClickListener{
		private int index=0;
		public FastOnClickListener(int position){
			index=position;
		}
		public void onClick(View v) {
     		Intent intent;
     		//招生
     		if(index==4){
     			intent=new Intent();
     	 		Bundle bundle=new Bundle();
     	 		bundle.putInt("pageid", 0);
     	 		bundle.putInt("curModule", curModule);
     			intent.putExtras(bundle);
     			switch(curModule){
     			case 0:
     				intent.setClass(newsActivity, CollegeActivity.class);
     				break;
     			case 1:
     				intent.setClass(newsActivity, CollegeKyActivity.class);
     				break;
     			case 2:
     				intent.setClass(newsActivity, CollegeZkActivity.class);
     				break;
     			case 3:
     				intent.setClass(newsActivity, CollegeCkActivity.class);
     				break;
     			}
           		newsActivity.startActivity(intent);
     		}
     		//在线
     		if(index==5){
     			intent=new Intent();
     			Bundle bundle=new Bundle();
     			switch(curModule){
     			case 0:
     				bundle.putInt("pageid", 3);
     				bundle.putInt("curModule", curModule);
     				intent.putExtras(bundle);
     				intent.setClass(newsActivity, CollegeActivity.class);
     				break;
     			case 1:
     				bundle.putInt("pageid", 1);
     				bundle.putInt("curModule", curModule);
     				intent.putExtras(bundle);
     				intent.setClass(newsActivity, CollegeKyActivity.class);
     				break;
     			case 2:
     				bundle.putInt("pageid", 1);
     				bundle.putInt("curModule", curModule);
     				intent.putExtras(bundle);
     				intent.setClass(newsActivity, CollegeZkActivity.class);
     				break;
     			case 3:
     				bundle.putInt("pageid", 1);
     				bundle.putInt("curModule", curModule);
     				intent.putExtras(bundle);
     				intent.setClass(newsActivity, CollegeCkActivity.class);
     				break;
     			}
           		newsActivity.startActivity(intent);
     		}
    	}
	}
	
	public void LoadhotnewsPlus(int moduleId){
		curModule=moduleId;
		LoadAd(NewsUrl.ConNewsUrl.adurl[moduleId]);
		Loadhotnews(NewsUrl.ConNewsUrl.recommendurl[moduleId][0]);//默认加载
	}
	public void Loadhotnews(final String url){
		// This follows the same pattern as the ad load. The Handler binds to the calling thread's
		// Looper, so call this method on the UI thread; the bar replaces the list until the result
		// arrives.
		refreshBar.setVisibility(View.VISIBLE);
		recommNewsList.setVisibility(View.GONE);
        final Handler nhandler=new Handler(){	
	          public void handleMessage(Message msg){
	        	  // The value 217 tags messages from this load's worker. A message with any other
	        	  // what value leaves the bar showing.
	        	  if (msg.what==217) {
	          	recommlist=(ArrayList<ImageandText>)msg.obj;
	                 adapter=new MyAdapter(newsActivity,recommlist,recommNewsList);
					recommNewsList.setAdapter(adapter);
					// This runs after setAdapter so that the helper sees the new rows.
					Utility.setListViewheightBasedOnChildren(recommNewsList); 
					refreshBar.setVisibility(View.GONE);
					recommNewsList.setVisibility(View.VISIBLE);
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
	 * Loads one tile image on a worker thread and shows it on the UI thread through a Handler made
	 * for that call. The handler clears the tile's title text whatever bitmap arrives, so the tile
	 * shows no title once the load ends, even if the bitmap is null.
	 */
	private void DownLoadImg(final ImageView imageView,final TextView textView,final String img) {
		final Handler handler=new Handler(){	
	          public void handleMessage(Message msg){
	        	  Bitmap bitmap=(Bitmap)msg.obj;
					imageView.setImageBitmap(bitmap);
					textView.setText("");   
	    	}
	     };
	      new Thread(){
	      public void run(){
	    	     Bitmap bitmap =new ImageHelperAd().loadBitmap(img);	  
	          Message msg=handler.obtainMessage(0,bitmap);
	            handler.sendMessage(msg);
	        }
	    }.start();
	}
	//列表点击监听事件
    public class RecommItemClickListener implements AdapterView.OnItemClickListener{
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
    		Intent intent=new Intent();
    		Bundle bundle=new Bundle();
    		// The position is used directly as an index into recommlist. Items whose id is empty
    		// open nothing.
    		if(!recommlist.get(position).getId().equals("")){
    			bundle.putString("iid",recommlist.get(position).getId());	
    			bundle.putString("title",recommlist.get(position).getTitle());
    			intent.putExtras(bundle);
    			// Opens the news detail with the same iid and title extras that type 1 ad tiles
    			// send.
    			intent.setClass(newsActivity, NewsDetailActivity.class);
        	    newsActivity.startActivity(intent);	
    		}
    	}

}
	

}
