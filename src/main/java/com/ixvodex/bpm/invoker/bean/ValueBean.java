/*
 * One keyed value recorded by an action, with a type name, the value itself and the step record it
 * belongs to.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds a value that an action brought.
 */
public class ValueBean {

	private String key;
	private String type;
	/**
	 * The value is any Object; the type string names its kind, and the two are not checked against
	 * each other.
	 */
	private Object value;
	private String dbStepId;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public String getDbStepId() {
		return dbStepId;
	}
	public void setDbStepId(String dbStepId) {
		this.dbStepId = dbStepId;
	}

}
