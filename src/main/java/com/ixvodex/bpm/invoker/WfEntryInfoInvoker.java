/*
 * Wraps remote workflow operations as SOAP calls. Each public method fills a fixed envelope
 * template, posts it, and maps the reply into beans, primitives or strings. Every call runs the
 * same steps in order: Dom4jUtil.getDocument parses the template, getHeaderDocument receives it
 * with the inherited headerUserName, headerPassword and headerGroupNames, the tns:inN placeholders
 * are overwritten with arguments, SOAPUtil.getResponse posts the XML to the static endpoint, and
 * the reply is parsed and checked for a server fault before any result is read. Reply elements are
 * matched by local name, so the server's namespace prefixes do not matter.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.BPMErrorMessageBean;
import com.ixvodex.bpm.invoker.bean.BpmInstanceLogBean;
import com.ixvodex.bpm.invoker.bean.CurrentEntryBean;
import com.ixvodex.bpm.invoker.bean.DoneEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.PropertySetBean;
import com.ixvodex.bpm.invoker.bean.ResourceEntryBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.TaskIdBean;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.bean.WaitingBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.DateUtils;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.InvokerUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;
import com.ixvodex.bpm.invoker.util.StringUtil;
import com.ixvodex.bpm.invoker.util.UnicodeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * The header values and commonEndpoint read below come from AbstractEmobileInvoker. This class
 * adds no instance fields of its own, so an instance's state is whatever the superclass
 * constructor stored.
 */
public class WfEntryInfoInvoker extends AbstractEmobileInvoker {
	/**
	 * Static and shared by every instance. The first constructor to run sets it to commonEndpoint
	 * plus "Workflow", and later constructors leave it alone. A commonEndpoint that differs when a
	 * later instance is built therefore does not change where requests go.
	 */
	private static String endpoint = null;

	/**
	 * super(...) must run first, as Java requires, so the endpoint check sees whatever
	 * commonEndpoint holds after the superclass constructor has finished.
	 */
	public WfEntryInfoInvoker(String userName) {
		super(userName);
		if (endpoint == null)
			endpoint = commonEndpoint + "Workflow";
	}

	/**
	 * Same endpoint initialization as the single-argument constructor; only the superclass call
	 * differs, by also passing the password.
	 */
	public WfEntryInfoInvoker(String userName, String password) {
		super(userName, password);
		if (endpoint == null)
			endpoint = commonEndpoint + "Workflow";
	}

	/**
	 * Declares BPMException because the superclass constructor that takes group names may throw
	 * it; endpoint is initialized only if that call returns normally.
	 */
	public WfEntryInfoInvoker(String userName, String[] groupNames)
			throws BPMException {
		super(userName, groupNames);
		if (endpoint == null)
			endpoint = commonEndpoint + "Workflow";
	}

	/**
	 * Returns one Step per SimpleStep child of the reply's out element, in reply order; an out
	 * with no such children gives an empty array, not null. Unlike getHistorySteps it reads no id,
	 * preStepIds or finishDate, so those Step fields keep their defaults.
	 */
	public Step[] getCurrentSteps(long entryId) throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getCurrentSteps>"
					+ "       <tns:in0>?</tns:in0>"
					+ "     </tns:getCurrentSteps>"
					+ "   </soapenv:Body>"
					+ " </soapenv:Envelope>";
			// The template is parsed first so that the header and the in0 placeholder can be
			// edited as a tree rather than by string replacement.
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			// Only the first in0 match is used, and the template contains exactly one.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// entryId + "" renders the long in decimal, so 1024 becomes the text "1024".
			e.setText(entryId + "");
			// doc.asXML() serializes the edited tree, so the edited header and the in0 text are
			// what SOAPUtil.getResponse posts to endpoint.
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			// The reply is parsed before the fault check, so a reply that is not well-formed XML
			// fails here and leaves through the catch as a BPMException.
			doc = Dom4jUtil.getDocument(responseStr);

			// Fault detection is a plain substring test for an unprefixed faultcode element whose
			// text is exactly Server; any reply without that exact text goes down the normal path.
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				// Uses the first faultstring element. If the reply has none, get(0) throws
				// IndexOutOfBoundsException, which the catch below also turns into a BPMException.
				Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e1.getText());
			} else {
				// The local-name() tests ignore whatever namespace prefix the server puts on out
				// and SimpleStep.
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='SimpleStep']");
				// The array is sized from the selection, so an empty out element yields a
				// zero-length array.
				Step[] steps = new Step[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Step step = new Step();
					e = (Element) list.get(i);
					// actionId, entryId and stepId go through Integer.parseInt or Long.parseLong.
					// An absent or non-numeric value throws NumberFormatException and aborts the
					// whole array, not just this step.
					step.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "actionId")));
					step.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					step.setEntryId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "entryId")));
					step.setStatus(Dom4jUtil.getChildElementValue(e, "status"));
					step.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "stepId")));
					step.setStepName(Dom4jUtil.getChildElementValue(e,
							"stepName"));
					// The startDate text passes through StringUtil.getDateString before it is
					// stored on the Step.
					step
							.setStartDate(StringUtil.getDateString(Dom4jUtil
									.getChildElementValue(e, "startDate")));
					steps[i] = step;
				}
				return steps;
			}
		} catch (Exception e) {

			// Receives both parsing errors and the fault BPMException thrown above, so a server
			// fault reaches the caller as a BPMException built from another BPMException.
			throw new BPMException(e);
		}

	}

	/**
	 * Asks the server for the numeric state of one entry and returns the text of the first out
	 * element, parsed as an int; what each number means is defined by the server.
	 */
	public int getEntryState(long entryId) throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getEntryState>"
					+ "       <tns:in0>?</tns:in0>"
					+ "     </tns:getEntryState>"
					+ "   </soapenv:Body>"
					+ " </soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e1.getText());
			} else {
				// get(0) throws if the reply has no out element, and parseInt throws on empty or
				// non-numeric text; either case ends in a BPMException.
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				return Integer.parseInt(e.getText());
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * Works like getCurrentSteps but for finished steps. Each Step also gets its database id, its
	 * finishDate, and the database ids of the steps that preceded it.
	 */
	public Step[] getHistorySteps(long entryId) throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getHistorySteps>"
					+ "       <tns:in0>?</tns:in0>"
					+ "     </tns:getHistorySteps>"
					+ "   </soapenv:Body>"
					+ " </soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e1.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='SimpleStep']");
				Step[] steps = new Step[list.size()];
				for (int i = 0; i < list.size(); i++) {
					e = (Element) list.get(i);
					Step step = new Step();
					// The id child is the step's database id, separate from the stepId read below;
					// the Step keeps both.
					step.setDbStepId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "id")));
					step.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "actionId")));

					// preStepIds arrives as a single comma-separated list of database step ids.
					String preIds = Dom4jUtil.getChildElementValue(e,
							"preStepIds");
					// A null or empty value leaves preDbStepIds unset on the Step instead of
					// storing an empty array.
					if (preIds != null && !preIds.equals("")) {
						// Worked example: "301,305" splits into ["301","305"] and becomes
						// long[]{301, 305}. Long.parseLong does not trim, so "301, 305" would
						// throw on " 305" and fail the whole call.
						String[] preIdsArray = preIds.split(",");
						long[] prelongArray = new long[preIdsArray.length];
						for (int j = 0; j < preIdsArray.length; j++) {
							prelongArray[j] = Long.parseLong(preIdsArray[j]);
						}

						step.setPreDbStepIds(prelongArray);
					}

					step.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					step.setEntryId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "entryId")));
					step.setStatus(Dom4jUtil.getChildElementValue(e, "status"));
					step.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "stepId")));

					step
							.setStartDate(StringUtil.getDateString(Dom4jUtil
									.getChildElementValue(e, "startDate")));
					// finishDate goes through the same StringUtil.getDateString conversion as
					// startDate.
					step.setFinishDate(StringUtil.getDateString(Dom4jUtil
							.getChildElementValue(e, "finishDate")));
					step.setStepName(Dom4jUtil.getChildElementValue(e,
							"stepName"));
					steps[i] = step;
				}
				return steps;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据用户名和EntryId获取当前Entry信息
	 * 
	 * @param userName
	 * @param entryId
	 * @return
	 * @throws BPMException
	 */
	public CurrentEntryBean getCurrentEntryInfoByEntryId(String userName,
			long entryId) throws BPMException {
		try {
			// This check sits inside the try, so unlike the checks in getMyJoinEntrys the caller
			// receives it nested inside another BPMException.
			if (userName == null) {
				throw new BPMException("User Name Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:getCurrentEntryInfoByEntryId>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getCurrentEntryInfoByEntryId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			// Parameters are placed by element name, matching the template: in0 takes the user
			// name and in1 the entry id as decimal text.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e1.getText());
			} else {
				// Here the out element holds the fields directly rather than a list of beans, so a
				// single CurrentEntryBean is built.
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				CurrentEntryBean bean = new CurrentEntryBean();
				// currentId and historyIds are kept as the raw strings from the reply; they are
				// not split or parsed into numbers here.
				bean.setCurrentId(Dom4jUtil.getChildElementValue(e, "currentId"));
				bean.setHistoryIds(Dom4jUtil.getChildElementValue(e, "historyIds"));
				bean.setResourceName(Dom4jUtil.getChildElementValue(e, "resourceName"));
				// pmid is the only numeric field. A missing pmid makes Long.parseLong throw and
				// fails the whole call, while the string fields accept whatever
				// getChildElementValue returns.
				bean.setPmid(Long.parseLong(Dom4jUtil.getChildElementValue(e, "pmid")));
				return bean;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 根据EntryId判断Entry State
	 * 
	 * @param entryId
	 * @param newState
	 * @return
	 * @throws BPMException
	 */
	public boolean canModifyEntryState(long entryId, int newState)
			throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:canModifyEntryState>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:canModifyEntryState>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			// Both arguments are sent as decimal text: entryId in in0 and newState in in1.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(newState + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				// Only the exact, case-sensitive text "true" yields true; "TRUE" or " true" yields
				// false. tagBPMErrorMessage instead uses Boolean.parseBoolean, which ignores case.
				return e.getText().equals("true");
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 根据EntryId获得Entry中的PropertySet
	 * 
	 * @param entryId
	 * @return
	 * @throws BPMException
	 */
	public PropertySetBean[] getPropertySet(long entryId) throws BPMException {

		// Always asks for persistent = 1. The private overload is the only way to send another
		// value, and nothing in this class does so.
		return getPropertySet(entryId, 1);

	}

	/**
	 * 根据EntryId和状态获得Entry中的PropertySet
	 * 
	 * @param id
	 * @param persistent
	 * @return
	 * @throws BPMException
	 */
	private PropertySetBean[] getPropertySet(long id, int persistent)
			throws BPMException {
		// Sends id and persistent to getPropertySetByRemote and turns each PropertySetBean child
		// of out into a bean. type is parsed as an int; key and value stay strings.
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getPropertySetByRemote>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:getPropertySetByRemote>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(id + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// persistent is written as decimal text, so the public overload sends "1".
			e.setText(persistent + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='PropertySetBean']");
				// The array length equals the number of matched elements, so an out with no
				// PropertySetBean children gives an empty array.
				PropertySetBean[] beans = new PropertySetBean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					e = (Element) list.get(i);
					PropertySetBean bean = new PropertySetBean();
					bean.setKey(Dom4jUtil.getChildElementValue(e, "key"));
					bean.setType(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "type")));
					bean.setValue(Dom4jUtil.getChildElementValue(e, "value"));
					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 返回当前系统报错
	 * 
	 * @param page
	 * @return
	 * @throws BPMException
	 */
	public BPMErrorMessageBean[] getBPMErrorMessage(int page)
			throws BPMException {
		// page is sent unchanged in in0. No range check is made here, so zero or negative pages
		// are left to the server.
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getBPMErrorMessage>"
					+ "      <tns:in0>?</tns:in0>"
					+ "    </tns:getBPMErrorMessage>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(page + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='BPMErrorMessageBean']");
				BPMErrorMessageBean[] beans = new BPMErrorMessageBean[list
						.size()];
				// The loop is bounded by beans.length, which equals list.size(), so every array
				// slot is filled.
				for (int i = 0; i < beans.length; i++) {
					e = (Element) list.get(i);
					BPMErrorMessageBean bean = new BPMErrorMessageBean();
					bean.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "actionId")));
					bean.setEntryId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "entryId")));
					bean.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "stepId")));
					bean.setId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "id")));
					bean.setInputs(Dom4jUtil.getChildElementValue(e, "inputs"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e,
							"resourceName"));
					// time is parsed as a long and stored raw; no conversion to a date happens
					// here.
					bean.setTime(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "time")));
					bean.setType(Dom4jUtil.getChildElementValue(e, "type"));
					beans[i] = bean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/***************************************************************************
	 * 返回满足条件的当前系统报错
	 * 
	 * @param resourceName
	 * @param entryId
	 * @param stepId
	 * @param timeStart
	 * @param timeEnd
	 * @param type
	 * @param hasCondition
	 * @param page
	 * @return
	 * @throws BPMException
	 */
	public BPMErrorMessageBean[] getBPMErrorMessageBySomeCondition(
			String resourceName, long entryId, int stepId, long timeStart,
			long timeEnd, String type, boolean hasCondition, int page)
			throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getBPMErrorMessageBySomeCondition>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "      <tns:in2>?</tns:in2>"
					+ "      <tns:in3>?</tns:in3>"
					+ "      <tns:in4>?</tns:in4>"
					+ "      <tns:in5>?</tns:in5>"
					+ "      <tns:in6>?</tns:in6>"
					+ "      <tns:in7>?</tns:in7>"
					+ "    </tns:getBPMErrorMessageBySomeCondition>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			// Arguments must stay aligned with in0 to in7 in the template: resourceName, entryId,
			// stepId, timeStart, timeEnd, type, hasCondition, page.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// resourceName is set directly, without the UnicodeUtil.StringToUnicode conversion
			// that the resource-name queries further down apply.
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(stepId + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			e.setText(timeStart + "");
			e = (Element) doc.selectNodes("//tns:in4").get(0);
			e.setText(timeEnd + "");
			e = (Element) doc.selectNodes("//tns:in5").get(0);
			// type + "" turns a null type into the four-character text "null", so the server
			// receives that string rather than an empty element.
			e.setText(type + "");
			e = (Element) doc.selectNodes("//tns:in6").get(0);
			// hasCondition is sent as the text "true" or "false".
			e.setText(hasCondition + "");
			e = (Element) doc.selectNodes("//tns:in7").get(0);
			e.setText(page + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='BPMErrorMessageBean']");
				// The result mapping is identical to getBPMErrorMessage, so any change to
				// BPMErrorMessageBean parsing must be made in both places.
				BPMErrorMessageBean[] beans = new BPMErrorMessageBean[list
						.size()];
				for (int i = 0; i < beans.length; i++) {
					e = (Element) list.get(i);
					BPMErrorMessageBean bean = new BPMErrorMessageBean();
					bean.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "actionId")));
					bean.setEntryId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "entryId")));
					bean.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "stepId")));
					bean.setId(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "id")));
					bean.setInputs(Dom4jUtil.getChildElementValue(e, "inputs"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e,
							"resourceName"));
					bean.setTime(Long.parseLong(Dom4jUtil
							.getChildElementValue(e, "time")));
					bean.setType(Dom4jUtil.getChildElementValue(e, "type"));
					beans[i] = bean;
				}
				return beans;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 同时设置处理多个错误：
	 * 
	 * @param isBatch
	 * @param ids
	 * @param id
	 * @return
	 * @throws BPMException
	 */
	public boolean tagBPMErrorMessage(boolean isBatch, List ids, long id)
			throws BPMException {
		try {
			// A null list is treated as empty, so the checks and loop below need no null tests.
			if (ids == null)
				ids = new ArrayList();
			// With an empty list and an id of zero or less there is nothing to tag, so the method
			// returns false without sending a request. For example, an empty list with id 0
			// returns false, but an empty list with id 7 still sends a request.
			if (ids.size() <= 0 && id <= 0)
				return false;
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:tagBPMErrorMessage>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>"
					+ "        <tns:long>?"
					+ "          <!--long is Zero or more repetitions:-->"
					+ "        </tns:long>"
					+ "      </tns:in1>"
					+ "      <tns:in2>?</tns:in2>"
					+ "    </tns:tagBPMErrorMessage>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// isBatch goes in in0 as "true" or "false", the id list in in1, and the single id in
			// in2.
			e.setText(isBatch + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// The template holds one placeholder long plus an XML comment. Removing the
			// placeholder first means in1 ends up with exactly one tns:long per list item and no
			// stray "?" entry.
			e.remove(e.element("long"));
			// Each list element is written with + "", so a Long 42 becomes "42" and a null element
			// becomes "null".
			for (int i = 0; i < ids.size(); i++) {
				Element e1 = e.addElement("tns:long");
				e1.setText(ids.get(i) + "");
			}
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(id + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				// Boolean.parseBoolean yields true only for "true" in any letter case; anything
				// else, including empty text, yields false.
				return Boolean.parseBoolean(e.getText());
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 获取bpmInstanceLog
	 * 
	 * @param page
	 * @return
	 * @throws BPMException
	 */
	public BpmInstanceLogBean[] getInstanceLogs(int page) throws BPMException {
		// Fills only in0 with page. Sending the request and mapping the reply are left to
		// buildInstanceLogs, which also serves getInstanceLogsByConditions.
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getInstanceLogs>"
					+ "       <tns:in0>?</tns:in0>"
					+ "     </tns:getInstanceLogs>"
					+ "   </soapenv:Body>" + " </soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(page + "");
			// The filled request document is handed over unsent; buildInstanceLogs is what posts
			// it.
			return buildInstanceLogs(doc);
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Expects a request document whose header and parameters are already set. It posts the
	 * document to endpoint, checks for a server fault, and maps each BpmInstanceLogBean child of
	 * out. Only id is parsed as a number; entryId, stepId and time are kept as strings. Because
	 * each caller's own catch passes this method's BPMException into another one, a failure here
	 * reaches the caller nested two levels deep.
	 */
	private BpmInstanceLogBean[] buildInstanceLogs(Document doc)
			throws BPMException {
		try {
			Element e = null;
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='BpmInstanceLogBean']");
				BpmInstanceLogBean[] beans = new BpmInstanceLogBean[list.size()];
				BpmInstanceLogBean bean = null;
				for (int i = 0; i < list.size(); i++) {
					e = (Element) list.get(i);
					bean = new BpmInstanceLogBean();
					// id is the one numeric field, so a missing or non-numeric id aborts the whole
					// list.
					bean.setId(Long.parseLong(Dom4jUtil.getChildElementValue(
							e, "id")));
					bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					bean.setEntryId(Dom4jUtil
							.getChildElementValue(e, "entryId"));
					bean.setMessage(Dom4jUtil
							.getChildElementValue(e, "message"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e,
							"resourceName"));
					bean.setInputs(Dom4jUtil.getChildElementValue(e, "inputs"));
					bean.setStepId(Dom4jUtil.getChildElementValue(e, "stepId"));
					bean.setTime(Dom4jUtil.getChildElementValue(e, "time"));
					bean.setType(Dom4jUtil.getChildElementValue(e, "type"));

					beans[i] = bean;
				}
				return beans;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据条件获取instanceLog
	 * 
	 * @param type
	 * @param caller
	 * @param entryId
	 * @param resourceName
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @return
	 * @throws BPMException
	 */
	public BpmInstanceLogBean[] getInstanceLogsByConditions(String type,
			String caller, long entryId, String resourceName, long startDate,
			long endDate, int page) throws BPMException {
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getInstanceLogsByConditions>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "      <tns:in2>?</tns:in2>"
					+ "      <tns:in3>?</tns:in3>"
					+ "      <tns:in4>?</tns:in4>"
					+ "      <tns:in5>?</tns:in5>"
					+ "      <tns:in6>?</tns:in6>"
					+ "    </tns:getInstanceLogsByConditions>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			// Arguments map in declaration order to in0 through in6. String arguments go through +
			// "", so a null type, caller or resourceName is sent as the text "null".
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(type + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(caller + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			// resourceName is sent as given, not converted with UnicodeUtil.StringToUnicode.
			e.setText(resourceName + "");
			e = (Element) doc.selectNodes("//tns:in4").get(0);
			e.setText(startDate + "");
			e = (Element) doc.selectNodes("//tns:in5").get(0);
			e.setText(endDate + "");
			e = (Element) doc.selectNodes("//tns:in6").get(0);
			e.setText(page + "");
			return buildInstanceLogs(doc);
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据EntryId和StepId获取Action Value
	 * 
	 * @param entryId
	 * @param stepId
	 * @return
	 * @throws BPMException
	 */
	public ValueBean[] getActionValues(long entryId, int stepId)
			throws BPMException {
		// Delegates with no preceding database step ids and isCreatedStepId set to true. Because
		// getActionValues(long, long) also exists, a call such as getActionValues(9L, 3) binds
		// here, while getActionValues(9L, 3L) binds to the custom-value overload.
		return getActionValues(entryId, stepId, null, true);
	}

	/**
	 * 根据EntryId和StepId获取Action Value
	 * 
	 * @param entryId
	 * @param stepId
	 * @param isCreatedStepId
	 *            为true时是preDbStepId，false时是nowDbStepId
	 * @return
	 * @throws BPMException
	 */
	public ValueBean[] getActionValues(long entryId, int stepId,
			boolean isCreatedStepId) throws BPMException {
		// Same as the two-argument form but lets the caller choose isCreatedStepId; in2 is still
		// sent with no ids.
		return getActionValues(entryId, stepId, null, isCreatedStepId);
	}

	/**
	 * 根据EntryId和StepId获取Action Value
	 * 
	 * @param entryId
	 * @param stepId
	 * @param preDbStepIds
	 * @param isCreatedStepId
	 *            为true时是preDbStepId，false时是nowDbStepId
	 * @return
	 * @throws BPMException
	 */
	public ValueBean[] getActionValues(long entryId, int stepId,
			long[] preDbStepIds, boolean isCreatedStepId) throws BPMException {
		// Sends entryId, stepId, an optional list of preceding database step ids and the
		// isCreatedStepId flag. It then converts each ValueBean in the reply into a typed Java
		// value according to its type text.
		try {
			Document doc = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getActionValues>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "  <tns:in2><tns:int>?</tns:int></tns:in2> <tns:in3>?</tns:in3> "
					+ " </tns:getActionValues>" + "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(stepId + "");

			e = (Element) doc.selectNodes("//tns:in2").get(0);
			// The placeholder int is removed first so that in2 carries only real ids. With null or
			// empty preDbStepIds, in2 is sent with no children.
			e.remove(e.element("int"));
			if (preDbStepIds != null && preDbStepIds.length > 0) {
				int count = preDbStepIds.length;
				for (int i = 0; i < count; i++) {
					// The ids are long values written into elements named int, each as decimal
					// text; for example 4500000000 is written as "4500000000".
					Element e1 = e.addElement("tns:int");
					e1.setText(preDbStepIds[i] + "");
				}
			}
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			// isCreatedStepId goes last, as "true" or "false" in in3.
			e.setText(isCreatedStepId + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ValueBean']");
				ValueBean valueBean = null;
				ValueBean[] beans = new ValueBean[list.size()];
				int length = list.size();
				for (int i = 0; i < length; i++) {
					e = (Element) list.get(i);
					valueBean = new ValueBean();
					valueBean.setKey(Dom4jUtil.getChildElementValue(e, "key"));
					String type = Dom4jUtil.getChildElementValue(e, "type");
					String dbStepId = Dom4jUtil.getChildElementValue(e,
							"dbStepId");

					valueBean.setType(type);
					String value = Dom4jUtil.getChildElementValue(e, "value");
					// type.equals is called on the reply's text, so if getChildElementValue gives
					// null here the call fails. The chain maps type names to Java objects: type
					// "Integer" with value "42" stores Integer 42, "Date" goes through
					// DateUtils.parseDateByDateStyle, and "File" keeps the raw string just as
					// "String" does.
					if (type.equals("String")) {
						valueBean.setValue(value);
					} else if (type.equals("Integer")) {
						valueBean.setValue(Integer.valueOf(value));
					} else if (type.equals("Float")) {
						valueBean.setValue(Float.valueOf(value));
					} else if (type.equals("Double")) {
						valueBean.setValue(Double.valueOf(value));
					} else if (type.equals("Date")) {
						valueBean.setValue(DateUtils.parseDateByDateStyle(value));
					} else if (type.equals("Boolean")) {
						valueBean.setValue(Boolean.valueOf(value));
					} else if (type.equals("Long")) {
						valueBean.setValue(Long.valueOf(value));
					} else if (type.equals("null")) {
						// The type text "null" explicitly stores a null value, discarding any
						// value text.
						valueBean.setValue(null);
					} else if (type.equals("File")) {
						valueBean.setValue(value);
					}
					// Whichever branch ran, including none for a type name not listed above, key,
					// type and dbStepId are still recorded. For an unlisted type, value stays
					// unset.
					valueBean.setDbStepId(dbStepId);
					beans[i] = valueBean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Sends entryId, stepId, the new user name and userType to copyAssignUser, then returns the
	 * server's out text read with Boolean.parseBoolean.
	 */
	public boolean copyAssignUser(long entryId, int stepId, String newUserName,
			int userType) throws BPMException {
		try {
			// A null newUserName fails before any request is made; an empty name is still sent.
			if (newUserName == null)
				throw new BPMException("User Name Can Not Be Null");
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:copyAssignUser>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "      <tns:in2>?</tns:in2>"
					+ "      <tns:in3>?</tns:in3>"
					+ "    </tns:copyAssignUser>"
					+ "  </soapenv:Body>"
					+ "</soapenv:Envelope>";

			// flag starts as "false", but every path that reaches the return has overwritten it
			// with the out text, because the fault path throws instead.
			String flag = "false";

			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// Four parameters in template order: entryId in in0, stepId in in1, newUserName in
			// in2, userType in in3.
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(stepId + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(newUserName + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			e.setText(userType + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				flag = e.getText();
			}
			return Boolean.parseBoolean(flag);
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 添加关注字段
	 * 
	 * @param userName
	 * @param entryId
	 * @return
	 * @throws BPMException
	 */
	public String addWatchingEntry(String[] userName, long entryId)
			throws BPMException {
		// Returns messages rather than throwing for bad input, without contacting the server. A
		// null or empty array gives "User Name Can Not Be Null" and a negative entryId gives
		// "Entry is not existed". An entryId of 0 passes the check.
		try {
			if (userName == null || userName.length == 0)
				return "User Name Can Not Be Null";
			if (entryId < 0)
				return "Entry is not existed";

			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:addWatchingEntry>" + "      <tns:in0>"
					+ "        <tns:string>?</tns:string>"
					+ "      </tns:in0>" + "      <tns:in1>?</tns:in1>"
					+ "    </tns:addWatchingEntry>" + "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// Replaces the single placeholder string with one tns:string per user name, in array
			// order; for example {"u1","u2"} yields two string children under in0.
			e.remove(e.element("string"));
			int count = userName.length;
			for (int i = 0; i < count; i++) {
				Element e1 = e.addElement("tns:string");
				e1.setText(userName[i]);
			}

			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// The out text is returned as is. "failed" is returned only when the reply has no
				// out element, so callers cannot tell a server-sent "failed" from that case.
				List list = doc.selectNodes("//*[local-name()='out']");
				if (list.size() > 0) {
					Element element = (Element) list.get(0);
					return element.getText();
				} else {
					return "failed";
				}
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 删除关注的相关字段
	 * 
	 * @param userName
	 * @param entryId
	 * @return
	 * @throws BPMException
	 */
	public String deleteWatchedEntry(String userName, long entryId)
			throws BPMException {
		// Same input rules and result handling as addWatchingEntry, but for one user name sent as
		// plain in0 text; an empty name is not rejected here.
		try {
			if (userName == null)
				return "User Name Can Not Be Null";
			if (entryId < 0)
				return "Entry is not existed";
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:deleteWatchedEntry>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "    </tns:deleteWatchedEntry>" + "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(entryId + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {

				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc.selectNodes("//*[local-name()='out']");
				if (list.size() > 0) {
					Element element = (Element) list.get(0);
					return element.getText();
				} else {
					return "failed";
				}
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据条件获取Entry
	 * 
	 * @param map
	 * @return
	 * @throws BPMException
	 */
	public EntryBean[] getEntryByConditions(Map map) throws BPMException {
		// Sends every map entry as a key/value pair and maps each EntryBean in the reply. Start
		// and end times are converted to dates, and missing stepId and status values get defaults.
		try {
			String text = null;
			EntryBean[] beans = null;
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:getEntryByConditions>"
					+ "      <tns:in0>"
					+ "        <tns:entry>"
					+ "          <tns:key>?</tns:key>"
					+ "          <tns:value>?</tns:value>"
					+ "        </tns:entry>"
					+ "      </tns:in0>"
					+ "    </tns:getEntryByConditions>" + "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// The placeholder entry is removed so that only real pairs are sent; an empty map
			// sends in0 with no entry at all. A null map makes entrySet throw, which surfaces as a
			// BPMException.
			e.remove(e.element("entry"));
			Set set = map.entrySet();
			Iterator iterator = set.iterator();
			// Pairs are written in the map's iteration order. Keys are cast to String, so a
			// non-String key throws ClassCastException. Values use + "", so Integer 3 becomes "3"
			// and null becomes "null".
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Element e1 = e.addElement("tns:entry");
				Element keyElement = e1.addElement("tns:key");
				keyElement.setText((String) entry.getKey());
				Element valueElement = e1.addElement("tns:value");
				valueElement.setText(entry.getValue() + "");
			}
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
				// With an empty selection the method continues and returns an empty array.
				if (list == null || list.size() < 0)
					return null;
				beans = new EntryBean[list.size()];
				int count = list.size();
				for (int i = 0; i < count; i++) {
					text = null;
					EntryBean bean = new EntryBean();
					Element ee = (Element) list.get(i);
					text = Dom4jUtil.getChildElementValue(ee, "entryId");
					bean.setEntryId(text);
					text = Dom4jUtil.getChildElementValue(ee, "nextUser");
					bean.setNextUser(text);
					bean.setNextGroup(Dom4jUtil.getChildElementValue(ee,
							"nextGroup"));
					// startTime and endTime pass through StringUtil.getDateString and then
					// DateUtils.parseDate with the pattern yyyy-MM-dd HH:mm:ss, so the bean holds
					// parsed dates rather than text.
					text = Dom4jUtil.getChildElementValue(ee, "startTime");
					text = StringUtil.getDateString(text);
					bean.setStartTime(DateUtils.parseDate(text,
							"yyyy-MM-dd HH:mm:ss"));
					text = Dom4jUtil.getChildElementValue(ee, "endTime");
					text = StringUtil.getDateString(text);
					bean.setEndTime(DateUtils.parseDate(text,
							"yyyy-MM-dd HH:mm:ss"));
					text = Dom4jUtil.getChildElementValue(ee, "stepId");
					// Defaults for absent values: a null stepId text gives -1 and a null status
					// text gives 5. Non-null text must be numeric, or parseInt throws.
					bean.setStepId(text == null ? -1 : Integer.parseInt(text));
					text = Dom4jUtil.getChildElementValue(ee, "status");
					bean.setStatus(text == null ? 5 : Integer.parseInt(text));
					bean.setCaller(Dom4jUtil.getChildElementValue(ee, "caller"));
					// sum has no default, so a missing or non-numeric sum aborts the whole result.
					bean.setSum(Long.parseLong(Dom4jUtil.getChildElementValue(
							ee, "sum")));
					beans[i] = bean;
				}
				return beans;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据用户名获取自己相关的EntryList
	 * 
	 * @param username
	 * @return
	 */
	public DoneEntryBean[] getMyJoinEntrys(String username, int start,
			int pageSize) throws BPMException {
		// Validation happens outside the try, so this BPMException reaches the caller directly.
		// Blank names such as "  " are rejected too.
		if (username == null || username.trim().equals("")) {
			throw new BPMException("User Name Can Not Be Null");
		}

		DoneEntryBean[] myDones = null;
		// The operation invoked is getMyDoneEntryList. start and pageSize are sent unchanged, not
		// converted from a page number as getMyEntry(String, int, int) does.
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getMyDoneEntryList>"
				+ "      <tns:in0>?</tns:in0>"
				+ "      <tns:in1>?</tns:in1>"
				+ "      <tns:in2>?</tns:in2>"
				+ "    </tns:getMyDoneEntryList>" + "  </soapenv:Body>"
				+ "</soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// username is sent as given; only the emptiness test trims it, so surrounding spaces
			// reach the server.
			e.setText(username);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(start + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(pageSize + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='DoneEntryBean']");
				// An empty selection leaves myDones null, so this method returns null rather than
				// an empty array when there are no entries, and callers must test for null.
				if (list != null && list.size() > 0) {
					myDones = new DoneEntryBean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						e = (Element) list.get(i);
						DoneEntryBean bean = new DoneEntryBean();
						bean.setEntryId(Long.parseLong(Dom4jUtil
								.getChildElementValue(e, "entryId")));
						bean.setResourceName(Dom4jUtil.getChildElementValue(e,
								"resourceName"));
						bean.setInvoker(Dom4jUtil
								.getChildElementValue(e, "invoker"));
						bean.setStartTime(Dom4jUtil.getChildElementValue(e,
								"startTime"));
						// entryId, state and stepId are parsed as numbers, so any missing or
						// non-numeric one aborts the whole list.
						bean.setState(Integer.parseInt(Dom4jUtil
								.getChildElementValue(e, "state")));
						bean.setEntryStatus(Dom4jUtil.getChildElementValue(e,
								"entryStatus"));
						bean.setStepId(Integer.parseInt(Dom4jUtil
								.getChildElementValue(e, "stepId")));
						bean.setStepName(Dom4jUtil.getChildElementValue(e,
								"stepName"));
						myDones[i] = bean;
					}
					return myDones;
				}
			}
			return myDones;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据用户名获取自己相关的EntryList，得到总记录数
	 * 
	 * @param username
	 * @return
	 * @throws BPMException
	 */
	public int getMyJoinEntryCounts(String username) throws BPMException {
		// Returns the total for the same listing, for paging with getMyJoinEntrys; blank names are
		// rejected before the try.
		if (username == null || username.trim().equals("")) {
			throw new BPMException("User Name Can Not Be Null");
		}
		int totalCounts = 0;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getMyDoneEntryCounts>"
				+ "      <tns:in0>?</tns:in0>"
				+ "    </tns:getMyDoneEntryCounts>"
				+ "  </soapenv:Body>" + "</soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(username);

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc.selectNodes("//*[local-name()='out']");
				// When the reply has no out element the count stays 0 instead of failing;
				// non-numeric out text still throws.
				if (list.size() > 0) {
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
	 * 根据用户名和流程名称获取自己相关的EntryList
	 * 
	 * @param username
	 * @return
	 * @throws BPMException
	 */
	public DoneEntryBean[] getMyJoinEntrysByResourceName(String username,
			String resourceName, int start, int pageSize) throws BPMException {
		// Both names are required. resourceName is converted with UnicodeUtil.StringToUnicode
		// before it is placed in in1, and the converted value is what the server receives.
		if (username == null || username.trim().equals("")) {
			throw new BPMException("User Name Can Not Be Null");
		} else if (resourceName == null || resourceName.trim().equals("")) {
			throw new BPMException("ResourceName Can Not Be Null");
		} else {
			resourceName = UnicodeUtil.StringToUnicode(resourceName);
		}

		DoneEntryBean[] myDones = null;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getMyDoneEntryByResourceName>"
				+ "      <tns:in0>?</tns:in0>"
				+ "      <tns:in1>?</tns:in1>"
				+ "      <tns:in2>?</tns:in2> <tns:in3>?</tns:in3>  "
				+ " </tns:getMyDoneEntryByResourceName>"
				+ "  </soapenv:Body>"
				+ "</soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(username);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// resourceName here is already the converted text from the check above.
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(start + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			e.setText(pageSize + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='DoneEntryBean']");
				// Uses the same mapping, and the same null result when nothing matches, as
				// getMyJoinEntrys.
				if (list != null && list.size() > 0) {
					myDones = new DoneEntryBean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						e = (Element) list.get(i);
						DoneEntryBean bean = new DoneEntryBean();
						bean.setEntryId(Long.parseLong(Dom4jUtil
								.getChildElementValue(e, "entryId")));
						bean.setResourceName(Dom4jUtil.getChildElementValue(e,
								"resourceName"));
						bean.setInvoker(Dom4jUtil
								.getChildElementValue(e, "invoker"));
						bean.setStartTime(Dom4jUtil.getChildElementValue(e,
								"startTime"));
						bean.setState(Integer.parseInt(Dom4jUtil
								.getChildElementValue(e, "state")));
						bean.setEntryStatus(Dom4jUtil.getChildElementValue(e,
								"entryStatus"));
						bean.setStepId(Integer.parseInt(Dom4jUtil
								.getChildElementValue(e, "stepId")));
						bean.setStepName(Dom4jUtil.getChildElementValue(e,
								"stepName"));
						myDones[i] = bean;
					}
					return myDones;
				}
			}
			return myDones;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据用户名和流程名称获取自己相关的EntryList，得到总记录数
	 * 
	 * @param username
	 * @return
	 * @throws BPMException
	 */
	public int getMyJoinEntryCountsByResourceName(String username,
			String resourceName) throws BPMException {
		// Converts the name the same way as getMyJoinEntrysByResourceName, so the list and its
		// count are requested with the same resourceName text.
		if (username == null || username.trim().equals("")) {
			throw new BPMException("User Name Can Not Be Null");
		} else if (resourceName == null || resourceName.trim().equals("")) {
			throw new BPMException("ResourceName Can Not Be Null");
		} else {
			resourceName = UnicodeUtil.StringToUnicode(resourceName);
		}
		int totalCounts = 0;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getMyDoneEntryCountsByResourceName>"
				+ "      <tns:in0>?</tns:in0>" + "  <tns:in1>?</tns:in1> "
				+ " </tns:getMyDoneEntryCountsByResourceName>"
				+ "  </soapenv:Body>"
				+ "</soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(username);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc.selectNodes("//*[local-name()='out']");
				if (list.size() > 0) {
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
	 * 根据流程名得到该流程实例的列表
	 * 
	 * @param resourceName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 * @throws BPMException
	 */
	public ResourceEntryBean[] getEntrysByResourceName(String resourceName,
			int pageNum, int pageSize) throws BPMException {
		// A null or blank name is rejected before the try, so the message reaches the caller
		// unwrapped; otherwise the name is converted with UnicodeUtil.StringToUnicode.
		if (resourceName == null || resourceName.trim().equals("")) {
			throw new BPMException("ResourceName Can Not Be Null");
		} else {
			resourceName = UnicodeUtil.StringToUnicode(resourceName);
		}
		ResourceEntryBean[] entrys = null;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getEntrysByResourceName>"
				+ "      <tns:in0>?</tns:in0>"
				+ "      <tns:in1>?</tns:in1>"
				+ "      <tns:in2>?</tns:in2>"
				+ "    </tns:getEntrysByResourceName>"
				+ "  </soapenv:Body> </soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// pageNum is sent unchanged in in1; unlike getMyEntry(String, int, int), no conversion
			// to a start offset happens here.
			e.setText(pageNum + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(pageSize + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ResourceEntryBean']");
				// Returns null when nothing matches. Only stateId is parsed as a number; entryId
				// and stepId are kept as strings in ResourceEntryBean.
				if (list != null && list.size() > 0) {
					entrys = new ResourceEntryBean[list.size()];
					for (int i = 0; i < list.size(); i++) {
						e = (Element) list.get(i);
						ResourceEntryBean bean = new ResourceEntryBean();
						bean.setEntryId(Dom4jUtil.getChildElementValue(e,
								"entryId"));
						bean.setResourceName(Dom4jUtil.getChildElementValue(e,
								"resourceName"));
						bean.setState(Dom4jUtil.getChildElementValue(e, "state"));
						bean.setStateId(Integer.parseInt(Dom4jUtil
								.getChildElementValue(e, "stateId")));
						bean.setStepId(Dom4jUtil
								.getChildElementValue(e, "stepId"));
						bean.setStepName(Dom4jUtil.getChildElementValue(e,
								"stepName"));
						bean.setInvoker(Dom4jUtil
								.getChildElementValue(e, "invoker"));
						bean.setStartTime(Dom4jUtil.getChildElementValue(e,
								"startTime"));
						entrys[i] = bean;
					}
					return entrys;
				}
			}
			return entrys;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据流程名得该流程实例总记录数
	 * 
	 * @param resourceName
	 * @return
	 * @throws BPMException
	 */
	public int getEntryCountsByResourceName(String resourceName)
			throws BPMException {
		// Converts the name the same way as getEntrysByResourceName, so the count and the pages
		// refer to the same resource text.
		if (resourceName == null || resourceName.trim().equals("")) {
			throw new BPMException("ResourceName Can Not Be Null");
		} else {
			resourceName = UnicodeUtil.StringToUnicode(resourceName);
		}
		int totalRecords = 0;
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "  <soapenv:Header/>"
				+ "  <soapenv:Body>"
				+ "    <tns:getEntryCountsByResourceName>"
				+ "      <tns:in0>?</tns:in0>"
				+ "    </tns:getEntryCountsByResourceName>"
				+ "  </soapenv:Body> </soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc.selectNodes("//*[local-name()='out']");
				// The count stays 0 when the reply has no out element.
				if (list.size() > 0) {
					Element element = (Element) list.get(0);
					totalRecords = Integer.parseInt(element.getText());
				}
				return totalRecords;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}

	}

	/**
	 * 任务等待，得到正在等待的环节列表
	 * 
	 * @param entryId
	 * @return
	 * @throws BPMException
	 */
	public WaitingBean[] getEntryWaiting(long entryId) throws BPMException {
		// Unlike the other templates, this one already has header content and a filled in0. It
		// still passes through getHeaderDocument, and in0 is overwritten with entryId before
		// sending.
		String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
				+ "    <soapenv:Header>"
				+ "     <AuthenticationToken>"
				+ "       <Username>admin</Username> "
				+ "       <Password>password</Password>"
				+ "     </AuthenticationToken>"
				+ "   </soapenv:Header>"
				+ "    <soapenv:Body>"
				+ "     <tns:getEntryWaitingList>"
				+ "       <tns:in0>53640</tns:in0>"
				+ "     </tns:getEntryWaitingList>"
				+ "   </soapenv:Body> </soapenv:Envelope>";
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// Unlike the other lists, WaitingBean elements are matched anywhere in the reply,
				// not just under out.
				List list = doc.selectNodes("//*[local-name()='WaitingBean']");
				WaitingBean[] beans = new WaitingBean[list.size()];
				int i = 0;
				// i advances together with the iterator, so beans[i] lines up with the element
				// just read.
				for (Iterator iterator = list.iterator(); iterator.hasNext(); i++) {
					Element e1 = (Element) iterator.next();
					WaitingBean bean = new WaitingBean();
					bean.setName(Dom4jUtil.getChildElementValue(e1, "name"));
					// type, stepId and actionId are parsed as ints, so a failure in any element
					// aborts the whole list.
					bean.setType(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e1, "type")));
					bean.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e1, "stepId")));
					bean.setStepName(Dom4jUtil.getChildElementValue(e1,
							"stepName"));
					bean.setActionId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e1, "actionId")));
					bean.setActionName(Dom4jUtil.getChildElementValue(e1,
							"actionName"));
					beans[i] = bean;
				}

				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据Stepid得到流程实例的Id
	 * 
	 * @param dbStepId
	 * @return
	 * @throws BPMException
	 */
	public TaskIdBean getEntryInfoByDBStepId(long dbStepId) throws BPMException {
		// Maps a database step id to a TaskIdBean holding the entry id, the resource name and the
		// step's stepId.
		try {
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:getEntryInfoByDBStepId>"
					+ "      <tns:in0>?</tns:in0>" + "    </tns:getEntryInfoByDBStepId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(dbStepId + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e1 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e1.getText());
			} else {
				// The out element carries the fields directly, so a missing out, or a non-numeric
				// entryId or stepId, fails the call.
				e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
				TaskIdBean bean = new TaskIdBean();
				bean.setEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(
						e, "entryId")));
				bean.setResourceName(Dom4jUtil.getChildElementValue(e,
						"resourceName"));
				// The reply's stepId is stored as the bean's taskId.
				bean.setTaskId(Integer.parseInt(Dom4jUtil.getChildElementValue(
						e, "stepId")));
				return bean;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	
	/**
	 * Filters the user's entries by resource name, a start/end day range and status, pages them
	 * with start and length, and maps each EntryBean including its end time. A null resourceName,
	 * startTime or endTime is sent as empty text.
	 */
	public EntryBean[] getMyEntry(String userName,String resourceName,int start,int length,String startTime,String endTime,int status) throws BPMException {
		try {
			if (userName == null) {
				throw new BPMException("User Name Can Not Be Null");
			}
			// A null resourceName becomes empty text, so the element is never set from null.
			if (resourceName == null) {
				resourceName = "";
			}
			// parse only to reject malformed dates
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			// With lenient mode off, impossible values such as month 13 throw ParseException
			// instead of rolling over into the next year. The parse result is discarded, and the
			// caller's original string is what gets sent.
			format.setLenient(false);
			if(startTime!=null){
				format.parse(startTime);
			}else{
				startTime="";
			}
			if(endTime!=null){
				format.parse(endTime);
			}else{
				endTime="";
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getMyEntryByCondition>"
					+ "       <tns:in0>?</tns:in0>"
					+ "        <tns:in1>?</tns:in1>"
					+ "     <tns:in2>?</tns:in2>"
					+ "      <tns:in3>?</tns:in3>"
					+ "       <tns:in4>?</tns:in4>"
					+ "      <tns:in5>?</tns:in5>"
					+ "      <tns:in6>?</tns:in6>"
					+ "  </tns:getMyEntryByCondition>   </soapenv:Body> </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(resourceName);			
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			// start and length are sent as given; there is no page conversion, unlike the
			// three-argument getMyEntry.
			e.setText(String.valueOf(start));			
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			e.setText(String.valueOf(length));
			e = (Element) doc.selectNodes("//tns:in4").get(0);
			e.setText(startTime);
			e = (Element) doc.selectNodes("//tns:in5").get(0);
			e.setText(endTime);
			e = (Element) doc.selectNodes("//tns:in6").get(0);
			e.setText(String.valueOf(status));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e2 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e2.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
				EntryBean[] ebs = new EntryBean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					EntryBean bean = new EntryBean();
					e = (Element) list.get(i);
					bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					bean.setEntryId(Dom4jUtil.getChildElementValue(e, "entryId"));
					bean.setEntryStatus(Dom4jUtil.getChildElementValue(e, "entryStatus"));
					bean.setInvokeTime(Dom4jUtil.getChildElementValue(e, "invokeTime"));
					bean.setNextGroup(Dom4jUtil.getChildElementValue(e, "nextGroup"));
					bean.setNextUser(Dom4jUtil.getChildElementValue(e, "nextUser"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e, "resourceName"));
					// stepId must be numeric, or the whole list fails.
					bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "stepId")));
					bean.setInvoker(Dom4jUtil.getChildElementValue(e, "invoker"));
					bean.setStepName(Dom4jUtil.getChildElementValue(e, "stepName"));
					// Only endTime is converted to a date, via getDateString and then parseDate
					// with yyyy-MM-dd HH:mm:ss; invokeTime stays text.
					String text = Dom4jUtil.getChildElementValue(e, "endTime");
					text = StringUtil.getDateString(text);
					bean.setEndTime(DateUtils.parseDate(text,"yyyy-MM-dd HH:mm:ss"));
					ebs[i] = bean;
				}
				return ebs;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	
	/**
	 * 根据用户名得到自己的流程实例列表
	 * 
	 * @param userName
	 * @param pageNum
	 * @param length
	 * @return
	 * @throws BPMException
	 */
	public EntryBean[] getMyEntry(String userName, int pageNum, int length)
			throws BPMException {
		try {
			// Converts pageNum and length into a start offset with InvokerUtil.getStartNum, then
			// sends that offset and length. The conversion runs before the null check on userName.
			int start = InvokerUtil.getStartNum(pageNum, length);
			if (userName == null) {
				throw new BPMException("User Name Can Not Be Null");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "    <soapenv:Header/>"
					+ "    <soapenv:Body>"
					+ "     <tns:getMyEntry>"
					+ "       <tns:in0>?</tns:in0>"
					+ "        <tns:in1>?</tns:in1>"
					+ "        <tns:in2>?</tns:in2>  "
					+ "        </tns:getMyEntry>   </soapenv:Body> </soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(start + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(length + "");
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element e2 = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e2.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
				// Same mapping as the filtered getMyEntry except endTime, which is left unset
				// here.
				EntryBean[] ebs = new EntryBean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					EntryBean bean = new EntryBean();
					e = (Element) list.get(i);
					bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
					bean
							.setEntryId(Dom4jUtil.getChildElementValue(e,
									"entryId"));
					bean.setEntryStatus(Dom4jUtil.getChildElementValue(e,
							"entryStatus"));
					bean.setInvokeTime(Dom4jUtil.getChildElementValue(e,
							"invokeTime"));
					bean.setNextGroup(Dom4jUtil.getChildElementValue(e,
							"nextGroup"));
					bean.setNextUser(Dom4jUtil.getChildElementValue(e,
							"nextUser"));
					bean.setResourceName(Dom4jUtil.getChildElementValue(e,
							"resourceName"));
					bean.setStepName(Dom4jUtil.getChildElementValue(e,
							"stepName"));
					bean.setStepId(Integer.parseInt(Dom4jUtil
							.getChildElementValue(e, "stepId")));
					ebs[i] = bean;
				}

				return ebs;
			}
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * 根据EntryId和StepId获取Action Value 只提取自定义参数
	 * 
	 * @param entryId
	 * @param dbStepId
	 * @return
	 * @throws BPMException
	 */
	public ValueBean[] getActionValues(long entryId, long dbStepId)
			throws BPMException {
		// Calls getActionCustomValue with entryId and dbStepId, then converts each ValueBean with
		// the same type chain as the four-argument getActionValues. Any change to type handling
		// must be made in both places.
		try {
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:getActionCustomValue>"
					+ "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>"
					+ "  </tns:getActionCustomValue>"
					+ "  </soapenv:Body>"
					+ "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(dbStepId + "");

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);

			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				List list = doc
						.selectNodes("//*[local-name()='out']/*[local-name()='ValueBean']");
				ValueBean valueBean = null;
				ValueBean[] beans = new ValueBean[list.size()];
				int length = list.size();
				for (int i = 0; i < length; i++) {
					e = (Element) list.get(i);
					valueBean = new ValueBean();
					valueBean.setKey(Dom4jUtil.getChildElementValue(e, "key"));
					String type = Dom4jUtil.getChildElementValue(e, "type");
					String dbstepId = Dom4jUtil.getChildElementValue(e,
							"dbStepId");

					valueBean.setType(type);
					String value = Dom4jUtil.getChildElementValue(e, "value");
					// Example: type "Boolean" with value "TRUE" stores Boolean.TRUE, because
					// Boolean.valueOf ignores case, while type "Long" with "12x" throws
					// NumberFormatException and fails the whole call.
					if (type.equals("String")) {
						valueBean.setValue(value);
					} else if (type.equals("Integer")) {
						valueBean.setValue(Integer.valueOf(value));
					} else if (type.equals("Float")) {
						valueBean.setValue(Float.valueOf(value));
					} else if (type.equals("Double")) {
						valueBean.setValue(Double.valueOf(value));
					} else if (type.equals("Date")) {
						valueBean
								.setValue(DateUtils.parseDateByDateStyle(value));
					} else if (type.equals("Boolean")) {
						valueBean.setValue(Boolean.valueOf(value));
					} else if (type.equals("Long")) {
						valueBean.setValue(Long.valueOf(value));
					} else if (type.equals("null")) {
						valueBean.setValue(null);
					} else if (type.equals("File")) {
						valueBean.setValue(value);
					}
					valueBean.setDbStepId(dbstepId);
					beans[i] = valueBean;
				}
				return beans;
			}

		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

}
