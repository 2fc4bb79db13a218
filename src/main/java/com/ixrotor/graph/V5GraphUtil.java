/*
 * Finds chart-designer resources and report file locations. Chart-type JSON files are chosen by a
 * scenario name, property-definition files by a Chinese chart-type name, and both are read through
 * getFileContent, which collapses a file into one trimmed string. Report resources use integer
 * type codes 12, 13, 14 and 18, each mapped to a designer page URL or to an .xml or .raq file
 * under the reportFileHome setting. getDefaultFileName asks checkName about the t_res table until
 * it finds an unused placeholder name. removeRaqXMLSource builds a server path the same way and
 * deletes it only if isInsideFolder confirms it stays under its base directory.
 */
package com.ixrotor.graph;

import com.runqian.mis2.util.DBAccess;
import com.ixrotor.common.loadresource.SourceUtil;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;
import com.ixrotor.utils.SampleDataReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 查询V5下的图表Util
 */
public class V5GraphUtil {

	/**
	 * 根据图表使用的业务场景 获取图表类型
	 * @param method 业务场景 全部图表显示为allType
	 * @return String 返回图表类型 json格式
	 */
	public static String getGraphType(String method){
		String rlt = "";
		// The path uses backslash separators, unlike getPropertiesDefinePath which uses
		// File.separator, and is always read with dbFlag false.
		String filePath = "\\mis2\\config\\";
		if("allType".equals(method)){//全部图表显示
			filePath = filePath+"GraphTypeDefine.json";
		}else if("compare".equals(method)){//对比图表
			filePath = filePath+"GraphTypeDefine_compare.json";
		}else if("timeSeries".equals(method)){//时序图
			filePath = filePath+"GraphTypeDefine_timeSeries.json";
		}else if("compose".equals(method)){//组合图
			filePath = filePath+"GraphTypeDefine_compose.json";
		}
		// For a method other than the four listed, filePath stays the bare config directory.
		rlt = getFileContent(filePath,false);
		return rlt;
	}
	
	/**
	 * 获取图表样式列表，以图片名称数组的形式返回
	 * @param path 样式文件路径 如：<br>"/mis2/flexdesigner/designer/pic/style";
	 * "/com/runqian/report4/usermodel/graph/style";
	 * @return String[]
	 */
	public static String[] getStyleList(String path) throws Exception{
		// File.list returns null when this File is not a readable directory, and that result is
		// passed back as it is.
		File dir=SampleDataReader.toFile(path);
		
		FilenameFilter filter=new FilenameFilter(){
			public boolean accept(File dir,String name){
				// This is a plain suffix test, so a name such as "xpng" with no dot also passes.
				return name.endsWith("png");
			}
		};
		String[] styleNames=dir.list(filter);
		return styleNames;
	}
	
	/**
	 * 获取文件数据库文件内容
	 * @param filePath 文件路径  
	 * @param dbFlag  true 从数据库中读取；false 从本地硬盘读取
	 * @return json格式
	 */
	public static String getFileContent(String filePath, boolean dbFlag){
		String rlt = null;
		BufferedReader bufReader = null;
		
		IDataReader reader = null;
		InputStream is = null;
		
		try{
			// dbFlag picks the source: the IOManagerUtils reader, or a SampleDataReader for local
			// files; every caller in this class passes false.
			if(dbFlag){
				reader = IOManagerUtils.getReader();
			}else {
				reader = new SampleDataReader();
			}
			
			is = reader.getInputStream(filePath);
			// Content is decoded as UTF-8 whatever the platform default charset is.
			bufReader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			
			StringBuffer content = new StringBuffer();
			String line;
			while((line = bufReader.readLine()) != null){
				// Each line is trimmed and appended with no separator, so lines "  {\"a\":1," and
				// " \"b\":2}" become {"a":1,"b":2}.
				content.append(line.trim());
			}
			rlt = content.toString();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing the BufferedReader also closes the wrapped InputStreamReader and its stream.
			if(bufReader != null){
				try{
					bufReader.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rlt;
	}
	
	/**
	 * 根据图表类型获取图表属性列表JSON定义
	 * @param graphType 图表类型 （中文表示）
	 * @return json格式
	 */
	public static String genGraphJson(String graphType){
		// Example: "三维饼图" gives suffix pie3D, so on a Unix host the file read is
		// /mis2/flexdesigner/designer/config/PropertiesDefine_pie3D.json.
		String filePath = getPropertiesDefinePath(graphType);
		String jsonStr = "";
		jsonStr = getFileContent(filePath,false);
		return jsonStr;
	}
	
	/**
	 * 根据图表类型获取图表属性列表文件路径
	 * @param graphType 图表类型 （中文表示）
	 * @return String
	 */
	private static String getPropertiesDefinePath(String graphType){
		StringBuffer sb = new StringBuffer();
		String suffix = getGraphTypeSuffix(graphType);
		sb.append(File.separator).append("mis2").append(File.separator).append("flexdesigner").append(File.separator).append("designer").append(File.separator).append("config").append(File.separator).append("PropertiesDefine_"+suffix+".json");
		return sb.toString();
	}
	
	/**
	 * 根据图表类型获取图表属性列表文件名后缀
	 * @param graphType 图表类型 中文
	 * @return String
	 */
	private static String getGraphTypeSuffix(String graphType){
		String suffix = "";
		// Matching is exact string equality, so the case of the Latin letters matters; some names
		// spell FLASH and others Flash.
		if("柱图".equals(graphType)){//二维
        	suffix = "col";
    	}else if("堆积柱图".equals(graphType)){
    		suffix = "colPiled";
    	}else if("三维柱图".equals(graphType)){
    		suffix = "col3D";
    	}else if("三维簇状柱图".equals(graphType)){
    		suffix = "col3Dcluster";
    	}else if("三维堆积柱图".equals(graphType)){
    		suffix = "col3Dpiled";
    	}else if("线图".equals(graphType)){
    		suffix = "line";
    	}else if("三维线图".equals(graphType)){
    		suffix = "line3D";
    	}else if("饼图".equals(graphType)){
    		suffix = "pie";
    	}else if("三维饼图".equals(graphType)){
    		suffix = "pie3D";
    	}else if("条形图".equals(graphType)){
    		suffix = "bar";
    	}else if("堆积条形图".equals(graphType)){
    		suffix = "barPiled";
    	}else if("三维条形图".equals(graphType)){
    		suffix = "bar3D";
    	}else if("三维簇状条形图".equals(graphType)){
    		suffix = "bar3Dclust";
    	}else if("三维堆积条形图".equals(graphType)){
    		suffix = "bar3Dpiled";
    	}else if("点图".equals(graphType)){
    		suffix = "dot";
    	}else if("三维区域图".equals(graphType)){
    		suffix = "area3D";
    	}else if("区域图".equals(graphType)){
    		suffix = "area";
    	}else if("三维FLASH饼图".equals(graphType)){
    		suffix = "pieFlash3D";
    	}else if("二维FLASH饼图".equals(graphType)){
    		suffix = "pieFlash2D";
    	}else if("三维FLASH柱形图".equals(graphType)){
    		suffix = "colFlash3D";
    	}else if("二维FLASH柱形图".equals(graphType)){
    		suffix = "colFlash2D";
    	}else if("二维FLASH滚动多线图".equals(graphType)){
    		suffix = "lineSMFlash2D";
    	}else if("二维FLASH堆积柱形图".equals(graphType)){
    		suffix = "mscolFlash2D";
    	}else if("二维Flash区域图".equals(graphType)){
    		suffix = "areaFlash2D";
    	}else if("二维FLASH双轴柱形图".equals(graphType)){
    		suffix = "collineFlash2D";
    	}else if("二维Flash条形图".equals(graphType)){
    		suffix = "barFlash2D";
    	}else if("二维Flash折线图".equals(graphType)){
    		suffix = "lineFlash2D";
    	}else if("二维Flash散点图".equals(graphType)){
    		suffix = "scatterFlash2D";
    	}else if("三维FLASH堆积柱形图".equals(graphType)){
    		suffix = "mscolFlash3D";
    	}else if("三维FLASH双轴柱形图".equals(graphType)){
    		suffix = "collineFlash3D";
    	}else if("三维FLASH百分比堆积柱点图".equals(graphType)){
    		suffix = "bfstzdFlash3D";
    	}else if("时间走势图".equals(graphType)){
    		suffix = "timeTrend";
    	}else if("二维FLASH格子图".equals(graphType)){
    		suffix = "marimekko";
    	}else if("雷达图".equals(graphType)){
    		suffix = "radar";
    	}else if("工字图".equals(graphType)){
    		suffix = "gongzi";
    	}else if("仪表盘".equals(graphType)){
    		suffix = "dashboard";
    	}else if("里程碑".equals(graphType)){
    		suffix = "mileStone";
    	}else if("全距图".equals(graphType)){
    		suffix = "range";
    	}else if("时序状态图".equals(graphType)){
    		suffix = "timeState";
    	}else{//都不匹配
    		//默认柱状图
    		suffix = "col";
    	}
		return suffix;
	}
	
	 /**
     * 图表设计器，新建报表时，存储报表的文件名
     * @param  userID 用户名称
     * @param  resFatherID 资源父ID
     * @return String
     */
	public static String getDefaultFileName(String userID,String resFatherID){
		long fileNum = 1;
		StringBuffer sb = new StringBuffer();
		// Example for userID "u1": the first candidate is 新建报表_u1_1UNSAVED, the next
		// 新建报表_u1_2UNSAVED, and so on.
		sb.append("新建报表_").append(userID).append("_").append(fileNum).append("UNSAVED");
		String resName = sb.toString();
		// 名称已存在时递增序号，直到找到未使用的名称
		while(checkName(resName, resFatherID) == 0){
			fileNum++;
			StringBuffer temp = new StringBuffer();
			resName = temp.append("新建报表_").append(userID).append("_").append(fileNum).append("UNSAVED").toString();
		}
    	return resName;
	}
	
	/**
     * 检查报表的名称是否重复，SQL语句通过资源名称、资源父ID确定
     * @param  name 资源名称
     * @param  id 资源父ID
     * @return int 0 名称已存在；1 名称未使用
     */
    public static int checkName(String name, String id){
    	DBAccess dba = null;
        ResultSet rs = null;
    	// flag stays 1 both when no row matches and when the query throws, so an error reads as
    	// "name unused".
    	int flag = 1;//默认不重复
		String sql = "select res_id from t_res where res_name=? and res_fatherid=?";
		List params = new ArrayList();
		params.add(name);
		params.add(id);
		try{
			dba = new DBAccess();
            rs = dba.executeQuery(sql, params);
            // Only existence matters; res_id itself is never read.
            if(rs.next()){
            	flag = 0;
            }
            rs.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// dba is closed in finally whether or not the query succeeded.
			if (dba != null) {
                dba.close();
            }
		}
    	return flag;
    }
    
    /**
     * getResPathByReportType 根据报表类型和资源Name获得文件存储路径
     * @param reportType int 报表类型
     * @param resName String 资源名称
     * @return String 文件存储路径
     */
    public static String getResPathByReportType(int reportType,
                                                String resName){
        String rlt = "";
        // Types 13 and 18 both open the flex designer and differ only in curmodel (freedom or
        // complex) and sys_docType. The raq parameter is the Base64 of "/" + resName + ".raq".
        if (13 == reportType) {
            rlt =
					"/mis2/flexdesigner/designer/index.jsp?curmodel=freedom&usemodel=integrat&curr_mode=create&raq=" +
                    Base64Util.Base64Encode("/"+resName+".raq") +
					"&sys_docType=13&reportPath=" + getReportFileHome() + "/flexdesigner/reportFiles/";

        } else if (12 == reportType) {
            // Types 12 and 14 pass only the Base64 of the bare resName.
            rlt =
                    "/mis2/fastReport/jsbb/fastreport.jsp?usemodel=integrat&resName=" +
                    Base64Util.Base64Encode(resName) + "&sys_docType=12";
        } else if (14 == reportType) {
            rlt =
                    "/mis2/pivot/autoreport/showPivot.jsp?usemodel=integrat&resName=" +
                    Base64Util.Base64Encode(resName) + "&sys_docType=14";
        }else if (18 == reportType) {
            rlt =
					"/mis2/flexdesigner/designer/index.jsp?curmodel=complex&usemodel=integrat&curr_mode=create&raq=" +
                    Base64Util.Base64Encode("/"+resName+".raq") +
					"&sys_docType=18&reportPath=" + getReportFileHome() + "/flexdesigner/reportFiles/";
        }
        // Any other report type yields an empty string.
        return rlt;
    }

	/**
	 * 获取报表文件路径
	 * @return String
	 */
	public static String getReportFileHome(){
		Map<String,String> map = SourceUtil.getReportConfigMap();
		// The config map is consulted on every call; a map without reportFileHome yields null
		// here.
		String rlt = map.get("reportFileHome");
		return rlt;
	}

    /**
     * 获取服务器上的报表raq、xml定义文件存储路径
     * @param reportType int 报表类型
     * @param resName String 资源Name
     * @return String
     */
    public static String getServerResPathByReportType(int reportType, String resName)  {
        String rlt = "";
		// 13 and 18 share the flexdesigner/reportFiles folder with .raq, while 12 and 14 use
		// separate .xml folders. For example, type 14 with resName "s1" gives reportFileHome +
		// "/pivot/snapshot/s1.xml", and other types give "".
		if (12 == reportType) {
			rlt = getReportFileHome() + "/fastReport/jsbb/reportFiles/" + resName + ".xml";
		}else if (14 == reportType) {
			rlt = getReportFileHome() + "/pivot/snapshot/" + resName + ".xml";
		}else if (13 == reportType) {
			rlt = getReportFileHome() + "/flexdesigner/reportFiles/" + resName + ".raq";
		}else if (18 == reportType) {
			rlt = getReportFileHome() + "/flexdesigner/reportFiles/" + resName + ".raq";
		}
        return rlt;
    }


	/**
	 * 删除文件系统里面的raq、xml文件
	 * @param request HttpServletRequest
	 */
	public static void removeRaqXMLSource(HttpServletRequest request){
		// Integer.parseInt throws NumberFormatException when reportType is missing or not numeric,
		// before anything is deleted.
		int reportType = Integer.parseInt(request.getParameter("reportType"));
		// reportName comes from the request parameter of that name, read through Base64Util.
		String reportName = Base64Util.Base64Decode("reportName", request);
		String filePath = "";
		String baseDir = null;

		// Directories and extensions match getServerResPathByReportType; baseDir is kept apart so
		// the final path can be checked against it.
		if (12 == reportType) {
			baseDir = getReportFileHome() + "/fastReport/jsbb/reportFiles/";
			filePath = baseDir + reportName + ".xml";
		}else if (14 == reportType) {
			baseDir = getReportFileHome() + "/pivot/snapshot/";
			filePath = baseDir + reportName + ".xml";
		}else if (13 == reportType) {
			baseDir = getReportFileHome() + "/flexdesigner/reportFiles/";
			filePath = baseDir + reportName + ".raq";
		}else if (18 == reportType) {
			baseDir = getReportFileHome() + "/flexdesigner/reportFiles/";
			filePath = baseDir + reportName + ".raq";
		}

		// A reportName with segments such as "../" that resolve outside baseDir makes the method
		// return without deleting anything.
		if (baseDir != null && !isInsideFolder(baseDir, filePath)) {
			return;
		}

		// Deletion goes through the IOManagerUtils writer, which is closed right after the single
		// delete.
		IDataWriter writer = IOManagerUtils.getWriter();
		writer.deleteFile(filePath);
		writer.close();
	}

	private static boolean isInsideFolder(String baseDir, String filePath) {
		try {
			// getCanonicalPath resolves "." and ".." segments and, where the file system allows,
			// symbolic links, so real locations are compared.
			String base = new File(baseDir).getCanonicalPath();
			// The trailing separator stops a sibling folder such as reportFiles2 from passing the
			// prefix test against reportFiles.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(filePath).getCanonicalPath();
			// Example: base /data/rf and filePath /data/rf/../x.raq become /data/rf/ and
			// /data/x.raq, so the result is false.
			return target.startsWith(base);
		} catch (IOException e) {
			// A path that cannot be canonicalised counts as outside, so nothing is deleted.
			return false;
		}
	}
}
