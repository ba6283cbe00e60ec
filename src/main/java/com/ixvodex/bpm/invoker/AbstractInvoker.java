package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.PropertiesUtil;

/**
 * Base of the invokers: the credentials that go into every request's SOAP Header, and the base
 * URL that each invoker appends its service name to.
 */
public abstract class AbstractInvoker {

	/**
	 * The setting CommonEndpoint, a base URL ending in "/".
	 */
	protected static String commonEndpoint = new PropertiesUtil().getValue("CommonEndpoint");

	protected String headerUserName;

	protected String headerPassword;

	protected String[] headerGroupNames;

	public AbstractInvoker() {
	}

	public AbstractInvoker(String userName) {
		this.headerUserName = userName;
	}

	public AbstractInvoker(String userName, String password) {
		this.headerUserName = userName;
		this.headerPassword = password;
	}

	public AbstractInvoker(String userName, String[] groupNames) throws BPMException {
		this.headerUserName = userName;
		this.headerGroupNames = groupNames;
	}
}
