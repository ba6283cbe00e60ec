/*
 * A plain holder of one entry's id, name, begin and end times, and run time, with no logic.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the run time of an entry.
 */
public class EntryRunTimeBean {

	private long entryId;
	private String entryName;
	/**
	 * The times and the run time are strings as given; nothing here parses them or derives runTime
	 * from beginTime and endTime.
	 */
	private String beginTime;
	private String endTime;
	private String runTime;

	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRunTime() {
		return runTime;
	}
	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

}
