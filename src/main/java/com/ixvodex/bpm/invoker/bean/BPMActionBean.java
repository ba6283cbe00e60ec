package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an action id with its name.
 */
public class BPMActionBean {

	private int actionId;
	private String actionName;

	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

}
