/*
 * Shows a paged list of colleges fetched from the url extra and fetches more pages as the user
 * scrolls to the bottom. Loadhotnews fetches page 1 on a background thread and, back on the UI
 * thread through a Handler, replaces the adapter and decides whether the loading footer is shown;
 * Rfreshhotnews fetches later pages and appends them to collegeList. The scroll listener and the
 * append handler share isLock, curPage and hasAdded: isLock blocks a second page request while one
 * is in flight, and hasAdded tracks whether the footer row is attached. Tapping a college opens
 * its detail screen.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyCollegeAdapter;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CollegeListActivity extends Activity  {
private TextView topTitle;
String title;
private View refreshBar;
private Button backImg;
private ListView collList;
private ArrayList<CollegeInfo>  collegeList;
private MyCollegeAdapter mycolladapter;
private View    downRefreshBar; 

private String url;

private int curPage=1;
/**
 * Page-size threshold: a first page with at least this many entries suggests more pages may
 * follow, so the footer is added.
 */
private int collNum=15;
/**
 * True while a next-page request is outstanding; it also stays true after an empty page arrives,
 * which ends further requests.
 */
private boolean isLock=false;
private boolean hasAdded=false;
private String addTest;

private ArrayList<ImageandText>        list;

private ArrayList<String> schoolName;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	  this.setContentView(R.layout.main_college_list);
	  Bundle bundle = this.getIntent().getExtras();
	  this.url  = bundle.getString("url"); 
      this.title = bundle.getString("title");
      this.addTest = bundle.getString("addTest");
      this.topTitle = (TextView) this.findViewById(R.id.top_title);
 	  this.topTitle.setText(title);
 	  this.refreshBar = this.findViewById(R.id.progressBar);
 	  this.refreshBar.setVisibility(View.GONE);
 	  this.downRefreshBar = this.getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom_college, null);

 	  this.backImg = (Button) this.findViewById(R.id.back_img);
      this.collList= (ListView)this.findViewById(R.id.college_list);
      this.backImg.setOnClickListener(new BackOnClickListener());
	  this.collList.setOnItemClickListener(new CollItemClickListener());
	  this.collList.setOnScrollListener(new DownRefreshListener());
      this.schoolName=new ArrayList<String>();
	  this.list			  =  new ArrayList<ImageandText>();

      
	  // The page number is appended with a leading ampersand, so the url extra is expected to
	  // already carry a query string; curPage 1 gives url + "&pageInfo.curPage=1".
	  this.Loadhotnews(this.url+"&pageInfo.curPage=" + Integer.toString(curPage)); 
}

   public  void  Rfreshhotnews(final String pageUrl) {
	      // Created on the UI thread that calls this method, so handleMessage runs there and may
	      // touch the adapter and list view.
	      final Handler rhandler = new Handler()
	 	    {  
	 	        public void handleMessage(Message msg)
	 	        {  
	 	            if (msg.what == 217)
	 	            {	               
	 	            	ArrayList<CollegeInfo>  collegeList1=(ArrayList<CollegeInfo>) msg.obj;
	 	            	// Appends to collegeList, the list handed to the adapter in Loadhotnews;
	 	            	// this relies on the first load having finished, which scrolling a filled
	 	            	// list implies.
	 	            	collegeList.addAll(collegeList1);
	 	        		mycolladapter.notifyDataSetChanged(); 
	 	        		// A non-empty page releases the lock so the next scroll to the bottom
	 	        		// fetches the following page; an empty page removes the footer and leaves
	 	        		// the lock set, so paging stops.
	 	        		if(collegeList1.size()>0){
	 	        		if(isLock==true)
	 	        			{
	 	        			isLock=false;
	 	        			}
	 	        		}
	 	        		else
	 	        		{
	 	        			if(hasAdded==true)
	 	        			{
	 	        				hasAdded=false;
	 	        				collList.removeFooterView(downRefreshBar);
	 	        			}
	 	        		}
	 	            }  
	 	        }  
	 	    }; 
	 	    
	        new Thread()
	        {  
	            public void run()
	            {   
	            	 ArrayList<CollegeInfo> hotlist1 = (new DownloadData())
	                             .getCollegeListName(pageUrl);   
	            	 
	                 // obtainMessage sets what to 0; it is then overwritten with 217, the code
	                 // both handlers check.
	                 Message msg = rhandler.obtainMessage(0, hotlist1);  
	                 msg.what = 217;   
	                 rhandler.sendMessage(msg);  
	                
	            }  
	        }.start(); 
      
    }
   
   
   
 public void Loadhotnews(final String pageUrl)
    {
	// Hide the list and show the progress bar until the first page is delivered.
	refreshBar.setVisibility(View.VISIBLE);
 	collList.setVisibility(View.GONE);
 	
 	
    final Handler ghandler = new Handler()
	    {  
	        public void handleMessage(Message msg)
	        {  
	            if (msg.what == 217)
	            {  	        		
	        		collegeList = (ArrayList<CollegeInfo>) msg.obj;
	        		if(collegeList.size()==0)
	        		{Toast toast=Toast.makeText(CollegeListActivity.this,
	                 "没有符合条件的院校",300)     ;
	        		 toast.show();   
	        		}
	    	
	        		// Example: with collNum 15, a first page of 15 rows adds the footer, while 10
	        		// rows removes it if present; hasAdded keeps the same footer from being added
	        		// twice.
	        		if(collegeList.size()>=collNum&&(!hasAdded))
	        		{
	        			hasAdded=true;
	        			collList.addFooterView(downRefreshBar);
	        		}
	        		else
	        		{
	        			if(hasAdded==true&&collegeList.size()<collNum)
	        			{hasAdded=false;
	        			collList.removeFooterView(downRefreshBar);
	        			}
	        		}
	        		
	        		
	        
	        		// A new adapter is built over the new list on each load, replacing any earlier
	        		// one.
	        		mycolladapter = new  MyCollegeAdapter(CollegeListActivity.this, collegeList,collList);
	        		collList.setAdapter(mycolladapter);
	        		refreshBar.setVisibility(View.GONE);
	            	collList.setVisibility(View.VISIBLE);
	            }  
	        }  
	    };  
	    
        new Thread()
        {  
            public void run()
            {   
            	 ArrayList<CollegeInfo> colleges = (new DownloadData())
                             .getCollegeListName(pageUrl);   
            	 
                 Message msg = ghandler.obtainMessage(0, colleges);  
                 msg.what = 217;   
                 ghandler.sendMessage(msg);  
                
            }  
        }.start(); 
    }  
   
 @Override
 public void onBackPressed() {
  super.onBackPressed();
 };
	private class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CollegeListActivity.this.onBackPressed();
		}
	}
    
	
	
	 public class CollItemClickListener implements AdapterView.OnItemClickListener {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Positions at or past the list size belong to the footer row, which has no
				// college behind it.
				if(position>=collegeList.size()) return;
				Intent intent = new Intent();
 				Bundle bundle = new Bundle();
 				bundle.putString("cid", collegeList.get(position).getCid());
 				bundle.putString("name", collegeList.get(position).getSchoolName());
 				// addTest is forwarded unchanged from this screen's own extras.
 				bundle.putString("addTest", addTest);
 				intent.putExtras(bundle);
 				intent.setClass(	CollegeListActivity.this  , CollegeDetailActivity.class);
 				CollegeListActivity.this.startActivity(intent); 	
 	   
			}

		}
	    private class DownRefreshListener implements AbsListView.OnScrollListener {  
	        
	        @Override   
	        public void onScroll(AbsListView view, int firstVisibleItem,   
	                int visibleItemCount, int totalItemCount) {  
	            //当有数据传过来时，说明总item个数肯定大于0
	            //检查是否到达列表底部  
	            if(firstVisibleItem>0&&totalItemCount>0)
	            {
	            // True when the last row, often the footer, is on screen; the firstVisibleItem > 0
	            // test keeps a list that fits without scrolling from triggering a fetch.
	            if(firstVisibleItem+visibleItemCount==totalItemCount) {   
	                // 滑动到mListView底部   
	            	if(!isLock)
	            	{isLock=true;	  
	            	// curPage advances once per request; the lock set just above keeps repeated
	            	// onScroll calls during loading from skipping pages.
	            	curPage++;            	
	                Rfreshhotnews(url+"&pageInfo.curPage=" + Integer.toString(curPage));                  
	            	}   
	            } 
	            }
	        }  
	  
	        @Override  
	        public void onScrollStateChanged(AbsListView view, int scrollState) {  
	        }  
	    }

}
