// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

import bpmstub.BPMStubServer.Call;
import bpmstub.StubState.Def;
import bpmstub.StubState.Entry;
import bpmstub.StubState.StepRec;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the BPM server's ReportForms and BPMInner services, and for the outside WFS and
 * IOM systems that take an XML message and acknowledge it.
 */
final class OtherServices {

	private final StubState st;

	OtherServices(StubState st) {
		this.st = st;
	}

	void handle(String service, Call c, Element out) throws Exception {
		if (service.equals("ReportForms")) {
			reports(c, out);
		} else if (service.equals("BPMInner")) {
			inner(c, out);
		} else if (service.equals("WFSService") && c.name().equals("handsShake")) {
			out.setText(acknowledge(c.param(0).getText()));
		} else {
			throw new StubFault("Unknown operation " + service + "." + c.name());
		}
	}

	void iom(Call c, Element out) throws Exception {
		Element xml = c.op.element("xmlStr");
		if (!c.name().equals("queryIOM") || xml == null) {
			throw new StubFault("Unknown operation " + c.name());
		}
		out.setText(acknowledge(xml.getText()));
	}

	/** Names the root element of the XML message and its size; a message that is not XML fails. */
	private static String acknowledge(String xml) {
		Document doc;
		try {
			doc = DocumentHelper.parseText(xml.trim());
		} catch (Exception e) {
			throw new StubFault("The message is not XML");
		}
		return "received " + doc.getRootElement().getName() + " of " + xml.trim().length() + " characters";
	}

	private void inner(Call c, Element out) throws Exception {
		String op = c.name();
		if (op.equals("addUser")) {
			String name = c.param(0).elementText("userName");
			if (!st.users.containsKey(name)) {
				st.users.put(name, new HashSet());
			}
		} else if (op.equals("addGroup")) {
			st.groups.add(c.param(0).elementText("name"));
		} else if (op.equals("addUserToGroup")) {
			Set groups = (Set) st.users.get(c.text(0));
			if (groups == null || !st.groups.contains(c.text(1))) {
				throw new StubFault("User or group is not existed");
			}
			groups.add(c.text(1));
		} else if (op.equals("changeWorkflowPropertiesValue")) {
			st.properties.put(c.text(0), c.text(1));
			out.setText("true");
		} else if (op.equals("refreshResourceMemory")) {
			st.load(c.text(0));
		} else if (op.equals("refreshAllResourceMemory")) {
			st.load(null);
		} else {
			throw new StubFault("Unknown operation " + op);
		}
	}

	private void reports(Call c, Element out) throws Exception {
		String op = c.name();
		List rows = new ArrayList();
		if (op.equals("getStepStatistics")) {
			Def d = st.def(c.text(0));
			for (Iterator i = d.steps().iterator(); i.hasNext();) {
				Element s = (Element) i.next();
				int count = 0;
				for (Iterator j = history(d.name).iterator(); j.hasNext();) {
					count += ((StepRec) j.next()).stepId == StubState.num(s, "id") ? 1 : 0;
				}
				BPMStubServer.item(out, "ResourceStepCountBean", new Object[] { "count", new Integer(count),
						"stepId", s.attributeValue("id"), "stepName", s.attributeValue("name") });
			}
			return;
		}
		if (op.equals("getEntryAnalyseForAvg")) {
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				long total = 0;
				int n = 0;
				for (Iterator j = st.entriesOf(d.name).iterator(); j.hasNext();) {
					Entry e = (Entry) j.next();
					if (e.state == Entry.FINISHED) {
						total += e.end.getTime() - e.start.getTime();
						n++;
					}
				}
				if (n > 0) {
					rows.add(new Object[] { "resourceName", d.name, "run_time", seconds(total / n) });
				}
			}
			items(out, "EntryAnalyseBean", BPMStubServer.pageNum(rows, pageNum(c, 0)));
		} else if (op.equals("getEntryRunTime")) {
			for (Iterator i = st.entries.values().iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				if (e.state == Entry.FINISHED) {
					rows.add(new Object[] { "entryId", new Long(e.id), "resourceName", e.name, "start_time", StubState.text(e.start),
							"end_time", StubState.text(e.end), "run_time", seconds(e.end.getTime() - e.start.getTime()) });
				}
			}
			items(out, "EntryAnalyseBean", BPMStubServer.pageNum(rows, pageNum(c, 0)));
		} else if (op.equals("getInstanceStatistics")) {
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				int[] counts = new int[6];
				for (Iterator j = st.entriesOf(d.name).iterator(); j.hasNext();) {
					Entry e = (Entry) j.next();
					counts[e.state]++;
					counts[5] += e.failed ? 1 : 0;
				}
				rows.add(new Object[] { "activeNum", new Integer(counts[1]), "finishedNum", new Integer(counts[2]),
						"killedNum", new Integer(counts[3]), "execeptionNum", new Integer(counts[5]),
						"suspendedNum", new Integer(counts[4]), "createdNum", new Integer(counts[0]), "resourceName", d.name });
			}
			items(out, "InstanceStatisticsBean", BPMStubServer.pageNum(rows, pageNum(c, 0)));
		} else if (op.equals("getEntryStepAnalyseForAvg")) {
			Def d = st.def(c.text(0));
			for (Iterator i = d.steps().iterator(); i.hasNext();) {
				Element s = (Element) i.next();
				long total = 0;
				int n = 0;
				for (Iterator j = history(d.name).iterator(); j.hasNext();) {
					StepRec h = (StepRec) j.next();
					if (h.stepId == StubState.num(s, "id")) {
						total += h.finish.getTime() - h.start.getTime();
						n++;
					}
				}
				if (n > 0) {
					rows.add(new Object[] { "stepId", s.attributeValue("id"), "stepName", s.attributeValue("name"), "run_time", seconds(total / n) });
				}
			}
			items(out, "EntryAnalyseBean", BPMStubServer.pageNum(rows, pageNum(c, 1)));
		} else if (op.equals("getEveryStepInfoByEntryId")) {
			Entry e = st.entry(c.lnum(0));
			List steps = new ArrayList(e.history);
			steps.addAll(e.current);
			for (Iterator i = steps.iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				Date end = (s.finish == null) ? new Date() : s.finish;
				rows.add(new Object[] { "stepId", new Integer(s.stepId), "stepName", s.stepName, "startTime", StubState.text(s.start),
						"endTime", StubState.text(s.finish), "runTime", seconds(end.getTime() - s.start.getTime()) });
			}
			items(out, "EntryStepInfoBean", BPMStubServer.pageNum(rows, pageNum(c, 2)));
		} else if (op.equals("getEntryCountsBetweenDate")) {
			Date from = StubState.parse(c.text(0));
			Date to = StubState.parse(c.text(1));
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				int n = 0;
				for (Iterator j = st.entriesOf(d.name).iterator(); j.hasNext();) {
					Entry e = (Entry) j.next();
					n += (from == null || !e.start.before(from)) && (to == null || !e.start.after(to)) ? 1 : 0;
				}
				rows.add(new Object[] { "resouceName", d.name, "counts", new Integer(n) });
			}
			items(out, "EntryCountBean", BPMStubServer.pageNum(rows, pageNum(c, 2)));
		} else if (op.equals("getEntryBorderTime")) {
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				Date min = null, max = null;
				for (Iterator j = st.entriesOf(d.name).iterator(); j.hasNext();) {
					Date start = ((Entry) j.next()).start;
					min = (min == null || start.before(min)) ? start : min;
					max = (max == null || start.after(max)) ? start : max;
				}
				if (min != null) {
					rows.add(new Object[] { "resourceName", d.name, "maxTime", StubState.text(max), "minTime", StubState.text(min) });
				}
			}
			items(out, "EntryBorderTimeBean", BPMStubServer.pageNum(rows, pageNum(c, 0)));
		} else {
			throw new StubFault("Unknown operation " + op);
		}
	}

	private static int pageNum(Call c, int i) {
		if (c.num(i) < 0) {
			throw new StubFault("The query pageNum is wrong");
		}
		return c.num(i);
	}

	private static void items(Element out, String name, List rows) {
		for (Iterator i = rows.iterator(); i.hasNext();) {
			BPMStubServer.item(out, name, (Object[]) i.next());
		}
	}

	private List history(String name) {
		List steps = new ArrayList();
		for (Iterator i = st.entriesOf(name).iterator(); i.hasNext();) {
			steps.addAll(((Entry) i.next()).history);
		}
		return steps;
	}

	private static String seconds(long millis) {
		return String.valueOf(millis / 1000.0);
	}
}
