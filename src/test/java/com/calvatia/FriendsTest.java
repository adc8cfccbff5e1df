package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.UserActivity;
import com.calvatia.tools.DownloadUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 21: a friend request from a suggested user, its acceptance, and messages between friends. */
public class FriendsTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What each row of a loaded list shows in the given view ("name" rows: id name, and so on). */
	private static List<String> rows(Activity a, int list, int... views) {
		ListView lv = a.findViewById(list);
		waitFor("list " + a.getResources().getResourceEntryName(list), () -> lv.getAdapter() != null);
		List<String> out = new ArrayList<>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			String shown = "";
			for (int v : views)
				shown += (shown.isEmpty() ? "" : " ") + ((TextView) row.findViewById(v)).getText();
			out.add(shown);
		}
		return out;
	}

	private static Activity tap(Activity a, int list, int position) throws Exception {
		ListView lv = a.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return next(a);
	}

	/** Types the text, presses the button and waits for the toast that the screen shows. */
	private static void send(Activity a, int edit, String text, int button, String toast) {
		ShadowToast.reset();
		((EditText) a.findViewById(edit)).setText(text);
		click(a, button);
		waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	/** The friend centre, as the user centre's "my friends" entry opens it. */
	private static Activity friends(Activity user) throws Exception {
		Activity fresh = start(UserActivity.class, user.getIntent());
		click(fresh, R.id.relative_myfriend);
		return next(fresh);
	}

	@Test
	public void suggestedUserAsksFriendshipAcceptedThenMessagesShow() throws Exception {
		start(HomePageActivity.class, null);
		Activity ann = registerAndLogin("fr_ann", "pw");
		// Ann alone is suggested to herself: the other two slots open nothing.
		waitFor("the user centre", () -> text(ann, R.id.title).length() > 0);
		click(ann, R.id.attention3);
		assertEquals(null, shadowOf(ann).getNextStartedActivity());
		assertEquals("2", new DownloadUser().putUserinfo("/userInfoClinetService.do?op=register"
				+ "&userInfo.userName=fr_cat&userInfo.password=pw").getResult());
		Activity ben = registerAndLogin("fr_ben", "pw");
		waitFor("suggested users", () -> text(ben, R.id.name3).length() > 0);
		int[] names = { R.id.name1, R.id.name2, R.id.name3 };
		int[] buttons = { R.id.attention1, R.id.attention2, R.id.attention3 };
		int slot = 0;
		while (!text(ben, names[slot]).equals("fr_ann"))
			slot++;
		click(ben, buttons[slot]);
		send(next(ben), R.id.mesg_et, "我是ben", R.id.send_btn, "发送成功！");

		// Ann's user centre counts the request; her friend centre lists it, and she accepts.
		Activity annCentre = start(UserActivity.class, ann.getIntent());
		waitFor("the request count", () -> text(annCentre, R.id.mesg_tv).equals("1"));
		click(annCentre, R.id.mesg_tv);
		Activity annFriends = next(annCentre);
		assertEquals(Arrays.asList("fr_ben"), rows(annFriends, R.id.lv_friend_add, R.id.tv_item));
		Activity request = tap(annFriends, R.id.lv_friend_add, 0);
		assertEquals("fr_ben 请求加您为好友！ 验证信息：我是ben",
				text(request, R.id.title_tv) + " " + text(request, R.id.msg_tv));
		ShadowToast.reset();
		click(request, R.id.agree_btn);
		waitFor("添加成功！", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Both now list each other; Ben writes to Ann.
		annFriends = friends(ann);
		assertEquals(Arrays.asList("fr_ben"), rows(annFriends, R.id.lv_friend, R.id.tv_item));
		assertEquals(Arrays.asList(), rows(annFriends, R.id.lv_friend_add, R.id.tv_item));
		Activity benFriends = friends(ben);
		assertEquals(Arrays.asList("fr_ann"), rows(benFriends, R.id.lv_friend, R.id.tv_item));
		Activity chat = tap(benFriends, R.id.lv_friend, 0);
		assertEquals("fr_ann", text(chat, R.id.top_title));
		send(chat, R.id.msg_et, "满分100% & 加油", R.id.send_bt, "发送成功！");

		// Ann sees it among her unread messages and in the conversation.
		annFriends = friends(ann);
		rows(annFriends, R.id.lv_friend, R.id.tv_item); // the sender's id is looked up there
		assertEquals(Arrays.asList("fr_ben 满分100% & 加油"),
				rows(annFriends, R.id.lv_friend_msg, R.id.name, R.id.content));
		Activity conversation = tap(annFriends, R.id.lv_friend_msg, 0);
		assertEquals("fr_ben", text(conversation, R.id.top_title));
		assertEquals(Arrays.asList("fr_ben 满分100% & 加油"),
				rows(conversation, R.id.msg_list, R.id.name, R.id.content));
		System.out.println("Friends: request \"" + text(request, R.id.title_tv) + " " + text(request, R.id.msg_tv)
				+ "\", Ann's friends " + rows(annFriends, R.id.lv_friend, R.id.tv_item) + ", Ben's friends "
				+ rows(benFriends, R.id.lv_friend, R.id.tv_item) + ", Ann's unread "
				+ rows(annFriends, R.id.lv_friend_msg, R.id.name, R.id.content) + ", conversation "
				+ rows(conversation, R.id.msg_list, R.id.name, R.id.content));
	}
}
