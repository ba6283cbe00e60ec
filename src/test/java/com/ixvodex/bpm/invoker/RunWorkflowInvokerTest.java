/*
 * Runs RunWorkflowInvoker against a BPMStubServer that is started once per class, using three
 * shared clients: alice, bob and an admin WfEntryInfoInvoker that reads entry state and steps.
 * Most tests create a fresh "leave" entry through submitted(), so each starts from a known point
 * no matter what entries other tests have left on the server. The tests walk an entry to its end,
 * then check refused inputs, server faults surfacing as BPMException messages, state changes, step
 * moves, hand-overs to other users and sub-entry links. The other test classes import the static
 * clients, submitted() and assertFault, and call startServer() from their own setup.
 */
package com.ixvodex.bpm.invoker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bpmstub.BPMStubServer;

import com.ixvodex.bpm.invoker.bean.AvaiableActionBean;
import com.ixvodex.bpm.invoker.bean.BPMInvokeSubEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.EntrySubBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.ResultBean;
import com.ixvodex.bpm.invoker.bean.RollBackUserBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.WaitingAssignBean;
import com.ixvodex.bpm.invoker.exception.BPMException;

import org.junit.BeforeClass;
import org.junit.Test;

public class RunWorkflowInvokerTest {

	/**
	 * Static so other test classes can import it; it and the other two clients are assigned only
	 * in startServer, so they are null until that has run.
	 */
	static RunWorkflowInvoker alice;
	/**
	 * Built with the two-argument constructor, unlike alice; the tests use bob for the approve
	 * step, whose actions are 2 and 3.
	 */
	static RunWorkflowInvoker bob;
	/**
	 * Used after actions to confirm the entry's state, history steps and current steps.
	 */
	static WfEntryInfoInvoker info;

	/**
	 * Runs before any test of this class; the server is started before the clients are made. The
	 * other test classes call it again from their own setup, which starts the server again and
	 * replaces the shared clients.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		BPMStubServer.start();
		alice = new RunWorkflowInvoker("alice");
		bob = new RunWorkflowInvoker("bob", "bob");
		info = new WfEntryInfoInvoker("admin");
	}

	/** Starts a leave entry as alice and submits it, so that it waits at approve (step 2). */
	static long submitted() throws Exception {
		// Action 100 is the one initial action of "leave"; the entry id comes from the ResultBean
		// of that start, and days is sent as an Integer-typed input.
		long entryId = alice.initializeByRemote("leave", 100, new InputBean[] { new InputBean("days", "Integer", "3") }).getEntryId();
		// The submit is action 1; the reason input is stored with it and is what the action-value
		// reads in the other test classes find.
		alice.doActionByRemote(entryId, 1, new InputBean[] { new InputBean("reason", "String", "trip") });
		return entryId;
	}

	/**
	 * Keeps the order of the server's array, so assertArrayEquals also checks ordering; an empty
	 * step array gives an empty id array.
	 */
	static int[] stepIds(Step[] steps) {
		int[] ids = new int[steps.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = steps[i].getStepId();
		}
		return ids;
	}

	/**
	 * Only the key phrase has to appear, so extra text around it in the fault message does not
	 * matter; the message is also the assertion text, so a failure prints it. A BPMException
	 * without a message fails here with a NullPointerException instead.
	 */
	static void assertFault(String text, BPMException e) {
		assertTrue(e.getMessage(), e.getMessage().contains(text));
	}

	@Test
	public void walksAnEntryFromStartToEnd() throws Exception {
		// This is the same initial action id that submitted() uses.
		assertArrayEquals(new int[] { 100 }, alice.getInitializeActionIds("leave"));
		// An input whose value is null is accepted at the start.
		ResultBean started = alice.initializeByRemote("leave", 100, new InputBean[] { new InputBean("days", "Integer", "3"),
				new InputBean("note", "String", null) });
		long entryId = started.getEntryId();
		// Passing null as inputs asks for actions without extra values; right after the start only
		// submit is offered, and its page name packs a step id and a path as "2,/approve.jsp".
		AvaiableActionBean[] actions = alice.getAvailableActionBeansByRemote(entryId, null);
		assertEquals(1, actions.length);
		assertEquals("submit", actions[0].getActionName());
		assertEquals("2,/approve.jsp", actions[0].getInvokerPageName());
		// the submit acts on the task that the start created
		assertEquals(started.getMark(), alice.doActionByRemote(entryId, 1, null).getMark());
		// After the submit, bob is offered the two approve actions, 2 and 3.
		assertArrayEquals(new int[] { 2, 3 }, bob.getAvailableActionsByRemote(entryId, null));
		WaitingAssignBean[] waiting = bob.getWaitingAssignList(entryId, "bob");
		assertEquals("approve", waiting[0].getStepName());
		// Once bob has taken step 2, admin's waiting list for this entry is empty, so only the
		// holder sees the task.
		assertEquals("success", bob.assignTaskToUser(entryId, 2, "bob", "mine"));
		assertEquals(0, alice.getWaitingAssignList(entryId, "admin").length);
		// Action 2 moves the entry on to step 3, the archive step, which waits for admin.
		bob.doActionByRemote(entryId, 2, new InputBean[] { new InputBean("agree", "String", "yes") });
		// Page 1 of admin's waiting entries may also hold entries from other tests, so the list is
		// scanned for this entry; entry ids come back as strings, hence the comparison with
		// entryId + "".
		EntryBean[] archive = alice.listWaitingEntryStepByResourceName("leave", "admin", 1);
		// Stays -1 if this entry is not on that page.
		long taskId = -1;
		for (int i = 0; i < archive.length; i++) {
			if (archive[i].getEntryId().equals(entryId + "")) {
				taskId = archive[i].getTaskId();
			}
		}
		// A new admin client acts on the task by its id, with no inputs.
		new RunWorkflowInvoker("admin").doActionByTaskId(taskId, null);
		// Finishing the archive step leaves state 2, a history of steps 1, 2 and 3, and no actions
		// left to offer.
		assertEquals(2, info.getEntryState(entryId));
		assertArrayEquals(new int[] { 1, 2, 3 }, stepIds(info.getHistorySteps(entryId)));
		assertEquals(0, alice.getAvailableActionsByRemote(entryId, null).length);
	}

	@Test
	public void refusesBadInputsBeforeSending() throws Exception {
		InputBean file = new InputBean("doc", "File", "x");
		InputBean odd = new InputBean("x", "Odd", "1");
		// Each row pairs an expected message fragment with the input to send. The row with a null
		// input also sends a null resource name, so it checks the resource-name rule, while the
		// File and Odd rows send "leave".
		Object[][] calls = { { "ResourceName Can Not Be Null", null }, { "File", file }, { "Unknown Input Type", odd } };
		for (int i = 0; i < calls.length; i++) {
			try {
				InputBean[] beans = calls[i][1] == null ? null : new InputBean[] { (InputBean) calls[i][1] };
				alice.initializeByRemote(calls[i][1] == null ? null : "leave", 100, beans);
				fail();
			} catch (BPMException e) {
				// In these three cases the expected text is in the cause, not in the outer message
				// that the checks below read.
				assertTrue(e.getCause().getMessage().contains((String) calls[i][0]));
			}
		}
		try {
			// The unknown input type is refused for the action query as well; entry id 1 is never
			// looked at on the server.
			alice.getAvailableActionsByRemote(1, new InputBean[] { odd });
			fail();
		} catch (BPMException e) {
			assertFault("Unknown Input Type", e);
		}
		try {
			// The three-argument form with a null user name is refused.
			alice.assignTaskToUser(1, 1, null);
			fail();
		} catch (BPMException e) {
			assertFault("User Name Can Not Be Null", e);
		}
		try {
			// An empty user name is refused with the same message as a null one.
			alice.listWaitingEntryStepByResourceName("leave", "", 1);
			fail();
		} catch (BPMException e) {
			assertFault("User Name Can Not Be Null", e);
		}
	}

	@Test
	public void readsServerFaultsBack() throws Exception {
		try {
			// Faults from the server are compared in full here, since their whole text is known.
			alice.initializeByRemote("nothing", 100, null);
			fail();
		} catch (BPMException e) {
			assertEquals("Resource is not existed: nothing", e.getMessage());
		}
		long entryId = submitted();
		try {
			// Step 2 waits for bob, so alice cannot act on it.
			alice.doActionByRemote(entryId, 2, null);
			fail();
		} catch (BPMException e) {
			assertEquals("Step 2 is not held by alice", e.getMessage());
		}
		// Once bob has checked out step 2, admin cannot take it.
		bob.assignTaskToUser(entryId, 2, "bob");
		try {
			new RunWorkflowInvoker("admin").assignTaskToUser(entryId, 2, "admin");
			fail();
		} catch (BPMException e) {
			assertFault("can not be checked out by admin", e);
		}
		// The first untread returns "success"; the second fails because bob no longer has the step
		// checked out.
		assertEquals("success", bob.untreadTask(entryId, 2, "bob", false));
		try {
			bob.untreadTask(entryId, 2, "bob", false);
			fail();
		} catch (BPMException e) {
			assertFault("is not checked out by bob", e);
		}
	}

	@Test
	public void changesTheStateOfEntries() throws Exception {
		long entryId = submitted();
		long other = submitted();
		// In state 4 the entry refuses actions with "is not running" until resumeEntry brings it
		// back.
		assertEquals("success", alice.changeEntryState(entryId, 4));
		try {
			alice.doActionByRemote(entryId, 2, null);
			fail();
		} catch (BPMException e) {
			assertFault("is not running", e);
		}
		assertTrue(alice.resumeEntry(entryId));
		// The plural forms take an array of entry ids and apply the change to each entry.
		assertEquals("success", alice.changeEntrysState(new long[] { entryId, other }, 4));
		assertTrue(alice.cancelEntrys(new long[] { entryId, other }));
		// A cancelled entry reports state 3, and a later resume is refused because state 3 cannot
		// change to 1.
		assertEquals(3, info.getEntryState(other));
		try {
			alice.resumeEntry(entryId);
			fail();
		} catch (BPMException e) {
			assertFault("can not change from state 3 to 1", e);
		}
		long third = submitted();
		assertTrue(alice.cancelEntry(third));
		// Once cancelled, the entry cannot be moved back to state 1.
		assertFalse(info.canModifyEntryState(third, 1));
	}

	@Test
	public void movesTheCurrentSteps() throws Exception {
		long entryId = submitted();
		// A RollBackUserBean pairs a step id with the user who should get it; here step 3 is given
		// to bob.
		RollBackUserBean toBob = new RollBackUserBean();
		toBob.setStepId(3);
		toBob.setUser("bob");
		assertTrue(alice.setNextStep(entryId, new RollBackUserBean[] { toBob }));
		assertEquals(1, bob.getWaitingAssignList(entryId, "bob").length);
		RollBackUserBean toAlice = new RollBackUserBean();
		toAlice.setStepId(1);
		toAlice.setUser("alice");
		// The entry goes from current step 3 back to step 1 for alice, leaving step 1 as its only
		// current step.
		assertTrue(alice.rollback(entryId, new int[] { 3 }, new int[] { 1 }, new RollBackUserBean[] { toAlice }));
		assertArrayEquals(new int[] { 1 }, stepIds(info.getCurrentSteps(entryId)));
		try {
			// The call names step 3 as its target, which action 1 does not lead to; the check
			// after the catch shows the refused call left the current steps as they were.
			alice.doEntryActionByRemote(entryId, "alice", 1, 1, 3, new String[0]);
			fail();
		} catch (BPMException e) {
			assertFault("does not lead to step 3", e);
		}
		assertArrayEquals(new int[] { 1 }, stepIds(info.getCurrentSteps(entryId)));
		alice.doActionByRemote(entryId, 1, null);
		// Bob turns step 2 down, which puts the apply step back on alice's waiting list.
		assertTrue(bob.turnDown("bob", entryId, 2));
		assertEquals("apply", alice.getWaitingAssignList(entryId, "alice")[0].getStepName());
		alice.doActionByRemote(entryId, 1, null);
		// With empty arrays, rolling back by one step returns the entry from approve to step 1.
		assertTrue(alice.rollbackByOneStep(entryId, new int[0], new RollBackUserBean[0]));
		assertArrayEquals(new int[] { 1 }, stepIds(info.getCurrentSteps(entryId)));
		// The returned db step id resolves to entry info whose task id is 3.
		long dbStepId = alice.addReverseAction(entryId, 1, 3, 0);
		assertEquals(3, info.getEntryInfoByDBStepId(dbStepId).getTaskId());
		// Admin runs action 4 at step 3, which finishes the entry with state 2.
		assertEquals("success", new RunWorkflowInvoker("admin").doEntryActionByRemote(entryId, "admin", 4, 3, 3, new String[0]));
		assertEquals(2, info.getEntryState(entryId));
		try {
			// An empty array of steps to leave is refused, with the message text exactly as the
			// server writes it.
			alice.rollback(entryId, new int[0], new int[] { 1 }, null);
			fail();
		} catch (BPMException e) {
			assertFault("StepId can be empty", e);
		}
		try {
			// An empty bean array is refused like a null one.
			alice.setNextStep(entryId, new RollBackUserBean[0]);
			fail();
		} catch (BPMException e) {
			assertFault("Rollback bean can not be null", e);
		}
	}

	@Test
	public void handsAStepToOthers() throws Exception {
		long entryId = submitted();
		// Alice is added as proxy on step 2 with no groups, which gives her one waiting item.
		assertTrue(bob.addProxy(entryId, 2, new String[] { "alice" }, null, "bob"));
		assertEquals(1, alice.getWaitingAssignList(entryId, "alice").length);
		// After the transfer to the group "finance", bob's list for the entry is empty and admin's
		// holds one item.
		assertTrue(bob.transferToOthers(entryId, 2, null, new String[] { "finance" }, "bob"));
		assertEquals(0, bob.getWaitingAssignList(entryId, "bob").length);
		assertEquals(1, bob.getWaitingAssignList(entryId, "admin").length);
		try {
			// Empty user and group arrays are refused.
			bob.addProxy(entryId, 2, new String[0], new String[0], "bob");
			fail();
		} catch (BPMException e) {
			assertFault("User or Group Name Can Not Be Null", e);
		}
		// Admin's waiting list also holds entries from other tests, so it is scanned; once a match
		// is found, the or-assignment keeps found true.
		EntryBean[] mine = alice.listWaitingMeEntry("admin", 1, 100, true);
		boolean found = false;
		for (int i = 0; i < mine.length; i++) {
			found |= mine[i].getEntryId().equals(entryId + "");
		}
		assertTrue(found);
	}

	@Test
	public void linksSubEntries() throws Exception {
		long parent = submitted();
		long child = submitted();
		// The bean links child to parent under action 2 with key "k"; the child is itself a
		// "leave" entry.
		BPMInvokeSubEntryBean bean = new BPMInvokeSubEntryBean();
		bean.setEntryId(parent);
		bean.setSubEntryId(child);
		bean.setActionId(2);
		bean.setSubEntryKey("k");
		bean.setSubResourceName("leave");
		assertTrue(alice.insertBPMInvokeSubEntry(bean));
		// Reading by the child id returns the parent id and a finish flag of 0.
		BPMInvokeSubEntryBean back = alice.getEntryIdBySubEntryId(child);
		assertEquals(parent, back.getEntryId());
		assertEquals(0, back.getSubEntryIsFinish());
		EntrySubBean[] subs = alice.getSubEntryIdByEntryId(parent);
		assertEquals(1, subs.length);
		assertEquals(child, subs[0].getSubEntryId());
		// With 1 as its second argument, the lookup returns nothing for this link.
		assertEquals(0, alice.getSubEntryIdByEntryId(parent, 1).length);
		// Deleting by parent and the action id set on the bean removes the one link and returns 1.
		assertEquals(1, new ExtendWfEntryInfoInvoker("alice").deleteSubEntry(parent, 2));
		assertEquals(0, alice.getSubEntryIdByEntryId(parent).length);
	}
}
