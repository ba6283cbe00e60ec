/*
 * Drives one workflow operation for a web request. It turns a parameter map into typed InputBeans
 * and resolves the handler to run. It then calls the handler's preFunction, execute (only when
 * acting on an existing entry), the remote workflow call and postFunction, in that order. When no
 * handler was passed in, one is found in an XML file that maps workflow name and action id to a
 * class, which is then instantiated reflectively. Each stage's failure is rethrown as a plain
 * Exception carrying only a fixed message.
 */
package com.ixvodex.bpm.invoker.execute;

import com.ixvodex.bpm.invoker.ActionPageInvoker;
import com.ixvodex.bpm.invoker.EmobileInvoker;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.ResultBean;
import com.ixvodex.bpm.invoker.interfaces.BPMInvokerInterface;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 
 * 系统名称	： 业务流程单元<br/>
 * <br/>
 * 
 * 功能 ：<br/>
 * 此类是执行与business相关的实现类<br/>
 * 
 */
public class BPMInvokerExecute {

	/**
	 * Parsed by Dom4jUtil.getDocumentByFilePath on the first handler lookup and then kept in the
	 * static document field, shared by all instances.
	 */
	public final static String path = "BPMInvokerExecute.xml";

	/**
	 * Once filled by a lookup it is never replaced, so a later call on the same instance reuses it
	 * even for a different action.
	 */
	private BPMInvokerInterface bii = null;

	private HttpServletRequest request = null;

	private String user = "admin";

	private static Document document = null;

	/**
	 * @param bii 执行类
	 * @param request request
	 */
	public BPMInvokerExecute(BPMInvokerInterface bii, HttpServletRequest request) {
		this.bii = bii;
		this.request = request;
	}

	/**
	 * 
	 * @param bii 执行类
	 * @param request request
	 * @param user 用户名
	 */
	public BPMInvokerExecute(BPMInvokerInterface bii,
			HttpServletRequest request, String user) {
		this.bii = bii;
		this.request = request;
		this.user = user;
	}

	/**
	 * this function to get the InputBean[] from Map
	 * 
	 * @param map Map
	 * @return InputBean[]
	 * @throws Exception Exception
	 */
	private InputBean[] getInputBeansFromMap(Map map) throws Exception {
		// A null map yields null, which the doAction methods replace with a NEXT_USER input set to
		// the current user. An empty map yields an empty array instead, so that default is not
		// applied.
		if (map == null) {
			return null;
		}
		InputBean[] tempIb = null;
		List list = new ArrayList();

		Set set = map.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object obj = map.get(key);

			if (obj instanceof String) {
				InputBean ib = new InputBean(key, "String", (String) obj);
				list.add(ib);
			} else if (obj instanceof Integer) {
				InputBean ib = new InputBean(key, "Integer", obj.toString());
				list.add(ib);
			} else if (obj instanceof Double) {
				InputBean ib = new InputBean(key, "Double", obj.toString());
				list.add(ib);
			} else if (obj instanceof Date) {
				// Dates travel as text in this 24-hour pattern; a value of any type other than the
				// six handled here aborts the whole conversion.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				InputBean ib = new InputBean(key, "Date", sdf.format((Date) obj));
				list.add(ib);
			} else if (obj instanceof Long) {
				InputBean ib = new InputBean(key, "Long", obj.toString());
				list.add(ib);
			} else if (obj instanceof Float) {
				InputBean ib = new InputBean(key, "Float", obj.toString());
				list.add(ib);
			} else {
				throw new Exception("Unknown Input Type in InputBean");
			}
		}
		tempIb = new InputBean[list.size()];
		for (int i = 0, j = list.size(); i < j; i++) {
			InputBean ib = (InputBean) list.get(i);
			tempIb[i] = ib;
		}
		return tempIb;
	}

	/**
	 * 
	 * @param resourceName String
	 * @param map Map
	 * @return long
	 * @throws Exception Exception
	 */
	public long init(String resourceName, Map map) throws Exception {

		EmobileInvoker einvoker = new EmobileInvoker(user);

		// only the first initialize action is used
		int actionId = einvoker.getInitializeActionIds(resourceName)[0];
		InputBean[] ibArray = this.getInputBeansFromMap(map);

		try {
			// Must run before preFunction, since bii may still be null here; the lookup key is the
			// resource name plus the chosen initialize action.
			getBPMInvokerInterfaceImpl(path, actionId, resourceName);
		} catch (Exception e) {
			throw new Exception("fill BPMInvokerInterface failed");
		}

		ResultBean rb = null;

		try {
			bii.preFunction();
		} catch (Exception e) {
			throw new Exception("Execute preFunction failed");
		}

		try {
			rb = einvoker.initializeByRemote(resourceName, actionId, ibArray);
		} catch (Exception e) {
			throw new Exception("Initworkflow is failed");
		}

		// Set before postFunction so the handler can read the new entry's id from the request.
		request.setAttribute("entryId", rb.getEntryId());

		try {
			bii.postFunction(request, rb);
		} catch (Exception e) {
			throw new Exception("Execute postFunction failed");
		}

		return rb.getEntryId();
	}

	/**
	 * 
	 * @param map Map
	 * @throws Exception Exception
	 */
	public void doAction(Map map) throws Exception {

		EmobileInvoker einvoker = new EmobileInvoker(user);

		ActionPageInvoker ainvoker = new ActionPageInvoker(user);

		InputBean[] ibArray = this.getInputBeansFromMap(map);

		if (ibArray == null) {

			ibArray = new InputBean[1];
			ibArray[0] = new InputBean("NEXT_USER", "String", user);
		}

		Map requestMap = ainvoker.getMapFromRequest(request);

		// entryId must be present in the request as a numeric string; a missing key makes
		// parseLong throw NumberFormatException, which is not rewrapped.
		long entryId = Long.parseLong((String) requestMap.get("entryId"));

		int stepId = -1;

		Object tempObj = requestMap.get("stepId");
		// Without a stepId, the first step waiting for this user is taken; an empty list raises
		// ArrayIndexOutOfBoundsException.
		if (tempObj == null) {
			stepId = einvoker.getWaitingAssignList(entryId, user)[0].getStepId();
		} else {
			stepId = Integer.parseInt((String) tempObj);
		}

		// The step is assigned to the user before the action runs; doActionAfterAssign skips this
		// for steps the user already holds.
		try {
			einvoker.assignTaskToUser(entryId, stepId, user);
		} catch (Exception e) {
			throw new Exception("CanNotCheckOutTask");
		}

		int actionId = -1;
		tempObj = requestMap.get("actionId");
		if (tempObj == null) {
			actionId = einvoker.getAvailableActionsByRemote(entryId, null)[0];
		} else {
			actionId = Integer.parseInt((String) tempObj);
		}

		// The workflow name of the entry, not a request value, supplies the resource key for the
		// handler lookup.
		String resourceName = einvoker.getWorkflowName(entryId);

		try {
			getBPMInvokerInterfaceImpl(path, actionId, resourceName);
		} catch (Exception e) {
			throw new Exception("fill BPMInvokerInterface failed");
		}

		try {
			bii.preFunction();
		} catch (Exception e) {
			throw new Exception("Execute preFunction failed");
		}

		ResultBean rb = null;

		// execute receives the request between preFunction and the remote call, so it runs before
		// the workflow moves on.
		try {
			bii.execute(request);
		} catch (Exception e) {
			throw new Exception("Execute executeFunction failed");
		}

		try {
			// This result is what postFunction receives; init passes the result of
			// initializeByRemote instead.
			rb = einvoker.doActionByRemote(entryId, actionId, ibArray);
		} catch (Exception e) {
			throw new Exception("doAction is failed");
		}

		try {
			bii.postFunction(request, rb);
		} catch (Exception e) {
			throw new Exception("Execute postFunction failed");
		}

	}

	/**
	 * 
	 * @param map Map
	 * @throws Exception Exception
	 */
	public void doActionAfterAssign(Map map) throws Exception {

		// Same sequence as doAction, but with no stepId resolution and no task assignment.
		EmobileInvoker einvoker = new EmobileInvoker(user);

		ActionPageInvoker ainvoker = new ActionPageInvoker(user);

		InputBean[] ibArray = this.getInputBeansFromMap(map);

		if (ibArray == null) {
			ibArray = new InputBean[1];
			ibArray[0] = new InputBean("NEXT_USER", "String", user);
		}

		Map requestMap = ainvoker.getMapFromRequest(request);

		long entryId = Long.parseLong((String) requestMap.get("entryId"));

		int actionId = -1;
		Object tempValue = requestMap.get("actionId");
		if (tempValue == null) {
			actionId = einvoker.getAvailableActionsByRemote(entryId, null)[0];
		} else {
			actionId = Integer.parseInt((String) tempValue);
		}

		String resourceName = einvoker.getWorkflowName(entryId);

		try {
			getBPMInvokerInterfaceImpl(path, actionId, resourceName);
		} catch (Exception e) {
			throw new Exception("fill BPMInvokerInterface failed");
		}

		try {
			bii.preFunction();
		} catch (Exception e) {
			throw new Exception("Execute preFunction failed");
		}

		ResultBean rb = null;

		try {
			bii.execute(request);
		} catch (Exception e) {
			throw new Exception("Execute executeFunction failed");
		}

		try {
			rb = einvoker.doActionByRemote(entryId, actionId, ibArray);
		} catch (Exception e) {
			throw new Exception("doAction is failed");
		}

		try {
			bii.postFunction(request, rb);
		} catch (Exception e) {
			throw new Exception("Execute postFunction failed");
		}

	}

	/**
	 * @param path String
	 * @param actionId int
	 * @param resourceName String
	 * @throws Exception Exception
	 */
	private void getBPMInvokerInterfaceImpl(String path, int actionId,
			String resourceName) throws Exception {

		// The lookup runs only when no handler was supplied or loaded yet.
		if (bii == null) {

			if (document == null) {
				try {
					document = Dom4jUtil.getDocumentByFilePath(path);
				} catch (Exception e) {
					throw new Exception("The document can not be created");
				}
			}

			Element rootElement = document.getRootElement();
			// Selects ACTION nodes whose child element id equals actionId, under a RESOURCENAME
			// with a matching name attribute; e.g. name orders and action 3 give
			// //RESOURCENAME[@name='orders']/ACTION[id='3'].
			List list = rootElement.selectNodes("//RESOURCENAME[@name="
					+ toXPathLiteral(resourceName) + "]/ACTION[id='" + actionId + "']");

			// Only the first match is used; no match throws IndexOutOfBoundsException, which
			// callers rewrap as a lookup failure.
			Element el = (Element) list.get(0);

			// The element text is a fully qualified class name; that class needs a no-argument
			// constructor newInstance can call, and must implement BPMInvokerInterface or the cast
			// below fails.
			String className = el.getText();

			Class cla = null;
			try {
				cla = Class.forName(className);
			} catch (ClassNotFoundException e1) {
				throw new Exception("The class can not be created");
			}

			Object object = null;
			try {
				object = cla.newInstance();
			} catch (Exception e) {
				throw new Exception("Create instance failed");
			}

			bii = (BPMInvokerInterface) object;
		}
	}

	/**
	 * Quotes a value as an XPath 1.0 string literal so it cannot alter the expression.
	 */
	private static String toXPathLiteral(String value) {
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		// e.g. It's contains only a single quote, so it is wrapped as "It's".
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		// With both quote kinds present, each single quote becomes its own double-quoted piece:
		// a'b"c gives concat('a',"'",'b"c').
		return "concat('" + text.replace("'", "',\"'\",'") + "')";
	}

}
