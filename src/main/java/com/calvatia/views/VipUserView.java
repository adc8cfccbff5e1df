/*
 * Shows one user's page in an embedded WebView, with a button that returns through the activity's
 * back handling. The page address is a fixed base with the user id appended, and the constructor
 * sets the view up once.
 */
package com.calvatia.views;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvatia.R;
import com.calvatia.activity.UserActivity;

public class VipUserView{
	private LinearLayout vipuserlayout;
	private UserActivity userActivity;
	private String URL="http://www.exam-portal.example/userInfo.do?op=person&userInfo.userId=";
	private String userName;
	private String userId;
	private Button backImg;
	public WebView vipWeb;
	public  VipUserView(UserActivity userActivity,LinearLayout vipuserlayout,
			String userName,String userId){
		this.userActivity=userActivity;
		this.vipuserlayout=vipuserlayout;
		this.userId=userId;
		this.userName=userName;
		// The id is appended once, so a null userId becomes the text null in the address.
		URL=URL+userId;
		InitView();
	}

	private void InitView() {
		backImg=(Button)vipuserlayout.findViewById(R.id.back_img);
		vipWeb=(WebView)vipuserlayout.findViewById(R.id.vip_webview);
		vipWeb.getSettings().setJavaScriptEnabled(true);
		vipWeb.setWebViewClient(new   WebViewClient()   {     
			 @Override     
			 public   boolean   shouldOverrideUrlLoading(WebView   view,   String   url)     {     
			    view.loadUrl(url);    
			    return   true;     
			  } 
		});
		vipWeb.loadUrl(URL);//加载用户页面
		backImg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Delegates to the activity, so whatever its back handling does also applies to
				// this button.
				userActivity.onBackPressed();
			}
		});
	
	}
}
