/*
 * Carries the current id, the history ids as one string, a resource name and a long pmid. The
 * strings stay null and pmid stays 0 until set, and no setter checks its input.
 */
package com.ixvodex.bpm.invoker.bean;

public final class CurrentEntryBean {

	private String currentId;
	private String historyIds;
	private String resourceName;
	private long pmid;
	
	public String getCurrentId() {
		return currentId;
	}
	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}
	public String getHistoryIds() {
		return historyIds;
	}
	public void setHistoryIds(String historyIds) {
		this.historyIds = historyIds;
	}
	public long getPmid() {
		return pmid;
	}
	public void setPmid(long pmid) {
		this.pmid = pmid;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	
	
}
