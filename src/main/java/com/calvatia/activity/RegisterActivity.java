/*
 * Registers a new account with an email user name and a password. A four-digit check code is shown
 * on screen and can be regenerated. The register button checks, in order, that both passwords
 * match, the typed code matches, the agreement box is ticked and the name looks like an email.
 * Only then does Verify send the request on a worker thread and store the reply in userInfo. A
 * main-thread Handler maps the result code to a toast and goes back on success.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.UserInfo;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity{
	private Button registerBtn;
	private CheckBox checkBox;
	private EditText nameET,pwdET1,pwdET2,testET;
	private TextView testcodeTv,dealTv,codeChangeTv;
	private UserInfo userInfo;
	/**
	 * Holds the current check code as four digit characters; each CreateTestCode call replaces it.
	 */
	String testCode;
	/**
	 * Mirrors the agreement checkbox through CheckChangedListener and stays false until the user
	 * ticks it.
	 */
	boolean hasChecked=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_register);
		InitView();
		CreateTestCode();
	}
	// 生成验证码
		private void CreateTestCode() {
			Random rnd = new Random();
			testCode = "";
			// Each pass appends one digit from 0 to 9, so codes run from "0000" to "9999" and may
			// start with zero.
			for (int i = 0; i < 4; ++i) {
				testCode += Integer.toString(rnd.nextInt(10));
			}
			testcodeTv.setText(testCode);
		}
	private void InitView(){
		dealTv=(TextView)findViewById(R.id.tv_deal);
		testcodeTv=(TextView)findViewById(R.id.test_code);
		codeChangeTv=(TextView)findViewById(R.id.tv_change);
		nameET=(EditText)findViewById(R.id.username_et);
		pwdET1=(EditText)findViewById(R.id.userpwd_et1);
		pwdET2=(EditText)findViewById(R.id.userpwd_et2);
		testET=(EditText)findViewById(R.id.testcode_et);
		registerBtn=(Button)findViewById(R.id.register_finish);
		checkBox=(CheckBox)findViewById(R.id.check);
		checkBox.setOnCheckedChangeListener(new CheckChangedListener());
		registerBtn.setOnClickListener(new RegisterClickListener());
		codeChangeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateTestCode();
			}
		});
		dealTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
	}
	/*
	 * 验证是否是邮箱
	 */
	private boolean VerifyMail(String name) {
		Pattern emailPattern = Pattern
				.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher emailMatcher = emailPattern.matcher(name);
		return emailMatcher.matches();
	}
	public void Verify(String name,String pwd){
		final String tempname=name;
		final String temppwd=pwd;
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The worker thread sets userInfo just before it sends the message, so the value
				// is filled in when this runs.
				String result=userInfo.getResult();
				// "2" toasts success and goes back; "4", "5" and "6" show name taken, empty name
				// and empty password; any other code shows nothing.
				if(result.equals("2")){
					Toast.makeText(RegisterActivity.this, "注册成功！", 300).show();
					RegisterActivity.this.onBackPressed();
				}
				else if(result.equals("4")){
					Toast.makeText(RegisterActivity.this, "用户名已被注册！", 300).show();
				}
				else if(result.equals("5")){
					Toast.makeText(RegisterActivity.this, "用户名为空！", 300).show();
				}else if(result.equals("6")){
					Toast.makeText(RegisterActivity.this, "密码为空！", 300).show();
				}
			}};
			Thread thread=new Thread(){
				@Override
				public void run() {
					userInfo=new DownloadUser().putUserinfo(makeUrl(tempname, temppwd));
					Message msg=nhandler.obtainMessage();
					nhandler.sendMessage(msg);
				}};
				thread.start();
	}
	private String makeUrl(String name,String pwd){
		// Both values go through LoginActivity.encodeParam so that characters such as @ are
		// carried as query parameters.
		return "/userInfoClinetService.do?op=register&userInfo.userName="+
				LoginActivity.encodeParam(name)+"&userInfo.password="+LoginActivity.encodeParam(pwd);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	// 监听是否同意条约
	private class CheckChangedListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			hasChecked=isChecked;
		}
	}
	// 监听注册
		private class RegisterClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				String userName=nameET.getText().toString();
				String pwd1=pwdET1.getText().toString();
				String pwd2=pwdET2.getText().toString();
				String testCodeInput=testET.getText().toString();
				// Each check returns early, so only the first failing check shows a toast. Two
				// empty passwords pass this check, and an empty name fails the email check.
				if(!pwd1.equals(pwd2)){
					Toast.makeText(RegisterActivity.this, "两次输入密码不一样!", 300).show();
					return;
				}
				if(!testCode.equals(testCodeInput)){
					Toast.makeText(RegisterActivity.this, "验证码错误！", 300).show();
					return;
				}
				if(!hasChecked){
					Toast.makeText(RegisterActivity.this, "请同意协议！", 300).show();
					return;
				}
				if(!VerifyMail(userName)){
					Toast.makeText(RegisterActivity.this, "邮箱格式错误！", 300).show();
					return;
				}
				Verify(userName,pwd1);
			}
		}
}
