/*
 * Links a parent entry and its action to one sub-entry, recording the sub-entry's resource name,
 * action id, key and two int status fields. It has plain getters and setters only, and nothing is
 * checked.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * The bean is subEntry information
 */
public final class BPMInvokeSubEntryBean {
	/**
	 * All numeric fields default to 0, not -1 as in the action page beans, so an unset id reads
	 * the same as an id of 0.
	 */
	private long id;
	private long entryId;
	private int actionId;
	/**
	 * subEntryId is a long while subEntryActionId is an int, matching entryId and actionId on the
	 * parent side.
	 */
	private long subEntryId;
	private String subResourceName;
	private int subEntryActionId;
	private String subEntryKey;
	private int subEntryIsFinish;
	private int isSubEntrySyn;
	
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
	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public long getSubEntryId() {
		return subEntryId;
	}
	public void setSubEntryId(long subEntryId) {
		this.subEntryId = subEntryId;
	}
	public String getSubResourceName() {
		return subResourceName;
	}
	public void setSubResourceName(String subResourceName) {
		this.subResourceName = subResourceName;
	}
	public int getSubEntryActionId() {
		return subEntryActionId;
	}
	public void setSubEntryActionId(int subEntryActionId) {
		this.subEntryActionId = subEntryActionId;
	}
	public String getSubEntryKey() {
		return subEntryKey;
	}
	public void setSubEntryKey(String subEntryKey) {
		this.subEntryKey = subEntryKey;
	}
	public int getSubEntryIsFinish() {
		return subEntryIsFinish;
	}
	public void setSubEntryIsFinish(int subEntryIsFinish) {
		this.subEntryIsFinish = subEntryIsFinish;
	}
	public int getIsSubEntrySyn() {
		return isSubEntrySyn;
	}
	public void setIsSubEntrySyn(int isSubEntrySyn) {
		this.isSubEntrySyn = isSubEntrySyn;
	}
	
}
