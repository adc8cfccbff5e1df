package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.FriendInfo;

import java.util.ArrayList;

/**
 * 好友申请界面
 */
public class FriendAddActivity extends Activity{
	private Button agreeBtn,disagreeBtn;		//同意，拒绝申请按钮
	private TextView titleTv,msgTv;			//好友信息，验证信息TextView
	private String userName,msg,fid;		//用户名，验证信息，申请编号
	private String urlofAgreeFriend="/userFavoriteClinetService.do?op=updateCheck&userFavorite.ischeck=1&userFavorite.fid=";
	ListView friendAddList;
	ArrayList<FriendInfo> friendaddlist;
	/**
	 * OnCreate事件
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //隐藏标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.friend_add);
	    Bundle bundle=this.getIntent().getExtras();
	    // Extras come from FriendActivity's request list click: "fid", "name" and "msg". If there
	    // are no extras, bundle is null and this throws.
	    fid=bundle.getString("fid");
	    userName=bundle.getString("name");
	    msg=bundle.getString("msg");
	    InitView();
	}

	
	/**
	 * 初始化控件
	 */
	private void InitView(){
		titleTv=(TextView)findViewById(R.id.title_tv);
		msgTv=(TextView)findViewById(R.id.msg_tv);
		agreeBtn=(Button)findViewById(R.id.agree_btn);
		disagreeBtn=(Button)findViewById(R.id.disagree_btn);
		titleTv.setText(userName+" 请求加您为好友！");
		msgTv.setText("验证信息："+msg);
		agreeBtn.setOnClickListener(new AddOnClickListener(0));
		disagreeBtn.setOnClickListener(new AddOnClickListener(1));
	}
	
	/**
	 * Written by the background thread in AddFriend and read by the handler only after that thread
	 * has sent its message.
	 */
	String result;
	/**
	 * 点击同意后，添加好友事件
	 */
	public void AddFriend(final String url){
		// Only a result of "1" counts as success. Any other reply shows nothing and leaves this
		// screen open.
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				//开始消息处理（更新界面）
				if(result.equals("1"))	//同意好友请求消息发送成功
				{
					Toast.makeText(FriendAddActivity.this, "添加成功！", 300).show();
					onBackPressed();
				}
			}
		};
		new Thread(){
			@Override
			public void run(){
				result=new DownloadUser().sendMsg(url);
				Message msg=nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 组装回复同意好友url
	 * @return
	 */
	public String MakeUrl(){
		// The fid identifies the request; the URL sets ischeck=1 for it.
		return urlofAgreeFriend+fid;
	}
	

	
	/**
	 * 返回list页面
	 */
	public void RefuseFriend(){
		// Refusing sends no request to the server; it only leaves this screen.
		onBackPressed();
	}
	
	/**-----------------------------------以下为内部类---------------------------------*/
	
	/**
	 * 添加同意、拒绝的点击监听事件类
	 */
	private class AddOnClickListener implements OnClickListener{
		private int index=0;
		public AddOnClickListener(int tab){
			index=tab;
		}
		@Override
		public void onClick(View v) {
			switch(index){
				// Tab 0 is agree and 1 is refuse, matching the constructor calls in InitView.
				case 0:		//同意按钮
					AddFriend(MakeUrl());
					break;
				case 1:		//拒绝按钮
					RefuseFriend();
					break;
			}
		}

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	
	
}
