/*
 * Holds per-resource instance counts by state: active, finished, created, killed, suspended and
 * exception. toString renders them as one bracketed line. The counts are plain ints starting at 0
 * and are never summed or checked.
 */
package com.ixvodex.bpm.invoker.bean;

public final class InstanceStatisticsBean {
	
	private String resourceName;
	private int activeNum;
	private int finishedNum;
	private int createdNum;
	private int killedNum;
	private int suspendedNum;
	private int execeptionNum;
	
	/**
	 * Appends the resource name, then the counts in a fixed order that differs from the field
	 * order: active, finished, exception, killed, created, suspended. For example, an unset
	 * resource name prints as null right after the opening bracket.
	 */
	public String toString(){
		StringBuilder statisticsInfo = new StringBuilder();
		statisticsInfo.append("[").append(resourceName).append(" 活动数：").append(activeNum)
		.append(" 完成数：").append(finishedNum)
		.append(" 异常数：").append(execeptionNum)
		.append(" 杀死数：").append(killedNum)
		.append(" 初始化数：").append(createdNum)
		.append(" 挂起数:").append(suspendedNum).append("]");
		return statisticsInfo.toString();
	}
	
	public int getActiveNum() {
		return activeNum;
	}
	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}
	public int getFinishedNum() {
		return finishedNum;
	}
	public void setFinishedNum(int finishedNum) {
		this.finishedNum = finishedNum;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public int getCreatedNum() {
		return createdNum;
	}
	public void setCreatedNum(int createdNum) {
		this.createdNum = createdNum;
	}
	public int getKilledNum() {
		return killedNum;
	}
	public void setKilledNum(int killedNum) {
		this.killedNum = killedNum;
	}
	public int getSuspendedNum() {
		return suspendedNum;
	}
	public void setSuspendedNum(int suspendedNum) {
		this.suspendedNum = suspendedNum;
	}
	public int getExeceptionNum() {
		return execeptionNum;
	}
	public void setExeceptionNum(int execeptionNum) {
		this.execeptionNum = execeptionNum;
	}
}
