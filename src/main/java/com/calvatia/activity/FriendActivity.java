package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友界面
 */
public class FriendActivity extends Activity{
	private View topView;		//顶部控件，包含返回按钮
	private Button backBtn;		//返回按钮
	private TextView requestTv,msgTv,listTv;	//好友请求，新消息，好友列表TextView
	private View requestView,msgView,listView;		//好友请求，新消息，好友列表控件
	private ListView friendLV,friendAddLV,friendMsgLV;		//好友列表，好友请求列表，新消息好友列表
	ArrayList<FriendInfo> friendlist,friendaddlist,friendmsglist;
	private String userId;		//账户ID
	private String urlofMyfriend="/userFavoriteClinetService.do?op=myFavorite&userFavorite.t=3&userFavorite.ischeck=1&userFavorite.userId=";
	private String urlofAddfriend="/userFavoriteClinetService.do?op=myFavoriteNoCheck&userFavorite.t=3&userFavorite.ischeck=0&userFavorite.userId=";
	/**
	 * Indexes match HideOnClickListener tabs: 0 requests, 1 messages, 2 friends. All start false,
	 * so the first click on each tab shows its view.
	 */
	private boolean[] visable=new boolean[3];  //是否隐藏，true显示，false隐藏
	/**
	 * OnCreate事件
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //隐藏标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.friend_center);
	    Bundle bundle=this.getIntent().getExtras();
	    // The starting intent must carry extras with an "id" string; if it has no extras at all,
	    // getExtras returns null and this line throws.
	    userId=bundle.getString("id");
	    InitView();		
	}
	
	
	/**
	 * 初始化控件
	 * 加载好友列表、好友申请列表、新消息列表
	 */
	private void InitView(){
		topView=findViewById(R.id.main_user_top);
		backBtn=(Button)topView.findViewById(R.id.back_img);
		backBtn.setOnClickListener(new BackOnClickListener());
		requestTv=(TextView)findViewById(R.id.request_tv);
		msgTv=(TextView)findViewById(R.id.message_tv);
		listTv=(TextView)findViewById(R.id.list_tv);
		requestView=findViewById(R.id.add_layout);
		msgView=findViewById(R.id.msg_layout);
		listView=findViewById(R.id.myfriend_layout);
		friendLV=(ListView)findViewById(R.id.lv_friend);
		friendAddLV=(ListView)findViewById(R.id.lv_friend_add);
		friendMsgLV=(ListView)findViewById(R.id.lv_friend_msg);
		friendAddLV.setOnItemClickListener(new AddOnItemClickListener());
		requestTv.setOnClickListener(new HideOnClickListener(0));
		msgTv.setOnClickListener(new HideOnClickListener(1));
		listTv.setOnClickListener(new HideOnClickListener(2));
		friendLV.setOnItemClickListener(new SendOnItemClickListener(0));
		friendMsgLV.setOnItemClickListener(new SendOnItemClickListener(1));
		
		//加载好友申请列表、新消息、好友列表
		LoadAddNum(MakeUrlForMesgNum());
		// The three loads run on separate threads and may finish in any order; each list field
		// stays null until its own thread assigns it.
		LoadMesgFromFriend(MakeUrlForMesgLeft());
		LoadFriendList(MakeUrl());
	}
	/**
	 * 用于获取未读消息url
	 */
	private String MakeUrlForMesgLeft() {
		String left="/messageClinetService.do?op=listMessage&op2=2&message.isread=0&message.receiver=";
		return left+userId;
		
	}


	/**
	 * 用于获取好友申请列表url
	 * @return
	 */
	private String MakeUrlForMesgNum() {
		return urlofAddfriend+userId;
	}


	/**
	 * 组装url
	 * @return
	 */
	private String MakeUrl(){
		return urlofMyfriend+userId;
	}
	
	
	/**
	 * 带返回值线程，获取最近有消息的好友信息
	 * @param url
	 */
	private void LoadMesgFromFriend(final String url){
		// Created on the main thread, so this handler's handleMessage runs on the UI thread and
		// may touch the ListView.
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				//开始消息处理（更新界面）
				//去除重复最新消息
				for(int i=0;i<friendmsglist.size();i++)
				{
					for(int j=i+1;j<friendmsglist.size();j++)
					{
						if(friendmsglist.get(i).getSendName().equals(friendmsglist.get(j).getSendName()))
						{
							friendmsglist.remove(j);
							j--;
						}
					}
				}
				//插入数据到list
				ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				for(int i=0;i<friendmsglist.size();i++){
					HashMap<String,Object> map = new HashMap<String,Object>();  
					map.put("picon", R.drawable.hbzsks_txxg);  
	                map.put("name", friendmsglist.get(i).getSendName());  
	                map.put("time", friendmsglist.get(i).getAddTime());  
	                map.put("content", friendmsglist.get(i).getContent());  
					list.add(map);
				}
				//定义一个SimpleAdapter    
		         SimpleAdapter adapter = new SimpleAdapter(FriendActivity.this,list,R.layout.user_progress_list_item,  
		                 new String[]{"picon", "name", "time", "content"},  
		                 new int[]{R.id.picon, R.id.name,R.id.time, R.id.content});   
		         //加载自定义item内容给listview  
		         friendMsgLV.setAdapter(adapter); 
			}
		};
		new Thread(){
			@Override
			public void run(){
				// The list is assigned before the message is sent, so the handler reads the
				// downloaded list rather than null.
				friendmsglist=new DownloadUser().getFriendMsg(url);
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 带返回值线程，获取好友申请列表
	 * @param url
	 */
	private void LoadAddNum(final String url){
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				//开始消息处理（更新界面）
				ArrayList<String> friendAddName=new ArrayList<String>();
				for(int i=0;i<friendaddlist.size();i++)
				{
					friendAddName.add(friendaddlist.get(i).getUserName());
				}
				// Names are added in friendaddlist order, so a clicked position indexes
				// friendaddlist directly.
				friendAddLV.setAdapter(new ArrayAdapter<String>(FriendActivity.this,R.layout.friend_list_item_simple,R.id.tv_item,friendAddName));
			}
		};
		new Thread(){
			@Override
			public void run(){
				friendaddlist=new DownloadUser().getFriendAdd(url);
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 带返回值线程，获取好友列表
	 * @param url
	 */
	private void LoadFriendList(final String url){
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				//开始消息处理（更新界面）
				ArrayList<String> friendName=new ArrayList<String>();
				for(int i=0;i<friendlist.size();i++)
				{
					friendName.add(friendlist.get(i).getUserName());
				}
				// Row order matches friendlist, which SendOnItemClickListener case 0 indexes by
				// position.
				friendLV.setAdapter(new ArrayAdapter<String>(FriendActivity.this,R.layout.friend_list_item_simple,R.id.tv_item,friendName));
			}
		};
		new Thread(){
			@Override
			public void run(){
				friendlist=new DownloadUser().getFriendListPlus(url);
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}

	//通过用户名获取用户Id
	public String getIdFromFriendList(String name)
	{
		// Returns "" when no friend has this name. The loop does not stop early, so with duplicate
		// names the last match wins.
		String Id="";
		for(int i=0;i<friendlist.size();i++)
		{
			if(friendlist.get(i).getUserName().equals(name))
				Id=friendlist.get(i).getUserId();
		}
		return Id;
	}

	/**-----------------------------------以下为内部类---------------------------------*/
	/**
	 * 返回按钮点击事件
	 */
	private class BackOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
	
	/**
	 * 好友申请列表点击事件，跳转到同意、拒绝申请界面
	 */
	private class AddOnItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();;
			intent.setClass(FriendActivity.this, FriendAddActivity.class);
			Bundle bundle=new Bundle();
			// Position is valid here because the adapter was built from friendaddlist in the same
			// order.
			bundle.putString("fid",friendaddlist.get(position).getFid());
			bundle.putString("name", friendaddlist.get(position).getUserName());
			bundle.putString("msg", friendaddlist.get(position).getMsg());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 隐藏好友申请、新消息、好友列表按钮点击事件，显示或隐藏对应控件
	 */
	private class HideOnClickListener implements OnClickListener{
		/**
		 * 0 toggles the request view, 1 the message view, 2 the friend list view; any other value
		 * does nothing.
		 */
		private int index=0;	//控件标志参数
		public HideOnClickListener(int tab){
			index=tab;
		}
		@Override
		public void onClick(View v) {
			switch(index){
				case 0:
					if(visable[0]){
						requestView.setVisibility(View.GONE);
						visable[0]=false;
					}
					else{
						requestView.setVisibility(View.VISIBLE);
						visable[0]=true;
					}
					break;
				case 1:
					if(visable[1]){
						msgView.setVisibility(View.GONE);
						visable[1]=false;
					}
					else{
						msgView.setVisibility(View.VISIBLE);
						visable[1]=true;
					}
					break;
				case 2:
					if(visable[2]){
						listView.setVisibility(View.GONE);
						visable[2]=false;
					}
					else{
						listView.setVisibility(View.VISIBLE);
						visable[2]=true;
					}
					break;
			}
		}
	}
	
	
	/**
	 * 好友列表、新消息好友列表点击事件，跳转信息：对方的名字、对方的ID、自己的ID，跳转到发送消息界面
	 */
	private class SendOnItemClickListener implements OnItemClickListener{
		private int index=0;
		public SendOnItemClickListener(int tab){
			index=tab;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			String name,id2;
			// 0 is the friend list, 1 the recent-message list; the id passed to the constructor
			// decides which list is indexed.
			switch(index){
				case 0:
					name=friendlist.get(position).getUserName();
					id2=friendlist.get(position).getUserId();
					intent.putExtra("name", name);
					intent.putExtra("id", id2);
					intent.putExtra("myid", userId);
					intent.setClass(FriendActivity.this, SendMsgActivity.class);
					startActivity(intent);
					break;
				case 1:
					name=friendmsglist.get(position).getSendName();
					// The message list can be clicked before the friend list thread finishes, and
					// the sender's id can only be looked up once friendlist is loaded.
					if(friendlist==null)
					{
						Toast.makeText(FriendActivity.this, "好友列表未获取完全！", 300).show();
					}
					else
					{
						// Message entries carry only a sender name, so the id is found by matching
						// names in friendlist.
						id2=getIdFromFriendList(name);
						intent.putExtra("name", name);
						intent.putExtra("id", id2);
						intent.putExtra("myid", userId);
						intent.setClass(FriendActivity.this, SendMsgActivity.class);
						startActivity(intent);
					}
					break;
			}
		}

		
	}



	
	
}
