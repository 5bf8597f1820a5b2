/*
 * Holds one alarm type as a display name, which the popup list shows, paired with a value string;
 * both start as null.
 */
package com.mm.android.messagemodule.common;

public class AlarmTypeItem {
	private String typeName;
	
	private String typeValue;

	public String getTypeName() {
		return typeName;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}
}
