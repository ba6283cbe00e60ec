/*
 * Pairs an entry's id and name with the id and name of one of its sub-entries.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This is subEntry basic information.
 */

public class EntrySubBean {

	/**
	 * Ids are long and default to 0; the names stay null until set.
	 */
	private long entryId ;
	private long subEntryId;
	private String subEntryName ;
	private String entryName;
	
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public long getSubEntryId() {
		return subEntryId;
	}
	public void setSubEntryId(long subEntryId) {
		this.subEntryId = subEntryId;
	}
	public String getSubEntryName() {
		return subEntryName;
	}
	public void setSubEntryName(String subEntryName) {
		this.subEntryName = subEntryName;
	}
	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

}
