/*
 * Immutable triple of did, dictCode and dictName, set by the constructor and exposed only through
 * getters.
 */
package com.calvatia.tools;

public class SearchInfo {
	private String did;
	private String dictCode;
	private String dictName;
	
	public SearchInfo(String did,String dictCode,String dictName){
		this.did = did;
		this.dictCode = dictCode;
		this.dictName = dictName;
	}
	
	public String getDictCode() {
		return dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public String getDid() {
		return did;
	}
}
