/*
 * Wires the top bar views of a CALVATIAActivity to their actions and builds the module popup once,
 * inside the constructor. A click on the test area drops that popup below the test icon. Picking a
 * row either asks the activity to switch modules, which is refused while the application reports
 * loading, or opens ComExamActivity for row 4. The user label and icon share one behaviour that
 * checks the remembered-login state at click time. ChangeTopTitle and ChangeUseName are called
 * from outside to refresh the two labels.
 */
package com.calvatia.agent;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.activity.ComExamActivity;
import com.calvatia.activity.CALVATIAActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.tools.Contant;

/**
 * Drives the top bar of CALVATIAActivity. The test area opens a module popup, and the user label or
 * icon opens the user screen or login. curMoudle is the module index passed on to those screens.
 */
public class NewsAgent {
	private CALVATIAActivity calvatiaActivity;
	private ImageView testImg;
	private ImageView userImg;
	private LinearLayout testlayout;
	private TextView testTv;
	private TextView userTv;
	private PopupWindow popupWindow;
	private LinearLayout popLayout;
	private ListView popListview;
	private int windowWidth;
	private int windowHeight;
	/**
	 * Written only by the constructor and by PopItemClickListener after a switch goes through, so
	 * the user screens receive the module last switched to.
	 */
	private int curMoudle = 0;
	
	public NewsAgent(CALVATIAActivity hbkaswActivity,int curMoudle)
	{
		this.calvatiaActivity = hbkaswActivity;
		this.curMoudle=curMoudle;
		// Views are looked up in the activity's current layout, so its content view must already
		// be set; a missing id gives null and the setOnClickListener calls below then throw.
		testImg=(ImageView)hbkaswActivity.findViewById(R.id.test_iv);
		userImg=(ImageView)hbkaswActivity.findViewById(R.id.user_iv);
		testlayout = (LinearLayout) hbkaswActivity.findViewById(R.id.test_lagyout);
		testTv=(TextView) hbkaswActivity.findViewById(R.id.test_tv);
		userTv=(TextView) hbkaswActivity.findViewById(R.id.user_tv);
		
		testlayout.setOnClickListener(new TestOnClickListener());
		userTv.setOnClickListener(new UserOnClickListener());
		userImg.setOnClickListener(new UserOnClickListener());
		
		InitPopupWindow();
	}
	
	private void InitPopupWindow(){
		popLayout=(LinearLayout)LayoutInflater.from(calvatiaActivity).inflate(R.layout.popupwindow_view, null);
		popListview=(ListView)popLayout.findViewById(R.id.lv_popupwindow);
		popupWindow=new PopupWindow(calvatiaActivity);
		// A PopupWindow reacts to outside touches only when it has a background, so an empty
		// BitmapDrawable is set to let setOutsideTouchable dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		windowWidth=calvatiaActivity.getWindowManager().getDefaultDisplay().getWidth();
		windowHeight=calvatiaActivity.getWindowManager().getDefaultDisplay().getHeight();
		// Width is two fifths of the screen width, for example 1080 px gives 432 px; the height
		// follows the list content.
		popupWindow.setWidth(windowWidth*2/5);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popLayout);
		// A row's position here is the value PopItemClickListener passes to ChangeModule and
		// stores in curMoudle.
		popListview.setAdapter(new ArrayAdapter<String>(calvatiaActivity,
				R.layout.news_list_item_pop,R.id.tv_item,Contant.ConNews.newsTitle));
		popListview.setOnItemClickListener(new PopItemClickListener());
		
	}
	
	public void ChangeTopTitle(int ModuleId)
	{
		// ModuleId indexes topTitle directly, so it must lie within that array's bounds.
		testTv.setText(Contant.ConNews.topTitle[ModuleId]);
	}
	
	public void ChangeUseName()
	{
		final CommonValueApp comm=(CommonValueApp)calvatiaActivity.getApplication();
		
		// The same ifRemember check decides where UserOnClickListener navigates, so calling this
		// after a login change keeps the label and the target screen in step.
		if(comm.ifRemember())
		{
			userTv.setText(comm.getUserName());
		}
		else
			userTv.setText("登录");
		
	}
	
	//监听测试点击事件
	private class TestOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Offset a quarter of the screen width to the left and 15 px down from the test icon;
			// on a 1080 px screen that is 270 px left.
			popupWindow.showAsDropDown(testImg,-windowWidth/4,15);
			
		}
		
	}
	
	//监听个人中心点击事件
	private class UserOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			Intent intent=new Intent();
			final CommonValueApp comm=(CommonValueApp)calvatiaActivity.getApplication();
			// Logged-in users reach UserActivity with name, id, type and module; otherwise
			// LoginActivity gets ifStartUserActivity set to 1 plus the module.
			if(comm.ifRemember())
            {
                    //定义一个跳转到个人信息界面的intent
                    intent.setClass(calvatiaActivity, UserActivity.class);
                    
                    //传递数据给个人信息界面
                    Bundle bundle=new Bundle();
                    bundle.putString("Name", comm.getUserName());
                    bundle.putString("id", comm.getCurrentUserId());
                    bundle.putString("type", comm.getUserType());
                    bundle.putInt("testType", curMoudle);
                    intent.putExtras(bundle);
                    
                    calvatiaActivity.startActivity(intent);
            }
            else
            {
                    //定义一个跳转到登录界面的intent
            	intent.setClass(calvatiaActivity,LoginActivity.class);
                    
                    //传递数据给登录界面
            	Bundle bundle=new Bundle();
            	bundle.putInt("ifStartUserActivity", 1);
            	bundle.putInt("testType", curMoudle);
                intent.putExtras(bundle);
                
                calvatiaActivity.startActivity(intent);
            }
			
		}
	}
    
	
	private class PopItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Position 4 never switches modules; it opens ComExamActivity even while loading.
			if(position!=4){
				CommonValueApp comValue = (CommonValueApp)calvatiaActivity.getApplication();
				// While loading, the switch is refused and curMoudle keeps its old value.
				if(comValue.ifLoading()){
					Toast.makeText(calvatiaActivity, "还在刷新，请耐心等待", 100).show();
				}else{
					calvatiaActivity.ChangeModule(position);
					curMoudle=position;
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(calvatiaActivity, ComExamActivity.class);
				calvatiaActivity.startActivity(intent);
			}
			// Runs on every branch, including a refused switch.
			popupWindow.dismiss();
		}
		
	}

}
