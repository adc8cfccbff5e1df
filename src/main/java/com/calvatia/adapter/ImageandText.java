package com.calvatia.adapter;

/**
 * Row model shared by several lists. Each constructor fills its own subset of fields and leaves
 * the rest null, so a reader must use the getters that match how the item was built.
 */
public class ImageandText {

	// ID为点击事件跳转页面获取相关内容
		String id;
		// 新闻的url
	    String url;
	    // 新闻的标题
	    String title;
	    // 新闻的简述
	    String info;
	    // 新闻的发布时间
	    String time;
	    // 新闻的内容
	    String content;
	    // 新闻id
	    String nid;
	    // 流程标题
	    String processTitle;
	    // 流程下开始时间
	    String startDate;
	    // 流程结束时间
	    String endDate;
	    //学校关注的唯一id
	    String ids;
	    //学校院系id
	    String cid;
	    //学校院系名
	    String schoolName;
	    /**
	     * 
	     * @param url
	     *            新闻的url
	     * @param title
	     *            新闻的标题
	     * @param info
	     *            新闻的简述
	     * @param time
	     *            新闻的发布时间
	     * @param id
	     *            ID
	     */
	    public ImageandText(String url, String title, String info, String time, String id) {
	        this.url = url;
	        this.title = title;
	        this.time = time;
	        this.info = info;
	        this.id = id;
	    }
	    
	    /**
	     * @param title
	     *            测试标题
	     * @param time
	     *            测试时间
	     * @param content
	     *            测试内容
	     */
	    public ImageandText(String title, String time, String content) {
	    	    this.title = title;
	        	this.time = time;
		    	this.content = content;
	    }
	    
	    /**
	     * @param title
	     *            新闻的标题
	     * @param nid
	     *            新闻id
	     */
	    public ImageandText(String title, String nid) {
	    	this.title = title;
	    	this.nid = nid;
	    }
	   
	    /**
	     * @param processTitle
	     *            流程标题
	     * @param startDate
	     *            开始时间
	     * @param endDate
	     *            结束时间
	     * @param ids
	     *            唯一id
	     */
	    public ImageandText(String processTitle, String startDate, String endDate, String ids) {
	    	 this.processTitle = processTitle;
		     this.startDate = startDate;
		     this.endDate = endDate;
		     this.ids = ids;
	    }
	    
	    /**
	     * @param title
	     *            标题
	     * @param schoolName
	     *            学校院系名
	     * @param cid
	     *            学校院系id
	     * @param nid
	     *            新闻id
	     * @param url
	     *            图片url
	     * @param extra
	     *            未使用
	     */
	    public ImageandText(String title, String schoolName, String cid, String nid, String url, String extra) {
	    	 this.title = title;
	    	 this.schoolName = schoolName;
		     this.nid = nid;
		     this.cid = cid;
		     this.url = url;
	    }

	    public String getUrl() {
	        return url;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public String getInfo() {
	        return info;
	    }

	    public String getTime() {
	        return time;
	    }

		public String getId() {
			return id;
		}
	    
	    public String getContent() {
	    	return content;
	    }
	    
	    public String getNid() {
	    	return nid;
	    }
	    
	    public String getProcessTitle() {
	    	return processTitle;
	    }
	    
	    public String getStartDate() {
	    	return startDate;
	    }
	    
	    public String getEndDate() {
	    	return endDate;
	    }
	    
	    public String getIds() {
	    	return ids;
	    }
	    
	    public String getCid() {
	    	return cid;
	    }
	    
	    public String getSchoolName() {
	    	return schoolName;
	    }
}
