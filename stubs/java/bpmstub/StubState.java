// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the BPM server's memory: the process definitions, users and groups read from
 * processes.xml, and the entries, steps, values, logs, error messages and sub-entry links that the
 * calls create. Everything is kept in memory and computed from what the calls did.
 */
final class StubState {

	/** The data file; the system property bpmstub.data names another one. */
	static final String DATA = "processes.xml";

	Map defs = new LinkedHashMap();

	List folders = new ArrayList();

	/** user name to the Set of its group names */
	Map users = new LinkedHashMap();

	Set groups = new HashSet();

	Map entries = new LinkedHashMap();

	List logs = new ArrayList();

	List errors = new ArrayList();

	List subEntries = new ArrayList();

	Map properties = new HashMap();

	private long sequence = 0;

	StubState() throws Exception {
		load(null);
	}

	long next() {
		return ++sequence;
	}

	/**
	 * Reads the definitions again: all of them, or only the one named. Users and folders are read
	 * on the first load only, so the users and groups that calls added stay.
	 */
	void load(String onlyName) throws Exception {
		Document doc;
		String path = System.getProperty("bpmstub.data");
		if (path != null) {
			doc = new SAXReader().read(new File(path));
		} else {
			InputStream in = StubState.class.getClassLoader().getResourceAsStream(DATA);
			try {
				doc = new SAXReader().read(in);
			} finally {
				in.close();
			}
		}
		Element root = doc.getRootElement();
		boolean found = false;
		for (Iterator i = root.elements("process").iterator(); i.hasNext();) {
			Element p = (Element) i.next();
			if (onlyName == null || onlyName.equals(p.attributeValue("name"))) {
				defs.put(p.attributeValue("name"), new Def(p));
				found = true;
			}
		}
		if (!found) {
			throw new StubFault("Resource is not existed: " + onlyName);
		}
		if (users.isEmpty()) {
			folders.addAll(root.elements("folder"));
			for (Iterator i = root.elements("user").iterator(); i.hasNext();) {
				Element u = (Element) i.next();
				Set groups = new HashSet(Arrays.asList(u.attributeValue("groups").split(",")));
				groups.remove("");
				users.put(u.attributeValue("name"), groups);
				this.groups.addAll(groups);
			}
		}
	}

	Def def(String name) {
		Def d = (Def) defs.get(name);
		if (d == null) {
			throw new StubFault("Resource is not existed: " + name);
		}
		return d;
	}

	Entry entry(long id) {
		Entry e = (Entry) entries.get(new Long(id));
		if (e == null) {
			throw new StubFault("Entry is not existed: " + id);
		}
		return e;
	}

	boolean inGroup(String user, String group) {
		Set groups = (Set) users.get(user);
		return groups != null && groups.contains(group);
	}

	/** Whether user may work on the step: its owner, or, while nobody has claimed it, a holder. */
	boolean holds(StepRec s, String user) {
		if (s.owner != null) {
			return s.owner.equals(user);
		}
		if (s.users.contains(user)) {
			return true;
		}
		for (Iterator i = s.groups.iterator(); i.hasNext();) {
			if (inGroup(user, (String) i.next())) {
				return true;
			}
		}
		return false;
	}

	/** The entries of a process, or of all processes where name is null or "". */
	List entriesOf(String name) {
		List list = new ArrayList();
		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();
			if (name == null || name.equals("") || e.name.equals(name)) {
				list.add(e);
			}
		}
		return list;
	}

	/** Whether an entry may go from state "from" to state "to". */
	static boolean canChange(int from, int to) {
		switch (from) {
		case Entry.CREATED:
			return to == Entry.RUNNING || to == Entry.KILLED;
		case Entry.RUNNING:
			return to == Entry.KILLED || to == Entry.SUSPENDED;
		case Entry.SUSPENDED:
			return to == Entry.RUNNING || to == Entry.KILLED;
		default:
			return false;
		}
	}

	static String text(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return d == null ? null : f.format(d);
	}

	/** xsd:dateTime in the default zone, its offset always in digits (+00:00, never Z), as the client reads it. */
	static String ts(Date d) {
		return d == null ? null : DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx").format(d.toInstant().atZone(ZoneId.systemDefault()));
	}

	/** Parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; null or "" gives null. */
	static Date parse(String s) throws Exception {
		if (s == null || s.equals("") || s.equals("null")) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		return f.parse(s);
	}

	/** A process definition. */
	static final class Def {
		final Element xml;
		final String name;
		final long pmid;

		Def(Element xml) {
			this.xml = xml;
			this.name = xml.attributeValue("name");
			this.pmid = Long.parseLong(xml.attributeValue("pmid"));
		}

		String attr(String key) {
			return xml.attributeValue(key);
		}

		List steps() {
			return xml.elements("step");
		}

		Element step(int id) {
			Element s = find("step", id);
			if (s == null) {
				throw new StubFault("Step is not existed: " + id);
			}
			return s;
		}

		String stepName(int id) {
			return step(id).attributeValue("name");
		}

		List initialActions() {
			return xml.elements("initial-action");
		}

		/** Initial actions, then step actions. */
		List allActions() {
			List list = new ArrayList(initialActions());
			list.addAll(xml.elements("action"));
			return list;
		}

		Element action(int id) {
			Element a = find("action", id);
			if (a == null) {
				a = find("initial-action", id);
			}
			if (a == null) {
				throw new StubFault("Action is not existed: " + id);
			}
			return a;
		}

		/** The action id that leaves stepId, or null. */
		Element actionFrom(int stepId, int id) {
			for (Iterator i = actionsFrom(stepId).iterator(); i.hasNext();) {
				Element a = (Element) i.next();
				if (num(a, "id") == id) {
					return a;
				}
			}
			return null;
		}

		List actionsFrom(int stepId) {
			List list = new ArrayList();
			for (Iterator i = xml.elements("action").iterator(); i.hasNext();) {
				Element a = (Element) i.next();
				if (num(a, "from") == stepId) {
					list.add(a);
				}
			}
			return list;
		}

		private Element find(String tag, int id) {
			for (Iterator i = xml.elements(tag).iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				if (num(e, "id") == id) {
					return e;
				}
			}
			return null;
		}
	}

	static int num(Element e, String attr) {
		return Integer.parseInt(e.attributeValue(attr));
	}

	/** An entry (instance) of a process. */
	static final class Entry {
		static final int CREATED = 0, RUNNING = 1, FINISHED = 2, KILLED = 3, SUSPENDED = 4;
		static final String[] STATE_NAMES = { "创建", "运行中", "结束", "中止", "暂停" };

		long id;
		String name;
		int state;
		String caller;
		Date start = new Date();
		Date end;
		List current = new ArrayList();
		List history = new ArrayList();
		List values = new ArrayList();
		List watchers = new ArrayList();
		boolean failed;

		String stateName() {
			return STATE_NAMES[state];
		}

		StepRec currentStep(int stepId) {
			for (Iterator i = current.iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				if (s.stepId == stepId) {
					return s;
				}
			}
			throw new StubFault("Step " + stepId + " is not a current step of entry " + id);
		}

		/** The first current step, else the last history step, else null. */
		StepRec lastStep() {
			if (!current.isEmpty()) {
				return (StepRec) current.get(0);
			}
			return history.isEmpty() ? null : (StepRec) history.get(history.size() - 1);
		}

		/** Whether user did an action of this entry, or started it. */
		boolean joined(String user) {
			if (user.equals(caller)) {
				return true;
			}
			for (Iterator i = history.iterator(); i.hasNext();) {
				if (user.equals(((StepRec) i.next()).caller)) {
					return true;
				}
			}
			return false;
		}
	}

	/** A current or history step. */
	static final class StepRec {
		long dbId;
		long entryId;
		int stepId;
		String stepName;
		String owner;
		List users = new ArrayList();
		List groups = new ArrayList();
		Date start = new Date();
		Date finish;
		int actionId;
		String caller;
		String status = "Underway";
		long[] pre = new long[0];
		String assignFlag = "";

		String preText() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < pre.length; i++) {
				sb.append(i > 0 ? "," : "").append(pre[i]);
			}
			return sb.toString();
		}

		String firstUser() {
			return users.isEmpty() ? null : (String) users.get(0);
		}

		String firstGroup() {
			return groups.isEmpty() ? null : (String) groups.get(0);
		}
	}

	/** A value that an action brought. */
	static final class Value {
		String key, type, value;
		long dbStepId;
		int leftStepId, createdStepId;
	}

	/** An instance log line. */
	static final class Log {
		long id;
		String caller, message, resourceName, inputs, type;
		long entryId;
		int stepId;
		Date time = new Date();
	}

	/** An error message of an action that failed. */
	static final class ErrorMessage {
		long id, entryId;
		int stepId, actionId;
		String inputs, resourceName, type;
		long time = System.currentTimeMillis();
		boolean tagged;
	}
}
