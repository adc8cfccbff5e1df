/*
 * Data holder for user records, filled by three constructors that each set a different subset of
 * fields. One sets the login result and identity, one sets only the result, and one sets the
 * profile fields. Fields a constructor skips stay null. No member assigns province or area, so
 * getArea returns null.
 */
package com.calvatia.tools;

public class UserInfo {
	private String result;
	private String userId;
	private  String userName;
	private  String collegeType;
	private String type;
	private String birthday;
	private String mobile;
	private  String sex;
	private String qq;
	private String nickName;
	private String wx;
	private String wb;
	private String signature;
	private String province;
	private String city;
	private String area;
	
	public UserInfo(String result,String userId,String userName,String collegeType,String type){
		this.result = result;
		this.userId = userId;
		this.userName = userName;
		this.collegeType = collegeType;
		this.type = type;
	}
	public UserInfo(String result){
		this.result = result;
	}
	
	
	/**
	 * Parameters take wb before wx while the fields are assigned wx first; all are Strings, so a
	 * swapped argument order compiles unnoticed.
	 */
	public UserInfo(String birthday, String sex, String city,
			String mobile, String qq, String wb, String wx, String nickName,String signature,
			String type) {
		super();
		this.birthday = birthday;
		this.sex = sex;
		this.city = city;
		this.mobile = mobile;
		this.qq = qq;
		this.wx = wx;
		this.wb = wb;
		this.nickName = nickName;
		this.signature=signature;
		this.type = type;
	}
	public String getResult() {
		return result;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getCollegeType() {
		return collegeType;
	}
	public String getType() {
		return type;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getMobile() {
		return mobile;
	}
	public String getArea() {
		return area;
	}
	public String getQQ() {
		return qq;
	}
	public String getWx() {
		return wx;
	}
	public String getWb() {
		return wb;
	}
	public String getSex() {
		return sex;
	}
	public String getNickName() {
		return nickName;
	}
	public String getCity() {
		return city;
	}
	public String getSignature() {
		return signature;
	}
	
	
}
