/*
 * A plain holder for one display item that ties an action id and a step id to a key, its display
 * value, a title, a tab item name, a root key and an as string, with no logic.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an item of the display XML.
 */
public class DisplayXMLBean {

	/**
	 * actionId and stepId are the only numeric fields; every other value is a string kept as
	 * given.
	 */
	private int actionId;
	private int stepId;
	private String as;
	private String rootKey;
	private String tabItemName;
	private String key;
	private String displayValue;
	private String title;

	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public int getStepId() {
		return stepId;
	}
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}
	public String getAs() {
		return as;
	}
	public void setAs(String as) {
		this.as = as;
	}
	public String getRootKey() {
		return rootKey;
	}
	public void setRootKey(String rootKey) {
		this.rootKey = rootKey;
	}
	public String getTabItemName() {
		return tabItemName;
	}
	public void setTabItemName(String tabItemName) {
		this.tabItemName = tabItemName;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
