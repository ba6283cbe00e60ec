package com.ixvodex.bpm.invoker.bean;

import java.util.HashMap;
import java.util.Map;

/*
 * This html tag mapping with cs
 */
public class HTMLCSBean {

	//the following 3 maps can be set by configuration. key is html tag, otherTag key is other html tag of key.value is cs 
	private Map classMap = new HashMap();
	/**
	 * Each map starts empty. Its setter puts in the caller's own map, so later changes by the
	 * caller show here. Keys and values are unchecked raw types.
	 */
	private Map StyleMap = new HashMap();	
	//This map contains html tag list
	private Map map = new HashMap();
	
	public Map getClassMap() {
		return classMap;
	}
	public void setClassMap(Map classMap) {
		this.classMap = classMap;
	}
	public Map getStyleMap() {
		return StyleMap;
	}
	public void setStyleMap(Map styleMap) {
		StyleMap = styleMap;
	}
	
	public Map getMap() {
		return map;
	}
	public void setMap(Map map) {
		this.map = map;
	}

}
