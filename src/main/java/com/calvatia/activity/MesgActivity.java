/*
 * Sends a typed message as an add-favorite request that pairs the two user ids from the launching
 * intent. The request runs on a background thread, and the main thread shows the result and then
 * closes the screen; cancel simply goes back.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MesgActivity extends Activity {
	private Button cancelBtn, sendBtn;
	private EditText mesgEt;
	/**
	 * mesg is read from the text box on each send click, and result is written by the send thread
	 * and read by the handler.
	 */
	private String mesg, result, userId1, userId2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mesg_window);
		Bundle bundle = getIntent().getExtras();
		userId1 = bundle.getString("id1");
		userId2 = bundle.getString("id2");
		InitView();
	}

	/**
	 * 初始化布局
	 */
	private void InitView() {
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		sendBtn = (Button) findViewById(R.id.send_btn);
		mesgEt = (EditText) findViewById(R.id.mesg_et);
		sendBtn.setOnClickListener(new SendOnClickListener());
		cancelBtn.setOnClickListener(new BackOnClickListener());

	}

	private class SendOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mesg = mesgEt.getText().toString();
			SendMessage(MakeUrl());
		}

	}

	private class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}

	}

	public void SendMessage(final String url) {
		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A result of "1" or "2" shows a toast and any other value shows none; the screen
				// closes in every case.
				if (result.equals("1"))
					Toast.makeText(MesgActivity.this, "发送成功！", 300)
							.show();
				else if (result.equals("2"))// 该好友已添加
					Toast.makeText(MesgActivity.this, "该好友已添加！",
							300).show();
				onBackPressed();

			}
		};
		new Thread() {
			public void run() {
				result = new DownloadUser().sendMsg(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 合成下载链接
	 * 
	 * @return 合成后的请求路径
	 */
	public String MakeUrl() {
		// userFavorite.t is fixed at 3, and the two ids and the message are URL-encoded, with a
		// null id sent as the text null.
		String url = "/userFavoriteClinetService.do?op=addFavorite&userFavorite.userId="
				+ encodeParam(userId1) + "&userFavorite.favorite=" + encodeParam(userId2)
				+ "&userFavorite.t=3&userFavorite.msg=" + encodeParam(mesg);

		return url;
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
