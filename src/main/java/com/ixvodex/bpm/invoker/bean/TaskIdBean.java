/*
 * Ties an int task id to the long entry id and resource name it belongs to.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean is use to save user task information.
 */
public class TaskIdBean {

	private long entryId;		
	private int taskId;
	private String resourceName;
	
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public int getTaskId() {
		return taskId;
	}
	/**
	 * The parameter is named stepId, but the value goes into taskId.
	 */
	public void setTaskId(int stepId) {
		this.taskId = stepId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

}
