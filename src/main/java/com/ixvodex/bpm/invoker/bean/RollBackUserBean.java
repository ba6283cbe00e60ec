/*
 * Plain data holder tying an action id and a step id to a user string and an int type, with a
 * getter and setter per field and no checks between them.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds who gets a step that is moved to.
 */
public class RollBackUserBean {

	private int actionId;
	private int stepId;
	/**
	 * The type is a bare int; nothing in this bean limits its values or relates it to the user
	 * field.
	 */
	private int type;
	private String user;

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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}

}
