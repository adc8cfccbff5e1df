/*
 * Groups static UI constants by screen: bottom-bar icons and labels, screen widths filled in at
 * run time, and titles, menu counts and layout ids for the news, user and college pages.
 */
package com.calvatia.tools;

import com.calvatia.R;

public class Contant {
	
	public static final class ConTab {
		/**
		 * Read in parallel with bottomBarTextArray, index for index, so both must keep the same
		 * five-entry order.
		 */
		public static int[] bottomBarIconArray = {
			R.drawable.bottombar_icon_news,
			R.drawable.bottombar_icon_college,
			R.drawable.bottombar_icon_user,
			R.drawable.bottombar_icon_search,
			R.drawable.bottombar_icon_setting
		};
		
		public static String[] bottomBarTextArray = {
			"资讯",
			"院校",
			"用户",
			"查询",
			"设置"
		};
	}
	
	public static final class ConValue {
		/**
		 * Plain static ints that stay 0 until app code assigns them.
		 */
		public static int device_winWidth;
		
		public static int menu_winWidth;
	}
	
	public static final class ConNews {
		public static String[] topTitle = {
			"|高考",
			"|考研",
			"|自考",
			"|成考"
		};
		
		/**
		 * Has five titles, while topTitle and newsTitleplus have four.
		 */
		public static String[] newsTitle = {
			"高考",
			"考研",
			"自考",
			"成考",
			"综合考试"
		};
		
		public static String[] newsTitleplus={
			"高考",
			"考研",
			"自考",
			"成考"
		};
		
		/**
		 * Matches the four entries of MenuList and gkMenuViewArray; changing one of these means
		 * changing the others to match.
		 */
		public static int gkMenuLength = 4;
		
		public static String[] MenuList= {
			"最新资讯",
			"热点推荐",
			"考试流程",
			"考试用书"
		};
		
		public static int[] gkMenuViewArray = {
			R.layout.news_exchange_recommend,
			R.layout.news_exchange_latest,
			R.layout.news_exchange_progress,
			R.layout.news_exchange_book
		};
		
		
		public static String[] gkFilterList = {
			"关注高考",
			"关注招生",
			"志愿填报",
			"复习指导",
			"特色专题"
		};

		public static String[] ksPolicyList = {
			"普通招生",
			"保送生",
			"艺术特长生",
			"高水平运动员",
			"艺术类（美术类）",
			"艺术类（非美术类）",
			"自主招生"
		};
		
		public static int kyMenuLength = 4;
	}
	
	public static final class ConUser {
		public static String[] topTitle = {
			"个人中心 | 高考",
			"个人中心 | 考研",
			"个人中心 | 自考",
			"个人中心 | 成考"
		};
		
		/**
		 * Equals the number of layouts in userExchangeViewArray.
		 */
		public static int userExchangeNum = 6;
		
		public static int[] userExchangeViewArray = {
			R.layout.user_exchange_main,
			R.layout.user_exchange_skin,
			R.layout.user_exchange_college,
			R.layout.user_exchange_friend,
			R.layout.user_exchange_answer,
			R.layout.user_exchange_document
		};
	}
	
	public static final class ConCollege {
		/**
		 * Equals the lengths of collegeMenuList and collegeMenuViewArray, which pair up by index.
		 */
		public static int collegeMenuLength = 4;
		
		public static String[] collegeMenuList = {
			"院校批次",
			"院校类别",
			"特殊招生",
			"院校搜索"
		};
		
		public static int[] collegeMenuViewArray = {
			R.layout.college_exchange_degree,
			R.layout.college_exchange_sort,
			R.layout.college_exchange_special,
			R.layout.college_exchange_complex
		};
	}
}
