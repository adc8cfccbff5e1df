/*
 * Robolectric tests that drive the user centre's settings screen by clicks, then check what the
 * portal stored and what the screens show afterwards. Most tests follow one path: login() reaches
 * a loaded user centre, settings() opens settings from it, and each child screen is finished and
 * handed back with back(). Robolectric does not deliver activity results by itself, so back() must
 * run after every finish before the caller is read. Followed categories are ticked in a dialog by
 * follow() and read back from the portal by storedTags(). The user centre's "more" buttons then
 * show the urls built from those tags.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.UserInfoChangeActivity;
import com.calvatia.activity.UserInfoHelperActivity;
import com.calvatia.activity.VipBuyActivity;
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 and 23: settings, profile and password, and the followed-tag rules. */
public class SettingsProfileTest extends AppTestBase {

	/**
	 * Reads the current text of the view with this id; a view that is not a TextView fails with a
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int picture(Activity a, int id) {
		// Gives the drawable resource the image was created from, as the Robolectric shadow
		// records it; a bitmap loaded at run time reports a different value than a bundled
		// resource.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so updates posted by click handlers or result
		// callbacks are in place before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity login(String name) throws Exception {
		start(HomePageActivity.class, null);
		Activity user = registerAndLogin(name, "pw");
		// The user centre fills these views asynchronously; waiting for both the college news
		// adapter and the procedure title keeps later reads of either from racing the load.
		waitFor("the user centre", () -> ((ListView) user.findViewById(R.id.college_info)).getAdapter() != null
				&& text(user, R.id.progress_title).length() > 0);
		return user;
	}

	/** SetPopActivity as the user centre's settings button opens it, once it has loaded. */
	private static Activity settings(Activity user) throws Exception {
		click(user, R.id.btn_setting);
		Activity set = next(user);
		// The head and VIP images are only set once the settings data has arrived, and the tests
		// assert on them straight away.
		waitFor("the settings", () -> ((ImageView) set.findViewById(R.id.user_head)).getDrawable() != null
				&& ((ImageView) set.findViewById(R.id.user_vip)).getDrawable() != null);
		return set;
	}

	/** Hands the result that the finished screen set back to the screen that started it. */
	private static void back(Activity caller, Activity callee) {
		// A result is only handed back once the screen has called finish, so an unfinished screen
		// fails here rather than later with a confusing value.
		assertTrue(callee.isFinishing());
		// Calls the caller's onActivityResult with the code and intent the finished screen set;
		// idle() then runs whatever that callback posts.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/** Ticks these rows of the followed-category dialog and presses OK. */
	private static void follow(Activity set, int... rows) {
		click(set, R.id.relative_test);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.getListView();
		for (int row : rows)
			lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// Clears older toasts so the wait below cannot match the success toast of an earlier save.
		ShadowToast.reset();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("修改成功！", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String storedTags(Activity user, String level) {
		// Asks the portal for the tags saved for this user at one level; the answer is a comma-led
		// list such as ",/941/", or "," when nothing is followed.
		return new DownloadUser().getTypes("/userFavoriteClinetService.do?op=getUserStudy&userFavorite.userId="
				+ user.getIntent().getStringExtra("id") + "&userFavorite.t=" + level);
	}

	private static List<String> rows(Activity a, int list) {
		ListView lv = a.findViewById(list);
		List<String> out = new ArrayList<>();
		// Reads the item_title of every adapter row in order; each row view is built fresh from
		// the adapter rather than taken from the screen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_title)).getText()
					.toString());
		return out;
	}

	/** The url that a "more" button of the user centre hands on. */
	private static String moreUrl(Activity user, int button) {
		click(user, button);
		// The click only records the started intent, and getNextStartedActivity removes it, so
		// each call reads the url from its own click.
		return shadowOf(user).getNextStartedActivity().getStringExtra("url");
	}

	@Test
	public void settingsShowProfileVipMarkSwitchesHelpAndBuyVip() throws Exception {
		Activity user = login("set_amy");
		String id = user.getIntent().getStringExtra("id");
		// Sets nickname and signature on the portal before settings opens, so the settings screen
		// can only show them by fetching them; "1" is what the call returns when the update
		// succeeds.
		assertEquals("1", new DownloadUser().changeUserInfo("/userInfoClinetService.do?op=updateBase"
				+ "&userInfo.userId=" + id + "&nickName=amy&signature=keep-going"));
		Activity set = settings(user);
		assertTrue(((ImageView) set.findViewById(R.id.user_head)).getDrawable() instanceof BitmapDrawable);
		// The head must be a bitmap loaded for the user, not the bundled hbzsks_txxg resource.
		assertTrue(picture(set, R.id.user_head) != R.drawable.hbzsks_txxg); // the stand-in's head.png
		assertEquals(R.drawable.vip_not, picture(set, R.id.user_vip));
		// mail1 shows the user name, followed by the nickname and signature set above.
		assertEquals("set_amy amy keep-going",
				text(set, R.id.mail1) + " " + text(set, R.id.nickName1) + " " + text(set, R.id.writeName1));

		assertEquals(R.drawable.send_on_icon, picture(set, R.id.send_1));
		// One tap flips the first switch from on to off and writes send1=false into the "ifsend"
		// preferences.
		click(set, R.id.send_1);
		assertEquals(R.drawable.send_off_icon, picture(set, R.id.send_1));
		assertEquals(false, set.getSharedPreferences("ifsend", Context.MODE_PRIVATE).getBoolean("send1", true));
		// A fresh settings screen reads the switches back from preferences: send_1 stays off and
		// the untouched send_2 stays on.
		Activity again = settings(user);
		assertEquals(R.drawable.send_off_icon, picture(again, R.id.send_1));
		assertEquals(R.drawable.send_on_icon, picture(again, R.id.send_2));

		click(again, R.id.relative_help);
		assertTrue(next(again) instanceof UserInfoHelperActivity);
		click(again, R.id.buy_lin);
		Activity buy = next(again);
		assertTrue(buy instanceof VipBuyActivity);
		String shop = shadowOf((WebView) buy.findViewById(R.id.buy_web)).getLastLoadedUrl();
		// The shop page url must carry the user's id at its end.
		assertTrue(shop, shop.contains("www.vipshop.example") && shop.endsWith(id));
		System.out.println("Settings: " + text(set, R.id.mail1) + ", " + text(set, R.id.nickName1) + ", "
				+ text(set, R.id.writeName1) + ", vip_not, send1 off after a tap, help and shop " + shop);
	}

	@Test
	public void followedCategoriesAreSavedAndUserCentreListsFollowThem() throws Exception {
		Activity user = login("set_ben");
		Activity set = settings(user);
		follow(set, 2); // 高考: the third category, /941/
		// Row 2 is stored as /941/ under level "101", the level the user centre starts with.
		assertEquals(",/941/", storedTags(user, "101"));
		set.onBackPressed();
		back(user, set);
		// Going back makes the user centre reload its lists for the new tags: one college in the
		// news and one procedure.
		waitFor("the 高考 lists", () -> rows(user, R.id.college_info).equals(List.of("浙江大学"))
				&& text(user, R.id.progress_title).equals("美术类统考"));
		System.out.println("Followed /941/ (高考): college news " + rows(user, R.id.college_info)
				+ ", procedure " + text(user, R.id.progress_title));
		set = settings(user);
		follow(set, 2, 9); // 三校生 alone, /217/: its one procedure is over
		set.onBackPressed();
		back(user, set);
		// With only /217/ followed, both the college news and the procedure title come back empty.
		waitFor("no procedure", () -> rows(user, R.id.college_info).isEmpty()
				&& text(user, R.id.progress_title).isEmpty());

		click(user, R.id.test_layout);
		ListView modules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popupwindow);
		// A null view is enough here; the popup's item listener only uses the position, and row 1
		// switches the module.
		modules.performItemClick(null, 1, 1); // 考研
		waitFor("考研", () -> rows(user, R.id.college_info).contains("清华大学"));
		set = settings(user);
		follow(set, 0); // 考研: 学术型硕士, /1946/
		// After the module switch the tag is stored under level "104", so followed tags are kept
		// apart per level.
		assertEquals(",/1946/", storedTags(user, "104"));
		set.onBackPressed();
		back(user, set);
		waitFor("the 考研 lists", () -> rows(user, R.id.college_info).equals(List.of("北京大学", "清华大学"))
				&& text(user, R.id.progress_title).equals("学术型硕士初试"));
		System.out.println("Followed /1946/ (考研): college news " + rows(user, R.id.college_info)
				+ ", procedure " + text(user, R.id.progress_title));
	}

	@Test
	public void followedTagsBuildTheUserCentreUrls() throws Exception {
		Activity user = login("set_cai");
		Activity set = settings(user);
		// Ticking all ten rows stores all ten tags in row order.
		follow(set, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		String all = ",/287/,/3279/,/941/,/942/,/953/,/3277/,/3278/,/215/,/216/,/217/";
		assertEquals(all, storedTags(user, "101"));
		set.onBackPressed();
		back(user, set);
		// The stored tag string is appended unchanged as college.type1, leading comma included.
		assertEquals("/collegeClinetService.do?op=listAllByNews&college.t1=101&college.type1=" + all
				+ "&pageInfo.curPage=1&pageInfo.pageSize=10", moreUrl(user, R.id.more_coll_info));
		// The recruit url starts from the fixed ids up to 272 and adds ids for each followed tag,
		// some of them twice (246 to 256 appear in two runs).
		assertEquals("/clinetService/toSubjectList/12,13,14,19,28,29,30,272,246,247,248,249,256,"
				+ "246,247,248,249,256,239,240,241,242,243,244,245,233,234,235,236,237,238,266,268,"
				+ "257,258,259/1/10", moreUrl(user, R.id.more_recruit_info));

		set = settings(user);
		follow(set, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9); // all off again
		// Unticking all ten leaves a lone comma rather than an empty string.
		assertEquals(",", storedTags(user, "101"));
		set.onBackPressed();
		back(user, set);
		// With no tags the college.type1 parameter is left out altogether, and the recruit url
		// keeps only the fixed ids.
		assertEquals("/collegeClinetService.do?op=listAllByNews&college.t1=101&pageInfo.curPage=1"
				+ "&pageInfo.pageSize=10", moreUrl(user, R.id.more_coll_info));
		assertEquals("/clinetService/toSubjectList/12,13,14,19,28,29,30,272/1/10",
				moreUrl(user, R.id.more_recruit_info));
	}

	@Test
	public void logoutClearsLoginAndHomeShowsLoginLabel() throws Exception {
		Activity user = login("set_dan");
		Activity set = settings(user);
		// Logging out finishes settings, and handing its result back finishes the user centre as
		// well.
		click(set, R.id.exit_login);
		back(user, set);
		assertTrue(user.isFinishing());
		// The stored user name is overwritten with "null_userName" rather than removed; the home
		// screen then shows its login label.
		assertEquals("null_userName", set.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userName", ""));
		Activity home = start(HomePageActivity.class, null);
		assertEquals("个人中心登录或注册", text(home, R.id.login_text));
		System.out.println("After log out: home shows " + text(home, R.id.login_text));
	}

	/** Edits one row of the profile through UserInfoChangePlusActivity. */
	private static void edit(Activity change, int row, String title, String value) throws Exception {
		// Opens the edit screen of one profile row, checks its title, types the value, saves, and
		// hands the result back so the profile shows it.
		click(change, row);
		Activity plus = next(change);
		assertEquals(title, text(plus, R.id.tv_title));
		((EditText) plus.findViewById(R.id.et1)).setText(value);
		click(plus, R.id.finish_btn);
		back(change, plus);
	}

	private static String profile(Activity change) {
		String shown = "";
		for (int id : new int[] { R.id.tv_nikename, R.id.tv_sex, R.id.tv_brithday, R.id.tv_place,
				R.id.tv_signature, R.id.tv_qq, R.id.tv_tel, R.id.tv_weibo, R.id.tv_weixin })
			shown += text(change, id) + "|";
		return shown;
	}

	@Test
	public void profileEditsAreSavedAndShownOnReload() throws Exception {
		Activity set = settings(login("set_eve"));
		click(set, R.id.relative_change);
		Activity change = next(set);
		// The sex field is filled once the profile has loaded; edits made before that would be
		// overwritten by the load.
		waitFor("the profile", () -> text(change, R.id.tv_sex).length() > 0);
		System.out.println("Profile of a new user: " + profile(change));

		click(change, R.id.relative_nikename);
		Activity plus = next(change);
		// Saving an empty field is refused with a toast and the edit screen stays open, so the
		// same screen is used for the real value.
		click(plus, R.id.finish_btn);
		assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) plus.findViewById(R.id.et1)).setText("小艾");
		click(plus, R.id.finish_btn);
		back(change, plus);
		edit(change, R.id.relative_place, "修改所在地", "杭州");
		edit(change, R.id.relative_signature, "修改签名", "每天进步");
		edit(change, R.id.relative_qq, "修改QQ号", "12345");
		edit(change, R.id.relative_tel, "修改手机号", "13800000000");
		edit(change, R.id.relative_weibo, "修改微博", "eve_wb");
		edit(change, R.id.relative_weixin, "修改微信", "eve_wx");
		click(change, R.id.relative_sex);
		AlertDialog sex = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		sex.getListView().performItemClick(null, 0, 0); // 男: a new user shows 女
		sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(change, R.id.relative_brithday);
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero: updateDate(2008, 4, 20) shows as 2008-5-20, month
		// plus one and not zero padded.
		birthday.updateDate(2008, 4, 20);
		birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The date callback is posted, so it must run before the profile is read.
		idle();
		String edited = "小艾|男|2008-5-20|杭州|每天进步|12345|13800000000|eve_wb|eve_wx|";
		assertEquals(edited, profile(change));

		ShadowToast.reset();
		click(change, R.id.submit_info);
		waitFor("修改成功！", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		back(set, change);
		// Settings takes nickname and signature from the returned result, without loading the
		// profile again.
		assertEquals("小艾 每天进步", text(set, R.id.nickName1) + " " + text(set, R.id.writeName1));
		// A new profile screen given only the userId extra has to load the profile from the
		// portal, so matching "edited" proves the save.
		Intent reload = new Intent(RuntimeEnvironment.getApplication(), UserInfoChangeActivity.class);
		reload.putExtra("userId", change.getIntent().getStringExtra("userId"));
		Activity shown = start(UserInfoChangeActivity.class, reload);
		waitFor("the saved profile", () -> profile(shown).equals(edited));
		System.out.println("Profile after reload: " + profile(shown));

		// With the portal out of reach a submit says it failed, and a profile that could not be
		// loaded sends, once the portal is back, only the row edited.
		Activity[] unloaded = new Activity[1];
		offline(() -> {
			ShadowToast.reset();
			click(shown, R.id.submit_info);
			waitFor("修改失败！", () -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
			unloaded[0] = start(UserInfoChangeActivity.class, reload);
			Thread.sleep(500); // the refused connection fails at once
			idle();
		});
		click(unloaded[0], R.id.relative_nikename);
		// This screen never loaded its fields, so only the nickname typed here is sent.
		plus = next(unloaded[0]);
		((EditText) plus.findViewById(R.id.et1)).setText("小青");
		click(plus, R.id.finish_btn);
		back(unloaded[0], plus);
		ShadowToast.reset();
		click(unloaded[0], R.id.submit_info);
		waitFor("修改成功！", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		Activity kept = start(UserInfoChangeActivity.class, reload);
		// The reload shows the new nickname with every other field as saved before, so the fields
		// left empty were not sent.
		waitFor("the rest kept", () -> profile(kept).equals(edited.replace("小艾", "小青")));
	}

	/** Logs in on LoginActivity as the home screen's user tile opens it; true when it succeeds. */
	private static boolean logsIn(String name, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// The home screen's user tile opens the login with this extra.
		intent.putExtra("ifStartUserActivity", 1);
		Activity login = start(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.username_et)).setText(name);
		((EditText) login.findViewById(R.id.userpwd_et)).setText(password);
		ShadowToast.reset();
		click(login, R.id.btn_login);
		// A login either finishes the screen or shows an error toast; whichever comes first ends
		// the wait.
		waitFor("the login", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing();
	}

	@Test
	public void passwordChangeRefusesMismatchThenOnlyNewPasswordLogsIn() throws Exception {
		Activity set = settings(login("set_fox"));
		click(set, R.id.change_pwd);
		Activity pwd = next(set);
		((EditText) pwd.findViewById(R.id.et1)).setText("new+1"); // sent encoded
		((EditText) pwd.findViewById(R.id.et2)).setText("new-2");
		click(pwd, R.id.finish_btn);
		// A mismatch is rejected on the device with a toast, before anything is sent.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.et2)).setText("new+1");
		ShadowToast.reset();
		click(pwd, R.id.finish_btn);
		waitFor("修改成功！", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the change the old password is refused with the portal's error toast and only the
		// new one logs in.
		assertEquals(false, logsIn("set_fox", "pw"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(true, logsIn("set_fox", "new+1"));
	}
}
