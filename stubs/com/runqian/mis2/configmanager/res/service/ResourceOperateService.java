/*
 * Stand-in for the reporting platform's resource operation service (the platform is not served by
 * any registry). getOperationCode gives the script that opens a resource's report page, built from
 * the resource's t_res row. The platform's rights and tab settings are not rebuilt: every
 * resource opens in a new window.
 */
package com.runqian.mis2.configmanager.res.service;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.Collections;

public class ResourceOperateService {

    private String contextPath = "";

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public void setUserInfo(UserInfo userInfo) {
    }

    public void setCurrDicPriv(int currDicPriv) {
    }

    public void setTab(boolean tab) {
    }

    /**
     * The script that opens the resource, or "" when there is no such resource.
     */
    public String getOperationCode(String resID, int operation) throws Exception {
        DBAccess dba = new DBAccess();
        try {
            ResultSet rs = dba.executeQuery("select res_type, res_server_path from t_res where res_id=?",
                    Collections.singletonList(Integer.valueOf(resID.trim())));
            if (!rs.next()) {
                return "";
            }
            return "window.open('" + contextPath + "/mis2/reportcenter/showReport1.jsp?resID=" + resID
                    + "&resType=" + rs.getInt(1) + "&raq=" + rs.getString(2) + "');";
        } finally {
            dba.close();
        }
    }
}
