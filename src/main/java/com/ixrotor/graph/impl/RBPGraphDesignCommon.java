/*
 * Builds the URLs and the XML tree fragments that a report and graph designer page needs, using
 * servlet request parameters and session data. The create and modify URL methods pick a designer
 * page by numeric report type (12, 13 or 18), and any other type gives an empty string. Tree
 * methods read the user, org and role lists from the session, load resources through ResourceNode,
 * and render each one as a Node element. Each node's value is base64 of "id_|_type_|_serverPath",
 * read from t_res. getViewURL turns a component description, given as JSON or a plain path, into a
 * display URL.
 */
package com.ixrotor.graph.impl;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.cachedresource.ResourceNode;
import com.runqian.mis2.configmanager.res.service.ResourceOperateService;
import com.runqian.mis2.util.DBAccess;
import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.graph.ACreateReport;
import com.ixrotor.graph.V5GraphUtil;
import com.ixrotor.graph.interfaces.IGraphDesignCommon;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.NGRPathUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.output.XMLOutputter;
import org.json.JSONObject;

public class RBPGraphDesignCommon implements IGraphDesignCommon {

	public String flashType = "";

	public RBPGraphDesignCommon() {
		super();
	}

	public String getReportOpenUrl(HttpServletRequest request) {
		String rlt = "";
		// A missing or non-numeric reportType makes parseInt throw NumberFormatException. fatherID
		// goes into the URL without encoding.
		int reportType = Integer.parseInt(request.getParameter("reportType"));
		String fatherID = request.getParameter("fatherID"); // 得到当前要生成的报表的上级节点ID
		if (12 == reportType) { // 快速报表
			rlt = "/mis2/fastReport/analysis/index.jsp?fatherID="
					+ fatherID
					+ "&curr_mode=create&patternID=newDataAnalysis&sys_docType=12&usemodel=integrat&from=dbd";
		} else if (13 == reportType) {
			// Types 13 and 18 open the same designer and differ only in curmodel, sys_docType and
			// a trailing slash on reportPath.
			rlt = "/mis2/flexdesigner/designer/index.jsp?fatherID="
					+ fatherID
					+ "&resID=&curmodel=freedom&raq=&curr_mode=create&sys_docType=13&reportPath="+V5GraphUtil.getReportFileHome()+"/flexdesigner/reportFiles&usemodel=integrat&from=dbd";
		} else if (18 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?fatherID="
					+ fatherID
					+ "&resID=&curmodel=complex&raq=&curr_mode=create&sys_docType=18&reportPath="+V5GraphUtil.getReportFileHome()+"/flexdesigner/reportFiles/&usemodel=integrat&from=dbd";
		}
		return rlt;
	}

	public String getResTreeData(HttpServletRequest request) {
		String rlt = "";
		String isFlash = request.getParameter("isFlash"); // 是否是Flash设计页面
		// An explicit isFlash is kept in the session, so later tree expansions that send no flag
		// reuse the last value.
		if (isFlash != null) {
			request.getSession().setAttribute("graphTypeIsFlash", isFlash);
		} else {
			isFlash = (String) request.getSession().getAttribute(
					"graphTypeIsFlash");
		}
		List<Integer> types = new ArrayList<Integer>();
		types.add(256); // 目录
		// Types 12 and 14 are added only when the flag is exactly "false"; a null flag leaves them
		// out. Folders (256) and types 13 and 18 are always listed.
		if ("false".equals(isFlash)) { // 如果不是做Flash
			types.add(12);
			types.add(14);
		}
		types.add(13);
		types.add(18);
		// Display mode 2 is passed through to ResourceNode for the child expansion. The root
		// branch of getSubResources uses 0 instead.
		rlt = getSubResources(request, types, 2);
		return rlt;
	}

	public String updateResInfo(HttpServletRequest request) {
		String rlt = "";
		String resID = request.getParameter("resID");
		String resName = request.getParameter("resName");
		// Always returns an empty string; only the side effect in ACreateReport matters.
		ACreateReport.updateResInfo(resID, resName);
		return rlt;
	}

	/**
	 * 生成资源树节点的XML片段
	 * 
	 * @param request
	 * @param reportTypes
	 * @param disPlay
	 * @return
	 */
	public String getSubResources(HttpServletRequest request,
			List<Integer> reportTypes, int disPlay) {
		// Works in two modes. If a base64 resID is sent, it lists that node's children. Otherwise
		// it emits only the node named by the plain rootID parameter.
		StringBuffer rlt = new StringBuffer();

		String rootID = request.getParameter("rootID");

		String resID = Base64Util.Base64Decode("resID", request);
		// The session must hold a UserInfo under sys_UserInfo, or this line throws.
		String userID = ((UserInfo) request.getSession().getAttribute(
				"sys_UserInfo")).getUserId();
		List<Integer> orgs = (List<Integer>) request.getSession()
				.getAttribute("sys_Orgs_For_Cached_Resource");
		List<Integer> roles = (List<Integer>) request.getSession()
				.getAttribute("sys_Roles_For_Cached_Resource");

		if (resID != null && !"".equals(resID)) {
			// The decoded value must contain "_|_". Its numeric prefix is the parent ID, so
			// "57_|_13_|_/a.raq" gives 57. Without the separator, substring throws.
			rootID = resID.substring(0, resID.indexOf("_|_"));
			ResourceNode resNode = new ResourceNode(Integer.parseInt(rootID),
					userID, orgs, roles, disPlay, reportTypes);
			List<ResourceNode> childrenList = resNode.childrenResourceList();
			if (childrenList != null) {
				Iterator<ResourceNode> iter = childrenList.iterator();
				while (iter.hasNext()) {
					ResourceNode nodenext = iter.next();
					String tempResID = String.valueOf(nodenext.getId());
					int resType = nodenext.getType();
					String resValue = tempResID + "_|_"
							+ getResTypeAndPath(tempResID);
					// The name is escaped for attribute use. Type 256 is drawn as a folder and
					// every other type as a file.
					rlt.append("<Node label=\"" + new XMLOutputter().escapeAttributeEntities(nodenext.getName())
							+ "\" checkbox=\"" + false + "\" value=\""
							+ Base64Util.Base64Encode(resValue) + "\"  type=\""
							+ ((resType != 256) ? "file" : "folder")
							+ "\" />");
				}
			}
		} else {
			// Here rootID must be a numeric request parameter.
			ResourceNode resNode = new ResourceNode(Integer.parseInt(rootID),
					userID, orgs, roles, 0, reportTypes);
			String tempResID = String.valueOf(resNode.getId());
			if (!tempResID.equals(resID)) {
				String resValue = tempResID + "_|_"
						+ getResTypeAndPath(tempResID);
				rlt.append("<Node label=\"" + new XMLOutputter().escapeAttributeEntities(resNode.getName())
						+ "\" checkbox=\"" + false + "\" value=\""
						+ Base64Util.Base64Encode(resValue) + "\"  type=\""
						+ (( resNode.getType() != 256) ? "file" : "folder")
						+ "\" />");
			}
		}
		return rlt.toString();
	}

	/**
	 * 
	 * 根据资源ID查找该资源的类型和物理路径
	 */
	private String getResTypeAndPath(String resID) {
		// Returns "type_|_serverPath" from the first matching row, for example "13_|_/a/b.raq". If
		// no row matches, it returns an empty string, and the node value then ends in "57_|_".
		String rlt = "";
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = "";
		try {
			dba = new DBAccess();
			sql = "select Res_ID,Res_Name,Res_FatherID,Res_Type,Res_Server_Path from t_res where Res_ID=?";
			List params = new ArrayList();
			params.add(Integer.valueOf(resID.trim()));
			rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				rlt = rs.getString("Res_Type") + "_|_"
						+ rs.getString("Res_Server_Path");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-numeric ID, is rethrown unchecked after printing. The
			// finally block still closes the result set and connection.
			throw new IllegalStateException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (dba != null) {
				dba.close();
			}
		}
		return rlt;
	}

	public String getModifyReportUrl(HttpServletRequest request) {
		String rlt = "";
		int reportType = Integer.parseInt(request.getParameter("reportType"));
		// raq and resID arrive base64-encoded, and raq is encoded again when put into the URL.
		String raq = Base64Util.Base64Decode("raq", request);
		String resID = Base64Util.Base64Decode("resID", request); // 得到当前要修改的报表的资源ID
		
		ResourceCacheOperator rco = new ResourceCacheOperator();
		// The resource must exist in the cache, since ri is dereferenced right away to get the
		// parent ID.
		ResourceInfo ri = rco.getResource(resID);
		int fatherID = ri.getResFatherId();

		if (12 == reportType) { // 快速报表
			// Unlike the create URL, the fast report modify page gets a reportPath under
			// fastReport/jsbb/reportFiles.
			rlt = "/mis2/fastReport/analysis/index.jsp?fatherID=" + fatherID
					+ "&usemodel=integrat&sys_docType=12&resID=" + resID + "&resName=" + Base64Util.Base64Encode(raq)
					+ "&curr_mode=modify&reportPath="+V5GraphUtil.getReportFileHome()+"/fastReport/jsbb/reportFiles/&from=dbd";
		} else if (13 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?fatherID="
					+ fatherID
					+ "&resID="
					+ resID
					+ "&curmodel=freedom&raq="
					+ Base64Util.Base64Encode(raq)
					+ "&curr_mode=modify&sys_docType=13&reportPath="+V5GraphUtil.getReportFileHome()+"/flexdesigner/reportFiles&usemodel=integrat&from=dbd";
		} else if (18 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?fatherID="
					+ fatherID
					+ "&resID="
					+ resID
					+ "&curmodel=complex&raq="
					+ Base64Util.Base64Encode(raq)
					+ "&curr_mode=modify&sys_docType=18&reportPath="+V5GraphUtil.getReportFileHome()+"/flexdesigner/reportFiles/&usemodel=integrat&from=dbd";
		}

		return rlt;
	}

	public String removeResInfo(HttpServletRequest request) {
		String rlt = "";
		String resID = request.getParameter("resID");
		String resName = Base64Util.Base64Decode("resName", request);
		// The resource record is removed first, and then the raq XML source for the same request.
		ACreateReport.removeResInfo(resID, resName);
		V5GraphUtil.removeRaqXMLSource(request);
		return rlt;
	}

	/**
	 * 取得报表展现界面URL<br>
	 * reportType 报表类型 12 快速报表 14 OLAP
	 */
	public String getViewURL(String contextPath,String basePath,UserInfo ui, String jsonStr,String reportType,String compTag)
			throws Exception {
		String rlt = contextPath;
		if (jsonStr != null && jsonStr.indexOf("{") != -1) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// An empty resid means the component points at a file path or a URL rather than a
			// managed resource.
			if("".equals(jsonObject.getString("resid"))){
				String compPath = jsonObject.getString("reportPath");
				String isGraphContent = "";
				if(jsonObject.has("isGraphContent")){
					isGraphContent = jsonObject.getString("isGraphContent");
				}
				String resType= "";
				if(jsonObject.has("reportType")){
					resType = jsonObject.getString("reportType");
				}
				String compType = "";
				if(compTag!=null && !"".equals(compTag))  {
					// Only the first comma-separated field of compTag chooses the mode, so
					// "newUrl,x" gives "newUrl".
					compType = compTag.split(",")[0];
				}
				if(compType.equals("newUrl")) {
					if(compPath.indexOf("www.")!=-1|| compPath.indexOf("http://")!=-1|| compPath.indexOf("https://")!=-1) {
						
					}else {
						compPath = contextPath+"/"+compPath;
					}
					return	compPath;
				}
				// An empty path also ends up here and returns contextPath + "/".
				if(compPath==null ||compPath.equals("") ||compPath.indexOf("www.")!=-1|| compPath.indexOf("http://")!=-1|| compPath.indexOf("https://")!=-1){
					if(compPath.indexOf("www.")!=-1|| compPath.indexOf("http://")!=-1|| compPath.indexOf("https://")!=-1) {
						
					}else {
						compPath = contextPath+"/"+compPath;
					}
					return	compPath;
				}
				String raq = compPath != null && !compPath.equals("") ? compPath : "";
				String reportPath = getReportFileHome();
				// A path that already contains either report home is only prefixed with the app's
				// physical path. A bare name such as "a.raq", with home "/rf", becomes physical +
				// "/rf/a.raq".
				if(raq.indexOf("/")!=-1 && (compPath.indexOf(reportPath)!=-1||compPath.indexOf(V5GraphUtil.getReportFileHome())!=-1)) {
					raq = PathUtils.getAppPhyPath()+raq;
				}else {
					raq = PathUtils.getAppPhyPath()+reportPath+"/"+raq;
				}
				// The display class depends on whether the path carries "resID="; otherwise the V5
				// viewer is used.
				String srClass = raq.indexOf("resID=") < 0 ?"com_ixrotor_showReport_ShowReportV5":
					"com_ixrotor_showReport_ShowReportGEZ";
				// The page URL is appended to the initial contextPath, and the physical raq path
				// travels base64-encoded.
				rlt += NGRPathUtils.getSWFPath()
				+ "dashboard/showReportComponent.jsp"
				+ "?toolbarLocation=none&paddingLeft=0px&paddingTop=0px&raq="
				+ Base64Util.Base64Encode(raq)
				+ "&encodeParamName=raq&conf_showReportClass="+srClass;
				// Graph XML is forwarded only for graph content of fast or pivot reports, and the
				// raw component path is reused as its value.
				if("true".equals(isGraphContent) && ("fast".equals(resType)||"pivot".equals(resType))) {
					rlt+="&graphXml="+compPath;
				}
			}else{
				ResourceOperateService service = new ResourceOperateService();
				service.setContextPath(contextPath);
				service.setUserInfo(ui);
				service.setCurrDicPriv(-1);
				service.setTab(false);
				// Operation code 3 comes back as a script call. Removing the window.open wrapper,
				// quotes and semicolons leaves a bare URL, so
				// "window.open('x/reportcenter/showReport1.jsp?a=1');" becomes
				// "x/dashboard/showReportComponent.jsp?a=1".
				rlt = service.getOperationCode(jsonObject.getString("resid"), 3);
				rlt = rlt.replace("window.open('", "");
				rlt = rlt.replace("')","");
				rlt = rlt.replace(";","");
				rlt = rlt.replaceAll("reportcenter/showReport1.jsp","dashboard/showReportComponent.jsp");
			}
		}else{
			// Reached only when jsonStr is null or has no "{"; a null input is treated as empty.
			String compPath = (jsonStr != null && !jsonStr.equals("")) ? jsonStr : "";
			String raq="";
			String reportPath = getReportFileHome();
			// External or empty paths are returned unchanged and skip the toolbar suffix added at
			// the end.
			if(compPath.indexOf("http://")!=-1 || compPath.indexOf("https://")!=-1 || compPath.indexOf("www.")!=-1||compPath==null || compPath.equals("")){	//http://、https://开头或者www开头或者为空保持原样不decode
				return compPath;
			}
			// JSP and HTML pages are linked directly and also return early, without the toolbar
			// suffix.
			if(compPath.trim().indexOf(".jsp") != -1 || compPath.trim().indexOf(".html") != -1||compPath.trim().indexOf(".HTML") != -1){
				if(compPath.indexOf("{")!=-1){
					JSONObject pathObj = new JSONObject(compPath);
					int resId = pathObj.getInt("resid");
					compPath = pathObj.getString("reportPath");
					DBAccess dba = new DBAccess();
					compPath = getResPath(resId, dba);
				}
				// A bare page name is placed under the reportcenter/res folder of the SWF path, so
				// "a.jsp" becomes contextPath + swfPath + "reportcenter/res/a.jsp".
				if(compPath.indexOf("/")==-1){				
					rlt += NGRPathUtils.getSWFPath()+"reportcenter/res";
				}
				rlt += "/"+compPath;
				return rlt;
			}else{
				if(compPath.indexOf("{")!=-1){
					JSONObject pathObj = new JSONObject(compPath);
					pathObj.getInt("resid");
					compPath = pathObj.getString("reportPath");
				}
				// The last "/" segment is the report name. For "dir/sub/r1.raq", raqName is
				// "r1.raq" and raqPath is "dir/sub/".
				String[] tempArray = compPath.split("/");
				String raqName = tempArray[tempArray.length-1];
				String raqPath = compPath.replace(raqName, "");
				// Pivot (14) and fast (12) reports replace rlt completely with their own viewer
				// page under the context path.
				if("14".equals(reportType)){
					rlt = contextPath + "/mis2/vrsr/show/ShowPivotReport.jsp?reportId=" + raqName + "&filePath=" + raqPath +"&from=dbd";
				}else if("12".equals(reportType)){
					rlt = contextPath + "/mis2/vrsr/show/ShowFastReport.jsp?reportId=" + raqName + "&filePath=" + raqPath +"&from=dbd";
				}else{
					// This uses the same physical path rule as the JSON branch.
					if(compPath.indexOf("/")!=-1 && (compPath.indexOf(reportPath)!=-1||compPath.indexOf(V5GraphUtil.getReportFileHome())!=-1)) {
						raq = PathUtils.getAppPhyPath()+compPath;
					}else {
						raq = PathUtils.getAppPhyPath()+reportPath+"/"+compPath;
					}
					
					
					String srClass = raq.indexOf("resID=") < 0 ?"com_ixrotor_showReport_ShowReportV5":
						"com_ixrotor_showReport_ShowReportGEZ";
					rlt += NGRPathUtils.getSWFPath()
					+ "dashboard/showReportComponent.jsp"
					+ "?toolbarLocation=none&paddingLeft=0px&paddingTop=0px&raq="
					+ Base64Util.Base64Encode(raq)
					+ "&encodeParamName=raq&conf_showReportClass="+srClass;
				}
			}
		}
		// Added to every URL that reaches the end. That includes the resid branch and the fast and
		// pivot pages, but not the early returns.
		rlt+="&toolbarLocation=none";
		return rlt;
	}
	/**
	 * 根据资源ID查询资源路径
	 * @param resId
	 * @param dba
	 * @return String
	 */
	private static String getResPath(int resId, DBAccess dba) {
		// Returns res_path from the first row, or an empty string if there is no match or a SQL
		// error occurs, since errors are printed and swallowed. Only the result set is closed
		// here; the caller owns dba.
		String rlt = "";
		String sql = "select res_id,res_fatherid,res_type,res_name,res_path,res_server_path from t_res where res_id=?";
		List params = new ArrayList();
		params.add(resId);
		ResultSet rs = null;
		try {
			rs = dba.executeQuery(sql, params);
			if(rs.next()){
				rlt = rs.getString("res_path");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return rlt;
	}	
	/**
	 * 方法功能：获取通过ReportCenter读取的报表的路径信息<br>
	 * 返回值：String 基础路径<br>
	 */
	public static String getReportFileHome(){
		// Returns null if the configuration has no reportFileHome entry.
		Map<String, String> map = SourceUtil.getReportConfigMap();
		String rlt = map.get("reportFileHome");		
		return rlt;
	}

}
