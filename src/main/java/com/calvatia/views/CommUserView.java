/*
 * Builds and drives a user's home screen inside a layout owned by a UserActivity. It looks up
 * views, attaches click listeners that start other activities, and fills each section from
 * background threads. Each loader runs a Thread that downloads into a field and then posts an
 * empty Message to a Handler, and that Handler updates the views on the thread that called the
 * loader. curModule (0 to 3) indexes modules, modulesPlus and the URL tables, and choosing an item
 * in the popup changes it and reloads the module-dependent sections. mytypes holds the interest
 * tags and feeds the college, recruit-info and progress URLs; it comes from the server once per
 * module, or from the flags passed to changeFavorFlag.
 */
package com.calvatia.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.activity.CollectCollActivity;
import com.calvatia.activity.CollectNewsActivity;
import com.calvatia.activity.CollectRecruitActivity;
import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.FriendActivity;
import com.calvatia.activity.CALVATIAActivity;
import com.calvatia.activity.MesgActivity;
import com.calvatia.activity.MoreCollInfoActivity;
import com.calvatia.activity.MoreCollRecomActivity;
import com.calvatia.activity.MoreRecruitInfoActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.activity.NewsDetailPlusActivity;
import com.calvatia.activity.SetPopActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.adapter.MyAdapter;
import com.calvatia.adapter.MyUserAdapter;
import com.calvatia.calendar.CalendarActivity;
import com.calvatia.tools.Contant;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.FriendInfo;
import com.calvatia.tools.ImageHelperPlus;
import com.calvatia.tools.NoticeInfo;
import com.calvatia.tools.UserUrl;
import com.calvatia.tools.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommUserView {

	private View topInclude;  
	private View recomInclude;  
	private View friendInclude;  
	private ListView InfoList;  
	private ListView CollList;  
	private ListView noticeLV;
	private TextView mesgNum;
	private Button backBtn;
	private Button setBtn;
	private TextView myName;
	private View myFriendRealtive;
	private View myCollRealtive;
	private View myNewsRealtive;
	private View myRecruitRelative;
	private LinearLayout calendarLayout;

	private LinearLayout collLinear;  //个性化推荐院校
	private ImageView collImg;
	private TextView collTitle;
	private TextView collInfo;
    private Button collPreBtn;
    private Button collNexBtn;
    private TextView progressNum;
    private TextView progressTitle;
    
    private ImageView friendImg1;
    private ImageView friendImg2;
    private ImageView friendImg3;
    private Button friendAdd1;
    private Button friendAdd2;
    private Button friendAdd3;
    private TextView nameTv1;
    private TextView nameTv2;
    private TextView nameTv3;
    
    /**
     * Pictures for recommended colleges 1 to 3, written by the LoadRecomList worker thread and
     * only read afterwards by the UI; a null one makes the launcher icon show instead.
     */
    private Bitmap bitmap1=null;
    private Bitmap bitmap2=null;
    private Bitmap bitmap3=null;
    ArrayList<ImageandText> recomlist; //推荐院校列表
    ArrayList<ImageandText> colllist;   //个人收藏院校列表
    ArrayList<ImageandText> infolist;   //招生信息列表
    ArrayList<ImageandText> progresslist;   //我的进度列表
    ArrayList<NoticeInfo> noticelist;  //公告栏
    ArrayList<FriendInfo> friendlist;  //好友列表
    ArrayList<FriendInfo> friendaddlist;  //好友请求列表
      
    /**
     * Stays false from a module switch until the new recommendation list has been shown, so
     * college clicks and paging are ignored meanwhile.
     */
    private boolean hasLoad=false; //表示是否加载完推荐院校
    
    private UserActivity userActivity; //该Activity父结点
    private String userName;     //用户名称
    private String userId;   //用户id
    private String schoolType; //用户类型
    /**
     * Must stay in 0..3, because it indexes modules, modulesPlus and the per-module URL and title
     * arrays.
     */
    private int curModule=0; //当前模块
    /**
     * Comma-joined tags such as ",/3279/,/942/"; the empty string means no tags, and the URL
     * builders then drop the tag filter.
     */
    private String mytypes="";  //用户兴趣标签
    /**
     * Same order as curModule; the code is sent as "addTest", "moduleId" or "module" to other
     * activities and as the t value in server queries.
     */
    private String modules[]={"101","104","102","103"};
    /**
     * Query fragments in the same order as modules, placed into the college-list URL.
     */
    private String modulesPlus[]={"college.t1=101","college.t4=104","college.t2=102","college.t3=103"};
    /**
     * Index (0..2) of the recommended college shown now, reset to 0 whenever a new recommendation
     * list arrives.
     */
    private int curbit=0;  //当前显示的推荐院校序号
    /**
     * True once mytypes holds the tags for the current module, so LoadType skips the server fetch.
     */
    private boolean firstLoadType=false;
    
    private View collinfoView;  //4个部分的子View
	private View recomView; 
	private View recrinfoView; 
	private View friendView; 
	private ArrayList<View> views=new ArrayList<View>();
    private LinearLayout commuserlayout;  //最外层的布局
    
    private Button moreCollInfo;
    private Button moreRecruitInfo;
    
    // Popupwindow对象
	private PopupWindow popupWindow;
	// 弹出窗口显示的listview
	private ListView popListview;
	// popupwindow下的linearlayout
	private LinearLayout popLayout;
	// Popupwindow的宽高
	private int windowWidth;
    private int windowHeight;
    private View testLayout; //顶部栏目布局
    private TextView testTv;
    private TextView timeTv;
    
   /**
    * Asks for page 1 with three users, matching the three friend slots on screen.
    */
   private String urlofRecomFriend="/userInfoClinetService.do?op=listUserInfo&pageInfo.pageSize=3&pageInfo.curPage=1";
   /**
    * Ends with "userId=" so that MakeUrlForMesgNum only has to append the id.
    */
   private String urlofFriendRequest="/userFavoriteClinetService.do?op=myFavorite&userFavorite.t=3&userFavorite.ischeck=0&userFavorite.userId=";
 
    /**
     * Eleven strings handed unchanged to SetPopActivity; nothing in this class changes them.
     */
    private String[] favoriteFlag={"0","1","0","1","0","1","0","1","0","1","1"}; //初始的值
	/**
	 * Ten flags parallel to multitestStr and multitestStrKy; the constructor turns on 1, 3, 5 and
	 * 7, and changeFavorFlag replaces the whole array.
	 */
	private boolean[] multitestFlag = new boolean[10];  //高考类别选择
	/**
	 * Each tag starts with a comma, so joined tags read ",/a/,/b/", and splitting on "," gives "",
	 * "/a/", "/b/", which are the key forms used in the maps below.
	 */
	private String[] multitestStr ={",/287/",",/3279/",",/941/",",/942/",",/953/",",/3277/",",/3278/",",/215/",",/216/",",/217/"};  //高考类别的str标签
	/**
	 * Used when curModule is 1; only the first two tags have keys in typeMultiflagmapKy, so
	 * TypeToMultiFlag can set only flags 0 and 1 for that module.
	 */
	private String[] multitestStrKy ={",/1946/",",/1947/",",/0/",",/0/",",/0/",",/0/",",/0/",",/0/",",/0/",",/0/"};  //科研类别的str标签
	/**
	 * Maps a tag to extra subject ids that MakeUrlForInfoList appends in module 0; a tag with no
	 * entry adds nothing.
	 */
	private HashMap testmap=new HashMap();  //标签-学科大类的对应map
	/**
	 * Values are array indexes kept as strings and parsed by TypeToMultiFlag, the reverse of the
	 * tag array at the same index.
	 */
	private HashMap typeMultiflagmap=new HashMap(); //标签-flag数组位置的对应map,高考
	private HashMap typeMultiflagmapKy=new HashMap(); //标签-flag数组位置的对应map，科研
	
	/**
	 * testType becomes curModule before anything loads. The maps are filled before InitView
	 * because InitView already starts the loads whose URL builders read them.
	 */
	public CommUserView(UserActivity activity,LinearLayout userlayout,String name,String id,String type,int testType){
		//初始选择的类别
		multitestFlag[1]=true;
		multitestFlag[3]=true;
		multitestFlag[5]=true;
		multitestFlag[7]=true;
		this.userActivity=activity;
		this.commuserlayout=userlayout;
		this.userName=name;
		this.userId=id;
		this.schoolType=type;
		this.curModule=testType;
		InitHashMap();
		InitView(); 
		InitPopupWindow();
	}
    //初始化哈希表
	private void InitHashMap(){
		// Lookup tables only; each is read by MakeUrlForInfoList or TypeToMultiFlag, possibly from
		// a worker thread.
		testmap.put("/941/", "246,247,248,249,256");
		testmap.put("/942/", "246,247,248,249,256");
		testmap.put("/953/", "239,240,241,242,243,244,245");
		testmap.put("/3277/", "233,234,235,236,237,238");
		testmap.put("/3278/", "266,268");
		testmap.put("/216/", "257,258,259");
		testmap.put("/917/", "260,261,262,263");
		
		typeMultiflagmap.put("/287/",0+"");
		typeMultiflagmap.put("/3279/",1+"");
		typeMultiflagmap.put("/941/",2+"");
		typeMultiflagmap.put("/942/",3+"");
		typeMultiflagmap.put("/953/",4+"");
		typeMultiflagmap.put("/3277/",5+"");
		typeMultiflagmap.put("/3278/",6+"");
		typeMultiflagmap.put("/215/",7+"");
		typeMultiflagmap.put("/216/",8+"");
		typeMultiflagmap.put("/217/",9+"");
		
		typeMultiflagmapKy.put("/1946/",0+"");
		typeMultiflagmapKy.put("/1947/",1+"");
	}
	private void InitView(){
		// Views are found under three included layouts (top bar, recommendation, friends) and
		// under the outer layout; each later field depends on its include having been found first.
		this.topInclude=commuserlayout.findViewById(R.id.main_user_top);
		this.recomInclude=commuserlayout.findViewById(R.id.user_recom);
		this.friendInclude=commuserlayout.findViewById(R.id.user_friend);
		CollList=(ListView)commuserlayout.findViewById(R.id.college_info);
		CollList.setOnItemClickListener(new CollInfoItemClickListener());
		InfoList=(ListView)commuserlayout.findViewById(R.id.college_recrinfo);
		InfoList.setOnItemClickListener(new RecrutiItemClickListener());
		
		myName = (TextView)topInclude.findViewById(R.id.my_name);
		myName.setText(userName);
		myCollRealtive = topInclude.findViewById(R.id.relative_mycoll);
		myNewsRealtive = topInclude.findViewById(R.id.relative_mynews);
		myFriendRealtive = topInclude.findViewById(R.id.relative_myfriend);
		myRecruitRelative = topInclude.findViewById(R.id.relative_myrecruitnews);
		// The index given to each listener picks its target activity: 0 colleges, 1 news, 2
		// friends, 3 recruit news.
		myCollRealtive.setOnClickListener(new CollectOnClickListener(0));
		myNewsRealtive.setOnClickListener(new CollectOnClickListener(1));
		myFriendRealtive.setOnClickListener(new CollectOnClickListener(2));
		myRecruitRelative.setOnClickListener(new CollectOnClickListener(3));
		
		mesgNum=(TextView)topInclude.findViewById(R.id.mesg_tv);
		mesgNum.setOnClickListener(new MesgOnClickListener());
		
		backBtn=(Button)topInclude.findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());
		
		calendarLayout=(LinearLayout)topInclude.findViewById(R.id.calendar_layout);
		calendarLayout.setOnClickListener(new CalendarOnClickListener());
		
		progressNum=(TextView)topInclude.findViewById(R.id.progress_num);
		progressTitle=(TextView)topInclude.findViewById(R.id.progress_title);

		noticeLV=(ListView)topInclude.findViewById(R.id.notice_info);
		noticeLV.setOnItemClickListener(new NoticeOnItemClickListener());
		
		timeTv=(TextView)topInclude.findViewById(R.id.time_now);
		GetTimeNow();
		
		collLinear=(LinearLayout)recomInclude.findViewById(R.id.lin_recom);
		collImg=(ImageView)recomInclude.findViewById(R.id.img);
		collTitle=(TextView)recomInclude.findViewById(R.id.title);
		collInfo=(TextView)recomInclude.findViewById(R.id.info);
        collPreBtn=(Button)recomInclude.findViewById(R.id.previous_btn);
        collNexBtn=(Button)recomInclude.findViewById(R.id.next_btn);
        collLinear.setOnClickListener(new RecomOnClickListener());   
        
        friendImg1=(ImageView)friendInclude.findViewById(R.id.img1);
        friendImg2=(ImageView)friendInclude.findViewById(R.id.img2);
        friendImg3=(ImageView)friendInclude.findViewById(R.id.img3);
        friendAdd1=(Button)friendInclude.findViewById(R.id.attention1);
        friendAdd2=(Button)friendInclude.findViewById(R.id.attention2);
        friendAdd3=(Button)friendInclude.findViewById(R.id.attention3);
        nameTv1=(TextView)friendInclude.findViewById(R.id.name1);
        nameTv2=(TextView)friendInclude.findViewById(R.id.name2);
        nameTv3=(TextView)friendInclude.findViewById(R.id.name3);
        
        setBtn=(Button)commuserlayout.findViewById(R.id.btn_setting);
        setBtn.setOnClickListener(new SetOnClickListener());
        testLayout=topInclude.findViewById(R.id.test_layout);
        testTv=(TextView)topInclude.findViewById(R.id.test_tv);
        testLayout.setOnClickListener(new TestOnClickListener());
        
        // Kept in the order college info, recommendation, recruit info, friends.
        collinfoView=commuserlayout.findViewById(R.id.lin_collinfo);
        recomView=commuserlayout.findViewById(R.id.lin_recom);
        recrinfoView=commuserlayout.findViewById(R.id.lin_recrinfo);
        friendView=commuserlayout.findViewById(R.id.lin_friend);
        views.add(collinfoView);
        views.add(recomView);
        views.add(recrinfoView);
        views.add(friendView);
        
        moreCollInfo=(Button)commuserlayout.findViewById(R.id.more_coll_info);
        moreRecruitInfo=(Button)commuserlayout.findViewById(R.id.more_recruit_info);
		moreCollInfo.setOnClickListener(new MoreOnClickListener(1));
		moreRecruitInfo.setOnClickListener(new MoreOnClickListener(3));
        
        // 0 marks the previous button and 1 the next button, as PreNextOnClickListener expects.
        collPreBtn.setOnClickListener(new PreNextOnClickListener(0));
        collNexBtn.setOnClickListener(new PreNextOnClickListener(1));
        friendAdd1.setOnClickListener(new FriendOnClickListener(0));
        friendAdd2.setOnClickListener(new FriendOnClickListener(1));
        friendAdd3.setOnClickListener(new FriendOnClickListener(2));
       
        // Each call starts its own thread, so the sections can fill in any order; each handler
        // touches only its own views.
        LoadMesgNum(MakeUrlForMesgNum());
        LoadFriendList(urlofRecomFriend);
        LoadAll(curModule);
     
        // The popup that changes this title is built only after InitView returns, in the
        // constructor.
        ChangeTopTitle(curModule); //顶部栏目
	}
	 private class MoreOnClickListener implements View.OnClickListener{
		 /**
		  * Index 1 opens the ten-item college list and 3 the ten-item recruit list, both built
		  * from the current mytypes; values other than 1 to 4 do nothing.
		  */
		 private int index=1;
		 public MoreOnClickListener(int idx){
			 index=idx;
		 }
		@Override
		public void onClick(View v) {
			Intent intent= new Intent();
			Bundle bundle = new Bundle();
			switch(index){
			case 1:
				intent.setClass(userActivity, MoreCollInfoActivity.class);
				intent.putExtra("url",MakeUrlForCollInfo(mytypes,false));
				intent.putExtra("addTest", modules[curModule]);
				userActivity.startActivity(intent);
				break;
			case 2:
				intent.setClass(userActivity, MoreCollRecomActivity.class);
				intent.putExtra("url",UserUrl.ConUserUrl.CollRecomurlmore[curModule]);
				intent.putExtra("addTest", modules[curModule]);
				userActivity.startActivity(intent);
				break;
			case 3:
				intent.setClass(userActivity, MoreRecruitInfoActivity.class);
				intent.putExtra("url",MakeUrlForInfoList(mytypes,false));
				userActivity.startActivity(intent);
				break;
			case 4:
				intent.setClass(userActivity, FriendActivity.class);
				bundle.putString("name", userName);
				bundle.putString("id", userId);
				bundle.putString("type", schoolType);
				intent.putExtras(bundle);
				userActivity.startActivity(intent);
				break;
			}
		
		}
		 
	 }
    //构造获取用户兴趣标签的url
	private String MakeUrlForType(){
		// Asks the server for the user's tags in the current module, for example t=101 when
		// curModule is 0.
		return "/userFavoriteClinetService.do?op=getUserStudy"+"&userFavorite.userId="+userId+"&userFavorite.t="+modules[curModule];
	}
	//加载好友请求的消息数量
	private String MakeUrlForMesgNum(){
		// Appends the user id to the friend-request query; LoadMesgNum shows how many requests
		// come back.
		return urlofFriendRequest+userId;
	}
    //构造加载院校信息的url，三个以内和十个以内
	private String MakeUrlForCollInfo(String types,boolean isThree){
		// isThree picks page size 3 for the home list and 10 for the "more" screen. For module 0
		// with types ",/941/" and isThree true, the URL carries
		// college.t1=101&college.type1=,/941/ and pageSize=3; with empty types the college.type1
		// part is left out.
		String url="";
		if(isThree){
			if(!(types.equals("")))
				url = "/collegeClinetService.do?op=listAllByNews&"+modulesPlus[curModule]+"&college.type1="+types+"&pageInfo.curPage=1"+"&pageInfo.pageSize=3";
			else 
				url = "/collegeClinetService.do?op=listAllByNews&"+modulesPlus[curModule]+"&pageInfo.curPage=1"+"&pageInfo.pageSize=3";		
		}
		else{
			if(!(types.equals("")))	
				url= "/collegeClinetService.do?op=listAllByNews&"+modulesPlus[curModule]+"&college.type1="+types+"&pageInfo.curPage=1"+"&pageInfo.pageSize=10";
			else
				url= "/collegeClinetService.do?op=listAllByNews&"+modulesPlus[curModule]+"&pageInfo.curPage=1"+"&pageInfo.pageSize=10";
		}
		return url;
	}
    //构造加载招生信息列表的url
	private String MakeUrlForInfoList(String types,boolean isThree){
		String url="";
		// Only module 0 uses the tags. Example: types ",/941/,/216/" splits into "", "/941/",
		// "/216/"; "" has no map entry and the other two add their ids, so s becomes the eight
		// base ids plus 246,247,248,249,256,257,258,259 and the URL ends with "/1/3" or "/1/10".
		if(curModule==0){
			String s="12,13,14,19,28,29,30,272";
			String[] temps=types.split(",");
			for(int i=0;i<temps.length;i++){
				String temp=(String)testmap.get(temps[i]);
				if(temp!=null)
					s+=","+temp;
			}	
			if(isThree)
				url="/clinetService/toSubjectList/"+s+"/1/3";
			else 
				url="/clinetService/toSubjectList/"+s+"/1/10";	
		}
		else if(curModule==1){
			String s="58,68";
			if(isThree)
				url="/clinetService/toSubjectList/"+s+"/1/3";
			else 
				url="/clinetService/toSubjectList/"+s+"/1/10";	
		}
		else if(curModule==2){
			String s="38,39,44";
			if(isThree)
				url="/clinetService/toSubjectList/"+s+"/1/3";
			else 
				url="/clinetService/toSubjectList/"+s+"/1/10";	
		}
		else {
			String s="50,51";	
			if(isThree)
				url="/clinetService/toSubjectList/"+s+"/1/3";
			else 
				url="/clinetService/toSubjectList/"+s+"/1/10";	
		}
		return url;
	}
	//我的进度
	private String MakeUrlForProgress(){
		String url="";
		// Only modules 0 and 1 send the tags with the progress query; the other modules get the
		// full list for their code.
		if(curModule==0||curModule==1){
			url="/processClinetService.do?op=listByUser&process.t="+modules[curModule]+"&type="+mytypes;
		}
		else {
			url="/processClinetService.do?op=listByUser&process.t="+modules[curModule];
		}
		return url;
	}
	
	//加载用户兴趣标签、个人收藏高校列表、招生信息列表和我的进度
	private void LoadType(String url){
		// Created on the calling thread, so it runs there when the worker posts, after colllist,
		// infolist and progresslist have all been filled.
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg){
				CollList.setAdapter(new MyUserAdapter(userActivity,colllist,CollList));
	    		Utility.setListViewheightBasedOnChildren(CollList);
	    		InfoList.setAdapter(new MyAdapter(userActivity,infolist,InfoList));
	    		Utility.setListViewheightBasedOnChildren(InfoList);
	    		if(progresslist!=null&&progresslist.size()>0){
	    			// The month is the second dash-separated field of the first entry's start
	    			// date; parseInt drops a leading zero, so "06" is shown as "6月".
	    			String temp=progresslist.get(0).getStartDate().split("-")[1];
	    			progressNum.setText(Integer.parseInt(temp)+"月");
	    			progressTitle.setText(progresslist.get(0).getProcessTitle());
	    		}else{
	    			// No procedure for the tags followed: none is shown.
	    			progressNum.setText("");
	    			progressTitle.setText("");
	    		}
			}
		};
		final boolean typeLoaded=firstLoadType;
		new Thread(){
			public void run(){
				// The server's tags are fetched only on the first load for a module, as the flag
				// stood when this load started.
				// changeFavorFlag sets mytypes and then calls this method with the flag still
				// true, so the user's new choice is kept and not replaced by the server copy.
				// PopItemClickListener clears the flag so a new module reads its own tags.
				if(!typeLoaded){
					String types=new DownloadUser().getTypes(url);
					// An answer of zero or one character counts as no tags.
					if(types.length()<=1)
						mytypes="";
					else
						mytypes=types;
					firstLoadType=true;
				}
				// The three downloads run one after another on this worker thread, so the single
				// message is sent only once all three lists are set.
				LoadCollList(MakeUrlForCollInfo(mytypes, true));		    
				LoadInfoList(MakeUrlForInfoList(mytypes, true)); 
				LoadProgressList(MakeUrlForProgress());
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	private void LoadMesgNum(String url){
		// Shows the number of pending friend requests that the worker stored in friendaddlist.
		final Handler nhandler=new Handler(){
			 public void handleMessage(Message msg){
				 mesgNum.setText(Integer.toString(friendaddlist.size()));
			 }
		};
		new Thread(){
			public void run(){
				friendaddlist=new DownloadUser().getFriendAdd(url);     
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();	
	}
	
	
    //加载推荐院校,招生信息列表以及公告栏
	public void LoadAll(int position){
    	// Callers must set curModule to position first, because LoadType builds its URLs from
    	// curModule while the other two loaders use position.
    	this.LoadType(MakeUrlForType());
		this.LoadRecomList(UserUrl.ConUserUrl.CollRecomurl[position]);
		this.LoadNoticeList(UserUrl.ConUserUrl.Noticeurl[position]);
	}
	//加载公告栏列表
	private void LoadNoticeList(String url){
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg){
				// Titles are added in list order, so a row's position in noticeLV is also its
				// index in noticelist for NoticeOnItemClickListener.
				if(noticelist!=null){
					ArrayList<String> noticeTitle=new ArrayList<String>();
					for(int i=0;i<noticelist.size();i++){
						noticeTitle.add(noticelist.get(i).getTitle());
					}
					noticeLV.setAdapter(new ArrayAdapter<String>(userActivity, R.layout.notice_list_item_simple, R.id.tv_item,noticeTitle));
		    		Utility.setListViewheightBasedOnChildren(noticeLV);
				}else{
					// No notices could be fetched: none of another module's stay to be tapped.
					noticeLV.setAdapter(null);
				}
			}
		};
		new Thread(){
			public void run(){
				noticelist=new DownloadUser().getNoticeList(url);
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();	
	}
	//加载推荐好友列表
	private void LoadFriendList(String url){
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg){
				// With fewer than three users the names already on screen are left as they are.
				if(friendlist.size()>=3){
					nameTv1.setText(friendlist.get(0).getUserName());
					nameTv2.setText(friendlist.get(1).getUserName());
					nameTv3.setText(friendlist.get(2).getUserName());
				}
			}
		};
		new Thread(){
			public void run(){
				friendlist=new DownloadUser().getFriendList(url);    
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();	
	}
	//加载推荐院校列表
	private void LoadRecomList(String url){
		final Handler nhandler=new Handler(){
			public void handleMessage(Message msg){
				// From here on, paging and college clicks use the new list, starting at its first
				// entry.
				hasLoad=true;
	    		curbit=0;
	    		if(bitmap1!=null)
	    			collImg.setImageBitmap(bitmap1);
	    		else 
	    			collImg.setImageResource(R.drawable.ic_launcher);
	    		collTitle.setText(recomlist.get(0).getSchoolName());
	    		collInfo.setText(recomlist.get(0).getTitle());
			}
		};
		// The three bitmaps are decoded on the worker thread before the message is sent. The
		// handler and the paging buttons therefore only assign ready images. bitmapN goes with
		// recomlist entry N-1; the list holds one entry at least, and a missing entry has none.
		new Thread(){
			public void run(){
				recomlist=new DownloadUser().getRecomList(url);
	    		bitmap1=new ImageHelperPlus().loadBitmap(recomlist.get(0).getCid());  
	    		bitmap2=recomlist.size()>1?new ImageHelperPlus().loadBitmap(recomlist.get(1).getCid()):null;  
	    		bitmap3=recomlist.size()>2?new ImageHelperPlus().loadBitmap(recomlist.get(2).getCid()):null;  
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();	
	}
	
	/**
	 * Runs synchronously on the caller's thread; it is only called from the LoadType worker, and
	 * the LoadType handler then shows the result.
	 */
	private void LoadCollList(String url){
		colllist=new DownloadUser().getCollList(url);
    		
	}
	private void LoadInfoList(String url){
		infolist=new DownloadUser().getInfoList(url);
	    		
	}
	private void LoadProgressList(String url){
		progresslist=new DownloadData().getProgressList(url);  
	}
	
	/**
	 * Each top-bar area has its own instance, and every target gets the user id.
	 */
	private class CollectOnClickListener implements View.OnClickListener{
		private int index=0;
		 public CollectOnClickListener(int idx){
			 index=idx;
		 }
		@Override
		public void onClick(View v) {
			Intent intent= new Intent();
			switch(index){
			case 0:
				String addTest=modules[curModule];
				intent.setClass(userActivity,CollectCollActivity.class);
				intent.putExtra("id",userId);
				intent.putExtra("addTest", addTest);
				userActivity.startActivity(intent);
				break;
			case 1:
				intent.setClass(userActivity,CollectNewsActivity.class);
				intent.putExtra("id", userId);
				userActivity.startActivity(intent);
				break;
			case 2:
				intent.setClass(userActivity, FriendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", userName);
				bundle.putString("id", userId);
				bundle.putString("type", schoolType);
				intent.putExtras(bundle);
				userActivity.startActivity(intent);
				break;
			case 3:
				intent.setClass(userActivity, CollectRecruitActivity.class);
				intent.putExtra("id",userId);
				userActivity.startActivity(intent);
				break;
			}
		}

		
	}
	private class CollInfoItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes colllist, the list the adapter was built from, and the entry's nid
			// is sent as "iid".
			String addTest=modules[curModule];
			Intent intent= new Intent(); //传递详情部分的id和title值
			Bundle bundle = new Bundle();
			bundle.putString("iid", colllist.get(position).getNid());
			bundle.putString("title", colllist.get(position).getTitle());
			bundle.putString("schoolName",colllist.get(position).getSchoolName() );
			bundle.putString("cid",colllist.get(position).getCid() );
			bundle.putString("addTest", addTest);
			intent.putExtras(bundle);
			intent.setClass(userActivity, NewsDetailPlusActivity.class);
			userActivity.startActivity(intent);
		}
			
		
	}
	private class RecrutiItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows whose id is empty open nothing.
			if(!infolist.get(position).getId().equals("")){
				Intent intent= new Intent(); //传递详情部分的id和title值
				Bundle bundle = new Bundle();
				bundle.putString("iid", infolist.get(position).getId());
				bundle.putString("title", infolist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(userActivity, NewsDetailActivity.class);
				userActivity.startActivity(intent);
			}
		}
	
	}
	//顶部栏目标签控制
	private class TestOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			// Drops the module list right below the title bar; a choice there is handled by
			// PopItemClickListener.
			popupWindow.showAsDropDown(testLayout,0,0);
		}
	}
	//公告栏点击
	private class NoticeOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Type codes pick the target. "1" opens news with the link as its id. "3", "11", "12"
			// and "13" open CollegeActivity at page 3. "2" opens the link in a browser. "4" opens
			// a college with the link as cid. "6" to "9" open CALVATIAActivity. Any other type does
			// nothing. The codes are all different, so at most one branch runs.
			String tp=noticelist.get(position).getType();
			if(tp.equals("1")){
				Intent intent= new Intent(); //传递详情部分的id和title值
				Bundle bundle = new Bundle();
				bundle.putString("iid", noticelist.get(position).getLink());
				bundle.putString("title", noticelist.get(position).getTitle());
				intent.putExtras(bundle);
				intent.setClass(userActivity, NewsDetailActivity.class);
				userActivity.startActivity(intent);
			}if(tp.equals("3")||tp.equals("11")||tp.equals("12")||tp.equals("13")){
				Intent intent= new Intent();
				Bundle bundle = new Bundle();
				// The page number is fixed at 3 and the current module is passed along.
				bundle.putInt("pageid",3);
				bundle.putInt("curModule",curModule);
				intent.putExtras(bundle);
				intent.setClass(userActivity, CollegeActivity.class);
				userActivity.startActivity(intent);
			}if(tp.equals("2")){
				Intent intent = new Intent();         
				intent.setAction("android.intent.action.VIEW");    
				// The link is used as a URI with the VIEW action, so the system picks an app that
				// can open it.
				Uri content_url = Uri.parse(noticelist.get(position).getLink());   
				intent.setData(content_url);  
				userActivity.startActivity(intent); 
			}
			if(tp.equals("4")){
				Intent intent= new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cid", noticelist.get(position).getLink());
				bundle.putString("name", noticelist.get(position).getTitle());
				bundle.putString("addTest", modules[curModule]);
				intent.putExtras(bundle);
				intent.setClass(userActivity, CollegeDetailActivity.class);
				userActivity.startActivity(intent);
			}
			if(tp.equals("6")||tp.equals("7")||tp.equals("8")||tp.equals("9")){
				Intent intent= new Intent();
				// As on the home screen: 6 高考, 7 自考, 8 成考, 9 考研.
				intent.putExtra("module", tp.equals("7")?2:tp.equals("8")?3:tp.equals("9")?1:0);
				intent.setClass(userActivity, CALVATIAActivity.class);
				userActivity.startActivity(intent); 
			}
		}
		
	}
	private class RecomOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Opens the college now shown, chosen by curbit, and passes the module code.
			if(hasLoad){
				String addTest=modules[curModule];
				Intent intent= new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cid",recomlist.get(curbit).getCid() );
				bundle.putString("name",recomlist.get(curbit).getSchoolName() );
				bundle.putString("addTest", addTest);
				intent.putExtras(bundle);
				intent.setClass(userActivity,CollegeDetailActivity.class);
				userActivity.startActivity(intent);
			}
		}
	}
	
	private class SetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {	
	    	// The activity starts with request code 1; multiFlag is rebuilt from mytypes, so it
	    	// matches tags loaded from the server as well as ones chosen before.
	    	Intent intent=new Intent();
	    	intent.setClass(userActivity, SetPopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("favoriteFlag", favoriteFlag);
			bundle.putString("userId", userId);
			bundle.putString("userName", userName);
			bundle.putString("moduleId", modules[curModule]);
			bundle.putBooleanArray("multiFlag",TypeToMultiFlag(mytypes));
			intent.putExtras(bundle);
			
			userActivity.startActivityForResult(intent,1);
		}

	}
	//返回按钮
	private class BackOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Forwards to the activity's own back handling.
			userActivity.onBackPressed();
		}
	}
	//点击消息按钮，进入好友
	private class MesgOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the user id goes to FriendActivity here, whereas the top-bar friend entry also
			// passes name and type.
			Intent intent= new Intent();
			intent.setClass(userActivity, FriendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", userId);
			intent.putExtras(bundle);
			userActivity.startActivity(intent);
		}
	}
	//点击日历进入日历
	private class CalendarOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Sends the module code such as "101", not the index.
			Intent intent= new Intent();
			intent.putExtra("module", modules[curModule]);
			intent.setClass(userActivity, CalendarActivity.class);
			userActivity.startActivity(intent);
		}
	}
	//个性化推荐院校点击翻页
	private class PreNextOnClickListener implements View.OnClickListener{
		private int index=0;
		 public PreNextOnClickListener(int idx){
			 index=idx;
		 }
		@Override
		public void onClick(View v) {
			
			// curbit stays in 0..2. "next" (index 1) goes 0→1→2→0 and "previous" (index 0) goes
			// 0→2→1→0. A missing bitmap falls back to the launcher icon. With fewer than three
			// colleges the first one stays.
			if(hasLoad&&recomlist.size()>=3){
				// Each branch sets curbit and then shows that entry's bitmap, name and title, so
				// curbit always matches what is on screen.
				switch(index){
				case 0:
					if(curbit==0){	
			    		curbit=2;
			    		if(bitmap3!=null)
			    			collImg.setImageBitmap(bitmap3);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(2).getSchoolName());
			    		collInfo.setText(recomlist.get(2).getTitle());
					}
					else if(curbit==1){
			    		curbit=0;
			    		if(bitmap1!=null)
			    			collImg.setImageBitmap(bitmap1);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(0).getSchoolName());
			    		collInfo.setText(recomlist.get(0).getTitle());
					}
					else if(curbit==2){
			    		curbit=1;
			    		if(bitmap2!=null)
			    			collImg.setImageBitmap(bitmap2);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(1).getSchoolName());
			    		collInfo.setText(recomlist.get(1).getTitle());
					}
					break;
				case 1:
					if(curbit==0){
			    		curbit=1;
			    		if(bitmap2!=null)
			    			collImg.setImageBitmap(bitmap2);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(1).getSchoolName());
			    		collInfo.setText(recomlist.get(1).getTitle());
					}
					else if(curbit==1){
			    		curbit=2;
			    		if(bitmap3!=null)
			    			collImg.setImageBitmap(bitmap3);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(2).getSchoolName());
			    		collInfo.setText(recomlist.get(2).getTitle());
					}
					else if(curbit==2){
			    		curbit=0;
			    		if(bitmap1!=null)
			    			collImg.setImageBitmap(bitmap1);
			    		else 
			    			collImg.setImageResource(R.drawable.ic_launcher);
			    		collTitle.setText(recomlist.get(0).getSchoolName());
			    		collInfo.setText(recomlist.get(0).getTitle());
					}
					break;
				}			
			}
		}
		
	 }
	//好友推荐点击
	private class FriendOnClickListener implements View.OnClickListener{
		private int index;
		 public FriendOnClickListener(int idx){
			 index=idx;
		 }
		@Override
		public void onClick(View v) {
			// id1 is this user and id2 the recommended user in the pressed slot.
			Intent intent= new Intent();
			intent.setClass(userActivity, MesgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id1", userId);
			// index is 0, 1 or 2 and matches the slot of the button pressed; a slot with no user
			// opens nothing.
			if(friendlist==null||index>=friendlist.size())
				return;
			bundle.putString("id2", friendlist.get(index).getUserId());
			intent.putExtras(bundle);
			userActivity.startActivity(intent);
		}
		
	}
	
	private void InitPopupWindow(){
		// The width is two fifths of the display, e.g. 432 pixels on a 1080-pixel-wide screen, and
		// the height wraps the list. A background drawable together with setOutsideTouchable lets
		// a tap outside close the popup, and being focusable lets it take key events such as back.
		popLayout = (LinearLayout) LayoutInflater.from(userActivity).inflate(R.layout.popupwindow_view, null);
		popListview = (ListView) popLayout.findViewById(R.id.lv_popupwindow);
		popupWindow = new PopupWindow(userActivity);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		windowWidth=userActivity.getWindowManager().getDefaultDisplay().getWidth();
		windowHeight=userActivity.getWindowManager().getDefaultDisplay().getHeight();
		popupWindow.setWidth(windowWidth*2/5);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popLayout);
		
		// The row position chosen becomes curModule, so this title list must follow the order of
		// modules.
		popListview.setAdapter(new ArrayAdapter<String>(userActivity, R.layout.news_list_item_pop, R.id.tv_item,Contant.ConNews.newsTitleplus));
		popListview.setOnItemClickListener(new PopItemClickListener());
	}
	private class PopItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// curModule must change before LoadAll because the URL builders read it. Clearing
			// firstLoadType makes the new module fetch its own tags, and clearing hasLoad blocks
			// clicks on the old recommendations until the new ones arrive.
			ChangeTopTitle(position);
			curModule=position;
			Log.d("zjnu", "curModule "+curModule);
			hasLoad=false;
			firstLoadType=false;
			LoadAll(position);
			popupWindow.dismiss();
		}
	}
	//顶部栏目
	public void ChangeTopTitle(int moduleId){
		// moduleId indexes the title array in the same order as modules.
		testTv.setText(Contant.ConUser.topTitle[moduleId]);
	}
    
    //获取从设置里面返回的flag
	public void changeFavorFlag(boolean[] flags){
		// The given array replaces multitestFlag itself, not a copy, and it must not hold more
		// than ten flags. Example: in module 0, flags 1 and 3 set give ",/3279/,/942/". In modules
		// 2 and 3 no tag array is used, so mytypes becomes "".
		String type="";
		multitestFlag=flags;
		if(curModule==0){
	    	for(int i=0;i<multitestFlag.length;i++){
	    		if(multitestFlag[i])
	    			type+=multitestStr[i];
	    	}	
		}
		if(curModule==1){
	    	for(int i=0;i<multitestFlag.length;i++){
	    		if(multitestFlag[i])
	    			type+=multitestStrKy[i];
	    	}	
		}
    	mytypes=type;  //用户的选择
    	// Reloads only the college, recruit-info and progress sections; recommendations and
    	// notices stay as they are.
    	LoadType(MakeUrlForType()); //加载招生信息	   
	}
	private boolean[] TypeToMultiFlag(String type){
		// Reverses changeFavorFlag: ",/3279/,/942/" splits into "", "/3279/", "/942/" and in
		// module 0 sets flags 1 and 3. Unknown pieces, including the leading "", are ignored.
		// Modules 1 to 3 look tags up in typeMultiflagmapKy.
		String[] temps;
		boolean[] multiFlag=new boolean[10];
		temps=type.split(",");
		for(int i=0;i<temps.length;i++){
			String temp="";
			if(curModule==0)
				temp=(String) typeMultiflagmap.get(temps[i]);
			else //科研
				temp=(String) typeMultiflagmapKy.get(temps[i]);
			if(temp!=null)
				multiFlag[Integer.parseInt(temp)]=true;
		}
		return multiFlag;
	}
	private void GetTimeNow(){
		// Set once, when the view is built; the shown date does not change afterwards.
		Date now=new Date();
		SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
		timeTv.setText(df.format(now));
	}
}
