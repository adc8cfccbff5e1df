/*
 * Shows the messages one other user has sent to the current user and sends a new message back.
 * onCreate reads the two user ids and a display name from the intent, then InitView wires the
 * buttons and starts LoadMsg. LoadMsg and SendMsg each follow the same pattern: a worker thread
 * calls DownloadUser and stores the reply in a field (msglist or result), then posts an empty
 * Message to a Handler, which reads that field on the UI thread.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMsgActivity extends Activity {
	private ListView msgLV;
	private EditText msgEt;
	private TextView topTitle;
	private Button backBtn;
	private Button closeBtn;
	private Button sendBtn;
	
	private String myId;
	private String otherId;
	private String sendName;
	/**
	 * Written only by LoadMsg's worker thread; its handler reads it after the worker posts its
	 * message.
	 */
	ArrayList<FriendInfo> msglist;
	/**
	 * Holds the reply of sendMsgTwo; SendMsg's handler compares it to "1".
	 */
	private String result = "100";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_msg);
		// "myid" is the current user and "id" the other party; MakeUrl and MakeUrls place them in
		// opposite roles.
		sendName = getIntent().getStringExtra("name");
		otherId = getIntent().getStringExtra("id");
		myId = getIntent().getStringExtra("myid");
		InitView();
	}

	private void InitView() {
		msgLV = (ListView) findViewById(R.id.msg_list);
		msgEt = (EditText) findViewById(R.id.msg_et);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(sendName);
		backBtn = (Button) findViewById(R.id.back_img);
		closeBtn = (Button) findViewById(R.id.close_bt);
		sendBtn = (Button) findViewById(R.id.send_bt);

		closeBtn.setOnClickListener(new BackOnClickListener());
		backBtn.setOnClickListener(new BackOnClickListener());
		sendBtn.setOnClickListener(new SendOnClickListener());

		// The message list is requested once, when the screen is built; sending does not reload
		// it.
		String url = MakeUrl();
		LoadMsg(url);

	}

	private String MakeUrl(){
		// Receiver is myId and sender is otherId, so only messages sent to the current user by the
		// other party are listed.
		return "/messageClinetService.do?op=listMessage&op2=3&message.receiver="+myId+"&message.send="+otherId;
	}
	
	private String MakeUrls(String contentStr){
		// Only the typed content goes through LoginActivity.encodeParam; both ids are appended as
		// they are.
		return "/messageClinetService.do?op=sendMessage&message.send="+myId+"&message.receiver="+otherId+"&message.content="+LoginActivity.encodeParam(contentStr);
	}

	private void SendMsg(final String url) {
		Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only the exact reply "1" counts as success; any other reply shows the failure
				// toast and keeps the screen open.
				if (result.equals("1")) {
					Toast.makeText(SendMsgActivity.this, "发送成功！", 300).show();
					onBackPressed();
				} else
					Toast.makeText(SendMsgActivity.this, "发送失败！", 300).show();

			}
		};
		Thread nthread = new Thread() {
			public void run() {
				result = new DownloadUser().sendMsgTwo(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();
	}

	private void LoadMsg(final String url) {
		Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// Each FriendInfo becomes one map, and its keys name, time and content are matched
				// in order to R.id.name, R.id.time and R.id.content in the row layout.
				for (int i = 0; i < msglist.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", msglist.get(i).getSendName());
					map.put("time", msglist.get(i).getAddTime());
					map.put("content", msglist.get(i).getContent());
					list.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(SendMsgActivity.this, list,
						R.layout.msg_progress_list_item, new String[] { "name", "time", "content" },
						new int[] { R.id.name, R.id.time, R.id.content });
				msgLV.setAdapter(adapter);
			}
		};
		Thread nthread = new Thread() {
			public void run() {
				msglist = new DownloadUser().getMsgTwo(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	private class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();	
		}
	}
	
	private class SendOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The text is read when the button is pressed, so whatever is in the field at that
			// moment is sent, empty text included.
			String url = MakeUrls(msgEt.getText().toString());
			SendMsg(url);
		}
	}
	
}
