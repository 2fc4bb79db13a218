/*
 * Answers the graph designer's front end. doGet and doPost both read the action parameter, run one
 * handler and print its string result as the body. Most handlers delegate to the
 * IGraphDesignCommon from GraphDesignFactory, while style and graph-config requests build their
 * text through V5GraphUtil. createDbdGraphTemplateUrl chains openReportDesign, a lock-guarded name
 * sequence and copyTemplateRaq to create a new report file from a graph template. A handler that
 * throws leads to status 500 with no body.
 */
package com.ixrotor.graph;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.util.ReadConfInfo;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.graph.factory.GraphDesignFactory;
import com.ixrotor.graph.interfaces.IGraphDesignCommon;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;
import com.ixrotor.utils.SampleDataReader;
import com.ixrotor.utils.SampleDataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * 该类主要是对前端返回请求的响应对应的操作
 * </p>
 *
 */
public class V5GraphServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    /**
     * 全局序号，用于生成新建模版资源的文件名
     */
    private static Long newResNameSeq = 1L;

    //总入口标识
    public static final String ACTION_GETALLGRAPHTYPE = "GetAllGraphType";

    public static final String ACTION_GETCOLORSTYLE = "GetColorStyle";

    public static final String ACTION_GETGRAPHCONFIG = "getGraphConfig";

    public static final String ACTION_OPENREPORTDESIGN = "openReportDesign";

    public static final String ACTION_GET_TREEDATA = "getTreeData";

    public static final String ACTION_UPDATE_RESINFO = "updateResInfo";

    public static final String ACTION_REMOVE_RESINFO = "removeResInfo";

    public static final String ACTION_MODIFYREPORTDESIGN = "modifyReportDesign";

    public static final String ACTION_CREATEDBDGRAPHTEMPLATEURL = "createdbdgraphtemplateurl";

    public static final String ACTION_GETVIEWURL = "getViewURL";

    /**
     * An unknown or missing action leaves result empty, so the client gets an empty body with the
     * default status.
     */
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) {
        //操作标识
        String action = request.getParameter("action");
        String result = "";
        PrintWriter out = null;
        try {
            if (ACTION_GETALLGRAPHTYPE.equals(action)) {
                result = getAllGraphType(request);
            } else if (ACTION_GETCOLORSTYLE.equals(action)) {
                result = getColorStyle(request);
            } else if (ACTION_GETGRAPHCONFIG.equals(action)) {
                result = getGraphConfig(request);
            } else if (ACTION_OPENREPORTDESIGN.equals(action)) {
                result = openReportDesign(request);
            } else if (ACTION_GET_TREEDATA.equals(action)) {
                result = getTreeData(request);
            } else if (ACTION_UPDATE_RESINFO.equals(action)) {
                result = updateResInfo(request);
            } else if (ACTION_MODIFYREPORTDESIGN.equals(action)) {
                result = modifyReportDesign(request);
            } else if (ACTION_REMOVE_RESINFO.equals(action)) {
                result = removeResInfo(request);
            } else if (ACTION_CREATEDBDGRAPHTEMPLATEURL.equals(action)) {
                result = createDbdGraphTemplateUrl(request);
            } else if (ACTION_GETVIEWURL.equals(action)) {
                result = getViewURL(request);
            }
            // The writer is fetched only after the handler returns, so a failing handler produces
            // a 500 with no partial output.
            out = response.getWriter();
            out.print(result);
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

    }

    public static void main(String[] args) {

        // Shows the raq= extraction used in createDbdGraphTemplateUrl. Splitting on "raq=" and
        // then on "&" yields the empty text between them here.
        String rlt = "---sass--?sss=sss&raq=&rr=1";
        String[] tempArray = rlt.split("raq=");
        System.out.println(tempArray[1].split("&")[0]);


    }

    /**
     * 创建数据库图模板
     *
     * @param request
     * @return
     * @throws Exception
     */
    private String createDbdGraphTemplateUrl(HttpServletRequest request) throws Exception {
        //模板名称
        String templateName = Base64Util.Base64Decode("templateName", request);
        // Rejects a name with a .. path segment before any file name or path is built from it.
        if (hasParentSegment(templateName)) {
            throw new IllegalArgumentException("非法的模板名称!");
        }

        // Gets the normal open URL first; its raq= value is replaced below with the new file name.
        String rlt = this.openReportDesign(request);
        String newResName = "";
        // The class lock makes checking and advancing the counter one step across requests, so two
        // requests never pick the same free name. Example: the counter is 1, _1.raq exists and
        // _2.raq does not. The loop ends with _2 and leaves the counter at 3.
        synchronized (V5GraphServlet.class) {
            //重启后序号从1开始，跳过已有报表文件的序号
            IDataWriter writer = IOManagerUtils.getWriter();
            String reportFiles = V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/";
            do {
                newResName = "新建模版_" + templateName + "_" + (newResNameSeq++) + ".raq";
            } while (writer.fileExists(reportFiles + newResName) || writer.fileExists(reportFiles + "complex/" + newResName));
            writer.close();
        }
        //替换掉原来模型入库的名称
        String[] tempArray = rlt.split("raq=");
        String tempValue = tempArray[1].split("&")[0];
        rlt = rlt.replace("raq=" + tempValue, "raq=" + Base64Util.Base64Encode(newResName));

        String raqPath = "";

        String appType = ReadConfInfo.getPropery("conf_appType");
        final String PLAT = "1";
        // When conf_appType is "1", the file goes directly under reportFiles; otherwise its folder
        // depends on reportType.
        if (PLAT.equals(appType)) {


            raqPath = V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/" + newResName;
        } else {

            int reportType = Integer.parseInt(request.getParameter("reportType"));

            //报表路径
            String reportName = Base64Util.Base64Decode("reportName", request);
            // 13 places the file directly in reportFiles, 18 in its complex subfolder, and any
            // other type is refused.
            if (reportType == 13) {//自由报表
                reportName = newResName;
            } else if (reportType == 18) {
                reportName = "complex/" + newResName;
            } else {
                throw new IllegalArgumentException("非法的类型!");
            }
            if (hasParentSegment(reportName)) {
                throw new IllegalArgumentException("非法的报表路径!");
            }
            raqPath = V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/" + reportName;
        }


        // The template .raq is copied if present, and the matching .json path is sent back
        // Base64-encoded as templatePath.
        String templatePath = "/mis2/dashboard/graphTemplateRaq/" + templateName + ".raq";

        this.copyTemplateRaq(raqPath, templatePath);

        rlt = rlt + "&isComp=graph_template&templatePath=" + Base64Util.Base64Encode("/mis2/dashboard/graphTemplateRaq/" + templateName + ".json");


        return rlt;
    }

    /**
     * Splits on both / and \ and trims each segment, so "a/ ../b" and "a\..\b" both count. Null
     * counts as having no parent segment.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除资源目录节点
     *
     * @param request
     * @return
     * @throws Exception
     */
    private String removeResInfo(HttpServletRequest request)
            throws Exception {
        String rlt = "";
        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();
        rlt = iGraphDesignCommon.removeResInfo(request);
        return rlt;
    }

    //修改设计器入库
    private String modifyReportDesign(HttpServletRequest request)
            throws Exception {
        String rlt = "";
        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();
        rlt = iGraphDesignCommon.getModifyReportUrl(request);
        return rlt;
    }

    //图形设计器资源加载
    private String getTreeData(HttpServletRequest req)
            throws Exception {
        String rlt = "";
        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();
        rlt = iGraphDesignCommon.getResTreeData(req);
        // Only this delegate's result is Base64-encoded before it is returned.
        return Base64Util.Base64Encode(rlt);
    }

    /**
     * 获取一个图形的配置信息
     *
     * @param request
     * @return
     */
    private String getGraphConfig(HttpServletRequest request) {
        String graphJson = "";
        // graphType arrives Base64-encoded and is decoded before the lookup.
        String graphType = Base64Util.Base64Decode("graphType", request);
        graphJson = V5GraphUtil.genGraphJson(graphType);
        return graphJson;
    }

    /**
     * 获取所有图形类型
     *
     * @return
     */
    private String getAllGraphType(HttpServletRequest request) {
        String rlt = "";
        String method = request.getParameter("method");
        rlt = V5GraphUtil.getGraphType(method);
        return rlt;
    }

    /**
     * 获取图形样式列表
     *
     * @return
     */
    public static String getColorStyle(HttpServletRequest request) {
        String styleJson = "";
        // Backslash separators are used both for listing the folder and for reading each style's
        // JSON file.
        String path = "mis2\\dashboard\\graphStyle";
        try {
            String[] styles = V5GraphUtil.getStyleList(path);
            // The top-level styles key is written unquoted.
            styleJson = "{styles:[";
            for (int i = 0; i < styles.length; i++) {
                // Each listed name must contain a dot, and the part before the first dot names the
                // style, e.g. "blue.json" gives "blue". A name without a dot makes substring
                // throw, which surfaces as IllegalStateException.
                String styleName = styles[i].substring(0, styles[i].indexOf("."));
                String styleInfo = V5GraphUtil.getFileContent(path + "\\" + styleName + ".json", false);
                // Drops the first and last characters of the file content so its members merge
                // into the entry. For example {"a":1} becomes "a":1, and the entry reads
                // {"name":"blue","path":"...","a":1}.
                styleInfo = styleInfo.substring(1, styleInfo.length() - 1);
                styleJson = styleJson + "{\"name\":\"" + styleName + "\",\"path\":\"" + path + "\"," + styleInfo + "}";
                if (i != styles.length - 1)
                    styleJson = styleJson + ",";
            }
            styleJson = styleJson + "]}";
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return styleJson;
    }

    //将模版文件复制到新入库的文件中
    public void copyTemplateRaq(String raqPath, String templatePath) throws Exception {
        // The template is read through SampleDataReader and written through the writer from
        // IOManagerUtils.
        IDataWriter writer = null;
        IDataWriter writerSample = null;
        IDataReader reader = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            writer = IOManagerUtils.getWriter();
            writerSample = new SampleDataWriter();
            reader = new SampleDataReader();
            //模版文件存在时才拷贝
            if (writerSample.fileExists(templatePath)) {
                is = reader.getInputStream(templatePath);
                os = writer.getOutputStream(raqPath);

                // Copies in 8192-byte chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            throw e;
        } finally {
            // Streams are closed before the reader and writers. Close failures on the streams are
            // only printed, so the later resources still get closed.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (reader != null)
                reader.close();
            if (writer != null)
                writer.close();
            if (writerSample != null)
                writerSample.close();

        }

    }

    /**
     * 更新资源信息
     *
     * @param request
     * @return
     * @throws Exception
     */
    private String updateResInfo(HttpServletRequest request)
            throws Exception {
        String rlt = "";
        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();
        rlt = iGraphDesignCommon.updateResInfo(request);
        return rlt;
    }

    /**
     * 获取图形的查看地址
     *
     * @param request
     * @return
     * @throws Exception
     */
    private String getViewURL(HttpServletRequest request)
            throws Exception {
        String rlt = "";

        //图形的Json描述字符串
        String jsonStr = Base64Util.Base64Decode("jsonStr", request);
        //报表的类型
        String reportType = Base64Util.Base64Decode("reportType", request);

        //用户信息
        UserInfo ui = (UserInfo) request.getSession().getAttribute("sys_UserInfo");

        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();

        String basePath = request.getScheme() + "://"
                + request.getServerName() + ":"
                + request.getServerPort()
                + request.getContextPath() + "/";

        try {
            rlt = iGraphDesignCommon.getViewURL(request.getContextPath(), basePath, ui, jsonStr, reportType, "");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return rlt;
    }


    private String openReportDesign(HttpServletRequest request)
            throws Exception {
        String rlt = "";
        IGraphDesignCommon iGraphDesignCommon = GraphDesignFactory.getInstance();
        rlt = iGraphDesignCommon.getReportOpenUrl(request);
        return rlt;
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // GET requests are handled exactly as POST.
        doPost(req, resp);
    }

}
