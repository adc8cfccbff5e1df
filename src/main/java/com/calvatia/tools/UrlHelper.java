/*
 * Builds the next-page path of a paged list by incrementing its second-to-last path segment.
 */
package com.calvatia.tools;

public class UrlHelper {
	
	/*
	 * 获取列表项下一页URL
	 * */
	public static String getNextPage(final String currentUrl){
		String url = currentUrl;
		String[] divider =  url.split("/");
		// For ".../toInfoList/0/12/1/10" this parses 1 and writes 2. A non-numeric segment throws
		// NumberFormatException.
		int num = Integer.parseInt(divider[divider.length - 2]);
		num++;
		divider[divider.length - 2] = Integer.toString(num);
		
		url = "";
		for (int i = 0; i < divider.length; i++) {
			url += divider[i];
			if(i != divider.length - 1)
				url += "/";
		}
		return url;
	}

}
