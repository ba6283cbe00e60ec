/*
 * A plain record of a failed action: which entry, step and action, the inputs as one string, the
 * resource name, a time and a type, all set and read with no checks.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an error message of a failed action.
 */
public class BPMErrorMessageBean {

	/**
	 * id is its own long value, kept apart from entryId.
	 */
	private long id;
	private long entryId;
	private int stepId;
	private int actionId;
	/**
	 * The inputs are held as one string, not as InputBean objects.
	 */
	private String inputs;
	private String resourceName;
	/**
	 * time is a long, unlike the string time kept in BpmInstanceLogBean.
	 */
	private long time;
	private String type;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public String getInputs() {
		return inputs;
	}
	public void setInputs(String inputs) {
		this.inputs = inputs;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
