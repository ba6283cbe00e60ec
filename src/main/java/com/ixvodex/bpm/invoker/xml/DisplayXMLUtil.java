/*
 * Builds a dom4j document from a list of DisplayXMLBean rows. getXML first stamps each bean with
 * an "actionId,stepId" key and takes the root key from the first bean. makeXMLTree then groups the
 * beans into nested maps: that key, then tab item name, then an "Item" list. getXMLFromTree writes
 * this tree as actionValue, tabItem and Item elements. The groups come from HashMap iteration, so
 * their element order doesn't follow the list order.
 */
package com.ixvodex.bpm.invoker.xml;

import com.ixvodex.bpm.invoker.bean.DisplayXMLBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DisplayXMLUtil {

	@SuppressWarnings("all")
	public static Document getXML(List list) {
		if (list == null || list.size() < 1) {
			return null;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DisplayXMLBean bean = (DisplayXMLBean) list.get(i);
			// This changes the caller's beans. getXMLFromTree later splits the value at commas and
			// uses the first two pieces as actionId and stepId.
			bean.setAs(bean.getActionId() + "," + bean.getStepId());
		}
		DisplayXMLBean bean = (DisplayXMLBean) list.get(0);
		String rootKey = bean.getRootKey();
		// Only the exact text "disable" blanks the key elements; any other root key, including
		// null, keeps the bean keys.
		boolean isKey = !"disable".equals(rootKey);
		Document doc = DocumentHelper.createDocument();
		Element root = DocumentHelper.createElement("root");
		root.addAttribute("key", rootKey);
		doc.setRootElement(root);
		Map tree = new HashMap();
		// makeXMLTree fills the map it is given and returns that same map.
		tree = makeXMLTree(list, tree);
		doc = getXMLFromTree(doc, tree, isKey);
		return doc;
	}

	@SuppressWarnings("all")
	private static Map makeXMLTree(List list, Map tree) {
		DisplayXMLBean bean;
		int size = list.size();
		Map actionValueMap = null;
		Map tabItemMap = null;
		List itemList = null;
		for (int i = 0; i < size; i++) {
			bean = (DisplayXMLBean) list.get(i);
			// Creates each level the first time its key is seen, so beans that share both the
			// action key and the tab item name go into one list in input order.
			if (tree.get(bean.getAs()) == null) {
				tree.put(bean.getAs(), new HashMap());
			}
			actionValueMap = (HashMap) tree.get(bean.getAs());
			if (actionValueMap.get(bean.getTabItemName()) == null) {
				actionValueMap.put(bean.getTabItemName(), new HashMap());
			}
			tabItemMap = (HashMap) actionValueMap.get(bean.getTabItemName());
			if (tabItemMap.get("Item") == null) {
				tabItemMap.put("Item", new ArrayList());
			}
			itemList = (ArrayList) tabItemMap.get("Item");
			itemList.add(bean);
		}
		return tree;
	}


	@SuppressWarnings("all")
	private static Document getXMLFromTree(Document doc, Map actionValueMap,
			boolean keyFlag) {
		String actionValueTag = "actionValue";
		String as = null;
		String actionId = null;
		String stepId = null;
		Map tabItemMap = null;
		String tabItemTag = "tabItem";
		String name = null;
		Map itemMap = null;
		String itemTag = "Item";
		List list = null;
		DisplayXMLBean bean = null;

		Set keySet = actionValueMap.keySet();
		Iterator keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			as = (String) keyIterator.next();
			String[] arr = as.split(",");
			actionId = arr[0];
			stepId = arr[1];
			// All actionValue elements are added directly under the one root created in getXML.
			Element root = doc.getRootElement();
			Element actionElement = root.addElement(actionValueTag);
			actionElement.addAttribute("actionId", actionId);
			actionElement.addAttribute("stepId", stepId);
			tabItemMap = (HashMap) actionValueMap.get(as);
			Set tabItemKeys = tabItemMap.keySet();
			Iterator tabItemIterator = tabItemKeys.iterator();
			while (tabItemIterator.hasNext()) {
				name = (String) tabItemIterator.next();
				Element tabItemElement = actionElement.addElement(tabItemTag);
				tabItemElement.addAttribute("name", name);
				itemMap = (HashMap) tabItemMap.get(name);
				list = (ArrayList) itemMap.get("Item");
				int size = list.size();
				// The Item elements for each tab item follow the order the beans had in the input
				// list.
				for (int i = 0; i < size; i++) {
					bean = (DisplayXMLBean) list.get(i);
					Element item = tabItemElement.addElement(itemTag);
					Element eKey = item.addElement("key");
					Element eDisplayValue = item.addElement("displayValue");
					Element eTitle = item.addElement("title");
					// When keys are disabled, the key element is still written, but empty, so
					// every Item keeps the same three children.
					if (keyFlag) {
						eKey.setText(bean.getKey());
					} else {
						eKey.setText("");
					}
					eDisplayValue.setText(bean.getDisplayValue());
					eTitle.setText(bean.getTitle());
				}
			}
		}
		return doc;
	}
}
