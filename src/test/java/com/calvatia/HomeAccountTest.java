/*
 * Drives the launcher's home screen and the account screens under Robolectric: a test starts
 * HomePageActivity, clicks views, takes the activity the click started, and checks titles, list
 * rows, WebView data, toasts and saved preferences. Accounts are made directly through
 * DownloadUser's register call before the screens log them in. Toast checks poll the latest toast
 * text, so loops that expect several messages reset ShadowToast first. Login state reaches later
 * screens through the "userinfo" shared preferences and the CommonValueApp remember flag.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.AgreementActivity;
import com.calvatia.activity.CALVATIAActivity;
import com.calvatia.activity.ComExamActivity;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.activity.RegisterActivity;
import com.calvatia.activity.SearchNewsActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.NoticeInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: the home screen, its ad tiles, search, login and register. */
public class HomeAccountTest extends AppTestBase {

	/**
	 * Tiles in place order: an ad whose place is n is opened through TILES[n - 1], so place "1"
	 * uses relative_news and place "6" uses relative_test_5.
	 */
	private static final int[] TILES = { R.id.relative_news, R.id.relative_test_1,
			R.id.relative_test_2, R.id.relative_test_3, R.id.relative_test_4, R.id.relative_test_5 };

	/** The launcher's home screen, once its ad tiles are loaded (they get their listeners). */
	private static HomePageActivity home() {
		HomePageActivity home = start(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
		// Only the sixth tile is checked; once it has a click listener the tiles are taken as
		// loaded, and clicking before then would hit a view with no listener.
		waitFor("the ad tiles", () -> home.findViewById(TILES[5]).hasOnClickListeners());
		return home;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Compares only the latest toast, so a stale toast with the same text would match at once;
	 * callers that repeat checks reset ShadowToast first.
	 */
	private static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What a WebView was given by loadDataWithBaseURL. */
	private static String page(Activity activity, int id) {
		WebView web = activity.findViewById(id);
		// Null until the page has been loaded, which lets callers wait on page(...) != null;
		// reading data before then would dereference null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static void register(String name, String password) {
		// The assertion requires the portal to answer "2" to this register request.
		assertEquals("2", new DownloadUser().putUserinfo("/userInfoClinetService.do?op=register"
				+ "&userInfo.userName=" + name + "&userInfo.password=" + password).getResult());
	}

	private static void pressBack(Activity activity) {
		// Both the down and the up event are sent, then the main looper is idled so the back
		// handling and any dialog it shows have run before the caller looks.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void job1_backAsksBeforeLeavingHome() {
		HomePageActivity home = home();
		pressBack(home);
		// The exit prompt must appear on back; cancel keeps the home screen running, while a
		// second back press followed by confirm must finish it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(dialog).getTitle().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());

		pressBack(home);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void job2_eachHomeTileOpensItsTargetByType() throws Exception {
		// The portal's ad list must hold exactly six ads, one per tile; each ad gets a fresh home
		// screen because some targets finish the home activity.
		List<NoticeInfo> ads = new DownloadUser().getNoticeList("/inforClinetService/getAdList/100/10");
		assertEquals(6, ads.size());
		for (NoticeInfo ad : ads) {
			HomePageActivity home = home();
			// Place is a one-based string: place "3" selects TILES[2], relative_test_2.
			click(home, TILES[Integer.parseInt(ad.getPlace()) - 1]);
			Activity target = next(home);
			String shown;
			// Type "1" opens an article whose id extra equals the ad's link, "10" opens the
			// general exam list, and any other type must appear in "6978".
			switch (ad.getType()) {
			case "1":
				assertEquals(NewsDetailActivity.class, target.getClass());
				assertEquals(ad.getLink(), target.getIntent().getStringExtra("iid"));
				waitFor("the article", () -> page(target, R.id.news_webview) != null);
				shown = page(target, R.id.news_webview);
				assertTrue(shown, shown.contains("<h3>" + ad.getTitle() + "</h3>"));
				assertTrue(shown, shown.contains("考生应在规定时间内登录本省招生考试网站完成报名"));
				break;
			case "10":
				assertEquals(ComExamActivity.class, target.getClass());
				ListView list = target.findViewById(R.id.lv_com_exam_news);
				waitFor("the general exam news", () -> list.getAdapter() != null);
				shown = ((ImageandText) list.getAdapter().getItem(0)).getTitle();
				break;
			default:
				// The type's position in "6978" is both the module extra and the index of the
				// expected label: type "7" gives module 2 and the label "|自考".
				int module = "6978".indexOf(ad.getType());
				assertTrue(ad.getType(), module >= 0);
				assertEquals(CALVATIAActivity.class, target.getClass());
				assertEquals(module, target.getIntent().getIntExtra("module", -1));
				assertTrue(home.isFinishing());
				shown = text(target, R.id.test_tv);
				assertEquals(new String[] { "|高考", "|考研", "|自考", "|成考" }[module], shown);
			}
			// Shown text is cut to its first 60 characters so long article HTML does not flood the
			// output.
			System.out.println("tile " + ad.getPlace() + " " + ad.getTitle() + " (type "
					+ ad.getType() + ") -> " + target.getClass().getSimpleName() + ": "
					+ (shown.length() > 60 ? shown.substring(0, 60) : shown));
		}
	}

	@Test
	public void job3_searchListsNewsWithTheWordAndOpensOne() throws Exception {
		HomePageActivity home = home();
		type(home, R.id.search_et, "强基计划");
		click(home, R.id.search_iv);
		Activity search = next(home);
		assertEquals(SearchNewsActivity.class, search.getClass());
		// The title must quote the exact word that was searched.
		assertEquals("包含\"强基计划\"的新闻", text(search, R.id.top_title));
		ListView list = search.findViewById(R.id.cha_list);
		waitFor("the search results", () -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		String[] expected = { "复旦大学强基计划招生简章发布", "2027年强基计划招生政策解读", "自主招生转向强基计划" };
		// Exactly three results in this order; an extra or reordered row fails here.
		assertEquals(expected.length, rows.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((ImageandText) rows.getItem(i)).getTitle());
		System.out.println("search 强基计划: " + String.join(", ", expected));

		// Clicking the first row must open its article, whose page contains that row's title.
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		Activity detail = next(search);
		assertEquals(NewsDetailActivity.class, detail.getClass());
		waitFor("the article", () -> page(detail, R.id.news_webview) != null);
		assertTrue(page(detail, R.id.news_webview).contains("复旦大学强基计划招生简章发布"));

		type(home, R.id.search_et, "100%"); // reaches the portal encoded
		click(home, R.id.search_iv);
		Activity none = next(home);
		ListView empty = none.findViewById(R.id.cha_list);
		waitFor("the 100% results", () -> empty.getAdapter() != null);
		// With no matches the progress bar must still be hidden and the list must get an adapter
		// with zero rows.
		assertEquals(View.GONE, none.findViewById(R.id.progressBar).getVisibility());
		assertEquals(0, empty.getAdapter().getCount());
	}

	@Test
	public void job4_loginFromUserTileIsRememberedOnNextStart() throws Exception {
		// The account must exist before the login screen is tried.
		register("login4@test.cn", "right4");
		HomePageActivity home = home();
		click(home, R.id.user_in);
		Activity login = next(home);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.username_et, "login4@test.cn");
		// A wrong password must show the error toast and leave the login screen open.
		type(login, R.id.userpwd_et, "wrong4");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.userpwd_et, "right4");
		click(login, R.id.btn_login);
		// The next activity is taken only after login finishes, so it is the user centre the login
		// started.
		waitFor("login", login::isFinishing);
		Activity user = next(login);
		assertEquals(UserActivity.class, user.getClass());
		assertEquals("login4@test.cn", text(user, R.id.my_name));
		// A successful login saves userName, type "1" and a non-empty userId under "userinfo".
		SharedPreferences prefs = home.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		assertEquals("login4@test.cn", prefs.getString("userName", null));
		assertEquals("1", prefs.getString("type", null));
		String id = prefs.getString("userId", null);
		assertTrue(id != null && !id.isEmpty());

		// A second home screen reads the saved login: it shows the name, and its user tile passes
		// the saved userId as the "id" extra.
		HomePageActivity again = home();
		assertEquals("login4@test.cn", text(again, R.id.login_text));
		click(again, R.id.user_in);
		Activity centre = next(again);
		assertEquals(UserActivity.class, centre.getClass());
		assertEquals(id, centre.getIntent().getStringExtra("id"));
		assertEquals("login4@test.cn", text(centre, R.id.my_name));
	}

	/** A new process: prefs hold the login, the Application's remembered flag is fresh. */
	@Test
	public void loginRule_savedUserIsLoggedInByTheHomeScreen() throws Exception {
		registerAndLogin("saved@test.cn", "pwd");
		// changeRemember and setRemember(null, null, null) leave ifRemember false while the prefs
		// still hold the login, so the home screen must restore the flag from them.
		CommonValueApp app = (CommonValueApp) RuntimeEnvironment.getApplication();
		app.changeRemember();
		app.setRemember(null, null, null);
		assertFalse(app.ifRemember());

		HomePageActivity home = home();
		assertEquals("saved@test.cn", text(home, R.id.login_text));
		assertTrue(app.ifRemember());
		click(home, R.id.user_in);
		Activity centre = next(home);
		assertEquals(UserActivity.class, centre.getClass());
		assertEquals("saved@test.cn", text(centre, R.id.my_name));
	}

	/**
	 * The register screen is reached the way a user does: home, user tile, then the login screen's
	 * register button.
	 */
	private static RegisterActivity registerScreen() throws Exception {
		HomePageActivity home = home();
		click(home, R.id.user_in);
		Activity login = next(home);
		click(login, R.id.btn_register);
		return (RegisterActivity) next(login);
	}

	/**
	 * Fills every field each time so one case's values never carry into the next; the checkbox is
	 * set directly.
	 */
	private static void fill(Activity reg, String name, String pwd1, String pwd2, String code,
			boolean agree) {
		type(reg, R.id.username_et, name);
		type(reg, R.id.userpwd_et1, pwd1);
		type(reg, R.id.userpwd_et2, pwd2);
		type(reg, R.id.testcode_et, code);
		((CheckBox) reg.findViewById(R.id.check)).setChecked(agree);
	}

	@Test
	public void job5_registerThenLoginAndReadTheAgreement() throws Exception {
		RegisterActivity reg = registerScreen();
		// The verification code is read from the screen and typed back; it must be four
		// characters.
		String code = text(reg, R.id.test_code);
		assertEquals(4, code.length());
		fill(reg, "new5@test.cn", "pw+5&x", "pw+5&x", code, true); // sent encoded
		click(reg, R.id.register_finish);
		waitForToast("注册成功！");
		assertTrue(reg.isFinishing());

		// Logging in through the screens proves the password with "+" and "&" was stored as typed.
		Activity user = registerAndLoginAs("new5@test.cn", "pw+5&x");
		assertEquals("new5@test.cn", text(user, R.id.my_name));

		// The finished register screen's agreement link must still open AgreementActivity.
		click(reg, R.id.tv_deal);
		Activity agreement = next(reg);
		assertEquals(AgreementActivity.class, agreement.getClass());
		String expected;
		// The WebView data must equal the bundled agreement file exactly, and that file must not
		// be empty.
		try (InputStream in = agreement.getAssets().open("html/agreement.html")) {
			expected = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(expected.length() > 0);
		assertEquals(expected, page(agreement, R.id.agreement_webview));
	}

	/** Logs in on LoginActivity as the home screen's user tile opens it. */
	private static Activity registerAndLoginAs(String name, String password) throws Exception {
		HomePageActivity home = home();
		click(home, R.id.user_in);
		Activity login = next(home);
		type(login, R.id.username_et, name);
		type(login, R.id.userpwd_et, password);
		click(login, R.id.btn_login);
		// Waits for the login screen to finish so next returns the activity it started.
		waitFor("login", login::isFinishing);
		return next(login);
	}

	@Test
	public void registerRules_eachGivesItsMessage() throws Exception {
		register("taken@test.cn", "x");
		RegisterActivity reg = registerScreen();
		String code = text(reg, R.id.test_code);
		// Each row changes one input from a valid form: the second row types "x" instead of the
		// shown code and must get "验证码错误！".
		String[][] cases = { // name, pwd1, pwd2, code ("" = the shown one), agree, message
				{ "a@test.cn", "p1", "p2", "", "y", "两次输入密码不一样!" },
				{ "a@test.cn", "p1", "p1", "x", "y", "验证码错误！" },
				{ "a@test.cn", "p1", "p1", "", "n", "请同意协议！" },
				{ "not-a-mail", "p1", "p1", "", "y", "邮箱格式错误！" },
				{ "taken@test.cn", "p1", "p1", "", "y", "用户名已被注册！" } };
		for (String[] c : cases) {
			// Clearing the previous case's toast makes each wait see only this case's message.
			ShadowToast.reset();
			fill(reg, c[0], c[1], c[2], c[3].isEmpty() ? code : c[3], c[4].equals("y"));
			click(reg, R.id.register_finish);
			waitForToast(c[5]);
			// A rejected form must keep the screen open, since every case reuses the same register
			// activity.
			assertFalse(c[5], reg.isFinishing());
		}
	}
}
