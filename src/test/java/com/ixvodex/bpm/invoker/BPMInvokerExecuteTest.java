/*
 * Drives BPMInvokerExecute against the workflow server started by RunWorkflowInvokerTest. The Hook
 * class appends to the static calls list, so tests read which hook stages ran and in what order.
 * The first test starts a leave entry, moves it with and without a hook and checks steps,
 * assignees and stored values. The second checks the exact message of each failure and that failed
 * calls leave the entry where it was.
 */
package com.ixvodex.bpm.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixvodex.bpm.invoker.bean.ResultBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.execute.BPMInvokerExecute;
import com.ixvodex.bpm.invoker.interfaces.BPMInvokerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BPMInvokerExecuteTest {

	/** What the hooks were called with, in order. */
	static final List calls = new ArrayList();

	/** The web application's hook, named in BPMInvokerExecute.xml. */
	public static class Hook implements BPMInvokerInterface {
		public void preFunction() {
			calls.add("pre");
		}

		public void execute(HttpServletRequest request) {
			calls.add("execute " + request.getParameter("entryId"));
		}

		public void postFunction(HttpServletRequest request, ResultBean result) {
			calls.add("post " + result.getEntryId());
		}
	}

	public static class FailingHook extends Hook {
		public void preFunction() {
			throw new IllegalStateException("not now");
		}
	}

	/**
	 * Reads steps and values of entries back as "admin"; set once after the server is up.
	 */
	static WfEntryInfoInvoker info;

	@BeforeClass
	public static void startServer() throws Exception {
		RunWorkflowInvokerTest.startServer();
		info = new WfEntryInfoInvoker("admin");
	}

	/**
	 * entryId is always added; actionId only when given, so a null leaves the request without one.
	 */
	static MockHttpServletRequest request(long entryId, String actionId) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("entryId", entryId + "");
		if (actionId != null) {
			request.addParameter("actionId", actionId);
		}
		return request;
	}

	static long start(Map inputs) throws Exception {
		// Uses a null hook and an empty request, and returns the new entry's id. calls still gets
		// pre and post at 848, so the hook is found even without one passed in.
		return new BPMInvokerExecute(null, new MockHttpServletRequest()).init("leave", inputs);
	}

	@Test
	public void runsTheActionsOfAnEntryWithTheHooksOfTheXml() throws Exception {
		calls.clear();
		Map inputs = new HashMap();
		inputs.put("days", Integer.valueOf(3));
		inputs.put("from", new Date(0));
		long entryId = start(inputs);
		assertEquals("[pre, post " + entryId + "]", calls.toString());
		// No actionId and a null map; the history then shows action 1 was taken.
		new BPMInvokerExecute(null, request(entryId, null)).doAction(null);
		Step[] history = info.getHistorySteps(entryId);
		assertEquals(1, history[0].getActionId());
		// a null map hands the next step to NEXT_USER, the caller
		assertEquals(2, new EmobileInvoker("admin").getWaitingAssignList(entryId, "admin")[0].getStepId());
		// The next step went to admin alone, so bob has nothing waiting.
		assertEquals(0, new EmobileInvoker("bob").getWaitingAssignList(entryId, "bob").length);
		Map more = new HashMap();
		more.put("agree", "yes");
		more.put("weight", Double.valueOf(1.5));
		// Runs action 2 as admin with an explicit Hook. This moves the entry to step 3 and stores
		// the two map values.
		new BPMInvokerExecute(new Hook(), request(entryId, "2"), "admin").doActionAfterAssign(more);
		assertEquals(3, info.getCurrentSteps(entryId)[0].getStepId());
		ValueBean[] values = info.getActionValues(entryId, 2, false);
		assertEquals(2, values.length);
		assertEquals(Integer.valueOf(3), info.getActionValues(entryId, 1)[0].getValue());
		// Starting gives pre and post with no execute. Each of the two later runs adds pre,
		// execute and post, and execute sees the entryId request parameter.
		assertEquals("[pre, post " + entryId + ", pre, execute " + entryId + ", post " + entryId + ", pre, execute " + entryId + ", post " + entryId + "]",
				calls.toString());
	}

	/**
	 * call[0] is the executor, a null call[1] selects init and anything else doAction, and call[2]
	 * is the map. fail() throws AssertionError, which is not an Exception, so it is not swallowed
	 * by the catch below.
	 */
	private static void assertFails(String message, Object[] call) throws Exception {
		try {
			BPMInvokerExecute execute = (BPMInvokerExecute) call[0];
			if (call[1] == null) {
				execute.init("leave", (Map) call[2]);
			} else {
				execute.doAction((Map) call[2]);
			}
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void stopsWhereTheHookOrTheRequestFails() throws Exception {
		long entryId = start(new HashMap());
		// Moves the fresh entry on with action 1, so it waits at step 2 for the failure checks.
		new BPMInvokerExecute(null, request(entryId, "1")).doAction(new HashMap());
		Map unknown = new HashMap();
		unknown.put("flag", Boolean.TRUE);
		// A Boolean value has no input type, so init fails with this exact message.
		assertFails("Unknown Input Type in InputBean", new Object[] { new BPMInvokerExecute(null, new MockHttpServletRequest()), null, unknown });
		// Action 7 makes filling the hook fail.
		assertFails("fill BPMInvokerInterface failed", new Object[] { new BPMInvokerExecute(null, request(entryId, "7")), "", null });
		// Action 3 with a stepId of 2 is refused in preFunction.
		MockHttpServletRequest reject = request(entryId, "3");
		reject.addParameter("stepId", "2");
		assertFails("Execute preFunction failed", new Object[] { new BPMInvokerExecute(null, reject), "", null });
		// alice with no actionId throws ArrayIndexOutOfBoundsException, and the entry stays at
		// step 2.
		try {
			new BPMInvokerExecute(new Hook(), request(entryId, null), "alice").doAction(null);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals(2, info.getCurrentSteps(entryId)[0].getStepId());
		}
		// Only the step left by action 1 is in history, so none of the failed calls moved the
		// entry.
		assertEquals(1, info.getHistorySteps(entryId).length);
	}
}
