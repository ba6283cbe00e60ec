/*
 * A plain log record of an instance, holding the caller, entry, message, resource, inputs, step,
 * time and type, with no logic.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds an instance log line.
 */
public class BpmInstanceLogBean {

	/**
	 * Only id is numeric; entryId, stepId and time are strings, so a caller that needs them as
	 * numbers parses them itself.
	 */
	private long id;
	private String caller;
	private String entryId;
	private String message;
	private String resourceName;
	/**
	 * As in BPMErrorMessageBean, the inputs are held as one string rather than as InputBean
	 * objects.
	 */
	private String inputs;
	private String stepId;
	private String time;
	private String type;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCaller() {
		return caller;
	}
	public void setCaller(String caller) {
		this.caller = caller;
	}
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getInputs() {
		return inputs;
	}
	public void setInputs(String inputs) {
		this.inputs = inputs;
	}
	public String getStepId() {
		return stepId;
	}
	public void setStepId(String stepId) {
		this.stepId = stepId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
