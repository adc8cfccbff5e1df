package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.activity.LoginActivity;
import com.calvatia.tools.DownloadUser;

import java.net.ServerSocket;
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

	protected interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the portal's address at a port that nothing listens on. */
	protected static void offline(Steps steps) throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("calvatia.portal.url", "http://127.0.0.1:" + closed);
		try {
			steps.run();
		} finally {
			System.setProperty("calvatia.portal.url", portal.baseUrl());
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

	/**
	 * Records the text that activities of the given type put into the TextViews with these ids,
	 * since a later task (a picture arriving) may clear it again.
	 */
	protected static String[] recordTexts(Class<? extends Activity> type, int... ids) {
		String[] shown = new String[ids.length];
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				if (type.isInstance(activity))
					activity.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
						public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
							if (!name.equals("TextView"))
								return null;
							TextView view = new TextView(context, attrs);
							for (int i = 0; i < ids.length; i++) {
								int slot = i;
								if (view.getId() == ids[i])
									view.addTextChangedListener(new TextWatcher() {
										public void beforeTextChanged(CharSequence s, int a, int b, int c) {
										}

										public void onTextChanged(CharSequence s, int a, int b, int c) {
										}

										public void afterTextChanged(Editable text) {
											if (text.length() > 0)
												shown[slot] = text.toString();
										}
									});
							}
							return view;
						}

						public View onCreateView(String name, Context context, AttributeSet attrs) {
							return onCreateView(null, name, context, attrs);
						}
					});
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		return shown;
	}

	/** Waits until each of these ImageViews shows a decoded picture. */
	protected static void waitForPictures(Activity activity, int... ids) {
		for (int id : ids) {
			ImageView view = activity.findViewById(id);
			waitFor("picture " + activity.getResources().getResourceEntryName(id),
					() -> view.getDrawable() instanceof BitmapDrawable
							&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
