/*
 * A plain holder for an entry the user took part in: its id, resource name, invoker, start time,
 * state, status text, and one step's id and name, with no checks.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an entry the user took part in.
 */
public class DoneEntryBean {

	private long entryId;
	private String resourceName;
	private String invoker;
	/**
	 * startTime is a string here, not a Date as in EntryBean.
	 */
	private String startTime;
	/**
	 * state is an int and entryStatus a string, held side by side; nothing here keeps the two in
	 * agreement.
	 */
	private int state;
	private String entryStatus;
	private int stepId;
	private String stepName;

	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getInvoker() {
		return invoker;
	}
	public void setInvoker(String invoker) {
		this.invoker = invoker;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getEntryStatus() {
		return entryStatus;
	}
	public void setEntryStatus(String entryStatus) {
		this.entryStatus = entryStatus;
	}
	public int getStepId() {
		return stepId;
	}
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}
	public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

}
