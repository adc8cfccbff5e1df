package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calvatia.activity.LoginActivity;
import com.calvatia.tools.DownloadUser;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalStub;

/**
 * Starts the stand-in portal on a free port, points the app's address settings at it, and
 * waits for the app's worker threads and their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static PortalStub portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalStub.start(0);
		System.setProperty("calvatia.portal.url", portal.baseUrl());
		System.setProperty("calvatia.image.url", portal.baseUrl());
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// One task at a time, so that a state a later task changes is still seen.
			if (!looper.isIdle()) {
				looper.runOneTask();
				continue;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity that the given one started last, started in turn. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * Registers a new user at the stand-in, then logs in on LoginActivity as the home screen's
	 * user tile opens it, and returns the UserActivity that the login starts.
	 */
	protected static Activity registerAndLogin(String name, String password) throws Exception {
		assertEquals("2", new DownloadUser().putUserinfo("/userInfoClinetService.do?op=register"
				+ "&userInfo.userName=" + name + "&userInfo.password=" + password).getResult());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("ifStartUserActivity", 1);
		intent.putExtra("testType", 0);
		LoginActivity login = start(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.username_et)).setText(name);
		((EditText) login.findViewById(R.id.userpwd_et)).setText(password);
		click(login, R.id.btn_login);
		waitFor("login", login::isFinishing);
		return next(login);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
