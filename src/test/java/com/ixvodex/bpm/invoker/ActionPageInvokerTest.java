/*
 * Checks ActionPageInvoker against an XML built in memory, with one process whose action 1 holds
 * twelve action pages, one for each input type, and whose action 2 holds one. The page and item
 * helpers build the elements, XML joins them, and each test reads that string through the invoker:
 * as beans, as single rendered fields, with class and style maps, or as a list in input order. No
 * server or file is needed; CustomPage stands in for a caller-supplied renderer named by the
 * customer page.
 */
package com.ixvodex.bpm.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodex.bpm.invoker.bean.ActionPageBean;
import com.ixvodex.bpm.invoker.bean.ActionPageItemBean;
import com.ixvodex.bpm.invoker.bean.BPMHTMLBean;
import com.ixvodex.bpm.invoker.bean.HTMLCSBean;
import com.ixvodex.bpm.invoker.html.ICustomerActionPage;

import java.util.List;

import org.junit.Test;

public class ActionPageInvokerTest {

	/**
	 * Builds one ACTIONPAGE. order fills both ID and INPUT_ORDER, DISPLAY_NAME becomes key + "
	 * name", STEP_ID is 1, and IS_MANDATORY is 1. defaultValue goes in unescaped, so it must
	 * already be valid XML text, as "a&lt;b\"c" is.
	 */
	static String page(String key, int order, String type, int update, String defaultValue, String items) {
		return "<ACTIONPAGE keyName='" + key + "'><STEP_ID>1</STEP_ID><ID>" + order + "</ID><DISPLAY_NAME>" + key
				+ " name</DISPLAY_NAME><DEFAULT_VALUE>" + defaultValue + "</DEFAULT_VALUE><INPUT_TYPE>" + type
				+ "</INPUT_TYPE><VALUE_TYPE>String</VALUE_TYPE><INPUT_ORDER>" + order + "</INPUT_ORDER><IS_MANDATORY>1</IS_MANDATORY>"
				+ "<IS_CUSTOMER_UPDATE>" + update + "</IS_CUSTOMER_UPDATE>" + items + "</ACTIONPAGE>";
	}

	/**
	 * DISPLAY_VALUE is the upper-cased value. A negative parent writes an empty PARENT_ITEM_ID,
	 * which the reader reports as -1 (checked at 717).
	 */
	static String item(int id, int parent, String value, int isDefault) {
		return "<ITEM id='" + id + "'><BPM_ACTION_PAGE_ID>1</BPM_ACTION_PAGE_ID><DISPLAY_VALUE>" + value.toUpperCase()
				+ "</DISPLAY_VALUE><SYSTEM_VALUE>" + value + "</SYSTEM_VALUE><PARENT_ITEM_ID>" + (parent < 0 ? "" : "" + parent)
				+ "</PARENT_ITEM_ID><IS_DEFAULT_VALUE>" + isDefault + "</IS_DEFAULT_VALUE></ITEM>";
	}

	/**
	 * Items a and c are top level and marked default; b is a child of a and not default. That
	 * gives the select default "a,c" and the tree A containing B.
	 */
	static final String ITEMS = "<ITEMS>" + item(1, -1, "a", 1) + item(2, 1, "b", 0) + item(3, -1, "c", 1) + "</ITEMS>";

	/**
	 * Action 1 has orders 1 to 12 with no repeats; action 2's "other" reuses order 1. That yields
	 * 13 beans in total but 12 rendered forms. IS_CUSTOMER_UPDATE 0 on "hidden" and 2 on "notify"
	 * drive the hidden and disabled renderings checked below.
	 */
	static final String XML = "<process><ACTION id='1'>" + page("reason", 1, "text", 1, "a&lt;b\"c", "")
			+ page("hidden", 2, "text", 0, "h", "") + page("kind", 3, "select", 1, "", ITEMS)
			+ page("agree", 4, "radio", 1, "", ITEMS) + page("notify", 5, "checkbox", 2, "", ITEMS)
			+ page("memo", 6, "textarea", 1, "m", "") + page("day", 7, "date", 1, "2026-12-17", "")
			+ page("doc", 8, "file", 1, "", "") + page("title", 9, "label", 1, "&lt;b&gt;", "")
			+ page("help", 10, "link", 1, "/help?a=1&amp;b=2", "") + page("tree", 11, "simpleTree", 1, "", ITEMS)
			+ page("custom", 12, "customer", 1, CustomPage.class.getName(), "") + "</ACTION><ACTION id='2'>"
			+ page("other", 1, "text", 1, "o", "") + "</ACTION></process>";

	/** A caller's own form field. */
	public static class CustomPage implements ICustomerActionPage {
		/**
		 * Filled by the invoker before getHtml; calling getHtml first would throw
		 * NullPointerException on the null bean.
		 */
		private ActionPageBean bean;

		public void setActionPageBean(ActionPageBean actionPageBean) {
			bean = actionPageBean;
		}

		public String getHtml() {
			return "<table><tr><td>" + bean.getKeyName() + "</td></tr></table>";
		}
	}

	/**
	 * JUnit makes a new test object per test method, so each test gets its own invoker for the
	 * user "admin".
	 */
	private final ActionPageInvoker invoker = new ActionPageInvoker("admin");

	private String html(String key, HTMLCSBean cs) throws Exception {
		return invoker.getHTML(XML, 1, key, cs).getHtml();
	}

	@Test
	public void readsEveryFieldOfAnActionPage() throws Exception {
		// Action 1 with key "kind" matches exactly one page.
		List beans = invoker.getActionPageBeanFromXML(XML, 1, "kind");
		assertEquals(1, beans.size());
		ActionPageBean bean = (ActionPageBean) beans.get(0);
		assertEquals("kind name", bean.getDisplayName());
		assertEquals(3, bean.getInputOrder());
		assertEquals(1, bean.getStepId());
		// the defaults of a select are the items marked IS_DEFAULT_VALUE 1
		assertEquals("a,c", bean.getDefaultValue());
		// Index 1 is item b, whose parent is item 1, a.
		ActionPageItemBean item = (ActionPageItemBean) bean.getBpmActionItemBeanList().get(1);
		assertEquals(1, item.getParentItemId());
		assertEquals(-1, ((ActionPageItemBean) bean.getBpmActionItemBeanList().get(0)).getParentItemId());
		// Action -1 with a null key returns every page of both actions: 12 + 1 = 13.
		assertEquals(13, invoker.getActionPageBeanFromXML(XML, -1, null).size());
	}

	@Test
	public void rendersEachInputType() throws Exception {
		// The parsed default a<b"c is escaped again on output as &lt; and &quot;. A null
		// HTMLCSBean leaves class and style empty.
		assertEquals("<input type=\"text\" id=\"reason\" name=\"reason\" value=\"a&lt;b&quot;c\" class=\"\" style=\"\" />",
				html("reason", null));
		// IS_CUSTOMER_UPDATE 0 turns this text field into a hidden input with no class or style,
		// and its display name comes back blank.
		assertEquals("<input type=\"hidden\" id=\"hidden\" name=\"hidden\" value=\"h\">", html("hidden", null));
		assertEquals("", invoker.getHTML(XML, 1, "hidden", null).getDisplayName());
		String select = html("kind", null);
		assertTrue(select, select.startsWith("<select id=\"kind\""));
		// Only a is selected; b is the child of a and is listed as an option without the selected
		// mark.
		assertTrue(select, select.contains("<option selected=\"selected\" value=\"a\">A</option><option value=\"b\">B</option>"));
		assertTrue(html("agree", null).contains("value=\"a\" checked=\"checked\">A</input>"));
		// IS_CUSTOMER_UPDATE 2 renders the checkbox group disabled.
		assertTrue(html("notify", null).contains("disabled='disabled' id=\"notify\""));
		assertTrue(html("memo", null).startsWith("<textarea id=\"memo\""));
		assertTrue(html("day", null).contains("value=\"2026-12-17\" onclick=\"showDateTimeBar"));
		assertTrue(html("doc", null).startsWith("<input type=\"file\" id=\"doc\""));
		// The label default "&lt;b&gt;" parses to <b> and is written back escaped, so it shows as
		// text rather than markup.
		assertTrue(html("title", null).contains(">&lt;b&gt;</label>"));
		// The parsed & in the href is escaped to &amp; again when rendered.
		assertTrue(html("help", null).startsWith("<a href=\"/help?a=1&amp;b=2\""));
		// A javascript: link is rendered with href "#" instead of its default value.
		String script = "<p><ACTION id='1'>" + page("bad", 1, "link", 1, "javascript:alert(1)", "") + "</ACTION></p>";
		assertTrue(invoker.getHTML(script, 1, "bad", null).getHtml().startsWith("<a href=\"#\""));
		// The tree nests item 2 inside item 1, following PARENT_ITEM_ID.
		assertTrue(html("tree", null).contains("<item id=\"1\" text=\"A\"><item id=\"2\" text=\"B\"/></item>"));
		// For the customer type the html is exactly what the class named in DEFAULT_VALUE returns.
		assertEquals("<table><tr><td>custom</td></tr></table>", html("custom", null));
	}

	@Test
	public void takesClassStyleAndOtherAttributesByKeyThenByType() throws Exception {
		// "reason" has type text, so a class set under its key beats one set under its type. Style
		// exists only under the type, so the type value is used. The map entry is appended raw
		// after style.
		HTMLCSBean cs = new HTMLCSBean();
		cs.getClassMap().put("text", "byType");
		cs.getClassMap().put("reason", "byKey");
		cs.getStyleMap().put("text", "color:red");
		cs.getMap().put("reason", "maxlength=\"5\"");
		assertEquals("<input type=\"text\" id=\"reason\" name=\"reason\" value=\"a&lt;b&quot;c\" class=\"byKey\" style=\"color:red\" maxlength=\"5\" />",
				html("reason", cs));
	}

	@Test
	public void listsTheFormsInInputOrder() throws Exception {
		// With a null HTMLCSBean all forms come back; "other" shares input order 1 with "reason",
		// so 13 pages give 12 forms, with reason first.
		List all = invoker.getHTML(XML, null);
		// pages with the same INPUT_ORDER count once
		assertEquals(12, all.size());
		assertEquals("reason", ((BPMHTMLBean) all.get(0)).getId());
		// Limited to action 2, only its single page is rendered.
		List one = invoker.getHTML(XML, 2, null);
		assertEquals(1, one.size());
		assertEquals("other name", ((BPMHTMLBean) one.get(0)).getDisplayName());
	}

	/**
	 * A key that names no page makes getHTML throw rather than return an empty bean.
	 */
	@Test(expected = Exception.class)
	public void refusesAnUnknownKey() throws Exception {
		invoker.getHTML(XML, 1, "none", null);
	}
}
