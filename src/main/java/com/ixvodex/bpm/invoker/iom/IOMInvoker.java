/*
 * Wraps a caller's XML string in a SOAP queryIOM envelope and posts it to the endpoint read from
 * the IOMEndpoint setting. It then returns the text of the reply's return element. returnIom
 * starts the private returnToIOM at attempt 0. On an HttpException, that method waits five seconds
 * and calls itself with the next attempt number, so a request is sent at most four times. Every
 * other failure, and an HttpException on the last attempt, leaves as a BPMException.
 */
package com.ixvodex.bpm.invoker.iom;

import com.ixvodex.bpm.invoker.AbstractEmobileInvoker;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.PropertiesUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import org.apache.commons.httpclient.HttpException;
import org.dom4j.Document;
import org.dom4j.Element;

public class IOMInvoker extends AbstractEmobileInvoker{

	/**
	 * Static, from the setting IOMEndpoint; unlike the other invokers, it is not built from
	 * commonEndpoint.
	 */
	private static String endpoint = new PropertiesUtil().getValue("IOMEndpoint");

/**
     * 向IOM返回
     * 
     * @param xmlString
     * @return
     * @throws BPMException
     */
    public String returnIom(String xmlString) throws BPMException{
        return returnToIOM(xmlString,0);
    }

    /**
     * 向IOM返回，发生HTTP异常时最多重试3次
     * 
     * @param xmlString
     * @param i
     * @return
     * @throws BPMException
     */
    private String returnToIOM(String xmlString,int i) throws BPMException{

        String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wfs=\"http://wfsservice.im.busi.iom.crmcui.sitech.com/\">"
                + "<soapenv:Header/>"
                + "<soapenv:Body>"
                + "<wfs:queryIOM>"
                + "<xmlStr> <![CDATA[ ? ]]></xmlStr>"
                + "</wfs:queryIOM>"
                + "</soapenv:Body>"
                + "</soapenv:Envelope>";
        String responseStr = null;
        try{
            Document doc = Dom4jUtil.getDocument(soapStr);
            // The ? inside the CDATA section is only a placeholder; setText below replaces the
            // element's content with the caller's XML as text.
            Element e = (Element) doc.selectNodes("//xmlStr").get(0);

            e.setText(xmlString);// 请求XML报文

            responseStr = SOAPUtil.getResponse(doc.asXML(),endpoint);
            doc = Dom4jUtil.getDocument(responseStr);

            // A fault is recognised only by this exact unprefixed faultcode text, and the
            // BPMException thrown here is caught by the catch below and wrapped in a new
            // BPMException.
            if(responseStr.indexOf("<faultcode>Server</faultcode>") >= 0){
                Element faultElement = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(faultElement.getText());
            }

            // local-name() finds the return element whatever namespace prefix the reply gives it;
            // if there is none, get(0) throws and the catch turns that into a BPMException.
            Element resultElement =
                    (Element) doc.selectNodes("//*[local-name()='return']").get(0);
            responseStr = resultElement.getText();

        }
        catch (Exception ex){
            // Only HTTP-level failures are retried: with i at 0, 1 or 2 another attempt follows
            // after the pause, while at i = 3 the exception is wrapped and thrown.
            if(ex instanceof HttpException && i < 3){
                try{
					Thread.sleep(5000);
                }
                catch (InterruptedException ie){
                    log.error(ie);
                    // keep the interrupt and retry no more
                    Thread.currentThread().interrupt();
                    throw new BPMException(ex);
                }
                // The attempt counter bounds the recursion, so at most three nested calls follow
                // the first one.
                return returnToIOM(xmlString,i + 1);
            }
            throw new BPMException(ex);
        }
        return responseStr;
    }

}
