/*
 * Checks what WfEntryInfoInvoker reads about "leave" entries: steps, states, action values,
 * property sets, error messages, instance logs, waiting users, watchers, condition searches,
 * per-user and per-process lists, and deletion through ExtendWfEntryInfoInvoker. It reuses alice,
 * bob, submitted() and assertFault from RunWorkflowInvokerTest and starts the server through that
 * class. Its own client reads as admin with the group "managers". Entries from other tests share
 * the server, so counts are read before and compared after, or the new entry is looked for at the
 * end of a list.
 */
package com.ixvodex.bpm.invoker;

import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.alice;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.assertFault;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.bob;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.submitted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvodex.bpm.invoker.bean.BPMErrorMessageBean;
import com.ixvodex.bpm.invoker.bean.BpmInstanceLogBean;
import com.ixvodex.bpm.invoker.bean.CurrentEntryBean;
import com.ixvodex.bpm.invoker.bean.DoneEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.PropertySetBean;
import com.ixvodex.bpm.invoker.bean.ResourceEntryBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.bean.WaitingBean;
import com.ixvodex.bpm.invoker.exception.BPMException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class WfEntryInfoInvokerTest {

	/**
	 * Distinct from RunWorkflowInvokerTest.info: this one is built with the group list.
	 */
	static WfEntryInfoInvoker info;

	@BeforeClass
	public static void startServer() throws Exception {
		RunWorkflowInvokerTest.startServer();
		info = new WfEntryInfoInvoker("admin", new String[] { "managers" });
	}

	@Test
	public void readsTheStepsOfAnEntry() throws Exception {
		long entryId = submitted();
		// After submitted() the one current step is approve, with a start date in yyyy-MM-dd
		// HH:mm:ss form.
		Step[] current = info.getCurrentSteps(entryId);
		assertEquals(1, current.length);
		assertEquals("approve", current[0].getStepName());
		assertEquals(entryId, current[0].getEntryId());
		assertNotNull(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current[0].getStartDate()));
		Step[] history = info.getHistorySteps(entryId);
		// The history holds the finished apply step, done through action 1 by alice, with a finish
		// date.
		assertEquals(1, history[0].getActionId());
		assertEquals("alice", history[0].getCaller());
		assertNotNull(history[0].getFinishDate());
		assertEquals(1, info.getEntryState(entryId));
		// Current and history ids come back as strings, and pmid 1 matches the id
		// WorkflowDefInvokerTest reads for "leave".
		CurrentEntryBean bean = info.getCurrentEntryInfoByEntryId("admin", entryId);
		assertEquals("2", bean.getCurrentId());
		assertEquals("1", bean.getHistoryIds());
		assertEquals("leave", bean.getResourceName());
		assertEquals(1, bean.getPmid());
		assertEquals(1, info.getEntryInfoByDBStepId(history[0].getDbStepId()).getTaskId());
		// A running entry may move to state 4 but not to state 2.
		assertTrue(info.canModifyEntryState(entryId, 4));
		assertFalse(info.canModifyEntryState(entryId, 2));
		// Bob's action 3 sends the entry back; the new history step lists the apply step's db step
		// id as its predecessor.
		bob.doActionByRemote(entryId, 3, null);
		Step[] back = info.getHistorySteps(entryId);
		assertArrayEquals(new long[] { history[0].getDbStepId() }, back[1].getPreDbStepIds());
		try {
			// A negative id names no entry, and the message carries that id.
			info.getCurrentSteps(-5);
			fail();
		} catch (BPMException e) {
			assertEquals("Entry is not existed: -5", e.getMessage());
		}
	}

	@Test
	public void readsTheValuesEachActionBrought() throws Exception {
		// The start sends Integer, Date and Boolean typed inputs, which come back converted to
		// those types.
		long entryId = alice.initializeByRemote("leave", 100, new InputBean[] { new InputBean("days", "Integer", "3"),
				new InputBean("from", "Date", "2026-12-20 09:00:00"), new InputBean("paid", "Boolean", "true") }).getEntryId();
		alice.doActionByRemote(entryId, 1, new InputBean[] { new InputBean("reason", "String", "trip"),
				new InputBean("days", "Integer", "4") });
		// With 1, the start's three inputs come back in the order they were sent.
		ValueBean[] created = info.getActionValues(entryId, 1);
		assertEquals(Integer.valueOf(3), created[0].getValue());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-20 09:00:00"), created[1].getValue());
		assertEquals(Boolean.TRUE, created[2].getValue());
		// With false, the call returns the submit's values instead, reason first.
		ValueBean[] left = info.getActionValues(entryId, 1, false);
		assertEquals("trip", left[0].getValue());
		// The db step id arrives as a string and is parsed to filter the queries below.
		long dbStepId = Long.parseLong(left[0].getDbStepId());
		// Filtering with that db step id gives the two submitted values; an id 100 higher matches
		// nothing.
		assertEquals(2, info.getActionValues(entryId, 2, new long[] { dbStepId }, true).length);
		assertEquals(0, info.getActionValues(entryId, 2, new long[] { dbStepId + 100 }, true).length);
		assertEquals(2, info.getActionValues(entryId, dbStepId).length);
		// The property set holds four distinct keys; days, sent twice, holds the later value as
		// text.
		PropertySetBean[] properties = info.getPropertySet(entryId);
		assertEquals(4, properties.length);
		assertEquals("days", properties[0].getKey());
		assertEquals("4", properties[0].getValue());
	}

	@Test
	public void listsLogsAndErrorMessages() throws Exception {
		long entryId = submitted();
		try {
			// Action 4 is not offered at approve; the failed call is recorded as an error message
			// with its inputs written "k=v".
			alice.doActionByRemote(entryId, 4, new InputBean[] { new InputBean("k", "String", "v") });
			fail();
		} catch (BPMException e) {
			assertFault("is not available", e);
		}
		BPMErrorMessageBean[] errors = info.getBPMErrorMessageBySomeCondition("leave", entryId, 0, 0, 0, null, true, 1);
		assertEquals(1, errors.length);
		assertEquals(4, errors[0].getActionId());
		assertEquals("k=v", errors[0].getInputs());
		assertTrue(info.getBPMErrorMessage(1).length > 0);
		List ids = new ArrayList();
		ids.add(new Long(errors[0].getId()));
		// Tagging marks the error, so the same query no longer returns it.
		assertTrue(info.tagBPMErrorMessage(true, ids, 0));
		assertEquals(0, info.getBPMErrorMessageBySomeCondition("leave", entryId, 0, 0, 0, null, true, 1).length);
		// With false, no ids and 0 the call returns false, while an unknown id 999999 throws.
		assertFalse(info.tagBPMErrorMessage(false, null, 0));
		try {
			info.tagBPMErrorMessage(false, null, 999999);
			fail();
		} catch (BPMException e) {
			assertFault("Error message is not existed", e);
		}
		// The entry has two logs, the start and then alice's action; filtering by type "action"
		// and caller alice leaves one, and page 2 is empty.
		BpmInstanceLogBean[] logs = info.getInstanceLogsByConditions(null, null, entryId, "leave", 0, 0, 1);
		assertEquals(2, logs.length);
		assertEquals("start", logs[0].getType());
		assertEquals("alice", logs[1].getCaller());
		assertEquals(1, info.getInstanceLogsByConditions("action", "alice", entryId, null, 0, 0, 1).length);
		assertEquals(0, info.getInstanceLogsByConditions(null, null, entryId, null, 0, 0, 2).length);
		assertTrue(info.getInstanceLogs(1).length > 0);
	}

	@Test
	public void assignsAndWatches() throws Exception {
		long entryId = submitted();
		// Copying step 2 to alice puts it on her waiting list as well.
		assertTrue(info.copyAssignUser(entryId, 2, "alice", 0));
		assertEquals(1, alice.getWaitingAssignList(entryId, "alice").length);
		WaitingBean[] waiting = info.getEntryWaiting(entryId);
		// Alice comes first, "managers" is third with type 1, and the fourth carries the action
		// name reject.
		assertEquals(4, waiting.length);
		assertEquals("alice", waiting[0].getName());
		assertEquals("managers", waiting[2].getName());
		assertEquals(1, waiting[2].getType());
		assertEquals("reject", waiting[3].getActionName());
		assertEquals("success", info.addWatchingEntry(new String[] { "bob", "alice" }, entryId));
		assertEquals("success", info.deleteWatchedEntry("bob", entryId));
		// An empty user array gives the message as the result instead of throwing.
		assertEquals("User Name Can Not Be Null", info.addWatchingEntry(new String[0], entryId));
		try {
			// Bob's watch was already removed, so deleting it a second time throws.
			info.deleteWatchedEntry("bob", entryId);
			fail();
		} catch (BPMException e) {
			assertFault("bob does not watch entry", e);
		}
	}

	@Test
	public void findsEntriesByConditions() throws Exception {
		long first = submitted();
		long second = submitted();
		Map map = new HashMap();
		// Entry ids go as a comma-separated list with a trailing comma; page 1 with count 1
		// returns one of the two matches.
		map.put("entryIds", first + "," + second + ",");
		map.put("pageNum", Integer.valueOf(1));
		map.put("count", Integer.valueOf(1));
		EntryBean[] page = info.getEntryByConditions(map);
		assertEquals(1, page.length);
		// getSum reports the two matches in total, even though only one row comes back on this
		// page.
		assertEquals(2, page[0].getSum());
		assertEquals(first + "", page[0].getEntryId());
		assertEquals(2, page[0].getStepId());
		assertEquals(1, page[0].getStatus());
		// A running entry has no end time, and its start time is within a minute of now.
		assertNull(page[0].getEndTime());
		assertTrue(Math.abs(page[0].getStartTime().getTime() - System.currentTimeMillis()) < 60000);
		map.put("state", Integer.valueOf(2));
		assertEquals(0, info.getEntryByConditions(map).length);
		map.put("state", Integer.valueOf(1));
		// A startTime three days ahead matches neither entry.
		map.put("startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
		assertEquals(0, info.getEntryByConditions(map).length);
	}

	@Test
	public void listsTheEntriesOfAUserAndOfAProcess() throws Exception {
		int before = info.getMyJoinEntryCounts("alice");
		long entryId = submitted();
		// The new entry raises alice's count by exactly one, and all her entries belong to
		// "leave".
		assertEquals(before + 1, info.getMyJoinEntryCounts("alice"));
		assertEquals(info.getMyJoinEntryCounts("alice"), info.getMyJoinEntryCountsByResourceName("alice", "leave"));
		// With before as the second argument, the new entry is the last one returned, waiting at
		// approve.
		DoneEntryBean[] done = info.getMyJoinEntrys("alice", before, 10);
		assertEquals(entryId, done[done.length - 1].getEntryId());
		assertEquals("approve", done[done.length - 1].getStepName());
		assertEquals(1, info.getMyJoinEntrysByResourceName("alice", "leave", before, 1).length);
		// A user with no entries gives null, not an empty array.
		assertNull(info.getMyJoinEntrys("nobody", 0, 10));
		int all = info.getEntryCountsByResourceName("leave");
		assertTrue(all >= 2);
		ResourceEntryBean[] entries = info.getEntrysByResourceName("leave", 1, all);
		assertEquals(all, entries.length);
		assertTrue(entries[0].getStateId() < 5);
		// Page 1 of size all holds every entry, and page 2 of size all - 1 holds exactly one.
		assertEquals(1, info.getEntrysByResourceName("leave", 2, all - 1).length);
		EntryBean[] mine = info.getMyEntry("alice", 1, 1000);
		assertEquals(entryId + "", mine[mine.length - 1].getEntryId());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		EntryBean[] running = info.getMyEntry("alice", "leave", 0, 1000, null, null, 1);
		assertEquals(entryId + "", running[running.length - 1].getEntryId());
		// Bob has started no entries, so the filtered list is empty.
		assertEquals(0, info.getMyEntry("bob", "leave", 0, 10, today, today, -1).length);
		try {
			// A blank user name is refused like an empty one.
			info.getMyJoinEntrys(" ", 0, 10);
			fail();
		} catch (BPMException e) {
			assertEquals("User Name Can Not Be Null", e.getMessage());
		}
		try {
			info.getEntrysByResourceName("nothing", 1, 10);
			fail();
		} catch (BPMException e) {
			assertFault("Resource is not existed: nothing", e);
		}
	}

	@Test
	public void deletesEntries() throws Exception {
		ExtendWfEntryInfoInvoker extend = new ExtendWfEntryInfoInvoker("admin");
		long first = submitted();
		long second = submitted();
		// Only the two existing ids count, so the unknown -7 is skipped; an empty array and a
		// parent with no link both give -1.
		assertEquals(2, extend.deleteEntry(new long[] { first, second, -7 }));
		assertEquals(-1, extend.deleteEntry(new long[0]));
		assertEquals(-1, extend.deleteSubEntry(first, 0));
		try {
			// A deleted entry can no longer be read.
			extend.getEntryState(first);
			fail();
		} catch (BPMException e) {
			assertFault("Entry is not existed", e);
		}
	}
}
