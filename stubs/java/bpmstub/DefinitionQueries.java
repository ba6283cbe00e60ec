// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

import bpmstub.BPMStubServer.Call;
import bpmstub.StubState.Def;
import bpmstub.StubState.Entry;
import bpmstub.StubState.StepRec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Stand-in for the BPM server's definition queries of the Workflow service, answered from the
 * process definitions of StubState.
 */
final class DefinitionQueries {

	private final StubState st;

	DefinitionQueries(StubState st) {
		this.st = st;
	}

	void handle(Call c, Element out) throws Exception {
		String op = c.name();
		if (op.equals("isResourceNameExisted")) {
			out.setText(String.valueOf(st.defs.containsKey(c.text(0))));
			return;
		}
		if (op.equals("getAllDefinition")) {
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				BPMStubServer.item(out, "ProcessModelBean", new Object[] { "PAuthor", d.attr("author"), "ppName", folder(d.attr("folder")).attributeValue("name"),
						"psName", d.name, "pinitialId", ((Element) d.initialActions().get(0)).attributeValue("id"),
						"hisVersion", d.attr("version"), "PChangeAuthor", d.attr("author"), "PDesc", d.attr("desc"), "PFlag", "active",
						"PVersion", d.attr("version"), "PMId", new Long(d.pmid), "psAddr", d.attr("type") });
			}
			return;
		}
		if (op.equals("getProcessModelStructure")) {
			Def def = null;
			for (Iterator i = st.defs.values().iterator(); i.hasNext();) {
				Def d = (Def) i.next();
				if (String.valueOf(d.pmid).equals(c.text(0))) {
					def = d;
				}
			}
			if (def == null) {
				throw new StubFault("Process is not existed: " + c.text(0));
			}
			for (Element f = folder(def.attr("folder")); f != null; f = folder(f.attributeValue("parent"))) {
				BPMStubServer.item(out, "ProcessStructureBean", new Object[] { "folder_id", f.attributeValue("id"),
						"folder_name", f.attributeValue("name"), "parent_folder_id", f.attributeValue("parent") });
			}
			return;
		}
		if (op.equals("getLatestInvokeName")) {
			Def d = st.def(c.text(0));
			if (!c.text(1).equals("active") && !c.text(1).equals(d.attr("version"))) {
				throw new StubFault("Version " + c.text(1) + " of " + d.name + " is not existed");
			}
			out.setText(d.name);
			return;
		}
		Def d = st.def(c.text(0));
		if (op.equals("getXMLFromResourceName")) {
			out.setText(d.xml.asXML());
		} else if (op.equals("getIdByResourceName")) {
			out.setText(String.valueOf(d.pmid));
		} else if (op.equals("getDefinitionActionMap") || op.equals("getActionsName")) {
			List wanted = op.equals("getActionsName") ? Arrays.asList(c.strings(1)) : null;
			for (Iterator i = d.allActions().iterator(); i.hasNext();) {
				Element a = (Element) i.next();
				if (wanted == null || wanted.contains(a.attributeValue("id"))) {
					BPMStubServer.item(out, op.equals("getActionsName") ? "BPMActionBean" : "ActionBean",
							new Object[] { "actionId", a.attributeValue("id"), "actionName", a.attributeValue("name") });
				}
			}
		} else if (op.equals("getActionPageNameMap")) {
			for (Iterator i = d.allActions().iterator(); i.hasNext();) {
				Element a = (Element) i.next();
				BPMStubServer.item(out, "ActionPageNameBean", new Object[] { "id", a.attributeValue("id"),
						"pageName", a.attributeValue("page"), "psName", d.attr("title") });
			}
		} else if (op.equals("getActionPageNameBean")) {
			Element a = d.action(c.num(1));
			BPMStubServer.fields(out, new Object[] { "pageName", a.attributeValue("page"), "id", a.attributeValue("id"), "psName", d.attr("title") });
		} else if (op.equals("getStepNamesByResourceNameANDStepId")) {
			String[] ids = c.strings(1);
			for (int i = 0; i < ids.length; i++) {
				out.addElement("string").setText(d.stepName(Integer.parseInt(ids[i].trim())));
			}
		} else if (op.equals("getStepIdCount")) {
			d.step(c.num(1));
			int count = 0;
			for (Iterator i = st.entriesOf(d.name).iterator(); i.hasNext();) {
				for (Iterator j = ((Entry) i.next()).current.iterator(); j.hasNext();) {
					count += (((StepRec) j.next()).stepId == c.num(1)) ? 1 : 0;
				}
			}
			out.setText(String.valueOf(count));
		} else if (op.equals("getInstanceStatistics")) {
			int[] counts = new int[5];
			for (Iterator i = st.entriesOf(d.name).iterator(); i.hasNext();) {
				counts[((Entry) i.next()).state]++;
			}
			BPMStubServer.item(out, "InstanceStatisticsBean", new Object[] { "createdNum", new Integer(counts[0]),
					"activeNum", new Integer(counts[1]), "finishedNum", new Integer(counts[2]),
					"killedNum", new Integer(counts[3]), "suspendedNum", new Integer(counts[4]) });
		} else if (op.equals("getNextStepByResourceNameAndStepId") || op.equals("getActionIdsByStepId")) {
			d.step(c.num(1));
			for (Iterator i = d.actionsFrom(c.num(1)).iterator(); i.hasNext();) {
				Element a = (Element) i.next();
				if (op.equals("getActionIdsByStepId")) {
					out.addElement("int").setText(a.attributeValue("id"));
				} else if (StubState.num(a, "to") != -1) {
					step(out, d, StubState.num(a, "to"));
				}
			}
		} else if (op.equals("getNextStepByActionId")) {
			int to = StubState.num(d.action(c.num(1)), "to");
			if (to != -1) {
				step(out, d, to);
			}
		} else if (op.equals("getStepProperties")) {
			for (Iterator i = d.step(c.num(1)).elements("property").iterator(); i.hasNext();) {
				Element p = (Element) i.next();
				BPMStubServer.item(out, "MapBean", new Object[] { "key", p.attributeValue("key"), "value", p.attributeValue("value") });
			}
		} else if (op.equals("getAllStepInfo")) {
			for (Iterator i = d.steps().iterator(); i.hasNext();) {
				Element s = (Element) i.next();
				BPMStubServer.item(out, "StepInfoBean", new Object[] { "stepId", s.attributeValue("id"), "stepName", s.attributeValue("name") });
			}
		} else {
			throw new StubFault("Unknown operation " + op);
		}
	}

	private static void step(Element out, Def d, int stepId) {
		BPMStubServer.item(out, "StepBean", new Object[] { "stepId", new Integer(stepId), "stepName", d.stepName(stepId) });
	}

	private Element folder(String id) {
		for (Iterator i = st.folders.iterator(); i.hasNext();) {
			Element f = (Element) i.next();
			if (f.attributeValue("id").equals(id)) {
				return f;
			}
		}
		return null;
	}
}
