/*
 * Holds fixed relative paths for college recommendations and headline lists. Index i of
 * CollRecomurl and CollRecomurlmore covers the same category pair, for example 1/101 at index 0.
 * They differ only in the last segment, the page size: 3 for the short list and 10, 6, 10 or 2 for
 * the "more" list. The page segment before it starts at 1, so UrlHelper.getNextPage turns
 * ".../1/3" into ".../2/3".
 */
package com.calvatia.tools;

public class UserUrl {
	public static final class ConUserUrl {
		/*
		 * 大学个性推荐URL
		 * 注：分别代表本科，专科，高职，研究生,id
		 * */
		public static String CollRecomurl[]={"/collegeClinetService/listCommCollege/1/101/1/3",
											"/collegeClinetService/listCommCollege/4/104/1/3",
											"/collegeClinetService/listCommCollege/2/102/1/3",
											"/collegeClinetService/listCommCollege/3/103/1/3"};
		/*
		 * 大学个性推荐更多URL
		 * 注：分别代表本科，专科，高职，研究生,id
		 * */
		public static String CollRecomurlmore[]={"/collegeClinetService/listCommCollege/1/101/1/10",
											"/collegeClinetService/listCommCollege/4/104/1/6",
											"/collegeClinetService/listCommCollege/2/102/1/10",
											"/collegeClinetService/listCommCollege/3/103/1/2"};
		
		/*
		 * 今日头条和播音员发布URL
		 * */
		public static String Noticeurl[]={
			"/inforClinetService/getAdList/106/3",//图文头条
			"/inforClinetService/getAdList/109/3",//资讯头条
			"/inforClinetService/getAdList/108/3",//高招头条
			"/inforClinetService/getAdList/107/3",//今日美图
		};
	}
}
