/*
 * Mutable record naming who a step of an entry waits on, with an int type and the step and action
 * each given by id and name.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds who a step of an entry is waiting for.
 */
public class WaitingBean {

	/**
	 * name and type are set separately, and no code here ties the int type to a meaning for name.
	 */
	private String name;
	private int type;
	private int stepId;
	private String stepName;
	/**
	 * The action appears twice, as id and as name; the two setters are independent, so they can
	 * disagree.
	 */
	private int actionId;
	private String actionName;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

}
