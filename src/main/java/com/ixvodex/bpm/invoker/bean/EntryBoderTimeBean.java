package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the first and last start time of a process.
 */
public class EntryBoderTimeBean {

	private String resourceName;
	private String maxTime;
	private String minTime;

	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getMaxTime() {
		return maxTime;
	}
	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}
	public String getMinTime() {
		return minTime;
	}
	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}

}
