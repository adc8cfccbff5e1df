/*
 * Immutable record of six strings describing one notice: id, img, link, place, title and type.
 * They are set once by the constructor and read through getters, with no setters.
 */
package com.calvatia.tools;

public class NoticeInfo {
	private String id;
	private String img;
	private String link;
	private String place;
	private String title;
	private String type;
	
	/**
	 * All parameters are Strings, so swapping two arguments compiles silently; keep the id, img,
	 * link, place, title, type order.
	 */
	public NoticeInfo(String id,String img,String link,
			          String place,String title,String type){
		this.id = id;
		this.img = img;
		this.link = link;
		this.place = place;
		this.title = title;
		this.type = type;
	}
    
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getLink() {
		return link;
	}
	public String getPlace() {
		return place;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
}
