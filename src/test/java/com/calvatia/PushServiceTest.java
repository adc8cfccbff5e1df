/*
 * Each run takes the service's start intent from a freshly started home screen. runAt then builds
 * the service itself, shortens its private loop interval by reflection, and moves the JVM default
 * time zone so that local time is half past the wanted hour. After that it sends the start command
 * and runs the given check while the loop is live. A stop command, a join on the loop thread and
 * the zone restore always follow, even when the check fails. Notifications are read under
 * PullService.TYPE_DEFAULT and compared with lists fetched directly from the portal.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.service.PullService;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.DownloadUser;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job 6: the push service, started by the home screen. Its loop is shortened from an hour to
 * 100 ms and the JVM's time zone is moved so that the local hour is 10 or 11; the check, the
 * download and the notification are the service's own.
 */
public class PushServiceTest extends AppTestBase {

	/** The service as the home screen starts it. */
	private static Intent startedByHome() {
		Context app = RuntimeEnvironment.getApplication();
		start(HomePageActivity.class, new Intent(app, HomePageActivity.class));
		// getNextStartedService consumes the intent the home screen sent, so each call sees the
		// start it just caused.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PullService.class.getName(), intent.getComponent().getClassName());
		assertEquals(PullService.ACTION_START, intent.getAction());
		return intent;
	}

	/** Runs the service's loop (every 100 ms) at the given local hour until done says so. */
	private static void runAt(int hour, Intent start, Runnable done) throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// Minutes into the current UTC day, from 0 to 1439.
		long minutes = System.currentTimeMillis() / 60000 % 1440;
		// The offset that brings UTC to hour:30, kept in 0..1439 because Java's % can return a
		// negative value. Example: hour 10 at 23:00 UTC gives 1380 minutes; 630 - 1380 = -750;
		// (-750 + 1440) % 1440 = 690, so +11:30 makes it 10:30 local.
		long offset = ((hour * 60 + 30 - minutes) % 1440 + 1440) % 1440;
		// Offsets over 720 minutes are folded back, so 1000 becomes -440 and the zone stays within
		// twelve hours of UTC. Half past the hour leaves thirty minutes on either side before the
		// local hour changes.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset)
				* 60000, "hour" + hour));
		ServiceController<PullService> controller = Robolectric.buildService(PullService.class,
				start).create();
		PullService service = controller.get();
		// interval is set between create() and the start command, so the shortened value is in
		// place before the loop begins.
		Field interval = PullService.class.getDeclaredField("interval");
		interval.setAccessible(true);
		interval.setLong(service, 100);
		Field thread = PullService.class.getDeclaredField("mNotifiThread");
		thread.setAccessible(true);
		try {
			controller.startCommand(0, 1);
			done.run();
		} finally {
			// The thread is read before the stop command, so the join waits on the loop that was
			// running. The join is capped at ten seconds.
			Thread loop = (Thread) thread.get(service);
			service.onStartCommand(new Intent(start).setAction(PullService.ACTION_STOP), 0, 2);
			if (loop != null)
				loop.join(10000);
			// Restored in finally, so a failed check does not leave later tests in the moved zone.
			TimeZone.setDefault(saved);
		}
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	private static String text() {
		// Returns null when no notification with the service's default id is posted.
		Notification n = notifications().getNotification(PullService.TYPE_DEFAULT);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Sets the user's followed types through the portal; "," follows none.
	 */
	private static void follow(String id, String types) {
		assertEquals("1", new DownloadUser().putUserinfo("/userFavoriteClinetService.do?op="
				+ "updateUserTypes&userFavorite.userId=" + id + "&userFavorite.t=101&types=" + types)
				.getResult());
	}

	/**
	 * Counts live NotifiThread threads across the whole JVM, by class simple name.
	 */
	private static long loops() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("NotifiThread")).count();
	}

	/**
	 * Counts "sleep over!" entries under the tag zjnu. The count only grows during a test, so
	 * callers compare it with a value taken earlier.
	 */
	private static long rounds() {
		return ShadowLog.getLogsForTag("zjnu").stream().filter(l -> l.msg.equals("sleep over!"))
				.count();
	}

	@Test
	public void job6_homeStartsPushServiceWhichPostsFirstPushedTitleAt10And11() throws Exception {
		// lists[hour - 10] is the portal list whose first title the notification at that hour must
		// carry.
		String[] lists = { "/inforClinetService.do?op=toPushInfo",
				"/collegeClinetService.do?op=listAllByPush&college.t1=101" };
		for (int hour = 10; hour <= 11; hour++) {
			Intent start = startedByHome();
			// Cleared so that the wait sees only this hour's notification.
			manager().cancelAll();
			runAt(hour, start, () -> waitFor("the notification",
					() -> notifications().getAllNotifications().size() > 0));
			String expected = new DownloadData().getNewsList(lists[hour - 10]).get(0).getTitle();
			Notification n = notifications().getNotification(PullService.TYPE_DEFAULT);
			String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
			String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_name),
					title);
			assertEquals(expected, text);
			// The notification's content intent must target the home screen, and starting it must
			// succeed.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
			Activity home = start(HomePageActivity.class, open);
			assertEquals(HomePageActivity.class, home.getClass());
			System.out.println(hour + " o'clock: notification \"" + title + "\" / \"" + text
					+ "\" opens " + open.getComponent().getShortClassName());
		}
	}

	/** A logged-in user's followed tags (set in the settings) choose what is pushed. */
	@Test
	public void pushRule_loggedInUserGetsNewsOfTheTagsFollowed() throws Exception {
		registerAndLogin("push@test.cn", "pw");
		// After login, the userinfo preferences hold the userId that the followed tags are set
		// for.
		String id = RuntimeEnvironment.getApplication()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", null);
		follow(id, ",/942/,");
		String[] expected = { "美术类专业统考注意事项", "浙江大学艺术类专业招生简章" };
		for (int hour = 10; hour <= 11; hour++) {
			Intent start = startedByHome();
			manager().cancelAll();
			runAt(hour, start, () -> waitFor("the notification",
					() -> notifications().getAllNotifications().size() > 0));
			assertEquals(expected[hour - 10], text());
		}
		// With every tag unfollowed, the next hourly check pushes from all the news again.
		String all = new DownloadData().getNewsList("/inforClinetService.do?op=toPushInfo").get(0)
				.getTitle();
		Intent start = startedByHome();
		manager().cancelAll();
		// Within one run, the loop must first push the tag's news and then, after the tags are
		// cleared, the general list. This means the tags must be read again on a later check.
		runAt(10, start, () -> {
			waitFor("the tag's news", () -> expected[0].equals(text()));
			follow(id, ",");
			waitFor("all the news", () -> all.equals(text()));
		});
	}

	/** Started again, or restarted by the system with no intent, the service runs one loop. */
	@Test
	public void pushRule_aStartAgainOrARestartLeavesOneLoop() throws Exception {
		Intent start = startedByHome();
		PullService service = Robolectric.buildService(PullService.class, start).create().get();
		// A null intent is what the system passes on a restart; one loop must still start.
		service.onStartCommand(null, 0, 1);
		waitFor("the loop", () -> loops() == 1);
		// A second start must end the old loop, so the count settles back at one.
		service.onStartCommand(start, 0, 2);
		waitFor("the old loop's end", () -> loops() == 1);
		// The stop action must leave no loop running.
		service.onStartCommand(new Intent(start).setAction(PullService.ACTION_STOP), 0, 3);
		waitFor("no loop", () -> loops() == 0);
	}

	@Test
	public void pushRule_bothSwitchesOffOrNoReplyMeansNoNotification() throws Exception {
		SharedPreferences send = RuntimeEnvironment.getApplication().getSharedPreferences("ifsend",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the service sees both switches off from its first check.
		send.edit().putBoolean("send1", false).putBoolean("send2", false).commit();
		Intent start = startedByHome();
		manager().cancelAll();
		// Each round logs "sleep over!" before its check, so a second one means a check is done.
		long before = rounds();
		runAt(10, start, () -> waitFor("two rounds", () -> rounds() >= before + 2));
		assertEquals(0, notifications().getAllNotifications().size());
		// With the portal out of reach, the row that stands for no reply is not pushed either.
		send.edit().putBoolean("send1", true).putBoolean("send2", true).commit();
		long again = rounds();
		// The same start intent is reused offline with both switches on, so only the missing reply
		// can keep notifications away.
		offline(() -> runAt(10, start, () -> waitFor("two rounds", () -> rounds() >= again + 2)));
		assertEquals(0, notifications().getAllNotifications().size());
	}
}
