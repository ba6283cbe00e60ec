/*
 * A plain holder for an entry of a process: its id, resource name, state, state id, step id and
 * name, invoker and start time, set and read with no checks.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an entry of a process.
 */
public class ResourceEntryBean {

	/**
	 * entryId and stepId are strings here, unlike DoneEntryBean, which holds them as numbers.
	 */
	private String entryId;
	private String resourceName;
	/**
	 * state is text and stateId an int, held separately; nothing here keeps the two in agreement.
	 */
	private String state;
	private int stateId;
	private String stepId;
	private String stepName;
	private String invoker;
	private String startTime;

	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getStateId() {
		return stateId;
	}
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
	public String getStepId() {
		return stepId;
	}
	public void setStepId(String stepId) {
		this.stepId = stepId;
	}
	public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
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

}
