/*
 * Builds SOAP requests for the Workflow service from fixed envelope templates, fills them and
 * reads the replies into beans. Each public method parses its template with Dom4jUtil, adds the
 * credential header from the fields inherited from AbstractInvoker, and writes each argument as
 * text into the tns:inN placeholders. The filled request then goes through getResponseDocument,
 * which posts it and turns a Server fault into a BPMException. Input beans replace the template's
 * InputBean placeholder through setInputBeans, and results come back as a ResultBean or an
 * EntryBean array. Any exception inside a public method, its own BPMException included, is
 * rethrown wrapped in a new BPMException.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.ResultBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.InvokerUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Base of the invokers that run entries: the calls that start an entry, do an action and list the
 * waiting steps, posted to the Workflow service like the calls of the invokers beside it.
 */
public abstract class AbstractEmobileInvoker extends AbstractInvoker {

	/**
	 * Created per instance from the runtime class, so a subclass logs under its own class name.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * The InputBean types the server takes.
	 */
	protected List typeList = Arrays.asList(new String[] { "String", "Integer", "Float",
			"Double", "Date", "Boolean", "Long" });

	/**
	 * Static, so it is set once by the first constructor that runs and is shared by every instance
	 * and subclass: commonEndpoint as it stands at that moment, followed by "Workflow".
	 */
	private static String endpoint = null;

	/**
	 * Each constructor ends with setEndpoint, so the endpoint is set before any request can be
	 * built.
	 */
	public AbstractEmobileInvoker() {
		setEndpoint();
	}

	public AbstractEmobileInvoker(String userName) {
		super(userName);
		setEndpoint();
	}

	public AbstractEmobileInvoker(String userName, String password) {
		super(userName, password);
		setEndpoint();
	}

	/**
	 * With group names, no password is stored, so headerPassword stays null for this invoker.
	 */
	public AbstractEmobileInvoker(String userName, String[] groupNames) throws BPMException {
		super(userName, groupNames);
		setEndpoint();
	}

	/**
	 * Only the first call sets the endpoint; a later change to commonEndpoint is not picked up.
	 */
	private static void setEndpoint() {
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
	}

	/**
	 * Starts an entry of resourceName with initialAction.
	 */
	public ResultBean initializeByRemote(String resourceName, int initialAction, InputBean[] inputBeans) throws BPMException {
		try {
			// A null resource name fails before any request is built; the catch below wraps this
			// BPMException in another one.
			if (resourceName == null)
				throw new BPMException("ResourceName Can Not Be Null");
			// The ? placeholders are overwritten below, and the single InputBean inside in2 is
			// only a placeholder that setInputBeans removes.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:initializeByRemote>" + "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
					+ "        <ns3:InputBean>" + "          <ns3:key>?</ns3:key>"
					+ "          <ns3:type>?</ns3:type>" + "          <ns3:value>?</ns3:value>"
					+ "        </ns3:InputBean>" + "      </tns:in2>" + "    </tns:initializeByRemote>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			// The returned document replaces doc, so every later lookup works on the one that
			// carries the header with the user, password and groups given at construction.
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
			// get(0) relies on the template holding exactly one in0 element.
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(resourceName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// Numbers are written as decimal text through + "", e.g. 5 becomes "5".
			e.setText(initialAction + "");
			setInputBeans((Element) doc.selectNodes("//tns:in2").get(0), inputBeans);
			// The fault check in getResponseDocument runs before getResultBean reads the reply.
			return getResultBean(getResponseDocument(doc));
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Does actionId on the entry. persisent goes out as in2.
	 */
	public ResultBean doActionByRemote(long entryId, int actionId, int persisent, InputBean[] inputBeans) throws BPMException {
		try {
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:doActionByRemote>" + "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>" + "      <tns:in3>"
					+ "        <ns3:InputBean>" + "          <ns3:key>?</ns3:key>"
					+ "          <ns3:type>?</ns3:type>" + "          <ns3:value>?</ns3:value>"
					+ "        </ns3:InputBean>" + "      </tns:in3>" + "    </tns:doActionByRemote>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(entryId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(actionId + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			// persisent goes out as its decimal text, between the action id and the inputs.
			e.setText(persisent + "");
			setInputBeans((Element) doc.selectNodes("//tns:in3").get(0), inputBeans);
			return getResultBean(getResponseDocument(doc));
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Does actionId on the step whose database id is taskId.
	 */
	public ResultBean doActionByTaskId(long taskId, int actionId, InputBean[] inputBeans) throws BPMException {
		try {
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:doActionByTaskId>" + "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
					+ "        <ns3:InputBean>" + "          <ns3:key>?</ns3:key>"
					+ "          <ns3:type>?</ns3:type>" + "          <ns3:value>?</ns3:value>"
					+ "        </ns3:InputBean>" + "      </tns:in2>" + "    </tns:doActionByTaskId>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			// taskId is the step's database id, the dbStepId that listWaitingMeEntry stores as
			// EntryBean.taskId.
			e.setText(taskId + "");
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			e.setText(actionId + "");
			setInputBeans((Element) doc.selectNodes("//tns:in2").get(0), inputBeans);
			return getResultBean(getResponseDocument(doc));
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Lists the steps waiting for userName, page pageNum of length rows. With noCheckedEntry,
	 * steps that someone has already claimed are left out.
	 */
	public EntryBean[] listWaitingMeEntry(String userName, int pageNum, int length, boolean noCheckedEntry) throws BPMException {
		try {
			// Both null and the empty string are rejected, whereas initializeByRemote checks only
			// for null.
			if (userName == null || userName.equals(""))
				throw new BPMException("User Name Can Not Be Null");
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>" + "  <soapenv:Body>"
					+ "    <tns:listWaitingMeEntry>" + "      <tns:in0>?</tns:in0>"
					+ "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
					+ "      <tns:in3>?</tns:in3>" + "    </tns:listWaitingMeEntry>"
					+ "  </soapenv:Body>" + "</soapenv:Envelope>";
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
			Element e = (Element) doc.selectNodes("//tns:in0").get(0);
			e.setText(userName);
			e = (Element) doc.selectNodes("//tns:in1").get(0);
			// The page number is turned into a start row by InvokerUtil.getStartNum, while length
			// goes out unchanged as the row count.
			e.setText(InvokerUtil.getStartNum(pageNum, length) + "");
			e = (Element) doc.selectNodes("//tns:in2").get(0);
			e.setText(length + "");
			e = (Element) doc.selectNodes("//tns:in3").get(0);
			// A boolean is written as the text "true" or "false".
			e.setText(noCheckedEntry + "");
			doc = getResponseDocument(doc);
			// Matching on local-name() finds out and EntryBean whatever namespace prefix the reply
			// uses; with no matches the result is an empty array.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
			EntryBean[] beans = new EntryBean[list.size()];
			for (int i = 0; i < beans.length; i++) {
				e = (Element) list.get(i);
				EntryBean bean = new EntryBean();
				bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
				// entryId stays a string in the bean, while stepId and taskId below are parsed
				// into numbers.
				bean.setEntryId(Dom4jUtil.getChildElementValue(e, "entryId"));
				bean.setEntryStatus(Dom4jUtil.getChildElementValue(e, "entryStatus"));
				bean.setInvokeTime(Dom4jUtil.getChildElementValue(e, "invokeTime"));
				bean.setNextGroup(Dom4jUtil.getChildElementValue(e, "nextGroup"));
				bean.setNextUser(Dom4jUtil.getChildElementValue(e, "nextUser"));
				bean.setOwner(Dom4jUtil.getChildElementValue(e, "owner"));
				bean.setResourceName(Dom4jUtil.getChildElementValue(e, "resourceName"));
				bean.setStepName(Dom4jUtil.getChildElementValue(e, "stepName"));
				// A non-numeric stepId or dbStepId throws NumberFormatException, which fails the
				// whole call rather than skipping that one bean.
				bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "stepId")));
				bean.setTaskId(Long.parseLong(Dom4jUtil.getChildElementValue(e, "dbStepId")));
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}

	/**
	 * Replaces the template's InputBean in the wrapper with one per bean. A File bean, or a bean
	 * with a value whose type the server does not take, fails before anything is sent. A null
	 * key, type or value goes out as the text "null".
	 */
	private void setInputBeans(Element wrapper, InputBean[] inputBeans) throws BPMException {
		// Removes the template's placeholder first, so a null or empty inputBeans array sends an
		// empty wrapper.
		wrapper.remove(wrapper.element("InputBean"));
		// A null array counts as empty, but a null element inside it throws NullPointerException
		// at ib.getType().
		for (int i = 0; inputBeans != null && i < inputBeans.length; i++) {
			InputBean ib = inputBeans[i];
			// A File input is refused whatever its value.
			if ("File".equals(ib.getType()))
				throw new BPMException("inputBean 不能有File类型的参数");
			// A null value sets the type to "null" and skips the type check, so such a bean passes
			// whatever its type. Otherwise a null type becomes the text "null", which is not in
			// typeList and fails.
			String type = (ib.getValue() == null) ? "null" : ib.getType() + "";
			// The check is case-sensitive, e.g. "Integer" passes and "integer" fails.
			if (ib.getValue() != null && !typeList.contains(type))
				throw new BPMException("Unknown Input Type in InputBean");
			Element e = wrapper.addElement("ns3:InputBean");
			e.addElement("ns3:key").setText(ib.getKey() + "");
			e.addElement("ns3:type").setText(type);
			e.addElement("ns3:value").setText(ib.getValue() + "");
		}
	}

	/**
	 * Posts the request and parses the reply, turning a Server fault into a BPMException.
	 */
	private Document getResponseDocument(Document doc) throws Exception {
		// The whole document, header included, is serialised and posted to the shared Workflow
		// endpoint.
		String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
		doc = Dom4jUtil.getDocument(responseStr);
		// A plain text search for an unprefixed faultcode of Server; a reply without that text is
		// returned as parsed.
		if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
			// The first faultstring becomes the message of the exception.
			Element e = (Element) doc.selectNodes("//faultstring").get(0);
			throw new BPMException(e.getText());
		}
		return doc;
	}

	/**
	 * Reads out{mark, entryId, resultDesc}. mark and entryId must be numeric.
	 */
	private ResultBean getResultBean(Document doc) {
		// Takes the first out element whatever its prefix; a reply without one throws
		// IndexOutOfBoundsException, which the calling method wraps.
		Element e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
		ResultBean bean = new ResultBean();
		// Long.parseLong fails on a non-numeric mark or entryId, e.g. "12" parses and "" does not.
		bean.setMark(Long.parseLong(Dom4jUtil.getChildElementValue(e, "mark")));
		bean.setEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(e, "entryId")));
		bean.setResultDesc(Dom4jUtil.getChildElementValue(e, "resultDesc"));
		return bean;
	}
}
