/*
 * A plain key, type and value triple for an action input; setInputBeans accepts a type only from
 * its typeList, refuses File, and skips that check when the value is null.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an input that an action brings.
 */
public class InputBean {

	private String key;
	private String type;
	private String value;

	public InputBean() {
	}

	public InputBean(String key, String type, String value) {
		this.key = key;
		this.type = type;
		this.value = value;
	}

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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
