/*
 * Report row giving one step of one resource its average time, held as mutable fields with a
 * getter and setter each.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the average time of a step.
 */
public class StepAvgTimeBean {

	private String resourceName;
	private int stepId;
	private String stepName;
	/**
	 * The average is a String, so a caller must parse it before doing arithmetic on it.
	 */
	private String avgTime;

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
	public String getAvgTime() {
		return avgTime;
	}
	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

}
