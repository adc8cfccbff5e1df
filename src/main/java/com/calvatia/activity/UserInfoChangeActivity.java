/*
 * Shows the profile of the user whose id arrives in the "userId" extra and gathers edits to it. A
 * worker thread fetches the profile, and a main-thread Handler copies it into the string fields
 * and the labels. Each of the nine rows gets an index: 1 and 2 open the sex and birthday dialogs,
 * and the rest open UserInfoChangePlusActivity for a result that onActivityResult files under
 * curIndex. Submit builds a base update URL and a contact update URL from the non-null fields and
 * posts them on a worker thread. It then returns nickName and signature with result code 333 and
 * finishes without waiting for the posts.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.calvatia.R;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.UserInfo;

public class UserInfoChangeActivity extends Activity{
	
	private View RelativeNikename;
	private View RelativeSex;
	private View RelativeBrithday;
	private View RelativePlace;
	private View RelativeSignature;
	private View RelativeQQ;
	private View RelativeTel;
	private View RelativeWeibo;
	private View RelativeWeixin;
	
	private TextView TvNikename;
	private TextView TvSex;
	private TextView TvBrithday;
	private TextView TvPlace;
	private TextView TvSignature;
	private TextView TvQQ;
	private TextView TvTel;
	private TextView TvWeibo;
	private TextView TvWeixin;
	private Button submitBtn;
	private Button cancelBtn;
	private String nickName;
	private String birthday;
	private String sex;
	private String place;
	private String signature;
	private String qq;
	private String tel;
	private String weibo;
	private String weixin;
	
	private UserInfo userInfo;
	/**
	 * Set by ChangeClickListener before an editor starts. Every editor uses request code 222, so
	 * this index is the only way onActivityResult knows which field the result belongs to.
	 */
	private int curIndex=0;
	private final int DIALOG_SEX=0;
	private final int DIALOG_Brith=1;
	/**
	 * Position picked in the sex list; 0 is stored as sex "1", and any other position as "2".
	 */
	int selectedsex=0;
	
	private String userId="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_change);
		userId=this.getIntent().getStringExtra("userId");
		InitView();
	}
	
	private void InitView()
	{
		RelativeNikename=findViewById(R.id.relative_nikename);
		RelativeSex=findViewById(R.id.relative_sex);
		RelativeBrithday=findViewById(R.id.relative_brithday);
		RelativePlace=findViewById(R.id.relative_place);
		RelativeSignature=findViewById(R.id.relative_signature);
		RelativeQQ=findViewById(R.id.relative_qq);
		RelativeTel=findViewById(R.id.relative_tel);
		RelativeWeibo=findViewById(R.id.relative_weibo);
		RelativeWeixin=findViewById(R.id.relative_weixin);
		
		 RelativeNikename.setOnClickListener(new ChangeClickListener(0));
		 RelativeSex.setOnClickListener(new ChangeClickListener(1));
		 RelativeBrithday.setOnClickListener(new ChangeClickListener(2));
		 RelativePlace.setOnClickListener(new ChangeClickListener(3));
		 RelativeSignature.setOnClickListener(new ChangeClickListener(4));
		 RelativeQQ.setOnClickListener(new ChangeClickListener(5));
		 RelativeTel.setOnClickListener(new ChangeClickListener(6));
		 RelativeWeibo.setOnClickListener(new ChangeClickListener(7));
		 RelativeWeixin.setOnClickListener(new ChangeClickListener(8));
		 
		 TvNikename=(TextView)findViewById(R.id.tv_nikename);
		 TvSex=(TextView)findViewById(R.id.tv_sex);
		 TvBrithday=(TextView)findViewById(R.id.tv_brithday);
		 TvPlace=(TextView)findViewById(R.id.tv_place);
		 TvSignature=(TextView)findViewById(R.id.tv_signature);
		 TvQQ=(TextView)findViewById(R.id.tv_qq);
		 TvTel=(TextView)findViewById(R.id.tv_tel);
		 TvWeibo=(TextView)findViewById(R.id.tv_weibo);
		 TvWeixin=(TextView)findViewById(R.id.tv_weixin);
		 
		 this.submitBtn=(Button)findViewById(R.id.submit_info);
		 this.cancelBtn=(Button)findViewById(R.id.cancel_info);
		 this.submitBtn.setOnClickListener(new FinishOnClickListener());
		 this.cancelBtn.setOnClickListener(new BcakOnClickListener());
		 LoadUserInfo(MakeUrlForUserInfo());
	}
	private String MakeUrlForUserInfo()
	{	System.out.println("userId "+userId);
		return "/userInfoClinetService.do?op=getUserInfo&userInfo.userId="+encodeParam(userId);
	}

	/**
	 * URL-encodes a value as UTF-8, so "a b&c" becomes "a+b%26c". String.valueOf turns null into
	 * the text "null" before it is encoded.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return String.valueOf(value);
		}
	}
	  private  void LoadUserInfo(final String url)
	   {
		 // The Handler is created on the main thread, so handleMessage runs there and may update
		 // views. userInfo is assigned by the worker before sendMessage.
		 final Handler nhandler=new Handler(){
			 public void handleMessage(Message msg)
			 {
			     // Server values are copied into the fields so that a submit without edits resends
			     // them. Fields that stay null are left out of the update URLs. A profile that
			     // could not be loaded (no type) copies nothing, so a submit sends only the edits.
			     if("".equals(userInfo.getType()))
			    	 return;
			     birthday=userInfo.getBirthday();
			     sex=userInfo.getSex();
			     nickName=userInfo.getNickName();
			     place=userInfo.getCity();
			     tel=userInfo.getMobile();
			     qq=userInfo.getQQ();
			     weibo=userInfo.getWb();
			     weixin=userInfo.getWx();
			     signature=userInfo.getSignature();
			     InitUserInfo();
			 }
		 };
		 new Thread()
		 {
			 public void run() {
				 userInfo=new DownloadUser().getUserinfoPlus(url);
				 Message msg=nhandler.obtainMessage();
				 nhandler.sendMessage(msg);
			}
		 }.start();
	   }

	/**
	 * A null field shows the placeholder "无". For sex, only "1" shows 男, and any other non-null
	 * value shows 女.
	 */
	protected void InitUserInfo() {
 		if(userInfo.getNickName()==null)
		{
		    TvNikename.setText("无");	
		}
		else
		{
			TvNikename.setText(userInfo.getNickName());	
		}
		if(userInfo.getSex()==null)
		{
			TvSex.setText("无");	
		}
		else
		{   
			if(userInfo.getSex().equals("1"))
			   { TvSex.setText("男");}
			else
			   {
				TvSex.setText("女");
			}
		}
		if(userInfo.getMobile()==null)
		{
			TvTel.setText("无");	
		}
		else
		{
			TvTel.setText(userInfo.getMobile());	
		}
		if(userInfo.getSignature()==null)
		{
			TvSignature.setText("无");	
		}
		else
		{
			TvSignature.setText(userInfo.getSignature());	
		}
		if(userInfo.getQQ()==null)
		{
			TvQQ.setText("无");	
		}
		else
		{
			TvQQ.setText(userInfo.getQQ());	
		}
		if(userInfo.getWb()==null)
		{
			TvWeibo.setText("无");	
		}
		else
		{
			TvWeibo.setText(userInfo.getWb());	
		}
		if(userInfo.getWx()==null)
		{
			TvWeixin.setText("无");	
		}
		else
		{
			TvWeixin.setText(userInfo.getWx());	
		}
		if(userInfo.getCity()==null)
		{
			TvPlace.setText("无");	
		}
		else
		{
			TvPlace.setText(userInfo.getCity());	
		}
		if(userInfo.getBirthday()==null)
		{
			TvBrithday.setText("无");	
		}
		else
		{
			TvBrithday.setText(userInfo.getBirthday());	
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		// The sentinel No_Change_Data_217 leaves the field and label alone. Indexes 1 and 2 have
		// no case because those rows use dialogs instead of an editor.
		String result=data.getExtras().getString("result");
		if(result.equals("No_Change_Data_217"))
		{
		}
		else
		{
			switch(curIndex)
			{
			case 0:
				nickName=result;
				TvNikename.setText(result);
				break;
			case 3:
				place=result;
				TvPlace.setText(result);
				break;
			case 4:
				signature=result;
				TvSignature.setText(result);
				break;
			case 5:
				qq=result;
				TvQQ.setText(result);
				break;
			case 6:
				tel=result;
				TvTel.setText(result);
				break;
			case 7:
				weibo=result;
				TvWeibo.setText(result);
				break;
			case 8:
				weixin=result;
				TvWeixin.setText(result);
				break;
			}
			
		}
	}
	
	/**
	 * monthOfYear is zero-based, so it is written plus one, without zero padding: month index 2
	 * and day 5 end in "-3-5".
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			int month=monthOfYear+1;
			birthday=year+"-"+month+"-"+dayOfMonth;
			TvBrithday.setText(((year + "-") + (monthOfYear + 1) + "-") + dayOfMonth);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SEX:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("选择性别");
			builder.setSingleChoiceItems(R.array.sex, 0,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedsex = which;
						}
					});
			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// Writes sex in the same "1"/"2" coding that InitUserInfo reads when
							// it picks the label.
							if (selectedsex == 0) 
							{
								sex="1";
								 TvSex.setText("男");
							} else 
							{
								sex="2";
								TvSex.setText("女");
							}
						}
					});
			dialog = builder.create();
			break;
		case DIALOG_Brith:
			dialog = new DatePickerDialog(this,
					onDateSetListener, 2013, 0, 1);
			break;

		}
		return dialog;
	}
	
	private class FinishOnClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
			
			// PostUserUpdate only starts a thread, so the result is set and the activity finishes
			// before the requests complete. The success toast comes later from its Handler. Both
			// extras may be null if they were never loaded or edited.
			PostUserUpdate(MakeUrlForUpdate1(),MakeUrlForUpdate2());
			
			Intent intent=new Intent();
			intent.putExtra("nickName", nickName);
			intent.putExtra("signature", signature);
    		setResult(333,intent);
	   		finish();
		}
	}
	private class BcakOnClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
	   		// The default back handling finishes without calling setResult, so the caller gets no
	   		// data Intent.
	   		onBackPressed();
		}
	}
	private class ChangeClickListener implements View.OnClickListener
	{
		private int  index=0;
		public ChangeClickListener( int i)
		{
			index= i;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			curIndex=index;
			switch(index){
				case 0:
					// The editor receives the same index as "id", and curIndex keeps it for the
					// reply.
					intent.putExtra("id", 0);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					
					break;
				case 1:
					showDialog(DIALOG_SEX);
					break;
				case 2:
				    showDialog(DIALOG_Brith);
					break;
				case 3:
					intent.putExtra("id", 3);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
				case 4:
					intent.putExtra("id", 4);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
				case 5:
					intent.putExtra("id", 5);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
				case 6:
					intent.putExtra("id", 6);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
				case 7:
					intent.putExtra("id", 7);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
				case 8:
					intent.putExtra("id", 8);
					intent.setClass(UserInfoChangeActivity.this, UserInfoChangePlusActivity.class);
					startActivityForResult(intent,222);
					break;
			}
		}
		
	}
	
	/**
	 * Appends each non-null base field and returns null when none is set, which makes
	 * PostUserUpdate skip this request. With only nickName "abc" set, the URL ends in
	 * "&nickName=abc".
	 */
	private String MakeUrlForUpdate1()
	{
		String result="/userInfoClinetService.do?op=updateBase&userInfo.userId="+encodeParam(userId);
		boolean hasChanged=false;
		if(nickName!=null){
			hasChanged=true;
			result+="&nickName="+encodeParam(nickName);}
		if(birthday!=null){hasChanged=true;
			result+="&birthday="+encodeParam(birthday);}
		if(sex!=null){hasChanged=true;
			result+="&sex="+encodeParam(sex);}
		if(place!=null){hasChanged=true;
			result+="&city="+encodeParam(place);}
		if(signature!=null){hasChanged=true;
			result+="&signature="+encodeParam(signature);}
	    return 	hasChanged==true ? result:null;
	}
	
	/**
	 * Same scheme for contact fields, sent as qq, mobile, wb and wx. It returns null when all four
	 * are null.
	 */
	private String MakeUrlForUpdate2()
	{
		String result="/userInfoClinetService.do?op=updateContact&userInfo.userId="+encodeParam(userId);
		boolean hasChanged=false;
		if(qq!=null){hasChanged=true;
			result+="&qq="+encodeParam(qq);}
		if(tel!=null){hasChanged=true;
			result+="&mobile="+encodeParam(tel);}
		if(weibo!=null){hasChanged=true;
			result+="&wb="+encodeParam(weibo);}
		if(weixin!=null){hasChanged=true;
			result+="&wx="+encodeParam(weixin);}
		return 	hasChanged==true ? result:null;
	}
	
	/**
	 * Results start as "100", so a request skipped for a null URL never reads as failed; only a
	 * reply of "0" counts as failure. The values persist across repeated submits.
	 */
	private String result1="100";	
	private String result2="100";
	private String result3="100";
	
	public void PostUserUpdate(final String url1,final String url2)
	{
		final Handler nhandler=new Handler(){
		 public void handleMessage(Message msg)
		 {
		     boolean succeeded;
		     succeeded=result1.equals("0") ? false : true;
		     // Either reply equal to "0" gives the failure toast. For example, result1 "0" with
		     // result2 "100" fails.
		     succeeded=succeeded&(result2.equals("0") ? false : true);
		     if(succeeded){
		    	 Toast.makeText(UserInfoChangeActivity.this, "修改成功！", 300).show();
		     }
		     else{
		    	 Toast.makeText(UserInfoChangeActivity.this, "修改失败！", 300).show();
		     }
		 }
	 };
	 
	 new Thread()
	 {
		 public void run() {
			 // A null URL means nothing in that group was set, so no request is sent and the
			 // previous result value stays.
			 if(url1!=null)
			 {
				 result1=new DownloadUser().changeUserInfo(url1);
			 }
			 if(url2!=null)
			 {
				 result2=new DownloadUser().changeUserInfo(url2);
			 }
			 Message msg=nhandler.obtainMessage();
			 nhandler.sendMessage(msg);
		}
	 }.start();
	}
	
}
