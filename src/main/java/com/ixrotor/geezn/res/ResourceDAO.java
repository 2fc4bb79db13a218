/*
 * Maps resource attributes to rows of t_res through the COLUMNS table, which pairs each map key
 * with its column name. createResource inserts a row from such a map and returns it as a ResInfo.
 * getResMap reads one row back into a map with the same keys, so the two stay symmetric as long as
 * both walk COLUMNS.
 */
package com.ixrotor.geezn.res;

import com.runqian.mis2.sysmanage.resmanage.domain.ResInfo;
import com.runqian.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源表 t_res 的读写
 */
public class ResourceDAO {

    /**
     * 资源属性名与 t_res 列名的对应
     */
    private static final String[][] COLUMNS = {{"resOrder", "res_order"}, {"resFatherID", "res_fatherid"},
            {"resType", "res_type"}, {"resName", "res_name"}, {"resDes", "res_des"}, {"resPath", "res_path"},
            {"resCreator", "res_creator"}, {"resIsEncodePath", "res_isencodepath"},
            {"resIsInherit", "res_isinherit"}, {"resCreateDate", "res_createdate"},
            {"resModifyDate", "res_modifydate"}, {"serverResPath", "res_server_path"},
            {"resOpenWith", "res_openwith"}};

    /**
     * 新增资源：属性写入对应的列，资源ID取当前最大值加一
     *
     * @param dba 数据库连接
     * @param resInfoMap 资源属性
     * @return ResInfo 新资源
     */
    public static synchronized ResInfo createResource(DBAccess dba, Map<String, String> resInfoMap) throws SQLException {
        // coalesce turns the max of an empty table into 0, so the first ID is 1; with max 41 the
        // new ID is 42. The synchronized method serializes callers in this JVM between reading the
        // max and inserting.
        ResultSet rs = dba.executeQuery("select coalesce(max(res_id), 0) + 1 from t_res");
        rs.next();
        int resID = rs.getInt(1);
        rs.close();

        StringBuilder columns = new StringBuilder("res_id");
        StringBuilder marks = new StringBuilder("?");
        List<Object> params = new ArrayList<Object>();
        params.add(resID);
        // Column names and placeholders are appended in the same order as params, after res_id; a
        // key absent from the map binds null.
        for (String[] column : COLUMNS) {
            columns.append(",").append(column[1]);
            marks.append(",?");
            params.add(resInfoMap.get(column[0]));
        }
        dba.executeQuery("insert into t_res(" + columns + ") values(" + marks + ")", params);

        ResInfo rlt = new ResInfo();
        rlt.setResID(resID);
        // These keys must hold integer text: a null or non-numeric value throws
        // NumberFormatException.
        rlt.setResOrder(Integer.parseInt(resInfoMap.get("resOrder")));
        rlt.setResFatherID(Integer.parseInt(resInfoMap.get("resFatherID")));
        rlt.setResType(Integer.parseInt(resInfoMap.get("resType")));
        rlt.setResName(resInfoMap.get("resName"));
        rlt.setResDes(resInfoMap.get("resDes"));
        rlt.setResPath(resInfoMap.get("resPath"));
        rlt.setResCreator(resInfoMap.get("resCreator"));
        rlt.setResIsEncodePath(Integer.parseInt(resInfoMap.get("resIsEncodePath")));
        rlt.setResIsInherit(Integer.parseInt(resInfoMap.get("resIsInherit")));
        rlt.setResCreateDate(resInfoMap.get("resCreateDate"));
        rlt.setResModifyDate(resInfoMap.get("resModifyDate"));
        rlt.setResServerPath(resInfoMap.get("serverResPath"));
        rlt.setResOpenWith(Integer.parseInt(resInfoMap.get("resOpenWith")));
        return rlt;
    }

    /**
     * 按资源ID读取资源属性，键与 createResource 的相同；资源不存在时返回 null
     */
    public static Map<String, String> getResMap(String resID) throws SQLException {
        DBAccess dba = new DBAccess();
        try {
            List<Object> params = new ArrayList<Object>();
            // The ID is trimmed and parsed before querying, so " 7 " reads row 7 and non-numeric
            // text throws NumberFormatException.
            params.add(Integer.valueOf(resID.trim()));
            ResultSet rs = dba.executeQuery("select * from t_res where res_id=?", params);
            if (!rs.next()) {
                return null;
            }
            Map<String, String> rlt = new HashMap<String, String>();
            for (String[] column : COLUMNS) {
                rlt.put(column[0], rs.getString(column[1]));
            }
            rs.close();
            return rlt;
        } finally {
            // Runs on every exit, including the null return for a missing row.
            dba.close();
        }
    }
}
