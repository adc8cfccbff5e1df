/*
 * Account settings screen that shows the user's profile, edits exam-category choices and
 * notification switches, opens related screens and logs out. InitView starts two worker threads
 * with the same user-info URL: one fills the nickname, signature and VIP icon, the other the head
 * image. The caller's multitestFlag array is shared by both category dialogs, MakeTypes and the
 * result. The dialogs edit it in place, the confirm button posts it to the server, and
 * onBackPressed returns it to the caller together with ifExit. The two notification switches are
 * stored only locally, in the "ifsend" preferences.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.ImageHelperHead;
import com.calvatia.tools.UserInfo;

public class SetPopActivity extends Activity {
	/**
	 * Path segments chosen by position in multitestFlag when module ends with "101"; entry i is
	 * sent when flag i is set.
	 */
	private String[] TypeGk = { "/287/", "/3279/", "/941/", "/942/",
			"/953/", "/3277/", "/3278/", "/215/", "/216/", "/217/" };
	/**
	 * Used for any module not ending in "101"; only the first two flags are read against it.
	 */
	private String[] TypeKY = { "/1946/", "/1947/" };
	/**
	 * Default only; onCreate replaces it with the caller's "multiFlag" array, and the dialogs then
	 * change that array.
	 */
	private boolean[] multitestFlag = new boolean[] { false, true, false, true, false,
			true, false, true, false, false };

	private Button exitBtn;
	private Button pwdBtn;

	private ImageView headIv;
	private ImageView vipIv;
	private TextView nickNameTv;
	private TextView mailTv;
	private TextView writeNameTv;

	private ImageView IvChangeInfo1;
	private ImageView IvChangeInfo2;
	private View buyLin;
	private View relativeHelp;
	private View relativeTest;
	private View relativeSkin;
	private View relativeUserInfo;

	private String module;
	private String userId;
	private String userName;
	final int DIALOG_1 = 1;
	final int DIALOG_2 = 2;
	final int DIALOG_0 = 0;

	/**
	 * Reply from the category update; PostMyTest's handler reads it after the worker thread posts
	 * its message.
	 */
	private String result = "100";

	private UserInfo userInfo;

	/**
	 * Set to true only by the logout button, then passed back to the caller in onBackPressed.
	 */
	private boolean ifExit = false;
	
	private ImageView sendIvNews;
	private ImageView sendIvInfo;
	private ImageView msgSend1;
	private ImageView msgSend2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_pop);
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getString("userId");
		userName = bundle.getString("userName");
		module = bundle.getString("moduleId");
		multitestFlag = bundle.getBooleanArray("multiFlag");
		InitView();
	}

	private void InitView() {
		buyLin = findViewById(R.id.buy_lin);
		buyLin.setOnClickListener(new BuyOnClickListener());

		vipIv = (ImageView) findViewById(R.id.user_vip);
		headIv = (ImageView) findViewById(R.id.user_head);
		nickNameTv = (TextView) findViewById(R.id.nickName1);
		mailTv = (TextView) findViewById(R.id.mail1);
		mailTv.setText(userName);
		writeNameTv = (TextView) findViewById(R.id.writeName1);
		exitBtn = (Button) findViewById(R.id.exit_login);
		pwdBtn = (Button) findViewById(R.id.change_pwd);

		IvChangeInfo1 = (ImageView) findViewById(R.id.change_nickName);
		IvChangeInfo2 = (ImageView) findViewById(R.id.change_writeName);

		relativeHelp = findViewById(R.id.relative_help);
		relativeTest = findViewById(R.id.relative_test);
		relativeSkin = findViewById(R.id.relative_skin);
		relativeUserInfo = findViewById(R.id.relative_change);

		// Index 0 opens a category dialog, 1 the skin dialog, 2 the profile editor and 3 the help
		// screen.
		relativeTest.setOnClickListener(new ViewOnClickListener(0));
		relativeSkin.setOnClickListener(new ViewOnClickListener(1));
		relativeUserInfo.setOnClickListener(new ViewOnClickListener(2));
		relativeHelp.setOnClickListener(new ViewOnClickListener(3));

		// Both edit icons open the same profile editor as the profile row.
		IvChangeInfo1.setOnClickListener(new ViewOnClickListener(2));
		IvChangeInfo2.setOnClickListener(new ViewOnClickListener(2));

		exitBtn.setOnClickListener(new ExitOnClickListener());
		pwdBtn.setOnClickListener(new PwdOnClickListener());
		
		sendIvNews = (ImageView) findViewById(R.id.send_1);
		sendIvInfo = (ImageView) findViewById(R.id.send_2);
		// A missing key reads as true, so both switches show as on until first toggled.
		SharedPreferences sharedPreferences = getSharedPreferences("ifsend", MODE_PRIVATE);  
		if(sharedPreferences.getBoolean("send1", true)){
			sendIvNews.setImageResource(R.drawable.send_on_icon);
		}
		else{
			sendIvNews.setImageResource(R.drawable.send_off_icon);
		}
		if(sharedPreferences.getBoolean("send2", true)){
			sendIvInfo.setImageResource(R.drawable.send_on_icon);
		}
		else{
			sendIvInfo.setImageResource(R.drawable.send_off_icon);
		}
		sendIvNews.setOnClickListener(new SendOnClickListener(0));
		sendIvInfo.setOnClickListener(new SendOnClickListener(1));
		
		// Both requests use the same URL; LoadInfo reads the profile fields and LoadUserHead reads
		// the head image name.
		String url = MakeUrlForUserInfo();
		LoadInfo(url);
		LoadUserHead(MakeUrlForUserInfo());
	}

	/**
	 * The worker passes the bitmap, or null, as msg.obj; the handler shows the default head
	 * drawable when it is null.
	 */
	private void LoadUserHead(final String url) {
		Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap headBmp = (Bitmap) msg.obj;
				if (headBmp != null) {
					headIv.setImageBitmap(headBmp);
				} else {
					headIv.setImageResource(R.drawable.hbzsks_txxg);
				}
			}
		};
		Thread nthread = new Thread() {
			public void run() {
				Bitmap head = null;
				String headStr = new DownloadUser().getUserHead(url);
				// Both the literal text "null" and an empty string mean no head image, and
				// ImageHelperHead is skipped.
				if (!headStr.equals("null") && !headStr.equals("")) {
					head = new ImageHelperHead().loadBitmap(userId, headStr);
				}
				Message msg = nhandler.obtainMessage(0, head);
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();
	}

	private String MakeUrlForUserInfo() {
		System.out.println("userId "+userId);
		return "/userInfoClinetService.do?op=getUserInfo&userInfo.userId="
				+ userId;
	}

	/**
	 * The worker stores the UserInfo in a field that the handler reads. A type "1" shows vip_not,
	 * "2" shows vip_is, and any other value leaves the icon as it is.
	 */
	private void LoadInfo(final String url) {
		Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				String viptype = userInfo.getType();
				String nickName = userInfo.getNickName();
				String signature = userInfo.getSignature();
				nickNameTv.setText(nickName);
				writeNameTv.setText(signature);
				if (viptype.equals("1")) {
					vipIv.setImageResource(R.drawable.vip_not);
				} else if (viptype.equals("2")) {
					vipIv.setImageResource(R.drawable.vip_is);
				}
			}
		};
		Thread nthread = new Thread() {
			public void run() {
				userInfo = new DownloadUser().getUserinfoPlus(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_0:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setIcon(R.drawable.ic_launcher);
			b.setTitle("选择您关注的高考类别");
			// The shared multitestFlag array supplies the initial ticks, and each tick writes back
			// into it, so MakeTypes and onBackPressed see the choices.
			b.setMultiChoiceItems(R.array.multitest, multitestFlag,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							multitestFlag[which] = isChecked;
						}
					});
			// Confirming posts all current flags, including ticks left over from earlier visits.
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String url = MakeUrlForPostTest();
					PostMyTest(url);
				}

			});
			dialog = b.create();
			break;
		case DIALOG_1:
			AlertDialog.Builder b1 = new AlertDialog.Builder(this);
			b1.setIcon(R.drawable.ic_launcher);
			b1.setTitle("选择您喜欢的皮肤");
			b1.setSingleChoiceItems(R.array.singleskin, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			b1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = b1.create();
			break;

		case DIALOG_2:
			AlertDialog.Builder b2 = new AlertDialog.Builder(this);
			b2.setIcon(R.drawable.ic_launcher);
			b2.setTitle("选择您关注的考研类别");
			// Shares the same array as the exam dialog; MakeTypes maps only its first two entries
			// to TypeKY.
			b2.setMultiChoiceItems(R.array.multitestky, multitestFlag,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							multitestFlag[which] = isChecked;
						}
					});
			b2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String url = MakeUrlForPostTest();
					PostMyTest(url);
				}

			});
			dialog = b2.create();
			break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(SetPopActivity.this, UserActivity.class);
		intent.putExtra("mytest", multitestFlag);
		intent.putExtra("ifExit", ifExit);
		setResult(1, intent);
		finish();
	}

	private class ViewOnClickListener implements View.OnClickListener {
		private int index = 0;

		public ViewOnClickListener(int value) {
			this.index = value;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (index) {
			case 0:
				// The module suffix picks the dialog; for any other suffix index 0 does nothing.
				if (module.endsWith("101")) {
					showDialog(DIALOG_0);
				} else if (module.endsWith("104")) {
					showDialog(DIALOG_2);
				}
				break;
			case 1:
				showDialog(DIALOG_1);
				break;
			case 2:
				intent.putExtra("userId", userId);
				intent.setClass(SetPopActivity.this,
						UserInfoChangeActivity.class);
				// onActivityResult checks the result code 333 set by the editor, not this request
				// code.
				startActivityForResult(intent, 333);
				break;
			case 3:
				intent.setClass(SetPopActivity.this,
						UserInfoHelperActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	private class BuyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.setClass(SetPopActivity.this, VipBuyActivity.class);
			startActivity(intent);
		}
	}
	
	private class ExitOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            // Logging out replaces the stored name, id and college type with placeholder strings,
            // then leaves through onBackPressed with ifExit true so the caller can close too.
            SharedPreferences sharedPreferences = 
            		getSharedPreferences("userinfo", MODE_PRIVATE);  
             Editor editor = sharedPreferences.edit();
             editor.putString("userName", "null_userName");
             editor.putString("userId", "null_userId");
             editor.putString("collgeType", "null_collegeType");
             editor.commit();
             ifExit = true;
             onBackPressed();
		}
	}

	private class PwdOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.setClass(SetPopActivity.this, PwdChangeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Index 0 controls "send1" and its icon, index 1 "send2" and its icon. Each click reads the
	 * stored value (default true), flips it, swaps the icon and commits.
	 */
	private class SendOnClickListener implements View.OnClickListener {
		private int index = 0;

		public SendOnClickListener(int value) {
			this.index = value;
		}

		@Override
		public void onClick(View v) {
            SharedPreferences sharedPreferences = 
            		getSharedPreferences("ifsend", MODE_PRIVATE);  
             Editor editor = sharedPreferences.edit();
             switch(index){
             case 0:
            	 if(sharedPreferences.getBoolean("send1", true)){
            		 sendIvNews.setImageResource(R.drawable.send_off_icon);
            		 editor.putBoolean("send1", false);
            	 }
            	 else{
            		 sendIvNews.setImageResource(R.drawable.send_on_icon);
            		 editor.putBoolean("send1", true);
            	 }
            	break;
             case 1:
            	if(sharedPreferences.getBoolean("send2", true)){
            		 sendIvInfo.setImageResource(R.drawable.send_off_icon);
            		 editor.putBoolean("send2", false);
            	 }
            	 else{
            		 sendIvInfo.setImageResource(R.drawable.send_on_icon);
            		 editor.putBoolean("send2", true);
            	 }
            	break;
             }
             editor.commit();
		}
	}
	
	/**
	 * For a module ending in "101" with flags set at 1 and 3, i=1 gives ",/3279/" and i=3 gives
	 * ",/3279/,/942/". For other modules, flags {true,false,...} give ",/1946/". When no flag is
	 * set, the result is a lone ",".
	 */
	private String MakeTypes() {
		String str = "";
		if (module.endsWith("101")) {
			for (int i = 0; i < multitestFlag.length; i++) {
				if (multitestFlag[i] == true)
					str = str + "," + TypeGk[i];
			}
		} else {
			for (int i = 0; i < 2; i++) {
				if (multitestFlag[i] == true)
					str = str + "," + TypeKY[i];
			}
		}
		if(str.equals("")){
			str = ",";
		}
		return str;
	}

	private String MakeUrlForPostTest() {
		String types = MakeTypes();
		// Sends the module as userFavorite.t next to the joined types string.
		return "/userFavoriteClinetService.do?op=updateUserTypes&userFavorite.userId="+userId + "&userFavorite.t="+ module + "&types=" + types;
	}

	private void PostMyTest(final String url) {
		Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				// "1" shows a success toast and "2" a failure toast; any other reply shows
				// nothing.
				if (result.equals("1")) {
					Toast.makeText(SetPopActivity.this, "修改成功！", 300).show();
				} else if (result.equals("2")) {
					Toast.makeText(SetPopActivity.this, "修改失败！", 300).show();
				}
			}
		};
		Thread nthread = new Thread() {
			public void run() {
				result = new DownloadUser().sendMsg(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor sends back nickName and signature, which refresh the labels without asking
		// the server again.
		if (resultCode == 333) {
			String nickName = data.getStringExtra("nickName");
			String signature = data.getStringExtra("signature");
			nickNameTv.setText(nickName);
			writeNameTv.setText(signature);
		}
	}
}
