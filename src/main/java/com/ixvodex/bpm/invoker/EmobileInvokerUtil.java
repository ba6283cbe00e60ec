package com.ixvodex.bpm.invoker;

import com.ixvodex.bpm.invoker.bean.ActionPageNameBean;
import com.ixvodex.bpm.invoker.bean.CurrentEntryBean;
import com.ixvodex.bpm.invoker.bean.EntryBean;
import com.ixvodex.bpm.invoker.bean.Step;
import com.ixvodex.bpm.invoker.bean.ValueBean;
import com.ixvodex.bpm.invoker.exception.BPMException;
import com.ixvodex.bpm.invoker.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 一些工具类
 *
 */
public final class EmobileInvokerUtil {
	
	/**
	 * Keys are the decimal strings "0" to "5". They are string literals, which stay reachable, so
	 * the weak map never drops these entries.
	 */
	private Map stateMap;
	
	public EmobileInvokerUtil(){
		stateMap = new WeakHashMap();
		stateMap.put("0", "创建");
		stateMap.put("1", "运行中");
		stateMap.put("2", "结束");
		stateMap.put("3", "中止");
		stateMap.put("4", "暂停");
		stateMap.put("5", "未知");
	}
	/**
	 * 从中取出 key相同的值
	 * @param actionValues
	 * @param key
	 * @return
	 */
	public ValueBean getActionValueByKey(List actionValues, String key) {

		// The first bean whose key equals the given key wins. null is returned when none match.
		Iterator iterator = actionValues.iterator();

		while (iterator.hasNext()) {
			ValueBean valueBean = (ValueBean) iterator.next();

			if (valueBean.getKey().equals(key)) {
				return valueBean;
			}
		}

		return null;

	}

	/**
	 * get page name;
	 * 
	 * @param invoker
	 * @param userName
	 * @param entryId
	 * @return
	 * @throws Exception
	 */
	public ActionPageNameBean getActionPageNameBean(EmobileInvoker invoker,
			String userName, long entryId) throws Exception {
		// With no current entry the resource name sent is "". Only the first available action id
		// is used, and 0 is sent when there is none.
		CurrentEntryBean cbean = invoker.getCurrentEntryInfoByEntryId(userName, entryId);

		int[] actionIds = invoker.getAvailableActionsByRemote(entryId, null);

		ActionPageNameBean acb = invoker.getActionPageNameBean(
				(cbean == null ? "" : cbean.getResourceName()),
				(((actionIds != null && actionIds.length > 0) ? actionIds[0]
						: 0)));
		return acb;
	}

	/**
	 * 通过stepId，resourceName 来获取stepName
	 * @param invoker
	 * @param resourceName
	 * @param stepId
	 * @return
	 * @throws Exception
	 */
	public String getStepNameByStepId(EmobileInvoker invoker,
			String resourceName, int stepId) throws Exception {
		String[] stepName = invoker.getStepNamesByResourceNameANDStepId(
				resourceName, new int[] { stepId });
		// A name is returned only when exactly one comes back. Any other count gives null.
		if (stepName.length == 1) {
			return stepName[0];
		}
		return null;
	}

	/**
	 * 通过invoker getCurrentSteps 方法来获取currentStep以后，利用此方法来获取你当前的Step
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @return
	 */
	public Step getCurrentStepUtil(EmobileInvoker invoker, long entryId,
			int stepId) {
		// Any lookup failure is printed and swallowed, so null means either "not current" or
		// "lookup failed". The first step with a matching id wins.
		Step step = null;
		try {
			Step[] steps = invoker.getCurrentSteps(entryId);
			for (int i = 0; steps != null && i < steps.length; i++) {
				if (steps[i].getStepId() == stepId) {
					step = steps[i];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return step;
	}

	/**
	 * 通过entryId，stepId获取你需要的historyStep
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @return
	 */
	public Step getHistoryStepUtil(EmobileInvoker invoker, long entryId,
			int stepId) {
		// Same contract as getCurrentStepUtil, applied to history steps.
		Step step = null;
		try {
			Step[] steps = invoker.getHistorySteps(entryId);
			for (int i = 0; steps != null && i < steps.length; i++) {
				if (steps[i].getStepId() == stepId) {
					step = steps[i];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return step;
	}

	/**
	 * 通过actionId，stepId，获取页面名称<br/>
	 * 
	 *	实例：
	 *[{
		actionId : 1
		,pageName : [{
			stepId : 2
			,url : /step2.jsp
		},{
			stepId : 6
			,url : /step6.jsp
		}]
	},{
		actionId : 2
		,pageName : [{
			stepId : 3
			,url : /step3.jsp
		},{
			stepId : 4
			,url : /step4.jsp
		},{
			stepId : 5
			,url : /step5.jsp
		}]
	},{
		actionId : 3
		,pageName : [{
			stepId : 7
			,url : /step7.jsp
		},{
			stepId : 8
			,url : /step8.jsp
		}]
	}]
	
	这个 jsonstr 转化成ActionPageNameBean[]类型
	进行深度的判断出来
	 * @param actionId
	 * @param stepid
	 * @param arr
	 * @return
	 */
	public String getURLFromAction(int actionId, int stepid, ActionPageNameBean[] arr){
		String url = null;
		if(arr != null && arr.length > 0){
			for (ActionPageNameBean bean : arr) {
				if (actionId == bean.getId()) {
					String str = bean.getPageName();
					// pageName holds "stepId,url" pairs joined by "-". For example,
					// "2,/step2.jsp-6,/step6.jsp" with stepid 6 gives "/step6.jsp". A url
					// therefore cannot contain "-", and each pair needs a numeric id before its
					// comma. Later beans with the same action id are still searched if this one
					// has no match.
					String[] ss = str.split("-");
					for (String s : ss) {
						String[] sa = s.split(",");
						if (stepid == Integer.parseInt(sa[0])) {
							url = sa[1];
							return url;
						}
					}
				}
			}
		}
		return url;
	}

	/**
	 * 通过下面两个条件来获取entryId
	 * @param invoker
	 * @param user
	 * @param stepId
	 * @param state
	 * @param count
	 * @return {@link EntryBean}[]	one entry is array.
	 * @throws Exception
	 */
	public EntryBean[] getEntryByConditions(EmobileInvoker invoker,
			String user, int stepId, int state, Date startTime, Date endTime,
			int pageNum, int count) throws Exception {
		// stepId, state, pageNum and count are always sent. user and the dates are sent only when
		// non-null, and dates are cut to the day, so any time of day is dropped.
		Map map = new HashMap();
		if (user != null) {
			map.put("user", user);
		}
		map.put("stepId", stepId);
		map.put("state", state);
		if (startTime != null) {
			map.put("startTime", DateUtils.getDateString(startTime, "yyyy-MM-dd"));
		}
		if (endTime != null) {
			map.put("endTime", DateUtils.getDateString(endTime, "yyyy-MM-dd"));
		}
		map.put("pageNum", pageNum);
		map.put("count", count);
		return invoker.getEntryByConditions(map);
	}
	/**
	 * 通过下面两个条件来获取entryId
	 * @param invoker
	 * @param entryIds {@link List} entryId 的集合
	 * @param pageNum
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public EntryBean[] getEntryByConditions(EmobileInvoker invoker,List entryIds,int pageNum, int count) throws Exception {
		if(entryIds != null  && entryIds.size() > 0){
			Map map  = new HashMap();
			// Ids are joined with a trailing comma, so [3, 7] becomes "3,7,". A null or empty list
			// returns null without calling the service.
			StringBuffer sb  = new StringBuffer("");
			int size = entryIds.size();
			for(int i = 0; i < size; i++){
				sb.append(entryIds.get(i).toString() + ",");
			}
			map.put("entryIds",sb.toString());
			map.put("pageNum", pageNum);
			map.put("count", count);
			return invoker.getEntryByConditions(map);
		}
		return null;
	}

	/**
	 * 通过下面两个条件来获取entryId
	 * @param invoker
	 * @param entryIds {@link List} entryId 的集合
	 * @param user
	 * @param stepId
	 * @param state
	 * @param startTime
	 * @param endTime
	 * @param pageNum
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public EntryBean[] getEntryByConditions(EmobileInvoker invoker,List entryIds,
			String user, int stepId, int state, Date startTime, Date endTime,
			int pageNum, int count) throws Exception {
		Map map = new HashMap();
		if (user != null) {
			map.put("user", user);
		}
		map.put("stepId", stepId);
		map.put("state", state);
		if (startTime != null) {
			map.put("startTime", DateUtils.getDateString(startTime, "yyyy-MM-dd"));
		}
		if (endTime != null) {
			map.put("endTime", DateUtils.getDateString(endTime, "yyyy-MM-dd"));
		}
		// Unlike the two-list-argument overload, an empty or null list here just leaves out the
		// entryIds filter and the query still runs.
		if(entryIds != null  && entryIds.size() > 0){
			StringBuffer sb  = new StringBuffer("");
			int size = entryIds.size();
			for(int i = 0; i < size; i++){
				sb.append(entryIds.get(i).toString() + ",");
			}
			map.put("entryIds",sb.toString());
		}
		map.put("pageNum", pageNum);
		map.put("count", count);
		return invoker.getEntryByConditions(map);
	}
	/**
	 * 获取当前动作所对应的值，只获取当前
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @return <key:stepId (getHistorySteps),value:修改过的数据 {@link List}>
	 * @throws BPMException
	 */
	public Map getActionMapWithSteps(EmobileInvoker invoker, long entryId,
			int stepId) throws BPMException {
		// Defaults to no step filter and isCreatedStepId true.
		return getActionMapWithSteps(invoker, entryId, stepId, null, true);
	}

	/**
	 * 获取当前动作所对应的值 isCreatedStepId为true or false（当前false  历史//true）
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @param isCreatedStepId
	 * @return
	 * @throws BPMException
	 */
	public Map getActionMapWithSteps(EmobileInvoker invoker, long entryId,
			int stepId, boolean isCreatedStepId) throws BPMException {
		return getActionMapWithSteps(invoker, entryId, stepId, null,
				isCreatedStepId);
	}

	/**
	 * 获取当前动作所对应的值,返回当前stepId的值以及以前的值
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @param preDbStepIds 获取你需要的stepid的值 如果是null则获取所有的
	 * @param isCreatedStepId
	 * @return
	 * @throws BPMException
	 */
	public Map getActionMapWithSteps(EmobileInvoker invoker, long entryId,
			int stepId, int[] preDbStepIds, boolean isCreatedStepId)
			throws BPMException {
		// false 代表的是当前的，true代表的是历史的
		ValueBean[] beans = invoker.getActionValues(entryId, stepId,
				preDbStepIds, isCreatedStepId);

		// key:stepId,value: ValueBean[]
		Map map = new LinkedHashMap();
		// Groups beans by dbStepId in first-seen order, one List per step, appending each bean to
		// its step's list.
		List valueList = new ArrayList();
		for (int i = 0; i < beans.length; i++) {
			String dbStepId = beans[i].getDbStepId();
			if (map.get(dbStepId) != null) {
				valueList = (List) map.get(dbStepId);
			} else {
				valueList = new ArrayList();
			}
			valueList.add(beans[i]);
			map.put(dbStepId, valueList);
		}
		Set entrySet = map.entrySet();
		Iterator iterator = entrySet.iterator();
		// 合并后的结果保存到map中
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			List list = (List) entry.getValue();
			ValueBean[] vbeans = new ValueBean[list.size()];
			for (int i = 0; i < vbeans.length; i++) {
				vbeans[i] = (ValueBean) list.get(i);
			}
			// Replacing the value of an existing key is not a structural change to an
			// insertion-ordered LinkedHashMap, so iterating entrySet while doing this is safe.
			// Each List becomes a ValueBean[] in place.
			map.put(key, vbeans);
		}
		return map;
	}

	/**
	 * 获取该步修改后的值
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @param isCreatedStepId
	 * @return
	 * @throws BPMException
	 */
	public List getActionMapList(EmobileInvoker invoker, long entryId,
			int stepId, boolean isCreatedStepId) throws BPMException {
		return getActionMapList(invoker, entryId, stepId, null, isCreatedStepId);
	}

	/**
	 * 获取当前动作所对应的值
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @return List<Map<String,Object>> map.put("dbstepId",value);
	 * @throws BPMException
	 */
	public List getActionMapList(EmobileInvoker invoker, long entryId,
			int stepId) throws BPMException {
		return getActionMapList(invoker, entryId, stepId, null, true);
	}

	/**
	 * 获取当前动作所对应的值
	 * @param invoker
	 * @param entryId
	 * @param stepId
	 * @param preDbStepIds
	 * @param isCreatedStepId 判断条件为true则获取以前的所有的值 如果为false 则获取第stepId的值
	 * @return List<Map<String,Object>> map.put("valueBean.getDbStepId",[valueBeans])
	 * @throws BPMException
	 */
	public List getActionMapList(EmobileInvoker invoker, long entryId,
			int stepId, int[] preDbStepIds, boolean isCreatedStepId)
			throws BPMException {
		Map map = getActionMapWithSteps(invoker, entryId, stepId, preDbStepIds,
				isCreatedStepId);
		Set entrySet = map.entrySet();
		List retList = new ArrayList();
		Iterator iterator = entrySet.iterator();
		// 合并后的结果保存到map中
		while (iterator.hasNext()) {
			// Each map has "dbStepId" plus one entry per bean key. A later bean with the same key
			// overwrites an earlier one.
			Map valueMap = new HashMap();
			Map.Entry entry = (Map.Entry) iterator.next();
			String dbStepId = (String) entry.getKey();
			ValueBean[] vbeans = (ValueBean[]) entry.getValue();
			valueMap.put("dbStepId", dbStepId);
			for (int i = 0; i < vbeans.length; i++) {
				valueMap.put(vbeans[i].getKey(), vbeans[i].getValue());
			}
			retList.add(valueMap);
		}
		return retList;
	}
	/**
	 * 根据 int 获取中文状态
	 * @param state 			state int形式
	 * @return {@link String}	中文状态
	 */
	public String getStateByInt(int state){
		// Any value outside 0 to 5 falls back to the same text used for key "5".
		String message = (String)stateMap.get(state+"");
		if(message == null){
			message = "未知";
		}
		return message;
	}
	
	public static void main(String[] args) throws BPMException {
		EmobileInvokerUtil util = new EmobileInvokerUtil();
		System.out.println(util.getStateByInt(1));

	}
}
