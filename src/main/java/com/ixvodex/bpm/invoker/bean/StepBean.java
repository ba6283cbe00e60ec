package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds a step id with its name.
 */
public class StepBean {

	private int stepId;
	private String stepName;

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
