/*
 * Turns a user-centre screen into a page holder: the caller passes ready-made page layouts, and
 * one at a time is placed into the user_container view. Menu rows 1 to 5 swap in the page at that
 * index, row 6 leaves the screen, and the calendar area in the top bar opens CalendarActivity.
 * Page 0 is shown once all listeners are set. Each swap also clears any right margin left on the
 * right-hand panel.
 */
package com.calvatia.agent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvatia.CommonValueApp;
import com.calvatia.R;
import com.calvatia.activity.CALVATIAActivity;
import com.calvatia.activity.UserCenterActivity;
import com.calvatia.calendar.CalendarActivity;

public class UserAgent {
	private Activity userCenterActivity;
	/**
	 * Indexed directly by menu number, so it needs at least six entries, indices 0 to 5; index 6
	 * never reaches Switch.
	 */
	private LinearLayout[] views;
	private View user_top;
	private LinearLayout userContainer;
	private LinearLayout user_rightlayout;
	private LinearLayout myCollege;
	private LinearLayout myFriend;
	private LinearLayout myAnswer;
	private LinearLayout mySkin;
	private LinearLayout myDocument;
	private LinearLayout myReturn;
	private View calendarView;
	
	public UserAgent(UserCenterActivity userCenterActivity,LinearLayout[] views){
		this.userCenterActivity = userCenterActivity;
		this.views = views;
		InitView();
	}
	
	
	private void InitView() {
		// calendar_layout is searched inside the top bar view rather than the whole activity.
		user_top =userCenterActivity.findViewById(R.id.main_user_top);
		calendarView=user_top.findViewById(R.id.calendar_layout);
		userContainer=(LinearLayout) userCenterActivity.findViewById(R.id.user_container);
		user_rightlayout=(LinearLayout)userCenterActivity.findViewById(R.id.layout_right);
		
		myCollege=(LinearLayout)userCenterActivity.findViewById(R.id.my_college);
		myFriend=(LinearLayout)userCenterActivity.findViewById(R.id.my_friend);
		myAnswer=(LinearLayout)userCenterActivity.findViewById(R.id.my_answer);
		mySkin=(LinearLayout) userCenterActivity.findViewById(R.id.my_skin);
		myDocument=(LinearLayout)userCenterActivity.findViewById(R.id.my_document);
		myReturn=(LinearLayout)userCenterActivity.findViewById(R.id.my_return);
		
		mySkin.setOnClickListener(new MenuOnClickListener(1));
		myCollege.setOnClickListener(new MenuOnClickListener(2));
		myFriend.setOnClickListener(new MenuOnClickListener(3));
		myAnswer.setOnClickListener(new MenuOnClickListener(4));
		myDocument.setOnClickListener(new MenuOnClickListener(5));
		myReturn.setOnClickListener(new MenuOnClickListener(6));
		
		calendarView.setOnClickListener(new CalendarClickListener());
		
		Switch(0);
	}
	
	private void Switch(int id){
		
		// Each page is stretched to fill the container before it is added.
		views[id].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Clearing first detaches the page shown before, since a view can have only one parent;
		// this also lets the same page be shown again without addView throwing.
		userContainer.removeAllViews();
		userContainer.addView(views[id]);
		// The cast requires layout_right's parent to be a RelativeLayout; the params are reapplied
		// only when the margin was non-zero, which avoids a needless layout pass.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)user_rightlayout.getLayoutParams();
		if(params.rightMargin!=0){
			params.rightMargin=0;
			user_rightlayout.setLayoutParams(params);
		}
	}
	
	
	//点击日历，打开考试日历界面
	private class CalendarClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			
			intent.setClass(userCenterActivity, CalendarActivity.class);
			userCenterActivity.startActivity(intent);
		}
		
	}
		
	private class MenuOnClickListener implements View.OnClickListener{
		
		/**
		 * Fixed per row at construction: 6 means return, and any other value is a page index into
		 * views.
		 */
		int index=0;
		public MenuOnClickListener(int i) {
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			//点击返回主界面
			if(index == 6){
				CommonValueApp common=(CommonValueApp)userCenterActivity.getApplication();
                // Without a news module, a new CALVATIAActivity is started. With one,
                // changeNewsModule runs and the back action returns to the existing screen.
                boolean hasNewsModule=common.ifNews();
                if(!hasNewsModule)
                {
                        //跳转到主界面
                        Intent intent=new Intent();
                        intent.setClass(userCenterActivity, CALVATIAActivity.class);
                        userCenterActivity.startActivity(intent);
                        
                }
                else
                {
                        //调用common的changeNewsModule后返回
                        common.changeNewsModule();
                        userCenterActivity.onBackPressed();
                }
			}else{
				Switch(index);
			}
		}
		
	}
	
	
}
