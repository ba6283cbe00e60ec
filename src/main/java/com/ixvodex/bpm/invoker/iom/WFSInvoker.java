/*
 * Sends a caller's XML string to the handsShake operation of the service at commonEndpoint plus
 * "WFSService" and returns the text of the reply's out element. The endpoint is a static field
 * filled by the first constructor call and reused by every later instance. There is no retry: a
 * SOAP Server fault, a missing out element, or any transport or parse error leaves as a
 * BPMException.
 */
package com.ixvodex.bpm.invoker.iom;

import com.ixvodex.bpm.invoker.AbstractEmobileInvoker;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import org.dom4j.Document;
import org.dom4j.Element;

public class WFSInvoker extends AbstractEmobileInvoker{

	private static String endpoint=null;
	
    public WFSInvoker(){
		// Only the first construction sets the endpoint, so a commonEndpoint that differs when
		// later instances are created is not picked up.
		if(endpoint==null){
			endpoint=commonEndpoint+"WFSService";
		}
	}
    
    /**
     * 调用WFS服务的handsShake接口
     * 
     * @param xmlString
     * @return
     * @throws BPMException
     */
    public String handsShake(String xmlString) throws BPMException{
        String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://webservices.bpm.ixvodex.com\">"
                + "  <soapenv:Header/>" + "  <soapenv:Body>" + "    <tns:handsShake>"
                + "      <tns:in0>?</tns:in0>" + "    </tns:handsShake>" + "  </soapenv:Body>"
                + "</soapenv:Envelope>";
        String responseStr = null;
        try{
            Document doc = Dom4jUtil.getDocument(soapStr);
            Element e = (Element) doc.selectNodes("//tns:in0").get(0);

            e.setText(xmlString);// 请求XML报文

            responseStr = SOAPUtil.getResponse(doc.asXML(),endpoint);
            doc = Dom4jUtil.getDocument(responseStr);

            if(responseStr.indexOf("<faultcode>Server</faultcode>") >= 0){
                Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(faultElement.getText());
            }

            Element outElement =
                    (Element) doc.selectNodes("//*[local-name()='out']").get(0);
            responseStr = outElement.getText();

            return responseStr;

        }
        catch (Exception e){
            // This also catches the BPMException built from a Server fault above, so that fault
            // reaches the caller inside a second BPMException.
            throw new BPMException(e);
        }

    }
}
