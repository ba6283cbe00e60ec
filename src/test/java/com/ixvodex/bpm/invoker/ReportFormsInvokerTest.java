/*
 * Checks ReportFormsInvoker figures by taking a reading, then adding two finished leave entries
 * and one refused one, then reading again. Counts are compared as differences from the first
 * reading because the shared server keeps entries from other tests. alice, bob and submitted come
 * from RunWorkflowInvokerTest, whose flow of actions 1, 2 and 4 leads a leave entry to its end.
 */
package com.ixvodex.bpm.invoker;

import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.alice;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.bob;
import static com.ixvodex.bpm.invoker.RunWorkflowInvokerTest.submitted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvodex.bpm.invoker.bean.EntryBoderTimeBean;
import com.ixvodex.bpm.invoker.bean.EntryCountsBean;
import com.ixvodex.bpm.invoker.bean.EntryRunTimeBean;
import com.ixvodex.bpm.invoker.bean.InstanceStatisticsBean;
import com.ixvodex.bpm.invoker.bean.StepInfoBean;
import com.ixvodex.bpm.invoker.bean.StepStaticsBean;
import com.ixvodex.bpm.invoker.exception.BPMException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReportFormsInvokerTest {

	static ReportFormsInvoker reports;

	@BeforeClass
	public static void startServer() throws Exception {
		RunWorkflowInvokerTest.startServer();
		reports = new ReportFormsInvoker("admin");
	}

	/** A leave entry walked to its end. */
	static long finished() throws Exception {
		// After submission, bob takes action 2 and admin takes action 4, leaving the entry
		// finished.
		long entryId = submitted();
		bob.doActionByRemote(entryId, 2, null);
		new RunWorkflowInvoker("admin").doActionByRemote(entryId, 4, null);
		return entryId;
	}

	/**
	 * Takes the first row as the leave resource, which holds only while leave is the first row
	 * returned.
	 */
	private static InstanceStatisticsBean leave(InstanceStatisticsBean[] beans) {
		return beans[0];
	}

	/**
	 * Indexes by stepId - 1, so this relies on the rows listing steps 1, 2, 3 in order.
	 */
	private static int passed(int stepId) throws Exception {
		StepStaticsBean[] beans = reports.getStepStatics("leave");
		return beans[stepId - 1].getCounts();
	}

	private static int counted(String from, String to) throws Exception {
		EntryCountsBean[] beans = reports.getEntryCountsBewteenTime(from, to, 1);
		assertEquals("leave", beans[0].getResourceName());
		return beans[0].getCounts();
	}

	@Test
	public void computesTheReportsFromTheEntries() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		// This reading and the later one with argument 1 must describe the same rows for the
		// differences below to hold.
		InstanceStatisticsBean before = leave(reports.getInstanceStatistics(0));
		int approved = passed(2);
		int between = counted(today, today + " 23:59:59");
		long first = finished();
		long second = finished();
		long failing = submitted();
		try {
			// alice may not take action 4, so the entry stays active and the failed call adds one
			// to the exception count.
			alice.doActionByRemote(failing, 4, null);
			fail();
		} catch (BPMException e) {
			assertTrue(e.getMessage().contains("is not available"));
		}
		InstanceStatisticsBean after = leave(reports.getInstanceStatistics(1));
		// Two more finished, the refused entry adds one active and one exception, step 2 was
		// passed twice, and three entries began today.
		assertEquals(before.getFinishedNum() + 2, after.getFinishedNum());
		assertEquals(before.getActiveNum() + 1, after.getActiveNum());
		assertEquals(before.getExeceptionNum() + 1, after.getExeceptionNum());
		assertEquals(approved + 2, passed(2));
		assertEquals(between + 3, counted(today, today + " 23:59:59"));
		// A range long before any entry counts zero.
		assertEquals(0, counted("2000-01-01", "2000-01-02"));
		assertEquals("leave", reports.getEntryAvgRunTime(1)[0].getResourceName());
		assertTrue(Double.parseDouble(reports.getEntryAvgRunTime(1)[0].getAvg_time()) >= 0);
		int found = 0;
		// Scans pages 1 to 99 and expects each finished id exactly once; an entry beyond page 99
		// would be missed.
		for (int page = 1; page < 100; page++) {
			EntryRunTimeBean[] rows = reports.getEntryRunTime(page);
			for (int i = 0; i < rows.length; i++) {
				found += (rows[i].getEntryId() == first || rows[i].getEntryId() == second) ? 1 : 0;
			}
		}
		assertEquals(2, found);
		// The finished entry went through three steps, the third being archive.
		StepInfoBean[] steps = reports.getEveryStepInfoByEntryId(first, "leave", 1);
		assertEquals(3, steps.length);
		assertEquals("archive", steps[2].getStepName());
		assertEquals("leave", steps[2].getResourceName());
		assertEquals(3, reports.getStepAvgRunTime("leave", 1).length);
		EntryBoderTimeBean border = reports.getEntryBoderTime(1)[0];
		// min and max are compared as Strings, which orders them correctly only while both share
		// one fixed-width format.
		assertTrue(border.getMinTime().compareTo(border.getMaxTime()) <= 0);
	}

	@Test
	public void refusesANegativePageAndReadsFaults() throws Exception {
		try {
			// A negative page number is refused with this message, not treated as empty.
			reports.getEntryRunTime(-1);
			fail();
		} catch (BPMException e) {
			assertEquals("The query pageNum is wrong", e.getMessage());
		}
		try {
			// An unknown resource name raises a BPMException that names it.
			reports.getStepStatics("nothing");
			fail();
		} catch (BPMException e) {
			assertEquals("Resource is not existed: nothing", e.getMessage());
		}
	}
}
