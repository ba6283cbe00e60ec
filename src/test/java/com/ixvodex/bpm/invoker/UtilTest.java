/*
 * Checks the helper classes without any server: the action-page item tree, display XML grouped by
 * action and tab, typed values read from item XML, finding a step's URL in a page name, formatting
 * server dates and states, comparing streams, page offsets, and BPMException messages. Each test
 * builds its input by hand and compares the result exactly.
 */
package com.ixvodex.bpm.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvodex.bpm.invoker.bean.ActionPageBean;
import com.ixvodex.bpm.invoker.bean.ActionPageItemBean;
import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.DisplayXMLBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.html.ActionPageUtil;
import com.ixvodex.bpm.invoker.util.InvokerUtil;
import com.ixvodex.bpm.invoker.util.MapUtil;
import com.ixvodex.bpm.invoker.util.StreamUtil;
import com.ixvodex.bpm.invoker.util.StringUtil;
import com.ixvodex.bpm.invoker.xml.DisplayXMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;

public class UtilTest {

	/**
	 * Sets only the fields the tree needs: id, parent id and display text.
	 */
	private static ActionPageItemBean item(String id, int parent, String text) {
		ActionPageItemBean item = new ActionPageItemBean();
		item.setBpmActionPageItemId(id);
		item.setParentItemId(parent);
		item.setDisplayValue(text);
		return item;
	}

	@Test
	public void buildsTheItemTreeFromParentIds() {
		ActionPageBean bean = new ActionPageBean();
		List items = new ArrayList();
		items.add(item("1", 0, "root"));
		items.add(item("2", 1, "child"));
		// Parent 9 names no item, and the expected XML puts this item at the top level, after
		// root.
		items.add(item("3", 9, "orphan"));
		bean.setBpmActionItemBeanList(items);
		// The whole string is compared, XML declaration included, so attribute order and
		// self-closed leaf items matter.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\"0\"><item id=\"1\" text=\"root\">"
				+ "<item id=\"2\" text=\"child\"/></item><item id=\"3\" text=\"orphan\"/></tree>", ActionPageUtil.getXmlTree(bean));
	}

	/**
	 * Step id is fixed at 2, and the display value and title are made from the key, so each item
	 * can be told apart by its text.
	 */
	private static DisplayXMLBean display(int actionId, String tab, String key, String rootKey) {
		DisplayXMLBean bean = new DisplayXMLBean();
		bean.setActionId(actionId);
		bean.setStepId(2);
		bean.setTabItemName(tab);
		bean.setKey(key);
		bean.setDisplayValue(key + " value");
		bean.setTitle(key + " title");
		bean.setRootKey(rootKey);
		return bean;
	}

	@Test
	public void groupsDisplayItemsByActionAndTab() {
		List beans = new ArrayList();
		beans.add(display(1, "main", "a", "r"));
		beans.add(display(1, "main", "b", null));
		beans.add(display(3, "more", "c", null));
		Document doc = DisplayXMLUtil.getXML(beans);
		// The root key attribute comes from the first bean's rootKey; the other beans have none.
		assertEquals("r", doc.getRootElement().attributeValue("key"));
		// Items are grouped under actionValue by action id and step id, then under tabItem by tab
		// name, keeping list order, so "b" is second.
		List items = doc.selectNodes("/root/actionValue[@actionId='1'][@stepId='2']/tabItem[@name='main']/Item");
		assertEquals(2, items.size());
		assertEquals("b title", ((Element) items.get(1)).elementText("title"));
		assertEquals("c", doc.selectSingleNode("//tabItem[@name='more']/Item/key").getText());
		// With "disable" as the first bean's root key, the first Item's key is written empty.
		beans.set(0, display(1, "main", "a", "disable"));
		assertEquals("", DisplayXMLUtil.getXML(beans).selectSingleNode("//Item/key").getText());
		// An empty list gives null rather than an empty document.
		assertNull(DisplayXMLUtil.getXML(new ArrayList()));
	}

	@Test
	public void convertsItemsToTypedValues() throws Exception {
		// Each item gives key, type and value; int, Date and boolean become Integer, Date and
		// Boolean, while an unknown type keeps the raw string.
		Map map = MapUtil.getMapFromXML("<r><item><key>n</key><type>int</type><value>7</value></item>"
				+ "<item><key>d</key><type>Date</type><value>2026-12-17 10:00:00</value></item>"
				+ "<item><key>b</key><type>boolean</type><value>true</value></item>"
				+ "<item><key>x</key><type>odd</type><value>raw</value></item>"
				+ "<item><key>bad</key><type>Long</type><value>no</value></item>"
				+ "<item><key>late</key><type>String</type><value>never</value></item></r>");
		assertEquals(Integer.valueOf(7), map.get("n"));
		// The date text is read with the pattern yyyy-MM-dd HH:mm:ss in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 10:00:00"), map.get("d"));
		assertEquals(Boolean.TRUE, map.get("b"));
		assertEquals("raw", map.get("x"));
		// a bad number stops the reading: what came before stays
		assertEquals(4, map.size());
		// Text that is not XML gives an empty map rather than an exception.
		assertEquals(0, MapUtil.getMapFromXML("not xml").size());
	}

	@Test
	public void findsTheUrlOfAStepInAPageName() {
		ActionPageNameBean bean = new ActionPageNameBean();
		bean.setId(1);
		// Pairs of step and URL are joined by "-", so step 6 gives /step6.jsp and step 3, which is
		// absent, gives null.
		bean.setPageName("2,/step2.jsp-6,/step6.jsp");
		EmobileInvokerUtil util = new EmobileInvokerUtil();
		ActionPageNameBean[] beans = new ActionPageNameBean[] { bean };
		assertEquals("/step6.jsp", util.getURLFromAction(1, 6, beans));
		assertNull(util.getURLFromAction(1, 3, beans));
		// The bean's id must match the action, so action 2 finds no bean and gives null.
		assertNull(util.getURLFromAction(2, 6, beans));
		assertEquals("运行中", util.getStateByInt(1));
		// An unknown state gets the same fallback label that StringUtil.getEntryState gives for
		// -1.
		assertEquals("未知", util.getStateByInt(9));
	}

	@Test
	public void formatsServerDatesAndStates() {
		// The offset, "+08:00" or "-05", is dropped and the local time kept as written, with the T
		// turned into a space.
		assertEquals("2026-12-17 10:20:30", StringUtil.getDateString("2026-12-17T10:20:30+08:00"));
		assertEquals("2026-12-17 10:20:30", StringUtil.getDateString("2026-12-17T10:20:30-05"));
		assertNull(StringUtil.getDateString(null));
		assertEquals("暂停", StringUtil.getEntryState(4));
		assertEquals("未知", StringUtil.getEntryState(-1));
	}

	/**
	 * The test fails if the comparison has not returned within ten seconds; the 500 lines make a
	 * 2500-byte input.
	 */
	@Test(timeout = 10000)
	public void comparesWhatAnOutputStreamHoldsWithAnInputStream() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			text.append("line\n");
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(text.toString().getBytes());
		assertTrue(new StreamUtil().compareOutputStreamAndInputStream(os, new ByteArrayInputStream(text.toString().getBytes())));
		// The same output stream is used again, now against a 4-byte input, which does not match.
		assertFalse(new StreamUtil().compareOutputStreamAndInputStream(os, new ByteArrayInputStream("line".getBytes())));
	}

	@Test
	public void countsPagesFromOne() {
		// Pages count from one: page 3 of 10 starts at 20 and page 1 at 0, while page 0 gives -1.
		assertEquals(20, InvokerUtil.getStartNum(3, 10));
		assertEquals(0, InvokerUtil.getStartNum(1, 10));
		assertEquals(-1, InvokerUtil.getStartNum(0, 10));
	}

	@Test
	public void cutsTheWrappedCauseFromTheMessage() {
		// Nested causes yield the innermost message alone, "boom"; a message passed in directly is
		// kept, even one that starts with "Exception:"; with no argument the message is null.
		assertEquals("boom", new BPMException(new BPMException(new Exception("boom"))).getMessage());
		assertEquals("Exception: kept", new BPMException("Exception: kept").getMessage());
		assertNull(new BPMException().getMessage());
	}
}
