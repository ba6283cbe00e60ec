/*
 * Drives one entry of the leave process from start to finish as the single user admin. It starts
 * the entry with the first initial action and a days input, then keeps taking the first available
 * action until none remain, printing the current step and the action's form fields before doing
 * each one. Afterwards it prints the entry's state and, for each history step, the values recorded
 * for it. The entry id returned by the start call ties every later call together.
 */
package example;

import com.ixvodex.bpm.invoker.ActionPageInvoker;
import com.ixvodex.bpm.invoker.EmobileInvoker;
import com.ixvodex.bpm.invoker.WfEntryInfoInvoker;
import com.ixvodex.bpm.invoker.bean.AvaiableActionBean;
import com.ixvodex.bpm.invoker.bean.BPMHTMLBean;
import com.ixvodex.bpm.invoker.bean.InputBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.ValueBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A caller of the library: walks a leave request from its start to its end against a running
 * server, rendering the form of each action before doing it.
 */
public class LeaveExample {

	public static void main(String[] args) throws Exception {
		EmobileInvoker invoker = new EmobileInvoker("admin");
		WfEntryInfoInvoker info = new WfEntryInfoInvoker("admin");
		ActionPageInvoker pages = new ActionPageInvoker("admin");
		// Takes the first initial action id; an empty array would throw
		// ArrayIndexOutOfBoundsException here, as would the [0] on the current steps below.
		int initialAction = invoker.getInitializeActionIds("leave")[0];
		long entryId = invoker.initializeByRemote("leave", initialAction,
				new InputBean[] { new InputBean("days", "Integer", "3") }).getEntryId();
		System.out.println("started entry " + entryId + " of leave");
		AvaiableActionBean[] actions = invoker.getAvailableActionBeansByRemote(entryId, null);
		// The loop ends only when the server reports no available action for the entry.
		while (actions.length > 0) {
			// Only the first current step is printed, even when the entry has several.
			Step step = invoker.getCurrentSteps(entryId)[0];
			AvaiableActionBean action = actions[0];
			System.out.println("current step " + step.getStepId() + " " + step.getStepName() + ", " + actions.length
					+ " action(s) available, doing " + action.getActionId() + " " + action.getActionName());
			// Every value in the request map is a string, hence entryId + "" and actionId + "".
			Map request = new HashMap();
			request.put("entryId", entryId + "");
			request.put("resourceName", "leave");
			request.put("actionId", action.getActionId() + "");
			// Each element of the returned list is cast to BPMHTMLBean, so an element of another
			// type fails with ClassCastException.
			List form = pages.getHTML(request, null);
			for (Iterator i = form.iterator(); i.hasNext();) {
				BPMHTMLBean field = (BPMHTMLBean) i.next();
				System.out.println("  form " + field.getId() + ": " + field.getHtml());
			}
			// Each action records a note input built from the action's name, e.g. an action named
			// X gives "X by admin".
			invoker.doActionByRemote(entryId, action.getActionId(), new InputBean[] {
					new InputBean("note", "String", action.getActionName() + " by admin") });
			// Asked again after each action, because the actions on offer follow from the step the
			// entry moved to.
			actions = invoker.getAvailableActionBeansByRemote(entryId, null);
		}
		System.out.println("entry " + entryId + " ended in state " + info.getEntryState(entryId));
		Step[] history = invoker.getHistorySteps(entryId);
		for (int i = 0; i < history.length; i++) {
			System.out.println("history step " + history[i].getStepId() + " " + history[i].getStepName() + " left by action "
					+ history[i].getActionId() + " of " + history[i].getCaller() + " at " + history[i].getFinishDate());
			ValueBean[] values = info.getActionValues(entryId, history[i].getStepId(), false);
			for (int j = 0; j < values.length; j++) {
				System.out.println("  value " + values[j].getKey() + " = " + values[j].getValue());
			}
		}
	}
}
