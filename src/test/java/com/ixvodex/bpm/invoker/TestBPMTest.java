/*
 * Covers the admin TestBPM client, a reload of the process definitions, and the acknowledgements
 * from WFSInvoker and IOMInvoker, on the server started by RunWorkflowInvokerTest.startServer. It
 * reuses bob and submitted() from that class. One test adds a user and a group, then checks that a
 * step transferred to the group reaches the new user. Another points the server at a changed copy
 * of processes.xml through the bpmstub.data system property, reloads, checks the new step name,
 * and then restores the default.
 */
package com.ixvodex.bpm.invoker;

import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.bob;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.submitted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.iom.IOMInvoker;
import com.ixvodex.bpm.invoker.iom.WFSInvoker;
import com.ixvodex.bpm.invoker.testbpm.TestBPM;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

public class TestBPMTest {

	static TestBPM admin;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starting through the other class also makes the bob client and the alice client that
		// submitted() uses.
		RunWorkflowInvokerTest.startServer();
		admin = new TestBPM("admin", "admin");
	}

	@Test
	public void addsUsersAndGroupsThatTheWaitingListsHonour() throws Exception {
		long entryId = submitted();
		admin.addGroup("auditors");
		admin.addUser("carol");
		admin.addUserToGroup("carol", "auditors");
		try {
			// Adding a user that does not exist to a group fails with this exact message.
			admin.addUserToGroup("nobody", "auditors");
			fail();
		} catch (BPMException e) {
			assertEquals("User or group is not existed", e.getMessage());
		}
		RunWorkflowInvoker carol = new RunWorkflowInvoker("carol");
		// Carol has nothing waiting until the step is transferred to a group she belongs to.
		assertEquals(0, carol.getWaitingAssignList(entryId, "carol").length);
		bob.transferToOthers(entryId, 2, null, new String[] { "auditors" }, "bob");
		assertEquals("approve", carol.getWaitingAssignList(entryId, "carol")[0].getStepName());
		assertTrue(admin.changeWorkflowPropertiesValue("mail", "off"));
	}

	@Test
	public void reloadsTheDefinitions() throws Exception {
		WorkflowDefInvoker def = new WorkflowDefInvoker("admin");
		InputStream in = getClass().getClassLoader().getResourceAsStream("processes.xml");
		// The delimiter \A matches only at the start of input, so next() returns the whole
		// resource as one string.
		String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		File changed = File.createTempFile("processes", ".xml");
		// Only the approve step is renamed, by matching its name attribute followed by the group
		// attribute.
		Files.write(changed.toPath(), data.replace("name=\"approve\" group", "name=\"check\" group").getBytes("UTF-8"));
		System.setProperty("bpmstub.data", changed.getPath());
		try {
			// Inside try, so the property is cleared and the temporary file deleted even if the
			// check fails.
			admin.refreshResourceMemory("leave");
			assertEquals("check", def.getAllStepInfo("leave")[1].getStepName());
		} finally {
			System.clearProperty("bpmstub.data");
			changed.delete();
		}
		// With the property cleared, running TestBPM.main brings the definitions back to the
		// default data, as the next check shows.
		TestBPM.main(new String[0]);
		assertEquals("approve", def.getAllStepInfo("leave")[1].getStepName());
	}

	@Test
	public void acknowledgesMessagesToTheOutsideSystems() throws Exception {
		// The reply names the root element and the message length: "<order><id>7</id></order>" is
		// 7 + 4 + 1 + 5 + 8 = 25 characters.
		assertEquals("received order of 25 characters", new WFSInvoker().handsShake("<order><id>7</id></order>"));
		assertEquals("received query of 16 characters", new IOMInvoker().returnIom("<query>1</query>"));
		try {
			new IOMInvoker().returnIom("not xml");
			fail();
		} catch (BPMException e) {
			assertEquals("The message is not XML", e.getMessage());
		}
		try {
			// An unclosed element counts as not XML, just like plain text.
			new WFSInvoker().handsShake("<a>");
			fail();
		} catch (BPMException e) {
			assertEquals("The message is not XML", e.getMessage());
		}
	}
}
