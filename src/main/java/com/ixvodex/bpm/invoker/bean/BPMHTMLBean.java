/*
 * A plain holder of one form field's id, display name and HTML text; the example reads id and html
 * from each element of the list that getHTML returns.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean holds the HTML of one form field.
 */
public class BPMHTMLBean {

	private String id;
	private String displayName;
	private String html;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}

}
