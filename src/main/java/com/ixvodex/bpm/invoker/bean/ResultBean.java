/*
 * Carries the outcome of an entity action: an int state, a description, a long mark, the entry id
 * and an array of task ids.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean is use to save invoke entity action result.
 */
public final class ResultBean {
	
	private int state;
	private String resultDesc;
	private long mark;
	private long entryId;
	/**
	 * The setter and getter store and return the same array, so edits on either side show in both;
	 * it is null until set.
	 */
	private long[] taskId;
	
	public long[] getTaskId() {
		return taskId;
	}
	public void setTaskId(long[] taskId) {
		this.taskId = taskId;
	}
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public long getMark() {
		return mark;
	}
	public void setMark(long mark) {
		this.mark = mark;
	}
	public String getResultDesc() {
		return resultDesc;
	}
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
}
