/*
 * Holds one of two shapes of college record. The contact constructor fills content, links, phone,
 * address, postcode, province, type1, type2 and email, while the score constructor fills remark,
 * score, type, dictName and year; fields a constructor skips stay null.
 */
package com.calvatia.tools;

public class CollegeDtl {
	String content;
	String remark;
	String score;
	String type;
	String type1;
	String type2;
	String dictName;
	String schoolName;
	String year;
	String address;
	String tel;
	String email;
	String link1;
	String link2;
	String postcode;
	String province;
	
	/**
	 * Arguments arrive in a different order from the field declarations, so callers must follow
	 * this parameter list.
	 */
	public CollegeDtl(String content,String link1,String link2,String tel,String address,
			String postcode,String province,String type1,String type2,String email){
		this.content = content;
		this.link1 = link1;
		this.link2 = link2;
		this.tel = tel;
		this.address = address;
		this.postcode = postcode;
		this.email = email;
		this.type1 = type1;
		this.type2 = type2;
		this.province = province;
	}
	
	public CollegeDtl(String remark,String score,String type,String dictName,String year){
		this.remark = remark;
		this.score = score;
		this.type = type;
		this.dictName = dictName;
		this.year = year;
	}
	public String getContent(){
		return content;
	}
	public String getType1(){
		return type1;
	}
	public String getType2(){
		return type2;
	}
	public String getAddress(){
		return address;
	}
	public String getTel(){
		return tel;
	}
	public String getEmail(){
		return email;
	}
	public String getLink1(){
		return link1;
	}
	public String getLink2(){
		return link2;
	}
	public String getProvince(){
		return province;
	}
	
	/**
	 * No constructor sets schoolName, so this returns null unless same-package code assigns the
	 * field directly.
	 */
	public String getSchoolName(){
		return schoolName;
	}
	
	public String getPostCode(){
		return postcode;
	}
	public String getRemark(){
		return remark;
	}
	public String getDictName(){
		return dictName;
	}
	public String getYear(){
		return year;
	}
	public String getType(){
		return type;
	}
	public String getScore(){
		return score;
	}
}
