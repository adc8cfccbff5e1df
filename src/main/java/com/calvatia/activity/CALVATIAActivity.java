/*
 * Shows one module's content on four swipeable pages in a ViewPager: latest, recommend, progress
 * and book. The module id comes from the launching intent and can later change through
 * ChangeModule. The recommend page is filled during setup, and the other three are filled only the
 * first time the user selects them. The hasLoad flags track which pages are filled and are cleared
 * whenever the module changes. Filter dialogs send the chosen row to the latest or progress view,
 * and pressing back asks for confirmation before the process exits.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.adapter.MyViewPagerAdapter;
import com.calvatia.agent.NewsAgent;
import com.calvatia.views.BookView;
import com.calvatia.views.LatestView;
import com.calvatia.views.ProgressView;
import com.calvatia.views.RecommendView;

import java.util.ArrayList;

/**
 * Holds the pager, the four page layouts and their view helpers, and the load flags shared by
 * setup, the page listener, ChangeModule and the dialogs.
 */
public class CALVATIAActivity extends Activity 
{
	private ViewPager viewPager;  //对应的viewPager  
	private ArrayList<View> views;//view数组  
	private PagerTabStrip pts;
    private Button Filter;
    private Button Filter1;
   
    private AlertDialog.Builder buliderover = null;      //退出提示
    private LinearLayout latestlayout;                   //最新活动滚动窗口
	private LinearLayout progresslayout;                 //办事流程滚动窗口
	private LinearLayout booklayout;                     //办事指南滚动窗口
	private LinearLayout recommendlayout;                //推荐活动滚动窗口
	private LatestView  latestView;                      //最新活动视图
	private ProgressView  progressView;                  //办事流程视图
	private BookView  bookView;                          //办事指南视图
	private RecommendView  recommendView;                //推荐活动视图
	
	/**
	 * Starts at page index 1, the recommend page, which is the only page loaded during setup.
	 */
	private int current=1;      
	private int currentModule=1;        //当前栏目

	/**
	 * Each index matches a page position: 0 latest, 1 recommend, 2 progress, 3 book.
	 */
	private boolean [] hasLoad=new boolean[4];  //四个模块分别是否加载过

	private NewsAgent newsAgent;
	
	@Override  
	public void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_news);
		buliderover = new AlertDialog.Builder(this);
		CommonValueApp common = ((CommonValueApp) getApplication());
		boolean hasNewsModule=common.ifNews();		
		//如果没有新闻模块，进行加载
		if (!hasNewsModule)		
		{
             common.changeNewsModule();
		}
         // If the intent has no "module" extra, module 0 is used.
         currentModule=getIntent().getIntExtra("module", 0);         
         newsAgent = new NewsAgent(CALVATIAActivity.this,currentModule);
         //更改顶部标题
         newsAgent.ChangeTopTitle(currentModule);
         // Runs after setContentView because InitViewPager looks up its widgets with findViewById.
         InitViewPager();

	}     
	/** 
	 * 初始化滚动 
	*/  
    private void InitViewPager() 
    {  
            views=new ArrayList<View>();  
            Filter = (Button)findViewById(R.id.filter);
            Filter1 = (Button)findViewById(R.id.filter1);
            viewPager = (ViewPager)findViewById(R.id.viewPager);  
            pts = (PagerTabStrip) findViewById(R.id.pagetab);

            LayoutInflater inflater = LayoutInflater.from(this);  
           //获得每个页面对应的View  			
            View view1 = inflater.inflate(R.layout.news_exchange_latest, null);
            View view2 = inflater.inflate(R.layout.news_exchange_recommend, null);
            View view3 = inflater.inflate(R.layout.news_exchange_progress, null);	
            View view4 = inflater.inflate(R.layout.news_exchange_book, null);
            //添加到view数组中  
            views.add(view1);
            views.add(view2);
            views.add(view3);      
            views.add(view4);
            //填充ViewPager的数据适配器  
            MyViewPagerAdapter adapter = new MyViewPagerAdapter(views); 
            viewPager.setAdapter(adapter);
            //设置当前显示的view
            viewPager.setCurrentItem(current);
            //添加页卡切换监听  
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            pts.setTextSpacing(10);//设置选项文字间距
            //设置文字颜色为中国红色
            pts.setTextColor(Color.rgb(208, 57, 10));         
            pts.setTabIndicatorColor(Color.rgb(208, 57, 10));      
            // Each cast requires the root element of the inflated layout to be a LinearLayout,
            // otherwise it throws ClassCastException.
            latestlayout=(LinearLayout)view1;
            recommendlayout=(LinearLayout)view2;
            progresslayout=(LinearLayout)view3;
            booklayout=(LinearLayout)view4;
            recommendView = new RecommendView(this,recommendlayout);
            recommendView.LoadhotnewsPlus(currentModule);
            // Marks page 1 as loaded, so it matches the page shown at startup.
            hasLoad[1]=true;
    } 
    
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}
		@Override
		public void onPageSelected(int pageId) 
		{
			// Each case sets which filter button is visible and builds that page's view only on
			// its first selection. Case 1 loads nothing, because setup and ChangeModule already
			// fill the recommend page.
			switch (pageId) 
			{
			
			case 0:
				Filter.setVisibility(View.VISIBLE);	
				Filter1.setVisibility(View.GONE);
				if (!hasLoad[0])
				{
				latestView = new LatestView(CALVATIAActivity.this,latestlayout);
				latestView.LoadhotnewsPlus(currentModule);
				hasLoad[0]=true;
				}
	            break;
			case 1:
				Filter.setVisibility(View.GONE);
				Filter1.setVisibility(View.GONE);
				break;
			case 2:
				Filter.setVisibility(View.GONE);
				//仅栏目0和1显示流程过滤按钮
				if (currentModule==0||currentModule==1)
				{
				Filter1.setVisibility(View.VISIBLE);
				}
				else
				{
				Filter1.setVisibility(View.GONE);	
				}
				if (!hasLoad[2])
				{				
				progressView = new ProgressView(CALVATIAActivity.this,progresslayout);
				progressView.LoadhotnewsPlus(currentModule);
				hasLoad[2]=true;	
				}
				break;
			case 3:
				Filter.setVisibility(View.GONE);
				Filter1.setVisibility(View.GONE);
				if (!hasLoad[3])
				{
			    bookView = new BookView(CALVATIAActivity.this,booklayout);
			    bookView.LoadhotnewsPlus(currentModule);
				hasLoad[3]=true;				
				}
				break;
			}
		    // Records the page just selected.
		    current = pageId;
		}

	}
	 /**
	  * Ids 1 to 4 build a filter for the latest list, each from a different string array. Ids 5
	  * and 6 build a filter for the progress list. Any other id returns null. Dialogs shown
	  * through showDialog are created once per id and then reused, so a dialog keeps its ticked
	  * row between showings.
	  */
	 protected Dialog onCreateDialog(int id) 
   	 {
    		Dialog dialog = null;
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		switch(id)
    		{
    			case 1:  //最新信息过滤
    				builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的资讯");
    				// The dialog opens with row 0 checked; 确定 sends the row this dialog shows
    				// ticked, whether or not one was tapped.
    				builder.setSingleChoiceItems(R.array.newsfilter, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							// latestView is assigned only in onPageSelected case 0. Each dialog
							// sends its own ticked row, not the last row tapped in another one.
							latestView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}		
						});
    				dialog=builder.create();
    				break;
    		    case 2:
    		    	builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的资讯");
    				builder.setSingleChoiceItems(R.array.newsfilter2, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							// Works like case 1 but uses its own list of choices.
							latestView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}		
						});
    				dialog=builder.create();
    				break;
    		    case 3:
    		    	builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的资讯");
    				builder.setSingleChoiceItems(R.array.newsfilter3, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							latestView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}
						});
    				dialog=builder.create();
    				break;
    				
    		    case 4:
    		    	builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的资讯");
    				builder.setSingleChoiceItems(R.array.newsfilter4, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							latestView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}
						});
    				dialog=builder.create();
    				break;
    				
    		    // Opens with row 0 checked. Pressing OK sends the row that is ticked in this
    		    // dialog to progressView.
    		    case 5:  //办事流程过滤 
    		    	builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的流程");
    				builder.setSingleChoiceItems(R.array.progressfilter, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							// progressView is assigned only in onPageSelected case 2. Each dialog
							// sends its own ticked row.
							progressView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}
						});
    				dialog=builder.create();
    				break;	
    		    case 6:   //办事流程过滤 
    		    	builder.setIcon(R.drawable.ic_launcher).setTitle("选择您关注的流程");
    				builder.setSingleChoiceItems(R.array.progressfilter1, 0, null);
    				builder.setPositiveButton(" 确 定 ", 
    				new android.content.DialogInterface.OnClickListener() 
    				    {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							progressView.FilterNews(currentModule,((AlertDialog)dialog).getListView().getCheckedItemPosition());	
							}
						});
    				dialog=builder.create();
    				break;
    		}
    		return dialog;
    	}
	 /*
	  * 切换栏目
	  */
	 public void ChangeModule(int moduleId) 
    	{
	     // Selecting the module that is already current does nothing.
	     if (currentModule!=moduleId)
	     {
	     currentModule=moduleId;
	     //如果最新信息已经加载,则删除最新信息加载更多按钮、
	     if (hasLoad[0])
	     {
	      latestView.Deletefootview();	
	     }
	     //设置其他模块为没有加载过;
	     for  (int i=0;i<4;i++)
	     {
	      hasLoad[i]=false;	 
	     }
	     newsAgent.ChangeTopTitle(moduleId);
	     // The listener is attached by now, so moving to page 1 runs onPageSelected(1), which
	     // hides both filter buttons. That case loads nothing, so the next line refills the
	     // recommend page itself.
	     viewPager.setCurrentItem(1);
	     recommendView.LoadhotnewsPlus(currentModule);
	     hasLoad[1]=true;
	     
	     }
		}
	
	 
	 @Override
	 protected void onDestroy()
	  {
	  super.onDestroy();
	  }
	
	  @Override
	   public void onBackPressed()
	  {
		// The same builder is reused on every back press, and each call to these setters replaces
		// the title and buttons set before.
		buliderover.setTitle("您确定要退出吗？");//设置TITLE

		buliderover.setCancelable(false);
		buliderover.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
	                        // Ends the whole process instead of only finishing this activity.
	                        System.exit(0);						
					}
				});
           buliderover.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the prompt, and the user stays on the current page.
						dialog.cancel(); // 所有Dialog类都继承于DialogInterface借口，所以这里的dialog参数你可以用该参数本身实现，也可以用已有的AlertDialog参数实现
						
					}
				});
		AlertDialog alert = buliderover.create();
		alert.show();
	}

	    @Override
	    protected void onResume()
	    {
	    // Refreshes the user name each time the activity resumes, including just after onCreate.
	    newsAgent.ChangeUseName();
		super.onResume();
	    }
	}
