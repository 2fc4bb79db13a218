/*
 * Declares string-returning graph design operations read from a servlet request: resource tree
 * data, report open and modify URLs, and resource update and removal. The view URL instead takes
 * paths, user info and JSON directly, and may throw.
 */
package com.ixrotor.graph.interfaces;

import com.runqian.mis2.access.UserInfo;

import javax.servlet.http.HttpServletRequest;

public interface IGraphDesignCommon {
    public String getResTreeData(HttpServletRequest rq);
    public String getReportOpenUrl(HttpServletRequest rq);
    public String updateResInfo(HttpServletRequest rq);
    public String getModifyReportUrl(HttpServletRequest rq);
    public String removeResInfo(HttpServletRequest rq);
    //获取图形语法内容连接
    public String getViewURL(String contextPath, String basePath, UserInfo ui, String jsonStr, String reportType, String compTag)throws Exception;
}
