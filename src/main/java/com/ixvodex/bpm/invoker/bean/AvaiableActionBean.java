/*
 * A plain holder for one action that the entry can take, as the example reads it from
 * getAvailableActionBeansByRemote, with no checks on its values.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an action that the entry can take now.
 */
public class AvaiableActionBean {

	/**
	 * The example passes this id to doActionByRemote and, as text, as the actionId of the form
	 * request.
	 */
	private int actionId;
	private String actionName;
	private String invokerPageName;
	private String assignFlag;
	private long id;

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
	public String getInvokerPageName() {
		return invokerPageName;
	}
	public void setInvokerPageName(String invokerPageName) {
		this.invokerPageName = invokerPageName;
	}
	public String getAssignFlag() {
		return assignFlag;
	}
	public void setAssignFlag(String assignFlag) {
		this.assignFlag = assignFlag;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

}
