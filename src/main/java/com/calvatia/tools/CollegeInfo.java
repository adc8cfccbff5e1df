/*
 * Holds college data in one of three shapes, each filled by its own constructor: t, parent, did,
 * hasSon and dictName; a school with province and url; or a school with a remark. Fields a
 * constructor skips stay null.
 */
package com.calvatia.tools;

public class CollegeInfo {
	/**
	 * Package-private fields can also be set directly by code in the same package.
	 */
	String t;
	String parent;
	String did;
	String hasSon;
	String dictName;
	String schoolName;
	String cid;
	String province;
	String url;
	String remark;
	
	public CollegeInfo(String t,String parent,String did,String hasSon,String dictName){
		this.t = t;
		this.parent = parent;
		this.did = did;
		this.hasSon = hasSon;
		this.dictName = dictName;
	}
	public CollegeInfo(String cid,String schoolName,String province,String url){
		this.cid = cid;
		this.schoolName = schoolName;
		this.province = province;
		this.url = url;
	}
	public CollegeInfo(String cid,String schoolName,String remark){
		this.cid = cid;
		this.schoolName = schoolName;		
		this.remark = remark;
	}
	
	public String getT(){
		return t;
	}
	public String getParent(){
		return parent;
	}	
	public String getDid(){
		return did;
	}
	public String getHasSon(){
		return hasSon;
	}
	public String getDictName(){
		return dictName;
	}
	public String getSchoolName(){
		return schoolName;
	}
	public String getCid(){
		return cid;
	}
	public String getProvince(){
		return province;
	}
	public String getUrl(){
		return url;
	}
	public String getRemark(){
		return remark;
	}
}
