/*
 * Deletes workflow entries through a SOAP deleteEntry call sent to a shared endpoint, built by
 * appending "Workflow" to the inherited commonEndpoint. deleteEntry fills a SOAP envelope template
 * with one tns:long element per entry id and adds the inherited header credentials. It then posts
 * the envelope and reads either the fault string or the integer in the response's out element.
 * deleteSubEntry looks up an entry's sub-entries through a RunWorkflowInvoker and passes their ids
 * to deleteEntry.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.EntrySubBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 这是一个webService extend类，目前实现的功能有：<br>
 * 1.{@link ExtendWfEntryInfoInvoker#deleteEntry(long[])}<br>
	2.{@link ExtendWfEntryInfoInvoker#deleteSubEntry(long, int)}
 */
public class ExtendWfEntryInfoInvoker extends WfEntryInfoInvoker {
	/**
	 * Static, so every instance shares one value; only the first constructor to run sets it, and
	 * later constructors keep it.
	 */
	private static String endpoint = null;
	/**
	 * Only the one-argument constructor sets this; deleteSubEntry passes it to RunWorkflowInvoker
	 * as the user name.
	 */
	String name;

	/**
	 * constructor method.
	 * 
	 * @param userName
	 */
	public ExtendWfEntryInfoInvoker(String userName) {
		super(userName);
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
		name = userName;
	}

	/**
	 * constructor method.
	 * 
	 * @param userName
	 * @param password
	 */
	public ExtendWfEntryInfoInvoker(String userName, String password) {
		super(userName, password);
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
	}

	/**
	 * constructor method.
	 * 
	 * @param userName
	 * @param groupNames
	 * @throws BPMException
	 */
	public ExtendWfEntryInfoInvoker(String userName, String groupNames[])
			throws BPMException {
		super(userName, groupNames);
		if (endpoint == null) {
			endpoint = commonEndpoint + "Workflow";
		}
	}

	/**
	 * 删除批量子流程
	 * @param entryIds
	 * @return
	 * @throws BPMException
	 */
	public int deleteEntry(long entryIds[]) throws BPMException {
		// A null or empty array returns -1 without any SOAP call.
		if (entryIds == null || entryIds.length == 0) {
			return -1;
		}

		try {
			// SOAP 模板，随后通过 Document 填入参数
			String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
					+ "  <soapenv:Header/>"
					+ "  <soapenv:Body>"
					+ "    <tns:deleteEntry>"
					+ "      <tns:in0>"
					+ "        <tns:long>?</tns:long>"
					+ "      </tns:in0>"
					+ "    </tns:deleteEntry>"
					+ "  </soapenv:Body>"
					+ "</soapenv:Envelope>";

			Document doc = Dom4jUtil.getDocument(soapStr);
			doc = Dom4jUtil.getHeaderDocument(doc, headerUserName,
					headerPassword, headerGroupNames);

			Element e = (Element) doc.selectNodes("//tns:in0").get(0);

			// Removes the placeholder "?" element so that only the real ids remain in in0.
			e.remove(e.element("long"));

			// Appends one tns:long per id in array order; for {7, 9} in0 ends up with two children
			// whose text is 7 and 9.
			for (int i = 0; i < entryIds.length; i++) {
				Element longElement = e.addElement("tns:long");
				longElement.setText("" + entryIds[i]);
			}

			String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);

			// transform to document to get value.

			doc = Dom4jUtil.getDocument(responseStr);

			// fault code.
			// <faultcode>Server</faultcode>
			if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
				// The server's faultstring text becomes the message of the BPMException thrown
				// here.
				e = (Element) doc.selectNodes("//faultstring").get(0);
				throw new BPMException(e.getText());
			} else {
				// Matching on local-name() finds the out element whatever namespace prefix the
				// response uses.
				Element outElement = (Element) doc.selectNodes(
						"//*[local-name()='out']").get(0);
				return Integer.parseInt(outElement.getText());
			}

		} catch (Exception e) {
			// Every exception, including the fault BPMException thrown above and a
			// NumberFormatException from parsing out, is wrapped in a new BPMException.
			throw new BPMException(e);
		}
	}

	/**
	 * 获取所有子流程，删除之
	 * @param entryId
	 * @param actionId 
	 * @return
	 * @throws BPMException 
	 */
	public int deleteSubEntry(long entryId,int actionId) throws BPMException{
		int result = -1;
		// A non-positive entry id returns -1 before any lookup.
		if(entryId <= 0){
			return result;
		}
		// Any negative action id is replaced by 0 before the sub-entry lookup.
		if(actionId <= 0){
			actionId = 0;
		}
		RunWorkflowInvoker rwi = new RunWorkflowInvoker(name);
		EntrySubBean[] subentry = rwi.getSubEntryIdByEntryId(entryId, actionId);
		// When there are no sub-entries, this array is empty and deleteEntry returns -1.
		long[] entryIds = new long[subentry.length];
		for (int i = 0; i < subentry.length; i++) {
			entryIds[i] = subentry[i].getSubEntryId();
		}
		result = deleteEntry(entryIds);
		return result;
	}
}
