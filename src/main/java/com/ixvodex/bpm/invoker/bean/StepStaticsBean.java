/*
 * Report row counting how often a step of a resource was passed, with a getter and setter for each
 * field.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds how many times a step was passed.
 */
public class StepStaticsBean {

	private String resourceName;
	/**
	 * Unlike the other step beans, stepId here is a String, so comparing it with an int id needs a
	 * conversion.
	 */
	private String stepId;
	private String stepName;
	private int counts;

	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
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
	public int getCounts() {
		return counts;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}

}
