/*
 * Plain holder pairing a step id and name with an assignment flag, exposed through getters and
 * setters.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds a step waiting to be claimed.
 */
public class WaitingAssignBean {

	private int stepId;
	private String stepName;
	/**
	 * The flag is a free String; no set of allowed values is enforced here.
	 */
	private String assignFlag;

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
	public String getAssignFlag() {
		return assignFlag;
	}
	public void setAssignFlag(String assignFlag) {
		this.assignFlag = assignFlag;
	}

}
