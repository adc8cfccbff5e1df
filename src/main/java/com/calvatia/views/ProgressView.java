/*
 * Shows a list of process entries for the current module, loaded from a server path on a worker
 * thread while a progress bar takes the list's place. LoadhotnewsPlus records the module and loads
 * column 0 of that module's row in NewsUrl.ConNewsUrl.progressurl, and FilterNews loads another
 * column of the same row. Each load hands its result to a Handler, which stores it in
 * progresslist, builds the rows and swaps the bar for the list. Row clicks read progresslist by
 * position to open ProgressListActivity, and the filter button picks its dialog from the module
 * that the last LoadhotnewsPlus recorded.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calvatia.R;
import com.calvatia.activity.ProgressListActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.NewsUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProgressView{
	
	/**
	 * Holds the last list delivered by Loadhotnews. Adapter row i comes from element i, which is
	 * why the click listener can index it by position.
	 */
	ArrayList<ImageandText> progresslist;
	private int currentPos=0;
	private int moduleId=0;
	private Activity newsActivity;
	private LinearLayout view;
	private View refreshBar;
	private ListView progressList;
	private Button Filter1;
	private String currentUrl="/processClinetService/listAllByDT/101/287";
	private static final int DIALOG5 = 5;// filter dialog
	private static final int DIALOG6 = 6;// filter dialog
	public ProgressView( final Activity newsActivity,LinearLayout view){
		this.newsActivity=newsActivity;
		this.view=view;
		Filter1=(Button)newsActivity.findViewById(R.id.filter1);
		progressList=(ListView)view.findViewById(R.id.lv_progress);
		progressList.setOnItemClickListener(new ProgressItemClickListener());
        refreshBar=view.findViewById(R.id.progressBar); 
        refreshBar.setVisibility(View.GONE);
        Filter1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only LoadhotnewsPlus changes moduleId, so module 0's dialog is shown until that
				// method is first called.
				if(moduleId==0){
					newsActivity.showDialog(DIALOG5);	
				}else{
					newsActivity.showDialog(DIALOG6);		
				}
			}
		});
	}
	public void LoadhotnewsPlus(int currentModule){
		moduleId=currentModule;
		Loadhotnews(NewsUrl.ConNewsUrl.progressurl[currentModule][0]);//默认加载
	}
	public void Loadhotnews(final String url){
		// The Handler below takes the Looper of the calling thread, so this method must run on the
		// UI thread. Its handleMessage then runs there too and may touch the views.
		refreshBar.setVisibility(View.VISIBLE);
		progressList.setVisibility(View.GONE);
        final Handler nhandler=new Handler(){	
	          public void handleMessage(Message msg){
	        	  if (msg.what==217) {
	        	  	progresslist=(ArrayList<ImageandText>)msg.obj;
	        	  	ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
			        HashMap<String,Object> map;
			        // No list comes back when the portal can't be reached: the page shows none.
			        for(int i=0;progresslist!=null&&i<progresslist.size();i++){
			            map=new HashMap<String,Object>();
			            // An entry counts as active when today falls in [start, end) according to
			            // isState, and then it gets the selected icon; every other entry gets the
			            // normal one.
			            if(!isState(progresslist.get(i).getStartDate(),
			            		progresslist.get(i).getEndDate())){
			            	map.put("picon",R.drawable.progress_icon_nor);
			            }else{
			            	map.put("picon",R.drawable.progress_icon_selected);
			            }
			            map.put("title",progresslist.get(i).getProcessTitle());
			            map.put("remark","");
			            list.add(map);
			        }
					SimpleAdapter adapter = new SimpleAdapter(newsActivity, list, R.layout.news_progress_list_item, 
						new String[]{"picon","title","remark"}, new int[]{R.id.picon,R.id.title,R.id.remark});
					progressList.setAdapter(adapter);
					 refreshBar.setVisibility(View.GONE);
					 progressList.setVisibility(View.VISIBLE);
					}
	    	 }
	     };
	      new Thread(){
	      public void run(){
	    	  ArrayList<ImageandText> hotlist1=new DownloadData().getProgressList(url);
	          Message msg=nhandler.obtainMessage(0,hotlist1);
	            msg.what=217;
	            nhandler.sendMessage(msg);
	        }
	    }.start();
	}
	
	public void FilterNews(int currentModule,int position){
		Loadhotnews(NewsUrl.ConNewsUrl.progressurl[currentModule][position]);
	}
	/**
	 * Compares today's date, written as yyyy-MM-dd text, with the two strings. Because the fields
	 * are zero-padded, text order equals date order, so a start equal to today counts as active
	 * and an end equal to today does not. Both arguments must use the same format.
	 */
	private boolean isState(String startTime,String endTime) {
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");       
		String date = sDateFormat.format(new java.util.Date());		
		if(date.compareTo(startTime) >= 0 && date.compareTo(endTime) < 0){
			return true;	
		}else{	
			return false;	
		}
	}
	private String makeUrl(String ids){
		return "/clinetService/toProcessInfoList/"+ids+"/1/4";
	}

  //列表点击监听事件
private class ProgressItemClickListener implements AdapterView.OnItemClickListener{
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
    		Intent intent=new Intent();
    		Bundle bundle=new Bundle();
    		// A click on an entry whose ids string is empty opens nothing.
    		if(!progresslist.get(position).getIds().equals("")){
    			bundle.putString("url",makeUrl(progresslist.get(position).getIds()));	
    			bundle.putString("title",progresslist.get(position).getProcessTitle());
    			intent.putExtras(bundle);
    			intent.setClass(newsActivity, ProgressListActivity.class);
        	    newsActivity.startActivity(intent);	
    		}
    	}

}
}
