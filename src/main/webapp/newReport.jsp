<%@ page contentType="text/plain;charset=UTF-8" import="com.ixrotor.graph.ACreateReport,com.ixrotor.graph.ReportFactory" %><%
// 设计器新建报表：按 reportType 建报表资源入库，返回打开地址
ACreateReport report = ReportFactory.createReport(request);
report.persistenceResource();
out.print(report.getOpenUrl());
%>
