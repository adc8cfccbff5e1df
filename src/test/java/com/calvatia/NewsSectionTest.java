/*
 * Drives the news section from the home screen's module tiles and checks what it shows against the
 * portal. Helpers wait for a list's fresh load, read row titles from ImageandText or Map rows,
 * move the ViewPager, answer the filter dialogs and pick rows in the title popup. The tests check
 * when each page loads, paging and filtering on the latest page, the recommended tiles and their
 * targets, the procedure rows and their current marks, the books page and module switching. The
 * last test fetches each filter row's list directly with the URL that row should use and compares
 * the screen with it.
 */
package com.calvatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvatia.activity.CALVATIAActivity;
import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeCkActivity;
import com.calvatia.activity.CollegeKyActivity;
import com.calvatia.activity.CollegeZkActivity;
import com.calvatia.activity.ComExamActivity;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.NewsChaListActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.activity.ProgressListActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.UrlHelper;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7-12: the news section CALVATIAActivity, its four pages, filters and title popup. */
public class NewsSectionTest extends AppTestBase {

	/** The home screen's module tiles: places 1-4 open modules 0-3 (types 6, 9, 7, 8). */
	private static final int[] HOME_TILES = { R.id.relative_news, R.id.relative_test_1,
			R.id.relative_test_2, R.id.relative_test_3 };
	/**
	 * TILE_TITLES, TILES and TILE_PICTURES are parallel arrays: index i is the recommended page's
	 * tile i+1 in all three.
	 */
	private static final int[] TILE_TITLES = { R.id.title_1, R.id.title_2, R.id.title_3,
			R.id.title_4, R.id.title_5, R.id.title_6, R.id.title_7, R.id.title_8, R.id.title_9 };
	private static final int[] TILES = { R.id.relative_lay1, R.id.relative_lay2,
			R.id.relative_lay3, R.id.relative_lay4, R.id.relative_lay5, R.id.relative_lay6,
			R.id.relative_lay7, R.id.relative_lay8, R.id.relative_lay9 };
	private static final int[] TILE_PICTURES = { R.id.recommend_1, R.id.recommend_2,
			R.id.recommend_3, R.id.recommend_4, R.id.recommend_5, R.id.recommend_6,
			R.id.recommend_7, R.id.recommend_8, R.id.recommend_9 };

	/** Starts the app's home screen and opens the news section from its tile for the module. */
	private static CALVATIAActivity section(int module) throws Exception {
		// Every call starts a new home screen, so each test reaches its section from the same
		// place.
		Activity home = start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Only modules 0-3 have a tile. Module 4 would throw ArrayIndexOutOfBoundsException.
		int tile = HOME_TILES[module];
		waitFor("home tile", home.findViewById(tile)::hasOnClickListeners);
		click(home, tile);
		Activity news = next(home);
		// The -1 default makes a missing module extra fail the check instead of passing as 0.
		assertEquals(module, news.getIntent().getIntExtra("module", -1));
		// The cast throws ClassCastException if the tile started some other activity.
		return (CALVATIAActivity) news;
	}

	/** Waits until the list shows a freshly loaded adapter (its progress bar gone). */
	private static ListView loaded(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		// Walks up from the list to the first ancestor whose subtree contains a progressBar, which
		// is the page the list sits on. findViewById also searches the list's own subtree, and the
		// loop relies on some ancestor holding a progressBar.
		View page = list;
		while (page.findViewById(R.id.progressBar) == null)
			page = (View) page.getParent();
		View bar = page.findViewById(R.id.progressBar);
		// The condition requires the list to be visible and the bar gone, not just an adapter.
		// This stops a list that is being reloaded from counting, since a load hides the list at
		// once. The wait is labelled with the list's resource name, such as lv_recommend.
		waitFor(activity.getResources().getResourceEntryName(id),
				() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
						&& bar.getVisibility() == View.GONE);
		return list;
	}

	/**
	 * Only ImageandText rows and Map rows with a "title" entry count. Anything else, such as the
	 * latest page's load-more footer, is skipped, which is why an 11-row adapter gives 10 titles.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ImageandText)
				titles.add(((ImageandText) item).getTitle());
			else if (item instanceof Map)
				titles.add((String) ((Map<?, ?>) item).get("title"));
		}
		return titles;
	}

	/**
	 * process chooses getProcessTitle, which procedure rows are compared by. false gives the plain
	 * titles.
	 */
	private static List<String> titles(List<ImageandText> items, boolean process) {
		List<String> titles = new ArrayList<>();
		for (ImageandText item : items)
			titles.add(process ? item.getProcessTitle() : item.getTitle());
		return titles;
	}

	/**
	 * Reads the tab strip's TextView children in order: previous, current and next tab. On the
	 * last page the next label is empty, as the page 3 check in job 7 shows.
	 */
	private static List<String> strip(Activity news) {
		PagerTabStrip strip = news.findViewById(R.id.pagetab);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++)
			if (strip.getChildAt(i) instanceof TextView)
				texts.add(((TextView) strip.getChildAt(i)).getText().toString());
		return texts;
	}

	private static void swipe(Activity news, int page) {
		((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(page);
		// The pager scrolls to the page and the tab strip follows as the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bitmap is discarded; only the draw pass matters.
		View root = news.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	/** Taps a row of the dialog that is showing (none for -1), then 确定. */
	private static AlertDialog choose(int row) {
		// If the filter click opened no new dialog, the latest dialog is the dismissed previous
		// one and isShowing fails. getChildAt counts only laid-out rows, so the row must be on
		// screen. Passing -1 leaves the existing tick for 确定 to send.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ListView rows = dialog.getListView();
		if (row >= 0)
			rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the 确定 click posted to the main looper before the caller checks the
		// list.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String topTitle(Activity news) {
		return ((TextView) news.findViewById(R.id.test_tv)).getText().toString();
	}

	/**
	 * The rows come from the most recently shown PopupWindow, which must be showing after the
	 * title click.
	 */
	private static ListView popup(Activity news) {
		click(news, R.id.test_lagyout);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.lv_popupwindow);
	}

	private static void pick(ListView rows, int row) {
		// performItemClick accepts a null view. The position and the id are both the row index.
		rows.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picon resource each procedure row shows: true = current. */
	private static List<Boolean> marks(ListView list) {
		List<Boolean> marks = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The expected icon is the row's "picon" entry. getView binds a fresh row, so the
			// assert checks that the ImageView really shows that resource.
			Object icon = ((Map<?, ?>) list.getAdapter().getItem(i)).get("picon");
			ImageView view = list.getAdapter().getView(i, null, list).findViewById(R.id.picon);
			assertEquals(icon, shadowOf(view.getDrawable()).getCreatedFromResId());
			// A row counts as current only with progress_icon_selected; any other icon gives
			// false.
			marks.add(icon.equals(R.drawable.progress_icon_selected));
		}
		return marks;
	}

	@Test
	public void job7SectionOpensOnRecommendedWithTabsTitleAndPagesLoadedOnce() throws Exception {
		// Module 1 opens on page 1, the recommended list. The other lists have no adapter until
		// their page is shown.
		CALVATIAActivity news = section(1);
		assertEquals("|考研", topTitle(news));
		ViewPager pager = news.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of("最新资讯", "热点推荐", "考试流程"), strip(news));
		assertEquals(List.of("2027考研初试12月下旬举行", "考研政治冲刺复习要点"),
				titles(loaded(news, R.id.lv_recommend)));
		ListView latest = news.findViewById(R.id.lv_lastest);
		ListView procedures = news.findViewById(R.id.lv_progress);
		assertNull(latest.getAdapter());
		assertNull(procedures.getAdapter());

		// Showing page 0 loads only the latest list. The procedures stay unloaded until page 2 is
		// shown.
		swipe(news, 0);
		assertEquals("2027考研初试12月下旬举行", titles(loaded(news, R.id.lv_lastest)).get(0));
		assertNull(procedures.getAdapter());
		swipe(news, 2);
		assertEquals("学术型硕士网上报名", titles(loaded(news, R.id.lv_progress)).get(0));
		ListView books = news.findViewById(R.id.lv_book); // attached beside page 2
		assertNull(books.getAdapter());
		swipe(news, 3);
		assertEquals("高考数学必刷题", titles(loaded(news, R.id.lv_book)).get(0));
		// On the last page the strip shows the previous and current tabs, followed by an empty
		// label.
		assertEquals(List.of("考试流程", "考试用书", ""), strip(news));
		// These adapters are kept so they can be compared after every page has been visited again.
		Adapter[] first = { latest.getAdapter(), procedures.getAdapter(), books.getAdapter() };
		for (int page : new int[] { 0, 2, 3, 1 })
			swipe(news, page);
		// Not loaded again: a load would hide the list at once and give it a new adapter.
		assertArrayEquals(first, new Adapter[] { latest.getAdapter(), procedures.getAdapter(),
				books.getAdapter() });
		for (ListView list : new ListView[] { latest, procedures, books })
			assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(List.of("最新资讯", "热点推荐", "考试流程"), strip(news));
		System.out.println("Job 7: title " + topTitle(news) + ", tabs on page 1 " + strip(news)
				+ ", on page 3 [考试流程, 考试用书], latest " + titles(latest).size()
				+ " rows, procedures " + titles(procedures) + ", books " + titles(books).size());
		pick(popup(news), 0); // another module: the book page loads again when it is shown
		swipe(news, 3);
		// After a module switch the book list must get a new adapter once page 3 is shown again.
		waitFor("the books loaded again", () -> books.getAdapter() != first[2]);
		assertEquals("高考数学必刷题", titles(loaded(news, R.id.lv_book)).get(0));
	}

	@Test
	public void job8LatestPagePagesOnFiltersOpensTopicsAndArticles() throws Exception {
		// Module 0 on page 0, where the filter button must be visible.
		CALVATIAActivity news = section(0);
		swipe(news, 0);
		assertEquals(View.VISIBLE, news.findViewById(R.id.filter).getVisibility());
		ListView latest = loaded(news, R.id.lv_lastest);
		List<String> page1 = titles(latest);
		assertEquals(10, page1.size());
		// Ten titles but eleven rows: the extra row is the load-more footer, which titles skips.
		assertEquals(11, latest.getAdapter().getCount()); // the load-more footer
		// Selecting the footer scrolls to the bottom, which asks for page 2. The list then holds
		// 20 titles, and the first 10 are unchanged, so the new page is appended.
		latest.setSelection(latest.getAdapter().getCount() - 1);
		waitFor("page 2", () -> titles(latest).size() == 20);
		// Back to the top, or the next layout at the bottom would ask for page 3 as well.
		latest.setSelection(0);
		assertEquals(page1, titles(latest).subList(0, 10));
		String page2 = titles(latest).get(10);
		assertEquals("武汉大学2027年普通本科招生计划", page2);

		// Row 12 lies in page 2, so the article intent must carry that row's title.
		latest.performItemClick(null, 12, 12);
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(titles(latest).get(12), article.getStringExtra("title"));

		click(news, R.id.filter);
		// Row 2 of the six-row dialog is 关注招生, and its reload shows 8 rows.
		AlertDialog dialog = choose(2);
		assertEquals(6, dialog.getListView().getCount());
		assertEquals("关注招生", dialog.getListView().getItemAtPosition(2));
		List<String> filtered = titles(loaded(news, R.id.lv_lastest));
		assertEquals("北京大学2027年保送生招生简章", filtered.get(0));
		assertEquals(8, filtered.size());

		click(news, R.id.filter);
		choose(5); // 特色专题: the topics
		List<String> topics = titles(loaded(news, R.id.lv_lastest));
		assertEquals(List.of("高考政策专题", "招生与志愿专题", "备考复习专题", "美术类专题", "高水平运动队专题"),
				topics);
		latest.setSelection(4); // the topics page on as topics too
		// Five topics plus a second page of two make 7.
		waitFor("topic page 2", () -> titles(latest).size() == 7);
		latest.performItemClick(null, 6, 6);
		// Row 6, the last topic of that second page, passes its ids as the iids extra. The intent
		// is only inspected.
		assertEquals("266,14", shadowOf(news).getNextStartedActivity().getStringExtra("iids"));
		latest.setSelection(0);
		// Row 1 is 招生与志愿专题. Its list must equal the same subject list fetched directly: page 1,
		// four per page.
		latest.performItemClick(null, 1, 1);
		Activity topic = next(news);
		assertTrue(topic instanceof NewsChaListActivity);
		assertEquals("招生与志愿专题", ((TextView) topic.findViewById(R.id.top_title)).getText());
		List<String> articles = titles(loaded(topic, R.id.cha_list));
		assertEquals(titles(new DownloadData().getNewsList("/clinetService/toSubjectList/13,20/1/4"),
				false), articles);
		System.out.println("Job 8: latest " + page1.subList(0, 2) + "... then page 2 from "
				+ page2 + "; 关注招生 " + filtered.size() + " rows from "
				+ filtered.get(0) + "; topics " + topics + "; 招生与志愿专题 -> " + articles);
	}

	@Test
	public void job9RecommendedTilesOpenTheirTargetsAboveTheTopList() throws Exception {
		// The pictures replace the tile titles, so each title is recorded as it is set.
		String[] shown = recordTexts(CALVATIAActivity.class, TILE_TITLES);
		CALVATIAActivity news = section(0);
		waitForPictures(news, TILE_PICTURES);
		assertArrayEquals(new String[] { "2027年高考时间确定", "阳光高考平台", "高校招生查询", "强基计划解读",
				"自考院校", "平行志愿规则", "成考院校", "考研院校", "新高考选科" }, shown);
		// null marks the one tile that opens a web address with ACTION_VIEW instead of an activity
		// of the app.
		Class<?>[] targets = { NewsDetailActivity.class, null, CollegeActivity.class,
				NewsDetailActivity.class, CollegeZkActivity.class, NewsDetailActivity.class,
				CollegeCkActivity.class, CollegeKyActivity.class, NewsDetailActivity.class };
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			click(news, TILES[i]);
			// Each click's intent is consumed here, so the next tile's check sees only its own
			// intent.
			Intent intent = shadowOf(news).getNextStartedActivity();
			if (targets[i] == null) {
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				opened.add(intent.getDataString());
			} else {
				assertEquals(targets[i].getName(), intent.getComponent().getClassName());
				// Only the first tile also records its iid and title.
				opened.add(targets[i].getSimpleName() + (i == 0 ? " " + intent.getStringExtra("iid")
						+ " " + intent.getStringExtra("title") : ""));
			}
		}
		assertEquals("NewsDetailActivity 1002 2027年高考时间确定", opened.get(0));
		assertEquals("http://www.gaokao.example/", opened.get(1));
		List<String> top = titles(loaded(news, R.id.lv_recommend));
		assertEquals(List.of("2027年全国高考报名工作全面启动", "2027年强基计划招生政策解读"), top);
		System.out.println("Job 9: tiles " + List.of(shown) + " with pictures; open " + opened
				+ "; top list " + top);

		// With the portal out of reach, the page opens with the default tile pictures.
		offline(() -> {
			// A copy of the section's own intent reopens it with the same module.
			Activity dark = start(CALVATIAActivity.class, new Intent(news.getIntent()));
			ImageView tile = dark.findViewById(R.id.recommend_1);
			// Any drawable on the first tile means a default picture was set without the portal.
			waitFor("the default pictures", () -> tile.getDrawable() != null);
		});
	}

	@Test
	public void job10ProceduresMarkedCurrentFilteredAndOpened() throws Exception {
		// Page 2 holds the procedures, and the procedure filter button shows there.
		CALVATIAActivity news = section(0);
		swipe(news, 2);
		assertEquals(View.VISIBLE, news.findViewById(R.id.filter1).getVisibility());
		ListView list = loaded(news, R.id.lv_progress);
		assertEquals(List.of("高考报名与现场确认", "高考志愿填报", "上一年度成绩复核"), titles(list));
		// Only the first of the three procedures is marked current on this data.
		assertEquals(List.of(true, false, false), marks(list));

		click(news, R.id.filter1);
		// Row 4 is 艺术类（美术类）, which leaves a single procedure, marked current.
		AlertDialog dialog = choose(4);
		assertEquals("艺术类（美术类）", dialog.getListView().getItemAtPosition(4));
		list = loaded(news, R.id.lv_progress);
		assertEquals(List.of("美术类统考"), titles(list));
		assertEquals(List.of(true), marks(list));

		// Opening the procedure starts ProgressListActivity, titled with the procedure and listing
		// its articles.
		list.performItemClick(null, 0, 0);
		Activity articles = next(news);
		assertTrue(articles instanceof ProgressListActivity);
		assertEquals("美术类统考", ((TextView) articles.findViewById(R.id.top_title)).getText());
		List<String> shown = titles(loaded(articles, R.id.progress_list));
		assertEquals(List.of("美术类专业统考注意事项", "艺术类专业统考时间确定"), shown);
		System.out.println("Job 10: 高考 procedures 高考报名与现场确认 (current), 高考志愿填报, 上一年度成绩复核;"
				+ " filter 艺术类（美术类） -> 美术类统考 (current) -> " + shown);

		// With the portal out of reach, the filtered page shows no procedure.
		offline(() -> {
			// Offline, the filter reload finishes with an empty list instead of keeping the old
			// rows.
			click(news, R.id.filter1);
			choose(1);
			assertEquals(List.of(), titles(loaded(news, R.id.lv_progress)));
		});
	}

	@Test
	public void job11BooksPageListsBooksWithTheirSource() throws Exception {
		// Module 3, with its books on page 3.
		CALVATIAActivity news = section(3);
		swipe(news, 3);
		ListView books = loaded(news, R.id.lv_book);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < books.getAdapter().getCount(); i++) {
			// getView builds each row, so the checks read the texts the row really shows: the
			// title, and the time field with "Source:" and the publisher.
			View row = books.getAdapter().getView(i, null, books);
			rows.add(((TextView) row.findViewById(R.id.item_title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.item_time)).getText());
		}
		assertEquals(5, rows.size());
		assertEquals("高考数学必刷题 / Source:高等教育出版社", rows.get(0));
		assertEquals("志愿填报指导手册 / Source:清华大学出版社", rows.get(4));
		// Row 1 opens NewsDetailActivity with that book's iid and title.
		books.performItemClick(null, 1, 1);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("9002", intent.getStringExtra("iid"));
		assertEquals("考研英语词汇精编", intent.getStringExtra("title"));
		System.out.println("Job 11: books " + rows);
	}

	@Test
	public void job12TitlePopupSwitchesModulesOpensComExamAndUser() throws Exception {
		CALVATIAActivity news = section(0);
		// The popup lists five entries. The first four switch module and the fifth opens another
		// screen.
		ListView rows = popup(news);
		List<Object> labels = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++)
			labels.add(rows.getItemAtPosition(i));
		assertEquals(List.of("高考", "考研", "自考", "成考", "综合考试"), labels);
		String[] tops = { "2027年全国高考报名工作全面启动", "2027考研初试12月下旬举行",
				"2027年4月自学考试报名时间公布", "2026年成人高考录取结果公布" };
		List<String> seen = new ArrayList<>();
		for (int module : new int[] { 2, 3, 1, 0 }) {
			// Starting each switch from page 0 shows that a switch returns the pager to page 1.
			swipe(news, 0);
			pick(popup(news), module);
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.isShowing());
			assertEquals(1, ((ViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
			// module indexes both the expected title and tops, so module 2 expects |自考 and
			// tops[2].
			assertEquals(new String[] { "|高考", "|考研", "|自考", "|成考" }[module], topTitle(news));
			List<String> top = titles(loaded(news, R.id.lv_recommend));
			assertEquals(tops[module], top.get(0));
			seen.add(topTitle(news) + " " + top.get(0));
		}
		// Row 4 starts ComExamActivity instead of switching module.
		pick(popup(news), 4);
		Activity exam = next(news);
		assertTrue(exam instanceof ComExamActivity);
		ListView examList = exam.findViewById(R.id.lv_com_exam_news);
		waitFor("general exams", () -> examList.getAdapter() != null);
		assertEquals("2027年教师资格考试报名公告", titles(examList).get(0));

		// Logged out, the user icon starts login with ifStartUserActivity set to 1. After logging
		// in, it opens UserActivity with the user's name.
		click(news, R.id.user_iv);
		Intent login = shadowOf(news).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("ifStartUserActivity", 0));
		registerAndLogin("newsreader12", "pw12");
		click(news, R.id.user_iv);
		Intent user = shadowOf(news).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("newsreader12", user.getStringExtra("Name"));
		System.out.println("Job 12: switched " + seen + "; 综合考试 -> ComExamActivity "
				+ titles(examList).get(0) + "; user icon -> LoginActivity, then UserActivity as "
				+ user.getStringExtra("Name"));
	}

	@Test
	public void nextPageUrlCountsUpThePageSegment() {
		// Only the page segment, second from the end, goes up by one. 9 becomes 10 as a number,
		// and an empty segment earlier in the path is kept.
		assertEquals("/inforClinetService/toInfoList/0/12/2/10",
				UrlHelper.getNextPage("/inforClinetService/toInfoList/0/12/1/10"));
		assertEquals("/inforClinetService/toTotalInfoList/0/1/10/10",
				UrlHelper.getNextPage("/inforClinetService/toTotalInfoList/0/1/9/10"));
		assertEquals("/clinetService/toSubjectTitleList//2/5",
				UrlHelper.getNextPage("/clinetService/toSubjectTitleList//1/5"));
		assertEquals("/clinetService/toSubjectList/54,55/2/10",
				UrlHelper.getNextPage("/clinetService/toSubjectList/54,55/1/10"));
	}

	/**
	 * For each module and filter row, the list shown after choosing that row must equal the list
	 * fetched directly with that row's URL. Each procedure row's mark must follow its start and
	 * end dates.
	 */
	@Test
	public void filterRowsReloadTheirCategoryAndProceduresAreMarkedByTodaysDate()
			throws Exception {
		// What each row of dialogs 1-4 (latest) and 5-6 (procedures) must show, by its label.
		String[][] latest = { { "0/1", "12", "13", "20", "30", "topics" }, { "0/5", "58", "65" },
				{ "0/3", "38", "39", "44", "165" }, { "0/4", "50", "51", "54,55" } };
		String[][] procedures = { { "287", "215", "216", "217", "941", "942", "953", "3277",
				"3278", "3279" }, { "1946", "1947" } };
		CALVATIAActivity news = section(0);
		LocalDate today = LocalDate.now();
		for (int module = 0; module < 4; module++) {
			// Module 0 is already open; later modules are reached through the popup.
			if (module > 0)
				pick(popup(news), module);
			swipe(news, 0);
			// The first load of the latest page must finish before the filter is used.
			loaded(news, R.id.lv_lastest);
			for (int row = 0; row < latest[module].length; row++) {
				String c = latest[module][row];
				// "topics" gives the topic list, a "0/" code the total list, a code with a comma
				// the subject list, and any other code the info list. For example, module 1 row 1,
				// "58", gives /inforClinetService/toInfoList/0/58/1/10.
				String url = c.equals("topics") ? "/clinetService/toSubjectTitleList//1/5"
						: c.startsWith("0/") ? "/inforClinetService/toTotalInfoList/" + c + "/1/10"
								: c.contains(",") ? "/clinetService/toSubjectList/" + c + "/1/10"
										: "/inforClinetService/toInfoList/0/" + c + "/1/10";
				click(news, R.id.filter);
				// Row 0 is ticked when a dialog first opens, and 确定 alone sends it, even after
				// another dialog's tap: 特色专题 on 高考, then 考研's dialog 2 untouched.
				choose(row == 0 ? -1 : row);
				// Topic rows come from getNewsListCha; all other rows come from getNewsList.
				List<ImageandText> expected = c.equals("topics")
						? new DownloadData().getNewsListCha(url) : new DownloadData().getNewsList(url);
				assertEquals("module " + module + " row " + row, titles(expected, false),
						titles(loaded(news, R.id.lv_lastest)));
			}
			swipe(news, 2);
			ListView list = loaded(news, R.id.lv_progress);
			// Each module has its own level code in the procedure URL. Only modules 0 and 1 have
			// procedure filters; the others check type "0" once, with no dialog.
			String level = new String[] { "101", "104", "102", "103" }[module];
			String[] types = module < 2 ? procedures[module] : new String[] { "0" };
			for (int row = 0; row < types.length; row++) {
				if (module < 2) {
					click(news, R.id.filter1);
					choose(row == 0 ? -1 : row); // 考研's dialog 6 untouched after 高考's row 9
					list = loaded(news, R.id.lv_progress);
				}
				List<ImageandText> expected = new DownloadData()
						.getProgressList("/processClinetService/listAllByDT/" + level + "/" + types[row]);
				assertEquals(titles(expected, true), titles(list));
				// A procedure is current from its start date, inclusive, until its end date,
				// exclusive, so it is no longer marked on its end date. LocalDate.parse needs
				// yyyy-MM-dd and throws DateTimeParseException otherwise.
				List<Boolean> current = new ArrayList<>();
				for (ImageandText p : expected)
					current.add(!today.isBefore(LocalDate.parse(p.getStartDate()))
							&& today.isBefore(LocalDate.parse(p.getEndDate())));
				assertEquals("level " + level + " type " + types[row], current, marks(list));
			}
			// The procedure filter button shows only for modules 0 and 1.
			assertEquals(module < 2 ? View.VISIBLE : View.GONE,
					news.findViewById(R.id.filter1).getVisibility());
		}
	}
}
