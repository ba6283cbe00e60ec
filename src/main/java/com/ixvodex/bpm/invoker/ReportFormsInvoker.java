/*
 * Calls a SOAP service for process report statistics and turns each response into an array of
 * result beans. Every public method follows the same path: parse a fixed request envelope, let
 * getDocFromSoapString add the header built from the inherited credential fields, fill the tns:in
 * arguments, pass the serialized XML and the endpoint to SOAPUtil.getResponse, check for a server
 * fault, then read child values from each matched item element. The endpoint is a static field
 * shared by all instances and set once by whichever constructor runs first. Any exception raised
 * inside a method reaches the caller as a BPMException.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.EntryAvgRunTimeBean;
import com.ixvodex.bpm.invoker.bean.EntryBoderTimeBean;
import com.ixvodex.bpm.invoker.bean.EntryCountsBean;
import com.ixvodex.bpm.invoker.bean.EntryRunTimeBean;
import com.ixvodex.bpm.invoker.bean.InstanceStatisticsBean;
import com.ixvodex.bpm.invoker.bean.StepAvgTimeBean;
import com.ixvodex.bpm.invoker.bean.StepInfoBean;
import com.ixvodex.bpm.invoker.bean.StepStaticsBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 报表-数据报表-Invoker
 * 
 */
public class ReportFormsInvoker extends AbstractInvoker {

	/**
	 * Shared by every instance and null until the first constructor runs; after that it stays
	 * fixed, so a later change to commonEndpoint does not change it. For example, a base of base/
	 * gives base/ReportForms.
	 */
	private static String endpoint = null;

	/**
	 * Each constructor runs its superclass form first and then the same one-time endpoint setup;
	 * the four differ only in which credentials they pass up.
	 */
	public ReportFormsInvoker() {
		if (endpoint == null) {
			endpoint = commonEndpoint + "ReportForms";
		}
	}

	public ReportFormsInvoker(String userName) {
		super(userName);
		if (endpoint == null) {
			endpoint = commonEndpoint + "ReportForms";
		}
	}

	public ReportFormsInvoker(String userName, String password) {
		super(userName, password);
		if (endpoint == null) {
			endpoint = commonEndpoint + "ReportForms";
		}
	}

	/**
	 * The endpoint setup below runs only if the superclass constructor returns normally.
	 */
	public ReportFormsInvoker(String userName, String[] groupNames)
			throws BPMException {
		super(userName, groupNames);
		if (endpoint == null) {
			endpoint = commonEndpoint + "ReportForms";
		}
	}

	/**
	 * 得到SoapDoc
	 * @throws BPMException
	 */
	private Document getDocFromSoapString(String soapStr) throws BPMException {
		// Parses the template, then passes it with headerUserName, headerPassword and
		// headerGroupNames to Dom4jUtil.getHeaderDocument and keeps the document that comes back.
		// Every public method calls this before filling its arguments, so the header is in place
		// before the request is serialized. A parse or header failure is wrapped in BPMException.
		try {
			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
			return doc;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 某一流程各个环节的平均运行时间
	 */
	
	public EntryAvgRunTimeBean[] getEntryAvgRunTime(final int pageNum) throws BPMException {
		try {
			// Zero passes and only negative values are rejected. This BPMException is caught by
			// the catch at the end of the method and rethrown wrapped in a new BPMException, the
			// same as every other failure inside the try block.
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			// Each ? is a placeholder that setText replaces after parsing. Because the argument is
			// not concatenated into the string, the serializer escapes its text, for example an
			// ampersand.
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getEntryAnalyseForAvg> "+
							"     <tns:in0>?</tns:in0>"+
							"    </tns:getEntryAnalyseForAvg>" +
							"  </soapenv:Body>"  +
							"</soapenv:Envelope>";
			Document doc = getDocFromSoapString(soapStr);
			// get(0) relies on the template holding exactly one such element. For example, pageNum
			// 3 turns it into <tns:in0>3</tns:in0>.
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			// The response is parsed before the fault check, so a response that is not well-formed
			// XML fails here and never reaches the fault branch.
			doc = Dom4jUtil.getDocument(responseStr);
			// This is a plain substring test on the raw text. Only an unprefixed faultcode element
			// whose text is exactly Server triggers it, and then the first faultstring element's
			// text becomes the exception message. Any other response goes on to item extraction.
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// local-name() matches the out wrapper and the item elements whatever namespace prefix
			// the server uses. An out with no items gives an empty array, not null.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryAnalyseBean']");
			EntryAvgRunTimeBean[] beans = new EntryAvgRunTimeBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				EntryAvgRunTimeBean bean = new EntryAvgRunTimeBean();
				bean.setResourceName(Dom4jUtil.getChildElementValue(itemElement, "resourceName"));
				// The average is read from the run_time child and stored as text, with no
				// conversion.
				bean.setAvg_time(Dom4jUtil.getChildElementValue(itemElement, "run_time"));
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 某一流程各个环节的运行
	 */
	public EntryRunTimeBean[] getEntryRunTime(final int pageNum) throws BPMException {
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\"> <soapenv:Header/> " +
							"<soapenv:Body>"+
							"    <tns:getEntryRunTime>"+
							"      <tns:in0>?</tns:in0>"+
							"    </tns:getEntryRunTime>" +
							"  </soapenv:Body>"  +
							"</soapenv:Envelope>";
			Document doc = getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// This uses the same item element name as getEntryAvgRunTime, but reads more children
			// from each item.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryAnalyseBean']");
			EntryRunTimeBean[] beans = new EntryRunTimeBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				EntryRunTimeBean bean = new EntryRunTimeBean();
				// Long.parseLong throws NumberFormatException on a non-numeric entryId. The catch
				// wraps it, so one bad item fails the whole call and no partial array is returned.
				bean.setEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(itemElement, "entryId")));
				bean.setEntryName(Dom4jUtil.getChildElementValue(itemElement, "resourceName"));
				// Start, end and run times are kept as the strings the service sent; nothing here
				// parses them as dates or durations.
				bean.setBeginTime(Dom4jUtil.getChildElementValue(itemElement, "start_time"));
				bean.setEndTime(Dom4jUtil.getChildElementValue(itemElement, "end_time"));
				bean.setRunTime(Dom4jUtil.getChildElementValue(itemElement, "run_time"));
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * BPM的各种流程实例统计
	 * @param pageNum 一页显示的记录数
	 */
	public InstanceStatisticsBean[] getInstanceStatistics(final int pageNum) throws BPMException{
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"    <soapenv:Header/> " +
							"    <soapenv:Body>"+
							"     <tns:getInstanceStatistics> " +
							" <tns:in0>?</tns:in0>"+
							" </tns:getInstanceStatistics>"  +
							"  </soapenv:Body> "+
							"</soapenv:Envelope> ";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// Here the item elements are named InstanceStatisticsBean.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='InstanceStatisticsBean']");
			InstanceStatisticsBean[] beans = new InstanceStatisticsBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				InstanceStatisticsBean bean = new InstanceStatisticsBean();
				// All six counters must parse as int. Empty text, or a value outside int range
				// such as 3000000000, throws and aborts the whole result.
				bean.setActiveNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "activeNum")));
				bean.setFinishedNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "finishedNum")));
				bean.setKilledNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "killedNum")));
				bean.setExeceptionNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "execeptionNum")));
				bean.setSuspendedNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "suspendedNum")));
				bean.setCreatedNum(Integer.parseInt(Dom4jUtil.getChildElementValue(itemElement, "createdNum")));
				bean.setResourceName(Dom4jUtil.getChildElementValue(itemElement, "resourceName"));
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 某一流程各个子流程的平均运行时间
	 * @param entryName 流程名称
	 * @param pageNum 一页显示数量
	 * @throws BPMException
	 */
	
	public StepAvgTimeBean[] getStepAvgRunTime(String entryName, final int pageNum) throws BPMException{
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getEntryStepAnalyseForAvg>"+
							"      <tns:in0>?</tns:in0>"+
							"      <tns:in1>?</tns:in1>"+
							"    </tns:getEntryStepAnalyseForAvg>" +
							"  </soapenv:Body> "+
							"</soapenv:Envelope>";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			// in0 takes the process name and in1 takes the page size. This is unlike the
			// single-argument methods above, where in0 holds pageNum.
			inputElement.setText(entryName);
			inputElement = (Element)doc.selectNodes("//tns:in1").get(0);
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// The same EntryAnalyseBean item name is used, but the children read here are stepId,
			// stepName and run_time.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryAnalyseBean']");
			StepAvgTimeBean[] beans = new StepAvgTimeBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				String stepId = Dom4jUtil.getChildElementValue(itemElement, "stepId");
				String stepName = Dom4jUtil.getChildElementValue(itemElement, "stepName");
				String avgTime = Dom4jUtil.getChildElementValue(itemElement, "run_time");
				StepAvgTimeBean bean = new StepAvgTimeBean();
				// The resource name comes from the argument, not the response, so every bean in
				// the array carries the same entryName.
				bean.setResourceName(entryName);
				// stepId must parse as int, so a non-numeric step id fails the whole call.
				bean.setStepId(Integer.parseInt(stepId));
				bean.setStepName(stepName);
				bean.setAvgTime(avgTime);
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 根据流程实例ID获取该实例各个子流程纪录
	 * @param entryId 流程实例ID
	 * @param entryName 流程名称
	 * @param pageNum 一页显示数量
	 * @throws BPMException
	 */
	public StepInfoBean[] getEveryStepInfoByEntryId(final long entryId, String entryName, final int pageNum) throws BPMException{
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getEveryStepInfoByEntryId>"+
							"      <tns:in0>?</tns:in0>"+
							"      <tns:in1>?</tns:in1>"+
							"      <tns:in2>?</tns:in2>" +
							"    </tns:getEveryStepInfoByEntryId>" 	+
							"  </soapenv:Body>"+
							"</soapenv:Envelope>";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			// entryId goes into in0 as its decimal text; for example, 1024 becomes
			// <tns:in0>1024</tns:in0>. in1 then gets the name and in2 the page size.
			inputElement.setText(String.valueOf(entryId));
			inputElement = (Element)doc.selectNodes("//tns:in1").get(0);
			inputElement.setText(entryName);
			inputElement = (Element)doc.selectNodes("//tns:in2").get(0);
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// These items are EntryStepInfoBean elements, whose time children are camelCase
			// (startTime, endTime, runTime), unlike the snake_case children that getEntryRunTime
			// reads.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryStepInfoBean']");
			StepInfoBean[] beans = new StepInfoBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				String stepId = Dom4jUtil.getChildElementValue(itemElement, "stepId");
				String stepName = Dom4jUtil.getChildElementValue(itemElement, "stepName");
				String startTime = Dom4jUtil.getChildElementValue(itemElement, "startTime");
				String endTime = Dom4jUtil.getChildElementValue(itemElement, "endTime");
				String runTime = Dom4jUtil.getChildElementValue(itemElement, "runTime");
				StepInfoBean bean = new StepInfoBean();
				// As in getStepAvgRunTime, the caller's entryName is copied into each bean rather
				// than read from the response.
				bean.setResourceName(entryName);
				bean.setStepId(Integer.parseInt(stepId));
				bean.setStepName(stepName);
				bean.setStartTime(startTime);
				bean.setEndTime(endTime);
				bean.setRunTime(runTime);
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 获取一个流程各个路径的统计
	 * @param entryName 流程名
	 */
	
	public StepStaticsBean[] getStepStatics(String entryName) throws BPMException{
		// This method has no page-size argument and so no range check; its only input is the
		// process name.
		try {
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getStepStatistics>"+
							"      <tns:in0>?</tns:in0>"+
							"    </tns:getStepStatistics>" +
							"  </soapenv:Body>" +
							" </soapenv:Envelope>";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			inputElement.setText(entryName);
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// Items are ResourceStepCountBean elements. count is parsed to int, while stepId is
			// kept as a string, unlike the two step methods above that parse it.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='ResourceStepCountBean']");
			StepStaticsBean[] beans = new StepStaticsBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				String counts = Dom4jUtil.getChildElementValue(itemElement, "count");
				String stepId = Dom4jUtil.getChildElementValue(itemElement, "stepId");
				String stepName = Dom4jUtil.getChildElementValue(itemElement, "stepName");
				StepStaticsBean bean = new StepStaticsBean();
				bean.setResourceName(entryName);
				bean.setCounts(Integer.parseInt(counts));
				bean.setStepId(stepId);
				bean.setStepName(stepName);
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 获取流程在一段时间内的流程实例数量统计
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 * @param pageNum 一页显示数量
	 * @throws BPMException
	 */
	public EntryCountsBean[] getEntryCountsBewteenTime(String beginTime, String endTime, final int pageNum) throws BPMException{
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getEntryCountsBetweenDate>"+
							"      <tns:in0>?</tns:in0>"+
							"      <tns:in1>?</tns:in1>"+
							"      <tns:in2>?</tns:in2>"+
							"    </tns:getEntryCountsBetweenDate>" +
							"  </soapenv:Body>"+
							"</soapenv:Envelope>";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			// The begin and end times are sent exactly as the caller gave them; nothing here
			// checks their format or that begin comes before end.
			inputElement.setText(beginTime);
			inputElement = (Element)doc.selectNodes("//tns:in1").get(0);
			inputElement.setText(endTime);
			inputElement = (Element)doc.selectNodes("//tns:in2").get(0);
			inputElement.setText(String.valueOf(pageNum));
			
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			// Items are EntryCountBean elements, and each one's counts child must parse as int or
			// the whole call fails.
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryCountBean']");
			EntryCountsBean[] beans = new EntryCountsBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				String resourceName = Dom4jUtil.getChildElementValue(itemElement, "resouceName");
				String counts = Dom4jUtil.getChildElementValue(itemElement, "counts");
				EntryCountsBean bean = new EntryCountsBean();
				bean.setCounts(Integer.parseInt(counts));
				bean.setResourceName(resourceName);
				beans[i] = bean;
			}
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
	/**
	 * 流程各个环节的首个及最后一个Step执行时间
	 * @param pageNum 一页显示Step记录数
	 * @throws BPMException
	 */
	public EntryBoderTimeBean[] getEntryBoderTime(final int pageNum) throws BPMException{
		try {
			if(pageNum < 0){
				throw new BPMException("The query pageNum is wrong");
			}
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
							"  <soapenv:Header/> " +
							" <soapenv:Body>"+
							"    <tns:getEntryBorderTime>"+
							"      <tns:in0>?</tns:in0>"+
							"    </tns:getEntryBorderTime>" 	+
							"  </soapenv:Body>"+
							"</soapenv:Envelope>";
			Document doc = this.getDocFromSoapString(soapStr);
			Element inputElement = (Element)doc.selectNodes("//tns:in0").get(0);
			// The single page-size argument goes into in0, just as in getEntryAvgRunTime.
			inputElement.setText(String.valueOf(pageNum));
			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
			doc = Dom4jUtil.getDocument(responseStr);
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(faultElement.getText());
			}
			List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryBorderTimeBean']");
			EntryBoderTimeBean[] beans = new EntryBoderTimeBean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element itemElement = (Element) list.get(i);
				String resourceName = Dom4jUtil.getChildElementValue(itemElement, "resourceName");
				// maxTime and minTime are copied as text; which value is earlier is left to the
				// service and is not checked here.
				String maxTime = Dom4jUtil.getChildElementValue(itemElement, "maxTime");
				String minTime = Dom4jUtil.getChildElementValue(itemElement, "minTime");
				EntryBoderTimeBean bean = new EntryBoderTimeBean();
				bean.setResourceName(resourceName);
				bean.setMaxTime(maxTime);
				bean.setMinTime(minTime);
				beans[i] = bean;
			}
			// The array has one bean for each matched item, in document order, so an empty out
			// element returns an empty array.
			return beans;
		} catch (Exception e) {
			throw new BPMException(e);
		}
	}
	
}
