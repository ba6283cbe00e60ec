/*
 * Declares three methods an implementation supplies: one with no arguments, one taking the servlet
 * request, and one taking that request and a ResultBean; each may throw any Exception.
 */
package com.ixvodex.bpm.invoker.interfaces;

import com.ixvodex.bpm.invoker.bean.ResultBean;

import javax.servlet.http.HttpServletRequest;

public interface BPMInvokerInterface {

    void preFunction() throws Exception;

    void execute(HttpServletRequest request) throws Exception;

    void postFunction(HttpServletRequest request,ResultBean result) throws Exception;
}
