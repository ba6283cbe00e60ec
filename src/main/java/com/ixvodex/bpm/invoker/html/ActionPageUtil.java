/*
 * Builds a nested item tree from an ActionPageBean's item list and returns it as one-line XML,
 * placing each item under the item whose id equals its parent id.
 */
package com.ixvodex.bpm.invoker.html;

import com.ixvodex.bpm.invoker.bean.ActionPageBean;
import com.ixvodex.bpm.invoker.bean.ActionPageItemBean;
import com.ixvodex.bpm.invoker.util.Dom4jUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 
 * 功能 ：此工具类主要是返回树形结构的XML字符串<br/>
 *
 */
public class ActionPageUtil {

	/**
	 * 输入bpmActionPageBean，返回树形结构XML字符串
	 * @param actionPage ActionPageBean
	 * @return String
	 */
	public static String getXmlTree(ActionPageBean actionPage) {
		List actionPageItems = actionPage.getBpmActionItemBeanList();

		StringBuilder tree = new StringBuilder("");
		tree.append("<tree id='0'>").append("</tree>");

		Document doc = null;
		try {
			doc = Dom4jUtil.getDocument(tree.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Element root = doc.getRootElement();

		// Items are placed in list order, so a parent must come before its children; a parent id
		// that matches no item added so far puts the item directly under the root tree.
		for (int i = 0, len = actionPageItems.size(); i < len; i++) {

			ActionPageItemBean actionPageItem = (ActionPageItemBean) actionPageItems
					.get(i);

			String id = actionPageItem.getBpmActionPageItemId();
			int parentId = actionPageItem.getParentItemId();
			String displayValue = actionPageItem.getDisplayValue();

			// parentId is inserted unquoted, so the XPath compares the id attribute numerically,
			// e.g. //item[@id=5].
			Element parentNode = (Element) doc.selectSingleNode("//item[@id="
					+ parentId + "]");
			Element item = null;

			if (parentNode == null) {
				item = root.addElement("item");
			} else {
				item = parentNode.addElement("item");
			}

			item.setAttributeValue("id", id);
			item.setAttributeValue("text", displayValue);
		}
		// 去掉所有"\n"
		String s = doc.asXML().replaceAll("\n", "");
		return s;
	}
}
