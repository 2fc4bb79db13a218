/*
 * Report kind stored through insertToDB with the request it was built with.
 */
package com.ixrotor.graph;

import com.runqian.mis2.sysmanage.resmanage.domain.ResInfo;

import javax.servlet.http.HttpServletRequest;

public class PivotReport extends ACreateReport {

    private HttpServletRequest request = null;

    public PivotReport(HttpServletRequest request) {

        this.request = request;

    }

    @Override
    public String getOpenUrl() {
        // Adds curr_mode=create and a reportPath pointing at the pivot/snapshot/ folder under the
        // report file home.
        return resInfo.getResPath() + "&fatherID=" + resInfo.getResFatherID() + "&resID=" + resInfo.getResID()
                + "&curr_mode=create&reportPath=" + V5GraphUtil.getReportFileHome() + "/pivot/snapshot/";

    }

    @Override
    public ResInfo persistenceResource() {
        resInfo = super.insertToDB(this.request);
        return resInfo;
    }

}
