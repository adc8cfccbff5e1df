package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeCkActivity;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.CollegeKyActivity;
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.activity.CollegeMidActivity1;
import com.calvatia.activity.CollegeZkActivity;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.tools.CollegeInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14-16: the college sections (CollegeActivity, CollegeZkActivity, CollegeCkActivity,
 * CollegeKyActivity), the paged college lists and the category drill-down (CollegeMidActivity1/2).
 */
public class CollegeSectionTest extends AppTestBase {

	private static final String SEARCH = "/collegeClinetService.do?op=searchCollege";

	/** The app is entered through its launcher, which sets up the picture cache the lists use. */
	@Before
	public void startApp() {
		start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	private static <T extends Activity> T section(Class<T> type, int pageid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("pageid", pageid); // as RecommendView's ad tiles and tag buttons put it
		intent.putExtra("curModule", 0);
		return start(type, intent);
	}

	/** The labels an adapter shows: dictionary names, school names, or plain strings. */
	private static List<String> shown(Adapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CollegeInfo)
				names.add(((CollegeInfo) item).getSchoolName());
			else if (item != null)
				names.add(item.toString());
		}
		return names;
	}

	private static List<String> loaded(ListView list) {
		waitFor("list " + list.getId(), () -> list.getAdapter() != null && list.getVisibility() == 0);
		return shown(list.getAdapter());
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Selects as the real spinner does (Robolectric's one-argument form also calls back at once). */
	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position, false);
		settle();
	}

	private static Spinner filled(Activity a, int id, String second) {
		Spinner spinner = a.findViewById(id);
		waitFor("spinner " + second, () -> spinner.getAdapter() != null && spinner.getCount() > 1
				&& second.equals(spinner.getAdapter().getItem(1)));
		return spinner;
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		settle();
	}

	/** Scrolls to the last row and waits until the list's row count (footer included) is n. */
	private static void scrollToEnd(ListView list, int n) {
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(n + " rows", () -> list.getAdapter().getCount() == n);
	}

	private static String search(Activity from, int button) throws Exception {
		click(from, button);
		Intent sent = shadowOf(from).peekNextStartedActivity();
		assertEquals(CollegeListActivity.class.getName(), sent.getComponent().getClassName());
		return sent.getStringExtra("url");
	}

	private static List<String> results(Activity from) throws Exception {
		Activity list = next(from);
		assertEquals(CollegeListActivity.class, list.getClass());
		return loaded(list.findViewById(R.id.college_list));
	}

	@Test
	public void collegeSectionTabsListDictionaryAndLeafRowsOpenCollegeLists() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 0);
		ListView degree = college.findViewById(R.id.lv_degree);
		assertEquals(List.of("本科", "高职（专科）", "提前批"), loaded(degree));
		clickRow(degree, 1);
		Activity list = next(college);
		assertEquals("高职（专科）", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		assertEquals(List.of("深圳职业技术学院"), loaded(list.findViewById(R.id.college_list)));

		click(college, R.id.college_sort);
		ListView sort = college.findViewById(R.id.lv_sort);
		assertEquals(List.of("综合类", "理工类", "师范类", "医药类", "财经政法类", "农林类"), loaded(sort));
		clickRow(sort, 2);
		assertEquals(List.of("北京师范大学"), results(college));

		click(college, R.id.college_special);
		ListView special = college.findViewById(R.id.lv_special);
		assertEquals(List.of("保送生", "自主招生（强基计划）", "高水平运动员", "艺术类", "体育类"), loaded(special));
		clickRow(special, 4);
		assertEquals(List.of("北京师范大学", "南京大学", "西安交通大学"), results(college));
		System.out.println("CollegeActivity tabs: degree " + shown(degree.getAdapter()) + ", sort "
				+ shown(sort.getAdapter()) + ", special " + shown(special.getAdapter()));
	}

	@Test
	public void combinedSearchTabFillsCascadingSpinnersAndSearches() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 3);
		assertEquals(List.of("无限制", "本科", "高职（专科）", "提前批"),
				shown(filled(college, R.id.spinner_degree, "本科").getAdapter()));
		filled(college, R.id.spinner_schooltype, "综合类");
		filled(college, R.id.spinner_subjecttype, "哲学");
		Spinner student = filled(college, R.id.spinner_studenttype, "保送生");
		choose(student, 3);
		Spinner student1 = filled(college, R.id.spinner_studenttype1, "田径");
		choose(student1, 2);
		Spinner student2 = filled(college, R.id.spinner_studenttype2, "篮球");
		assertEquals(List.of("无限制", "篮球", "足球"), shown(student2.getAdapter()));
		choose(student, 4); // another choice above replaces the levels below it
		assertEquals(List.of("无限制", "美术类", "非美术类"),
				shown(filled(college, R.id.spinner_studenttype1, "美术类").getAdapter()));
		assertEquals(List.of("无限制"), shown(student2.getAdapter()));

		click(college, R.id.search_btn1);
		assertEquals("请输入院校名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(college).getNextStartedActivity());
		((EditText) college.findViewById(R.id.search_name)).setText("交通");
		click(college, R.id.search_btn1);
		assertEquals(List.of("上海交通大学", "西安交通大学"), results(college));

		choose(student, 0);
		choose(college.findViewById(R.id.spinner_region), 2); // 上海
		choose(college.findViewById(R.id.spinner_schooltype), 2); // 理工类
		click(college, R.id.search_btn2);
		assertEquals(List.of("上海交通大学", "同济大学"), results(college));
	}

	@Test
	public void combinedSearchUrlJoinsTheSpinnerChoicesInOrder() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 3);
		choose(college.findViewById(R.id.spinner_region), 1); // 北京
		choose(filled(college, R.id.spinner_degree, "本科"), 1);
		choose(filled(college, R.id.spinner_schooltype, "综合类"), 2); // 理工类
		choose(filled(college, R.id.spinner_studenttype, "保送生"), 3); // 高水平运动员
		choose(filled(college, R.id.spinner_studenttype1, "田径"), 2); // 球类
		choose(filled(college, R.id.spinner_studenttype2, "篮球"), 1);
		choose(filled(college, R.id.spinner_subjecttype, "哲学"), 3); // 工学
		choose(filled(college, R.id.spinner_subjecttype1, "计算机类"), 1);
		choose(filled(college, R.id.spinner_subjecttype2, "计算机科学与技术"), 2); // 软件工程
		((EditText) college.findViewById(R.id.low_score)).setText("600");
		((EditText) college.findViewById(R.id.high_score)).setText("700");
		String base = SEARCH + "&college.t1=101";
		assertEquals(base + "&college.province=北京&college.collegeExpand.pic=2140"
				+ "&college.collegeExpand.leib=4&college.item.did=3277&college.item.items=32772"
				+ "&college.item.items=327721&college.collegeExpand.putzy=4703"
				+ "&college.collegeExpand.putzy=47031&college.collegeExpand.putzy=470312"
				+ "&college.score.maxScore=700&college.score.minScore=600",
				search(college, R.id.search_btn2));

		// A new choice above clears the levels below; 无限制 and empty scores add nothing.
		choose(college.findViewById(R.id.spinner_studenttype), 1); // 保送生
		choose(college.findViewById(R.id.spinner_subjecttype), 0);
		((EditText) college.findViewById(R.id.low_score)).setText("");
		((EditText) college.findViewById(R.id.high_score)).setText("");
		assertEquals(base + "&college.province=北京&college.collegeExpand.pic=2140"
				+ "&college.collegeExpand.leib=4&college.item.did=3279", search(college, R.id.search_btn2));
	}

	@Test
	public void collegeListPagesOnIgnoresFooterSaysWhenEmptyAndOpensDetail() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 3);
		click(college, R.id.search_btn2); // every filter 无限制: the 21 colleges of 101
		CollegeListActivity list = (CollegeListActivity) next(college);
		ListView rows = list.findViewById(R.id.college_list);
		assertEquals(15, loaded(rows).size());
		assertEquals(1, rows.getFooterViewsCount());
		clickRow(rows, 15);
		assertNull(shadowOf(list).getNextStartedActivity());
		scrollToEnd(rows, 22);
		scrollToEnd(rows, 21); // page 3 is empty: the footer goes
		assertEquals(0, rows.getFooterViewsCount());
		assertEquals("深圳职业技术学院", shown(rows.getAdapter()).get(20));
		clickRow(rows, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CollegeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", detail.getStringExtra("cid"));
		assertEquals("清华大学", detail.getStringExtra("name"));
		assertEquals("101", detail.getStringExtra("addTest"));

		((EditText) college.findViewById(R.id.search_name)).setText("不存在的学院");
		click(college, R.id.search_btn1);
		assertEquals(List.of(), results(college));
		assertEquals("没有符合条件的院校", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: an empty file gives no bitmap
	public void collegeListBadgeIsDownloadedAgainOverAnEmptyCachedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN)); // the cache folder on the card
		assertTrue(new File(HomePageActivity.sdPath + HomePageActivity.imgdir, "201.png").createNewFile());
		CollegeActivity college = section(CollegeActivity.class, 3);
		click(college, R.id.search_btn2);
		Activity list = next(college);
		assertEquals("北京大学", loaded(list.findViewById(R.id.college_list)).get(0));
		waitForPictures(list, R.id.item_image);
	}

	@Test
	public void zkSectionListPagesAndSearchTabSearchesBySubType() throws Exception {
		CollegeZkActivity zk = section(CollegeZkActivity.class, 0);
		ListView rows = zk.findViewById(R.id.lv_zk);
		assertEquals("北京大学", loaded(rows).get(0));
		assertEquals(21, rows.getAdapter().getCount()); // 20 of the 23 colleges of 102, and the footer
		scrollToEnd(rows, 24);
		scrollToEnd(rows, 23);
		assertEquals(0, rows.getFooterViewsCount());

		click(zk, R.id.college_search);
		choose(zk.findViewById(R.id.spinner_studenttype), 6); // 自考助学班本科
		Spinner sub = filled(zk, R.id.spinner_studenttype1, "护理学");
		assertEquals(List.of("工商管理", "护理学"), shown(sub.getAdapter()));
		choose(sub, 1);
		click(zk, R.id.search_btn2);
		assertEquals(List.of("中山大学", "四川大学", "北京中医药大学"), results(zk));
		((EditText) zk.findViewById(R.id.search_name)).setText("开放");
		click(zk, R.id.search_btn1);
		assertEquals(List.of("上海开放大学"), results(zk));
	}

	@Test
	public void ckSectionListPagesAndSearchTabSearchesByRegion() throws Exception {
		CollegeCkActivity ck = section(CollegeCkActivity.class, 1);
		choose(ck.findViewById(R.id.spinner_region), 1); // 北京
		click(ck, R.id.search_btn2);
		assertEquals(List.of("北京大学", "清华大学", "中国人民大学", "北京师范大学", "北京中医药大学",
				"北京城市学院"), results(ck));
		((EditText) ck.findViewById(R.id.search_name)).setText("城市");
		click(ck, R.id.search_btn1);
		assertEquals(List.of("北京城市学院"), results(ck));

		click(ck, R.id.college_list);
		ListView rows = ck.findViewById(R.id.lv_ck);
		assertEquals(20, loaded(rows).size()); // of the 25 colleges of 103, and the footer
		clickRow(rows, 20);
		assertNull(shadowOf(ck).getNextStartedActivity());
		scrollToEnd(rows, 26);
		scrollToEnd(rows, 25);
		clickRow(rows, 24);
		assertEquals("226", shadowOf(ck).getNextStartedActivity().getStringExtra("cid"));
	}

	@Test
	public void kySectionListPagesAndSearchTabSearchesByTypeAndLine() throws Exception {
		CollegeKyActivity ky = section(CollegeKyActivity.class, 0);
		ListView rows = ky.findViewById(R.id.lv_ky);
		assertEquals(20, loaded(rows).size()); // of the 23 colleges of 104, and the footer
		clickRow(rows, 20);
		assertNull(shadowOf(ky).getNextStartedActivity());
		scrollToEnd(rows, 24);
		scrollToEnd(rows, 23);
		clickRow(rows, 22);
		Intent detail = shadowOf(ky).getNextStartedActivity();
		assertEquals("南京农业大学", detail.getStringExtra("name"));
		assertEquals("104", detail.getStringExtra("addTest"));

		click(ky, R.id.college_search);
		choose(ky.findViewById(R.id.spinner_studenttype), 1); // 全日制研究生 (1946)
		Spinner sub = filled(ky, R.id.spinner_studenttype1, "哲学");
		choose(sub, 3); // 法学
		choose(filled(ky, R.id.spinner_linetype, "A区"), 2); // B区
		assertEquals(SEARCH + "&college.t4=104&college.collegeExpand.toudx=2163&college.item.did=1946"
				+ "&college.item.items=19463", search(ky, R.id.search_btn2));
		assertEquals(List.of("武汉大学"), results(ky));
		choose(sub, 0);
		choose(ky.findViewById(R.id.spinner_studenttype), 0);
		choose(ky.findViewById(R.id.spinner_linetype), 0);
		choose(ky.findViewById(R.id.spinner_region), 1); // 北京: five colleges, two with a 考研 line
		((EditText) ky.findViewById(R.id.low_score)).setText("360");
		((EditText) ky.findViewById(R.id.high_score)).setText("400");
		assertEquals(SEARCH + "&college.t4=104&college.province=北京&college.score.maxScore=400"
				+ "&college.score.minScore=360", search(ky, R.id.search_btn2));
		assertEquals(List.of("北京大学"), results(ky)); // 365, not 清华大学's 350
		((EditText) ky.findViewById(R.id.search_name)).setText("财经");
		click(ky, R.id.search_btn1);
		assertEquals(List.of("中南财经政法大学"), results(ky));
	}

	@Test
	public void drillDownFromSpecialTabOpensNextLevelsAndCollegeLists() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 2);
		ListView special = college.findViewById(R.id.lv_special);
		assertEquals("高水平运动员", loaded(special).get(2));
		clickRow(special, 2); // has children
		Activity mid1 = next(college);
		assertEquals(CollegeMidActivity1.class, mid1.getClass());
		assertEquals("高水平运动员", ((TextView) mid1.findViewById(R.id.top_title)).getText().toString());
		ListView rows = mid1.findViewById(R.id.college_list);
		assertEquals(List.of("田径", "球类"), loaded(rows));
		clickRow(rows, 0); // a leaf
		assertEquals(List.of("清华大学", "南京大学", "山东大学"), results(mid1));

		clickRow(rows, 1); // 球类 has children
		Activity mid2 = next(mid1);
		assertEquals("球类", ((TextView) mid2.findViewById(R.id.top_title)).getText().toString());
		ListView rows2 = mid2.findViewById(R.id.college_list);
		assertEquals(List.of("篮球", "足球"), loaded(rows2));
		clickRow(rows2, 0);
		Activity list = next(mid2);
		ListView colleges = list.findViewById(R.id.college_list);
		assertEquals(List.of("上海交通大学", "哈尔滨工业大学"), loaded(colleges));
		clickRow(colleges, 0);
		Activity detail = next(list); // it needs the "addTest" handed on
		assertEquals("上海交通大学", ((TextView) detail.findViewById(R.id.school_name)).getText().toString());
		System.out.println("特殊招生 drill-down: 高水平运动员 -> " + shown(rows.getAdapter()) + ", 球类 -> "
				+ shown(rows2.getAdapter()) + ", 篮球 -> " + shown(colleges.getAdapter()));
	}

	@Test
	public void userEntryOpensLoginThenUserCentre() throws Exception {
		CollegeActivity college = section(CollegeActivity.class, 0);
		click(college, R.id.user_layout1);
		Intent login = shadowOf(college).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("ifStartUserActivity", 0));
		registerAndLogin("collegegoer", "pw10");
		click(college, R.id.user_layout1);
		Intent user = shadowOf(college).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("collegegoer", user.getStringExtra("Name"));
		assertEquals(0, user.getIntExtra("testType", -1));
	}
}
