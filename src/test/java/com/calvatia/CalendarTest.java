package com.calvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.activity.UserCenterActivity;
import com.calvatia.calendar.CalendarActivity;
import com.calvatia.calendar.CalendarAdapter;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 24 and 25: the exam calendar and the sliding user centre, and the calendar's rules. */
public class CalendarTest extends AppTestBase {

	private static final int EXAM = Color.rgb(255, 204, 153);
	private static final int TODAY = Color.rgb(208, 57, 10);

	/** The days of the shown month whose cells have the given background. */
	private static List<Integer> marks(GridView grid, int colour) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) cell.getBackground()).getColor() == colour)
				out.add(Integer.parseInt(((TextView) cell).getText().toString()));
		}
		return out;
	}

	/** The stand-in's exam days of month now + k (portal-data.txt: cal records), less today. */
	private static List<Integer> examDays(int k, Integer... days) {
		TreeSet<Integer> out = new TreeSet<>(Arrays.asList(days));
		if (k == 0)
			out.remove(LocalDate.now().getDayOfMonth());
		return new ArrayList<>(out);
	}

	/** Waits until the calendar shows month now + k with these exam days. */
	private static void showsMonth(Activity cal, int k, List<Integer> days) {
		YearMonth month = YearMonth.now().plusMonths(k);
		GridView grid = cal.findViewById(R.id.gridview);
		waitFor(month + " with " + days, () -> marks(grid, EXAM).equals(days));
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月\t",
				((TextView) cal.findViewById(R.id.tv_month)).getText().toString());
		assertEquals(k == 0 ? Arrays.asList(LocalDate.now().getDayOfMonth()) : Arrays.asList(),
				marks(grid, TODAY));
		System.out.println("Calendar " + month + ": exam days " + days + (k == 0 ? ", today marked" : ""));
	}

	@Test
	public void calendarFromUserCentreMarksExamDaysMovesMonthsAndListsPlans() throws Exception {
		start(HomePageActivity.class, null);
		Activity user = registerAndLogin("cal_amy", "pw");
		click(user, R.id.calendar_layout);
		Activity cal = next(user);
		assertEquals("101", cal.getIntent().getStringExtra("module"));
		showsMonth(cal, 0, examDays(0, 7, 20, 27));
		click(cal, R.id.btn_prev_month);
		showsMonth(cal, -1, examDays(-1, 15));
		click(cal, R.id.btn_next_month);
		click(cal, R.id.btn_next_month);
		showsMonth(cal, 1, examDays(1, 10, 24));
		shadowOf(cal).clickMenuItem(Menu.FIRST); // 今天
		// While this month loads, none of the month shown before's marks stand on it.
		assertEquals(Arrays.asList(), marks(cal.findViewById(R.id.gridview), EXAM));
		showsMonth(cal, 0, examDays(0, 7, 20, 27));

		GridView grid = cal.findViewById(R.id.gridview);
		int day20 = ((CalendarAdapter) grid.getAdapter()).getStartPositon() - 7 + 19;
		grid.performItemClick(grid.getAdapter().getView(day20, null, grid), day20, day20);
		ListView plans = cal.findViewById(R.id.lv_calendar);
		waitFor("the plans", () -> plans.getAdapter() != null);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < plans.getAdapter().getCount(); i++)
			shown.add(plans.getAdapter().getItem(i));
		assertEquals(Arrays.asList("普通高中学业水平考试", "艺术类专业省级统考"), shown);
		System.out.println("Calendar day 20: " + shown);

		// With the portal out of reach, the next month shows with no exam marked.
		offline(() -> {
			assertTrue(cal.findViewById(R.id.btn_next_month).performClick());
			Object moved = grid.getAdapter();
			waitFor("the month's reply", () -> grid.getAdapter() != moved);
			assertEquals(Arrays.asList(), marks(grid, EXAM));
		});
	}

	@Test
	public void slidingUserCentreSwapsPanelsOpensCalendarAndReturnsToNews() throws Exception {
		Activity centre = start(UserCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		ViewGroup container = centre.findViewById(R.id.user_container);
		List<String> panels = new ArrayList<>();
		for (int id : new int[] { 0, R.id.my_skin, R.id.my_college, R.id.my_friend, R.id.my_answer,
				R.id.my_document }) {
			if (id != 0)
				click(centre, id);
			assertEquals(1, container.getChildCount());
			panels.add(((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString());
		}
		assertEquals(Arrays.asList("个人中心", "皮肤设置", "我的院校", "我的好友", "我的问答", "我的文档"), panels);
		System.out.println("UserCenterActivity panels: " + panels);

		// No level comes with this screen, so the calendar shows every level's exam days.
		click(centre, R.id.calendar_layout);
		showsMonth(next(centre), 0, examDays(0, 3, 7, 12, 14, 20, 26, 27));

		click(centre, R.id.my_return);
		assertEquals("com.calvatia.activity.CALVATIAActivity",
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// A drag to the right, 30 px a move, uncovers the menu.
		View pane = centre.findViewById(R.id.layout_right);
		View root = centre.getWindow().getDecorView();
		int[] at = new int[2];
		pane.getLocationInWindow(at);
		float x = at[0] + 10, y = at[1] + pane.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		List<Integer> margins = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + 30 * i, y, 0));
			margins.add(((ViewGroup.MarginLayoutParams) pane.getLayoutParams()).rightMargin);
		}
		// The sliding layout takes the gesture over at the second move; from then on the pane's
		// margin follows the finger (the menu is 200 px wide).
		assertEquals(Arrays.asList(0, 0, -30, -60, -90), margins);
	}

	@Test
	public void calendarAdapterMonthArithmeticAndDayMarks() {
		boolean[] flag = new boolean[50];
		flag[5] = true;
		flag[31] = true;
		// {year, month, jumpMonth, shown year, shown month}
		int[][] cases = { { 2026, 1, -1, 2025, 12 }, { 2026, 12, 1, 2027, 1 }, { 2026, 3, -15, 2024, 12 },
				{ 2026, 3, 22, 2028, 1 }, { 2024, 2, 0, 2024, 2 } };
		for (int[] c : cases) {
			CalendarAdapter a = new CalendarAdapter(RuntimeEnvironment.getApplication(), null, c[2], 0,
					c[0], c[1], 9, flag);
			YearMonth ym = YearMonth.of(c[3], c[4]);
			assertEquals(c[3] + "-" + c[4], a.getShowYear() + "-" + a.getShowMonth());
			int first = ym.atDay(1).getDayOfWeek().getValue() % 7; // Sunday first
			assertEquals(first + 7, a.getStartPositon());
			assertEquals(first + ym.lengthOfMonth() + 6, a.getEndPosition());
			assertEquals("1", a.getDateByClickItem(first).split("\\.")[0]);
			assertEquals(String.valueOf(ym.lengthOfMonth()),
					a.getDateByClickItem(first + ym.lengthOfMonth() - 1).split("\\.")[0]);
			GridView grid = new GridView(RuntimeEnvironment.getApplication());
			grid.setAdapter(a);
			// Day 5 is marked, day 31 only where the month has one; the days of the months around
			// it are not, and today (day 9) is marked where the shown month is the current one.
			assertEquals(ym.lengthOfMonth() == 31 ? Arrays.asList(5, 31) : Arrays.asList(5), marks(grid, EXAM));
			assertEquals(c[2] == 0 ? Arrays.asList(9) : Arrays.asList(), marks(grid, TODAY));
		}
	}
}
