/*
 * Checks WorkflowDefInvoker reads of process definitions, and ActionPageInvoker form reads, on the
 * server started by RunWorkflowInvokerTest. It covers the definitions list, steps and step
 * properties, the actions and the steps they lead to, page names, counts and statistics that grow
 * with new entries, and faults for missing arguments or unknown names. The counts are read before
 * two new entries are submitted, so entries left by other tests do not change the outcome.
 */
package com.ixvodex.bpm.invoker;

import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.assertFault;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.submitted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvodex.bpm.invoker.bean.ActionBean;
import com.ixvodex.bpm.invoker.bean.ActionPageBean;
import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.BPMActionBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.InstanceStatisticsBean;
import com.ixvodex.bpm.invoker.bean.ProcessModelBean;
import com.ixvodex.bpm.invoker.bean.ProcessStructureBean;
import com.ixvodex.bpm.invoker.bean.ResourceStepBean;
import com.ixvodex.bpm.invoker.bean.StepBean;
import com.ixvodex.bpm.invoker.bean.StringValueBean;
import com.ixvodex.bpm.invoker.exception.BPMException;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorkflowDefInvokerTest {

	static WorkflowDefInvoker def;

	@BeforeClass
	public static void startServer() throws Exception {
		RunWorkflowInvokerTest.startServer();
		def = new WorkflowDefInvoker("admin", "admin");
	}

	@Test
	public void readsTheDefinitions() throws Exception {
		// There are two definitions; "leave" comes first, in folder Office, with initial action
		// 100.
		ProcessModelBean[] all = def.getAllDefinition();
		assertEquals(2, all.length);
		assertEquals("leave", all[0].getPsName());
		assertEquals("Office", all[0].getPpName());
		assertEquals(100, all[0].getPinitialId());
		assertEquals(2, all[1].getPMId());
		assertTrue(def.isResourceNameExisted("leave"));
		assertFalse(def.isResourceNameExisted("nothing"));
		assertEquals(1, def.getIdByResourceName("leave"));
		assertEquals("leave", def.getLatestInvokeName("leave", null));
		// The structure under "1" holds two folders, the second named "All processes".
		List folders = def.getProcessModelStructure("1");
		assertEquals(2, folders.size());
		assertEquals("All processes", ((ProcessStructureBean) folders.get(1)).getFolder_name());
		ResourceStepBean[] steps = def.getAllStepInfo("expense");
		assertEquals("pay", steps[1].getStepName());
		// Names come back in the order of the step ids passed, not in step order.
		assertArrayEquals(new String[] { "approve", "apply" }, def.getStepNamesByResourceNameANDStepId("leave", new int[] { 2, 1 }));
		StringValueBean[] properties = def.getStepProperties("leave", 2);
		assertEquals("deadline", properties[0].getKey());
		assertEquals("on", properties[1].getValue());
	}

	@Test
	public void readsTheActionsAndWhereTheyLead() throws Exception {
		ActionBean[] actions = def.getDefinitionActionMap("leave");
		assertEquals(5, actions.length);
		assertEquals("start", actions[0].getActionName());
		// The ids 3 and 4 give two beans, reject first; an unknown id gives null rather than an
		// empty array.
		BPMActionBean[] named = def.getActionsName("leave", new int[] { 3, 4 });
		assertEquals("reject", named[0].getActionName());
		assertEquals(2, named.length);
		assertNull(def.getActionsName("leave", new int[] { 77 }));
		// Step 2 offers actions 2 and 3 and leads to archive and then apply; action 2 leads to
		// step 3, and action 4 leads nowhere.
		assertArrayEquals(new int[] { 2, 3 }, def.getActionIdsByStepId("leave", 2));
		StepBean[] next = def.getNextStepByResourceNameAndStepId("leave", 2);
		assertEquals("archive", next[0].getStepName());
		assertEquals("apply", next[1].getStepName());
		assertEquals(3, def.getNextStepByActionId("leave", 2)[0].getStepId());
		assertNull(def.getNextStepByActionId("leave", 4));
		ActionPageNameBean[] pages = def.getActionPageNameMap("leave");
		assertEquals("2,/approve.jsp", pages[1].getPageName());
		// The bean with id 1 is found in the array, and its pair for step 2 gives /approve.jsp.
		assertEquals("/approve.jsp", new EmobileInvokerUtil().getURLFromAction(1, 2, pages));
		ActionPageNameBean page = def.getActionPageNameBean("leave", 4);
		assertEquals("3,/done.jsp", page.getPageName());
		assertEquals("Leave request", page.getPsName());
	}

	@Test
	public void countsAndListsTheEntriesOfAProcess() throws Exception {
		int waiting = def.getWaitingEntryStepCountsByResourceName("leave", "bob");
		int atStep = def.getStepIdCount("leave", 2);
		InstanceStatisticsBean before = def.getInstanceStatistics("leave")[0];
		long entryId = submitted();
		submitted();
		// Each of the two submissions adds one to bob's waiting count, to the count at step 2, and
		// to the active number.
		assertEquals(waiting + 2, def.getWaitingEntryStepCountsByResourceName("leave", "bob"));
		assertEquals(atStep + 2, def.getStepIdCount("leave", 2));
		InstanceStatisticsBean after = def.getInstanceStatistics("leave")[0];
		assertEquals(before.getActiveNum() + 2, after.getActiveNum());
		assertEquals("leave", after.getResourceName());
		// The third argument is the page and the fourth its size, so page waiting + 2 of size 1 is
		// the last item: the approve step, whose next group is "managers".
		EntryBean[] page = def.listWaitingEntryStepByResourceName("leave", "bob", waiting + 2, 1);
		assertEquals(1, page.length);
		assertEquals("approve", page[0].getStepName());
		assertEquals("managers", page[0].getNextGroup());
		assertEquals(waiting + 2, def.listWaitingEntryStepByResourceName("leave", "bob", 1, 1000).length);
		assertEquals("leave", def.getWorkflowName(entryId));
	}

	@Test
	public void refusesMissingArgumentsAndReadsFaults() throws Exception {
		try {
			// A null resource name is refused before any lookup.
			def.getDefinitionActionMap(null);
			fail();
		} catch (BPMException e) {
			assertFault("ResourceName Can Not Be Null", e);
		}
		try {
			// An empty step id array is refused, with the message text exactly as the server
			// writes it.
			def.getStepNamesByResourceNameANDStepId("leave", new int[0]);
			fail();
		} catch (BPMException e) {
			assertFault("StepId can be empty", e);
		}
		try {
			def.getStepNamesByResourceNameANDStepId("leave", new int[] { 9 });
			fail();
		} catch (BPMException e) {
			assertEquals("Step is not existed: 9", e.getMessage());
		}
		try {
			def.getActionIdsByStepId("nothing", 1);
			fail();
		} catch (BPMException e) {
			assertEquals("Resource is not existed: nothing", e.getMessage());
		}
	}

	@Test
	public void readsTheFormsOfAProcess() throws Exception {
		ActionPageInvoker pages = new ActionPageInvoker("admin");
		String xml = pages.getXMLFromResourceName("leave");
		// Item 1 of the form XML with key "kind" has the default value "annual"; building the HTML
		// for action 2 yields five entries.
		List beans = pages.getActionPageBeanFromXML(xml, 1, "kind");
		assertEquals("annual", ((ActionPageBean) beans.get(0)).getDefaultValue());
		assertEquals(5, pages.getHTML(xml, 2, null).size());
		try {
			pages.getXMLFromResourceName("nothing");
			fail();
		} catch (BPMException e) {
			assertEquals("Resource is not existed: nothing", e.getMessage());
		}
	}
}
