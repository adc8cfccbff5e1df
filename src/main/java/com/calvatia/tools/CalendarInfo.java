/*
 * Holds an exam date, a plan and a value t, set once by the constructor and only read through
 * getters.
 */
package com.calvatia.tools;

public class CalendarInfo {
	private String examDate;
	private String plan;
	private String t;
	
	public CalendarInfo(String examDate,String plan,String t){
		this.examDate = examDate;
		this.plan = plan;
		this.t =t;
	}
	public String getExamDate(){
		return examDate;
	}
	public String getPlan(){
		return plan;
	}
	public String getT(){
		return t;
	}
}
