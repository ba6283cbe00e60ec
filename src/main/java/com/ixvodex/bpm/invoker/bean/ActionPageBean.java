/*
 * Holds one input definition for an action page: its key, display label, input and value types,
 * default value, ordering and flags, plus an untyped list of child items. Integer fields start at
 * -1, so an unset value stands apart from a real 0 or 1. Equality, hash code and natural ordering
 * all rest on inputOrder alone, so sorting a list of these beans puts them in input order.
 */
package com.ixvodex.bpm.invoker.bean;

import java.util.List;

/*
 * This bean can be use to action page headers. That is general information
 */
public final class ActionPageBean implements Comparable{

	private String bpmActionPageId;
	private String resourceName; //process type
	private String keyName; //input item key name
	private String displayName;//display value
	private String inputType;//input type :input/selection/multi-select/ ..
	private String valueType;//value type: string/numric/datatime
	private String defaultValue;//default value
	/**
	 * This is a raw List, so element types are not checked. The setter stores the given list
	 * object itself, so later changes the caller makes to that list show here.
	 */
	private List bpmActionItemBeanList;//child items
	private int actionId = -1;//action Id
	/**
	 * This is the only key used by equals, hashCode and compareTo. Beans left at -1 are all equal
	 * to each other and sort before any bean with a higher order.
	 */
	private int inputOrder = -1;//input order
	private int isMandatory = -1;//is mandatory: 0/1 
	private int stepId = -1; //ProcessStepId
	private int isCustomerUpdate = -1;//is need customer update 0/1

	public String getBpmActionPageId() {
		return bpmActionPageId;
	}
	public void setBpmActionPageId(String bpmActionPageId) {
		this.bpmActionPageId = bpmActionPageId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getInputType() {
		return inputType;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public String getValueType() {
		return valueType;
	}
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public List getBpmActionItemBeanList() {
		return bpmActionItemBeanList;
	}
	public void setBpmActionItemBeanList(
			List bpmActionPageItemSet) {
		this.bpmActionItemBeanList = bpmActionPageItemSet;
	}
	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public int getInputOrder() {
		return inputOrder;
	}
	public void setInputOrder(int inputOrder) {
		this.inputOrder = inputOrder;
	}
	public int getIsMandatory() {
		return isMandatory;
	}
	public void setIsMandatory(int isMandatory) {
		this.isMandatory = isMandatory;
	}
	public int getStepId() {
		return stepId;
	}
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}
	public int getIsCustomerUpdate() {
		return isCustomerUpdate;
	}
	public void setIsCustomerUpdate(int isCustomerUpdate) {
		this.isCustomerUpdate = isCustomerUpdate;
	}
	/**
	 * Two beans are equal whenever their inputOrder matches, even if keyName or other fields
	 * differ. A HashSet therefore keeps only one bean per input order; for example, two beans with
	 * order 3 collapse into one.
	 */
	public boolean equals(Object obj){
		boolean result = false;
		if(obj instanceof ActionPageBean){
			ActionPageBean bean = (ActionPageBean)obj;
			if(bean.getInputOrder() == this.getInputOrder()){
				result = true;
			}	
		}
		if(obj==null && this == null){
			result = true;
		}
		return result;
	}

	/**
	 * The input order, so that beans that are equal share a hash code.
	 */
	public int hashCode(){
		return getInputOrder();
	}
	
	/**
	 * Orders ascending by inputOrder; for example, beans with orders 5, 2 and -1 sort to -1, 2, 5.
	 */
	public int compareTo(Object obj) {
		if(obj instanceof ActionPageBean){
			ActionPageBean bean = (ActionPageBean)obj;
			if(this.getInputOrder() == bean.getInputOrder()){
				return 0;
			}else if(this.getInputOrder() < bean.getInputOrder()){
				return -1;
			}else if(this.getInputOrder() > bean.getInputOrder()){
				return 1;
			}
		}
		return -1;
	}

}
