/*
 * Login screen: takes a user name and password, sends them URL-encoded on a background thread, and
 * handles the answer on the main thread. A result of "1" saves the user in the userinfo
 * preferences and the application object, then either goes on to UserActivity or shows a toast, as
 * the launching extra decides, and closes. A result of "3" reports a wrong name or password, and
 * any other value a network or server error. The register button opens RegisterActivity.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends Activity {

	private EditText nameEt, pwdEt;

	private Button btnLogin, btnRegister;

	private UserInfo userInfo;
	/**
	 * Both come from the launching intent, and an absent key reads as 0. A value of 1 makes a
	 * successful login open UserActivity, 0 only shows a toast, and testType is passed to
	 * UserActivity unchanged.
	 */
	private int ifStartActivity = 0;
	private int testType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_login);
		Bundle bundle = getIntent().getExtras();
		ifStartActivity = bundle.getInt("ifStartUserActivity");
		testType = bundle.getInt("testType");
		InitView();

	}

	/**
	 * 初始化，生成点击事件
	 */
	private void InitView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		nameEt = (EditText) findViewById(R.id.username_et);
		pwdEt = (EditText) findViewById(R.id.userpwd_et);
		// Index 1 is login and 0 is register, matching the switch in BtnClickListener.
		btnLogin.setOnClickListener(new BtnClickListener(1));
		btnRegister.setOnClickListener(new BtnClickListener(0));

	}

	private class BtnClickListener implements OnClickListener {
		private int index;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (index) {
			case 0:
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			case 1:
				String userName = nameEt.getText().toString();// 用户名
				String userPwd = pwdEt.getText().toString();// 密码
				Verify(userName, userPwd);
				break;
			default:
				break;
			}

		}

		public BtnClickListener(int id) {
			this.index = id;
		}
	}

	/**
	 * 验证登录
	 * 
	 * @param name
	 *            用户名
	 * @param pwd
	 *            密码
	 */

	private void Verify(final String name, final String pwd) {

		Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				String result = userInfo.getResult();
				if (result.equals("1")) {// 登录成功
					SharedPreferences shared = getSharedPreferences("userinfo", // 存储用户id，供下次自动登录
							MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					// These key names, including the spelling collgeType, must match what
					// HomePageActivity reads. commit writes synchronously, before the screen
					// closes.
					editor.putString("userName", userInfo.getUserName());
					editor.putString("userId", userInfo.getUserId());
					editor.putString("collgeType", userInfo.getCollegeType());
					editor.putString("type", userInfo.getType());
					editor.commit();
					CommonValueApp comm = (CommonValueApp) LoginActivity.this
							.getApplication();
					comm.setRemember(userInfo.getUserId(), userInfo.getUserName(), userInfo.getType());
					if (!comm.ifRemember())
						comm.changeRemember();
					if (ifStartActivity == 1) {
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, UserActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("Name", userInfo.getUserName());
						bundle.putString("id", userInfo.getUserId());
						bundle.putString("collegetype",
								userInfo.getCollegeType());
						bundle.putString("type", userInfo.getType());
						bundle.putInt("testType", testType);

						intent.putExtras(bundle);
						startActivity(intent);
					}
					if (ifStartActivity == 0)
						Toast.makeText(LoginActivity.this, "登录成功！",
								300).show();
					// finish runs after startActivity, so Back from UserActivity skips this
					// screen.
					finish();

				} else if (result.equals("3")) {// 用户名或密码错误
					Toast.makeText(LoginActivity.this, "用户名或密码错误",
							300).show();

				} else
					Toast.makeText(LoginActivity.this, "网络或服务器出错",
							300).show();

			}
		};

		new Thread() {
			public void run() {
				DownloadUser downloaduser = new DownloadUser();
				String url = makeUrl(name, pwd);
				// Kept in a field so the main-thread handler can read it once the message arrives.
				userInfo = downloaduser.getUserinfo(url);
				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 合成下载url
	 * 
	 * @param name
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	private String makeUrl(String name, String pwd) {
		// Both values are URL-encoded so characters such as & or = cannot split the query; for
		// example, a name a&b is sent as a%26b.
		return "/userInfoClinetService.do?op=login"
				+ "&userInfo.userName=" + encodeParam(name)
				+ "&userInfo.password=" + encodeParam(pwd);
	}

	/**
	 * String.valueOf turns null into the text "null". UTF-8 is always available in Java, so the
	 * catch is not expected to run. The other screens and the college search views that send
	 * typed values use it too.
	 */
	public static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
