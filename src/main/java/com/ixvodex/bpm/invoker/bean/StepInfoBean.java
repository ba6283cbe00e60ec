/*
 * Report row for one step of one entry: resource, step id and name, plus start, end and run times,
 * each settable on its own.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the times of a step of an entry.
 */
public class StepInfoBean {

	private String resourceName;
	private int stepId;
	private String stepName;
	/**
	 * All three times are Strings set independently; runTime is not derived from startTime and
	 * endTime here, so nothing keeps them consistent.
	 */
	private String startTime;
	private String endTime;
	private String runTime;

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
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRunTime() {
		return runTime;
	}
	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

}
