/*
 * Defines the fixed strings of the invoker package: a default user name, the resource state word
 * "active", the status words "success" and "failed", and the message texts for failed checks and
 * failed operations. All members are public static final Strings, so they are compile-time
 * constants.
 */
package com.ixvodex.bpm.invoker;

/**
 * The class is final and has only static constants, so it is never subclassed and holds no
 * per-instance state.
 */
public final class EmobileInvokerConstants {
	public static final String DEFAULT_USER = "admin";
	public static final String RESOURCE_NAME_CAN_NOT_BE_NULL = "ResourceName Can Not Be Null";
	public static final String USER_NAME_CAN_NOT_BE_NULL = "User Name Can Not Be Null";
	public static final String USER_OR_GROUP_NAME_CAN_NOT_BE_NULL = "User or Group Name Can Not Be Null";
	public static final String ROLL_BACK_BEAN_CAN_NOT_BE_NULL = "Rollback bean can not be null";
	public static final String RESOURCE_IS_NOT_EXISTED = "Resource is not existed";
	public static final String ENTRY_IS_NOT_EXISTED = "Entry is not existed";
	/**
	 * Ends with a colon and a space so that the offending action id can be appended directly after
	 * the text.
	 */
	public static final String ACTION_ID_IS_NOT_EXISTED = "ActionId is not existed which id is : ";
	public static final String  STEPID_CAN_BE_EMPTY = "StepId can be empty";
	/**
	 * Like the action id message, this ends with ": " so the step id can be appended to it.
	 */
	public static final String STEP_ID_IS_NOT_EXISTED = "StepId is not existed which id is : ";
	public static final String RESOURCE_ACTIVE = "active";
	public static final String UNKOWN_INPUT_TYPE_IN_INPUTBEAN = "Unknown Input Type in InputBean";
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String ACTION_ID_IN_ROLLBACKBEAN_IS_WRONG = "ActionId in rollback bean is wrong";
	public static final String CAN_NOT_FIND_NEXT_USER_OR_GROUP = "Can not find next user or group";
	public static final String ASSIGN_USER_IS_NOT_EXISTED = "Assign User is not existed";
	/**
	 * Unlike most messages here, this value and the next two are single camel-case words with no
	 * spaces, so they read as keys rather than sentences.
	 */
	public static final String CAN_NOT_CHECK_OUT_TASK = "CanNotCheckOutTask";
	public static final String NO_PERMISSION_TO_ASSIGN_TASK = "NoPermissionToAssignTask";
	public static final String CAN_NOT_UNTHREAD_TASK = "YouCanNotUnthreadTask";
	public static final String ERROR_KEY_NAME_OR_ACTION_ID = "The keyName or actionId is not existed";
	/**
	 * The escaped quotes put a literal pair of double quotes inside the message text.
	 */
	public static final String XML_CAN_NOT_BE_EMPTY_OR_NULL = "The xml con not be \"\" or null";
	public static final String DOCUMENT_CAN_NOT_BE_CREATED = "The document can not be created";
	public static final String CLASS_CAN_NOT_BE_CREATED = "The class can not be created";
	public static final String CREATE_INSTANCE_IS_FAILED = "Create instance failed";
	public static final String PRE_FUNCTION_ERROR = "Execute preFunction failed";
	public static final String POST_FUNCTION_ERROR = "Execute postFunction failed";
	public static final String EXECUTE_ERROR = "Execute executeFunction failed";
	public static final String CAN_NOT_DO_ACTION = "doAction is failed";
	public static final String FILL_BPMINVOKERINTERFACE_FAILED = "fill BPMInvokerInterface failed";
	public static final String CAN_NOT_INIT_WORKFLOW = "Initworkflow is failed";
	public static final String ARRAY_IS_ERROR = "The array is wrong";
	public static final String PAGE_NUMBER_ERROR = "The query pageNum is wrong";
}
