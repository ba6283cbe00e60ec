/*
 * A plain holder of an id, a page name and a ps name, returned by
 * EmobileInvoker.getActionPageNameBean for a resource name and action id, with no logic or checks.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the page an action opens.
 */
public class ActionPageNameBean {

	private int id;
	private String pageName;
	private String psName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getPsName() {
		return psName;
	}
	public void setPsName(String psName) {
		this.psName = psName;
	}

}
