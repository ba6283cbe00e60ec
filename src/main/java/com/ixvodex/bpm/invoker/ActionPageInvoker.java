/*
 * Turns workflow action-page definitions into HTML form fields. getXMLFromResourceName posts a
 * SOAP request to an endpoint read once from properties and returns the descriptor XML.
 * getActionPageBeanFromXML parses its ACTIONPAGE elements into ActionPageBean objects with their
 * ITEM children. The getHTML overloads can overlay request or stored values onto those beans, then
 * render each one by input type into a BPMHTMLBean, adding class, style and extra attributes from
 * an HTMLCSBean. The overlay depends on instance state (updateValueFlag, entryId, requestMap),
 * which must be set before rendering; getHTML(Map, HTMLCSBean) sets it itself and leaves it set
 * for later calls.
 */
package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.ActionPageBean;
import com.ixvodex.bpm.invoker.bean.ActionPageItemBean;
import com.ixvodex.bpm.invoker.bean.BPMHTMLBean;
import com.ixvodex.bpm.invoker.bean.HTMLCSBean;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.html.ActionPageUtil;
import com.ixvodex.bpm.invoker.html.ICustomerActionPage;
import com.ixvodex.bpm.invoker.util.DateUtils;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;
import com.ixvodex.bpm.invoker.util.PropertiesUtil;
import com.ixvodex.bpm.invoker.util.SOAPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.Element;

public final class ActionPageInvoker {

    /**
     * Credentials that Dom4jUtil.getHeaderDocument adds to the SOAP header; the password stays
     * null unless the two-argument constructor is used.
     */
    private String headerUserName;

    private String headerPassword;

    private String src;

    /**
     * Submitted values keyed by field key name; in getValue they take priority over the entry's
     * stored values.
     */
    private Map requestMap;

    /**
     * Workflow entry whose current stored values getValue fetches when updateValueFlag is on.
     */
    private long entryId;

    /**
     * When true, the getHTML overloads fill bean default values from requestMap and stored values
     * before rendering.
     */
    private boolean updateValueFlag = false;

    /**
     * SOAP endpoint shared by every instance, read from the "Endpoint" property when the class is
     * initialized.
     */
    private static String endpoint = null;

    static {
        // The static block runs once, right after the field initializer has set null, so the
        // property lookup always happens.
        if (endpoint == null) {
            PropertiesUtil p = new PropertiesUtil();
            endpoint = p.getValue("Endpoint");
        }
    }

    public ActionPageInvoker(String headerUserName, String headerPassword) {
        this.headerPassword = headerPassword;
        this.headerUserName = headerUserName;
    }

    /**
     * Leaves headerPassword null, so the SOAP header is built with a null password.
     */
    public ActionPageInvoker(String headerUserName) {
        this.headerUserName = headerUserName;
    }

    public ActionPageInvoker() {
    }

    /**
     * set the username of the header
     */

    public void setHeaderUserName(String headerUserName) {
        this.headerUserName = headerUserName;
    }

    /**
     * Get XML form the character string of a Workflow descriptor.
     */

    public String getXMLFromResourceName(String resourceName) throws BPMException {
        // The catch below wraps every Exception thrown in this block, so a null name or a missing
        // resource also reaches the caller as a BPMException.
        try {
            if (resourceName == null) throw new Exception("ResourceName Can Not Be Null");

            // 通过模板中的取到xml
            String soapStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://workflow.opensymphony.com\">"
                    + "  <soapenv:Header/>" + "  <soapenv:Body>" + "    <tns:getXMLFromResourceName>" + "      <tns:in0>?</tns:in0>"
                    + "    </tns:getXMLFromResourceName>" + "  </soapenv:Body>" + "</soapenv:Envelope>";
            // Parses the request template; its "?" placeholder in tns:in0 is replaced with the
            // resource name once the header has been added.
            Document doc = Dom4jUtil.getDocument(soapStr);
            // 获得header对象
            doc = Dom4jUtil.getHeaderDocument(doc, headerUserName, headerPassword);
            // 根据xpath获得对应的节点

            Element e = (Element) doc.selectNodes("//tns:in0").get(0);
            e.setText(resourceName);
            // Sends the serialized envelope to the shared endpoint and receives the raw response
            // text.
            String responseStr = SOAPUtil.getResponse(doc.asXML(), endpoint);
            // 将返回对象转换为对应的Document
            doc = Dom4jUtil.getDocument(responseStr);
            // Faults are found by a substring test on the raw text, and the faultstring element's
            // text becomes the message.
            if (responseStr.indexOf("<faultcode>Server</faultcode>") >= 0) {
                e = (Element) doc.selectNodes("//faultstring").get(0);
                throw new BPMException(e.getText());
            }
            // 获得out对象
            Element e1 = (Element) doc.selectNodes("//*[local-name()='out']").get(0);
            // An empty out element counts as a missing resource, not as an empty descriptor.
            if (e1.getText().equals("")) throw new Exception("Resource is not existed");
            return e1.getText();
        } catch (Exception e) {
            throw new BPMException(e);
        }
    }

    /**
     * Get list of the BPMAcionPageBean via the keyName on the condition of keyName and actionId.
     */

    public List getActionPageBeanFromXML(String xml, int actionId, String keyName) throws Exception {
        // The query depends on the arguments. A key name with actionId >= 0 selects one field, for
        // example 3 and "amount" give //ACTION[@id='3']/ACTIONPAGE[@keyName='amount']. actionId >=
        // 0 alone selects all fields of that action, and a negative actionId selects every
        // ACTIONPAGE in the document, ignoring keyName.
        if (xml == null || xml.equals("")) throw new Exception("The xml con not be \"\" or null");
        List beans = new ArrayList();
        Document doc = Dom4jUtil.getDocument(xml);
        Element root = doc.getRootElement();
        List list = null;
        if (keyName != null && actionId >= 0) {
            list = root.selectNodes("//ACTION[@id='" + actionId + "']/ACTIONPAGE[@keyName='" + keyName + "']");
        } else if (actionId >= 0) {
            list = root.selectNodes("//ACTION[@id='" + actionId + "']/ACTIONPAGE");
        } else {
            list = root.selectNodes("//ACTIONPAGE");
        }
        // Each ACTIONPAGE must have STEP_ID, ID, DISPLAY_NAME, DEFAULT_VALUE, INPUT_TYPE,
        // VALUE_TYPE, INPUT_ORDER, IS_MANDATORY and IS_CUSTOMER_UPDATE children. A missing child
        // fails on getText, and a non-numeric STEP_ID, IS_MANDATORY or IS_CUSTOMER_UPDATE fails in
        // parseInt.
        if (list.size() > 0) {
            int size = list.size();
            for (int j = 0; j < size; j++) {
                ActionPageBean bean = new ActionPageBean();
                Element e = (Element) list.get(j);
                // The keyName parameter is reused for each element's own attribute, while actionId
                // stays the argument, so beans from the all-pages query carry actionId -1.
                keyName = e.attributeValue("keyName");
                bean.setActionId(actionId);
                bean.setKeyName(keyName);
                Element e1 = e.element("STEP_ID");
                bean.setStepId(Integer.parseInt(e1.getText()));
                e1 = e.element("ID");
                bean.setBpmActionPageId(e1.getText());
                e1 = e.element("DISPLAY_NAME");
                bean.setDisplayName(e1.getText());
                e1 = e.element("DEFAULT_VALUE");
                bean.setDefaultValue(e1.getText());
                e1 = e.element("INPUT_TYPE");
                bean.setInputType(e1.getText());
                e1 = e.element("VALUE_TYPE");
                bean.setValueType(e1.getText());
                e1 = e.element("INPUT_ORDER");
                // Only INPUT_ORDER tolerates empty text, which is stored as -1.
                bean.setInputOrder(Integer.parseInt((e1.getText().equals("")) ? "-1" : e1.getText()));
                e1 = e.element("IS_MANDATORY");
                bean.setIsMandatory(Integer.parseInt(e1.getText()));
                e1 = e.element("IS_CUSTOMER_UPDATE");
                bean.setIsCustomerUpdate(Integer.parseInt(e1.getText()));
                // ITEMS is optional; without it the bean keeps whatever item list it already has.
                e1 = e.element("ITEMS");
                if (e1 != null) {
                    List items = e1.elements("ITEM");
                    List itemList = bean.getBpmActionItemBeanList();
                    if (items != null && items.size() > 0) {
                        // Creates the item list only when the bean has none, so items are appended
                        // to an existing list otherwise.
                        if (itemList == null) {
                            itemList = new ArrayList();
                            bean.setBpmActionItemBeanList(itemList);
                        }
                        int l = items.size();
                        for (int i = 0; i < l; i++) {
                            ActionPageItemBean item = new ActionPageItemBean();
                            Element itemElement = (Element) items.get(i);
                            item.setBpmActionPageItemId(itemElement.attributeValue("id"));
                            Element e2 = itemElement.element("BPM_ACTION_PAGE_ID");
                            item.setBpmActionPageId(Integer.parseInt(e2.getText()));
                            e2 = itemElement.element("DISPLAY_VALUE");
                            item.setDisplayValue(e2.getText());
                            e2 = itemElement.element("SYSTEM_VALUE");
                            item.setSystemValue(e2.getText());
                            e2 = itemElement.element("PARENT_ITEM_ID");
                            // Empty PARENT_ITEM_ID or IS_DEFAULT_VALUE becomes -1; -1 never counts
                            // as a default in the loop below.
                            item.setParentItemId(Integer.parseInt((e2.getText().equals("")) ? "-1" : e2.getText()));
                            e2 = itemElement.element("IS_DEFAULT_VALUE");
                            item.setIsDefaultValue(Integer.parseInt((e2.getText().equals("")) ? "-1" : e2.getText()));
                            itemList.add(item);
                        }
                    }
                }
                // For radio, checkbox and select fields, DEFAULT_VALUE is replaced by the
                // comma-joined SYSTEM_VALUEs of items flagged 1. For example, items A(1), B(0) and
                // C(1) build "A,C,", which is then trimmed to "A,C".
                if (bean.getInputType().equalsIgnoreCase("radio") || bean.getInputType().equalsIgnoreCase("checkbox") || bean.getInputType().equalsIgnoreCase("select")) {
                    List items = bean.getBpmActionItemBeanList();
                    StringBuilder values = new StringBuilder("");
                    int l = items.size();
                    for (int i = 0; i < l; i++) {
                        ActionPageItemBean item = (ActionPageItemBean) items.get(i);
                        values.append((item.getIsDefaultValue() == 1) ? item.getSystemValue() + "," : "");
                    }
                    // strip the trailing comma, if any default was found
                    if (values.length() > 0) {
                        // Drops the single trailing comma appended after the last default value.
                        bean.setDefaultValue(values.toString().substring(0, values.toString().length() - 1));
                    } else {
                        bean.setDefaultValue("");
                    }
                }
                beans.add(bean);
            }
        } else {
            // No match returns an empty list, never null.
            return beans;
        }

        return beans;
    }

    /**
     * Change BPMActionPageBean to HTML
     */
    private BPMHTMLBean getHTMLFromActionPageBean(ActionPageBean bean, String id, HTMLCSBean csBean) {
        // Every caller here passes a null id, so the element id and name are always the field's
        // key name.
        BPMHTMLBean b = new BPMHTMLBean();
        if (id == null || id.equals("")) {
            id = bean.getKeyName();
        }
        String html = null;
        String type = bean.getInputType();
        // Hidden fields (IS_CUSTOMER_UPDATE 0) get no caption, and links get none because their
        // display name becomes the anchor text.
        if (bean.getIsCustomerUpdate() == 0 || bean.getInputType().equalsIgnoreCase("link")) {
            b.setDisplayName("");
        } else
            b.setDisplayName(bean.getDisplayName());
        b.setId(id);
        // Input types are matched without regard to case; a type outside this chain raises
        // IllegalArgumentException.
        if ("text".equalsIgnoreCase(type)) {
            html = getText(bean, id, csBean);
        } else if ("file".equalsIgnoreCase(type)) {
            html = getFile(bean, id, csBean);
        } else if ("textarea".equalsIgnoreCase(type)) {
            html = getTextarea(bean, id, csBean);
        } else if ("radio".equalsIgnoreCase(type)) {
            html = getRadio(bean, id, csBean);
        } else if ("select".equalsIgnoreCase(type)) {
            html = getSelect(bean, id, csBean);
        } else if ("checkbox".equalsIgnoreCase(type)) {
            html = getCheckbox(bean, id, csBean);
        } else if ("date".equalsIgnoreCase(type)) {
            html = getDate(bean, id, csBean);
        } else if ("customer".equalsIgnoreCase(type)) {
            html = getCustomerActionPage(bean, id, csBean);
        } else if ("simpleTree".equalsIgnoreCase(type)) {
            html = getSimpleTree(bean, id, csBean);
        } else if ("multipleTree".equalsIgnoreCase(type)) {
            html = getMultipleTree(bean, id, csBean);
        } else if ("label".equalsIgnoreCase(type)) {
            html = getLabel(bean, id, csBean);
        } else if ("link".equalsIgnoreCase(type)) {
            html = getLink(bean, id, csBean);
        } else {
            throw new IllegalArgumentException(type + " is not exist");
        }
        b.setHtml(html);
        return b;
    }

    /**
     * Value 0 of IS_CUSTOMER_UPDATE gives a hidden input holding the escaped default. In that
     * branch the text field uses the key name directly, while the other renderers use id, which
     * equals the key name for every caller here.
     */
    private String getText(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + bean.getKeyName() + "\" name=\"" + bean.getKeyName() + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\">");
        } else {
            String cs = getHTMLStr(bean, csBean);
            html.append("<input type=\"text\" id=\"");
            html.append(id + "\" name=\"");
            html.append(id + "\" value=\"");
            html.append(escapeHtml(bean.getDefaultValue()) + "\"" + cs + "/>");
        }
        return html.toString();
    }

    /**
     * The visible file input has no value attribute; the default only travels in the hidden
     * variant.
     */
    private String getFile(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            html.append("<input type=\"file\" id=\"");
            html.append(id + "\" name=\"");
            html.append(id + "\"" + cs + "/>");
        }
        return html.toString();
    }

    private String getTextarea(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"");
            html.append(id + "\" name=\"");
            html.append(id + "\" value=\"");
            html.append(escapeHtml(bean.getDefaultValue()) + "\"/>");
        } else {
            String cs = getHTMLStr(bean, csBean);
            html.append("<textarea id=\"");
            html.append(id + "\" name=\"");
            html.append(id + "\"" + cs + ">");
            html.append(escapeHtml(bean.getDefaultValue()) + "</textarea>");
        }
        return html.toString();
    }

    /**
     * Writes one radio input per item, all sharing the same id and name. An item is checked when
     * its system value is one of the comma-separated defaults, and no items give an empty string.
     */
    private String getRadio(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            List list = bean.getBpmActionItemBeanList();
            if (list != null && list.size() > 0) {
                int l = list.size();
                for (int i = 0; i < l; i++) {
                    String str = " ";
                    ActionPageItemBean item = (ActionPageItemBean) list.get(i);
                    if (isChosen(bean, item)) str = " checked=\"checked\"";
                    // No space is added before id because the string from getHTMLStr always ends
                    // with one.
                    html.append("<input type=\"radio\"" + cs + "id=\"" + id + "\" name=\"" + id + "\" value=\"" + item.getSystemValue() + "\"" + str + ">"
                            + item.getDisplayValue() + "</input>");
                }
            }

        }
        return html.toString();
    }

    /**
     * The select element is emitted only when items exist; otherwise the result is empty.
     */
    private String getSelect(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            List list = bean.getBpmActionItemBeanList();
            if (list != null && list.size() > 0) {
                html.append("<select id=\"" + id + "\" name=\"" + id + "\"" + cs + ">");
                int l = list.size();
                for (int i = 0; i < l; i++) {
                    String str = " ";
                    ActionPageItemBean item = (ActionPageItemBean) list.get(i);
                    // The selected marker carries a trailing space so that it stays apart from the
                    // value attribute that follows.
                    if (isChosen(bean, item)) str = " selected=\"selected\" ";
                    html.append("<option" + str + "value=\"" + item.getSystemValue() + "\">" + item.getDisplayValue() + "</option>");
                }
                html.append("</select>");
            }
        }
        return html.toString();
    }

    /**
     * Works like the radio renderer, but several items can be checked because the default may list
     * several comma-separated values.
     */
    private String getCheckbox(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            List list = bean.getBpmActionItemBeanList();
            if (list != null && list.size() > 0) {
                int l = list.size();
                for (int i = 0; i < l; i++) {
                    String str = " ";
                    ActionPageItemBean item = (ActionPageItemBean) list.get(i);
                    if (isChosen(bean, item)) str = " checked=\"checked\" ";
                    html.append("<input type=\"checkbox\"" + cs + "id=\"" + id + "\" name=\"" + id + "\" value=\"" + item.getSystemValue() + "\"" + str
                            + ">" + item.getDisplayValue() + "</input>");
                }
            }
        }
        return html.toString();
    }

    /**
     * The visible date field is a text input whose onclick calls showDateTimeBar, which the
     * hosting page must define.
     */
    private String getDate(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            html.append("<input type=\"text\"" + cs + "id=\"" + id + "\" name=\"" + id + "\" value=\"" + escapeHtml(bean.getDefaultValue())
                    + "\" onclick=\"showDateTimeBar(this,'', '', test, '')\">");
        }
        return html.toString();
    }

    /**
     * Has no hidden variant. It writes a fixed-size div plus an inline script that builds a
     * dhtmlXTreeObject into the global variable tree, takes its image path from src, and loads the
     * XML from ActionPageUtil.getXmlTree, quoted in single quotes.
     */
    private String getSimpleTree(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        String cs = getHTMLStr(bean, csBean);
        String value = ActionPageUtil.getXmlTree(bean);
        html.append("<div" + cs + "id=\"" + id + "\" style=\"width:250px; height:218px;border :1px solid Silver;\"></div>");
        html.append("<script type=\"text/javascript\">");
        html.append("tree = new dhtmlXTreeObject(\"" + id + "\", \"100%\", \"100%\", 0);");
        html.append("tree.setSkin('dhx_skyblue');");
        html.append("tree.setImagePath(\"" + src + "/njs/dhtmltree/imgs/\");");
        html.append("tree.attachEvent(\"onSelect\", function(id){");
        html.append("alert(\"actionPageItemId=\"+id);");
        html.append("});");
        // The multiple-choice check runs in the browser and compares case-sensitively, while Java
        // dispatch ignores case, so "MultipleTree" renders as a tree without checkboxes.
        html.append("if('" + bean.getInputType() + "' == 'multipleTree'){");
        html.append("tree.enableCheckBoxes(true, true);");
        html.append("}");
        html.append("tree.loadXMLString('" + value + "');");
        html.append("</script>");
        return html.toString();
    }

    /**
     * Shares the simple tree's markup; only the script's type test turns checkboxes on.
     */
    private String getMultipleTree(ActionPageBean bean, String id, HTMLCSBean csBean) {
        return getSimpleTree(bean, id, csBean);
    }

    private String getLabel(ActionPageBean bean, String id, HTMLCSBean csBean) {
        // A null id is written as an empty id and name attribute.
        if (id == null) id = "";
        StringBuilder html = new StringBuilder("");
        if (bean.getIsCustomerUpdate() == 0) {
            html.append("<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\""
                    + escapeHtml(bean.getDefaultValue()) + "\" />");
        } else {
            String cs = getHTMLStr(bean, csBean);
            html.append("<label id=\"" + id + "\" name=\"" + id + "\"");
            html.append(cs);
            html.append(">");
            html.append(escapeHtml(bean.getDefaultValue()));
            html.append("</label>");
        }
        return html.toString();
    }

    /**
     * The href comes from the default value, and String.valueOf turns null into the text "null",
     * which passes as a relative link.
     */
    private String getLink(ActionPageBean bean, String id, HTMLCSBean csBean) {
        StringBuilder html = new StringBuilder("");
        String cs = getHTMLStr(bean, csBean);
        String url = String.valueOf(bean.getDefaultValue());
        // only http(s), mailto and relative links: any other scheme, such as javascript:, links nowhere
        if (!url.matches("(?is)(https?:|mailto:|[^:/?#]*([/?#]|$)).*")) url = "#";
        html.append("<a href=\"" + escapeHtml(url) + "\"");
        html.append(cs);
        html.append(">");
        html.append(bean.getDisplayName());
        html.append("</a>");
        return html.toString();
    }

    /**
     * DEFAULT_VALUE holds a class name, loaded through this class's loader without initialization.
     */
    private String getCustomerActionPage(ActionPageBean bean, String keyName, HTMLCSBean csBean) {
        String clazz = bean.getDefaultValue();
        try {
            Class actionPageClazz = Class.forName(clazz, false, ActionPageInvoker.class.getClassLoader());
            // only instantiate classes that really are custom action pages
            if (!ICustomerActionPage.class.isAssignableFrom(actionPageClazz)) {
                return null;
            }
            ICustomerActionPage actionPage = (ICustomerActionPage) actionPageClazz.newInstance();
            actionPage.setActionPageBean(bean);
            return actionPage.getHtml();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get BPMActionPageBean according to xml and keyName on the condition of keyName and actionId.
     */

    public BPMHTMLBean getHTML(String xml, int actionId, String keyName, HTMLCSBean csBean) throws Exception {
        // Renders only the first matching bean and throws when none match. The overlay gets a
        // one-element list so that getValue updates just this bean.
        BPMHTMLBean html = null;
        List list = getActionPageBeanFromXML(xml, actionId, keyName);
        if (list == null || list.size() < 1) throw new Exception("The keyName or actionId is not existed");
        ActionPageBean bean = (ActionPageBean) list.get(0);
        if (updateValueFlag) {
            List beans = new ArrayList();
            beans.add(bean);
            getValue(requestMap, entryId, beans);
        }
        html = getHTMLFromActionPageBean(bean, null, csBean);
        return html;
    }

    /**
     * Get List of BPMActionPageBean according to xml. Each sub element must be ACTIONPAGE.
     */

    public List getHTML(String xml, HTMLCSBean csBean) throws Exception {
        // Renders every ACTIONPAGE in the document. Returns null, not an empty list, when none is
        // found.
        List list = null;
        List beans = getActionPageBeanFromXML(xml, -1, null);
        if (beans != null && beans.size() > 0) {
            // The TreeSet orders the beans by their natural ordering and merges beans that compare
            // equal. ActionPageBean must therefore be Comparable, or addAll throws
            // ClassCastException.
            Set set = new TreeSet();
            set.addAll(beans);
            beans.clear();
            beans.addAll(set);
            if (updateValueFlag) {
                getValue(requestMap, entryId, beans);
            }
            list = new ArrayList();
            BPMHTMLBean html = null;
            int l = beans.size();
            for (int i = 0; i < l; i++) {
                ActionPageBean bean = (ActionPageBean) beans.get(i);
                html = getHTMLFromActionPageBean(bean, null, csBean);
                list.add(html);
            }
        } else {
            return list;
        }
        return list;
    }

    /**
     * Get list of the BPMActionPageBean according to xml and keyName on the condition of keyName and actionId.
     */

    public List getHTML(String xml, int actionId, HTMLCSBean csBean) throws Exception {
        // Same as the all-pages overload, limited to fields under the given action id.
        List list = null;
        List beans = getActionPageBeanFromXML(xml, actionId, null);
        if (beans != null && beans.size() > 0) {
            Set set = new TreeSet();
            set.addAll(beans);
            beans.clear();
            beans.addAll(set);
            if (updateValueFlag) {
                getValue(requestMap, entryId, beans);
            }
            list = new ArrayList();
            BPMHTMLBean html = null;
            int l = beans.size();
            for (int i = 0; i < l; i++) {
                ActionPageBean bean = (ActionPageBean) beans.get(i);
                html = getHTMLFromActionPageBean(bean, null, csBean);
                list.add(html);
            }
        } else {
            return list;
        }
        return list;
    }

    /**
     * query history value and return correspond html element.Keep the same key in hashmap the same as the key in emobile_ep_value.
     */

    private void getValue(Map request, long entryId, List list) throws Exception {
        // Stored values are fetched through EmobileInvoker as "admin" for the given entry. If that
        // array repeats a key, the later entry wins in the HashMap.
        if (list == null || list.size() < 1) return;
        EmobileInvoker e = new EmobileInvoker("admin");
        ValueBean[] valueBeans = e.getCurrentValues(entryId);
        Map map = new HashMap();
        int l = valueBeans.length;
        for (int i = 0; i < l; i++) {
            ValueBean valueBean = valueBeans[i];
            map.put(valueBean.getKey(), valueBean.getValue());
        }
        int l1 = list.size();
        for (int i = 0; i < l1; i++) {
            ActionPageBean bean = (ActionPageBean) list.get(i);
            String keyName = bean.getKeyName();
            // A request value wins; the stored value is used only when the request has none for
            // this key.
            String value = (String) request.get(keyName);
            if (value == null && map.get(keyName) != null) {
                // A stored Date is formatted with the pattern "yyyy-MM-dd HH:mm:ss", and any other
                // type goes through String.valueOf.
                value = map.get(keyName) instanceof Date ? DateUtils.getDateString((Date) map.get(keyName), "yyyy-MM-dd HH:mm:ss") : String.valueOf(map.get(keyName));
            }
            // With neither source present, the default from the XML is kept.
            if (value != null) bean.setDefaultValue(value);
        }
    }

    /**
     * Get HTML from hashmap.The request must include the resourceName, actionId and entyrId.
     */

    public List getHTML(Map request, HTMLCSBean csBean) throws Exception {
        // The map must hold entryId and actionId as numeric strings, since parseLong and parseInt
        // throw on null or bad text. resourceName names the descriptor to fetch.
        List list = null;
        String str = (String) request.get("entryId");
        long entryId = Long.parseLong(str);
        String resourceName = (String) request.get("resourceName");
        int actionId = -1;
        str = (String) request.get("actionId");
        actionId = Integer.parseInt(str);
        String xml = getXMLFromResourceName(resourceName);
        // These setters leave the overlay enabled on this instance after the call, so later
        // getHTML calls also overlay from this request and entry.
        setUpdateValueFlag(true);
        setEntryId(entryId);
        setRequest(request);
        list = getHTML(xml, actionId, csBean);
        return list;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Map getRequest() {
        return requestMap;
    }

    public void setRequest(Map requestMap) {
        this.requestMap = requestMap;
    }

    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public boolean isUpdateValueFlag() {
        return updateValueFlag;
    }

    public void setUpdateValueFlag(boolean updateValueFlag) {
        this.updateValueFlag = updateValueFlag;
    }

    /**
     * Get CSS Class property
     */

    private String getClass(ActionPageBean bean, HTMLCSBean csBean) {
        // Looks up the CSS class by key name first, then by input type. For example, classMap
        // {"text":"inp"} and an "amount" text field give "inp", and an empty string is returned
        // when neither key matches or csBean is null.
        if (csBean == null) return "";
        String s = null;
        Map classMap = csBean.getClassMap();
        s = (String) classMap.get(bean.getKeyName());
        if (s == null) {
            s = (String) classMap.get(bean.getInputType());
        }
        return (s == null) ? "" : s;
    }

    /**
     * Get CSS Style property
     */

    private String getStyle(ActionPageBean bean, HTMLCSBean csBean) {
        // Same key-name-then-input-type lookup as the class lookup, applied to the style map.
        if (csBean == null) return "";
        String style = null;
        Map styleMap = csBean.getStyleMap();
        style = (String) styleMap.get(bean.getKeyName());
        if (style == null) {
            style = (String) styleMap.get(bean.getInputType());
        }
        return (style == null) ? "" : style;
    }

    /**
     * Get other input property
     */

    private String getOther(ActionPageBean bean, HTMLCSBean csBean) {
        if (csBean == null) return "";
        String other = null;
        Map map = csBean.getMap();
        other = (String) map.get(bean.getKeyName());
        if (other == null) {
            other = (String) map.get(bean.getInputType());
        }
        // A found value gets a trailing space so that a following disabled attribute stays
        // separate.
        return (other == null) ? "" : other + " ";
    }

    /**
     * Get the string of class, style and other
     */

    private String getHTMLStr(ActionPageBean bean, HTMLCSBean csBean) {
        // Always writes class and style attributes, even when they are empty, with a leading space
        // and a trailing space. For example, class "inp", no style, other "maxlength=10" and
        // IS_CUSTOMER_UPDATE 2 give ` class="inp" style="" maxlength=10 disabled='disabled' `.
        String classStr = getClass(bean, csBean);
        String style = getStyle(bean, csBean);
        String other = getOther(bean, csBean);
        String disabled = "";
        if (bean.getIsCustomerUpdate() == 2) {
            disabled = "disabled='disabled' ";
        }
        String cs = " class=\"" + classStr + "\" style=\"" + style + "\" " + other + disabled;
        return cs;
    }

    /**
     * True where the item's value is one of the field's values, which are joined by commas.
     */
    private static boolean isChosen(ActionPageBean bean, ActionPageItemBean item) {
        // The match is exact and untrimmed: a default of "A, C" chooses item "A" but not item "C",
        // because the split yields " C".
        return Arrays.asList(bean.getDefaultValue().split(",")).contains(item.getSystemValue());
    }

    /**
     * Null becomes an empty string, and the five markup characters become entities, so `a<b"`
     * turns into `a&lt;b&quot;`.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getSrc() {
        return src;
    }

    /**
     * Copies request parameters first, keeping only the first value of each, then request
     * attributes. An attribute with the same name replaces the parameter, and its value may be any
     * object type.
     */
    public Map getMapFromRequest(HttpServletRequest request) {
        Map map = new HashMap();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            String keyName = (String) o;
            map.put(keyName, request.getParameter(keyName));
        }
        Enumeration e1 = request.getAttributeNames();
        while (e1.hasMoreElements()) {
            Object o = e1.nextElement();
            String keyName = (String) o;
            map.put(keyName, request.getAttribute(keyName));
        }
        return map;
    }
}
