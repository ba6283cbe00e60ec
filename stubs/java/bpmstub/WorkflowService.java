// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

import bpmstub.BPMStubServer.Call;
import bpmstub.StubState.Def;
import bpmstub.StubState.Entry;
import bpmstub.StubState.ErrorMessage;
import bpmstub.StubState.Log;
import bpmstub.StubState.StepRec;
import bpmstub.StubState.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Stand-in for the BPM server's Workflow service: every operation answers from StubState.
 */
final class WorkflowService {

	private final StubState st;

	WorkflowService(StubState st) {
		this.st = st;
	}

	void handle(Call c, Element out) throws Exception {
		String op = c.name();
		if (op.equals("initializeByRemote")) {
			Def def = st.def(c.text(0));
			Element action = def.action(c.num(1));
			if (!def.initialActions().contains(action)) {
				throw new StubFault("Action " + c.num(1) + " is not an initial action");
			}
			Entry e = new Entry();
			e.id = st.next();
			e.name = def.name;
			e.caller = c.user;
			e.state = Entry.RUNNING;
			st.entries.put(new Long(e.id), e);
			List inputs = inputs(c.param(2));
			StepRec s = create(e, StubState.num(action, "to"), new long[0], inputs);
			addValues(e, inputs, 0, 0, s.stepId);
			log(e, c.user, "start", "started by action " + action.attributeValue("name"), s.stepId, inputs);
			result(out, e, s);
		} else if (op.equals("doActionByRemote") || op.equals("doActionByTaskId")) {
			boolean byTask = op.equals("doActionByTaskId");
			StepRec s = byTask ? findStep(c.lnum(0)) : null;
			Entry e = st.entry(byTask ? s.entryId : c.lnum(0));
			int actionId = c.num(1);
			List inputs = inputs(c.param(byTask ? 2 : 3));
			if (byTask && actionId < 0) {
				List actions = st.def(e.name).actionsFrom(s.stepId);
				actionId = actions.isEmpty() ? -1 : StubState.num((Element) actions.get(0), "id");
			}
			if (s == null) {
				s = stepOfAction(e, actionId, inputs);
			}
			doAction(e, s, actionId, c.user, inputs, null);
			result(out, e, s);
		} else if (op.equals("doEntryActionByRemote")) {
			Entry e = st.entry(c.lnum(0));
			StepRec s = e.currentStep(c.num(3));
			List next = new ArrayList(Arrays.asList(c.strings(5)));
			next.remove("null");
			Element action = st.def(e.name).actionFrom(s.stepId, c.num(2));
			if (action != null && StubState.num(action, "to") != -1 && StubState.num(action, "to") != c.num(4)) {
				throw new StubFault("Action " + c.num(2) + " does not lead to step " + c.num(4));
			}
			doAction(e, s, c.num(2), c.text(1), new ArrayList(), next);
			out.setText("success");
		} else if (op.equals("getAvailableActionsByRemote")) {
			Entry e = st.entry(c.lnum(0));
			for (Iterator i = e.current.iterator(); e.state == Entry.RUNNING && i.hasNext();) {
				StepRec s = (StepRec) i.next();
				for (Iterator j = st.def(e.name).actionsFrom(s.stepId).iterator(); j.hasNext();) {
					Element a = (Element) j.next();
					BPMStubServer.item(out, "AvaiableActionBean", new Object[] { "actionId", a.attributeValue("id"),
							"actionName", a.attributeValue("name"), "invokerPageName", a.attributeValue("page"),
							"assignFlag", s.assignFlag, "id", new Long(s.dbId) });
				}
			}
		} else if (op.equals("untreadTask")) {
			StepRec s = st.entry(c.lnum(0)).currentStep(c.num(1));
			if (s.owner == null || (!s.owner.equals(c.text(2)) && !c.bool(3))) {
				throw new StubFault("Step " + s.stepId + " is not checked out by " + c.text(2));
			}
			s.owner = null;
			out.setText("success");
		} else if (op.equals("assignTaskToUser")) {
			StepRec s = st.entry(c.lnum(0)).currentStep(c.num(1));
			if (!st.holds(s, c.text(2))) {
				throw new StubFault("Step " + s.stepId + " can not be checked out by " + c.text(2));
			}
			s.owner = c.text(2);
			s.assignFlag = c.text(3);
			out.setText("success");
		} else if (op.equals("getWaitingAssignList")) {
			Entry e = st.entry(c.lnum(0));
			for (Iterator i = e.current.iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				if (st.holds(s, c.text(1))) {
					BPMStubServer.item(out, "WaitingAssignBean", new Object[] { "stepId", new Integer(s.stepId),
							"stepName", s.stepName, "assignFlag", s.assignFlag });
				}
			}
		} else if (op.equals("getInitializeActionIds")) {
			for (Iterator i = st.def(c.text(0)).initialActions().iterator(); i.hasNext();) {
				out.addElement("int").setText(((Element) i.next()).attributeValue("id"));
			}
		} else if (op.equals("changeEntryState") || op.equals("changeEntrysState")) {
			long[] ids = op.equals("changeEntryState") ? new long[] { c.lnum(0) } : c.longs(0);
			changeStates(ids, c.num(1), c.user);
			out.setText("success");
		} else if (op.equals("cancelEntry") || op.equals("cancelEntrys")) {
			changeStates(op.equals("cancelEntry") ? new long[] { c.lnum(0) } : c.longs(0), Entry.KILLED, c.user);
			out.setText("true");
		} else if (op.equals("resumeEntry")) {
			changeStates(new long[] { c.lnum(0) }, Entry.RUNNING, c.user);
			out.setText("true");
		} else if (op.equals("canModifyEntryState")) {
			out.setText(String.valueOf(StubState.canChange(st.entry(c.lnum(0)).state, c.num(1))));
		} else if (op.equals("rollback") || op.equals("rollbackByOneStep")) {
			Entry e = st.entry(c.lnum(0));
			boolean one = op.equals("rollbackByOneStep");
			Map users = rollbackUsers(c.items(one ? 2 : 3));
			List olds = c.items(1);
			List leaving = new ArrayList();
			for (Iterator i = olds.iterator(); i.hasNext();) {
				leaving.add(e.currentStep(Integer.parseInt(((Element) i.next()).getTextTrim())));
			}
			if (one && leaving.isEmpty()) {
				leaving.addAll(e.current);
			}
			List targets = new ArrayList();
			for (Iterator i = leaving.iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				if (one) {
					StepRec back = previous(e, s);
					targets.add(new Object[] { new Integer(back.stepId), back.caller });
				}
			}
			if (!one) {
				for (Iterator i = c.items(2).iterator(); i.hasNext();) {
					int stepId = Integer.parseInt(((Element) i.next()).getTextTrim());
					st.def(e.name).step(stepId);
					targets.add(new Object[] { new Integer(stepId), null });
				}
			}
			move(e, leaving, targets, users, "Rollback", c.user);
			out.setText("true");
		} else if (op.equals("turnDown")) {
			Entry e = st.entry(c.lnum(1));
			StepRec s = e.currentStep(c.num(2));
			StepRec back = previous(e, s);
			move(e, Arrays.asList(new Object[] { s }), Arrays.asList(new Object[] { new Object[] { new Integer(back.stepId), back.caller } }),
					new LinkedHashMap(), "TurnDown", c.text(0));
			out.setText("true");
		} else if (op.equals("setNextStep")) {
			Entry e = st.entry(c.lnum(0));
			Map users = rollbackUsers(c.items(1));
			List targets = new ArrayList();
			for (Iterator i = users.keySet().iterator(); i.hasNext();) {
				Integer stepId = (Integer) i.next();
				st.def(e.name).step(stepId.intValue());
				targets.add(new Object[] { stepId, null });
			}
			move(e, new ArrayList(e.current), targets, users, "Jumped", c.user);
			out.setText("true");
		} else if (op.equals("addReverseAction")) {
			Entry e = st.entry(c.lnum(0));
			StepRec s = e.currentStep(c.num(1));
			st.def(e.name).step(c.num(2));
			move(e, Arrays.asList(new Object[] { s }), Arrays.asList(new Object[] { new Object[] { new Integer(c.num(2)), null } }),
					new LinkedHashMap(), "Reverse" + c.text(3), c.user);
			out.setText(String.valueOf(((StepRec) e.current.get(e.current.size() - 1)).dbId));
		} else if (op.equals("addProxy") || op.equals("transferToOthers")) {
			StepRec s = st.entry(c.lnum(0)).currentStep(c.num(1));
			if (op.equals("transferToOthers")) {
				s.users.clear();
				s.groups.clear();
				s.owner = null;
			}
			s.users.addAll(Arrays.asList(c.strings(2)));
			s.users.remove("null");
			s.groups.addAll(Arrays.asList(c.strings(3)));
			out.setText("true");
		} else if (op.equals("copyAssignUser")) {
			StepRec s = st.entry(c.lnum(0)).currentStep(c.num(1));
			(c.num(3) == 1 ? s.groups : s.users).add(c.text(2));
			out.setText("true");
		} else if (op.equals("addWatchingEntry")) {
			Entry e = st.entry(c.lnum(1));
			e.watchers.addAll(Arrays.asList(c.strings(0)));
			out.setText("success");
		} else if (op.equals("deleteWatchedEntry")) {
			Entry e = st.entry(c.lnum(1));
			if (!e.watchers.remove(c.text(0))) {
				throw new StubFault(c.text(0) + " does not watch entry " + e.id);
			}
			out.setText("success");
		} else if (op.equals("listWaitingEntryStepByResourceName") || op.equals("listWaitingMeEntry")
				|| op.equals("getWaitingEntryStepCountsByResourceName")) {
			boolean me = op.equals("listWaitingMeEntry");
			String name = me ? null : c.text(0);
			if (name != null) {
				st.def(name);
			}
			String user = c.text(me ? 0 : 1);
			List rows = new ArrayList();
			for (Iterator i = st.entriesOf(name).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				for (Iterator j = e.current.iterator(); e.state == Entry.RUNNING && j.hasNext();) {
					StepRec s = (StepRec) j.next();
					if (st.holds(s, user) && !(me && c.bool(3) && s.owner != null)) {
						rows.add(new Object[] { e, s });
					}
				}
			}
			if (op.startsWith("get")) {
				out.setText(String.valueOf(rows.size()));
				return;
			}
			for (Iterator i = BPMStubServer.page(rows, c.num(me ? 1 : 2), c.num(me ? 2 : 3)).iterator(); i.hasNext();) {
				Object[] row = (Object[]) i.next();
				entryBean(out, (Entry) row[0], (StepRec) row[1]);
			}
		} else if (op.equals("insertBPMInvokeSubEntry")) {
			Element bean = c.param(0);
			st.entry(Long.parseLong(bean.elementTextTrim("entryId")));
			Map sub = new LinkedHashMap();
			for (Iterator i = bean.elements().iterator(); i.hasNext();) {
				Element f = (Element) i.next();
				sub.put(f.getName(), f.getTextTrim());
			}
			sub.put("id", String.valueOf(st.next()));
			st.subEntries.add(sub);
			out.setText("true");
		} else if (op.equals("getEntryIdBySubEntryId")) {
			Map sub = null;
			for (Iterator i = st.subEntries.iterator(); i.hasNext();) {
				Map m = (Map) i.next();
				if (m.get("subEntryId").equals(c.text(0))) {
					sub = m;
				}
			}
			if (sub == null) {
				throw new StubFault("Sub entry is not existed: " + c.text(0));
			}
			Entry subEntry = (Entry) st.entries.get(new Long(c.lnum(0)));
			String finished = (subEntry == null) ? (String) sub.get("subEntryIsFinish") : (subEntry.state == Entry.FINISHED ? "1" : "0");
			BPMStubServer.fields(out, new Object[] { "actionId", sub.get("actionId"), "entryId", sub.get("entryId"), "id", sub.get("id"),
					"isSubEntrySyn", sub.get("isSubEntrySyn"), "subEntryActionId", sub.get("subEntryActionId"),
					"subEntryId", sub.get("subEntryId"), "subEntryIsFinish", finished, "subEntryKey", sub.get("subEntryKey") });
		} else if (op.equals("getEntrySubBean")) {
			for (Iterator i = st.subEntries.iterator(); i.hasNext();) {
				Map m = (Map) i.next();
				if (m.get("entryId").equals(c.text(0)) && (c.num(2) == 0 || m.get("actionId").equals(c.text(2)))) {
					BPMStubServer.item(out, "EntrySubBean", new Object[] { "entryId", m.get("entryId"),
							"subEntryId", m.get("subEntryId"), "subEntryName", m.get("subResourceName") });
				}
			}
		} else if (op.equals("deleteEntry")) {
			long[] ids = c.longs(0);
			int deleted = 0;
			for (int i = 0; i < ids.length; i++) {
				if (st.entries.remove(new Long(ids[i])) != null) {
					deleted++;
				}
				for (Iterator j = st.subEntries.iterator(); j.hasNext();) {
					Map m = (Map) j.next();
					if (m.get("subEntryId").equals(String.valueOf(ids[i])) || m.get("entryId").equals(String.valueOf(ids[i]))) {
						j.remove();
					}
				}
			}
			out.setText(String.valueOf(deleted));
		} else if (op.equals("getCurrentSteps") || op.equals("getHistorySteps")) {
			Entry e = st.entry(c.lnum(0));
			boolean history = op.equals("getHistorySteps");
			for (Iterator i = (history ? e.history : e.current).iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				String pre = s.preText();
				BPMStubServer.item(out, "SimpleStep", new Object[] { "id", new Long(s.dbId), "actionId", new Integer(s.actionId),
						"preStepIds", pre.equals("") ? null : pre, "caller", history ? s.caller : s.owner,
						"entryId", new Long(e.id), "status", s.status, "stepId", new Integer(s.stepId),
						"startDate", StubState.ts(s.start), "finishDate", StubState.ts(s.finish), "stepName", s.stepName });
			}
		} else if (op.equals("getEntryState")) {
			out.setText(String.valueOf(st.entry(c.lnum(0)).state));
		} else if (op.equals("getWorkflowName")) {
			out.setText(st.entry(c.lnum(0)).name);
		} else if (op.equals("getCurrentEntryInfoByEntryId")) {
			Entry e = st.entry(c.lnum(1));
			BPMStubServer.fields(out, new Object[] { "currentId", stepIds(e.current), "historyIds", stepIds(e.history),
					"resourceName", e.name, "pmid", new Long(st.def(e.name).pmid) });
		} else if (op.equals("getPropertySetByRemote")) {
			Map latest = new LinkedHashMap();
			for (Iterator i = st.entry(c.lnum(0)).values.iterator(); i.hasNext();) {
				Value v = (Value) i.next();
				latest.put(v.key, v);
			}
			for (Iterator i = latest.values().iterator(); i.hasNext();) {
				Value v = (Value) i.next();
				BPMStubServer.item(out, "PropertySetBean", new Object[] { "key", v.key,
						"type", new Integer(TYPES.indexOf(v.type) + 1), "value", v.value });
			}
		} else if (op.equals("getBPMErrorMessage") || op.equals("getBPMErrorMessageBySomeCondition")) {
			boolean all = op.equals("getBPMErrorMessage") || !c.bool(6);
			List rows = new ArrayList();
			for (Iterator i = st.errors.iterator(); i.hasNext();) {
				ErrorMessage m = (ErrorMessage) i.next();
				if (!m.tagged && (all || (matches(c.opt(0), m.resourceName) && (c.lnum(1) <= 0 || c.lnum(1) == m.entryId)
						&& (c.num(2) <= 0 || c.num(2) == m.stepId) && (c.lnum(3) <= 0 || m.time >= c.lnum(3))
						&& (c.lnum(4) <= 0 || m.time <= c.lnum(4)) && matches(c.opt(5), m.type)))) {
					rows.add(m);
				}
			}
			for (Iterator i = BPMStubServer.pageNum(rows, c.num(op.equals("getBPMErrorMessage") ? 0 : 7)).iterator(); i.hasNext();) {
				ErrorMessage m = (ErrorMessage) i.next();
				BPMStubServer.item(out, "BPMErrorMessageBean", new Object[] { "actionId", new Integer(m.actionId),
						"entryId", new Long(m.entryId), "stepId", new Integer(m.stepId), "id", new Long(m.id), "inputs", m.inputs,
						"resourceName", m.resourceName, "time", new Long(m.time), "type", m.type });
			}
		} else if (op.equals("tagBPMErrorMessage")) {
			long[] ids = c.bool(0) ? c.longs(1) : new long[] { c.lnum(2) };
			for (int i = 0; i < ids.length; i++) {
				ErrorMessage found = null;
				for (Iterator j = st.errors.iterator(); j.hasNext();) {
					ErrorMessage m = (ErrorMessage) j.next();
					if (m.id == ids[i]) {
						found = m;
					}
				}
				if (found == null) {
					throw new StubFault("Error message is not existed: " + ids[i]);
				}
				found.tagged = true;
			}
			out.setText("true");
		} else if (op.equals("getInstanceLogs") || op.equals("getInstanceLogsByConditions")) {
			boolean all = op.equals("getInstanceLogs");
			List rows = new ArrayList();
			for (Iterator i = st.logs.iterator(); i.hasNext();) {
				Log l = (Log) i.next();
				if (all || (matches(c.opt(0), l.type) && matches(c.opt(1), l.caller) && (c.lnum(2) <= 0 || c.lnum(2) == l.entryId)
						&& matches(c.opt(3), l.resourceName) && (c.lnum(4) <= 0 || l.time.getTime() >= c.lnum(4))
						&& (c.lnum(5) <= 0 || l.time.getTime() <= c.lnum(5)))) {
					rows.add(l);
				}
			}
			for (Iterator i = BPMStubServer.pageNum(rows, c.num(all ? 0 : 6)).iterator(); i.hasNext();) {
				Log l = (Log) i.next();
				BPMStubServer.item(out, "BpmInstanceLogBean", new Object[] { "id", new Long(l.id), "caller", l.caller,
						"entryId", new Long(l.entryId), "message", l.message, "resourceName", l.resourceName, "inputs", l.inputs,
						"stepId", new Integer(l.stepId), "time", StubState.text(l.time), "type", l.type });
			}
		} else if (op.equals("getActionValues") || op.equals("getActionCustomValue")) {
			Entry e = st.entry(c.lnum(0));
			boolean custom = op.equals("getActionCustomValue");
			List pre = new ArrayList();
			for (Iterator i = custom ? new ArrayList().iterator() : c.items(2).iterator(); i.hasNext();) {
				pre.add(new Long(((Element) i.next()).getTextTrim()));
			}
			for (Iterator i = e.values.iterator(); i.hasNext();) {
				Value v = (Value) i.next();
				boolean match = custom ? v.dbStepId == c.lnum(1)
						: (c.bool(3) ? v.createdStepId : v.leftStepId) == c.num(1) && (pre.isEmpty() || pre.contains(new Long(v.dbStepId)));
				if (match) {
					BPMStubServer.item(out, "ValueBean", new Object[] { "key", v.key, "type", v.type, "value", v.value,
							"dbStepId", new Long(v.dbStepId) });
				}
			}
		} else if (op.equals("getEntryByConditions")) {
			Map cond = new LinkedHashMap();
			for (Iterator i = c.items(0).iterator(); i.hasNext();) {
				Element en = (Element) i.next();
				cond.put(en.elementText("key"), en.elementText("value"));
			}
			List rows = new ArrayList();
			String ids = (String) cond.get("entryIds");
			List idList = (ids == null) ? null : Arrays.asList(ids.split(","));
			for (Iterator i = st.entries.values().iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				StepRec s = e.current.isEmpty() ? null : (StepRec) e.current.get(0);
				if ((idList == null || idList.contains(String.valueOf(e.id)))
						&& (cond.get("user") == null || e.joined((String) cond.get("user")))
						&& intCond(cond, "stepId", s == null ? -1 : s.stepId) && intCond(cond, "state", e.state)
						&& afterDay(e.start, (String) cond.get("startTime"), false)
						&& afterDay(e.start, (String) cond.get("endTime"), true)) {
					rows.add(e);
				}
			}
			int count = cond.get("count") == null ? 10 : Integer.parseInt((String) cond.get("count"));
			int pageNum = cond.get("pageNum") == null ? 1 : Integer.parseInt((String) cond.get("pageNum"));
			for (Iterator i = BPMStubServer.page(rows, (Math.max(pageNum, 1) - 1) * count, count).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				StepRec s = e.current.isEmpty() ? null : (StepRec) e.current.get(0);
				BPMStubServer.item(out, "EntryBean", new Object[] { "entryId", new Long(e.id),
						"nextUser", s == null ? null : s.firstUser(), "nextGroup", s == null ? null : s.firstGroup(),
						"startTime", StubState.ts(e.start), "endTime", StubState.ts(e.end),
						"stepId", s == null ? null : new Integer(s.stepId), "status", new Integer(e.state), "caller", e.caller,
						"sum", new Integer(rows.size()) });
			}
		} else if (op.startsWith("getMyDoneEntry")) {
			String name = op.endsWith("ByResourceName") ? unicode(c.text(1)) : null;
			List rows = new ArrayList();
			for (Iterator i = st.entriesOf(name).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				if (e.joined(c.text(0))) {
					rows.add(e);
				}
			}
			if (op.indexOf("Counts") > 0) {
				out.setText(String.valueOf(rows.size()));
				return;
			}
			int start = c.num(name == null ? 1 : 2);
			for (Iterator i = BPMStubServer.page(rows, start, c.num(name == null ? 2 : 3)).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				StepRec s = e.lastStep();
				BPMStubServer.item(out, "DoneEntryBean", new Object[] { "entryId", new Long(e.id), "resourceName", e.name,
						"invoker", e.caller, "startTime", StubState.text(e.start), "state", new Integer(e.state),
						"entryStatus", e.stateName(), "stepId", new Integer(s.stepId), "stepName", s.stepName });
			}
		} else if (op.equals("getEntrysByResourceName") || op.equals("getEntryCountsByResourceName")) {
			String name = unicode(c.text(0));
			st.def(name);
			List rows = st.entriesOf(name);
			if (op.startsWith("getEntryCounts")) {
				out.setText(String.valueOf(rows.size()));
				return;
			}
			for (Iterator i = BPMStubServer.page(rows, (Math.max(c.num(1), 1) - 1) * c.num(2), c.num(2)).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				StepRec s = e.lastStep();
				BPMStubServer.item(out, "ResourceEntryBean", new Object[] { "entryId", new Long(e.id), "resourceName", e.name,
						"state", e.stateName(), "stateId", new Integer(e.state), "stepId", new Integer(s.stepId),
						"stepName", s.stepName, "invoker", e.caller, "startTime", StubState.text(e.start) });
			}
		} else if (op.equals("getEntryWaitingList")) {
			Entry e = st.entry(c.lnum(0));
			for (Iterator i = e.current.iterator(); i.hasNext();) {
				StepRec s = (StepRec) i.next();
				List holders = new ArrayList();
				for (Iterator j = (s.owner != null ? Arrays.asList(new Object[] { s.owner }) : s.users).iterator(); j.hasNext();) {
					holders.add(new Object[] { j.next(), "0" });
				}
				for (Iterator j = (s.owner != null ? new ArrayList() : s.groups).iterator(); j.hasNext();) {
					holders.add(new Object[] { j.next(), "1" });
				}
				for (Iterator j = holders.iterator(); j.hasNext();) {
					Object[] h = (Object[]) j.next();
					for (Iterator k = st.def(e.name).actionsFrom(s.stepId).iterator(); k.hasNext();) {
						Element a = (Element) k.next();
						BPMStubServer.item(out, "WaitingBean", new Object[] { "name", h[0], "type", h[1], "stepId", new Integer(s.stepId),
								"stepName", s.stepName, "actionId", a.attributeValue("id"), "actionName", a.attributeValue("name") });
					}
				}
			}
		} else if (op.equals("getEntryInfoByDBStepId")) {
			StepRec s = findStep(c.lnum(0));
			BPMStubServer.fields(out, new Object[] { "entryId", new Long(s.entryId), "resourceName", st.entry(s.entryId).name,
					"stepId", new Integer(s.stepId) });
		} else if (op.equals("getMyEntry") || op.equals("getMyEntryByCondition")) {
			boolean byCondition = op.equals("getMyEntryByCondition");
			List rows = new ArrayList();
			for (Iterator i = st.entriesOf(byCondition ? c.opt(1) : null).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				if (c.text(0).equals(e.caller) && (!byCondition || (afterDay(e.start, c.opt(4), false)
						&& afterDay(e.start, c.opt(5), true) && (c.num(6) < 0 || c.num(6) == e.state)))) {
					rows.add(e);
				}
			}
			int start = c.num(byCondition ? 2 : 1);
			for (Iterator i = BPMStubServer.page(rows, start, c.num(byCondition ? 3 : 2)).iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				Element bean = entryBean(out, e, e.lastStep());
				BPMStubServer.fields(bean, new Object[] { "invoker", e.caller, "endTime", StubState.ts(e.end) });
			}
		} else {
			new DefinitionQueries(st).handle(c, out);
		}
	}

	/** The InputBean types, in the order whose position gives a property's type code. */
	static final List TYPES = Arrays.asList(new String[] { "Boolean", "Integer", "Long", "Double", "String", "Float", "Date", "File" });

	private static List inputs(Element wrapper) {
		List list = new ArrayList();
		for (Iterator i = wrapper.elements().iterator(); i.hasNext();) {
			Element b = (Element) i.next();
			if (b.element("key") != null) {
				list.add(new String[] { b.elementText("key"), b.elementText("type"), b.elementText("value") });
			}
		}
		return list;
	}

	private static String inputsText(List inputs) {
		StringBuilder sb = new StringBuilder();
		for (Iterator i = inputs.iterator(); i.hasNext();) {
			String[] in = (String[]) i.next();
			sb.append(sb.length() > 0 ? "," : "").append(in[0]).append('=').append(in[2]);
		}
		return sb.toString();
	}

	private StepRec findStep(long dbId) {
		for (Iterator i = st.entries.values().iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();
			List all = new ArrayList(e.current);
			all.addAll(e.history);
			for (Iterator j = all.iterator(); j.hasNext();) {
				StepRec s = (StepRec) j.next();
				if (s.dbId == dbId) {
					return s;
				}
			}
		}
		throw new StubFault("Step is not existed: " + dbId);
	}

	/** The current step that has actionId among its actions. */
	private StepRec stepOfAction(Entry e, int actionId, List inputs) {
		for (Iterator i = e.current.iterator(); i.hasNext();) {
			StepRec s = (StepRec) i.next();
			if (st.def(e.name).actionFrom(s.stepId, actionId) != null) {
				return s;
			}
		}
		throw fail(e, 0, actionId, inputs, "Action " + actionId + " is not available for entry " + e.id);
	}

	/**
	 * Creates a current step. Its holders are the NEXT_USER input, or nextUsers, or else the
	 * definition's user or group, or else the entry's caller.
	 */
	private StepRec create(Entry e, int stepId, long[] pre, List inputs) {
		Element def = st.def(e.name).step(stepId);
		StepRec s = new StepRec();
		s.dbId = st.next();
		s.entryId = e.id;
		s.stepId = stepId;
		s.stepName = def.attributeValue("name");
		s.pre = pre;
		for (Iterator i = inputs.iterator(); i.hasNext();) {
			Object in = i.next();
			if (in instanceof String) {
				s.users.add(in);
			} else if (((String[]) in)[0].equals("NEXT_USER")) {
				s.users.add(((String[]) in)[2]);
			}
		}
		if (s.users.isEmpty() && def.attributeValue("group") != null) {
			s.groups.add(def.attributeValue("group"));
		} else if (s.users.isEmpty()) {
			s.users.add(def.attributeValue("user") != null ? def.attributeValue("user") : e.caller);
		}
		e.current.add(s);
		return s;
	}

	/**
	 * Finishes step s by actionId and creates the step the action leads to, or finishes the entry
	 * when no current step is left. Returns the created step, or null.
	 */
	private StepRec doAction(Entry e, StepRec s, int actionId, String caller, List inputs, List nextUsers) {
		if (e.state != Entry.RUNNING) {
			throw fail(e, s.stepId, actionId, inputs, "Entry " + e.id + " is not running");
		}
		if (!st.holds(s, caller)) {
			throw fail(e, s.stepId, actionId, inputs, "Step " + s.stepId + " is not held by " + caller);
		}
		Element action = st.def(e.name).actionFrom(s.stepId, actionId);
		if (action == null) {
			throw fail(e, s.stepId, actionId, inputs, "Action " + actionId + " is not available at step " + s.stepId);
		}
		finish(e, s, actionId, caller, "Finished");
		int to = StubState.num(action, "to");
		StepRec created = null;
		if (to != -1) {
			List holders = (nextUsers == null || nextUsers.isEmpty()) ? inputs : nextUsers;
			created = create(e, to, new long[] { s.dbId }, holders);
		}
		addValues(e, inputs, s.dbId, s.stepId, to);
		if (e.current.isEmpty()) {
			e.state = Entry.FINISHED;
			e.end = new Date();
		}
		log(e, caller, "action", "action " + action.attributeValue("name"), s.stepId, inputs);
		return created;
	}

	private void finish(Entry e, StepRec s, int actionId, String caller, String status) {
		s.finish = new Date();
		s.actionId = actionId;
		s.caller = caller;
		s.status = status;
		e.current.remove(s);
		e.history.add(s);
	}

	/**
	 * Finishes the leaving steps with status and creates the targets, each {stepId, holder}; the
	 * users map (stepId to user) names the holder first.
	 */
	private void move(Entry e, List leaving, List targets, Map users, String status, String caller) {
		if (e.state != Entry.RUNNING) {
			throw new StubFault("Entry " + e.id + " is not running");
		}
		long[] pre = new long[leaving.size()];
		for (int i = 0; i < pre.length; i++) {
			StepRec s = (StepRec) leaving.get(i);
			pre[i] = s.dbId;
			finish(e, s, 0, caller, status);
		}
		for (Iterator i = targets.iterator(); i.hasNext();) {
			Object[] t = (Object[]) i.next();
			Object user = users.get(t[0]) != null ? users.get(t[0]) : t[1];
			create(e, ((Integer) t[0]).intValue(), pre, user == null ? new ArrayList() : Arrays.asList(new Object[] { user }));
		}
		log(e, caller, "move", status, ((Integer) ((Object[]) targets.get(0))[0]).intValue(), new ArrayList());
	}

	/** The history step that created s. */
	private StepRec previous(Entry e, StepRec s) {
		for (Iterator i = e.history.iterator(); s.pre.length > 0 && i.hasNext();) {
			StepRec h = (StepRec) i.next();
			if (h.dbId == s.pre[0]) {
				return h;
			}
		}
		throw new StubFault("Step " + s.stepId + " has no previous step");
	}

	/** stepId to user of RollBackUserBean items; every user must be named. */
	private static Map rollbackUsers(List beans) {
		Map users = new LinkedHashMap();
		for (Iterator i = beans.iterator(); i.hasNext();) {
			Element b = (Element) i.next();
			if (b.element("stepId") != null) {
				users.put(Integer.valueOf(b.elementTextTrim("stepId")), b.elementText("user"));
			}
		}
		return users;
	}

	private void changeStates(long[] ids, int state, String caller) {
		for (int i = 0; i < ids.length; i++) {
			Entry e = st.entry(ids[i]);
			if (!StubState.canChange(e.state, state)) {
				throw new StubFault("Entry " + e.id + " can not change from state " + e.state + " to " + state);
			}
		}
		for (int i = 0; i < ids.length; i++) {
			Entry e = st.entry(ids[i]);
			e.state = state;
			if (state == Entry.KILLED) {
				e.end = new Date();
			}
			log(e, caller, "state", "state " + state, 0, new ArrayList());
		}
	}

	private void addValues(Entry e, List inputs, long dbStepId, int left, int created) {
		for (Iterator i = inputs.iterator(); i.hasNext();) {
			String[] in = (String[]) i.next();
			Value v = new Value();
			v.key = in[0];
			v.type = in[1];
			v.value = in[2];
			v.dbStepId = dbStepId;
			v.leftStepId = left;
			v.createdStepId = created;
			e.values.add(v);
		}
	}

	private void log(Entry e, String caller, String type, String message, int stepId, List inputs) {
		Log l = new Log();
		l.id = st.next();
		l.caller = caller;
		l.entryId = e.id;
		l.resourceName = e.name;
		l.type = type;
		l.message = message;
		l.stepId = stepId;
		l.inputs = inputsText(inputs);
		st.logs.add(l);
	}

	private StubFault fail(Entry e, int stepId, int actionId, List inputs, String message) {
		ErrorMessage m = new ErrorMessage();
		m.id = st.next();
		m.entryId = e.id;
		m.stepId = stepId;
		m.actionId = actionId;
		m.inputs = inputsText(inputs);
		m.resourceName = e.name;
		m.type = "doAction";
		st.errors.add(m);
		e.failed = true;
		return new StubFault(message);
	}

	/** mark is the task (db step id) that the call created or acted on. */
	private static void result(Element out, Entry e, StepRec s) {
		BPMStubServer.fields(out, new Object[] { "mark", new Long(s.dbId), "entryId", new Long(e.id), "resultDesc", "success" });
	}

	private Element entryBean(Element out, Entry e, StepRec s) {
		return BPMStubServer.item(out, "EntryBean", new Object[] { "caller", e.caller, "entryId", new Long(e.id),
				"entryStatus", e.stateName(), "invokeTime", StubState.text(e.start), "nextGroup", s.firstGroup(),
				"nextUser", s.firstUser(), "owner", s.owner, "resourceName", e.name, "stepName", s.stepName,
				"stepId", new Integer(s.stepId), "dbStepId", new Long(s.dbId) });
	}

	private static String stepIds(List steps) {
		List ids = new ArrayList();
		for (Iterator i = steps.iterator(); i.hasNext();) {
			ids.add(new Integer(((StepRec) i.next()).stepId));
		}
		return BPMStubServer.join(ids.iterator());
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}

	private static boolean intCond(Map cond, String key, int value) {
		String wanted = (String) cond.get(key);
		return wanted == null || Integer.parseInt(wanted) < 0 || Integer.parseInt(wanted) == value;
	}

	/** Whether time is on or after the day (or, with until, on or before it); no day matches all. */
	private static boolean afterDay(Date time, String day, boolean until) throws Exception {
		Date d = StubState.parse(day);
		if (d == null) {
			return true;
		}
		return until ? time.getTime() < d.getTime() + 24L * 3600 * 1000 : !time.before(d);
	}

	/** Decodes the \\uXXXX form in which resource names come. */
	static String unicode(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}
}
