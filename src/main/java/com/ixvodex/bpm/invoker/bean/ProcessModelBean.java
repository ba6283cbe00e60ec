/*
 * Holds the attributes of one process model: a long primary key, state, flag, group and process
 * names, type, description, authors, step number, initial id, creation date and a history version.
 * Most text fields are plain strings, and no setter checks its input. Getters for fields that
 * begin with a single lowercase p, such as getPMId and getPChangeAuthor, yield JavaBeans property
 * names that keep the capital P, like PMId. By contrast, getPpName and getPsName yield ppName and
 * psName, which matters to any tool that maps properties by name.
 */
package com.ixvodex.bpm.invoker.bean;

import java.util.Date;

/*
 * This bean entity maps with Process Model.
 */
public final class ProcessModelBean {

	private long pMId; //primary key
	private String pState;
	private String ppName; //process group name
	private String pFlag;
	private String pVersion; //version Id
	private String psName;//process name
	private String psAddr;//process type
	private String pDesc;//process desc
	private String pChangeAuthor;//change author name
	private String pAuthor;//author name
	private String pStepNum;//step name
	private int pinitialId;
	/**
	 * The setter and getter store and return the same Date object, so changing that Date after
	 * setPsDate or getPsDate changes this bean too.
	 */
	private Date psDate;//create date
	private String psAuthor;
	private int hisVersion;
	
	public String getPChangeAuthor() {
		return pChangeAuthor;
	}
	public void setPChangeAuthor(String changeAuthor) {
		pChangeAuthor = changeAuthor;
	}
	public String getPVersion() {
		return pVersion;
	}
	public void setPVersion(String version) {
		pVersion = version;
	}
	public int getHisVersion() {
		return hisVersion;
	}
	public void setHisVersion(int hisVersion) {
		this.hisVersion = hisVersion;
	}
	public String getPAuthor() {
		return pAuthor;
	}
	public void setPAuthor(String author) {
		pAuthor = author;
	}
	public String getPDesc() {
		return pDesc;
	}
	public void setPDesc(String desc) {
		pDesc = desc;
	}
	public long getPMId() {
		return pMId;
	}
	public void setPMId(long id) {
		pMId = id;
	}
	public String getPpName() {
		return ppName;
	}
	public void setPpName(String ppName) {
		this.ppName = ppName;
	}
	public String getPsAddr() {
		return psAddr;
	}
	public void setPsAddr(String psAddr) {
		this.psAddr = psAddr;
	}
	public String getPsName() {
		return psName;
	}
	public void setPsName(String psName) {
		this.psName = psName;
	}
	public String getPState() {
		return pState;
	}
	public void setPState(String state) {
		pState = state;
	}
	public String getPStepNum() {
		return pStepNum;
	}
	public void setPStepNum(String stepNum) {
		pStepNum = stepNum;
	}
	public int getPinitialId() {
		return pinitialId;
	}
	public void setPinitialId(int pinitialId) {
		this.pinitialId = pinitialId;
	}
	public String getPsAuthor() {
		return psAuthor;
	}
	public void setPsAuthor(String psAuthor) {
		this.psAuthor = psAuthor;
	}
	public Date getPsDate() {
		return psDate;
	}
	public void setPsDate(Date psDate) {
		this.psDate = psDate;
	}
	public String getPFlag() {
		return pFlag;
	}
	public void setPFlag(String flag) {
		pFlag = flag;
	}

}
