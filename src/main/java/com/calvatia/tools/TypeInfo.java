/*
 * Wraps one types string behind getTypes; no member of the class assigns it.
 */
package com.calvatia.tools;

public class TypeInfo {
	private String types;
	public String getTypes() {
		return types;
	}
}
