/*
 * Holds one selectable value of an input item: the label shown, the value stored, the page it
 * belongs to, an optional parent item for cascading choices and a default marker. Numeric fields
 * start at -1 to mark them as unset.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This is the detail information for input item
 */
public final class ActionPageItemBean {

	private String bpmActionPageItemId;
	/**
	 * Kept as an int, while ActionPageBean keeps bpmActionPageId as a String, so linking items to
	 * their page needs a conversion.
	 */
	private int bpmActionPageId = -1;//action page Id
	private String displayValue;//item display value
	private String systemValue;//item real value
	private int parentItemId = -1;//for cascade selection component
	private int isDefaultValue = -1;//is default value
	public String getBpmActionPageItemId() {
		return bpmActionPageItemId;
	}
	public void setBpmActionPageItemId(String bpmActionPageItemId) {
		this.bpmActionPageItemId = bpmActionPageItemId;
	}
	public int getBpmActionPageId() {
		return bpmActionPageId;
	}
	public void setBpmActionPageId(int bpmActionPageId) {
		this.bpmActionPageId = bpmActionPageId;
	}
	
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public String getSystemValue() {
		return systemValue;
	}
	public void setSystemValue(String systemValue) {
		this.systemValue = systemValue;
	}
	public int getParentItemId() {
		return parentItemId;
	}
	public void setParentItemId(int parentItemId) {
		this.parentItemId = parentItemId;
	}
	public int getIsDefaultValue() {
		return isDefaultValue;
	}
	public void setIsDefaultValue(int isDefaultValue) {
		this.isDefaultValue = isDefaultValue;
	}
	
	
}
