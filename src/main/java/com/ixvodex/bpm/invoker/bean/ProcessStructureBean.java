/*
 * Describes one folder in a tree by its id, parent id, name and root folder id.
 */
package com.ixvodex.bpm.invoker.bean;

public class ProcessStructureBean{
	int folder_id=-1;
	int parent_folder_id=-1;
	String folder_name;
	/**
	 * Starts at -2 rather than -1, so an unset root id never equals an unset folder or parent id.
	 */
	int root_folder_id=-2;
	
	
	public int getFolder_id() {
		return folder_id;
	}
	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}
	public int getParent_folder_id() {
		return parent_folder_id;
	}
	public void setParent_folder_id(int parent_folder_id) {
		this.parent_folder_id = parent_folder_id;
	}
	public String getFolder_name() {
		return folder_name;
	}
	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}
	public int getRoot_folder_id() {
		return root_folder_id;
	}
	public void setRoot_folder_id(int root_folder_id) {
		this.root_folder_id = root_folder_id;
	}
	
}
