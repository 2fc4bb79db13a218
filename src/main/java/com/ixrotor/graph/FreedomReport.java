/*
 * Report kind opened at its resource path with fatherID and resID appended. It keeps its request
 * and stores through insertToDB.
 */
package com.ixrotor.graph;

import com.runqian.mis2.sysmanage.resmanage.domain.ResInfo;

import javax.servlet.http.HttpServletRequest;

public class FreedomReport extends ACreateReport {

    private HttpServletRequest request = null;

    public FreedomReport(HttpServletRequest request) {

        this.request = request;

    }

    @Override
    public String getOpenUrl() {
        // Reads resInfo, so this call must come after persistenceResource.
        return resInfo.getResPath() + "&fatherID=" + resInfo.getResFatherID() + "&resID=" + resInfo.getResID();
    }

    @Override
    public ResInfo persistenceResource() {
        resInfo = super.insertToDB(this.request);
        return resInfo;
    }


}
