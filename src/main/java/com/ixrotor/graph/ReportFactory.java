/*
 * Chooses the report kind from the reportType parameter: 13 gives FreedomReport, 12 FastReport, 14
 * PivotReport and 18 ComplexReport. Any other number gives null. Missing or non-numeric text
 * throws NumberFormatException.
 */
package com.ixrotor.graph;

import javax.servlet.http.HttpServletRequest;

public class ReportFactory {

    public static ACreateReport createReport(HttpServletRequest request) {
        int reportType = Integer.parseInt(request.getParameter("reportType"));
        ACreateReport icr = null;
        if (13 == reportType) {
            icr = new FreedomReport(request);
        } else if (12 == reportType) {
            icr = new FastReport(request);
        } else if (14 == reportType) {
            icr = new PivotReport(request);
        } else if (18 == reportType) {
            icr = new ComplexReport(request);
        }
        return icr;
    }

}
