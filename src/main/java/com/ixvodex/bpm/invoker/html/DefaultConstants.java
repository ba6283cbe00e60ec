/*
 * Shared string constants: form element type names, map keys for resource name and entry, action
 * and step ids, a default user name and fixed error message texts.
 */
package com.ixvodex.bpm.invoker.html;

/**
 * 
 * 功能 ： 此类主要是定义一些常量<br/>
 *
 */
public class DefaultConstants {
	
	/**
	 * Same value as the default user in BPMInvokerExecute, which holds its own literal rather than
	 * using this constant.
	 */
	public static final String DEFAULT_USER = "admin";
	
	/*
	 * 以下定义表单元素的常量
	 */
	public static final String TEXT_TYPE = "text";
	
	public static final String FILE_TYPE = "file";
	
	public static final String TEXTAREA_TYPE = "textarea";
	
	public static final String RADIO_TYPE = "radio";
	
	public static final String SELECT_TYPE = "select";
	
	public static final String CHECKBOX_TYPE = "checkbox";
	
	public static final String DATE_TYPE = "date";
	
	public static final String CUSTOMER_TYPE = "customer";
	
	public static final String SIMPLETREE_TYPE = "simpleTree";
	
	public static final String MULTIPLETREE_TYPE = "multipleTree";
	
	/*
	 * 以下定义map中的键值
	 */
	public static final String RESOURCENAME_KEY = "resourceName";
	
	/**
	 * These keys match the names BPMInvokerExecute reads from the request map, and entryId is also
	 * the request attribute it sets.
	 */
	public static final String ENTRY_ID_KEY = "entryId";
	
	public static final String ACTION_ID_KEY = "actionId";
	
	public static final String STEP_ID_KEY = "stepId";
	
	/*
	 * 以下定义上面未定义的表单元素常量
	 */
	public static final String LABEL_TYPE = "label";
	
	public static final String LINK_TYPE = "link";
	
	/**
	 * 异常常量字符串：ResourceName处找不到该文档
	 */
	public static final String ERROR_RESOURCE_NAME = "ResourceName is not existed";
	
	/**
	 * 异常常量字符串：ResourceName为空
	 */
	public static final String NULL_RESOURCE_NAME = "The resourceName can not be null";
	
	/**
	 * 异常常量字符串："所填属性(keyName/actionId)不存在"
	 */
	public static final String ERROR_KEY_NAME_OR_ACTION_ID = "The keyName or actionId is not existed";
}
