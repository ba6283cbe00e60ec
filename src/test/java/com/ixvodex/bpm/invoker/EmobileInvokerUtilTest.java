/*
 * Exercises EmobileInvokerUtil on leave entries created through an EmobileInvoker for "admin", on
 * the server started by RunWorkflowInvokerTest. The submitted helper makes an entry that has
 * passed action 1 and waits at step 2. The tests then read step and page lookups, value grouping
 * by step record, entry searches by id list and by conditions, and the rendering of a form filled
 * from stored values and request overrides. Entries pile up across tests, so the searches assert
 * lower bounds or use their own ids.
 */
package com.ixvodex.bpm.invoker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.BPMHTMLBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.ValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class EmobileInvokerUtilTest {

	static EmobileInvoker admin;
	/**
	 * One shared instance serves all tests; no state of it is checked between calls.
	 */
	static EmobileInvokerUtil util = new EmobileInvokerUtil();

	@BeforeClass
	public static void startServer() throws Exception {
		RunWorkflowInvokerTest.startServer();
		admin = new EmobileInvoker("admin");
	}

	/** An admin leave entry submitted with reason and days, waiting at approve. */
	static long submitted(String reason) throws Exception {
		long entryId = admin.initializeByRemote("leave", 100, new InputBean[] { new InputBean("days", "Integer", "2") }).getEntryId();
		admin.doActionByRemote(entryId, 1, new InputBean[] { new InputBean("reason", "String", reason),
				new InputBean("days", "Integer", "4") });
		return entryId;
	}

	@Test
	public void readsTheStepsAndPagesOfAnEntry() throws Exception {
		long entryId = submitted("trip");
		// admin's page for the entry at step 2 has id 2, and the pair (2, 3) of that page maps to
		// "/archive.jsp".
		ActionPageNameBean page = util.getActionPageNameBean(admin, "admin", entryId);
		assertEquals(2, page.getId());
		assertEquals("/archive.jsp", util.getURLFromAction(2, 3, new ActionPageNameBean[] { page }));
		assertEquals("approve", util.getStepNameByStepId(admin, "leave", 2));
		assertEquals("approve", util.getCurrentStepUtil(admin, entryId, 2).getStepName());
		// Step 1 is already in history, so it is not a current step and gives null; likewise entry
		// -1 has no history.
		assertNull(util.getCurrentStepUtil(admin, entryId, 1));
		assertEquals(1, util.getHistoryStepUtil(admin, entryId, 1).getActionId());
		assertNull(util.getHistoryStepUtil(admin, -1, 1));
	}

	@Test
	public void groupsTheValuesByStep() throws Exception {
		long entryId = submitted("visit");
		// Keys are dbStepId Strings and values are ValueBean arrays; one step record did action 1,
		// so there is one group.
		Map byStep = util.getActionMapWithSteps(admin, entryId, 1, false);
		assertEquals(1, byStep.size());
		ValueBean[] values = (ValueBean[]) byStep.values().iterator().next();
		assertEquals("visit", util.getActionValueByKey(Arrays.asList(values), "reason").getValue());
		assertNull(util.getActionValueByKey(Arrays.asList(values), "none"));
		assertEquals(1, util.getActionMapWithSteps(admin, entryId, 2).size());
		String dbStepId = (String) byStep.keySet().iterator().next();
		// The key parses as an int, so it can be passed as the list of predecessor records for
		// action 2.
		int[] pre = new int[] { Integer.parseInt(dbStepId) };
		assertEquals(1, util.getActionMapWithSteps(admin, entryId, 2, pre, true).size());
		// Each map holds key to value plus a "dbStepId" entry, so the record id comes along with
		// the values.
		List maps = util.getActionMapList(admin, entryId, 1, false);
		assertEquals(Integer.valueOf(4), ((Map) maps.get(0)).get("days"));
		assertEquals(dbStepId, ((Map) maps.get(0)).get("dbStepId"));
		assertEquals(1, util.getActionMapList(admin, entryId, 2).size());
		// Predecessor -1 matches no record, so the list is empty rather than null.
		assertEquals(0, util.getActionMapList(admin, entryId, 2, new int[] { -1 }, true).size());
	}

	@Test
	public void findsEntriesByConditions() throws Exception {
		long first = submitted("a");
		long second = submitted("b");
		List ids = new ArrayList();
		ids.add(new Long(first));
		ids.add(new Long(second));
		// Ids go in as Long objects; with the trailing 1 and 10 both entries come back.
		EntryBean[] both = util.getEntryByConditions(admin, ids, 1, 10);
		assertEquals(2, both.length);
		// An empty id list gives null, not an empty array, so callers must check for null.
		assertNull(util.getEntryByConditions(admin, new ArrayList(), 1, 10));
		Date now = new Date();
		// Both dates are "now" and the page is large, so at least the two fresh entries match.
		// getSum equals the length only because every match fits in this one page.
		EntryBean[] mine = util.getEntryByConditions(admin, "admin", 2, 1, now, now, 1, 1000);
		assertTrue(mine.length >= 2);
		assertEquals(mine.length, mine[0].getSum());
		// The trailing 2 and 1 cut the two matching ids down to a single row.
		assertEquals(1, util.getEntryByConditions(admin, ids, "admin", 2, 1, null, null, 2, 1).length);
		// No entry of bob matches, and here the result is an empty array, not null.
		assertEquals(0, util.getEntryByConditions(admin, ids, "bob", -1, -1, null, null, 1, 10).length);
	}

	@Test
	public void rendersTheFormOfAnEntryFilledWithItsValues() throws Exception {
		// Four typed inputs are stored at initialisation; the Date arrives as a "yyyy-MM-dd
		// HH:mm:ss" string.
		long entryId = admin.initializeByRemote("leave", 100, new InputBean[] { new InputBean("reason", "String", "sea"),
				new InputBean("days", "Integer", "5"), new InputBean("startDate", "Date", "2027-02-01 09:30:00"),
				new InputBean("kind", "String", "sick") }).getEntryId();
		// Actions 1 then 3 run with no new values, so the values stored at initialisation remain
		// the ones to show.
		admin.doActionByRemote(entryId, 1, null);
		admin.doActionByRemote(entryId, 3, null);
		// Request values are plain Strings; days "7" overrides the stored 5 in the rendered form.
		Map request = new HashMap();
		request.put("entryId", entryId + "");
		request.put("resourceName", "leave");
		request.put("actionId", "1");
		request.put("days", "7");
		// Six forms render for action 1: the reason textarea, days, startDate and kind are checked
		// by position.
		List html = new ActionPageInvoker("admin").getHTML(request, null);
		assertEquals(6, html.size());
		assertTrue(((BPMHTMLBean) html.get(0)).getHtml().endsWith(">sea</textarea>"));
		assertTrue(((BPMHTMLBean) html.get(1)).getHtml().contains("value=\"7\""));
		assertTrue(((BPMHTMLBean) html.get(2)).getHtml().contains("value=\"2027-02-01 09:30:00\""));
		// kind is rendered as a select whose stored value sick is the selected option.
		assertTrue(((BPMHTMLBean) html.get(3)).getHtml().contains("<option value=\"annual\">Annual</option><option selected=\"selected\" value=\"sick\">"));
		// Current values keep their input order: reason, days, startDate.
		ValueBean[] current = admin.getCurrentValues(entryId);
		assertArrayEquals(new String[] { "reason", "days", "startDate" },
				new String[] { current[0].getKey(), current[1].getKey(), current[2].getKey() });
	}
}
