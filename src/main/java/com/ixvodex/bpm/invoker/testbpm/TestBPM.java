/*
 * Sends administrative SOAP requests to the service at commonEndpoint plus "BPMInner": changing a
 * workflow property, refreshing resource memory, and adding groups, users and group memberships.
 * Each request method parses a fixed envelope template and passes it through
 * Dom4jUtil.getHeaderDocument with the inherited header credentials and group names. It then fills
 * the body placeholders and posts the envelope. changeWorkflowPropertiesValue reads a boolean from
 * the reply's out element, while the void methods go through send, which only checks the reply for
 * a Server fault. Failures in the request methods leave as BPMException.
 */
package com.ixvodex.bpm.invoker.testbpm;

import com.ixvodex.bpm.invoker.AbstractInvoker;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.PropertiesUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import org.dom4j.Document;
import org.dom4j.Element;

public class TestBPM extends AbstractInvoker{

	/**
	 * Shared by every instance and set only by the first constructor call, from the inherited
	 * commonEndpoint.
	 */
	private static String endpoint=null;
	
    public TestBPM(String userName){
    	super(userName);
    	if(endpoint==null){
			endpoint=commonEndpoint+"BPMInner";
		}
    }
    
    /**
     * Also hands a password to the superclass; otherwise the same as the one-argument constructor,
     * including the one-time endpoint setup.
     */
    public TestBPM(String userName,String password){
    	super(userName,password);
    	if(endpoint==null){
			endpoint=commonEndpoint+"BPMInner";
		}
    }
    
     /**
     * 改变工作流属性值
     * 
     * @param key String 工作流属性名
     * @param value String 属性值
     * @return boolean true成功
     * @throws BPMException
     */
    
    public boolean changeWorkflowPropertiesValue(String key,String value) throws BPMException{
    	try{
    		
    		// Each ? is a placeholder that is overwritten through setText before the envelope is
    		// sent.
    		String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    			 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
    			 "    <soapenv:Header/>" +
    			 "    <soapenv:Body>" +
    			 "     <tns:changeWorkflowPropertiesValue>" +
    			 "       <tns:in0>?</tns:in0>" +
    			 "        <tns:in1>?</tns:in1>" +
    			 "     </tns:changeWorkflowPropertiesValue>" +
    			 "   </soapenv:Body>" +
    			 " </soapenv:Envelope>";

		    Document doc = Dom4jUtil.getDocument(soapStr);
		    // The returned document, now carrying the inherited user name, password and group
		    // names in its header, is the one filled and sent from here on.
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
		    Element e = (Element) doc.selectNodes("//tns:in0").get(0);
		    // Appending an empty string turns a null key into the text "null" instead of passing
		    // null to setText; the value below is treated the same way.
		    e.setText(key + "");
		
		    e = (Element) doc.selectNodes("//tns:in1").get(0);
		    e.setText(value + "");
		    
    		String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);

            // Only this exact unprefixed faultcode counts as a fault; otherwise the out element is
            // read and, if it is absent, get(0) throws an exception that the catch wraps.
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
                Element faultElement = (Element) doc.selectNodes("//faultstring")
                        .get(0);
                throw new BPMException(faultElement.getText());
            }

            Element outElement = (Element) doc.selectNodes(
                    "//*[local-name()='out']").get(0);
            // parseBoolean gives true only for "true" in any letter case; "false", empty text or
            // anything else gives false.
            return Boolean.parseBoolean(outElement.getText());
    	}
    	catch(Exception e){
    		// The BPMException thrown for a fault above is also caught here and wrapped in a new
    		// BPMException.
    		throw new BPMException(e);
    	}
    }
    
    /**
     * 刷新所有资源内存
     * 
     * @throws BPMException
     */
    public void refreshAllResourceMemory() throws BPMException {
        try {
        	String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        	 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
        	 "    <soapenv:Header/>" +
        	 "    <soapenv:Body>" +
        	 "     <tns:refreshAllResourceMemory/>" +
        	 "   </soapenv:Body>" +
        	 " </soapenv:Envelope>";
        	
		    Document doc = Dom4jUtil.getDocument(soapStr);
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
        	// A Server fault in the reply surfaces as a BPMException, as do exceptions from
        	// building or sending the request.
        	send(doc);
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }

    /**
     * 刷新指定资源内存
     * 
     * @param resourceName String 指定的资源名称
     * @throws Exception
     */
    public void refreshResourceMemory(String resourceName) throws Exception {
        try {
        	String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        	 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
        	 "  <soapenv:Header/>" +
        	 "  <soapenv:Body>" +
        	 "    <tns:refreshResourceMemory>" +
        	 "      <tns:in0>?</tns:in0>" +
        	 "    </tns:refreshResourceMemory>" +
        	 "  </soapenv:Body>" +
        	 "  </soapenv:Envelope>";
        	
		    Document doc = Dom4jUtil.getDocument(soapStr);
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
		    // A null resourceName is sent as the text "null", as with the key in
		    // changeWorkflowPropertiesValue.
		    Element e = (Element) doc.selectNodes("//tns:in0").get(0);
		    
		    e.setText(resourceName + "");
        	
		    send(doc);
        } catch (Exception e) {
            // Although the method declares throws Exception, every failure in its body leaves as a
            // BPMException.
            throw new BPMException(e);
        }
    }

    /**
     * 增加用户组
     * 
     * @param groupName String 用户组名称
     * @throws BPMException
     */
    public void addGroup(String groupName) throws BPMException {
        try {
        	String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        	 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\" xmlns:ns1=\"http://user.bean.bpm.ixvodex.com\">" +
        	 "  <soapenv:Header/>" +
        	 "  <soapenv:Body>" +
        	 "    <tns:addGroup>" +
        	 "      <tns:in0>" +
        	 "        <ns1:fatherId>?</ns1:fatherId>" +
        	 "        <ns1:id>?</ns1:id>" +
        	 "        <ns1:name>?</ns1:name>" +
        	 "        <ns1:open>?</ns1:open>" +
        	 "      </tns:in0>" +
        	 "    </tns:addGroup>" +
        	 "  </soapenv:Body>" +
        	 "</soapenv:Envelope>";
        	
		    Document doc = Dom4jUtil.getDocument(soapStr);
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
		    // Only the group name comes from the caller; fatherId 0, id 1 and open false are sent
		    // for every group.
		    Element e = (Element) doc.selectNodes("//tns:in0/ns1:fatherId").get(0);
		    e.setText("0");
		    
		    Element e1 = (Element) doc.selectNodes("//tns:in0/ns1:id").get(0);
		    e1.setText("1");
		    
		    Element e2 = (Element) doc.selectNodes("//tns:in0/ns1:name").get(0);
		    e2.setText(groupName);
		    
		    Element e3 = (Element) doc.selectNodes("//tns:in0/ns1:open").get(0);
		    e3.setText("false");
		
			send(doc);
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }

    /**
     * 增加用户
     * 
     * @param username String 用户名称
     * @throws BPMException
     */
    public void addUser(String username) throws BPMException {
        try {
        	String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        	 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\" xmlns:ns1=\"http://user.bean.bpm.ixvodex.com\">" +
        	 "  <soapenv:Header/>" +
        	 "  <soapenv:Body>" +
        	 "    <tns:addUser>" +
        	 "      <tns:in0>" +
        	 "      <ns1:profile>?</ns1:profile>" +
        	 "           <ns1:password>?</ns1:password>" +
        	 "           <ns1:sex>?</ns1:sex>" +
        	 "        <ns1:trueName>?</ns1:trueName>" +
        	 "             <ns1:userName>?</ns1:userName>" +
        	 "       </tns:in0>" +
        	 "    </tns:addUser>" +
        	 "  </soapenv:Body>" +
        	 "</soapenv:Envelope>";
        	
		    Document doc = Dom4jUtil.getDocument(soapStr);
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
		    // Only the user name varies. The password is the setting NewUserPassword, sex and
		    // profile are fixed, and trueName repeats the user name.
		    Element e = (Element) doc.selectNodes("//tns:in0/ns1:password").get(0);
		    e.setText(new PropertiesUtil().getValue("NewUserPassword"));
		    
		    Element e1 = (Element) doc.selectNodes("//tns:in0/ns1:sex").get(0);
		    e1.setText("na");
		    
		    Element e2 = (Element) doc.selectNodes("//tns:in0/ns1:userName").get(0);
		    e2.setText(username);
		    
		    Element e3 = (Element) doc.selectNodes("//tns:in0/ns1:trueName").get(0);
		    e3.setText(username);
		    
		    Element e4 = (Element) doc.selectNodes("//tns:in0/ns1:profile").get(0);
		    e4.setText("4");
		    
		    // send reports only a Server fault, so any other reply counts as a successful add.
		    send(doc);
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }

    /**
     * 添加用户到用户组
     * 
     * @param username String 用户名称
     * @param groupname String 用户组名称
     * @throws BPMException
     */
    public void addUserToGroup(String username,String groupname) throws BPMException {
        try {
        	String soapStr =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        	 "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://interfaces.bpm.ixvodex.com\">" +
        	 "  <soapenv:Header/>" +
        	 "  <soapenv:Body>" +
        	 "    <tns:addUserToGroup>" +
        	 "      <tns:in0>?</tns:in0>" +
        	 "      <tns:in1>?</tns:in1>" +
        	 "    </tns:addUserToGroup>" +
        	 "  </soapenv:Body>" +
        	 "</soapenv:Envelope>";
        	
		    Document doc = Dom4jUtil.getDocument(soapStr);
		    doc = Dom4jUtil.getHeaderDocument(doc,headerUserName,headerPassword,headerGroupNames);
		    
		    // in0 carries the user name and in1 the group name, in the same order as the
		    // parameters.
		    Element e = (Element) doc.selectNodes("//tns:in0").get(0);
		    e.setText(username);
		    
		    Element e1 = (Element) doc.selectNodes("//tns:in1").get(0);
		    e1.setText(groupname);

		    // As in the other void methods, a Server fault in the reply becomes a BPMException.
		    send(doc);
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }

    /**
     * Posts the request and turns a Server fault in the reply into a BPMException.
     */
    private static void send(Document doc) throws Exception {
        // The static endpoint is used, so at least one constructor must have run before this is
        // reached.
        String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
        if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
            // The reply is parsed only when it contains the fault text; otherwise its body is
            // ignored and the call counts as success.
            Element faultElement = (Element) Dom4jUtil.getDocument(responseStr).selectNodes("//faultstring").get(0);
            throw new BPMException(faultElement.getText());
        }
    }

    public static void main(String[] args) throws Exception {
         // The one-argument constructor passes only the user name "admin" to the superclass;
         // creating this instance also sets the shared endpoint if none is set yet.
         TestBPM t = new TestBPM("admin");
        t.refreshAllResourceMemory();
    }
}
