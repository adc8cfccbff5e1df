/*
 * Finds the launcher entry through the package manager instead of naming a class, starts whatever
 * activity it resolves to, and checks that the result is the home screen with its search field, ad
 * tile titles and login label. The titles are captured by recordTexts before the start, because
 * the pictures replace them later. Each ad in the portal's list is matched to a title by its
 * place. Once the pictures have arrived, the laid-out window is drawn into a bitmap and saved as a
 * PNG.
 */
package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.tools.DownloadUser;
import com.calvatia.tools.NoticeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent, resolved through the manifest, runs the home screen against
 * the stand-in portal. It prints what the screen shows and saves its picture in target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends AppTestBase {

	/**
	 * Index i is tile i+1, so an ad with place 3 is compared with the title recorded for
	 * R.id.title_in_2. PICTURES follows the same order.
	 */
	private static final int[] TITLES = { R.id.news_title, R.id.title_in_1, R.id.title_in_2,
			R.id.title_in_3, R.id.title_in_4, R.id.title_in_5 };
	private static final int[] PICTURES = { R.id.news_in, R.id.test_in_1, R.id.test_in_2,
			R.id.test_in_3, R.id.test_in_4, R.id.test_in_5 };

	@Test
	public void launcherStartsHomeScreenWithTilesFromPortal() throws Exception {
		// setPackage limits resolution to this app, so only its own MAIN/LAUNCHER entry can
		// answer.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		assertNotNull("no launcher activity", info);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// The titles show until the pictures arrive, so each one is recorded as it is set.
		String[] shown = recordTexts(HomePageActivity.class, TITLES);
		// asSubclass throws ClassCastException if the class named by the manifest is not an
		// Activity.
		Activity home = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launch);
		assertEquals("com.calvatia.activity.HomePageActivity", home.getClass().getName());
		assertNotNull(home.findViewById(R.id.search_et));
		waitFor("the ad tiles", () -> shown[0] != null);
		List<NoticeInfo> ads = new DownloadUser().getNoticeList("/inforClinetService/getAdList/100/10");
		// Integer.parseInt throws NumberFormatException on a non-numeric place, and a place above
		// the number of recorded titles runs past the end of shown.
		for (NoticeInfo ad : ads)
			assertEquals(ad.getTitle(), shown[Integer.parseInt(ad.getPlace()) - 1]);
		String login = ((TextView) home.findViewById(R.id.login_text)).getText().toString();
		assertEquals("个人中心登录或注册", login);

		waitForPictures(home, PICTURES);

		System.out.println("Home screen (" + home.getClass().getSimpleName() + ")");
		for (int i = 0; i < shown.length; i++)
			System.out.println("  tile " + (i + 1) + ": " + shown[i] + " [picture shown]");
		System.out.println("  login label: " + login);
		// createBitmap throws IllegalArgumentException on a zero width or height, so the decor
		// view must already be laid out. Native graphics mode makes draw put real pixels into the
		// bitmap.
		View root = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream fails if target/
		// does not exist.
		File file = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// compress returns false on failure. The quality of 100 has no effect here, because
			// PNG is lossless.
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("  picture: " + file.getPath());
	}
}
