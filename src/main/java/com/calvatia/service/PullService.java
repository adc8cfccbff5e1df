/*
 * Runs a started service whose worker thread wakes once an hour and, during the 10 and 11 o'clock
 * hours, may post a notification that opens HomePageActivity. startAction and stopAction send
 * explicit intents that onStart turns into starting or ending NotifiThread, which it controls
 * through the static isAvailable flag and an interrupt. Each wake calls canNotify, which reads
 * stored preferences, asks the server for the user's followed types, fetches two news lists and
 * stores the chosen title in notificationText. launchNotification then posts that text, so the two
 * must run in that order. Every post reuses one Notification object and one id.
 */
package com.calvatia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.calvatia.R;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PullService extends Service {

	public static final String TAG = "PullService";

	/**
	 * Title chosen by canNotify and shown by launchNotification; only the latest check's value is
	 * kept.
	 */
	private String notificationText;
	private String notificationText1;

	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";
	public final static int TYPE_DEFAULT = 0;

	/**
	 * Loop condition for NotifiThread, read only after each sleep and check, so clearing it alone
	 * lets the current pass finish; onStart pairs it with an interrupt.
	 */
	public static boolean isAvailable = true;
	private NotifiThread mNotifiThread;
	private NotificationManager mManager;
	private Notification mNotification;
	/**
	 * One hour in milliseconds (60 * 60 * 1000 = 3,600,000), the wait before each check.
	 */
	private long interval = 60 * 60 * 1000;
	private SharedPreferences mPreferences;

	/**
	 * The first item of list feeds the 10 o'clock post and the first of list1 the 11 o'clock post;
	 * both are fetched again on every check.
	 */
	private ArrayList<ImageandText> list;
	private ArrayList<ImageandText> list1;

	/**
	 * mytypes holds the server's comma-separated type reply, or is empty when that reply has at
	 * most one character; GetMychoice rebuilds mychoice from it.
	 */
	private String mytypes = "";
	private String mychoice = "";
	/**
	 * Raw map from a slash-wrapped type token to a comma-separated list, so lookups cast the value
	 * back to String.
	 */
	private HashMap testmap = new HashMap();

	/**
	 * Filled once from onCreate before any worker runs; two keys share one list, so a reply naming
	 * both puts that list into mychoice twice.
	 */
	private void InitHashMap() {
		testmap.put("/287/", "12,13,14,19,28,29,30,272");
		testmap.put("/941/", "246,247,248,249,256");
		testmap.put("/942/", "246,247,248,249,256");
		testmap.put("/953/", "239,240,241,242,243,244,245");
		testmap.put("/3277/", "233,234,235,236,237,238");
		testmap.put("/3278/", "266,268");
		testmap.put("/216/", "257,258,259");
		testmap.put("/917/", "260,261,262,263");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works through startService.
		return null;
	}

	@Override
	public void onCreate() {
		// The map and the notification must exist before onStart can launch a worker that uses
		// them.
		InitHashMap();
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A service that the system restarts after killing it gets no intent: it starts its loop
		// again.
		String action = intent != null ? intent.getAction() : ACTION_START;
		if (action.equals(ACTION_START)) {
			// Stop any running worker first so only one loop posts: the interrupt ends the old loop
			// even though the flag is set again for the new thread.
			if (null != mNotifiThread && mNotifiThread.isAlive()) {
				isAvailable = false;
				mNotifiThread.interrupt();
				mNotifiThread = null;
			}
			isAvailable = true;
			mNotifiThread = new NotifiThread();
			mNotifiThread.start();
		} else if (action.equals(ACTION_STOP)) {
			// Only the worker ends; the service itself keeps running.
			if (null != mNotifiThread && mNotifiThread.isAlive()) {
				isAvailable = false;
				mNotifiThread.interrupt();
				mNotifiThread = null;
			}
		}
	}

	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_notify_voicemail;
		mNotification.tickerText = getResources().getString(
				R.string.service_name);
		// Each post plays the default sound, and the notification is removed once tapped.
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	public static void startAction(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PullService.class);
		intent.setAction(ACTION_START);
		context.startService(intent);
	}

	/**
	 * Goes through startService like startAction so the stop reaches onStart; if the service was
	 * not running, this creates it and onStart finds no worker to end.
	 */
	public static void stopAction(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PullService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	/**
	 * Runs on the worker thread, so its network calls block only that thread; the hour is local
	 * time from Date, and only hours 10 and 11 can return true.
	 */
	private boolean canNotify() {
		boolean push = false;
		Date date = new Date();
		int hour = date.getHours();

		SharedPreferences mPreferences_State = getSharedPreferences("ifsend",
				Context.MODE_PRIVATE);
		// A missing flag counts as true, so posting is blocked only when both are stored false.
		boolean send1 = mPreferences_State.getBoolean("send1", true);
		boolean send2 = mPreferences_State.getBoolean("send2", true);

		if (hour >= 10 && hour <= 11) {
			if (send1 == false && send2 == false) {
				push = false;
			} else {
				SharedPreferences mPreferences = getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				mPreferences.getString("userName", "null_userName");
				String userId = mPreferences
						.getString("userId", "null_userId");
				mPreferences.getString("collgeType", "null_collegeType");

				// The default stands for no stored user, which leads to the unfiltered requests
				// below.
				if (!userId.equals("null_userId")) {
					String TempStr = new DownloadUser()
							.getTypes(MakeUrlForType(userId));
					if (TempStr.length() <= 1) {
						mytypes = "";
					} else {
						mytypes = TempStr;
					}

					// Must follow the mytypes assignment, since GetMychoice reads it.
					GetMychoice();

					if (mychoice.equals("")) {
						list = new DownloadData()
								.getNewsList("/inforClinetService.do?op=toPushInfo");
					} else {
						// For example, mychoice 257,258,259 gives
						// /inforClinetService.do?op=toPushInfo&op2=257,258,259.
						list = new DownloadData()
								.getNewsList("/inforClinetService.do?op=toPushInfo&op2="
										+ mychoice);
					}

					if (mytypes.equals("")) {
						list1 = new DownloadData()
								.getNewsList("/collegeClinetService.do?op=listAllByPush&college.t1=101");
					} else {
						list1 = new DownloadData()
								.getNewsList("/collegeClinetService.do?op=listAllByPush&college.t1=101"
										+ "&college.type1="
										+ mytypes);
					}
				} else {
					list = new DownloadData()
							.getNewsList("/inforClinetService.do?op=toPushInfo");
					list1 = new DownloadData()
							.getNewsList("/collegeClinetService.do?op=listAllByPush&college.t1=101");
				}

				Log.d("zjnu", "size: " + list.size() + " size1: "
						+ list1.size());

				// Hour 10 uses the first item of list, hour 11 the first of list1; an empty list, or
				// the id-less row that stands for no reply, means no notification.
				if (hour == 10) {
					if (list.size() > 0 && !list.get(0).getId().equals("")) {
						notificationText = list.get(0).getTitle();
						push = true;
					} else {
						push = false;
					}
				} else if (hour == 11) {
					if (list1.size() > 0 && !list1.get(0).getId().equals("")) {
						notificationText = list1.get(0).getTitle();
						push = true;
					} else {
						push = false;
					}
				} else {
					push = true;
				}
			}
		} else {
			Log.d("zjnu", "hour: " + hour);
			push = false;
		}

		return push;
	}

	/**
	 * Sleeps before the first check, so nothing posts until an hour after start. An interrupt
	 * ends the loop.
	 */
	class NotifiThread extends Thread {

		@Override
		public void run() {
			while (isAvailable) {
				try {
					// Sleeping comes first, and an interrupt during the sleep lands in the catch
					// and ends the thread.
					sleep(interval);
					Log.d("zjnu", "sleep over!");
					if (canNotify())
						launchNotification();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	private void launchNotification() {
		mNotification.when = System.currentTimeMillis();
		Intent intent = new Intent(PullService.this, HomePageActivity.class);
		// Needed because the activity is started from a service, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		mNotification
				.setLatestEventInfo(this, getResources().getString(
						R.string.service_name), notificationText,
						contentIntent);
		// The fixed id makes each post replace the one before it.
		mManager.notify(TYPE_DEFAULT, mNotification);
	}

	/**
	 * Builds a relative path with the id appended as is: userId 42 gives
	 * ...userFavorite.userId=42&userFavorite.t=101.
	 */
	private String MakeUrlForType(String userID) {
		return "/userFavoriteClinetService.do?op=getUserStudy&userFavorite.userId="
				+ userID + "&userFavorite.t=101";
	}

	/**
	 * Splits mytypes on commas, looks each token up in testmap and joins the found lists with
	 * commas in token order, skipping unknown tokens; for /216/,/999/,/917/ it gives
	 * 257,258,259,260,261,262,263, and an empty mytypes gives an empty mychoice.
	 */
	private void GetMychoice() {
		boolean first = false;
		mychoice = "";
		String[] temp = mytypes.split(",");
		for (int i = 0; i < temp.length; ++i) {
			String tempStr = (String) testmap.get(temp[i]);
			if (tempStr != null) {
				if (first == false) {
					mychoice = tempStr;
					first = true;
				} else {
					mychoice += "," + tempStr;
				}

			}
		}
	}

}
