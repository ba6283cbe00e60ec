/*
 * A plain holder of an entry together with one of its steps. listWaitingMeEntry fills caller,
 * entryId, entryStatus, invokeTime, nextGroup, nextUser, owner, resourceName, stepName, stepId and
 * taskId from each EntryBean element of the reply. invoker, startTime, endTime, status and sum are
 * not set there and keep their defaults, null or zero.
 */
package com.ixvodex.bpm.invoker.bean;

import java.util.Date;

/*
 * This bean holds an entry with one of its steps.
 */
public class EntryBean {

	/**
	 * entryId stays a string as read from the reply, while stepId and taskId hold numbers parsed
	 * by the reader.
	 */
	private String entryId;
	private String caller;
	private String entryStatus;
	private String invokeTime;
	private String nextGroup;
	private String nextUser;
	private String owner;
	private String invoker;
	private String resourceName;
	private int stepId;
	private String stepName;
	/**
	 * taskId holds the reply's dbStepId, the value doActionByTaskId takes as its taskId.
	 */
	private long taskId;
	/**
	 * startTime and endTime are Dates, unlike invokeTime, which is kept as the reply's text.
	 */
	private Date startTime;
	private Date endTime;
	private int status;
	private long sum;

	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public String getCaller() {
		return caller;
	}
	public void setCaller(String caller) {
		this.caller = caller;
	}
	public String getEntryStatus() {
		return entryStatus;
	}
	public void setEntryStatus(String entryStatus) {
		this.entryStatus = entryStatus;
	}
	public String getInvokeTime() {
		return invokeTime;
	}
	public void setInvokeTime(String invokeTime) {
		this.invokeTime = invokeTime;
	}
	public String getNextGroup() {
		return nextGroup;
	}
	public void setNextGroup(String nextGroup) {
		this.nextGroup = nextGroup;
	}
	public String getNextUser() {
		return nextUser;
	}
	public void setNextUser(String nextUser) {
		this.nextUser = nextUser;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getInvoker() {
		return invoker;
	}
	public void setInvoker(String invoker) {
		this.invoker = invoker;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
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
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getSum() {
		return sum;
	}
	public void setSum(long sum) {
		this.sum = sum;
	}

}
