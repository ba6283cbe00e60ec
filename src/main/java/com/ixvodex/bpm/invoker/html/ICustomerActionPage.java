package com.ixvodex.bpm.invoker.html;

import com.ixvodex.bpm.invoker.bean.ActionPageBean;

/**
 * 
 * 系统名称	：emobile流程单元<br/>
 *
 * 功能 ：给用户生成actionPage生成的接口<br/>
 *
 */
public interface ICustomerActionPage {

	/**
	 * 设置传输的表单元素条目信息，所有这些表单条目都在ActionPageBean.bpmActionPageItemBeanList中存着
	 * @param actionPageBean ActionPageBean
	 */
	void setActionPageBean(ActionPageBean actionPageBean);
	
	/**
	 * 返回给用户生成的html，其格式为
	 * <table>
	 * 		<tr>
	 * 			<td>...</td><td>...</td>
	 * 		</tr>
	 * 		<tr>
	 * 			<td>...</td><td>...</td>
	 * 		</tr>
	 * 		...
	 * </table>
	 * @return String
	 */
	String getHtml();
}
