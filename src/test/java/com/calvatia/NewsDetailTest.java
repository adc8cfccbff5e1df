/*
 * Reaches an article the way a reader does and checks the HTML the WebView was given. It then
 * walks the collect button through its states. Logged out, collect starts the login screen. Logged
 * in, it adds the favourite and reports a duplicate, and the reopened page's delete button removes
 * it. More favourites are then added by direct portal calls until collecting opens the VIP offer,
 * and each of its two buttons is tried on a fresh offer. Toast checks count toasts cumulatively
 * across the whole test.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.activity.NewsDetailActivity;
import com.calvatia.activity.VipBuyActivity;
import com.calvatia.activity.VipNavigationActivity;
import com.calvatia.adapter.ImageandText;
import com.calvatia.tools.DownloadUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 13: reading an article (NewsDetailActivity) and collecting it. */
public class NewsDetailTest extends AppTestBase {

	/** Opens the first row of the 高考 section's top list, as a reader does from the home screen. */
	private static Activity article() throws Exception {
		// Each call builds a new home screen and article, so the article reflects whatever login
		// happened before the call.
		Activity home = start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Clicking before the tile has a listener would start nothing, leaving next(home) with no
		// activity to take.
		waitFor("home tile", home.findViewById(R.id.relative_news)::hasOnClickListeners);
		click(home, R.id.relative_news);
		Activity news = next(home);
		ListView top = news.findViewById(R.id.lv_recommend);
		waitFor("top list", () -> top.getAdapter() != null);
		// Row 0 must be item 1001, so every call opens the same article.
		assertEquals("1001", ((ImageandText) top.getAdapter().getItem(0)).getId());
		top.performItemClick(null, 0, 0);
		Activity article = next(news);
		assertTrue(article instanceof NewsDetailActivity);
		return article;
	}

	/**
	 * ShadowToast counts every toast shown so far in the test. shown is how many were already
	 * seen, so toastAfter(1) waits for the second toast and returns its text.
	 */
	private static String toastAfter(int shown) {
		waitFor("toast " + (shown + 1), () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Collects the article once more, which the stand-in refuses at the limit ("3"). */
	private static Activity vipOffer(Activity article) throws Exception {
		click(article, R.id.collect);
		// peekNextStartedActivity leaves the intent in place, so next(article) can still take it.
		waitFor("the VIP offer", () -> shadowOf(article).peekNextStartedActivity() != null);
		Activity offer = next(article);
		assertTrue(offer instanceof VipNavigationActivity);
		return offer;
	}

	@Test
	public void job13ArticleShowsAndIsCollectedUncollectedOrOffersVip() throws Exception {
		Activity article = article();
		WebView web = article.findViewById(R.id.news_webview);
		waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>2027年全国高考报名工作全面启动</h3>"));
		assertTrue(page, page.contains("<p>2026-12-15</p>"));
		assertTrue(page, page.contains("<div><p>2027年普通高校招生考试报名工作已经启动。</p>"));
		click(article, R.id.collect);
		// The login intent is only inspected, not started, so the test can go on to log in
		// separately.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(article).getNextStartedActivity().getComponent().getClassName());

		Activity user = registerAndLogin("collector13", "pw13");
		// This id becomes the userId in the direct favourite calls below and in the expected
		// purchase URL.
		String userId = user.getIntent().getStringExtra("id");
		Activity logged = article();
		View delete = logged.findViewById(R.id.delete);
		// The delete button is hidden before any collect and must show after a successful one.
		assertEquals(View.GONE, delete.getVisibility());
		click(logged, R.id.collect);
		String added = toastAfter(0);
		assertEquals("收藏成功！去个人中心查看！", added);
		assertEquals(View.VISIBLE, delete.getVisibility());
		click(logged, R.id.collect);
		String again = toastAfter(1);
		assertEquals("您已经收藏该新闻！", again);

		Activity reopened = article();
		View shown = reopened.findViewById(R.id.delete);
		// The reopened article may set the delete button's visibility after it starts, so the test
		// waits for it instead of asserting at once.
		waitFor("the delete button", () -> shown.getVisibility() == View.VISIBLE);
		click(reopened, R.id.delete);
		String removed = toastAfter(2);
		assertEquals("取消收藏成功！", removed);
		assertEquals(View.GONE, shown.getVisibility());

		// Five other favourites put the ordinary user at the stand-in's limit.
		for (String iid : new String[] { "1002", "1003", "1004", "1005", "1006" })
			assertEquals("1", new DownloadUser().collectNewsAndColl("/userFavoriteClinetService.do"
					+ "?op=addFavorite&userFavorite.t=1&userFavorite.userId=" + userId
					+ "&userFavorite.favorite=" + iid));
		// With the five favourites added above, collecting from the reopened article opens the
		// offer instead of adding.
		Activity ignored = vipOffer(reopened);
		click(ignored, R.id.btn_ignore);
		assertTrue(ignored.isFinishing());
		// The first offer has finished, so the buy button is tried on a second offer opened the
		// same way.
		Activity offer = vipOffer(reopened);
		click(offer, R.id.btn_buy);
		assertTrue(offer.isFinishing());
		Activity shop = next(offer);
		assertTrue(shop instanceof VipBuyActivity);
		String url = shadowOf((WebView) shop.findViewById(R.id.buy_web)).getLastLoadedUrl();
		assertEquals("http://www.vipshop.example/order.do?op=toAdd&order.userId=" + userId, url);
		System.out.println("Job 13: article page <h3>2027年全国高考报名工作全面启动</h3> <p>2026-12-15</p>"
				+ " <div>...; collect logged out -> LoginActivity; logged in: " + added + " / "
				+ again + "; reopened shows delete; " + removed + "; at 5 favourites collect ->"
				+ " VipNavigationActivity, buy -> VipBuyActivity " + url + ", ignore closes it");
	}
}
