/*
 * Pairs a resource name with an average run time held as text.
 */
package com.ixvodex.bpm.invoker.bean;

/*
 * This bean is use to save model avg run time.
 */
public class EntryAvgRunTimeBean {

	private String resourceName = null;
	private String avg_time = null;
	
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getAvg_time() {
		return avg_time;
	}
	public void setAvg_time(String avg_time) {
		this.avg_time = avg_time;
	}
	
	/**
	 * Joins both fields with a colon; for example, "order" and "12.5" give "order:12.5". Unset
	 * fields print as null.
	 */
	public String toString(){
		return  this.getResourceName()+":"+this.getAvg_time();
	}
}
