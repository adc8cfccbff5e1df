/*
 * Shows a paged list of colleges in a ListView, fetching each page on a background thread and
 * appending more as the user scrolls to the bottom. Loadhotnews replaces the whole list and resets
 * paging. The scroll listener then calls Rfreshhotnews for each later page. Both deliver their
 * result through a Handler message with what 217. isLock allows one next-page request at a time,
 * and hasAdded tracks whether the loading footer is attached. Rfreshhotnews appends to the list
 * and adapter that Loadhotnews created, so Loadhotnews must finish first.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.CollegeZkActivity;
import com.calvatia.adapter.MyCollegeAdapter;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class ZkCollListView {
	private View view;
	private Activity collegeZkActivity;
	private ListView zkList;
	private View refreshBar;
	private View downRefreshBar;
	/**
	 * Set while a next-page request is pending. It stays set after an empty page, so scrolling
	 * stops asking, and then only Loadhotnews clears it.
	 */
	private boolean isLock=false;
	/**
	 * True while downRefreshBar is attached as the list footer, so the footer is never added or
	 * removed twice in a row.
	 */
	private boolean hasAdded=false;
	private ArrayList<CollegeInfo> collegeList;
	private MyCollegeAdapter mycolladapter;
	/**
	 * Footer threshold for a fresh load: 5 or more colleges attach the footer, and fewer remove it
	 * or never add it.
	 */
	private int collNum=5;
	private int curPage=1;
	private String addTest="102";
	
	public ZkCollListView(CollegeZkActivity collegeZkActivity,View rootView){
		this.collegeZkActivity=collegeZkActivity;
		view=rootView;
		refreshBar=view.findViewById(R.id.progressBar);
		// Inflated once with no parent, so the same footer view can be added and removed across
		// loads.
		this.downRefreshBar = this.collegeZkActivity.getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom_college, null);
		refreshBar.setVisibility(View.GONE);
		zkList=(ListView) view.findViewById(R.id.lv_zk);
		zkList.setOnItemClickListener(new CollItemClickListener());
		zkList.setOnScrollListener(new DownRefreshListener());
		
	}
	
	public class CollItemClickListener implements AdapterView.OnItemClickListener
	{
				@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// the footer bar is clickable too but has no college behind it
			if(collegeList == null || position >= collegeList.size())
			{
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cid", collegeList.get(position).getCid());
			bundle.putString("name", collegeList.get(position).getSchoolName());
			bundle.putString("addTest", addTest);
			intent.putExtras(bundle);
			intent.setClass(collegeZkActivity, CollegeDetailActivity.class);
			collegeZkActivity.startActivity(intent);
			
		}
		}
	
	public void Loadhotnews(final String url){

		// A new list pages on from its first page.
		curPage=1;
		isLock=false;
		refreshBar.setVisibility(View.VISIBLE);
		zkList.setVisibility(View.GONE);
		
		
		// A no-argument Handler binds to the Looper of the thread calling Loadhotnews, so this
		// must be called on the UI thread for the view changes in handleMessage to run there.
		final Handler  ghandler = new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg){
	    		if(msg.what==217){
	    			collegeList=(ArrayList<CollegeInfo>) msg.obj;
	    			if(collegeList.size()==0){
						  Toast.makeText(collegeZkActivity, "没有符合条件的院校", 300).show(); 	
	    			}	    		
		    		// Example: a first load of 5 attaches the footer, and a later load of 3
		    		// detaches it again.
		    		if(collegeList.size()>=collNum && hasAdded==false){
		            	   hasAdded=true;
		            	   zkList.addFooterView(downRefreshBar);
		              }else if(hasAdded==true && collegeList.size()<collNum){
		            	   hasAdded=false;
		            	   zkList.removeFooterView(downRefreshBar);
		              }
		    		// A new adapter on every load drops the old rows; Rfreshhotnews later notifies
		    		// this same adapter after appending.
		    		mycolladapter=new MyCollegeAdapter(collegeZkActivity,collegeList,zkList);
		    		zkList.setAdapter(mycolladapter);
		    		refreshBar.setVisibility(View.GONE);
		    		zkList.setVisibility(View.VISIBLE);
	    		}
		    	}
		};
		
		// The download runs off the UI thread, and its list travels back as the message object.
		new Thread(){
			public void run(){
				ArrayList<CollegeInfo> list1 = new DownloadData().getCollegeListName(url);
				Message msg = ghandler.obtainMessage(0,list1);
				msg.what=217;
				ghandler.sendMessage(msg);
			}
		}.start();
	}
	
	private class DownRefreshListener implements AbsListView.OnScrollListener {
		public void onScroll(
				AbsListView absListView,
				int firstVisibleItem, 
				int visibleItemCount,
				int totalItemCount) {
			// Fires when the last row, or the footer, is on screen. For example, first 10 +
			// visible 6 == total 16. firstVisibleItem > 0 means a list that fits on screen without
			// scrolling never asks for more.
			if ((firstVisibleItem > 0)
					&& (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount == totalItemCount)
					&& (isLock == false)) 
			{		 
				// Locking before the request stops the repeated onScroll calls from sending
				// duplicate page requests.
				isLock = true;
				curPage+=1;	
				// For curPage going from 1 to 2 the path is
				// "/collegeClinetService/listCollege/2/102/2/20".
				Rfreshhotnews("/collegeClinetService/listCollege/2/102/"+Integer.toString(curPage)+"/20");		
			}
		}

		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
		}
	}
	
    	 public void Rfreshhotnews(final String url){
        		
        		 final Handler  rhandler = new Handler(){
        	    		@SuppressWarnings("unchecked")
        	    		public void handleMessage(Message msg){
        	    		if(msg.what==217){
        					ArrayList<CollegeInfo> collegeList1=(ArrayList<CollegeInfo>) msg.obj;
        	    			// Appends into the list that the Loadhotnews adapter holds, so the
        	    			// notify below shows the new rows.
        	    			collegeList.addAll(collegeList1);
        	    			mycolladapter.notifyDataSetChanged();
        	    			// A non-empty page unlocks the next request. An empty page leaves
        	    			// isLock set and drops the footer, which ends paging until the next
        	    			// Loadhotnews.
        	    			if(collegeList1.size() > 0){
	    					if(isLock == true)
	    					{
	    						isLock = false;
	    					}
        	    			}else{
        	    				if(hasAdded)
                    			{
                    				hasAdded=false;
                    				zkList.removeFooterView(downRefreshBar);
                    			}
        	    			}
        	    			}
        	    		}};
        		 new Thread(){
     				public void run(){
     					ArrayList<CollegeInfo> hotlist1=new DownloadData().getCollegeListName(url);
     					Message msg = rhandler.obtainMessage(0,hotlist1);
     					msg.what=217;
     					rhandler.sendMessage(msg);
     				}
     			}.start();
        	 
         }
		
}
