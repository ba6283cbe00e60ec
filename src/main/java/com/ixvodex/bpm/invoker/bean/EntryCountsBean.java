/*
 * Pairs a resource name with an int count; the count stays 0 and the name null until set.
 */
package com.ixvodex.bpm.invoker.bean;

public class EntryCountsBean {
	
	private String resourceName;
	private int counts;
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public int getCounts() {
		return counts;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}

}
