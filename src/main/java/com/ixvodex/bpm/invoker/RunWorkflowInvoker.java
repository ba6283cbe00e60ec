/*
 * Client for a remote workflow service reached over SOAP. Each operation here fills a fixed
 * request template and returns either plain values or beans read from the reply. Each request
 * built here takes the same path: parse the template with Dom4jUtil, add the authentication header
 * from the inherited headerUserName, headerPassword and headerGroupNames, fill or replace the
 * placeholder parameters in0, in1 and onward, post the serialized envelope through SOAPUtil to the
 * shared endpoint, then parse the reply. A reply holding an unprefixed Server fault code raises
 * its faultstring; otherwise the result is read from the element whose local name is out. Several
 * overloads only supply defaults and delegate, either to another method here or to the superclass.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.AvaiableActionBean;
import com.ixvodex.bpm.invoker.bean.BPMInvokeSubEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.EntrySubBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.ResultBean;
import com.ixvodex.bpm.invoker.bean.RollBackUserBean;
import com.ixvodex.bpm.invoker.bean.WaitingAssignBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.InvokerUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Takes the header credentials, commonEndpoint and typeList from AbstractEmobileInvoker, and
 * forwards listWaitingMeEntry and doActionByTaskId to it. Every other workflow operation is built
 * here as a SOAP request against the static endpoint, and every failure surfaces to the caller as
 * a BPMException.
 */
public class RunWorkflowInvoker extends AbstractEmobileInvoker {

    /**
     * Static, so one value is shared by every instance. It stays null until the first constructor
     * runs, then holds commonEndpoint followed by Workflow. Later constructors find it non-null
     * and leave it alone, so a commonEndpoint that differs by then is never picked up.
     */
    private static String endpoint = null;


    /**
     * 通过用户名来认证用户
     * @param userName 用户名
     */
    public RunWorkflowInvoker(String userName) {
        super(userName);
        // Only the first construction across all instances builds the endpoint. Workflow is
        // appended with no separator, so commonEndpoint must already end where the service name
        // begins.
        if (endpoint == null) {
            endpoint = commonEndpoint + "Workflow";
        }
    }

    /**
     * 通过用户名以及其密码来认证用户
     * @param userName 用户名
     * @param password 密码
     */
    public RunWorkflowInvoker(String userName, String password) {
        super(userName, password);
        // Same endpoint rule as the single-argument constructor. The password is only passed on to
        // the superclass constructor.
        if (endpoint == null) {
            endpoint = commonEndpoint + "Workflow";
        }
    }


    /**
     * This is the only constructor that declares BPMException. Here that exception can only come
     * from the superclass constructor, because the endpoint step throws nothing.
     */
    public RunWorkflowInvoker(String userName, String[] groupNames) throws BPMException {
        super(userName, groupNames);
        if (endpoint == null) {
            endpoint = commonEndpoint + "Workflow";
        }
    }


    /**
     * Starts a new workflow instance of resourceName with the given initial action and returns the
     * server's mark, new entryId and description in a ResultBean. A null resourceName and any
     * File-typed input bean are rejected before any XML is built. Each remaining bean becomes one
     * InputBean element under in2.
     */
    @Override
    public ResultBean initializeByRemote(String resourceName, int initialAction, InputBean[] inputBeans) throws BPMException
    {
        try
        {
            if (resourceName == null)
                throw new BPMException("ResourceName Can Not Be Null");
            // The File check runs over every bean before any XML is built, so one File-typed bean
            // anywhere in the array aborts the call and nothing is sent. A null element in the
            // array fails here with NullPointerException, which the catch wraps.
            if (inputBeans!= null)
            {
                for (int i = 0; i < inputBeans.length; i++) {
                    InputBean inputBean = inputBeans[i];
                    if ("File".equals(inputBean.getType()))
                    {
                        throw new BPMException("inputBean 不能有File类型的参数");
                    }
                }
            }
            // Request template. Every "?" is a placeholder that is overwritten or removed below.
            // soapenv is only a local prefix for the SOAP envelope namespace. The tns and ns3
            // namespace URIs must stay as the service binds them.
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:initializeByRemote>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
                    + "        <ns3:InputBean>"
                    + "          <!--InputBean is Zero or more repetitions:-->"
                    + "          <ns3:key>?</ns3:key>" + "          <ns3:type>?</ns3:type>"
                    + "          <ns3:value>?</ns3:value>" + "        </ns3:InputBean>"
                    + "      </tns:in2>" + "    </tns:initializeByRemote>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            Document doc = Dom4jUtil.getDocument(soapStr);
            // getHeaderDocument returns the document used from here on, which is why doc is
            // reassigned rather than assumed to have changed in place.
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            // get(0) relies on the template holding exactly one in0. setText then replaces the
            // question-mark placeholder with the resource name.
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(resourceName);
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            // The action id travels as decimal text, e.g. initialAction 3 becomes the text 3.
            e.setText(String.valueOf(initialAction));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            // Drops the template's sample InputBean so that in2 holds only the beans added below.
            // With a null or empty array, in2 is sent with no children.
            e.remove(e.element("InputBean"));
            if (inputBeans!= null)
            {
                for (int i = 0; i < inputBeans.length; i++) {
                    InputBean ib = inputBeans[i];
                    // Each bean gets its own InputBean element, appended in array order, so the
                    // server sees the beans in the order the caller gave them.
                    Element e1 = e.addElement("ns3:InputBean");
                    // String.valueOf turns a null key into the text "null" instead of failing.
                    String key = String.valueOf(ib.getKey());
                    e1.addElement("ns3:key").setText(key);
                    // A null value skips type validation entirely, and both type and value are
                    // sent as the text null. Example: key title with any declared type and a null
                    // value goes out as title, null, null, even if that type is not in typeList.
                    if (ib.getValue() == null) {
                        e1.addElement("ns3:type").setText("null");
                        e1.addElement("ns3:value").setText("null");
                    }
                    else{
                        // The type must appear in the inherited typeList. String.valueOf turns a
                        // null type into the text null, which then passes only if typeList holds
                        // that text. A rejection throws while the document is still being built,
                        // so no request is sent.
                        String type = String.valueOf(ib.getType());
                        if (!typeList.contains(type))
                            throw new BPMException("Unknown Input Type in InputBean");
                        e1.addElement("ns3:type").setText(type);
                        // String.valueOf uses the value's toString, e.g. an Integer 42 is sent as
                        // the text 42.
                        String value = String.valueOf(ib.getValue());
                        e1.addElement("ns3:value").setText(value);
                    }
                }
            }
            // Posts the whole envelope, header included, to the shared endpoint and gets back the
            // raw reply text.
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            // The reply is parsed before the fault check, so a reply that is not well-formed XML
            // fails here and is wrapped, even if it carries a fault.
            doc = Dom4jUtil.getDocument(responseStr);
            // The fault test is a plain substring search for an unprefixed faultcode of Server. A
            // reply without that exact text is read as a normal result.
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                // The first faultstring in the reply becomes the message of the thrown exception.
                Element e1 = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e1.getText());
            }
            // local-name() matches out whatever namespace prefix the service puts on it. A reply
            // with no out element makes get(0) throw IndexOutOfBoundsException, which ends as a
            // wrapped BPMException.
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);			ResultBean bean = new ResultBean();
            // Long.parseLong rejects a missing or non-numeric mark or entryId, which also ends as a
            // wrapped BPMException.
            bean.setMark(Long.parseLong(Dom4jUtil.getChildElementValue(e1, "mark")));
            bean.setEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(e1, "entryId")));
            // resultDesc is copied as text with no parsing, so whatever the service sends passes
            // through unchanged.
            bean.setResultDesc(Dom4jUtil.getChildElementValue(e1, "resultDesc"));
            return bean;
        }
        catch (Exception e)
        {
            // Every failure in the block, including the BPMExceptions thrown above for bad input
            // or a server fault, leaves as a new BPMException that wraps it.
            throw new BPMException(e);
        }
    }

    /**
     * Delegates to the four-argument overload with 0 as its third argument. entryId, actionId and
     * inputBeans are passed through unchanged.
     */
    public ResultBean doActionByRemote(long entryId, int actionId, InputBean[] inputBeans)
            throws BPMException
    {
        return doActionByRemote(entryId, actionId, 0, inputBeans);
    }

    /**
     * Returns full action descriptions for entry entryId: action id, action name, page name,
     * assign flag and record id. The int[] variant further down keeps only the action ids.
     */
    public AvaiableActionBean[] getAvailableActionBeansByRemote(long entryId, InputBean[] inputBeans)throws BPMException
    {
        // Passes 0 as the persistent argument of the shared worker.
        return getAvailableActionsByRemote( entryId, 0, inputBeans);
    }

    /**
     * Shared worker for both public action lookups. persistent goes out as in1, and both callers
     * pass 0.
     */
    private AvaiableActionBean[] getAvailableActionsByRemote(long entryId, int persistent, InputBean[] inputBeans)throws BPMException{
        try{
            // Validation mirrors initializeByRemote: File-typed beans are refused before any XML
            // is built, and a null element in the array fails here and is wrapped.
            if (inputBeans!= null)
            {
                for (int i = 0; i < inputBeans.length; i++) {
                    InputBean inputBean = inputBeans[i];
                    if ("File".equals(inputBean.getType()))
                    {
                        throw new BPMException("inputBean 不能有File类型的参数");
                    }
                }
            }
            Document doc =null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:getAvailableActionsByRemote>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
                    + "        <ns3:InputBean>"
                    + "          <!--InputBean is Zero or more repetitions:-->"
                    + "          <ns3:key>?</ns3:key>" + "          <ns3:type>?</ns3:type>"
                    + "          <ns3:value>?</ns3:value>" + "        </ns3:InputBean>"
                    + "      </tns:in2>" + "    </tns:getAvailableActionsByRemote>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            // entryId is sent as decimal text in in0, e.g. 1024 becomes the text 1024.
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(persistent));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.remove(e.element("InputBean"));
            if (inputBeans!= null)
            {
                for (int i = 0; i < inputBeans.length; i++)
                {
                    InputBean ib = inputBeans[i];
                    // As in initializeByRemote, a null-valued bean skips the typeList check and
                    // sends both type and value as the text null.
                    if (ib.getValue() == null) {
                        Element e1 = e.addElement("ns3:InputBean");
                        // Unlike initializeByRemote, the key is set as-is rather than through
                        // String.valueOf, so a null key is not turned into the text "null".
                        String key = ib.getKey();
                        e1.addElement("ns3:key").setText(key);
                        e1.addElement("ns3:type").setText("null");
                        e1.addElement("ns3:value").setText("null");
                    }else{
                        // The type check runs before the element is appended, so a rejected bean
                        // leaves no partial InputBean behind. The exception still aborts the whole
                        // call before anything is sent.
                        String type = String.valueOf(ib.getType());
                        if (!typeList.contains(type))
                            throw new BPMException("Unknown Input Type in InputBean");
                        Element e1 = e.addElement("ns3:InputBean");
                        String key = ib.getKey();
                        e1.addElement("ns3:key").setText(key);
                        e1.addElement("ns3:type").setText(type);
                        String value = String.valueOf(ib.getValue());
                        e1.addElement("ns3:value").setText(value);
                    }
                }
            }
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                Element e1 = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e1.getText());
            }
            // Selects each AvaiableActionBean child of out by local name. When none match, the
            // list is empty and a zero-length array is returned rather than an error.
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='AvaiableActionBean']");
            AvaiableActionBean[] actions = new AvaiableActionBean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                e = (Element)list.get(i);
                AvaiableActionBean bean = new AvaiableActionBean();
                // actionId must parse as an int and id as a long. A missing or non-numeric value
                // fails parsing and the call ends in a wrapped BPMException. Example: actionId 11
                // and id 204 become int 11 and long 204.
                bean.setActionId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "actionId")));
                bean.setActionName(Dom4jUtil.getChildElementValue(e, "actionName"));
                bean.setInvokerPageName(Dom4jUtil.getChildElementValue(e, "invokerPageName"));
                // The action name, page name and assign flag are copied as text with no checks.
                bean.setAssignFlag(Dom4jUtil.getChildElementValue(e, "assignFlag"));
                bean.setId(Long.parseLong(Dom4jUtil.getChildElementValue(e, "id")));
                actions[i] = bean;
            }
            return actions;
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Reduces the worker's beans to their actionIds in the same order, e.g. beans with action ids
     * 11 and 21 give {11, 21}. Input validation and fault handling come from the worker, whose
     * BPMException reaches the caller unwrapped because this method has no catch of its own.
     */
    public int[] getAvailableActionsByRemote(long entryId, InputBean[] inputBeans) throws BPMException
    {
        AvaiableActionBean[] beans = getAvailableActionsByRemote(entryId, 0, inputBeans);
        int[] actionIds = new int[beans.length];
        for (int i = 0; i < actionIds.length; i++)
        {
            AvaiableActionBean bean = beans[i];
            actionIds[i] = bean.getActionId();
        }
        return actionIds;
    }

    /**
     * Sends entryId, stepId, userName and isForce as in0 to in3 and returns the out element's text
     * unparsed, leaving its meaning to the caller.
     */
    public String untreadTask(long entryId, int stepId,String userName, boolean isForce)throws BPMException
    {
        try{
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:untreadTask>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
                    + "      <tns:in3>?</tns:in3>" + "    </tns:untreadTask>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(stepId));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            // userName is set as given; this method does not check it for null.
            e.setText(userName);
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            // The flag is sent as the text true or false.
            e.setText(String.valueOf(isForce));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                Element e1 = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e1.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return e1.getText();
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Delegates with a null assignFlag, which the four-argument overload sends as an in3 element
     * with no text.
     */
    public String assignTaskToUser(long entryId, int stepId, String userName)throws BPMException {
        return assignTaskToUser(entryId, stepId, userName, null);
    }
    /**
     * Rejects a null userName before building anything, fills in0 to in3, and returns the out text
     * of the reply unparsed.
     */
    public String assignTaskToUser(long entryId, int stepId, String userName, String assignFlag)throws BPMException
    {
        try {
            if (userName == null) {
                throw new BPMException("User Name Can Not Be Null");
            }
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:assignTaskToUser>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
                    + "  <tns:in3>?</tns:in3>"
                    + "  </tns:assignTaskToUser>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e0 = (Element)doc.selectNodes("//tns:in0").get(0);
            e0.setText(String.valueOf(entryId));
            Element e1 = (Element)doc.selectNodes("//tns:in1").get(0);
            e1.setText(String.valueOf(stepId));
            Element e2 = (Element)doc.selectNodes("//tns:in2").get(0);
            e2.setText(userName);
            Element e3 = (Element)doc.selectNodes("//tns:in3").get(0);
            // A null assignFlag becomes an element with no text rather than the text null, unlike
            // the String.valueOf fields elsewhere in this class.
            e3.setText(assignFlag ==null?"":assignFlag);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                Element e4 = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e4.getText());
            }
            Element er = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return er.getText();
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * The public entry point always passes an empty groupType to the private overload.
     */
    public WaitingAssignBean[] getWaitingAssignList(long entryId,String userName)throws BPMException
    {
        return getWaitingAssignList(entryId, userName, "");
    }
    /**
     * Fills in0 with entryId, in1 with userName and in2 with groupType. It then maps each
     * WaitingAssignBean under out to a bean holding step id, step name and assign flag.
     */
    private WaitingAssignBean[] getWaitingAssignList(long entryId, String userName, String groupType) throws BPMException
    {
        try
        {
            if (userName == null) {
                throw new BPMException("User Name Can Not Be Null");
            }
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:getWaitingAssignList>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1> <tns:in2>?</tns:in2>"
                    + "   </tns:getWaitingAssignList>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(userName);
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.setText(groupType);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                Element e1 = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e1.getText());
            }
            // When no WaitingAssignBean elements match, the result is an empty array, not an
            // exception.
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='WaitingAssignBean']");
            WaitingAssignBean[] wabs = new WaitingAssignBean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Element e1 = (Element)list.get(i);
                WaitingAssignBean bean = new WaitingAssignBean();
                // stepId must parse as an int; step name and assign flag are copied as text.
                bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e1, "stepId")));
                bean.setStepName(Dom4jUtil.getChildElementValue(e1, "stepName"));
                bean.setAssignFlag(Dom4jUtil.getChildElementValue(e1, "assignFlag"));
                wabs[i] = bean;
            }
            return wabs;
        }
        catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Asks which initial actions resourceName offers and returns their ids in the order the reply
     * lists them. A null resourceName is refused before anything is sent.
     */
    public int[] getInitializeActionIds(String resourceName) throws BPMException
    {
        try{
            if (resourceName == null) {
                throw new BPMException("ResourceName Can Not Be Null");
            }
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "    <soapenv:Header/>" + "    <soapenv:Body>"
                    + "     <tns:getInitializeActionIds>" + "       <tns:in0>?</tns:in0>"
                    + "     </tns:getInitializeActionIds>" + "   </soapenv:Body>"
                    + " </soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(resourceName);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            // Collects the int children of out. For a reply whose out holds int elements 1 and 5
            // the result is {1, 5}. A reply with no out element matches nothing and also gives an
            // empty array instead of an error.
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='int']");
            int[] actions = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                e = (Element)list.get(i);
                // Each int text must be numeric, or parsing fails and the call ends in a wrapped
                // BPMException.
                actions[i] = Integer.parseInt(e.getText());
            }
            return actions;
        }catch(Exception e)
        {
            throw new BPMException(e);
        }
    }

    /**
     * Sends entryId and newState and returns the out text unparsed. Neither argument is checked
     * locally.
     */
    public String changeEntryState(long entryId, int newState)throws BPMException{
        try{
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "    <soapenv:Header/>" + "    <soapenv:Body>"
                    + "     <tns:changeEntryState>"
                    + "       <tns:in0>?</tns:in0>"
                    + "        <tns:in1>?</tns:in1>"
                    + "     </tns:changeEntryState>" + "   </soapenv:Body>"
                    + " </soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(newState));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            e = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return e.getText();
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Sends entryId, two step-id lists and a list of RollBackUserBean entries, then reads the out
     * text as a boolean.
     */
    public boolean rollback(long entryId, int[] oldStepId, int[] newStepId, RollBackUserBean[] beans)throws BPMException{
        try{
            // Both arrays must be non-empty. A null array fails when its length is read here and
            // ends as a wrapped BPMException before any XML is built.
            if (oldStepId.length == 0 ||newStepId.length == 0)
                throw new BPMException("StepId can be empty");
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.bpm.ixvodex.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:rollback>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>" + "        <tns:int>?"
                    + "          <!--int is Zero or more repetitions:-->"
                    + "        </tns:int>" + "      </tns:in1>" + "      <tns:in2>"
                    + "        <tns:int>?"
                    + "          <!--int is Zero or more repetitions:-->"
                    + "        </tns:int>" + "      </tns:in2>" + "      <tns:in3>"
                    + "        <ns3:RollBackUserBean>"
                    + "          <!--RollBackUserBean is Zero or more repetitions:-->"
                    + "          <ns3:actionId>?</ns3:actionId>"
                    + "          <ns3:stepId>?</ns3:stepId>"
                    + "          <ns3:type>?</ns3:type>"
                    + "          <ns3:user>?</ns3:user>"
                    + "        </ns3:RollBackUserBean>" + "      </tns:in3>"
                    + "    </tns:rollback>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            // Removes the sample int so that in1 holds only the old step ids appended next, one
            // int element each in array order.
            e.remove(e.element("int"));
            if (oldStepId != null)
            {
                for (int i = 0; i < oldStepId.length; i++) {
                    Element e1 = e.addElement("tns:int");
                    e1.setText(String.valueOf(oldStepId[i]));
                }
            }
            // in2 receives the new step ids in the same way, e.g. newStepId {4, 7} becomes two int
            // elements, 4 then 7.
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.remove(e.element("int"));
            if (oldStepId != null)
            {
                for (int i = 0; i < newStepId.length; i++) {
                    Element e1 = e.addElement("tns:int");
                    e1.setText(String.valueOf(newStepId[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            // The template's sample bean is dropped. A null beans array sends in3 with no
            // children.
            e.remove(e.element("RollBackUserBean"));
            if (beans != null)
            {
                for (int i = 0; i < beans.length; i++) {
                    // The check runs while the document is still being built, so a null user
                    // aborts before any request is sent. The other fields go through
                    // String.valueOf, so a null among them is sent as the text "null".
                    if (beans[i].getUser()==null)
                        throw new BPMException("User Name Can Not Be Null");
                    Element e1 = e.addElement("ns3:RollBackUserBean");
                    Element e2 = e1.addElement("ns3:actionId");
                    // actionId, stepId, type and user are written in the template's element order,
                    // each as String.valueOf text.
                    e2.setText(String.valueOf(beans[i].getActionId()));
                    e2 = e1.addElement("ns3:stepId");
                    e2.setText(String.valueOf(beans[i].getStepId()));
                    e2 = e1.addElement("ns3:type");
                    e2.setText(String.valueOf(beans[i].getType()));
                    e2 = e1.addElement("ns3:user");
                    e2.setText(String.valueOf(beans[i].getUser()));
                }
            }
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            // Boolean.parseBoolean gives true only for the text true, in any letter case. Any
            // other out text, including empty text, gives false rather than an error.
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Works like rollback but with a single step-id list in in1 and the beans in in2. It does not
     * require a non-empty step list: a null or empty oldStepId sends in1 with no int children.
     */
    public boolean rollbackByOneStep(long entryId, int[] oldStepId, RollBackUserBean[] beans)throws BPMException{
        try{
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns3=\"http://bean.bpm.ixvodex.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:rollbackByOneStep>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>" + "        <tns:int>?"
                    + "          <!--int is Zero or more repetitions:-->"
                    + "        </tns:int>" + "      </tns:in1>" + "      <tns:in2>"
                    + "        <ns3:RollBackUserBean>"
                    + "          <!--RollBackUserBean is Zero or more repetitions:-->"
                    + "          <ns3:actionId>?</ns3:actionId>"
                    + "          <ns3:stepId>?</ns3:stepId>"
                    + "          <ns3:type>?</ns3:type>"
                    + "          <ns3:user>?</ns3:user>"
                    + "        </ns3:RollBackUserBean>" + "      </tns:in2>"
                    + "    </tns:rollbackByOneStep>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.remove(e.element("int"));
            if (oldStepId != null)
            {
                for (int i = 0; i < oldStepId.length; i++) {
                    Element e1 = e.addElement("tns:int");
                    e1.setText(String.valueOf(oldStepId[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.remove(e.element("RollBackUserBean"));
            if (beans != null)
            {
                for (int i = 0; i < beans.length; i++) {
                    // A bean with a null user aborts the call before anything is sent, as in
                    // rollback. A null element in beans fails with NullPointerException and is
                    // wrapped.
                    if (beans[i].getUser()==null)
                        throw new BPMException("User Name Can Not Be Null");
                    Element e1 = e.addElement("ns3:RollBackUserBean");
                    Element e2 = e1.addElement("ns3:actionId");
                    e2.setText(String.valueOf(beans[i].getActionId()));
                    e2 = e1.addElement("ns3:stepId");
                    e2.setText(String.valueOf(beans[i].getStepId()));
                    e2 = e1.addElement("ns3:type");
                    e2.setText(String.valueOf(beans[i].getType()));
                    e2 = e1.addElement("ns3:user");
                    e2.setText(String.valueOf(beans[i].getUser()));
                }
            }
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Sends entryId, stepId, the user and group lists, and username, then reads the out text as a
     * boolean.
     */
    public boolean addProxy(long entryId, int stepId, String[] nextUsers, String[] nextGroups, String username)throws BPMException
    {
        try{
            if (username ==null)
                throw new BPMException("User Name Can Not Be Null");
            // Refuses the call when both lists are null, or both are present and empty. Traces:
            // null users with empty groups passes and sends empty in2 and in3; empty users with
            // null groups passes too; two empty arrays are refused; users {u1} with null groups
            // sends one user.
            if ((nextUsers == null && nextGroups == null)|| (nextUsers != null &&nextUsers.length ==0 && nextGroups!=null &&nextGroups.length==0))
                throw new BPMException("User or Group Name Can Not Be Null");
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:addProxy>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
                    + "        <tns:string>?"
                    + "          <!--string is Zero or more repetitions:-->"
                    + "        </tns:string>" + "      </tns:in2>"
                    + "      <tns:in3>" + "        <tns:string>?"
                    + "          <!--string is Zero or more repetitions:-->"
                    + "        </tns:string>" + "      </tns:in3>"
                    + "      <tns:in4>?</tns:in4>" + "    </tns:addProxy>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(stepId));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            // The sample string is removed, and only a non-empty nextUsers adds string elements,
            // so null and empty both leave in2 with no children.
            e.remove(e.element("string"));
            if (nextUsers != null&&nextUsers.length>0)
            {
                for (int i = 0; i < nextUsers.length; i++) {
                    Element e1 = e.addElement("tns:string");
                    // String.valueOf writes a null array element as the text null.
                    e1.setText(String.valueOf(nextUsers[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            e.remove(e.element("string"));
            if (nextGroups != null&& nextGroups.length>0)
            {
                for (int i = 0; i < nextGroups.length; i++) {
                    Element e1 = e.addElement("tns:string");
                    e1.setText(String.valueOf(nextGroups[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in4").get(0);
            // username goes last, in in4, after the two lists.
            e.setText(username);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Parameter order differs from most methods here: userName is in0, entryId in1 and stepId in2.
     * A null userName is refused before anything is built.
     */
    public boolean turnDown(String userName,long entryId, int stepId)throws BPMException
    {
        try{
            if (userName ==null)
                throw new BPMException("User Name Can Not Be Null");
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:turnDown>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
                    + "    </tns:turnDown>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(userName);
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.setText(String.valueOf(stepId));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Needs at least one bean. The request is only sent inside the non-empty branch below, and the
     * out text is read as a boolean.
     */
    public boolean setNextStep(long entryId, RollBackUserBean[] rollbackbean)throws BPMException{
        try{
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns2=\"http://bean.bpm.ixvodex.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:setNextStep>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>" + "        <ns2:RollBackUserBean>"
                    + "          <!--RollBackUserBean is Zero or more repetitions:-->"
                    + "          <ns2:actionId>?</ns2:actionId>"
                    + "          <ns2:stepId>?</ns2:stepId>"
                    + "          <ns2:type>?</ns2:type>"
                    + "          <ns2:user>?</ns2:user>"
                    + "        </ns2:RollBackUserBean>" + "      </tns:in1>"
                    + "    </tns:setNextStep>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.remove(e.element("RollBackUserBean"));
            // A null or empty array skips sending entirely and throws IllegalArgumentException,
            // which the catch turns into a BPMException.
            if (rollbackbean!= null&&rollbackbean.length>0)
            {
                for (int i = 0; i < rollbackbean.length; i++) {
                    // This template declares ns2 for the same bean namespace URI that the rollback
                    // templates bind to ns3, so only the prefix differs.
                    Element e1 = e.addElement("ns2:RollBackUserBean");
                    Element e2=e1.addElement("ns2:actionId");
                    e2.setText(String.valueOf(rollbackbean[i].getActionId()));
                    e2 = e1.addElement("ns2:stepId");
                    e2.setText(String.valueOf(rollbackbean[i].getStepId()));
                    e2 = e1.addElement("ns2:type");
                    e2.setText(String.valueOf(rollbackbean[i].getType()));
                    e2 = e1.addElement("ns2:user");
                    // Unlike rollback, a null user is not checked and is sent as the text null.
                    e2.setText(String.valueOf(rollbackbean[i].getUser()));
                }
                String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
                doc = Dom4jUtil.getDocument(responseStr);
                if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
                {
                    e = (Element)doc.selectNodes("//faultstring").get(0);
                    throw new BPMException(e.getText());
                }
                Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
                return Boolean.parseBoolean(e1.getText());
            }
            else
                throw new IllegalArgumentException("Rollback bean can not be null");
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Delegates with a page length of 10.
     */
    public EntryBean[] listWaitingEntryStepByResourceName(String resourceName, String userName, int pageNum)throws BPMException
    {
        return listWaitingEntryStepByResourceName(resourceName, userName, pageNum, 10);
    }

    /**
     * Lists the waiting entry steps of resourceName for userName, one page at a time.
     * InvokerUtil.getStartNum turns the page number and length into a start offset, and start and
     * length go out as in2 and in3.
     */
    public EntryBean[] listWaitingEntryStepByResourceName(String resourceName, String userName, int pageNum, int length)throws BPMException{
        try{
            if (resourceName ==null)
                throw new BPMException("ResourceName Can Not Be Null");
            // An empty userName is refused as well as a null one.
            if (userName == null||userName.equals(""))
                throw new BPMException("User Name Can Not Be Null");
            int start = InvokerUtil.getStartNum(pageNum, length);
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:listWaitingEntryStepByResourceName>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
                    + "  <tns:in3>?</tns:in3>"
                    + "   </tns:listWaitingEntryStepByResourceName>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(resourceName);
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(userName);
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.setText(String.valueOf(start));
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            e.setText(String.valueOf(length));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            // Each EntryBean under out becomes one bean. Most fields, entryId included, are copied
            // as text, while stepId and dbStepId are parsed and must be numeric.
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntryBean']");
            EntryBean[] beans = new EntryBean[list.size()];
            for (int i = 0; i < beans.length; i++)
            {
                e = (Element)list.get(i);
                EntryBean bean = new EntryBean();
                bean.setCaller(Dom4jUtil.getChildElementValue(e, "caller"));
                bean.setEntryId(Dom4jUtil.getChildElementValue(e, "entryId"));
                bean.setEntryStatus(Dom4jUtil.getChildElementValue(e, "entryStatus"));
                bean.setInvokeTime(Dom4jUtil.getChildElementValue(e, "invokeTime"));
                bean.setNextGroup(Dom4jUtil.getChildElementValue(e, "nextGroup"));
                bean.setNextUser(Dom4jUtil.getChildElementValue(e, "nextUser"));
                bean.setOwner(Dom4jUtil.getChildElementValue(e, "owner"));
                bean.setResourceName(Dom4jUtil.getChildElementValue(e, "resourceName"));
                bean.setStepName(Dom4jUtil.getChildElementValue(e, "stepName"));
                bean.setStepId(Integer.parseInt(Dom4jUtil.getChildElementValue(e, "stepId")));
                // The task id is read from the dbStepId element; a missing or non-numeric value
                // ends as a wrapped BPMException.
                bean.setTaskId(Long.parseLong(Dom4jUtil.getChildElementValue(e, "dbStepId")));
                beans[i] = bean;
            }
            return beans;
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Uses a page length of 10 and noCheckedEntry false.
     */
    public EntryBean[] listWaitingMeEntry(String userName, int pageNum) throws BPMException
    {
        return listWaitingMeEntry(userName, pageNum, 10, false);
    }
    /**
     * Same as the two-argument form but with a caller-chosen page length; noCheckedEntry stays
     * false.
     */
    public EntryBean[] listWaitingMeEntry(String userName, int pageNum, int length) throws BPMException
    {
        return listWaitingMeEntry(userName, pageNum, length, false);
    }

    /**
     * Overrides only to forward all four arguments unchanged to the superclass, so this listing is
     * not built from a template in this class.
     */
    @Override
    public EntryBean[] listWaitingMeEntry(String userName, int pageNum,int length, boolean noCheckedEntry)throws BPMException
    {
        return super.listWaitingMeEntry(userName, pageNum, length, noCheckedEntry);
    }

    /**
     * Looks up the sub-entry record for SubEntryId and maps the eight child fields of out into one
     * bean.
     */
    public BPMInvokeSubEntryBean getEntryIdBySubEntryId(long SubEntryId)
            throws BPMException {
        try {
            BPMInvokeSubEntryBean bean = null;
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    +"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    +"  <soapenv:Header/>"
                    +"  <soapenv:Body>"
                    +"    <tns:getEntryIdBySubEntryId>"
                    +"      <tns:in0>?</tns:in0>"
                    +"    </tns:getEntryIdBySubEntryId>"
                    +"  </soapenv:Body>"
                    +"</soapenv:Envelope>";

            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(SubEntryId));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            bean = new BPMInvokeSubEntryBean();
            // Seven of the fields are parsed as int or long and must be present and numeric;
            // subEntryKey is kept as text. Any parse failure ends as a wrapped BPMException.
            bean.setActionId(Integer.parseInt(Dom4jUtil.getChildElementValue(e1, "actionId")));
            bean.setEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(e1, "entryId")));
            bean.setId(Long.parseLong(Dom4jUtil.getChildElementValue(e1, "id")));
            bean.setIsSubEntrySyn(Integer.parseInt(Dom4jUtil.getChildElementValue(e1, "isSubEntrySyn")));
            bean.setSubEntryActionId(Integer.parseInt(Dom4jUtil.getChildElementValue(e1, "subEntryActionId")));
            bean.setSubEntryId(Long.parseLong(Dom4jUtil.getChildElementValue(e1, "subEntryId")));
            bean.setSubEntryIsFinish(Integer.parseInt(Dom4jUtil.getChildElementValue(e1, "subEntryIsFinish")));
            bean.setSubEntryKey(Dom4jUtil.getChildElementValue(e1, "subEntryKey"));
            return bean;
        } catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Sends every field of bean in a single in0 structure and returns the out text as a boolean.
     */
    public boolean insertBPMInvokeSubEntry(BPMInvokeSubEntryBean bean)
            throws BPMException {
        try {
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    +"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\" xmlns:ns1=\"http://bean.bpm.ixvodex.com\">"
                    +"  <soapenv:Header/>"
                    +"  <soapenv:Body>"
                    +"    <tns:insertBPMInvokeSubEntry>"
                    +"      <tns:in0>"
                    +"        <ns1:actionId>?</ns1:actionId>"
                    +"        <ns1:entryId>?</ns1:entryId>"
                    +"        <ns1:id>?</ns1:id>"
                    +"        <ns1:isSubEntrySyn>?</ns1:isSubEntrySyn>"
                    +"        <ns1:subEntryActionId>?</ns1:subEntryActionId>"
                    +"        <ns1:subEntryId>?</ns1:subEntryId>"
                    +"        <ns1:subEntryIsFinish>?</ns1:subEntryIsFinish>"
                    +"        <ns1:subEntryKey>?</ns1:subEntryKey>"
                    +"        <ns1:subResourceName>?</ns1:subResourceName>"
                    +"      </tns:in0>"
                    +"    </tns:insertBPMInvokeSubEntry>"
                    +"  </soapenv:Body>"
                    +"</soapenv:Envelope>"  ;

            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            // Each child is found by name under in0 and overwritten in place. The template already
            // holds one of each, so no elements are added or removed.
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            // The numbers go out as decimal text.
            e.element("actionId").setText(String.valueOf(bean.getActionId()));
            e.element("entryId").setText(String.valueOf(bean.getEntryId()));
            e.element("id").setText(String.valueOf(bean.getId()));
            e.element("isSubEntrySyn").setText(String.valueOf(bean.getIsSubEntrySyn()));
            e.element("subEntryActionId").setText(String.valueOf(bean.getSubEntryActionId()));
            e.element("subEntryId").setText(String.valueOf(bean.getSubEntryId()));
            e.element("subEntryIsFinish").setText(String.valueOf(bean.getSubEntryIsFinish()));
            // subEntryKey goes through toString, so a null key fails with NullPointerException and
            // is wrapped. subResourceName is set directly.
            e.element("subEntryKey").setText(bean.getSubEntryKey().toString());
            e.element("subResourceName").setText(bean.getSubResourceName());

            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        } catch(Exception e){
            throw new BPMException(e);
        }


    }

    /**
     * Delegates with actionId 0.
     */
    public EntrySubBean[] getSubEntryIdByEntryId(long entryId)
            throws BPMException {
        return getSubEntryIdByEntryId(entryId,0);
    }

    /**
     * Sends the getEntrySubBean operation with entryId in in0, the fixed text 0 in in1 and
     * actionId in in2. Each EntrySubBean under out becomes a bean, and a reply with none gives an
     * empty array.
     */
    public EntrySubBean[] getSubEntryIdByEntryId(long entryId, int actionId)
            throws BPMException {
        try {
            EntrySubBean[] beans = null;
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    +"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    +"  <soapenv:Header/>"
                    +"  <soapenv:Body>"
                    +"    <tns:getEntrySubBean>"
                    +"      <tns:in0>?</tns:in0>"
                    +"      <tns:in1>?</tns:in1>"
                    +"      <tns:in2>?</tns:in2>"
                    +"    </tns:getEntrySubBean>"
                    +"  </soapenv:Body>"
                    +"</soapenv:Envelope>";

            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText("0");
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.setText(String.valueOf(actionId));

            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            List list = doc.selectNodes("//*[local-name()='out']/*[local-name()='EntrySubBean']");

            EntrySubBean valueBean = null;
            beans = new EntrySubBean[list.size()];
            int length = list.size();
            for(int i =0;i<length;i++){
                e = (Element)list.get(i);
                valueBean = new EntrySubBean();
                // entryId and subEntryId must be numeric; subEntryName is copied as text.
                valueBean.setEntryId(Long.parseLong(Dom4jUtil
                        .getChildElementValue(e, "entryId")));
                valueBean.setSubEntryId(Long.parseLong(Dom4jUtil
                        .getChildElementValue(e, "subEntryId")));
                valueBean.setSubEntryName(Dom4jUtil.getChildElementValue(e,
                        "subEntryName"));
                beans[i] = valueBean;
            }
            return beans;
        } catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Forwards to the superclass with actionId -1 and the beans unchanged.
     */
    public ResultBean doActionByTaskId(long taskId,InputBean[] inputBeans)throws BPMException
    {
        return super.doActionByTaskId(taskId,-1,inputBeans);
    }

    /**
     * Overrides only to forward all arguments unchanged to the superclass.
     */
    @Override
    public ResultBean doActionByTaskId(long taskId, int actionId, InputBean[] inputBeans)throws BPMException
    {
        return super.doActionByTaskId(taskId, actionId, inputBeans);
    }

    /**
     * Sends only entryId and reads the out text as a boolean, where any text other than true means
     * false.
     */
    public boolean cancelEntry(long entryId)throws BPMException
    {
        try{
            final  String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    +"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    +"  <soapenv:Header/>"
                    +"  <soapenv:Body>"
                    +"    <tns:cancelEntry>"
                    +"      <tns:in0>?</tns:in0>"
                    +"    </tns:cancelEntry>"
                    +"  </soapenv:Body>"
                    +"</soapenv:Envelope>";
            Document doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e)
        {
            throw new BPMException(e);
        }
    }

    /**
     * Uses the same validation and request layout as addProxy but sends the transferToOthers
     * operation. It is marked deprecated, and the out text is read as a boolean.
     */
    @Deprecated
    public boolean transferToOthers(long entryId,int stepId, String[] nextUsers, String[] nextGroups, String username)throws BPMException
    {
        try{
            if (username ==null)
                throw new BPMException("User Name Can Not Be Null");
            // Same rule as addProxy: the call is refused when both lists are null, or both are
            // present and empty, while one null list with one empty list passes.
            if ((nextUsers == null && nextGroups == null)|| (nextUsers !=null &&nextUsers.length ==0 && nextGroups !=null&&nextGroups.length==0))
                throw new BPMException("User or Group Name Can Not Be Null");
            Document doc = null;
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:transferToOthers>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>"
                    + "        <tns:string>?"
                    + "          <!--string is Zero or more repetitions:-->"
                    + "        </tns:string>" + "      </tns:in2>"
                    + "      <tns:in3>" + "        <tns:string>?"
                    + "          <!--string is Zero or more repetitions:-->"
                    + "        </tns:string>" + "      </tns:in3>"
                    + "      <tns:in4>?</tns:in4>" + "    </tns:transferToOthers>"
                    + "  </soapenv:Body>" + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(stepId));
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.remove(e.element("string"));
            if (nextUsers != null&&nextUsers.length>0)
            {
                for (int i = 0; i < nextUsers.length; i++) {
                    Element e1 = e.addElement("tns:string");
                    e1.setText(String.valueOf(nextUsers[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            e.remove(e.element("string"));
            if (nextGroups != null&& nextGroups.length>0)
            {
                for (int i = 0; i < nextGroups.length; i++) {
                    Element e1 = e.addElement("tns:string");
                    e1.setText(String.valueOf(nextGroups[i]));
                }
            }
            e = (Element)doc.selectNodes("//tns:in4").get(0);
            e.setText(username);
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Sends only entryId to the resumeEntry operation and reads the out text as a boolean, the
     * same shape as cancelEntry.
     */
    public boolean resumeEntry(long entryId)throws BPMException
    {
        try{
            final String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:resumeEntry>" + "      <tns:in0>?</tns:in0>"
                    + "    </tns:resumeEntry>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            Document doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return Boolean.parseBoolean(e1.getText());
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * Sends six parameters: entryId, userName, actionId, fromStepId, toStepId and the list of next
     * user names. It returns the out text unparsed.
     */
    public String doEntryActionByRemote(long entryId,String userName,int actionId, int fromStepId,int toStepId, String[] nextUserNames)throws BPMException
    {
        try{
            Document doc = null;
            final String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>"
                    + "    <tns:doEntryActionByRemote>" + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>" + "      <tns:in2>?</tns:in2>"
                    + "      <tns:in3>?</tns:in3>" + "      <tns:in4>?</tns:in4>"
                    + "      <tns:in5>" + "        <tns:string>?"
                    + "          <!--string is Zero or more repetitions:-->"
                    + "        </tns:string>" + "      </tns:in5>"
                    + "    </tns:doEntryActionByRemote>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element)doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element)doc.selectNodes("//tns:in1").get(0);
            // userName is set as given; this method does not check it for null.
            e.setText(userName);
            e = (Element)doc.selectNodes("//tns:in2").get(0);
            e.setText(String.valueOf(actionId));
            e = (Element)doc.selectNodes("//tns:in3").get(0);
            e.setText(String.valueOf(fromStepId));
            e = (Element)doc.selectNodes("//tns:in4").get(0);
            e.setText(String.valueOf(toStepId));
            e = (Element)doc.selectNodes("//tns:in5").get(0);
            e.remove(e.element("string"));
            // A null or empty nextUserNames leaves in5 with no string children, and a null element
            // is sent as the text null.
            if (nextUserNames != null&&nextUserNames.length>0)
            {
                for (int i = 0; i < nextUserNames.length; i++) {
                    Element e1 = e.addElement("tns:string");
                    e1.setText(String.valueOf(nextUserNames[i]));
                }
            }
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>")>=0)
            {
                e = (Element)doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element)doc.selectNodes("//*[local-name()='out']").get(0);
            return e1.getText();
        }catch(Exception e){
            throw new BPMException(e);
        }
    }

    /**
     * 修改一组流程的状态
     */
    public String changeEntrysState(long[] entryIds, int newState)
            throws BPMException
    {
        // Sends all the ids as one in0 list with a single newState and returns the out text
        // unparsed. A null or empty entryIds still sends a request, just with an empty list.
        try
        {
            Document doc = null;
            final String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "    <soapenv:Header/>" + "    <soapenv:Body>"
                    + "     <tns:changeEntrysState>"
                    + "       <tns:in0>  <tns:long>?</tns:long>  </tns:in0>"
                    + "        <tns:in1>?</tns:in1>"
                    + "     </tns:changeEntrysState>" + "   </soapenv:Body>"
                    + " </soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element) doc.selectNodes("//tns:in0").get(0);
            // Removes the sample long so that in0 carries only the ids added below, one long
            // element each in array order.
            e.remove(e.element("long"));
            if (entryIds != null && entryIds.length > 0) {
                for (int i = 0; i < entryIds.length; i++) {
                    Element e1 = e.addElement("tns:long");
                    e1.setText(String.valueOf(entryIds[i]));
                }
            }
            e = (Element) doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(newState));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0)
            {
                e = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            e = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
            return e.getText();
        } catch (Exception e)
        {
            throw new BPMException(e);
        }
    }

    public boolean cancelEntrys(long[] entryId) throws BPMException
    {
        // Cancels several entries in one request: each id becomes a long element under in0, and
        // the out text is read as a boolean. A null or empty entryId still sends the request with
        // no ids.
        try
        {
            Document doc = null;
            final String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>"
                    + "  <soapenv:Body>"
                    + "    <tns:cancelEntrys>"
                    + "      <tns:in0>   <tns:long>?</tns:long>  </tns:in0>"
                    + "    </tns:cancelEntrys>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element) doc.selectNodes("//tns:in0").get(0);
            e.remove(e.element("long"));
            if (entryId != null && entryId.length > 0) {
                for (int i = 0; i < entryId.length; i++) {
                    Element e1 = e.addElement("tns:long");
                    e1.setText(String.valueOf(entryId[i]));
                }
            }
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0)
            {
                e = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element) doc.selectNodes("//*[local-name()='out']")
                    .get(0);
            return Boolean.parseBoolean(e1.getText());

        } catch (Exception e)
        {
            throw new BPMException(e);
        }
    }

    /**
     * 通过此方法加入反向流程
     */
    public long addReverseAction(long entryId, int fromStepId, int toStepId,
                                 int type) throws BPMException
    {
        // Sends entryId, fromStepId, toStepId and type as in0 to in3, each as decimal text, and
        // returns the reply's out text parsed as a long.
        try
        {
            Document doc = null;
            final String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>"
                    + "  <soapenv:Body>"
                    + "    <tns:addReverseAction>"
                    + "      <tns:in0>?</tns:in0>"
                    + "      <tns:in1>?</tns:in1>"
                    + "      <tns:in2>?</tns:in2>"
                    + "      <tns:in3>?</tns:in3>"
                    + "    </tns:addReverseAction>" + "  </soapenv:Body>"
                    + "</soapenv:Envelope>";
            doc = Dom4jUtil.getDocument(soapStr);
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword, headerGroupNames);
            Element e = (Element) doc.selectNodes("//tns:in0").get(0);
            e.setText(String.valueOf(entryId));
            e = (Element) doc.selectNodes("//tns:in1").get(0);
            e.setText(String.valueOf(fromStepId));
            e = (Element) doc.selectNodes("//tns:in2").get(0);
            e.setText(String.valueOf(toStepId));
            e = (Element) doc.selectNodes("//tns:in3").get(0);
            e.setText(String.valueOf(type));
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            doc = Dom4jUtil.getDocument(responseStr);
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0)
            {
                e = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            Element e1 = (Element) doc.selectNodes("//*[local-name()='out']")
                    .get(0);
            // Non-numeric out text fails with NumberFormatException, which the catch wraps.
            return Long.parseLong(e1.getText());
        } catch (Exception e)
        {
            throw new BPMException(e);
        }
    }


}
