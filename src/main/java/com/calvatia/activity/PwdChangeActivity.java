/*
 * Lets a user set a new password for the userId taken from the intent. When the finish button is
 * tapped, the two fields must match and be non-empty. A request path is then built and sent on a
 * worker thread, and the activity finishes. A Handler toasts success when the server reply is "1"
 * and failure otherwise.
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
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;

public class PwdChangeActivity extends Activity{
	private EditText pwdEt1,pwdEt2;
	private String  pwd1,pwd2;
	private Button finishBtn;
	private String userId;
	/**
	 * Starts as "100", so anything but a "1" reply shows the failure toast, including the case
	 * where no request was sent.
	 */
	private String result="100";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pwd_change);
		userId=this.getIntent().getStringExtra("userId");
		InitView();
	}
	private void InitView(){
		pwdEt1=(EditText)findViewById(R.id.et1);
		pwdEt2=(EditText)findViewById(R.id.et2);
		finishBtn=(Button)findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(new FinishOnClickListener());
	}
	private String MakeUrlForUpdate(){
		String tempUrl=null;
		tempUrl="/userInfoClinetService.do?op=updatePwd"+"&userInfo.userId="+
		userId;
		// With no password the method returns null, and PostUserUpdate then sends nothing.
		if(this.pwd1!=null)
			tempUrl+="&userInfo.password="+LoginActivity.encodeParam(pwd1);
		else
			tempUrl=null;
		return tempUrl;
	}
	public void PostUserUpdate(String url){
		final String tempurl=url;
		final Handler nhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(result.equals("1"))
					Toast.makeText(PwdChangeActivity.this, "修改成功！", 300).show();
				else
					Toast.makeText(PwdChangeActivity.this, "修改失败！", 300).show();
				}};
			Thread thread=new Thread(){
				public void run() {
					// A null path skips the request and leaves result as it was.
					if(tempurl!=null)
						result=new DownloadUser().changeUserInfo(tempurl);
					Message msg=nhandler.obtainMessage();
					nhandler.sendMessage(msg);
					}};
				thread.start();
			}
	private class FinishOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			pwd1=pwdEt1.getText().toString();
			pwd2=pwdEt2.getText().toString();
			if(pwd1.equals(pwd2)&&!pwd1.equals("")){
				PostUserUpdate(MakeUrlForUpdate());
				PwdChangeActivity.this.finish();
			}
			else{
			Toast.makeText(PwdChangeActivity.this, "两次输入的密码不一致！", 300).show();
			}
		}
		
	}
}
