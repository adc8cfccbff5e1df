/*
 * Lets a right-hand panel slide over a left menu by changing the panel's right margin, kept
 * between -menu_winWidth (menu open) and 0. Drags on the panel reach doScrolling through the
 * GestureDetector's onScroll. The SlidingLinearLayout reaches it through MySlidingListener, which
 * also records the margin at gesture start and, on release or fling, starts an AsyncMove. The menu
 * width is only known after the first pre-draw pass. InitView also inflates the exchange views and
 * hands them to a UserAgent.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvatia.R;
import com.calvatia.agent.UserAgent;
import com.calvatia.tools.AsyncMove;
import com.calvatia.tools.Contant;
import com.calvatia.tools.SlidingLinearLayout;

public class UserCenterActivity  extends Activity implements
GestureDetector.OnGestureListener, View.OnTouchListener
{
	

	/**
	 * Step handed to AsyncMove; the code passes it positive when the target is margin 0 and
	 * negative when the target is -menu_winWidth.
	 */
	private int Speed = 50;
	/**
	 * Margin saved by doRecord; doloosen compares the release margin against it to tell which way
	 * the drag went.
	 */
	private int lastMargin = 0;
	
	 private GestureDetector newsGestureDetector;
	 
	 
	  private SlidingLinearLayout slayout;
	 
	  RelativeLayout.LayoutParams  layoutparams;
	  private LinearLayout user_leftlayout,user_rightlayout;
	 private int device_winWidth;
     private int  menu_winWidth;
     boolean isScrolling=false;
     private boolean isMeasured = false;
    private ViewTreeObserver newsViewTreeObserver;
    LayoutInflater  inflater;
    /**
     * Sized by Contant.ConUser.userExchangeNum and filled in the same order as
     * userExchangeViewArray in InitView.
     */
    LinearLayout[] views=new LinearLayout[Contant.ConUser.userExchangeNum];
    UserAgent userAgent;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_user);
		InitView();
	}
	
	private void InitView()
	{
		slayout=(SlidingLinearLayout)findViewById(R.id.slidinglayout);
		user_leftlayout=(LinearLayout)findViewById(R.id.layout_left);
		user_rightlayout=(LinearLayout)findViewById(R.id.layout_right);
		newsGestureDetector=new GestureDetector(this);
		user_rightlayout.setOnTouchListener(this);
		// This is the panel's own params object, so later edits to rightMargin take effect only
		// after setLayoutParams is called again.
		layoutparams = (RelativeLayout.LayoutParams) user_rightlayout.getLayoutParams();
		Setwindow_Width();
		slayout.SetHkbListener(new MySlidingListener());
		inflater = LayoutInflater.from(this);
		
		for (int i = 0; i <  Contant.ConUser.userExchangeNum; i++)
		 {
			 views[i] =(LinearLayout) inflater.inflate(Contant.ConUser.userExchangeViewArray[i], null);
		 }
		userAgent=new  UserAgent(this,views);
		
	}
	
	

	
	private void Setwindow_Width()
	{
		newsViewTreeObserver =  user_rightlayout.getViewTreeObserver(); 
		newsViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
			public boolean onPreDraw() { 
             // onPreDraw runs before every frame, so the flag limits the measuring to the first
             // pass. Until then menu_winWidth is 0 and doScrolling pins the margin at 0.
             if (!isMeasured) { 
                 isMeasured = true;
                 device_winWidth = getWindowManager().getDefaultDisplay().getWidth();
                 // The panel is widened to the full display width so that, at margin 0, it covers
                 // the menu.
                 layoutparams.width = device_winWidth;
                 user_rightlayout.setLayoutParams(layoutparams);
                
                 menu_winWidth=user_leftlayout.getWidth();
     
                  } 
             // Returning true lets each frame draw; false would cancel it.
             return true; 
         } 
     });      
      }

	
	private class MySlidingListener implements SlidingLinearLayout.HkbListener
	{
		public void doscroll(float distanceX)
		{
			doScrolling(distanceX);
		}
		
		/**
		 * A margin that grew since doRecord (moved toward 0) is animated on toward 0, and one that
		 * shrank is animated toward -menu_winWidth. No animation starts when the margin is
		 * unchanged.
		 */
		public void doloosen()
		{
			Log.d("slids", "doloosen");
			Log.d("slids", "lastMargin "+lastMargin+" currentMargin "+layoutparams.rightMargin);
			if (lastMargin <layoutparams.rightMargin)
			{
				new AsyncMove(UserCenterActivity.this, menu_winWidth).execute(Speed);
			}
			else if (lastMargin > layoutparams.rightMargin)
			{
				new AsyncMove(UserCenterActivity.this, menu_winWidth).execute(-Speed);
			}
		}
		
		public void doFling(boolean direction)
		{
			Log.d("slids", "doFling "+direction);
			Log.d("slids", "do->lastMargin "+lastMargin);
			// A true direction moves toward -menu_winWidth, a false one toward 0. No animation
			// starts if the margin is already at that end.
			if (layoutparams.rightMargin != -menu_winWidth&&direction)
			{
				new AsyncMove(UserCenterActivity.this, menu_winWidth).execute(-Speed);
			}
			else if (layoutparams.rightMargin != 0&&!direction)
			{
				new AsyncMove(UserCenterActivity.this, menu_winWidth).execute(Speed);
			}
		}
		
		public void doRecord()
		{
			lastMargin = layoutparams.rightMargin;
			Log.d("slids", "lastMargin "+lastMargin);
		}
	}
	
	/**
	 * distanceX is added and the result is clamped. With menu_winWidth 200 and margin -150,
	 * distanceX 80.7 gives -69 (the compound assignment truncates toward zero), and distanceX -100
	 * gives -250, which is clamped to -200.
	 */
	protected  void doScrolling( float distanceX)
	{
		isScrolling = true;
		
	
		layoutparams.rightMargin+=  distanceX;
		if (layoutparams.rightMargin >= 0)
		{
			layoutparams.rightMargin = 0;
		}
		else if (layoutparams.rightMargin <=-menu_winWidth)
		{
			layoutparams.rightMargin= -menu_winWidth;
		}
		user_rightlayout.setLayoutParams(layoutparams);
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		Log.d("slids", "son onTouch ");
		if(event.getAction() == MotionEvent.ACTION_UP)
 		{
			// On lift the margin snaps to the nearer end, using a halfway point from integer
			// division. With menu 200, margin -100 goes to 0 and margin -101 goes to -200.
			if(layoutparams.rightMargin >= -menu_winWidth/2)
			{
				new  AsyncMove(this,menu_winWidth).execute(Speed);
			}
			else
			{
				new  AsyncMove(this,menu_winWidth).execute(-Speed);
			}
		}
		// Every event, ACTION_UP included, is still passed to the detector, and its return value
		// becomes this listener's result.
		return  newsGestureDetector.onTouchEvent(event);
	}
	

	@Override
	public void onBackPressed()
	{
	     super.onBackPressed();

	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true makes the detector keep delivering the rest of the gesture.
		isScrolling = false;
		// isScrolling is cleared here at each new touch and set again in doScrolling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		// GestureDetector reports distanceX as the previous x minus the current x, so dragging
		// left raises the margin toward 0.
		doScrolling(distanceX);

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
     return false;
	}
}
