/*
 * Builds sample chart images and their style parameters for a chart designer. A static block loads
 * per-type sample data from an XML file into a shared map. getStyleTemplateInfo reads the report
 * template for a chart type and renders one PNG per statistic-graph cell. It returns each image
 * path along with that cell's parameters. proGraphViewImage instead converts submitted name/value
 * pairs into graph parameters using a JSON property definition. It renders a temporary image,
 * returns its bytes and deletes the file. Other public methods read legend names and read back
 * rendered images under the style image folder.
 */
package com.ixrotor.graph;

import com.raq.dm.Sequence;
import com.runqian.mis2.util.ReadConfInfo;
import com.runqian.report4.model.ReportDefine;
import com.runqian.report4.model.expression.graph.StatisticDMGraph;
import com.runqian.report4.usermodel.INormalCell;
import com.runqian.report4.usermodel.dmgraph.DMImageValue;
import com.runqian.report4.usermodel.dmgraph.DMParamValues;
import com.runqian.report4.util.ReportUtils;
import com.ixrotor.flexdesigner.vo.PropertyVO;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;
import com.ixrotor.utils.SampleDataReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphStyleService {
	
	/**
	 * Sample-data elements keyed by their graphType attribute; when two elements share a type, the
	 * later one overwrites the earlier. Filled once by the static block and only read afterwards.
	 */
	private static Map<String, Element> graphElements = new HashMap<String, Element>();
	/**
	 * Suffix for preview image file names, starting at 0 in each JVM, so successive previews get
	 * graphViewImage_0.png, graphViewImage_1.png and so on.
	 */
	private static long viewImageCounter = 0;
	
	static {
		// Any failure here is only printed, so the map may be empty or partly filled, and
		// getGraphData then finds no element for the affected types.
		try {
			Element graphElement = readXml("/mis2/flexdesigner/designer/config/GraphSampleData.xml", "UTF-8");
			List graphDataList = graphElement.getChildren("graphData");
			for(int i = 0; i < graphDataList.size(); i++) {
				Element graphDataElement = (Element) graphDataList.get(i);
				graphElements.put(graphDataElement.getAttributeValue("graphType"), graphDataElement);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the file through SampleDataReader and returns the root element; both the reader and
	 * the stream are closed once the stream has been opened.
	 */
	private static Element readXml(String filePath, String charsetName) throws Exception {
		Element rlt = null;
		IDataReader reader = new SampleDataReader();
		InputStream is = null;
		try {
			is = reader.getInputStream(filePath);
			SAXBuilder builder = new SAXBuilder(false);
			// The parser is set not to load external general or parameter entities, so the
			// document is built only from the stream's own content.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new InputStreamReader(is, charsetName));
			rlt = doc.getRootElement();
		}finally {
			if(is != null) {
				try {
					reader.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rlt;
	}
	
	
	/**
	 * 读取图表类型对应的raq模板,收集其中统计图单元格的样式参数和样式图片路径
	 * @param graphType
	 * @return List<Map> 所有样式信息列表
	 */
	public static List<Map> getStyleTemplateInfo(String graphType) {
		// Flash types return this empty list without reading any template.
		List<Map> imageList = new ArrayList<Map>();
		//flash地图是另一个repotr,但是没有设置样式的功能,做这种判断
		if(graphType.equals("自定义FLASH地图") || graphType.indexOf("FLASH") != -1 || graphType.indexOf("Flash") != -1){
			return imageList;
		}
		
		
		try {
			// Sample data is built once and shared by every cell rendered for this type.
			HashMap graphDataMap = getGraphData(graphType);
			
			// The template is chosen by type suffix, e.g. "柱图" reads col.raq, and any unlisted
			// type also reads col.raq.
			String raqPath = PathUtils.getAppPhyPath() + "/mis2/flexdesigner/designer/config/" + getSuffix(graphType) + ".raq";
			File file = new File(raqPath);
			// If the suffix template is missing and the type contains no slash or backslash, the
			// raw type name becomes the file name, e.g. "foo" falls back to foo.raq.
			if(!file.exists() && graphType.indexOf('/') == -1 && graphType.indexOf('\\') == -1){
				raqPath = PathUtils.getAppPhyPath() + "/mis2/flexdesigner/designer/config/" + graphType + ".raq";
			}
			ReportDefine reportDefine = (ReportDefine)ReportUtils.read(raqPath);
			// Rows and columns are 1-based, so the loops run up to and including the counts.
			for(int i = 1; i <= reportDefine.getRowCount(); i++) {
				for(short j = 1; j <= reportDefine.getColCount(); j++) {
					
					INormalCell currentCell = reportDefine.getCell(i, j);
			        // Only cells whose type equals -55 are rendered; all other cells are skipped.
			        if (currentCell.getCellType() == -55){
			        	int width = 400;
			        	int height = 300;
			        	String imagePath = "";
			        	synchronized (GraphStyleService.class) {
			        		// Each cell gets its own file, e.g. row 3, column 2 of a "柱图" template
			        		// writes graphStyleImage_col_3_2.png, so re-running the same type
			        		// overwrites the same files.
			        		imagePath = "/mis2/graphGuide/image/graphStyleImage/graphStyleImage_" + getSuffix(graphType) + "_" + i + "_" + j + ".png";
			        	}
			        	
			        	
			        	DMParamValues dmParamValues = (DMParamValues)currentCell.getDMGraphProperty().getParamValues();
			        	writeGraphImage(graphType, graphDataMap, dmParamValues, imagePath, width, height);
			        	Map valueMap = new HashMap();
			        	// Splitting on "/mis2" drops the leading "/mis2" segment, so the returned
			        	// path is "/graphGuide/image/graphStyleImage/…png".
			        	valueMap.put("imagePath", imagePath.split("/mis2")[1]);
			        	valueMap.put("dmParams", toParamMaps(dmParamValues));
			        	
			        	imageList.add(valueMap);
			        }
				}
			}
			
		}catch(Exception e) {
			// An exception stops the scan, but the cells already added are still returned.
			e.printStackTrace();
		}
		
		return imageList;
	}
	
	/**
	 * 画预览图
	 * @param graphType
	 * @param dmParamValuesList
	 * @param width
	 * @param height
	 * @return
	 */
	public static byte[] proGraphViewImage(String graphType, List dmParamValuesList, int width, int height) {
		// Stays empty when building, rendering or reading fails, because every exception is caught
		// below.
		byte[] rlt = new byte[0];
		IDataReader reader = null;
		InputStream is = null;
		try {
			// Converts the submitted {name, value} maps into graph parameters using the type's
			// JSON property definitions.
			DMParamValues dmParamValues = buildParamValues(graphType, dmParamValuesList);
			String imagePath = "";
			synchronized (GraphStyleService.class) {
				imagePath = "/mis2/graphGuide/image/graphStyleImage/graphViewImage_" + viewImageCounter++ + ".png";
			}
			HashMap graphDataMap = getGraphData(graphType);
			writeGraphImage(graphType, graphDataMap, dmParamValues, imagePath, width, height);
			
			reader = IOManagerUtils.getReader();
			is = reader.getInputStream(imagePath);
			// The buffer is sized by available() and filled with a single read call.
			rlt = new byte[is.available()];
			is.read(rlt);
			// The view image is only handed back as bytes, so its file is deleted once read.
			is.close();
			IDataWriter writer = IOManagerUtils.getWriter();
			writer.deleteFile(imagePath);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader != null)
				reader.close();
		}
		
		return rlt;
	}
	
	/**
	 * 从类路径下的图例文件读取图例名
	 * 以逗号分隔返回
	 * @param fileName
	 * @return legend数据
	 */

	public static String getLegend(String fileName){
		
		// Collects ",name" pieces so the leading comma can be cut off at the end.
		StringBuffer rlt=new StringBuffer();
		// "null.legend" is redirected to popular.legend.
		if("null.legend".equals(fileName)) fileName="popular.legend";
		try{
			// Loaded from the classpath root; a missing resource yields null, the reader then
			// fails, and the catch leaves the result empty.
			InputStream is=GraphStyleService.class.getResourceAsStream("/"+fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s = "";
			int i=0;
			while ((s = br.readLine()) != null) {
				
				// The first line is skipped as a header; each later line must have more than two
				// tab-separated fields, and its second field is the name. For example, lines
				// "a\tRed\tx" and "b\tBlue\ty" give "Red,Blue".
				if(i>0){
					String[] array=s.split("\t"); //取名字
					if(array.length>2){
					rlt.append(","+array[1]);
					}
				}
				i++;
			}
			br.close();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rlt.length() > 0 ? rlt.toString().substring(1) : "";
	}
	
	public static void main(String args[]){
		// Splits a sample tab-separated line and prints each field on its own line.
		String a="16777215\t-476672\t1\t1\t[1,[2,-476672]]\t0";
		String[] array=a.split("\t");
		for(int i=0;i<array.length;i++){
			System.out.println(array[i]);
		}
	}

	/**
	 * Returns one byte array per path, in the same order; paths outside the style image folder
	 * produce empty arrays.
	 */
	public static List getBytesArrayByPathList(List pathList) {
		List rlt = new ArrayList();
		for(int i = 0; i < pathList.size(); i++) {
			String path = (String) pathList.get(i);
			rlt.add(getBytesByPath(path));
		}
		return rlt;
	}

	public static byte[] getBytesByPath(String path) {
		byte[] rlt = new byte[0];
		// Rejected paths return the empty array without opening any reader.
		if(!isStyleImagePath(path)) {
			return rlt;
		}
		IDataReader reader = null;
		InputStream is = null;
		try {
			reader = IOManagerUtils.getReader();
			is = reader.getInputStream(path);
			rlt = new byte[is.available()];
			is.read(rlt);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader != null)
				reader.close();
		}
		return rlt;
	}
	
	/**
	 * Backslashes are normalised to slashes first, so
	 * "\mis2\graphGuide\image\graphStyleImage\a.png" passes. The path must then start with the
	 * style image folder and contain no ".." segment. For example, ".../graphStyleImage/../x.png"
	 * is refused.
	 */
	private static boolean isStyleImagePath(String path) {
		if(path == null) {
			return false;
		}
		String p = path.replace('\\', '/');
		if(!p.startsWith("/mis2/graphGuide/image/graphStyleImage/")) {
			return false;
		}
		String[] parts = p.split("/");
		for(int i = 0; i < parts.length; i++) {
			if("..".equals(parts[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Turns each parameter entry into a {name, value} map. Keys and values are cast to String, and
	 * a single pair of surrounding double quotes is removed, so "\"abc\"" becomes abc.
	 */
	private static List<Map<String, String>> toParamMaps(DMParamValues dmParamValues) {
		List<Map<String, String>> rlt = new ArrayList<Map<String,String>>();
		Iterator iter = dmParamValues.getValues().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			Map<String, String> temMap = new HashMap<String, String>();
			temMap.put("name", (String) key);
			String value =  (String) val;
			if(value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			temMap.put("value", value);
			rlt.add(temMap);
		}
		return rlt;
	}
	
	/**
	 * Reads PropertiesDefine_<suffix>.json from the application's physical directory.
	 */
	private static String readPropertiesJson(String graphType) {
		String filePath =  PathUtils.getAppPhyPath() + getPropertiesFilePath(graphType);
		String jsonStr = "";
		jsonStr = readFile(filePath);
		return jsonStr;
	}
	
    /**
     * Decodes the file as UTF-8 one character at a time. On an I/O error it returns whatever was
     * read so far, which may be an empty string.
     */
    private static String readFile(String filePath) {  
        File f = new File(filePath);  
        StringBuffer result = new StringBuffer();  
        InputStreamReader isr = null;  
        try {  
            isr = new InputStreamReader(new FileInputStream(f), "UTF-8");  
            int i = 0;  
            while((i = isr.read()) != -1){
            	result.append((char)i);
            }
        } catch (IOException e) {  
            e.printStackTrace();  
        }finally {
        	if(isr != null) {
        		try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        
        return result.toString();
    }  
    
    private static PropertyVO newPropertyVO(String name, String value) {
    	PropertyVO pvo = new PropertyVO();
    	pvo.setName(name);
    	pvo.setValue(value);
    	return pvo;
    }
	
	/**
	 * Flattens every groups[].properties[] entry into a PropertyVO. The name holds propName and
	 * the value holds inputType, and buildParamValues later compares that value against "1", "5"
	 * and "50".
	 */
	private static List getProperties(String graphType) throws JSONException {
		String jsonStr = readPropertiesJson(graphType);
		List list = new ArrayList();
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONArray jsonArr = jsonObj.getJSONArray("groups");
		for(int j = 0; j < jsonArr.length(); j++) {
			JSONObject group = jsonArr.getJSONObject(j);
			JSONArray properties = group.getJSONArray("properties");
			for(int k = 0; k < properties.length(); k++) {
				JSONObject property = properties.getJSONObject(k);
				list.add(newPropertyVO(property.getString("propName"), property.getString("inputType")));
			}
		}
		
		return list;
	}
	
	/**
	 * For each submitted pair it takes the first property definition with the same name and
	 * rewrites the value according to that definition's input type. Names with no definition are
	 * dropped, and CategoriesExp is never copied.
	 */
	private static DMParamValues buildParamValues(String graphType, List paramValues) throws JSONException {
		DMParamValues rlt = new DMParamValues();
		List paramTypeValues = getProperties(graphType);
		for(int m = 0; m < paramValues.size(); m++) {
			Map obj = (Map) paramValues.get(m);
			String propName = (String)obj.get("name");
			String defaultValue = (String) obj.get("value");
			for(int n = 0; n < paramTypeValues.size(); n++) {
				PropertyVO pvo = (PropertyVO) paramTypeValues.get(n);
				if(pvo.getName().equals(propName) && !"CategoriesExp".equals(pvo.getName())) {
					if("1".equals(pvo.getValue())) {
						// For input type "1", values that are already double-quoted are kept as
						// they are.
						if(!(defaultValue.startsWith("\"") && defaultValue.endsWith("\""))) {
							if(defaultValue.startsWith("=")  || defaultValue.startsWith("@") || 
									(defaultValue.startsWith("[")  && defaultValue.endsWith("]"))) {//去掉前面的这些符号
								if(defaultValue.startsWith("[")  || defaultValue.endsWith("]")) {
									
								}else {
									// A leading "=" or "@" is moved into a separate exp_
									// parameter. For example, name X with "=A1" stores exp_X as
									// "\"=\"" and X as A1.
									rlt.put("exp_" + propName, "\"" + defaultValue.substring(0, 1) + "\"");
									defaultValue = defaultValue.substring(1); 
								}
							}else {
								// Any other plain text is wrapped in quotes, so abc becomes
								// "\"abc\"".
								defaultValue = "\"" + defaultValue + "\"";
							}
						}
					}else if("5".equals(pvo.getValue()) || "50".equals(pvo.getValue())) {
						// An empty legendfile is left empty rather than being turned into "\"\"".
						if(!("legendfile".equals(propName) && "".equals(defaultValue))) {
							if("legendfile".equals(propName) && !"".equals(defaultValue)) {
								defaultValue = "\"" + defaultValue + "\"";
							}else if("legendlocate".equals(propName) && "".equals(defaultValue)){
							}else if("titlelocate".equals(propName)) {
								// Parsed as an integer, so "03" becomes "3". A non-integer throws
								// NumberFormatException, which leaves buildParamValues and is
								// caught by the preview method.
								defaultValue = Integer.parseInt((String) obj.get("value")) + "";
							}else {
								// Numeric strings such as 12 or 1.5 stay unquoted; anything else
								// gets quotes unless it already has them.
								if(!isNumber(defaultValue)) {
									if(!(defaultValue.startsWith("\"") && defaultValue.endsWith("\""))) {
										defaultValue = "\"" + defaultValue + "\"";
									}
								}
							}
						}
					}
					
					// Time bounds are stored only when non-empty, whereas min and max values fall
					// back to an explicit empty string literal.
					if("timeminValue".equals(pvo.getName()) || "timemaxValue".equals(pvo.getName())) {
						if(defaultValue != null && !"".equals(defaultValue)) {
							rlt.put(propName, defaultValue);
						}
					}else if("minValue".equals(propName) || "maxValue".equals(propName)) {
						if(defaultValue != null && !"".equals(defaultValue)) {
							rlt.put(propName, defaultValue);
						}else {
							rlt.put(propName, "\"\"");
						}
					}else {
						rlt.put(propName, defaultValue);
					}
					// Stops at the first matching definition, so any later duplicates of a
					// property name are ignored.
					break;
				}
			}
		}
		return rlt;
	}
	
	
	
	/**
	 * Applies similar rules and returns the result. A leading "=" or "@" is stripped, and true,
	 * false, bracketed lists and numbers stay as they are. Empty legendfile and legendlocate
	 * values are left untouched, and other text is quoted, e.g. abc becomes "\"abc\"".
	 */
	private static String formatParamValue(String propName, String defaultValue) {
		String rlt = defaultValue;
		if(!(defaultValue.startsWith("\"") && defaultValue.endsWith("\""))) {
			if(defaultValue.startsWith("=")  || defaultValue.startsWith("@")) {//去掉前面的这些符号
				rlt = defaultValue.substring(1); 
			}else {
				if("true".equals(defaultValue) ||  "false".equals(defaultValue) || 
						(defaultValue.startsWith("[")  && defaultValue.endsWith("]"))) {
				}else {
					if(!("legendfile".equals(propName) && "".equals(defaultValue))) {
						if("legendlocate".equals(propName) && "".equals(defaultValue)){
						}else {
							if(!isNumber(defaultValue)) {
								rlt = "\"" + defaultValue + "\"";
							}
						}
					}
				}
			}
			
			if("timeminValue".equals(propName) || "timemaxValue".equals(propName)) {
				if(defaultValue != null && !"".equals(defaultValue)) {
				}
			}
		}
		return rlt;
	}
	
	/**
	 * Relies on Double.parseDouble, so "1e3", "NaN" and padded values such as " 5 " count as
	 * numbers, while null or empty input gives false.
	 */
	private static boolean isNumber(String s) {
		boolean isNumber = true;
		try {
			Double.parseDouble(s);
		}catch(Exception e) {
			isNumber = false;
		}
		
		return isNumber;
	}
	
	/**
	 * 根据图表类型、示例数据和样式参数生成统计图图片,写入imagePath
	 * @param graphType 图表类型
	 * @param graphDataMap 示例数据
	 * @param dmParamValues 样式参数
	 * @param imagePath 图片路径
	 * @param width
	 * @param height
	 */
	private static void writeGraphImage(String graphType, HashMap graphDataMap,
			DMParamValues dmParamValues, String imagePath, int width, int height) throws Exception {
		// The graph is calculated from the sample data and the parameters, and the resulting image
		// value is then painted onto a width-by-height canvas.
		StatisticDMGraph dmCalcs = new StatisticDMGraph(graphType, graphDataMap);
		dmCalcs.setImageType((byte) 3);
		dmCalcs.setParamValues(dmParamValues);
		DMImageValue dmi = dmCalcs.calc();
		
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
		Graphics2D g = bi.createGraphics();
		
		OutputStream os = null;
		IDataWriter writer = null;
		try {
			dmi.paint(g, 0, 0, width, height);
			writer = IOManagerUtils.getWriter();
			os = writer.getOutputStream(imagePath);
			
			// The canvas is written as PNG to the writer's stream for imagePath, and that stream
			// is what later reads of the same path return.
			ImageIO.write(bi, "png", os);
			
			ReadConfInfo.getPropery("conf_intoDB");
		}catch (Throwable e) {
			e.printStackTrace();
			// The error is printed and then rethrown, so the calling method's catch decides what
			// gets returned.
			throw e;
		}finally {
			if(os != null) {
				os.close();
			}
			if(writer != null)
				writer.close();
		}
	}
	
	/**
	 * Splits on commas and parses each piece, so "1,2,3" gives [1, 2, 3]. Any non-integer piece
	 * throws NumberFormatException.
	 */
	private static Integer[] toIntegers(String valueStr) {
		String[] valueArray = valueStr.split(",");
		Integer[] rlt = new Integer[valueArray.length];
		for(int i = 0; i < valueArray.length; i++) {
			rlt[i] = Integer.valueOf(valueArray[i]);
		}
		return rlt;
	}
	
	/**
	 * Parses each comma-separated piece as yyyy-MM-dd. Pieces that fail are printed and skipped,
	 * so the list can be shorter than the input.
	 */
	private static List toDates(String valueStr) {
		List rlt = new ArrayList();
		String[] valueArray = valueStr.split(",");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for(int i = 0; i < valueArray.length; i++) {
			Date date;
			try {
				date = sdf.parse(valueArray[i]);
				rlt.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return rlt;
	}
	
	/**
	 * Builds the named sample series the graph calculation expects; the map keys differ per type.
	 * The named-type branches read attributes straight from that type's XML element, so the XML
	 * must contain an entry for them.
	 */
	private static HashMap getGraphData(String graphType) {
		HashMap rlt = new HashMap();

		Element graphDataElement = graphElements.get(graphType);
		if("双轴多系列柱线图".equals(graphType)) {
			rlt.put("category", new Sequence(graphDataElement.getAttributeValue("category").split(",")));
			
			rlt.put("colset", new Sequence(graphDataElement.getAttributeValue("colset").split(",")));
			rlt.put("colvalue", new Sequence(toIntegers(graphDataElement.getAttributeValue("colvalue"))));
			rlt.put("settips", new Sequence(toIntegers(graphDataElement.getAttributeValue("settips"))));
			
			rlt.put("category1", new Sequence(graphDataElement.getAttributeValue("category1").split(",")));
			rlt.put("lineset", new Sequence(graphDataElement.getAttributeValue("lineset").split(",")));
			rlt.put("linevalue", new Sequence(toIntegers(graphDataElement.getAttributeValue("linevalue"))));
			rlt.put("settips1", new Sequence(toIntegers(graphDataElement.getAttributeValue("settips1"))));
			
		}else if("工字图".equals(graphType)) {
			rlt.put("CategoriesExp", new Sequence(graphDataElement.getAttributeValue("CategoriesExp").split(",")));
			rlt.put("MaxExp", new Sequence(toIntegers(graphDataElement.getAttributeValue("MaxExp"))));
			rlt.put("MinExp", new Sequence(toIntegers(graphDataElement.getAttributeValue("MinExp"))));
			rlt.put("AvgExp", new Sequence(toIntegers(graphDataElement.getAttributeValue("AvgExp"))));
			rlt.put("CurrentValueExp", new Sequence(toIntegers(graphDataElement.getAttributeValue("CurrentValueExp"))));
		}else if("全距图".equals(graphType)) {
			rlt.put("maxExp", Integer.valueOf(graphDataElement.getAttributeValue("maxExp")));
			rlt.put("minExp", Integer.valueOf(graphDataElement.getAttributeValue("minExp")));
			rlt.put("avgExp", Integer.valueOf(graphDataElement.getAttributeValue("avgExp")));
			rlt.put("curExp", Integer.valueOf(graphDataElement.getAttributeValue("curExp")));
		}else if("时序状态图".equals(graphType)) {
			rlt.put("StatusCategoryExp", new Sequence(graphDataElement.getAttributeValue("StatusCategoryExp").split(",")));
			rlt.put("StatusStartTimeExp", new Sequence(graphDataElement.getAttributeValue("StatusStartTimeExp").split(",")));
			rlt.put("StatusEndTimeExp", new Sequence(graphDataElement.getAttributeValue("StatusEndTimeExp").split(",")));
			rlt.put("StatusStateExp", new Sequence(graphDataElement.getAttributeValue("StatusStateExp").split(","))); 
		}else if("里程碑".equals(graphType)) {
			rlt.put("StatusCategoryExp", new Sequence(graphDataElement.getAttributeValue("StatusCategoryExp").split(",")));
			rlt.put("StatusStartTimeExp", new Sequence(toDates(graphDataElement.getAttributeValue("StatusStartTimeExp")).toArray()));
			rlt.put("StatusEndTimeExp", new Sequence(toDates(graphDataElement.getAttributeValue("StatusEndTimeExp")).toArray()));
			
		}else if("仪表盘".equals(graphType)) {
			// These gauge values are single integers rather than sequences.
			rlt.put("category", Integer.valueOf(graphDataElement.getAttributeValue("category")));
			rlt.put("setvalue", Integer.valueOf(graphDataElement.getAttributeValue("setvalue")));
		}else {
			String categorySring = "";
			String serString = "";
			String serValueString = "";
			// Without an XML entry, a built-in one-category, three-series sample is used.
			if(graphDataElement != null) {
				categorySring = graphDataElement.getAttributeValue("categoryData");
				serString = graphDataElement.getAttributeValue("seryData");
				serValueString = graphDataElement.getAttributeValue("seryValueData");
			}else {
				categorySring = "北京";
				serString = "湖南,山东,黑龙江";
				serValueString = "463,521,621";
			}
			
			
			
			Sequence cats = new Sequence(categorySring.split(","));
			Sequence sers = new Sequence(serString.split(","));
			String[] temps = serValueString.split(",");
			Double[] numbers = new Double[temps.length];
			// Values become Doubles, e.g. "463,521,621" gives 463.0, 521.0, 621.0, while settips
			// keeps the original strings as tooltip text.
			for(int i = 0; i < temps.length; i++) {
				numbers[i] = Double.valueOf(temps[i]);
			}
			Sequence vals = new Sequence(numbers);
			Sequence tips = new Sequence(serValueString.split(","));
			
			rlt.put("category", cats);
			rlt.put("set", sers);
			rlt.put("setvalue", vals);
			rlt.put("settips", tips);
		}
		
		
		return rlt;
	}

	/**
	 * Uses the platform separator, e.g. on Unix
	 * "/mis2/flexdesigner/designer/config/PropertiesDefine_col.json"; readPropertiesJson prepends
	 * the application path to it.
	 */
	private static String getPropertiesFilePath(String graphtType) {
		StringBuffer sb = new StringBuffer();
		String suffix = getSuffix(graphtType);
		sb.append(File.separator).append("mis2").append(File.separator).append("flexdesigner").append(File.separator)
		.append("designer")
		.append(File.separator).append("config")
		.append(File.separator).append("PropertiesDefine_" + suffix + ".json");
		return sb.toString();
	}
	
	// 图表类型名对应的配置文件后缀,未知类型按柱图处理
	private static String getSuffix(String graphtType){
		// Matching is exact string equality, so a null type or one differing only in letter case
		// also falls through to the default suffix.
		String suffix = "";
		
		if("柱图".equals(graphtType)) {
			suffix = "col";
		}else if("堆积柱图".equals(graphtType)) {
			suffix = "colPiled";
		}else if("百分比堆积柱图".equals(graphtType)) {
			suffix = "colPiledPercent";
		}else if("双轴多系列柱线图".equals(graphtType)) {
			suffix = "colLine";
		}else if("二维FLASH滚动列柱图".equals(graphtType)) {
			suffix = "ScrollColumn2D";
		}else if("三维柱图".equals(graphtType)) {
			suffix = "col3D";
		}else if("三维簇状柱图".equals(graphtType)) {
			suffix = "col3Dcluster";
		}else if("三维堆积柱图".equals(graphtType)) {
			suffix = "col3Dpiled";
		}else if("线图".equals(graphtType)) {
			suffix = "line";
		}else if("三维线图".equals(graphtType)) {
			suffix = "line3D";
		}else if("饼图".equals(graphtType)) {
			suffix = "pie";
		}else if("三维饼图".equals(graphtType)) {
			suffix = "pie3D";
		}else if("条形图".equals(graphtType)) {
			suffix = "bar";
		}else if("堆积条形图".equals(graphtType)) {
			suffix = "barPiled";
		}else if("三维条形图".equals(graphtType)) {
			suffix = "bar3D";
		}else if("三维簇状条形图".equals(graphtType)) {
			suffix = "bar3Dclust";
		}else if("三维堆积条形图".equals(graphtType)) {
			suffix = "bar3Dpiled";
		}else if("区域图".equals(graphtType)) {
			suffix = "area";
		}else if("三维区域图".equals(graphtType)) {
			suffix = "area3D";
		}else if("点图".equals(graphtType)) {
			suffix = "dot";
		}else if("三维FLASH饼图".equals(graphtType)) {
			suffix = "pieFlash3D";
		}else if("二维FLASH饼图".equals(graphtType)) {
			suffix = "pieFlash2D";
		}else if("三维FLASH柱形图".equals(graphtType)) {
			suffix = "colFlash3D";
		}else if("二维FLASH堆积柱形图".equals(graphtType)) {
			suffix = "stcolFlash2D";
		}else if("二维Flash区域图".equals(graphtType)) {
			suffix = "areaFlash2D";
		}else if("二维FLASH双轴柱形图".equals(graphtType)) {
			suffix = "collineFlash2D";
		}else if("二维Flash条形图".equals(graphtType)) {
			suffix = "barFlash2D";
		}else if("二维Flash散点图".equals(graphtType)) {
			suffix = "scatterFlash2D";
		}else if("二维Flash折线图".equals(graphtType)) {
			suffix = "lineFlash2D";
		}else if("二维FLASH滚动多线图".equals(graphtType)) {
			suffix = "lineSMFlash2D";
		}else if("三维FLASH簇状柱形图".equals(graphtType)) {
			suffix = "mscolFlash3D";
		}else if("三维FLASH双轴柱形图".equals(graphtType)) {
			suffix = "collineFlash3D";
		}else if("二维FLASH环形图".equals(graphtType)) {
			suffix = "doughnutFlash2D";
		}else if("三维FLASH环形图".equals(graphtType)) {
			suffix = "doughnutFlash3D";
		}else if("三维FLASH堆积柱形图".equals(graphtType)) {
			suffix = "stcolFlash3D";
		}else if("二维FLASH簇状柱形图".equals(graphtType)) {
			suffix = "mscolFlash2D";
		}else if("三维Flash堆积条形图".equals(graphtType)) {
			suffix = "stbarFlash3D";
		}else if("二维Flash簇状条形图".equals(graphtType)) {
			suffix = "msbarFlash2D";
		}else if("三维Flash簇状条形图".equals(graphtType)) {
			suffix = "msbarFlash3D";
		}else if("三维FLASH百分比堆积柱点图".equals(graphtType)) {
			suffix = "bfstzdFlash3D";
		}else if("二维FLASH多系列堆积柱图".equals(graphtType)) {
			suffix = "colStackedMSeryFlash2D";
		}else if("二维FLASH单轴堆积柱线图".equals(graphtType)) {
			suffix = "StackedColumnLineFlash2D";
		}else if("二维FLASH多系列双Y折线柱图".equals(graphtType)) {
			suffix = "lineDYFlash2D";
		}else if("二维FLASH多系列双Y轴堆积柱线柱图".equals(graphtType)) {
			suffix = "colStackedMSeryLineFlash2D";
		}else if("二维FLASH仪表盘图".equals(graphtType)) {
			suffix = "angularGauge";
		}else if("二维FLASH格子图".equals(graphtType)) {
			suffix = "marimekko";
		}else if("雷达图".equals(graphtType)) {
			suffix = "radar";
		}else if("工字图".equals(graphtType)) {
			suffix = "gongzi";
		}else if("仪表盘".equals(graphtType)) {
			suffix = "dashboard";
		}else if("里程碑".equals(graphtType)) {
			suffix = "mileStone";
		}else if("全距图".equals(graphtType)) {
			suffix = "range";
		}else if("时间走势图".equals(graphtType)) {
			suffix = "timeTrend";
		}else if("时序状态图".equals(graphtType)) {
			suffix = "timeState";
		}else if("自定义FLASH地图".equals(graphtType)) {
			suffix = "flashMap";
		}else {
			suffix = "col";
		}
		
		return suffix;
	}

}
