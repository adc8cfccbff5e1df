/*
 * Robolectric tests of the user centre: its date, notices, news lists, next procedure, recommended
 * colleges, suggested users and VIP page, plus the "more" lists, the favourites and PushActivity1.
 * Three users are registered once before any test, so the suggested-user slots have names to show.
 * login() waits for every asynchronously filled part of the user centre before a test reads it.
 * The helpers read list rows while skipping footers, tap rows, wait for adapters, and read the
 * HTML a WebView was given. college() returns the newest CollegeDetailActivity as "name@level", so
 * each route can be checked for the level it passes on.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.MoreCollRecomActivity;
import com.calvatia.service.PushActivity1;
import com.calvatia.tools.DownloadUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 19, 20 and 26: the user centre, its "more" lists, the favourites and PushActivity1. */
public class UserCentreTest extends AppTestBase {

	/** Three users to suggest, registered before anyone opens the user centre. */
	@BeforeClass
	public static void suggestedUsers() throws Exception {
		// Each registration must return "2"; these three names are what name1 to name3 show later.
		for (String name : new String[] { "uc_amy", "uc_bob", "uc_cai" })
			assertEquals("2", new DownloadUser().putUserinfo("/userInfoClinetService.do?op=register"
					+ "&userInfo.userName=" + name + "&userInfo.password=pw").getResult());
	}

	/** The app starts at the home screen; its user tile leads to the login. */
	private static Activity login(String name) throws Exception {
		start(HomePageActivity.class, null);
		Activity user = registerAndLogin(name, "pw");
		// The title, the third suggested name and all three lists load separately, so all five are
		// awaited together.
		waitFor("the user centre", () -> text(user, R.id.title).length() > 0
				&& text(user, R.id.name3).length() > 0 && loaded(user, R.id.college_recrinfo)
				&& loaded(user, R.id.college_info) && loaded(user, R.id.notice_info));
		return user;
	}

	private static boolean loaded(Activity a, int list) {
		// A null adapter means the list has not been filled; the module test uses the same check
		// to see notices cleared.
		return ((ListView) a.findViewById(list)).getAdapter() != null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first text of each row that the list shows (footer rows left out). */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// A list with no adapter gives an empty result rather than an exception.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Footer rows such as the paging row are skipped, so the size counts only real items.
			if (a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				continue;
			View v = a.getView(i, null, lv);
			// A row is either a bare TextView or a layout holding an item_title.
			out.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.item_title))).getText()
					.toString());
		}
		return out;
	}

	private static void tap(ListView lv, int position) {
		// The row's own view is passed as a real click would pass it; idle() then runs the work
		// the click posts.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity a, int id) {
		ListView lv = a.findViewById(id);
		// The resource entry name is put into the wait message, so a timeout reports which list
		// never loaded.
		waitFor("list " + a.getResources().getResourceEntryName(id), () -> lv.getAdapter() != null);
		return lv;
	}

	/** The college detail that the given screen opened last: its name and the level it was given. */
	private static String college(Activity from) throws Exception {
		Activity detail = next(from);
		assertTrue(detail instanceof CollegeDetailActivity);
		// For example "北京大学@101": the school name shown and the addTest extra the detail screen
		// was started with.
		return text(detail, R.id.school_name) + "@" + detail.getIntent().getStringExtra("addTest");
	}

	private static String page(Activity a, int web) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(web))
				.getLastLoadDataWithBaseURL();
		// With no loadDataWithBaseURL yet, an empty string is returned, so a waitFor on contains
		// keeps polling instead of failing.
		return d == null ? "" : d.data;
	}

	private static boolean picture(ImageView view) {
		// True only for a bitmap not created from ic_launcher, meaning the default image was
		// replaced.
		return view.getDrawable() instanceof BitmapDrawable
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher;
	}

	@Test
	public void userCentreShowsDateNoticesCollegesNewsProcedureAndSuggestedUsers() throws Exception {
		Activity user = login("uc_dan");
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(user, R.id.time_now));
		assertEquals("个人中心 | 高考", text(user, R.id.test_tv));
		assertEquals("0", text(user, R.id.mesg_tv));
		assertEquals(Arrays.asList("高考报名工作全面启动", "北京大学招生信息", "阳光高考信息平台"),
				rows(user.findViewById(R.id.notice_info)));
		assertEquals(Arrays.asList("北京大学", "复旦大学", "浙江大学"), rows(user.findViewById(R.id.college_info)));
		assertEquals(Arrays.asList("2027年全国高考报名工作全面启动", "北京大学2027年保送生招生简章",
				"教育部：2027年高考将于6月7日开考"), rows(user.findViewById(R.id.college_recrinfo)));
		assertEquals("高考报名与现场确认", text(user, R.id.progress_title));
		// The month count is one or two digits followed by 月.
		assertTrue(text(user, R.id.progress_num).matches("\\d{1,2}月"));
		assertEquals("uc_amy uc_bob uc_cai",
				text(user, R.id.name1) + " " + text(user, R.id.name2) + " " + text(user, R.id.name3));

		// The recommended colleges, each with its badge: next goes 0, 1, 2, 0 and previous back.
		ImageView img = user.findViewById(R.id.img);
		List<String> shown = new ArrayList<>();
		// A 0 entry reads the first college without a click; three nexts go 1, 2 and wrap to 0,
		// and previous from 0 goes back to 2 (浙江大学).
		for (int id : new int[] { 0, R.id.next_btn, R.id.next_btn, R.id.next_btn, R.id.previous_btn }) {
			if (id != 0)
				click(user, id);
			assertTrue(picture(img));
			shown.add(text(user, R.id.title) + "/" + text(user, R.id.info));
		}
		assertEquals(Arrays.asList("北京大学/百年名校，文理医工学科齐全", "复旦大学/上海综合性研究型大学",
				"浙江大学/学科门类齐全，创新创业氛围浓厚", "北京大学/百年名校，文理医工学科齐全",
				"浙江大学/学科门类齐全，创新创业氛围浓厚"), shown);
		System.out.println("User centre: " + text(user, R.id.time_now) + " " + text(user, R.id.test_tv)
				+ ", requests " + text(user, R.id.mesg_tv) + ", notices " + rows(user.findViewById(R.id.notice_info))
				+ ", college news " + rows(user.findViewById(R.id.college_info)) + ", recruit news "
				+ rows(user.findViewById(R.id.college_recrinfo)) + ", next procedure "
				+ text(user, R.id.progress_num) + " " + text(user, R.id.progress_title)
				+ ", recommended " + shown + ", users " + text(user, R.id.name1) + " "
				+ text(user, R.id.name2) + " " + text(user, R.id.name3));
	}

	@Test
	public void userCentreRoutesOpenCollegeDetailAtUsersLevel() throws Exception {
		Activity user = login("uc_eve");
		click(user, R.id.lin_recom);
		// Every route from the default module passes level 101 to the college detail.
		assertEquals("北京大学@101", college(user));
		tap(user.findViewById(R.id.notice_info), 1); // type "4": a college
		assertEquals("北京大学招生信息@101", college(user));
		tap(user.findViewById(R.id.college_info), 1);
		Activity news = next(user);
		// The article HTML arrives asynchronously; the college name is read only after it contains
		// the name.
		waitFor("the article", () -> page(news, R.id.user_news_webview).contains("复旦大学"));
		assertEquals("复旦大学", text(news, R.id.schoolName1));
		click(news, R.id.go_college);
		assertEquals("复旦大学@101", college(news));
	}

	@Test
	public void modulePopupReloadsUserCentreForChosenModule() throws Exception {
		Activity user = login("uc_fay");
		click(user, R.id.test_layout);
		ListView modules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popupwindow);
		// Row 1 of the module popup reloads every part of the user centre for that module.
		tap(modules, 1);
		waitFor("考研", () -> text(user, R.id.title).equals("清华大学")
				&& rows(user.findViewById(R.id.notice_info)).contains("考研初试12月下旬举行"));
		waitFor("the 考研 lists", () -> rows(user.findViewById(R.id.college_info)).contains("上海交通大学"));
		assertEquals("个人中心 | 考研", text(user, R.id.test_tv));
		System.out.println("Module 考研: notices " + rows(user.findViewById(R.id.notice_info))
				+ ", college news " + rows(user.findViewById(R.id.college_info)) + ", recruit news "
				+ rows(user.findViewById(R.id.college_recrinfo)) + ", procedure "
				+ text(user, R.id.progress_title) + ", recommended " + text(user, R.id.title));
		click(user, R.id.lin_recom);
		// The recommended college now passes level 104.
		assertEquals("清华大学@104", college(user));
		tap(user.findViewById(R.id.notice_info), 2); // 自考资讯频道 (type 7): the 自考 news
		// This notice starts a screen with int extra module 2 rather than a college detail.
		assertEquals(2, shadowOf(user).getNextStartedActivity().getIntExtra("module", -1));

		// With the portal out of reach, another module's notices leave none of these behind.
		offline(() -> {
			click(user, R.id.test_layout);
			tap(modules, 2);
			// The old notices must not stay on screen: the adapter is dropped to null.
			waitFor("no notices", () -> ((ListView) user.findViewById(R.id.notice_info)).getAdapter() == null);
		});
	}

	@Test
	public void moreListsOpenTheirItemsAndPageOn() throws Exception {
		Activity user = login("uc_gus");
		click(user, R.id.more_coll_info);
		Activity collInfo = next(user);
		ListView lv = list(collInfo, R.id.lv_collinfo);
		// The college news "more" list shows five rows.
		assertEquals(5, rows(lv).size());
		tap(lv, 2);
		Activity news = next(collInfo);
		click(news, R.id.go_college);
		assertEquals("浙江大学@101", college(news));

		click(user, R.id.more_recruit_info);
		Activity recruit = next(user);
		ListView rl = list(recruit, R.id.lv_recruitinfo);
		assertEquals(10, rows(rl).size());
		// Selecting the last row reaches the footer, which asks for page 2; idle() runs that
		// request.
		rl.setSelection(rl.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("page 2", () -> rows(rl).size() > 10);
		tap(rl, rl.getAdapter().getCount() - 1); // the footer row opens nothing
		// A tap on the footer starts no screen.
		assertNull(shadowOf(recruit).getNextStartedActivity());
		tap(rl, 0);
		assertEquals("2027年全国高考报名工作全面启动", shadowOf(recruit).getNextStartedActivity().getStringExtra("title"));
		System.out.println("More: college news " + rows(lv) + ", recruit news " + rows(rl).size() + " rows after paging on");

		// MoreCollRecomActivity, with the extras its caller in CommUserView puts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCollRecomActivity.class);
		// The url names page 1 of size 10 for level 101, alongside addTest "101".
		intent.putExtra("url", "/collegeClinetService/listCommCollege/1/101/1/10");
		intent.putExtra("addTest", "101");
		Activity recom = start(MoreCollRecomActivity.class, intent);
		ListView cl = list(recom, R.id.lv_collrecom);
		assertEquals(Arrays.asList("北京大学", "复旦大学", "浙江大学", "武汉大学"), rows(cl));
		tap(cl, 3);
		assertEquals("武汉大学@101", college(recom));
		System.out.println("MoreCollRecomActivity: " + rows(cl));
	}

	@Test
	public void vipPageShowsOnlyForVipUser() throws Exception {
		Activity plain = login("uc_hal");
		// A user without VIP sees one page; the VIP user below sees two.
		assertEquals(1, ((ViewPager) plain.findViewById(R.id.viewPager)).getAdapter().getCount());
		// The user is marked VIP on the portal before logging in, so the user centre already sees
		// it.
		portal.setVip("uc_ivy", true);
		Activity vip = login("uc_ivy");
		ViewPager pager = vip.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		String id = vip.getIntent().getStringExtra("id");
		// The VIP page loads the person page for the user's own id.
		assertTrue(shadowOf((WebView) vip.findViewById(R.id.vip_webview)).getLastLoadedUrl()
				.endsWith("userInfo.do?op=person&userInfo.userId=" + id));
	}

	@Test
	public void favouritesListsShowCollectedItemsAndOpenThem() throws Exception {
		Activity user = login("uc_jon");
		String id = user.getIntent().getStringExtra("id");
		for (String fav : new String[] { "2&userFavorite.favorite=205", "1&userFavorite.favorite=1002",
				"4&userFavorite.favorite=504" })
			assertEquals("1", new DownloadUser().collectNewsAndColl("/userFavoriteClinetService.do?op=addFavorite"
					+ "&userFavorite.userId=" + id + "&userFavorite.t=" + fav));
		click(user, R.id.relative_mycoll);
		Activity colleges = next(user);
		tap(list(colleges, R.id.lv_collect_college), 0);
		// The first favourite college opens its detail at level 101.
		assertEquals("复旦大学@101", college(colleges));

		click(user, R.id.relative_mynews);
		Activity news = next(user);
		ListView nl = list(news, R.id.lv_collect_news);
		tap(nl, 0);
		Activity article = next(news);
		// The article page must contain the title of the row that was tapped.
		waitFor("the article", () -> page(article, R.id.news_webview).contains(rows(nl).get(0)));

		click(user, R.id.relative_myrecruitnews);
		Activity recruits = next(user);
		ListView rl = list(recruits, R.id.lv_collect_news);
		assertEquals(Arrays.asList("清华大学2027年本科招生章程"), rows(rl));
		tap(rl, 0);
		Activity item = next(recruits);
		waitFor("the recruit news", () -> page(item, R.id.news_webview).contains("清华大学2027年本科招生章程"));
		System.out.println("Favourites: college " + rows(colleges.findViewById(R.id.lv_collect_college))
				+ ", news " + rows(nl) + ", recruit news " + rows(rl));
	}

	@Test
	public void pushActivityShowsTitleItIsGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity1.class);
		intent.putExtra("title", "高考报名工作全面启动");
		// PushActivity1 shows the title extra it is given in push_title.
		assertEquals("高考报名工作全面启动", text(start(PushActivity1.class, intent), R.id.push_title));
	}
}
