/*
 * Mutable record of one step of an entry: two separate id spaces, names, caller, status, date
 * strings and the predecessor list, each exposed through a plain getter and setter.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds a current or history step of an entry.
 */
public class Step {

	/**
	 * dbStepId is a long kept apart from the int stepId; preDbStepIds holds values of the dbStepId
	 * kind, not of stepId.
	 */
	private long dbStepId;
	private long entryId;
	private int stepId;
	private String stepName;
	private int actionId;
	private String caller;
	private String status;
	/**
	 * Start and finish dates stay Strings, so their format is whatever the filler wrote; nothing
	 * here parses or orders them.
	 */
	private String startDate;
	private String finishDate;
	private long[] preDbStepIds;

	public long getDbStepId() {
		return dbStepId;
	}
	public void setDbStepId(long dbStepId) {
		this.dbStepId = dbStepId;
	}
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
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
	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public String getCaller() {
		return caller;
	}
	public void setCaller(String caller) {
		this.caller = caller;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	/**
	 * Hands back the stored array itself, so writes through it change this bean; it is null until
	 * a setter call.
	 */
	public long[] getPreDbStepIds() {
		return preDbStepIds;
	}
	public void setPreDbStepIds(long[] preDbStepIds) {
		this.preDbStepIds = preDbStepIds;
	}

}
