/*
 * Holds one row of friend data built by DownloadUser. Each constructor fills a different subset of
 * fields and leaves the rest null, so a getter returns null for any field its constructor did not
 * set. getFriendList uses the four-field form, getFriendListPlus the two-field form, getFriendAdd
 * the five-argument form, and the message readers the three-field form.
 */
package com.calvatia.tools;

/*
 * 我的好友信息
 */
public class FriendInfo {

	private String nickName;
	private String userName;
	private String userId;
	private String realName;
	private String msg;
	private String fid;
	private String sendName;
	private String addTime;
	private String content;

	public FriendInfo(String nickName,String userName,String userId,String realName){
		this.nickName=nickName;
		this.userName=userName;
		this.userId=userId;
		this.realName=realName;
	}
	/**
	 * Leaves nickName, realName and all message fields null.
	 */
	public FriendInfo(String userName,String userId)
	{
		this.userId=userId;
		this.userName=userName;
	}
	public FriendInfo(String fid,String userId,String userName,String msg,String headStr)
	{
		this.fid=fid;
		this.userId=userId;
		this.userName=userName;
		this.msg=msg;
	}
	public FriendInfo(String sendName,String addTime,String content)
	{
		this.sendName=sendName;
		this.addTime=addTime;
		this.content=content;
	}
	
	public String getNickName()
	{
		return this.nickName;
	}
	public String getUserName()
	{
		return this.userName;
	}
	public String getUserId()
	{
		return this.userId;
	}
	public String getRealName()
	{
		return this.realName;
	}
	public String getMsg()
	{
		return this.msg;
	}
	public String getFid()
	{
		return this.fid;
	}
	public String getSendName()
	{
		return this.sendName;
	}
	public String getAddTime()
	{
		return this.addTime;
	}
	public String getContent()
	{
		return this.content;
	}

	
}
