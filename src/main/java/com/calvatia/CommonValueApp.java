/*
 * Holds app-wide state for as long as the process lives: three flags that screens toggle, a
 * one-way flag set on the first visit to the news module, and the remembered user's id, name and
 * type. Screens reach it by casting getApplication().
 */
package com.calvatia;

import android.app.Application;

/**
 * 操作整个app中的公共数据，比如是否记住登录的用户信息，用户的信息
 */
public class CommonValueApp extends Application {
    private boolean remember = false; // 记住密码
	private boolean isLoading = false;	// 是否需要loading
	private boolean isNewsModule = false; // 新闻模块是否访问过
	private boolean ifReload = true; // 显示用户信息时是否重新加载

	private String userId;
	private String userName;
	private String userType;

	public boolean ifNews(){
		return isNewsModule;
	}
	
	/**
	 * One-way: no method here clears this flag again.
	 */
	public void changeNewsModule(){
		isNewsModule = true;
	}
	
	public boolean ifLoading(){
		return isLoading;
	}
	
	public void changeLoading(){
		isLoading = isLoading ? false : true;
	}
	
	public boolean ifRemember(){
		return remember;
	}
	
	public void changeRemember(){
		remember = remember ? false : true;
	}
	
	/**
	 * Stores only the user's fields; the remember flag itself is switched separately through
	 * changeRemember.
	 */
	public void setRemember(String uid, String uname, String utype){
		userId = uid;
		userName = uname;
		userType = utype;
	}
	
	public String getCurrentUserId(){
		return userId;
	}
	public String getUserName(){
		return userName;
	}
    public String getUserType(){
    	return userType;
    }

	public boolean ifReLoadUser() {
		return ifReload;
	}
	public void changeReLoad() {
		ifReload = ifReload ? false : true;
	}
}
