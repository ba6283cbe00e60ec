package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.CurrentEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.exception.BPMException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One invoker for a web application: the entry calls of RunWorkflowInvoker, with the queries of a
 * WfEntryInfoInvoker and a WorkflowDefInvoker of the same user.
 */
public class EmobileInvoker extends RunWorkflowInvoker {

	private WfEntryInfoInvoker entryInfoInvoker;

	private WorkflowDefInvoker workflowDefInvoker;

	public EmobileInvoker(String userName) {
		super(userName);
		entryInfoInvoker = new WfEntryInfoInvoker(userName);
		workflowDefInvoker = new WorkflowDefInvoker(userName);
	}

	public String getWorkflowName(long entryId) throws BPMException {
		return workflowDefInvoker.getWorkflowName(entryId);
	}

	public ActionPageNameBean getActionPageNameBean(String resourceName, int actionId) throws BPMException {
		return workflowDefInvoker.getActionPageNameBean(resourceName, actionId);
	}

	public String[] getStepNamesByResourceNameANDStepId(String resourceName, int[] stepIds) throws BPMException {
		return workflowDefInvoker.getStepNamesByResourceNameANDStepId(resourceName, stepIds);
	}

	public CurrentEntryBean getCurrentEntryInfoByEntryId(String userName, long entryId) throws BPMException {
		return entryInfoInvoker.getCurrentEntryInfoByEntryId(userName, entryId);
	}

	public Step[] getCurrentSteps(long entryId) throws BPMException {
		return entryInfoInvoker.getCurrentSteps(entryId);
	}

	public Step[] getHistorySteps(long entryId) throws BPMException {
		return entryInfoInvoker.getHistorySteps(entryId);
	}

	public EntryBean[] getEntryByConditions(Map map) throws BPMException {
		return entryInfoInvoker.getEntryByConditions(map);
	}

	/**
	 * preDbStepIds null asks for the values of every step.
	 */
	public ValueBean[] getActionValues(long entryId, int stepId, int[] preDbStepIds, boolean isCreatedStepId)
			throws BPMException {
		long[] ids = null;
		if (preDbStepIds != null) {
			ids = new long[preDbStepIds.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = preDbStepIds[i];
			}
		}
		return entryInfoInvoker.getActionValues(entryId, stepId, ids, isCreatedStepId);
	}

	/**
	 * The values that every action which created a step with the step id of one of the entry's
	 * current steps brought, in every round (after a reject back to apply: the start's values and
	 * the reject's), in the order of the current steps.
	 */
	public ValueBean[] getCurrentValues(long entryId) throws BPMException {
		List values = new ArrayList();
		Step[] steps = getCurrentSteps(entryId);
		for (int i = 0; i < steps.length; i++) {
			ValueBean[] beans = getActionValues(entryId, steps[i].getStepId(), null, true);
			for (int j = 0; j < beans.length; j++) {
				values.add(beans[j]);
			}
		}
		return (ValueBean[]) values.toArray(new ValueBean[values.size()]);
	}
}
