/*
 * A LinearLayout that passes every touch event to a GestureDetector before normal dispatch and
 * reports gestures through HkbListener. onDown locks the layout and calls doRecord. onScroll calls
 * doscroll once unlocked, and onFling records the swipe direction. On ACTION_UP,
 * dispatchTouchEvent calls doFling or doloosen. hkbListener must be set before the first touch,
 * because every callback path calls it without a null check.
 */
package com.calvatia.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {
	/**
	 * Set by onDown and cleared only when this layout's own onTouchEvent runs; while true,
	 * doscroll and doloosen are suppressed.
	 */
	boolean isLock = false;
	boolean isPost = false;//是否响应
	/**
	 * Inverted flag: onDown sets it true and onFling clears it, so false at ACTION_UP means a
	 * horizontal fling was recognised in this gesture.
	 */
	boolean isFling = false;
	boolean direction = false;	//记录滑动手势方向，左→右滑动为向左翻页→true
								//                  左←右滑动为向右翻页→false
	GestureDetector myGestureDetector;
	public SlidingLinearLayout(Context context) {
		super(context);
		myGestureDetector = new GestureDetector(new MyOnGestureListener());
	}
	
	/**
	 * Like the one-argument constructor, this creates myGestureDetector, which dispatchTouchEvent
	 * uses on every event.
	 */
	public SlidingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		myGestureDetector = new GestureDetector(new MyOnGestureListener());
	}
	
	public void SetHkbListener(HkbListener hkbListener){
		this.hkbListener = hkbListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("disPatchTouchEvent...");
		//将当前的用户输入的MotionEvent传递给GestureDetector,
		//供GestureDetector.OnGestureListener触发回调
		isPost = myGestureDetector.onTouchEvent(ev);
		
		// The detector runs first, so on ACTION_UP onFling has already updated isFling and
		// direction.
		int action = ev.getAction();
		Log.d("slids", "isLock! "+isLock);
		if(action == MotionEvent.ACTION_UP){
			// !isFling means onFling accepted this gesture, so the stored direction is fresh.
			if(!isFling){//判断是否消息为fling消息，还是其它消息
				hkbListener.doFling(direction);
			}else if(!isLock){
				// A release without a fling reports doloosen only if this layout itself received
				// an event during the gesture and cleared isLock.
				hkbListener.doloosen();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.println("onInterceptTouchEvent...");
		super.onInterceptTouchEvent(ev);
		// The superclass onDown returns false, so interception begins once onScroll reports a
		// mostly horizontal drag; vertical drags stay with the children.
		return isPost;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("onTouchEvent...");
		//onInterceptTouchEvent()返回true时,
		//用户输入的MotionEvent事件不会传递到其子组件,
		//用户输入的MotionEvent会直接传递到其onTouchEvent()方法
		isLock = false;
		return super.onTouchEvent(event);
	}
	
	public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			System.out.println("down!");
			isLock = true;
			isFling = true;
			hkbListener.doRecord();
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			//X轴上的移动速度不小于Y轴上的移动速度，认为是横向滑动事件，则返回true，由本布局拦截处理;
			// 反之返回false
			if((Math.abs(velocityX) / Math.abs(velocityY)) >= 1 && isFling){
				Log.d("slids", "VX " + velocityX + " VY "+velocityY);
				isFling = false;
		        // With e1.x 100 and e2.x 300 the finger moved right, so direction becomes true.
		        if(e2.getX()-e1.getX()>0){//向右滑动
		        	direction = true;
		        }else{
		        	direction = false;
		        }
		        return true;
			}
				
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if(!isLock){
				// distanceX is the previous x minus the current x, so it is positive when the
				// finger moves left.
				hkbListener.doscroll(distanceX);
			}
      
			float slideDx = e2.getX() - e1.getX();
			float slideDy = e2.getY() - e1.getY();
			// This compares total displacement since the down event, not the last step; a dx of 30
			// against a dy of -50 returns false.
			if(Math.abs(slideDx) < Math.abs(slideDy)){
				return false;
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
	}
	
	
	
	public HkbListener hkbListener;
	public interface HkbListener{
		void doscroll(float distancex);
		
		void doloosen();
		
		void doRecord();
		
		void doFling(final boolean direction);
	}
}
