/*
 * Drives V5GraphServlet through AppTestSupport.call with conf_appType set to 0. Each test checks
 * the text an action returns and the files it leaves under the copied application root. Report
 * paths are built from HOME, and names and folders travel Base64-encoded, so expectations are
 * built with b64 and unb64. Files written here stay in the shared copied tree for later tests in
 * the same JVM.
 */
package com.ixrotor.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * V5GraphServlet's actions with conf_appType=0: report files on disk under reportFileHome.
 */
public class AloneModeTest extends AppTestSupport {

    @Before
    public void alone() {
        // Set before every test, since another test class changes this system property.
        System.setProperty("conf_appType", "0");
    }

    /**
     * Trims each line and joins the lines with no separator, so the comparison ignores indentation
     * and line breaks in the file.
     */
    private static String oneLine(String path) throws Exception {
        StringBuilder rlt = new StringBuilder();
        for (String line : Files.readAllLines(file(path).toPath(), StandardCharsets.UTF_8)) {
            rlt.append(line.trim());
        }
        return rlt.toString();
    }

    @Test
    public void openReportDesignGivesTheDesignerUrlUnderReportFileHome() {
        // Type 13 with no resID or raq opens the designer in create mode, with reportPath
        // HOME/flexdesigner/reportFiles/.
        assertEquals("/mis2/flexdesigner/designer/index.jsp?resID=&curmodel=freedom&raq=&curr_mode=create&sys_docType=13"
                + "&reportPath=" + HOME + "/flexdesigner/reportFiles/&usemodel=alone&from=dbd",
                call("action", "openReportDesign", "reportType", "13"));
        // Types 12, 14 and 18 go to the fast report page, the pivot snapshot folder and the
        // complex subfolder.
        assertTrue(call("action", "openReportDesign", "reportType", "12").startsWith("/mis2/fastReport/jsbb/fastreport.jsp?"));
        assertTrue(call("action", "openReportDesign", "reportType", "14").contains("reportPath=" + HOME + "/pivot/snapshot/"));
        assertTrue(call("action", "openReportDesign", "reportType", "18").contains("reportPath=" + HOME + "/flexdesigner/reportFiles/complex/"));
        // An unknown type such as 99 gives an empty response.
        assertEquals("", call("action", "openReportDesign", "reportType", "99"));
    }

    @Test
    public void modifyReportDesignCarriesTheReportName() {
        // The Base64 name is passed unchanged into each URL: as resName for type 12 and as raq for
        // types 13 and 18.
        String raq = b64("月报");
        assertTrue(call("action", "modifyReportDesign", "reportType", "12", "raq", raq).contains("&resName=" + raq + "&curr_mode=modify"));
        assertTrue(call("action", "modifyReportDesign", "reportType", "14", "raq", raq).startsWith("/mis2/pivot/autoreport/showPivot.jsp?"));
        assertTrue(call("action", "modifyReportDesign", "reportType", "13", "raq", raq).contains("curmodel=freedom&raq=" + raq));
        assertTrue(call("action", "modifyReportDesign", "reportType", "18", "raq", raq).contains("curmodel=complex&raq=" + raq));
    }

    @Test
    public void getAllGraphTypeReadsTheFileOfEachMethod() throws Exception {
        assertEquals(oneLine("mis2/config/GraphTypeDefine.json"), call("action", "GetAllGraphType", "method", "allType"));
        for (String method : new String[] {"compare", "timeSeries", "compose"}) {
            assertEquals(oneLine("mis2/config/GraphTypeDefine_" + method + ".json"), call("action", "GetAllGraphType", "method", method));
        }
    }

    @Test
    public void getColorStyleListsEachStyleWithItsJson() {
        String styles = call("action", "GetColorStyle");
        // The first style is blue and comes from the dashboard graphStyle folder, whose path is
        // reported with backslash separators; the message argument shows the full text on failure.
        assertTrue(styles, styles.startsWith("{styles:[{\"name\":\"blue\",\"path\":\"mis2\\dashboard\\graphStyle\",\"colors\":[\"#1f77b4\""));
        assertTrue(styles.contains("},{\"name\":\"green\""));
        assertTrue(styles.endsWith("]}]}"));
    }

    @Test
    public void getGraphConfigGivesThePropertyDefinitions() throws Exception {
        String col = oneLine("mis2/flexdesigner/designer/config/PropertiesDefine_col.json");
        // Graph types are sent by name in Base64, and each known name reads its own
        // PropertiesDefine file.
        assertEquals(col, call("action", "getGraphConfig", "graphType", b64("柱图")));
        assertEquals(oneLine("mis2/flexdesigner/designer/config/PropertiesDefine_pie.json"), call("action", "getGraphConfig", "graphType", b64("饼图")));
        // A name with no definition file falls back to the col definitions.
        assertEquals(col, call("action", "getGraphConfig", "graphType", b64("未知图")));
    }

    @Test
    public void getTreeDataListsTheReportFilesOfTheAskedTypes() throws Exception {
        // Four files should be listed, one per report folder, and two should not: fast_graph.xml
        // and notes.txt.
        write(HOME + "/fastReport/jsbb/reportFiles/fast.xml", "");
        write(HOME + "/fastReport/jsbb/reportFiles/fast_graph.xml", "");
        write(HOME + "/pivot/snapshot/cross.xml", "");
        write(HOME + "/flexdesigner/reportFiles/sales.raq", "");
        write(HOME + "/flexdesigner/reportFiles/notes.txt", "");
        write(HOME + "/flexdesigner/reportFiles/complex/big.raq", "");

        // The tree comes back Base64-encoded. Each file node's value is the Base64 of name, type
        // and path without extension joined by _|_, for example fast, 12 and
        // HOME/fastReport/jsbb/reportFiles/fast.
        String all = unb64(call("action", "getTreeData", "isFlash", "false"));
        assertTrue(all, all.contains("<Node label=\"fast.xml\" checkbox=\"false\" value=\"" + b64("fast_|_12_|_" + HOME + "/fastReport/jsbb/reportFiles/fast") + "\"  type=\"file\" />"));
        assertTrue(all.contains("label=\"cross.xml\""));
        assertTrue(all.contains("value=\"" + b64("sales_|_13_|_" + HOME + "/flexdesigner/reportFiles/sales") + "\""));
        assertTrue(all.contains("value=\"" + b64("big_|_18_|_" + HOME + "/flexdesigner/reportFiles/complex/big") + "\""));
        assertFalse(all.contains("fast_graph") || all.contains("notes.txt"));

        // With isFlash true, only the raq reports of types 13 and 18 are listed.
        String flash = unb64(call("action", "getTreeData", "isFlash", "true"));
        assertTrue(flash.contains("label=\"sales.raq\"") && flash.contains("label=\"big.raq\""));
        assertFalse(flash.contains("fast.xml") || flash.contains("cross.xml"));
        // the flag is kept in the session
        assertEquals(flash, unb64(call("action", "getTreeData")));
    }

    @Test
    public void removeResInfoDeletesOnlyInsideTheReportFolder() throws Exception {
        // old.raq is inside the type 13 folder, and keep.raq sits two levels above it at HOME.
        write(HOME + "/flexdesigner/reportFiles/old.raq", "");
        write(HOME + "/keep.raq", "");
        write(HOME + "/pivot/snapshot/cross2.xml", "");
        assertEquals("", call("action", "removeResInfo", "reportType", "13", "reportName", b64("old")));
        assertFalse(file(HOME + "/flexdesigner/reportFiles/old.raq").exists());
        // A name that climbs out of the folder with ../ must leave keep.raq in place; the response
        // is not checked.
        call("action", "removeResInfo", "reportType", "13", "reportName", b64("../../keep"));
        assertTrue(file(HOME + "/keep.raq").exists());
        call("action", "removeResInfo", "reportType", "14", "reportName", b64("cross2"));
        assertFalse(file(HOME + "/pivot/snapshot/cross2.xml").exists());
    }

    @Test
    public void updateResInfoKeepsNoRows() {
        assertEquals("", call("action", "updateResInfo", "resID", "1", "resName", "x"));
    }

    @Test
    public void createDbdGraphTemplateUrlCopiesTheTemplateToTheNewReport() throws Exception {
        // The template lives under mis2/dashboard/graphTemplateRaq, outside HOME, and its text is
        // checked in the copy.
        write("mis2/dashboard/graphTemplateRaq/bars.raq", "template");
        String url = call("action", "createdbdgraphtemplateurl", "templateName", b64("bars"), "reportType", "13", "reportName", b64("x"));
        String name = raqName(url);
        // The generated name is a fixed prefix, the template name and a number, followed by .raq.
        assertTrue(name, name.matches("新建模版_bars_\\d+\\.raq"));
        // The URL points the designer at the template's .json sibling, Base64-encoded.
        assertTrue(url.endsWith("&from=dbd&isComp=graph_template&templatePath=" + b64("/mis2/dashboard/graphTemplateRaq/bars.json")));
        assertEquals("template", new String(Files.readAllBytes(file(HOME + "/flexdesigner/reportFiles/" + name).toPath()), StandardCharsets.UTF_8));

        // as after a restart: the next numbers already name saved reports, which stay as they are
        int seq = Integer.parseInt(name.replaceAll("\\D", ""));
        // These files take the next two numbers, one in each type folder. If the first copy was
        // _5, files _6 and _7 exist, so the next copy must be _8.
        write(HOME + "/flexdesigner/reportFiles/新建模版_bars_" + (seq + 1) + ".raq", "saved");
        write(HOME + "/flexdesigner/reportFiles/complex/新建模版_bars_" + (seq + 2) + ".raq", "saved");
        assertEquals("新建模版_bars_" + (seq + 3) + ".raq", raqName(call("action", "createdbdgraphtemplateurl", "templateName", b64("bars"), "reportType", "13", "reportName", b64("x"))));
        // The saved report under a taken number keeps its content.
        assertEquals("saved", new String(Files.readAllBytes(file(HOME + "/flexdesigner/reportFiles/新建模版_bars_" + (seq + 1) + ".raq").toPath()), StandardCharsets.UTF_8));

        // Type 18 copies into the complex subfolder and opens the complex designer.
        url = call("action", "createdbdgraphtemplateurl", "templateName", b64("bars"), "reportType", "18", "reportName", b64("x"));
        assertTrue(url.contains("curmodel=complex"));
        assertTrue(file(HOME + "/flexdesigner/reportFiles/complex/" + raqName(url)).exists());

        // no template file: the URL without a copy
        url = call("action", "createdbdgraphtemplateurl", "templateName", b64("none"), "reportType", "13", "reportName", b64("x"));
        assertFalse(file(HOME + "/flexdesigner/reportFiles/" + raqName(url)).exists());

        // A template name containing ../ gets an empty response.
        assertEquals("", call("action", "createdbdgraphtemplateurl", "templateName", b64("../bars"), "reportType", "13", "reportName", b64("x")));
    }

    @Test
    public void getViewURLBuildsTheShowPageByReportType() {
        String path = b64("dir/sales.xml");
        // For type 12 the resID is the Base64 file name without folder or extension, and filePath
        // is the folder, dir/.
        assertEquals("/mis2/dashboard/showReportComponent.jsp?resType=12&resID=" + b64("sales") + "&filePath=dir/&from=dbd&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", path, "reportType", b64("12")));
        assertTrue(call("action", "getViewURL", "jsonStr", path, "reportType", b64("14")).contains("resType=14&resID=" + b64("sales")));
        // Type 13 expects the absolute path of the file under the app root and HOME,
        // Base64-encoded in raq.
        String raq = APP.getAbsolutePath() + HOME + "/dir/sales.xml";
        assertEquals("/mis2/dashboard/showReportComponent.jsp?toolbarLocation=none&paddingLeft=0px&paddingTop=0px&raq=" + b64(raq)
                + "&encodeParamName=raq&conf_showReportClass=com_ixrotor_showReport_ShowReportV5&toolbarLocation=none",
                call("action", "getViewURL", "jsonStr", path, "reportType", b64("13")));

        String json = b64("{\"reportPath\":\"dir/sales.xml\",\"isGraphContent\":\"true\"}");
        // JSON input with isGraphContent true adds graphXml with the reportPath; JSON without a
        // reportPath gives an empty response.
        assertTrue(call("action", "getViewURL", "jsonStr", json, "reportType", b64("12")).endsWith("&graphXml=dir/sales.xml&toolbarLocation=none"));
        assertEquals("", call("action", "getViewURL", "jsonStr", b64("{\"compArray\":[]}"), "reportType", b64("12")));

        // A bare .jsp name is placed under /mis2/reportcenter/res/, while a name with a folder
        // only gets a leading slash.
        assertEquals("/mis2/reportcenter/res/page.jsp", call("action", "getViewURL", "jsonStr", b64("page.jsp"), "reportType", b64("13")));
        assertEquals("/pages/page.jsp", call("action", "getViewURL", "jsonStr", b64("pages/page.jsp"), "reportType", b64("13")));
    }
}
