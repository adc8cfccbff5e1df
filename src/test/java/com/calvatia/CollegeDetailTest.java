package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.CollegeRecruitActivity;
import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.VipNavigationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 17-18: the college detail (CollegeDetailActivity) and a recruit news item
 * (CollegeRecruitActivity), with their favourites.
 */
public class CollegeDetailTest extends AppTestBase {

	@Before
	public void startApp() {
		start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	/** As the college lists open it: cid, name and the level's addTest. */
	private static CollegeDetailActivity detail(String cid, String name, String addTest) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("name", name);
		intent.putExtra("addTest", addTest);
		return start(CollegeDetailActivity.class, intent);
	}

	private static String html(WebView web) {
		waitFor("page " + web.getId(), () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static List<String> rows(ListView list) {
		waitFor("rows", () -> list.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(list.getAdapter().getItem(i).toString());
		return names;
	}

	/** Clicks and waits for the toast the portal's answer brings. */
	private static String toastAfter(Activity activity, int id) {
		ShadowToast.reset();
		click(activity, id);
		waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void collegeDetailShowsPagesRecruitNewsScoreLinesPicturesAndDials() throws Exception {
		CollegeDetailActivity detail = detail("201", "北京大学", "101");
		assertEquals("北京大学", ((TextView) detail.findViewById(R.id.school_name)).getText().toString());
		String summary = html(detail.findViewById(R.id.webSummary));
		assertTrue(summary, summary.contains("<div><p>北京大学创办于1898年，是中国近代第一所国立综合性大学。</p></div>"));
		waitForPictures(detail, R.id.img_1);

		click(detail, R.id.college_recruit);
		assertEquals(List.of("北京大学2027年本科招生章程", "北京大学强基计划报名通知"),
				rows(detail.findViewById(R.id.lvRecruit)));
		waitForPictures(detail, R.id.img_2);

		click(detail, R.id.college_contact); // its page was filled with the summary
		String contact = html(detail.findViewById(R.id.webContact));
		assertTrue(contact, contact.contains("<p>电话：010-62751407</p>")
				&& contact.contains("<p>地址：北京市海淀区颐和园路5号</p>") && contact.contains("综合类 985 211 公办"));
		waitForPictures(detail, R.id.img_3);
		View call = detail.findViewById(R.id.call_img);
		assertEquals(View.VISIBLE, call.getVisibility());
		assertTrue(call.performClick());
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:010-62751407"), dial.getData());

		click(detail, R.id.college_line);
		String lines = html(detail.findViewById(R.id.webLine));
		assertTrue(lines, lines.contains("<th>年份</th><th>批次</th><th>分数</th><th>科类</th>")
				&& lines.contains(">688</td>"));
		waitForPictures(detail, R.id.img_4);
		System.out.println("CollegeDetailActivity 201: summary " + summary.replaceAll("\\s+", " ")
				+ "\n  contact " + contact.replaceAll("\\s+", " "));
	}

	@Test
	public void collegeDetailCollectsDeletesChecksAndSendsTheSixthToVip() throws Exception {
		CollegeDetailActivity guest = detail("201", "北京大学", "101");
		click(guest, R.id.collect_img);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		registerAndLogin("college_fan", "pw6");
		CollegeDetailActivity pku = detail("201", "北京大学", "101");
		View delete = pku.findViewById(R.id.delete_img);
		assertEquals("收藏成功！去个人中心查看！", toastAfter(pku, R.id.collect_img));
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("您已经收藏该院校！", toastAfter(pku, R.id.collect_img));
		CollegeDetailActivity again = detail("201", "北京大学", "101");
		View delete2 = again.findViewById(R.id.delete_img);
		waitFor("the check shows delete", () -> delete2.getVisibility() == View.VISIBLE);
		assertEquals("取消收藏成功！", toastAfter(again, R.id.delete_img));
		assertEquals(View.GONE, delete2.getVisibility());

		// An ordinary user may keep five colleges; the sixth is answered "3".
		for (String cid : new String[] { "202", "203", "204", "205", "206" })
			assertEquals("收藏成功！去个人中心查看！", toastAfter(detail(cid, "", "101"), R.id.collect_img));
		CollegeDetailActivity sixth = detail("207", "同济大学", "101");
		click(sixth, R.id.collect_img);
		waitFor("VIP offer", () -> shadowOf(sixth).peekNextStartedActivity() != null
				&& VipNavigationActivity.class.getName().equals(
						shadowOf(sixth).peekNextStartedActivity().getComponent().getClassName()));
		Intent vip = shadowOf(sixth).getNextStartedActivity();
		assertEquals(((CommonValueApp) sixth.getApplication()).getCurrentUserId(), vip.getStringExtra("userId"));
	}

	@Test
	public void detailTabsFollowAddTest() {
		String[][] cases = { { "101", "4", "分数线" }, { "104", "4", "初试线" }, { "102", "3", null },
				{ "103", "3", null } };
		for (String[] c : cases) {
			CollegeDetailActivity d = detail("201", "北京大学", c[0]);
			assertEquals(c[0], Integer.parseInt(c[1]), ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
			TextView line = d.findViewById(R.id.college_line);
			assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, line.getVisibility());
			if (c[2] != null)
				assertEquals(c[2], line.getText().toString());
		}
	}

	/** The rows of college_score.html: year, batch, score and kind, "|"-joined. */
	private static List<String> scoreRows(String addTest) {
		CollegeDetailActivity d = detail("201", "北京大学", addTest);
		click(d, R.id.college_line);
		String page = html(d.findViewById(R.id.webLine));
		List<String> rows = new ArrayList<>();
		Matcher tr = Pattern.compile("<tr>(<td.*?)</tr>").matcher(page);
		while (tr.find())
			rows.add(tr.group(1).replaceAll("<td[^>]*>", "").replace("</td>", "|"));
		return rows;
	}

	@Test
	public void scoreTableRowsAreTheLevelsScoreLinesWithNullAsDashes() {
		assertEquals(List.of("2026|本科一批|688|理科|", "2026|本科一批|672|文科|", "2025|本科一批|--|理科|"),
				scoreRows("101"));
		assertEquals(List.of("2026|学术型硕士|365|总分|"), scoreRows("104"));
	}

	@Test
	public void recruitNewsShowsTitleDateContentAndCollects() throws Exception {
		registerAndLogin("recruit_fan", "pw6");
		CollegeDetailActivity pku = detail("201", "北京大学", "101");
		click(pku, R.id.college_recruit);
		ListView list = pku.findViewById(R.id.lvRecruit);
		rows(list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(pku).peekNextStartedActivity();
		assertEquals("501", opened.getStringExtra("nid"));
		Activity news = next(pku);
		assertEquals(CollegeRecruitActivity.class, news.getClass());
		String page = html(news.findViewById(R.id.news_webview));
		assertTrue(page, page.contains("<h3>北京大学2027年本科招生章程</h3>") && page.contains("<p>2026-12-14</p>")
				&& page.contains("<div><p>第一条 为保证北京大学本科招生工作顺利进行"));
		View delete = news.findViewById(R.id.delete);
		assertEquals("收藏成功！去个人中心查看！", toastAfter(news, R.id.collect));
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("您已经收藏该新闻！", toastAfter(news, R.id.collect));
		Activity again = start(CollegeRecruitActivity.class, opened);
		View delete2 = again.findViewById(R.id.delete);
		waitFor("the check shows delete", () -> delete2.getVisibility() == View.VISIBLE);
		assertEquals("取消收藏成功！", toastAfter(again, R.id.delete));
		assertEquals(View.GONE, delete2.getVisibility());
		System.out.println("CollegeRecruitActivity 501: " + page.replaceAll("\\s+", " "));
		// With the portal out of reach, the item says it could not be fetched.
		offline(() -> assertTrue(html(start(CollegeRecruitActivity.class, opened)
				.findViewById(R.id.news_webview)).contains("无法获取数据")));
	}
}
