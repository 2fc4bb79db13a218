/*
 * Serves the standalone mode of graph design: it lists report files and builds URLs for creating,
 * modifying and viewing reports. One set of report type codes drives every method: 12 for grouped,
 * 14 for cross, 13 for free-format and 18 for complex reports. getFileNodes and both URL builders
 * map these codes to the same folders under V5GraphUtil.getReportFileHome(). getViewURL turns a
 * component's path, or its JSON description, into a display URL; for jsp/html resources it reads
 * t_res through queryResPath. Removal is passed on to V5GraphUtil, and updateResInfo only returns
 * an empty string.
 */
package com.ixrotor.graph.impl;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.util.DBAccess;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.graph.V5GraphUtil;
import com.ixrotor.graph.interfaces.IGraphDesignCommon;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.NGRPathUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.output.XMLOutputter;
import org.json.JSONObject;

public class AloneGraphDesignCommon implements IGraphDesignCommon {

	public String getResTreeData(HttpServletRequest request) {
		StringBuffer rlt = new StringBuffer();

		// An isFlash request parameter is stored in the session, so later requests that omit it
		// reuse the last value. If neither source has it, isFlash stays null and only types 13 and
		// 18 are listed.
		String isFlash = request.getParameter("isFlash");
		if (isFlash != null) {
			request.getSession().setAttribute("graphTypeIsFlash", isFlash);
		} else {
			isFlash = (String) request.getSession().getAttribute("graphTypeIsFlash");
		}

		// 非flash模式才列出分组报表和交叉报表
		if (("false").equals(isFlash)) {
			// 分组报表
			rlt.append(getFileNodes(12));
			// 交叉报表
			rlt.append(getFileNodes(14));
		}
		// 自由格式报表
		rlt.append(getFileNodes(13));
		// 复杂报表
		rlt.append(getFileNodes(18));
		return rlt.toString();
	}

	// 按报表类型获取对应目录下的xml或raq文件节点
	private String getFileNodes(int type) {
		// Returns concatenated <Node> elements. A type other than the four codes leaves filePath
		// empty.
		StringBuffer rlt = new StringBuffer();
		String filePath = "";
		if (type == 12) {
			// 分组报表文件主目录
			filePath = V5GraphUtil.getReportFileHome() + "/fastReport/jsbb/reportFiles/";
		}
		if (type == 14) {
			// 交叉报表文件主目录
			filePath = V5GraphUtil.getReportFileHome() + "/pivot/snapshot/";
		}
		if (type == 13) {
			// 自由格式报表文件主目录
			filePath = V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/";
		}
		if (type == 18) {
			// 复杂报表文件主目录
			filePath = V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/complex/";
		}
		// The reader is closed in finally even when listing fails. Any exception is printed, and
		// the nodes built before it are still returned.
		IDataReader reader = null;
		try {
			reader = IOManagerUtils.getReader();
			List<String> fileList = reader.getFileList(filePath);
			for (int i = 0; i < fileList.size(); i++) {
				String subFile = fileList.get(i);
				// The node name is the last '/'-separated segment; for example, 'a/b/sales.raq'
				// gives 'sales.raq'.
				String[] temps = subFile.split("/");
				// 取文件名
				String fileName = "";
				if (temps.length >= 1) {
					fileName = temps[temps.length - 1];
				}
				// Names containing _graph.xml are skipped, so those files never appear as report
				// nodes.
				if (fileName.indexOf("_graph.xml") != -1) {
					continue;
				}

				// Because && binds tighter than ||, this reads as: types 13 and 18 accept .raq
				// files, and types 12 and 14 accept .xml files.
				if (type == 13 && fileName.endsWith(".raq") || type == 18 && fileName.endsWith(".raq") || type == 12
						&& fileName.endsWith(".xml") || type == 14 && fileName.endsWith(".xml")) {
					// Drops the four-character extension. For example, 'sales.raq' under type 13
					// gives 'sales_|_13_|_' + home + '/flexdesigner/reportFiles/sales', which is
					// Base64-encoded into value, while the label is the XML-escaped full file
					// name.
					String resName = fileName.substring(0, fileName.length() - 4);
					String resValue = resName + "_|_" + type + "_|_" + filePath + resName;
					rlt.append("<Node label=\"" + new XMLOutputter().escapeAttributeEntities(fileName) + "\" checkbox=\"" + false + "\" value=\""
							+ Base64Util.Base64Encode(resValue) + "\"  type=\"file\" />");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return rlt.toString();
	}

	public String getReportOpenUrl(HttpServletRequest request) {
		String rlt = "";

		// reportType must be numeric, or parseInt throws NumberFormatException. Any code other
		// than 12, 14, 13 or 18 returns an empty string.
		int reportType = Integer.parseInt(request.getParameter("reportType"));
		Base64Util.Base64Decode("reportName", request);
		if (12 == reportType) {
			rlt = "/mis2/fastReport/jsbb/fastreport.jsp?usemodel=alone&resType=12&resID=&resName=" + Base64Util.Base64Encode("新建分组报表") + "&curr_mode=create&reportPath=" + V5GraphUtil.getReportFileHome() + "/fastReport/jsbb/reportFiles/"+"&from=dbd";
		} else if (14 == reportType) {
			rlt = "/mis2/pivot/autoreport/showPivot.jsp?usemodel=alone&resType=14&resID=pivotAlone&resName=" + Base64Util.Base64Encode("新建交叉报表") + "&curr_mode=create&reportPath=" + V5GraphUtil.getReportFileHome() + "/pivot/snapshot/"+"&from=dbd";
		} else if (13 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?resID=&curmodel=freedom&raq=&curr_mode=create&sys_docType=13&reportPath=" + V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/&usemodel=alone"+"&from=dbd";
		} else if (18 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?resID=&curmodel=complex&raq=&sys_docType=18&curr_mode=create&reportPath=" + V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/complex/&usemodel=alone"+"&from=dbd";
		}
		return rlt;
	}

	public String updateResInfo(HttpServletRequest request) {
		String rlt = "";
		return rlt;
	}

	public String getModifyReportUrl(HttpServletRequest request) {
		String rlt = "";

		int reportType = Integer.parseInt(request.getParameter("reportType"));
		Base64Util.Base64Decode("reportName", request);
		Base64Util.Base64Decode("resID", request);
		String raq = Base64Util.Base64Decode("raq", request);
		// The decoded raq value is Base64-encoded again: into resName for types 12 and 14, and
		// into raq for types 13 and 18, always with curr_mode=modify.
		if (12 == reportType) {
			rlt = "/mis2/fastReport/jsbb/fastreport.jsp?usemodel=alone&resType=12&resID=&resName=" + Base64Util.Base64Encode(raq) + "&curr_mode=modify&reportPath=" + V5GraphUtil.getReportFileHome() + "/fastReport/jsbb/reportFiles/"+"&from=dbd";
		} else if (14 == reportType) {
			rlt = "/mis2/pivot/autoreport/showPivot.jsp?usemodel=alone&resID=&resName=" + Base64Util.Base64Encode(raq) + "&curr_mode=modify&reportPath=" + V5GraphUtil.getReportFileHome() + "/pivot/snapshot/"+"&from=dbd";
		} else if (13 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?resID=&curmodel=freedom&raq=" + Base64Util.Base64Encode(raq) + "&curr_mode=modify&sys_docType=13&reportPath=" + V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/&usemodel=alone"+"&from=dbd";
		} else if (18 == reportType) {
			rlt = "/mis2/flexdesigner/designer/index.jsp?resID=&curmodel=complex&raq=" + Base64Util.Base64Encode(raq) + "&curr_mode=modify&sys_docType=18&reportPath=" + V5GraphUtil.getReportFileHome() + "/flexdesigner/reportFiles/complex/&usemodel=alone"+"&from=dbd";
		}
		return rlt;
	}

	public String removeResInfo(HttpServletRequest request) {
		String rlt = "";
		V5GraphUtil.removeRaqXMLSource(request);
		return rlt;
	}

	/**
	 * Every URL starts from contextPath. jsonStr is either a plain path or a JSON object; a JSON
	 * object that mentions compArray or lacks reportPath yields the bare context path.
	 */
	public String getViewURL(String contextPath, String basePath, UserInfo ui, String jsonStr, String reportType, String compTag) throws Exception {
		String rlt = contextPath;

		String compPath = jsonStr;
		if (jsonStr != null && jsonStr.indexOf("{") != -1) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonStr.indexOf("\"compArray\":") != -1) {
				return rlt;
			} else {
				if (!jsonObject.has("reportPath")) {
					return rlt;
				}
				compPath = jsonObject.getString("reportPath");
			}

		}

		String compType = "";
		if (compTag != null && !"".equals(compTag)) {
			compType = compTag.split(",")[0];
		}

		if (compType.equals("newUrl")) {
			if (compPath.indexOf("www.") == -1) {
				compPath = contextPath + "/" + compPath;
			}
			return compPath;
		}

		if (compPath != null) {
			// For .jsp and .html pages, a JSON path is replaced by the res_path stored in t_res
			// for its resid. A bare name with no slash is placed under reportcenter/res in the SWF
			// path. For example, '/app' with 'a.jsp' gives '/app' + SWF path +
			// 'reportcenter/res/a.jsp'.
			if (compPath.trim().indexOf(".jsp") != -1 || compPath.trim().indexOf(".html") != -1 || compPath.trim().indexOf(".HTML") != -1) {// jsp/html页面：按资源id查询实际路径
				if (compPath.indexOf("{") != -1) {
					JSONObject jsonObject = new JSONObject(compPath);
					int resId = jsonObject.getInt("resid");
					compPath = jsonObject.getString("reportPath");
					DBAccess dba = new DBAccess();
					compPath = queryResPath(resId, dba);
				}
				if (compPath.indexOf("/") == -1) {
					rlt += NGRPathUtils.getSWFPath() + "reportcenter/res";
				}
				rlt += "/" + compPath;
				return rlt;
			}
			if (compPath == null || compPath.equals("") || compPath.indexOf("www.") != -1) {
				return compPath;
			}

			// isGraphContent can come from the path's JSON, and jsonStr's own isGraphContent then
			// overrides it. jsonStr is non-null here, because compPath began as jsonStr and
			// changes only when jsonStr holds JSON.
			String isGraphContent = "false";
			if (compPath.indexOf("{") != -1) {
				JSONObject pathObj = new JSONObject(compPath);
				pathObj.getInt("resid");
				compPath = pathObj.getString("reportPath");
				if (pathObj.has("isGraphContent")) {
					isGraphContent = pathObj.getString("isGraphContent");
				}
			}

			if (jsonStr.indexOf("{") != -1) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("isGraphContent")) {
					isGraphContent = jsonObj.getString("isGraphContent");
				}
			}
			// Splits compPath into a file name and the text around it. For example,
			// 'dir/sub/rep.xml' gives raqName 'rep.xml' and raqPath 'dir/sub/'.
			String[] tempArray = compPath.split("/");
			String raqName = tempArray[tempArray.length - 1];
			String raqPath = compPath.replace(raqName, "");

			// Types 14 and 12 strip a .raq or .xml ending, so 'rep.xml' becomes 'rep', and pass
			// the Base64 name and folder to showReportComponent.jsp. When isGraphContent is
			// "true", the full path is also added as graphXml.
			if ("14".equals(reportType)) {
				// 判断文件名是否带后缀
				if (raqName.indexOf(".raq") != -1) {
					raqName = raqName.substring(0, raqName.length() - 4);
				}
				if (raqName.indexOf(".xml") != -1) {
					raqName = raqName.substring(0, raqName.length() - 4);
				}
				rlt += NGRPathUtils.getSWFPath() + "dashboard/showReportComponent.jsp?resType=14&resID=" + Base64Util.Base64Encode(raqName) + "&filePath=" + raqPath + "&from=dbd";
				if ("true".equals(isGraphContent)) {
					rlt += "&graphXml=" + compPath;
				}
			} else if ("12".equals(reportType)) {
				// 判断文件名是否带后缀
				if (raqName.indexOf(".raq") != -1) {
					raqName = raqName.substring(0, raqName.length() - 4);
				}
				if (raqName.indexOf(".xml") != -1) {
					raqName = raqName.substring(0, raqName.length() - 4);
				}
				rlt += NGRPathUtils.getSWFPath() + "dashboard/showReportComponent.jsp?resType=12&resID=" + Base64Util.Base64Encode(raqName) + "&filePath=" + raqPath + "&from=dbd";
				if ("true".equals(isGraphContent)) {
					rlt += "&graphXml=" + compPath;
				}
			} else {

				// Other types get an absolute physical path. A path that contains a slash and
				// already includes the report file home gets only the application path in front.
				// Otherwise the home and a slash are inserted as well, so 'rep.raq' becomes
				// appPath + home + '/rep.raq'.
				String raq = compPath != null && !compPath.equals("") ? compPath : "";
				String reportPath = V5GraphUtil.getReportFileHome();
				if (raq.indexOf("/") != -1 && (compPath.indexOf(reportPath) != -1 || compPath.indexOf(V5GraphUtil.getReportFileHome()) != -1)) {
					raq = PathUtils.getAppPhyPath() + raq;
				} else {
					raq = PathUtils.getAppPhyPath() + reportPath + "/" + raq;
				}

				// A raq string containing resID= selects the ShowReportGEZ class name; any other
				// string selects ShowReportV5.
				String srClass = raq.indexOf("resID=") < 0 ? "com_ixrotor_showReport_ShowReportV5" : "com_ixrotor_showReport_ShowReportGEZ";

				rlt += NGRPathUtils.getSWFPath() + "dashboard/showReportComponent.jsp" + "?toolbarLocation=none&paddingLeft=0px&paddingTop=0px&raq=" + Base64Util.Base64Encode(raq) + "&encodeParamName=raq&conf_showReportClass=" + srClass;

			}

			// Appended after all three report branches. The newUrl, jsp/html and unchanged-path
			// returns above never reach this line.
			rlt += "&toolbarLocation=none";
		}

		return rlt;
	}

	/**
	 * Returns res_path from the first t_res row matching resId. It returns an empty string when no
	 * row matches or the query throws SQLException, and the result set is closed in finally.
	 */
	private static String queryResPath(int resId, DBAccess dba) {
		// 查询报表文件路径
		String rlt = "";
		String sql = "select res_id,res_fatherid,res_type,res_name,res_path,res_server_path from t_res where res_id=?";
		List params = new ArrayList();
		params.add(resId);
		ResultSet rs = null;
		try {
			rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				rlt = rs.getString("res_path");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return rlt;
	}
}
