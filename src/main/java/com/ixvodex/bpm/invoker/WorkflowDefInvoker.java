/*
 * Calls a remote workflow service over SOAP and turns its XML replies into bean arrays, lists or
 * plain values. Each call starts from a fixed envelope string with "?" placeholders. Dom4jUtil
 * parses it and adds a header with the caller's credentials, and the code then fills the tns:in0,
 * tns:in1 and later arguments. SOAPUtil posts the XML to the shared static endpoint, and the reply
 * is parsed again. A reply holding a Server faultcode becomes a BPMException carrying the
 * faultstring. Otherwise the children of the "out" element are read field by field. Most methods
 * wrap every failure in BPMException.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.ActionBean;
import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.BPMActionBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.InstanceStatisticsBean;
import com.ixvodex.bpm.invoker.bean.ProcessModelBean;
import com.ixvodex.bpm.invoker.bean.ProcessStructureBean;
import com.ixvodex.bpm.invoker.bean.ResourceStepBean;
import com.ixvodex.bpm.invoker.bean.StepBean;
import com.ixvodex.bpm.invoker.bean.StringValueBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.InvokerUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Each instance carries the header credentials inherited from AbstractInvoker, and each method
 * sends them on every request; only the endpoint is shared between instances.
 */
public class WorkflowDefInvoker extends AbstractInvoker {

	/**
	 * Shared by every instance and set only once, by whichever constructor runs first. It holds
	 * commonEndpoint plus "Workflow" as commonEndpoint stood at that moment; later changes to
	 * commonEndpoint do not reach it.
	 */
	private static String endpoint = null;

	public WorkflowDefInvoker(String userName) {
		super(userName);
		// The null check means only the first instance built computes the endpoint; later
		// instances reuse the stored value.
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
	}

	public WorkflowDefInvoker(String userName, String password) {
		super(userName, password);
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
	}

	/**
	 * The superclass constructor runs first and may throw BPMException before the endpoint is set.
	 * If it throws on the first construction, the endpoint stays null until a later constructor
	 * succeeds.
	 */
	public WorkflowDefInvoker(String userName, String[] groupNames) throws BPMException{
		super(userName, groupNames);
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
		
	}

	/**
	 * @param entryId
	 * @return Workflow name(Resource name)
	 * @throws BPMException
	 */
	public String getWorkflowName(long entryId) throws BPMException {
		try {
			// The "?" inside tns:in0 is only a placeholder that is overwritten below. The tns
			// prefix declared on the Envelope is what lets the "//tns:in0" XPath match later.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getWorkflowName>"
					+ "      <tns:in0>?</tns:in0>"
					+ "    </tns:getWorkflowName>"
					+ "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			// getHeaderDocument returns the document to use, so the result is reassigned. This has
			// to happen before the arguments are filled, because the filled element is looked up
			// in the returned document.
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			// get(0) takes the first match. If the template had no tns:in0, this would throw
			// IndexOutOfBoundsException, which the catch below wraps.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// The id is sent as its decimal text; for example, entryId 42 becomes "42".
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			// The fault test is a raw substring search on the response text. A fault written with
			// a namespace prefix on faultcode, or with a code other than Server, is not caught
			// here and falls through to the normal branch.
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				// This BPMException is thrown inside the try, so the catch below wraps it again.
				// The caller gets a BPMException whose cause holds the fault text.
				throw new BPMException(e.getText());
			} else {
				// local-name() matches "out" whatever namespace or prefix the server uses. If
				// there is no out element, get(0) throws, and the error surfaces wrapped in
				// BPMException.
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				return e.getText();
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * @param resourceName
	 * @return Action List
	 * @throws BPMException
	 */
	public ActionBean[] getDefinitionActionMap(String resourceName)
			throws BPMException {
		try {
			// The check is inside the try, so even this error reaches the caller wrapped in a
			// second BPMException.
			if (resourceName == null) {
				throw new BPMException(new Exception(
				"ResourceName Can Not Be Null"));
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:getDefinitionActionMap>"
					+ "      <tns:in0>?</tns:in0>"
					+ "    </tns:getDefinitionActionMap>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				//Server Error
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// Only ActionBean elements directly under out are selected. The array is sized to
				// the match count, so a reply with no actions yields an empty array, not null.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ActionBean']");
				ActionBean[] abs = new ActionBean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					e = (Element) list.get(i);
					ActionBean action = new ActionBean();
                    // actionId must be numeric text. If the child is missing or non-numeric,
                    // parseInt throws, and the whole call fails rather than skipping that entry.
                    action.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "actionId")));
					action.setActionName(Dom4jUtil.getChildElementValue(e,
							"actionName"));

					abs[i] = action;
				}
				return abs;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @return true or false
	 * @throws BPMException
	 */
	public boolean isResourceNameExisted(String resourceName)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("Resource is not existed");
			}
			// The in0 text in this template differs from the "?" used elsewhere, but it is
			// replaced at the setText below before sending, so it never reaches the server.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:isResourceNameExisted>"
					+ "       <tns:in0>bbbbbb</tns:in0>"
					+ "     </tns:isResourceNameExisted>"
					+ "   </soapenv:Body>" + " </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				// Only the exact lowercase text "true" counts as existing. "TRUE", " true" or any
				// other reply returns false, not an error.
				return e.getText().equals("true");
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @return Resource ID
	 * @throws BPMException
	 */
	public long getIdByResourceName(String resourceName) throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getIdByResourceName>"
					+ "      <tns:in0>?</tns:in0>"
					+ "    </tns:getIdByResourceName>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				// The id comes back as text and is parsed as a long. A non-numeric or empty out
				// element throws NumberFormatException, which is wrapped in BPMException.
				return Long.parseLong(e.getText());
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * @param wsName,Resource Name
	 * @param pversion, Process Version
	 * @return latest invokeName
	 * @throws BPMException
	 */
	public String getLatestInvokeName(String wsName, String pversion)
			throws BPMException {
		try {
			if (wsName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			
			// A null version defaults to "active", so callers can pass null to ask for the active
			// process version.
			if (pversion == null) {
				pversion = "active";
			} 
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getLatestInvokeName>"
					+ "       <tns:in0>?</tns:in0>"
					+ "        <tns:in1>?</tns:in1>"
					+ "     </tns:getLatestInvokeName>"
					+ "   </soapenv:Body>" + " </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(wsName);
			// A second element variable keeps the in0 element untouched. Both arguments must be
			// set before asXML serialises the document.
			Element e1 = (Element) doc.selectNodes("//tns:in1").get(0);
			e1.setText(pversion);

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e2 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e2.getText());
			} else {
				Element e2 = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				return e2.getText();
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @return Process Model Bean List
	 * @throws BPMException
	 */
	public ProcessModelBean[] getAllDefinition() throws BPMException {
		try {
			// This request takes no arguments, so the body holds only the empty operation element
			// and no placeholder is filled.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getAllDefinition/>"
					+ "   </soapenv:Body>" + " </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e2 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e2.getText());
			} else {
				// Each ProcessModelBean element becomes one bean, in reply order. An empty reply
				// gives an empty array.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ProcessModelBean']");
				ProcessModelBean[] pmbs = new ProcessModelBean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Element e = (Element) list.get(i);
					ProcessModelBean bean = new ProcessModelBean();
					bean.setPAuthor(Dom4jUtil.getChildElementValue(e,
							"PAuthor"));
					bean.setPpName(Dom4jUtil.getChildElementValue(e,
							"ppName"));
					bean.setPsName(Dom4jUtil.getChildElementValue(e,
							"psName"));
					// pinitialId and hisVersion are parsed as int and PMId as long. A missing or
					// non-numeric value in any of them aborts the whole call, not just that bean.
					bean.setPinitialId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "pinitialId")));
					bean.setHisVersion(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "hisVersion")));
					bean.setPChangeAuthor(Dom4jUtil.getChildElementValue(
							e, "PChangeAuthor"));
					bean.setPDesc(Dom4jUtil.getChildElementValue(e, "PDesc"));
					bean.setPFlag(Dom4jUtil.getChildElementValue(e, "PFlag"));
					bean.setPVersion(Dom4jUtil.getChildElementValue(e,
							"PVersion"));
					bean.setPMId(Long.parseLong(Dom4jUtil.getChildElementValue(e, "PMId")));
					bean.setPsAddr(Dom4jUtil.getChildElementValue(e, "psAddr"));
					pmbs[i] = bean;
				}
				return pmbs;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}


	/**
	 * @param resourceName
	 * @param userName
	 * @param pageNum
	 * @return Waiting Entry list by the number pageIndex
	 * @throws BPMException
	 */
	public EntryBean[] listWaitingEntryStepByResourceName(String resourceName,
			String userName, int pageNum) throws BPMException {
		// Delegates with a default page length of 10 rows.
		return listWaitingEntryStepByResourceName(resourceName, userName, pageNum, 10);
	}
	
	/**
	 * @param resourceName
	 * @param userName
	 * @param pageNum
	 * @param length
	 * @return Waiting Entry list by the number pageIndex
	 * @throws BPMException
	 */
	public EntryBean[] listWaitingEntryStepByResourceName(String resourceName,
			String userName, int pageNum, int length) throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			// Unlike the count method below, which rejects only null, this also rejects an empty
			// user name.
			if (userName == null || userName.equals("")) {
				throw new BPMException("User Name Can Not Be Null");
			}

			// InvokerUtil turns the page number and page length into the start offset sent as in2.
			// The page length itself is sent as in3.
			int start = InvokerUtil.getStartNum(pageNum, length);

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:listWaitingEntryStepByResourceName>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "      <tns:in2>?</tns:in2>"
					+ "  <tns:in3>?</tns:in3>" + "   </tns:listWaitingEntryStepByResourceName>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(start + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			e.setText(length+"");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
				EntryBean[] beans = new EntryBean[list.size()];
				for (int i = 0; i < beans.length; i++) {
					e = (Element) list.get(i);
					EntryBean bean = new EntryBean();
					bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					// entryId is kept as text. stepId, below, is parsed as an int and fails the
					// call when absent or non-numeric.
					bean.setEntryId(Dom4jUtil.getChildElementValue(e, "entryId"));
					bean.setEntryStatus(Dom4jUtil.getChildElementValue(e, "entryStatus"));
					bean.setInvokeTime(Dom4jUtil.getChildElementValue(e, "invokeTime"));
					bean.setNextGroup(Dom4jUtil.getChildElementValue(e, "nextGroup"));
					bean.setNextUser(Dom4jUtil.getChildElementValue(e, "nextUser"));
					bean.setOwner(Dom4jUtil.getChildElementValue(e, "owner"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e, "resourceName"));
					bean.setStepName(Dom4jUtil.getChildElementValue(e, "stepName"));
					bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "stepId")));

					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	
	/**
	 * Gives the total number of waiting entries for the resource and user, which suits paging
	 * through the list method above.
	 */
	public int getWaitingEntryStepCountsByResourceName(String resourceName, String userName)
			throws BPMException {
		// These checks run outside the try, so their BPMExceptions reach the caller unwrapped.
		// Transport and parsing errors are still wrapped by the catch below.
		if (resourceName == null) {
			throw new BPMException("ResourceName Can Not Be Null");
		}
		if (userName == null) {
			throw new BPMException("User Name Can Not Be Null");
		}

		// Stays 0 when the reply has no out element, so a missing count reads as zero rather than
		// as an error.
		int totalCounts = 0;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>" + "  <soapenv:Body>"
				+ "    <tns:getWaitingEntryStepCountsByResourceName>"
				+ "      <tns:in0>?</tns:in0>" + "      <tns:in1>?</tns:in1>"
				+ "    </tns:getWaitingEntryStepCountsByResourceName>"
				+ "  </soapenv:Body>" + " </soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(userName);

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
				
			} else {
				List list = doc.selectNodes("//*[local-name()='out']");
				// Only the first out element is read. Its text must be an integer, or parseInt
				// throws and the error is wrapped.
				if(list.size()>0){
					Element element = (Element) list.get(0);
					totalCounts = Integer.parseInt(element.getText());
				}
				return totalCounts;

			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	
	/**
	 * @param resourceName
	 * @return ActionPageNameBean List
	 * @throws BPMException
	 */
	public ActionPageNameBean[] getActionPageNameMap(String resourceName)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>" + "    <soapenv:Body>"
					+ "     <tns:getActionPageNameMap>"
					+ "       <tns:in0>?</tns:in0>"
					+ "     </tns:getActionPageNameMap>"
					+ "   </soapenv:Body>" + " </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// Each ActionPageNameBean child of out becomes one bean. id must parse as an int,
				// while pageName and psName may be null.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ActionPageNameBean']");
				ActionPageNameBean[] beans = new ActionPageNameBean[list.size()];
				for (int i = 0; i < beans.length; i++) {
					e = (Element) list.get(i);
					ActionPageNameBean bean = new ActionPageNameBean();
					bean.setId(Integer.parseInt(Dom4jUtil.getChildElementValue(
							e, "id")));
					bean.setPageName(Dom4jUtil.getChildElementValue(e,
							"pageName"));
					bean.setPsName(Dom4jUtil.getChildElementValue(e, "psName"));

					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param stepIds
	 * @throws BPMException
	 * @return stepNames
	 */
	public String[] getStepNamesByResourceNameANDStepId(String resourceName,
			int[] stepIds) throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			
			// A null or empty id array is rejected before any request is sent.
			if(stepIds == null || stepIds.length == 0) {
				throw new BPMException("StepId can be empty");
			}

			// The template carries one sample tns:int element and an XML comment inside in1. The
			// sample is removed below so that only the caller's ids are sent.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getStepNamesByResourceNameANDStepId>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>"
					+ "        <tns:int>?"
					+ "          <!--int is Zero or more repetitions:-->"
					+ "        </tns:int>" + "      </tns:in1>"
					+ "    </tns:getStepNamesByResourceNameANDStepId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// Removes the sample int child so the placeholder "?" is not sent as a step id.
			e.remove(e.element("int"));
			
			if(stepIds!=null && stepIds.length > 0){
				for (int i = 0 ,l = stepIds.length;i < l;i++ ) {
					// Adds one tns:int child per id, in array order. For example, {3, 7} produces
					// two elements with texts "3" and "7".
					Element e1 = e.addElement("tns:int");
					e1.setText(stepIds[i]+"");
				}
			}
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// The names come back as string children of out. They are copied in reply order,
				// and the code does not match them to the ids sent.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='string']");
				String[] s = new String[list.size()];
				for (int i = 0, l = s.length; i < l; i++) {
					Element e2 = (Element) list.get(i);
					s[i] = e2.getText();
				}
				return s;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param actionId
	 * @return ActionPageNameBean
	 * @throws BPMException
	 */
	public ActionPageNameBean getActionPageNameBean(String resourceName,
			int actionId) throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getActionPageNameBean>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "      </tns:getActionPageNameBean>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(actionId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {

				// Unlike the list methods, this reads a single bean straight from the out element.
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				ActionPageNameBean bean = new ActionPageNameBean();
				String pageName = Dom4jUtil.getChildElementValue(e, "pageName");
				// The literal text "null" from the server is turned into a Java null. If the
				// pageName child is missing, setPageName is never called and the bean keeps its
				// default.
				if(pageName!=null) {
					if (Dom4jUtil.getChildElementValue(e, "pageName").equals("null")) {
						bean.setPageName(null);
					} else {
						bean.setPageName(Dom4jUtil.getChildElementValue(
								e, "pageName"));
					}
				}
				// id is required. A missing or non-numeric value throws, and the error reaches the
				// caller wrapped.
				bean.setId(Integer.parseInt(Dom4jUtil.getChildElementValue(e,"id")));
				bean.setPsName(Dom4jUtil.getChildElementValue(e, "psName"));
				return bean;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param stepId
	 * @return StepId CountNumber
	 * @throws BPMException
	 */
	public int getStepIdCount(String resourceName, int stepId)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getStepIdCount>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getStepIdCount>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName+"");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(stepId+"");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {

				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				// The count must come back as integer text, or NumberFormatException is wrapped in
				// BPMException.
				return Integer.parseInt(e.getText());
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @return InstanceStatisticsBean
	 * @throws BPMException
	 */
	public InstanceStatisticsBean[] getInstanceStatistics(String resourceName)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}
			// Starts as null, but the fault branch always throws, so the value returned is always
			// the array built below.
			InstanceStatisticsBean[] arr = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getInstanceStatistics>"
					+ "      <tns:in0>?</tns:in0>"
					+ "    </tns:getInstanceStatistics>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {

				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='InstanceStatisticsBean']");

				arr = new InstanceStatisticsBean[list.size()];
				for (int i = 0, l = list.size(); i < l; i++) {
					InstanceStatisticsBean bean = new InstanceStatisticsBean();
					Element e1 = (Element) list.get(i);
					String s = Dom4jUtil
							.getChildElementValue(e1, "activeNum");
					// Any missing counter is read as 0 instead of failing. For example, a bean
					// with no killedNum child gets killedNum 0.
					bean.setActiveNum(Integer.parseInt((s == null) ? "0" : s));
					s = Dom4jUtil.getChildElementValue(e1, "createdNum");
					bean.setCreatedNum(Integer.parseInt((s == null) ? "0" : s));
					s = Dom4jUtil.getChildElementValue(e1, "finishedNum");
					bean.setFinishedNum(Integer.parseInt((s == null) ? "0" : s));
					s = Dom4jUtil.getChildElementValue(e1, "killedNum");
					bean.setKilledNum(Integer.parseInt((s == null) ? "0" : s));
					// The resource name is copied from the argument, not read from the reply.
					bean.setResourceName(resourceName);
					s = Dom4jUtil.getChildElementValue(e1, "suspendedNum");
					bean.setSuspendedNum(Integer.parseInt((s == null) ? "0" : s));
					arr[i] = bean;
				}
			}
			return arr;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param stepId
	 * @return StepBean
	 * @throws BPMException
	 */
	public StepBean[] getNextStepByResourceNameAndStepId(String resourceName,int stepId) throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}

			// Negative step ids are rejected locally without a call to the server; zero is
			// allowed.
			if (stepId < 0) {
				throw new BPMException("StepId is not existed which id is : ");
			}

			StepBean[] beans = null;

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getNextStepByResourceNameAndStepId>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getNextStepByResourceNameAndStepId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(stepId+"");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {

				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='StepBean']");

				// When nothing matches, this returns an empty array. getNextStepByActionId returns
				// null in the same case.
				beans = new StepBean[list.size()];
				for (int i = 0, l = list.size(); i < l; i++) {
					StepBean bean = new StepBean();
					Element e1 = (Element) list.get(i);
					String id = Dom4jUtil.getChildElementValue(e1, "stepId");
					// stepId is parsed without a fallback, so a missing value fails the call.
					// getNextStepByActionId substitutes -1 instead.
					bean.setStepId(Integer.parseInt(id));

					String name = Dom4jUtil
							.getChildElementValue(e1, "stepName");
					bean.setStepName(name);

					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	
	/**
	 * @param resourceName
	 * @param stepId
	 * @return StringValueBean
	 * @throws BPMException
	 */
	public StringValueBean[] getStepProperties(String resourceName, int stepId)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}

			if (stepId < 0) {
				throw new BPMException("StepId is not existed which id is : ");
			}

			StringValueBean[] beans = null;

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getStepProperties>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getStepProperties>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(stepId+"");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// Properties arrive as MapBean elements. Each becomes a key and value pair, and
				// both may be null when their child is absent.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='MapBean']");

				beans = new StringValueBean[list.size()];
				for (int i = 0, l = list.size(); i < l; i++) {
					Element e1 = (Element) list.get(i);
					StringValueBean bean = new StringValueBean();
					String str = Dom4jUtil.getChildElementValue(e1, "key");
					bean.setKey(str);

					str = Dom4jUtil.getChildElementValue(e1, "value");
					bean.setValue(str);
					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param actionIds
	 * @return BPMActionBean
	 * @throws BPMException
	 */
	public BPMActionBean[] getActionsName(String resourceName, int[] actionIds)
			throws BPMException {

		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}

			// A null or zero-length id array is rejected before any request is built.
			if (actionIds == null || actionIds.length <= 0) {
				throw new BPMException("The array is wrong");
			}

			BPMActionBean[] beans = null;

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getActionsName>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>"
					+ "        <tns:int>?"
					+ "          <!--int is Zero or more repetitions:-->"
					+ "        </tns:int>" + "      </tns:in1>"
					+ "    </tns:getActionsName>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// Drops the template's sample int so that only the ids added below are sent.
			e.remove(e.element("int"));
			
			// One tns:int element is appended per action id, keeping the caller's order.
			for (int i = 0, l = actionIds.length;i < l;i++ ) {
                Element e1 = e.addElement("tns:int");
				e1.setText(actionIds[i]+"");
			}
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='BPMActionBean']");
				// With no matches, this method returns null rather than an empty array, so callers
				// must check for null.
				if(list == null || list.size()<=0){
					return null;
				}
				beans = new BPMActionBean[list.size()];
				for (int i = 0, l = list.size(); i < l; i++) {
					Element e1 = (Element) list.get(i);
					BPMActionBean bean = new BPMActionBean();
					String str = Dom4jUtil.getChildElementValue(e1, "actionId");
					// A missing actionId becomes -1 instead of failing the call. Non-numeric text
					// still throws.
					bean.setActionId(Integer.parseInt(str == null?"-1":str));

					str = Dom4jUtil.getChildElementValue(e1, "actionName");
					bean.setActionName(str);
					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * @param resourceName
	 * @param actionId
	 * @return StepBean
	 * @throws BPMException
	 */
	public StepBean[] getNextStepByActionId(String resourceName, int actionId)
			throws BPMException {
		try {
			if (resourceName == null) {
				throw new BPMException("ResourceName Can Not Be Null");
			}

			// Negative action ids are rejected before any request is made.
			if (actionId < 0) {
				throw new BPMException("ActionId is not existed which id is : ");
			}

			StepBean[] beans = null;

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getNextStepByActionId>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getNextStepByActionId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(actionId+"");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {

				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='StepBean']");
				// With no matches, this returns null, not an empty array.
				if(list == null || list.size()<=0){
					return null;
				}
				beans = new StepBean[list.size()];
				for (int i = 0, l = list.size(); i < l; i++) {
					Element e1 = (Element) list.get(i);
					StepBean bean = new StepBean();
					String str = Dom4jUtil.getChildElementValue(e1, "stepId");
					// A missing stepId is stored as -1, so callers can tell it apart from valid
					// non-negative ids.
					bean.setStepId(Integer.parseInt(str == null?"-1":str));
					str = Dom4jUtil.getChildElementValue(e1, "stepName");
					bean.setStepName(str);
					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * There is no try/catch here. Parsing and transport errors reach the caller as their own
	 * exception types, not wrapped in BPMException, which is why the method also declares
	 * Exception.
	 */
	public int[] getActionIdsByStepId(String resourceName, int stepId) throws BPMException ,Exception {
		if (resourceName == null) {
			throw new BPMException("ResourceName Can Not Be Null");
		}
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getActionIdsByStepId>"
				+ "      <tns:in0>?</tns:in0>"
				+ "      <tns:in1>?</tns:in1>"
				+ "    </tns:getActionIdsByStepId>" + "  </soapenv:Body>"
				+ "</soapenv:Envelope>";

		Document doc = Dom4jUtil.getDocument(soapStr);
		doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
		Element e = (Element) doc.selectNodes("//tns:in0").get(0);
		e.setText(resourceName);
		e = (Element) doc.selectNodes("//tns:in1").get(0);
		e.setText(stepId + "");

		String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
		doc = Dom4jUtil.getDocument(responseStr);
		if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
			e = (Element) doc.selectNodes("//faultstring").get(0);
			throw new BPMException(e.getText());
		} else {
			// Each int child of out is parsed in reply order. Non-numeric text throws
			// NumberFormatException directly to the caller.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='int']");
			int[] a = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element element = (Element) list.get(i);
				a[i] = Integer.parseInt(element.getText());
			}

			return a;
		}
	}

    
    /**
     * Like getActionIdsByStepId, this does no wrapping, so any failure other than a fault or a
     * null name surfaces with its original type.
     */
    public ResourceStepBean[] getAllStepInfo(String resourceName) throws Exception{
        if (resourceName == null) {
            throw new BPMException("ResourceName Can Not Be Null");
        }
        String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                + "  <soapenv:Header/>"
                + "  <soapenv:Body>"
                + "    <tns:getAllStepInfo>"
                + "      <tns:in0>?</tns:in0>"
                + "    </tns:getAllStepInfo>" + "  </soapenv:Body>"
                + "</soapenv:Envelope>";

        Document doc = Dom4jUtil.getDocument(soapStr);
        doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
        Element e = (Element) doc.selectNodes("//tns:in0").get(0);
        e.setText(resourceName);
        String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
        doc = Dom4jUtil.getDocument(responseStr);
        if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
            Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
            throw new BPMException(e1.getText());
        } else {
            // The reply elements are named StepInfoBean, and each is mapped into a
            // ResourceStepBean with a numeric stepId and a name.
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='StepInfoBean']");
            ResourceStepBean[] beans = new ResourceStepBean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                e = (Element) list.get(i);
                ResourceStepBean bean = new ResourceStepBean(); 
                bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "stepId")));
                bean.setStepName(Dom4jUtil.getChildElementValue(e, "stepName"));
                beans[i] = bean;
            }
           return beans;
        }
    }
    
    
    /**
     * @param pmid
     * @return ProcessStructureBean List
     * @throws BPMException
     */
    public List<ProcessStructureBean> getProcessModelStructure(String pmid) throws BPMException {
        // Unlike most methods here, pmid is not checked for null before it is placed in in0.
        try {
            String soapStr ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">" +
                    "  <soapenv:Header/>" +
                    "  <soapenv:Body>" +
                    "    <tns:getProcessModelStructure>" +
                    "      <tns:in0>?</tns:in0>" +
                    "    </tns:getProcessModelStructure>" +
                    "  </soapenv:Body>" +
                    "</soapenv:Envelope>";
            
            Document doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,headerPassword,headerGroupNames);
            Element e = (Element) doc.selectNodes("//tns:in0").get(0);
            e.setText(pmid);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
                Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e1.getText());
            } else {
                // Results are collected into a List instead of an array. An empty reply gives an
                // empty list.
                List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='ProcessStructureBean']");
                List<ProcessStructureBean> rsBean = new ArrayList<ProcessStructureBean>();
                for (int i = 0; i < list.size(); i++) {
                    ProcessStructureBean bean = new ProcessStructureBean(); 
                    e = (Element) list.get(i);
                    // folder_id and parent_folder_id must both be integer text. Either one missing
                    // or malformed fails the whole call with a wrapped exception.
                    bean.setFolder_id(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "folder_id")));
                    bean.setFolder_name(Dom4jUtil.getChildElementValue(e, "folder_name"));
                    bean.setParent_folder_id(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "parent_folder_id")));
                    rsBean.add(bean);
                }
               return rsBean;
            }
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }
}
