/*
 * Shows one level of a category list fetched from the url extra and routes each tap by whether the
 * entry has children. Loadhotnews downloads the entries on a background thread, and a Handler on
 * the UI thread fills a plain list with their dictName values while keeping the entries in
 * collegeList so the click listener can read them by position. Leaf entries open
 * CollegeListActivity with a search URL built from the did extra and the entry's own did; entries
 * with children open CollegeMidActivity2 for the next level.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CollegeMidActivity1 extends Activity {

	String title;
	private TextView topTitle; 
	private String url;
	private ArrayList<CollegeInfo>  collegeList;
	/**
	 * Base search query; makeUrl appends the parent and item ids to it.
	 */
	private String urlB="/collegeClinetService.do?op=searchCollege&college.t1=101";
	/**
	 * Path prefix for listing an entry's children; makeUrl1 appends the entry's did.
	 */
	private String urlC="/collegeClinetService/listAllByP/";
	/**
	 * The did extra received from the caller, passed on unchanged to every screen opened from
	 * here.
	 */
	private String pdid;

	ListView collMidList;
	Button backImg;
	private View refreshBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_college_mid1);
		Bundle bundle = this.getIntent().getExtras();
		this.url  = bundle.getString("url");
		this.pdid = bundle.getString("did");
		this.title = bundle.getString("title");
		this.topTitle = (TextView) this.findViewById(R.id.top_title);
		this.topTitle.setText(title);
 	    this.backImg = (Button) this.findViewById(R.id.back_img);
	    this.refreshBar = this.findViewById(R.id.progressBar);
	    this.refreshBar.setVisibility(View.GONE);
        this.collMidList = (ListView) this.findViewById(R.id.college_list);
        this.collMidList.setOnItemClickListener(new MidItemClickListener());
        this.backImg.setOnClickListener(new BackOnClickListener());
        this.Loadhotnews(url);
       
	}

	    
	private void Loadhotnews(String url)
	{refreshBar.setVisibility(View.VISIBLE);
 	collMidList.setVisibility(View.GONE);
	final String urlp=url;
	
	final Handler ghandler = new Handler()
    {  
        public void handleMessage(Message msg)
        {  
            if (msg.what == 217)
            {  	
            
            		collegeList = (ArrayList<CollegeInfo>) msg.obj;
            		// Names are copied in list order, so adapter row i matches collegeList entry
            		// i, which the click listener relies on.
            		String[] dictName=new String[collegeList.size()];
            		for(int i=0;i<collegeList.size();i++)
            			{
            			 dictName[i]=collegeList.get(i).getDictName();
            			}
            		
            		collMidList.setAdapter(new ArrayAdapter(CollegeMidActivity1.this,R.layout.news_list_item_simple,R.id.tv_item,dictName)); 	
            		refreshBar.setVisibility(View.GONE);
	            	collMidList.setVisibility(View.VISIBLE);
	            }  
	        }  
	   };  
	    
	    
    new Thread()
    {  
        public void run()
        {   
        	ArrayList<CollegeInfo> colleges = (new DownloadData())
                         .getCollegeList(urlp);   
        	
             Message msg = ghandler.obtainMessage(0, colleges);  
             msg.what = 217;   
             ghandler.sendMessage(msg);  
            
        }  
    }.start(); 
}  
	
	 public String makeUrl(String did)
	 {
	    // Example: pdid "5" and did "12" give urlB + "&college.item.did=5&college.item.items=12";
	    // CollegeListActivity later appends its page parameter after this.
	    return urlB+"&college.item.did="+pdid+"&college.item.items="+did;
	 }
	 
	 public String makeUrl1(String did)
	 {
		return urlC+did;
	 }
	
	
	
 @Override
 public void onBackPressed() {
  super.onBackPressed();
 };
	
	private class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CollegeMidActivity1.this.onBackPressed();
		}
	}
	
	
	 private class MidItemClickListener implements AdapterView.OnItemClickListener {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
 	             // hasSon is compared as a string: "0" is a leaf, "1" has children, and any other
 	             // value makes the tap do nothing.
 	             String isSon=collegeList.get(position).getHasSon();
 	             if(isSon.equals("0"))
 	             {
 	            
 	      	 String urlp=makeUrl(collegeList.get(position).getDid());
 	      	 Intent intent = new Intent();
 				Bundle bundle = new Bundle();
 				bundle.putString("url", urlp);
 				// Fixed addTest value that CollegeListActivity forwards on to the detail screen.
 				bundle.putString("addTest", "101");
 				bundle.putString("title", collegeList.get(position).getDictName());
 				intent.putExtras(bundle);
 				intent.setClass(	CollegeMidActivity1.this  , CollegeListActivity.class);
 				CollegeMidActivity1.this.startActivity(intent); 	
 				}
 	             else if(isSon.equals("1"))
 	             {
 	 	      	 String urlp=makeUrl1(collegeList.get(position).getDid());
 	 	      	 Intent intent = new Intent();
 	 				Bundle bundle = new Bundle();
 	 				bundle.putString("url", urlp);
 	 				// Passes this screen's own did on, not the tapped entry's, so the next level
 	 				// builds its search URLs with the same parent id.
 	 				bundle.putString("did", pdid);
 	 				bundle.putString("title", collegeList.get(position).getDictName());
 	 				intent.putExtras(bundle);
 	 				intent.setClass(	CollegeMidActivity1.this  , CollegeMidActivity2.class);
 	 				CollegeMidActivity1.this.startActivity(intent); 	
 	             }
			} 
	 }

}
