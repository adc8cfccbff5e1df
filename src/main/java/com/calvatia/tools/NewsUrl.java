/*
 * Holds fixed relative request paths, grouped into arrays whose first index selects a category and
 * second index a sub-page. Empty strings pad the shorter rows, so callers must check for "" before
 * requesting. In the paged list paths the second-to-last segment is the page number that
 * UrlHelper.getNextPage increments. For example, "/inforClinetService/toInfoList/0/12/1/10"
 * becomes ".../0/12/2/10".
 */
package com.calvatia.tools;

public class NewsUrl {
	/**
	 * Rows line up across arrays. adurl and progressurl use codes 101, 104, 102, 103 in the same
	 * order as UserUrl's college arrays. recommendurl's ids 1, 5, 3, 4 match the toTotalInfoList
	 * id leading each latesturl row. Every latesturl row has 6 slots, and progressurl has 10 in
	 * its first row and 7 in the others.
	 */
	public static final class ConNewsUrl {
	    /*
	    首页主界面顶部滑动ADURL
	    */
		public static String[] adurl = {"/inforClinetService/getAdList/101/10",
                "/inforClinetService/getAdList/104/10",
                "/inforClinetService/getAdList/102/10",
                "/inforClinetService/getAdList/103/10"};
		
		/*
		最新资讯下属子界面列表项
		*/
		public static String latesturl[][] = {{"/inforClinetService/toTotalInfoList/0/1/1/10",
            "/inforClinetService/toInfoList/0/12/1/10",
            "/inforClinetService/toInfoList/0/13/1/10",
            "/inforClinetService/toInfoList/0/20/1/10",
            "/inforClinetService/toInfoList/0/30/1/10",
            "/clinetService/toSubjectTitleList//1/5"},

            {"/inforClinetService/toTotalInfoList/0/5/1/10",
             "/inforClinetService/toInfoList/0/58/1/10",
             "/inforClinetService/toInfoList/0/65/1/10",
             "",
             "",
             ""},

             {"/inforClinetService/toTotalInfoList/0/3/1/10",
              "/inforClinetService/toInfoList/0/38/1/10",
              "/inforClinetService/toInfoList/0/39/1/10",
              "/inforClinetService/toInfoList/0/44/1/10",
              "/inforClinetService/toInfoList/0/165/1/10",
              ""},

              {"/inforClinetService/toTotalInfoList/0/4/1/10",
              "/inforClinetService/toInfoList/0/50/1/10",
              "/inforClinetService/toInfoList/0/51/1/10",
              "/clinetService/toSubjectList/54,55/1/10",
              "",
              ""}};
		
		/*
		 * 首页主界面推荐总URL
		 * */
		public static String recommendurl[][]={{"/clinetService/toTopInfoList/1/2"},
									{"/clinetService/toTopInfoList/5/2"},
									{"/clinetService/toTopInfoList/3/2"},
									{"/clinetService/toTopInfoList/4/2"}};
		
		/*
		 * 升学规划各子界面URL
		 * */
		public static String progressurl[][]={{"/processClinetService/listAllByDT/101/287",	//本科类10个子界面 id
			   "/processClinetService/listAllByDT/101/215",
			   "/processClinetService/listAllByDT/101/216",
			   "/processClinetService/listAllByDT/101/217",
			   "/processClinetService/listAllByDT/101/941",
			   "/processClinetService/listAllByDT/101/942",
			   "/processClinetService/listAllByDT/101/953",
			   "/processClinetService/listAllByDT/101/3277",
			   "/processClinetService/listAllByDT/101/3278",
			   "/processClinetService/listAllByDT/101/3279"},
			   {"/processClinetService/listAllByDT/104/1946",	//专科
			   "/processClinetService/listAllByDT/104/1947",
			   "",
			   "",
			   "",
			   "",
			   ""},
			   {"/processClinetService/listAllByDT/102/0",
			   "",
			   "",
			   "",
			   "",
			   "",
			   ""},
			   {"/processClinetService/listAllByDT/103/0",
			   "",
			   "",
			   "",
			   "",
			   "",
			   ""}};
		/*
		 * 电子书籍URL
		 * */
		public static String[][] bookurl = {{"/inforClinetService/toTotalInfoList/0/9/1/10"},
			{"/inforClinetService/toTotalInfoList/0/9/1/10"},
			{"/inforClinetService/toTotalInfoList/0/9/1/10"},
			{"/inforClinetService/toTotalInfoList/0/9/1/10"}};
		
	}
}
