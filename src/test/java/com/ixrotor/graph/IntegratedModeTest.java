/*
 * Tests integrated mode, in which report resources live as rows of t_res and each test signs in a
 * fresh user before filing reports under folder 1 the way newReport.jsp does. A test first builds
 * reports through ReportFactory. It then checks the outcome three ways: by reading t_res columns
 * directly, through ResourceCacheOperator, and through actions run with the inherited call and
 * respond helpers. Tree values and several parameters travel base64-encoded, so the inherited b64
 * and unb64 helpers wrap them. The database and cache are shared, and default names are counted
 * per user and parent folder.
 */
package com.ixrotor.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.util.DBAccess;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;

import java.sql.ResultSet;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * conf_appType=1: report resources in t_res (H2 in memory), filed the way newReport.jsp files them.
 */
public class IntegratedModeTest extends AppTestSupport {

    /**
     * Default report names embed this id, so a fresh id per test starts the count at _1 even if
     * rows from other tests remain in t_res.
     */
    private String user;

    @Before
    public void signIn() {
        // ReadConfInfo returns a system property ahead of sysConfig.properties, so this switches
        // the code under test to integrated mode for each test.
        System.setProperty("conf_appType", "1");
        user = "u" + System.nanoTime();
        // Same session attribute that SignInFilter fills; the default names asserted below are
        // built from this user id.
        session.setAttribute("sys_UserInfo", new UserInfo(user));
    }

    /** What newReport.jsp does. */
    private ACreateReport newReport(String reportType) {
        // Every report is filed under parent folder 1. persistenceResource writes its t_res row
        // and fills resInfo, whose id the tests read afterwards.
        ACreateReport report = ReportFactory.createReport(request("reportType", reportType, "fatherID", "1"));
        report.persistenceResource();
        return report;
    }

    /**
     * Returns null when no row has that id, which the removal test relies on; the connection is
     * closed even if the query throws.
     */
    private static String column(String column, int resID) throws Exception {
        DBAccess dba = new DBAccess();
        try {
            ResultSet rs = dba.executeQuery("select " + column + " from t_res where res_id=?", Collections.singletonList(resID));
            return rs.next() ? rs.getString(1) : null;
        } finally {
            dba.close();
        }
    }

    @Test
    public void newReportsAreFiledUnderTheFolderWithCountingNames() throws Exception {
        ACreateReport freedom = newReport("13");
        int id = freedom.resInfo.getResID();
        // The first report of this user in folder 1 gets the number 1 and the UNSAVED suffix.
        assertEquals("新建报表_" + user + "_1UNSAVED", column("res_name", id));
        assertEquals("1", column("res_fatherid", id));
        assertEquals(HOME + "/flexdesigner/reportFiles/新建报表_" + user + "_1UNSAVED.raq", column("res_server_path", id));
        assertEquals(V5GraphUtil.getResPathByReportType(13, "新建报表_" + user + "_1UNSAVED") + "&fatherID=1&resID=" + id, freedom.getOpenUrl());
        // The cache agrees with the table on the parent folder.
        assertEquals(1, new ResourceCacheOperator().getResource(String.valueOf(id)).getResFatherId());

        ACreateReport fast = newReport("12");
        // The counter runs across report types within one folder: type 12 takes 2, so type 14
        // below takes 3.
        assertEquals("新建报表_" + user + "_2UNSAVED", column("res_name", fast.resInfo.getResID()));
        assertTrue(fast.getOpenUrl().endsWith("&resID=" + fast.resInfo.getResID() + "&curr_mode=create&reportPath=" + HOME + "/fastReport/jsbb/reportFiles/"));
        assertTrue(newReport("14").getOpenUrl().endsWith("&curr_mode=create&reportPath=" + HOME + "/pivot/snapshot/"));
        ACreateReport complex = newReport("18");
        assertTrue(complex.getOpenUrl().startsWith("/mis2/flexdesigner/designer/index.jsp?curmodel=complex&"));
        // Type 18 follows the type 14 report and so gets number 4.
        assertEquals("新建报表_" + user + "_4UNSAVED", column("res_name", complex.resInfo.getResID()));
    }

    @Test
    public void checkNameAndTheDefaultNameCountUnderTheSameParentOnly() {
        String name = "新建报表_" + user + "_1UNSAVED";
        // checkName gives 1 while the name is free under the parent and 0 once a row under that
        // parent holds it.
        assertEquals(1, V5GraphUtil.checkName(name, "1"));
        newReport("13");
        assertEquals(0, V5GraphUtil.checkName(name, "1"));
        // The same name under another parent (999) still counts as free, so names are unique per
        // parent only.
        assertEquals(1, V5GraphUtil.checkName(name, "999"));
        // getDefaultFileName returns the next free number for this user and parent: 2 under folder
        // 1 and still 1 under folder 999.
        assertEquals("新建报表_" + user + "_2UNSAVED", V5GraphUtil.getDefaultFileName(user, "1"));
        assertEquals(name, V5GraphUtil.getDefaultFileName(user, "999"));
    }

    @Test
    public void getTreeDataGivesTheRootThenTheChildrenOfTheAskedTypes() {
        int freedom = newReport("13").resInfo.getResID();
        int fast = newReport("12").resInfo.getResID();

        // Asking by rootID gives only the root node. Its value packs id, type and server path
        // joined by _|_, and for the root the path is empty.
        String root = unb64(call("action", "getTreeData", "rootID", "1", "isFlash", "false"));
        String rootValue = b64("1_|_256_|_");
        assertEquals("<Node label=\"报表资源\" checkbox=\"false\" value=\"" + rootValue + "\"  type=\"folder\" />", root);

        // Passing the root's encoded value as resID lists its children; a file node's value
        // carries its id, type 13 and its .raq path.
        String children = unb64(call("action", "getTreeData", "resID", rootValue, "isFlash", "false"));
        assertTrue(children, children.contains("<Node label=\"新建报表_" + user + "_1UNSAVED\" checkbox=\"false\" value=\""
                + b64(freedom + "_|_13_|_" + HOME + "/flexdesigner/reportFiles/新建报表_" + user + "_1UNSAVED.raq") + "\"  type=\"file\" />"));
        assertTrue(children.contains("value=\"" + b64(fast + "_|_12_|_")));

        // With isFlash true the list keeps the type 13 report and leaves out the type 12 one.
        String flash = unb64(call("action", "getTreeData", "resID", rootValue, "isFlash", "true"));
        assertTrue(flash.contains("value=\"" + b64(freedom + "_|_13_|_")));
        assertFalse(flash.contains("value=\"" + b64(fast + "_|_12_|_")));
    }

    @Test
    public void updateResInfoRenamesTheRowAndTheTreeShowsIt() throws Exception {
        int id = newReport("13").resInfo.getResID();
        // A successful rename answers with an empty body.
        assertEquals("", call("action", "updateResInfo", "resID", String.valueOf(id), "resName", "季度销售_" + user));
        assertEquals("季度销售_" + user, column("res_name", id));
        assertTrue(unb64(call("action", "getTreeData", "resID", b64("1_|_256_|_"), "isFlash", "true")).contains("label=\"季度销售_" + user + "\""));
    }

    @Test
    public void modifyReportDesignTakesTheFatherFromTheCacheOrTheTable() {
        String id = String.valueOf(newReport("13").resInfo.getResID());
        // The father id 1 is not passed in the request; it has to come from the stored resource.
        String expected = "/mis2/flexdesigner/designer/index.jsp?fatherID=1&resID=" + id + "&curmodel=freedom&raq=" + b64("/a.raq")
                + "&curr_mode=modify&sys_docType=13&reportPath=" + HOME + "/flexdesigner/reportFiles&usemodel=integrat&from=dbd";
        assertEquals(expected, call("action", "modifyReportDesign", "reportType", "13", "raq", b64("/a.raq"), "resID", b64(id)));
        // as after a restart: the cache no longer holds it
        new ResourceCacheOperator().removeResource(id);
        // With the cache entry gone, the father id must be read from t_res, and the URL must not
        // change.
        assertEquals(expected, call("action", "modifyReportDesign", "reportType", "13", "raq", b64("/a.raq"), "resID", b64(id)));
        // Type 12 opens the fast report analysis page instead, still with father 1.
        assertTrue(call("action", "modifyReportDesign", "reportType", "12", "raq", b64("a"), "resID", b64(id)).startsWith("/mis2/fastReport/analysis/index.jsp?fatherID=1&"));
    }

    @Test
    public void removeResInfoDropsTheRowTheCacheAndTheFile() throws Exception {
        ACreateReport report = newReport("13");
        int id = report.resInfo.getResID();
        String name = report.resInfo.getResName();
        // An empty file stands at the report's path, so its deletion can be checked.
        write(HOME + "/flexdesigner/reportFiles/" + name + ".raq", "");
        // a failed delete is reported and leaves the file
        assertEquals(500, respond("action", "removeResInfo", "resID", "x" + id, "resName", b64(name), "reportType", "13", "reportName", b64(name)).getStatus());
        assertTrue(file(HOME + "/flexdesigner/reportFiles/" + name + ".raq").exists());
        call("action", "removeResInfo", "resID", String.valueOf(id), "resName", b64(name), "reportType", "13", "reportName", b64(name));
        // After a valid call the row, the cache entry and the file are all gone.
        assertNull(column("res_name", id));
        assertNull(new ResourceCacheOperator().getResource(String.valueOf(id)));
        assertFalse(file(HOME + "/flexdesigner/reportFiles/" + name + ".raq").exists());
    }

    @Test
    public void getViewURLUsesTheResourceOrThePath() {
        int id = newReport("13").resInfo.getResID();
        // With a resid, the URL takes the type and the raq path from the resource's row.
        assertEquals("/mis2/dashboard/showReportComponent.jsp?resID=" + id + "&resType=13&raq=" + HOME + "/flexdesigner/reportFiles/新建报表_"
                + user + "_1UNSAVED.raq&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", b64("{\"resid\":\"" + id + "\",\"reportPath\":\"\"}"), "reportType", b64("13")));
        // With no resid, a relative reportPath becomes an absolute path under the application root
        // and is passed base64-encoded.
        assertEquals("/mis2/dashboard/showReportComponent.jsp?toolbarLocation=none&paddingLeft=0px&paddingTop=0px&raq="
                + b64(APP.getAbsolutePath() + HOME + "/dir/a.raq") + "&encodeParamName=raq&conf_showReportClass=com_ixrotor_showReport_ShowReportV5&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", b64("{\"resid\":\"\",\"reportPath\":\"dir/a.raq\"}"), "reportType", b64("13")));
        // A reportPath that is already a URL comes back unchanged.
        assertEquals("https://example.org/page",
                call("action", "getViewURL", "jsonStr", b64("{\"resid\":\"\",\"reportPath\":\"https://example.org/page\"}"), "reportType", b64("13")));
        // For types 12 and 14, jsonStr is just the encoded path; it is split into a file name
        // (reportId) and its directory (filePath).
        assertEquals("/mis2/vrsr/show/ShowFastReport.jsp?reportId=f.xml&filePath=dir/&from=dbd&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", b64("dir/f.xml"), "reportType", b64("12")));
        assertEquals("/mis2/vrsr/show/ShowPivotReport.jsp?reportId=p.xml&filePath=dir/&from=dbd&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", b64("dir/p.xml"), "reportType", b64("14")));
    }

    @Test
    public void openAndTemplateUrlsOfThisMode() throws Exception {
        assertEquals("/mis2/fastReport/analysis/index.jsp?fatherID=7&curr_mode=create&patternID=newDataAnalysis&sys_docType=12&usemodel=integrat&from=dbd",
                call("action", "openReportDesign", "reportType", "12", "fatherID", "7"));
        // Opening a new freedom design passes fatherID 7 and an empty resID.
        assertTrue(call("action", "openReportDesign", "reportType", "13", "fatherID", "7").startsWith("/mis2/flexdesigner/designer/index.jsp?fatherID=7&resID=&curmodel=freedom"));
        assertTrue(call("action", "openReportDesign", "reportType", "18", "fatherID", "7").contains("curmodel=complex"));

        // The template is looked up by name (pies) under mis2/dashboard/graphTemplateRaq.
        write("mis2/dashboard/graphTemplateRaq/pies.raq", "pies");
        String url = call("action", "createdbdgraphtemplateurl", "templateName", b64("pies"), "reportType", "18", "fatherID", "7");
        String name = raqName(url);
        // The raq named in the returned URL must exist as a file among the report files.
        assertTrue(file(HOME + "/flexdesigner/reportFiles/" + name).exists());
    }
}
