<%@ page contentType="text/plain;charset=UTF-8" import="java.util.*,com.ixrotor.graph.GraphStyleService" %><%
// 设计器前端的样式部分：样式模板及其预览图、第一个样式的预览图、图例
String graphType = request.getParameter("graphType");
List<Map> styles = GraphStyleService.getStyleTemplateInfo(graphType);
List<String> paths = new ArrayList<String>();
for (Map style : styles) {
    paths.add("/mis2" + style.get("imagePath"));
}
List images = GraphStyleService.getBytesArrayByPathList(paths);
for (int i = 0; i < styles.size(); i++) {
    out.println(paths.get(i) + "\t" + ((byte[]) images.get(i)).length + " bytes\t" + styles.get(i).get("dmParams"));
}
if (!styles.isEmpty()) {
    byte[] view = GraphStyleService.proGraphViewImage(graphType, (List) styles.get(0).get("dmParams"), 400, 300);
    out.println("view image: " + view.length + " bytes");
}
out.println("legend: " + GraphStyleService.getLegend("popular.legend"));
%>
