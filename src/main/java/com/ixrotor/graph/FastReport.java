/*
 * Report kind stored through insertToDB with the request it was built with.
 */
package com.ixrotor.graph;

import com.runqian.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.utils.NGRPathUtils;

import javax.servlet.http.HttpServletRequest;

public class FastReport extends ACreateReport {

    private HttpServletRequest request = null;

    public FastReport(HttpServletRequest request) {

        this.request = request;

    }

    @Override
    public String getOpenUrl() {
        // Besides fatherID and resID, it adds curr_mode=create and the raq file path given by
        // NGRPathUtils.
        return resInfo.getResPath() + "&fatherID=" + resInfo.getResFatherID() + "&resID=" + resInfo.getResID()
                + "&curr_mode=create&reportPath=" + NGRPathUtils.getFastReportRaqFilePath();
    }

    @Override
    public ResInfo persistenceResource() {
        resInfo = super.insertToDB(this.request);
        return resInfo;
    }

}
