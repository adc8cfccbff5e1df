/*
 * Shows a month calendar grid of exam schedules for one module, passed in the module intent extra,
 * and lists the plans of a tapped day below it. Today's date is read once in the constructor. The
 * shown month is today's month plus jumpMonth, which the previous and next buttons change and the
 * options menu item resets. Every month change clears the shared flag array, rebuilds the
 * CalendarAdapter at once and starts LoadAddInfo. Its background download later marks exam days in
 * flag and rebuilds the adapter again on the main thread. Tapping a day runs ShowTodayNews, which
 * fetches that day's entries the same way and fills calendarLV.
 */
package com.calvatia.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;
import com.calvatia.tools.CalendarInfo;
import com.calvatia.tools.DownloadUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarActivity extends Activity implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private View preMonth;
	private View nextMonth;
	private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	/**
	 * Today's year, month and day, parsed from currentDate; the shown month is derived from these
	 * plus jumpMonth.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Fixed when the activity object is built, so the menu reset returns to that day even if the
	 * screen stays open into the next one.
	 */
	private String currentDate = "";
	private Bundle bd=null;
	private Bundle bun=null;
	private String state=""; 
	/**
	 * Indexed by day of month, so slot 0 is unused; the same array goes to every new
	 * CalendarAdapter and InitFlag clears it in place, never replacing it.
	 */
	private boolean[] flag=new boolean[50];
	private String module;
	private ListView calendarLV;
	/**
	 * Written by the ShowTodayNews worker thread and read by its handler on the main thread.
	 */
	private ArrayList<CalendarInfo> daylist;
	private ImageView backImg;
	//入住离店时间
	 private String ruzhuTime;
	 private String lidianTime;
	 
	 
	public CalendarActivity(){
		Date date = new Date();
		// The M and d patterns give no leading zeros, and splitting on "-" yields year, month and
		// day in that order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); //当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.calendar);
		
		// Read before the first LoadAddInfo because every request URL includes it; getStringExtra
		// gives null if the extra is absent.
		this.module = getIntent().getStringExtra("module");
		
		this.calendarLV = (ListView) this.findViewById(R.id.lv_calendar);
		
		gestureDetector = new GestureDetector(this);
	
		// calV must exist before addTextToTopTextView runs, since the title is read from the
		// adapter.
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, flag);
		
		addGridView();
		gridView.setAdapter(calV);	
		
		//利用异步获取数据
		LoadAddInfo(jumpMonth);					
		
		// topText is assigned after LoadAddInfo starts; this works because the reply is handled on
		// the main thread, which only happens after onCreate returns.
		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);
		
		preMonth = findViewById(R.id.btn_prev_month);
		nextMonth = findViewById(R.id.btn_next_month);
		preMonth.setOnClickListener(new ChaMonthClickListener(0));
		nextMonth.setOnClickListener(new ChaMonthClickListener(1));
		
		this.backImg = (ImageView)this.findViewById(R.id.backImg);
		this.backImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onBackPressed();		
			}
		});
	}
	
	private class ChaMonthClickListener implements View.OnClickListener{
		private int index = 0;
		public ChaMonthClickListener(int i){
			this.index = i;
		}
		@Override
		public void onClick(View v) {
			// Both branches keep one order: clear flags, move jumpMonth, then LoadAddInfo, which
			// reads the field jumpMonth for the URL. The grid shows the new month unmarked until
			// the reply arrives.
			if(index == 0){
				InitFlag();
				addGridView(); // 添加一个gridView
				jumpMonth--; // 上一个月

				LoadAddInfo(jumpMonth);
				
				calV = new CalendarAdapter(CalendarActivity.this, getResources(), jumpMonth,
						jumpYear, year_c, month_c, day_c, flag);
				gridView.setAdapter(calV);
				addTextToTopTextView(topText);
			}else{
				InitFlag();
				addGridView(); // 添加一个gridView
				jumpMonth++; // 下一个月
				
				LoadAddInfo(jumpMonth);
				
				calV = new CalendarAdapter(CalendarActivity.this, getResources(), jumpMonth,
						jumpYear, year_c, month_c, day_c, flag);
				gridView.setAdapter(calV);
				addTextToTopTextView(topText);
			}
		}
		
	}
	
	private void InitFlag(){
		for(int i=0; i<flag.length; i++)
			flag[i]=false;
	}
	
	/**
	 * jumpM serves only to recognise stale replies; the requested month is computed from year_c,
	 * month_c and the field jumpMonth.
	 */
	private void LoadAddInfo(int jumpM){
		//获取网络资料，标记当月有考试安排的日期
		int nyear=year_c+jumpYear;
		final int stepYear ;
		final int stepYearplus;
		int stepMonth=month_c+jumpMonth;
		final int stepMonthplus;
		
		// Normalises month_c+jumpMonth into a year and a month from 1 to 12. With month_c 11 and
		// jumpMonth 3, the sum 14 gives year_c+1 and month 2. A sum of 12 gives year_c and month
		// 12, not month 0.
		if (stepMonth>0){
			if (stepMonth%12==0){
				stepYear=year_c+stepMonth/12-1;
				stepMonth=12;
			}
			else{
				stepYear=year_c+stepMonth/12;
				stepMonth=stepMonth%12;
			}
		}
		else{
			// Java division and remainder truncate toward zero: month_c 3 with jumpMonth -5 gives
			// -2, so year_c-1 and month 10. A sum of 0 gives year_c-1 and month 12.
			stepYear=year_c-1+stepMonth/12;
			stepMonth=stepMonth%12+12;
		}
		
		// The range ends on the first of the next month, and December rolls over to January of the
		// following year.
		if(stepMonth%12==0){
			stepMonthplus=1;
			stepYearplus=stepYear+1;
		}else{
			stepMonthplus=stepMonth+1;
			stepYearplus=stepYear;
		}
		
		final String url = "/calendarClinetService.do?op=listAllByDate&op2=2&" +
				"examCalendar.t="+this.module+"&stime=" + 
				stepYear + "-" + stepMonth +"-1&etime="+stepYearplus+"-"+stepMonthplus+"-1";
		
		// Created on the calling thread, which is the main thread for every caller here, so
		// handleMessage runs there and may touch views.
		final Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				// The day comes from the third "-" part of each examDate. Days outside 1 to 31 are
				// ignored, and the 50-slot array covers 31. A reply for a month that is no longer
				// shown is dropped.
				if (jumpM != jumpMonth)
					return;
				InitFlag();
				// The message carries this request's own result, not the field that a later
				// request may have overwritten.
				ArrayList<CalendarInfo> list = (ArrayList<CalendarInfo>) msg.obj;
				for(int i=0; i<list.size(); i++){
					// With no reply the list holds one entry dated "无", which has no day.
					String[] date=list.get(i).getExamDate().split("-");
					if(date.length<3)
						continue;
					int temp=Integer.parseInt(date[2]);
					if(temp > 0 && temp < 32)
						flag[temp]=true;
				}
				// The adapter is rebuilt and the title refreshed so that the grid shows the new
				// marks.
				calV = new CalendarAdapter(CalendarActivity.this, getResources(), jumpMonth,
						jumpYear, year_c, month_c, day_c, flag);
				gridView.setAdapter(calV);
				addTextToTopTextView(topText);
			}
		};
		// The network call runs off the main thread, and the result list travels back in msg.obj.
		Thread nthread = new Thread() {
			@Override
			public void run() {
				DownloadUser downloadUser = new DownloadUser();
				ArrayList<CalendarInfo> list = downloadUser.getCalendarMsg(url);

				Message msg = nhandler.obtainMessage(0, list);
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "今天");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 屏蔽滑动事件
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int gvFlag = 0;

		switch (item.getItemId()) {
		case Menu.FIRST:
			// Resetting both offsets and re-parsing currentDate returns the grid to the month the
			// activity opened in.
			jumpMonth = 0;
			jumpYear = 0;
			InitFlag();
			addGridView(); // 添加一个gridView
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			LoadAddInfo(jumpMonth);
			System.out.println("11date: " + year_c + " " + month_c + " "
					+ day_c);
			calV = new CalendarAdapter(this, getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, flag);
			gridView.setAdapter(calV);
			addTextToTopTextView(topText);
			gvFlag++;
			break;

		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 监听touch
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity and on the grid go to the same detector, and its callbacks in
		// this class all return false, so swipes never change the month.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// Reads the shown year and month from calV, so it has to run after calV is replaced, as
		// every caller here does.
		textDate.append(calV.getShowYear()).append("年").append(
				calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTextColor(Color.rgb(112, 112, 122));
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addGridView() {

		// Runs on every month change; it finds the same grid view again and reattaches both
		// listeners.
		gridView = (GridView) findViewById(R.id.gridview);
		// 添加Touch事件
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 点击任何一个item，得到这个item的日期(排除点击的是周日和无用的日期)

				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				if (startPosition <= position + 7
						&& position <= endPosition - 7) {

					// The adapter's text for the cell is split on ".", and the part before the
					// first dot is used as the day.
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();

					ruzhuTime = scheduleMonth + "月" + scheduleDay + "日";
					lidianTime = scheduleMonth + "月" + scheduleDay + "日";
					Intent it=new Intent();
					if(state.equals("ruzhu")){
						bd.putString("ruzhu", ruzhuTime);
						System.out.println("ruzhuuuuuu" + bd.getString("ruzhu"));
					}else if(state.equals("lidian")){
						bd.putString("lidian", lidianTime);
					}
					
					// Passes the date in year-month-day form, built from the shown year and month
					// and the tapped day.
					ShowTodayNews(scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);
				}
			}
		});

	}

	/**
	 * 
	 * 查找该日期的今日新闻资料
	 * 
	 */
	private void ShowTodayNews(String day) {
		// 获取网络资料
		final String url = "/calendarClinetService.do?op=listAllByDate&op2=1&" +
				"examCalendar.t="+this.module+"&stime=" + day;
		
		// Unlike LoadAddInfo, the worker stores its list in the daylist field and sends an empty
		// message, so the handler lists whatever daylist holds when it runs, one row per entry's
		// plan text.
		final Handler nhandler = new Handler() {
			public void handleMessage(Message msg) {
				
				ArrayList<String> newsTitle = new ArrayList<String>();
				for (int i = 0; i < daylist.size(); i++) {
					newsTitle.add(daylist.get(i).getPlan());
				}
				calendarLV.setAdapter(new ArrayAdapter<String>(CalendarActivity.this,
						R.layout.calendar_list_item, R.id.tv_item, newsTitle));

			}
		};
		Thread nthread = new Thread() {
			@Override
			public void run() {
				DownloadUser downloadUser = new DownloadUser();
				daylist = downloadUser.getCalendarMsg(url);

				Message msg = nhandler.obtainMessage();
				nhandler.sendMessage(msg);
			}
		};
		nthread.start();
	}
	
	@Override
    public void onBackPressed()
    {
		// Back closes the screen with finish, and the back icon in the layout calls this same
		// method.
		this.finish();
    }
}
