package com.ixvodex.bpm.invoker.util;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;


public final class Dom4jUtil {

    /**
     * Parses the XML text without validation.
     */
    public static Document getDocument(String xml) throws Exception {
        return getDocument(xml, false);
    }

    /**
     * Parses the XML text, validating it against its DTD when validate is true.
     */
    public static Document getDocument(String xml, boolean validate) throws Exception {
        SAXReader reader = new SAXReader(validate);
        return reader.read(new StringReader(xml));
    }

    /**
     * Reads the file at path, or else the class path resource of that name.
     */
    public static Document getDocumentByFilePath(String path) throws Exception {
        File file = new File(path);
        if (file.isFile()) {
            return new SAXReader().read(file);
        }
        InputStream in = Dom4jUtil.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new Exception(path + " is not existed");
        }
        try {
            return new SAXReader().read(in);
        } finally {
            in.close();
        }
    }

    public static Document getHeaderDocument(Document doc, String userName, String password)
            throws Exception {
        return getHeaderDocument(doc, userName, password, null);
    }

    /**
     * Puts the caller's credentials into the SOAP Header as
     * AuthenticationToken{Username, Password, GroupName*}, in place of any token already there, and
     * returns the document to fill from then on. A null user name or password is left out.
     */
    public static Document getHeaderDocument(Document doc, String userName, String password,
            String[] groupNames) throws Exception {
        Element header = (Element) doc.selectNodes("//*[local-name()='Header']").get(0);
        Iterator tokens = header.elements("AuthenticationToken").iterator();
        while (tokens.hasNext()) {
            header.remove((Element) tokens.next());
        }
        Element token = header.addElement("AuthenticationToken");
        if (userName != null) {
            token.addElement("Username").setText(userName);
        }
        if (password != null) {
            token.addElement("Password").setText(password);
        }
        for (int i = 0; groupNames != null && i < groupNames.length; i++) {
            token.addElement("GroupName").setText(groupNames[i]);
        }
        return doc;
    }

    /**
     * Returns the text of the child with that local name, or null where there is none.
     */
    public static String getChildElementValue(Element element, String name) {
        Element child = element.element(name);
        return (child == null) ? null : child.getText();
    }
}
