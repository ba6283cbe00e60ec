/*
 * A plain key and value property whose type is an int, unlike InputBean, whose type is a string
 * name.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds a property of an entry.
 */
public class PropertySetBean {

	private String key;
	private int type;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
