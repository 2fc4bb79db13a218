/*
 * Base for report kinds that are created by storing a new resource record and then opened by URL.
 * A subclass's persistenceResource calls insertToDB. insertToDB builds a field map from the
 * session user and the request's fatherID and reportType, and passes it to
 * ResourceDAO.createResource. It then mirrors the returned ResInfo into the resource cache through
 * refreshCache. The static updateResInfo and removeResInfo change an existing node by its ID
 * through ResourceCacheOperator, and getSystemTimeNow supplies the timestamp text for new records.
 */
package com.ixrotor.graph;

import com.runqian.mis2.access.UserInfo;
import com.runqian.mis2.sysmanage.resmanage.domain.ResInfo;
import com.runqian.mis2.util.DBAccess;
import com.ixrotor.common.log.Logger;
import com.ixrotor.geezn.res.ResourceDAO;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 使用模版方法模式，生成各种报表类
 * <p>
 * 该抽象类实现了（入库）这一通用方法
 * </p>
 *
 */
public abstract class ACreateReport {
    /**
     * Holds the last stored record. Each subclass shown here replaces it in persistenceResource
     * and reads it in getOpenUrl, so getOpenUrl only gives real IDs and paths after persistence
     * has run.
     */
    public ResInfo resInfo = new ResInfo();

    /**
     * Stores the resource and returns the stored record; the shown subclasses delegate to
     * insertToDB with the request they were built with.
     */
    public abstract ResInfo persistenceResource();

    /**
     * Builds the URL that opens the stored resource from the fields of resInfo.
     */
    public abstract String getOpenUrl();

    /**
     * The request must carry fatherID and a numeric reportType, or Integer.parseInt throws before
     * anything is stored. Any failure while storing or caching is logged and rethrown as
     * IllegalStateException. A record is returned only after refreshCache has read its fields, so
     * this method never returns null.
     */
    public ResInfo insertToDB(HttpServletRequest request) {

        String userID = "";

        ResInfo rlt = null;

        // When the session holds no sys_UserInfo, the creator ID falls back to "root".
        if (request.getSession().getAttribute("sys_UserInfo") != null) {
            userID = ((UserInfo) request.getSession().getAttribute("sys_UserInfo"))
                    .getUserId();
        } else {
            userID = "root";
        }

        String fatherID = request.getParameter("fatherID");
        // The default name depends on both the user and the parent node, and both path helpers
        // below derive their paths from it.
        String resourceName = V5GraphUtil.getDefaultFileName(userID, fatherID);
        String resourceDesc = "";

        String reportType = request.getParameter("reportType");

        String resPath = V5GraphUtil.getResPathByReportType(Integer
                .parseInt(reportType), resourceName);

        String serverResPath = V5GraphUtil.getServerResPathByReportType(Integer
                .parseInt(reportType), resourceName);
        // The keys must match what ResourceDAO.createResource reads, and every value is passed as
        // a string, including numeric ones.
        Map<String, String> resInfoMap = new HashMap<>();
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            // Order, encode-path, inherit and open-with get the same fixed values for every new
            // resource.
            resInfoMap.put("resOrder", "10");
            resInfoMap.put("resFatherID", fatherID);
            resInfoMap.put("resType", reportType);
            resInfoMap.put("resName", resourceName);
            resInfoMap.put("resDes", resourceDesc);
            resInfoMap.put("resPath", resPath);
            resInfoMap.put("resCreator", userID);
            resInfoMap.put("resIsEncodePath", "0");
            resInfoMap.put("resIsInherit", "1");
            // Creation and modification times come from two separate calls, so they can differ if
            // the second ticks over between them.
            resInfoMap.put("resCreateDate", getSystemTimeNow());
            resInfoMap.put("resModifyDate", getSystemTimeNow());
            resInfoMap.put("serverResPath", serverResPath);
            resInfoMap.put("resOpenWith", "0");
            rlt = ResourceDAO.createResource(dba, resInfoMap);
            // The cache entry is built from the record the insert returned, so the cached ID
            // matches the stored one.
            refreshCache(rlt);
        } catch (Exception e) {
            rlt = null;
            // Takes the top stack frame so the log names the class and line where the failure
            // began.
            StackTraceElement ste = e.getStackTrace()[0];
            Logger.error("出错行["+ste.getLineNumber()+"],出错类名["+ste.getClassName()+"],出错信息：资源入库执行失败");
            throw new IllegalStateException("资源入库执行失败", e);

        } finally {
            // The connection is closed on both success and failure.
            if (dba != null)
                dba.close();
        }
        return rlt;
    }

    /**
     * 更新资源节点
     *
     * @param resID 被修改的资源ID
     * @param newResourceName 被修改的资源目录新名称
     */
    public static void updateResInfo(String resID,
                                     String newResourceName) {
        DBAccess dba = null;
        try {
            dba = new DBAccess();

            // Reads the stored fields for resID. Every field except the name is copied unchanged
            // into the cache entry. Each key read below must be present, or toString throws and
            // the call ends in IllegalStateException.
            Map resInfoMap = ResourceDAO.getResMap(resID);


            ResourceInfo cRi = new ResourceInfo();
            // resID must be a decimal integer string such as "42"; otherwise Integer.valueOf
            // throws.
            cRi.setResId(Integer.valueOf(resID));
            cRi.setResOrder(Integer.valueOf(resInfoMap.get("resOrder").toString()));
            cRi.setResFatherId(Integer.valueOf(resInfoMap.get("resFatherID").toString()));
            cRi.setResType(Integer.valueOf(resInfoMap.get("resType").toString()));
            cRi.setResName(newResourceName);  //被修改的资源目录新名称
            cRi.setResDes(resInfoMap.get("resDes").toString());
            cRi.setResPath(resInfoMap.get("resPath").toString());
            cRi.setResCreator(resInfoMap.get("resCreator").toString());
            cRi.setResIsEncodePath(Integer.valueOf(resInfoMap.get("resIsEncodePath").toString()));
            cRi.setResIsInherit(resInfoMap.get("resIsInherit").toString());
            cRi.setResCreateDate(resInfoMap.get("resCreateDate").toString());
            cRi.setResModifyDate(resInfoMap.get("resModifyDate").toString());
            cRi.setResServerPath(resInfoMap.get("serverResPath").toString());
            ResourceCacheOperator operator = new ResourceCacheOperator();
            operator.updateResource(cRi);

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            if (dba != null)
                dba.close();
        }

    }

    /**
     * 删除资源目录节点
     *
     * @param resID 被删除的资源ID
     * @param resourceName 被删除的资源目录名称
     */
    public static void removeResInfo(String resID,
                                     String resourceName) {
        DBAccess dba = null;
        try {
            dba = new DBAccess();
            try {
               // resID is parsed to an int before it goes into the SQL text, so a non-numeric ID
               // fails with NumberFormatException before the statement is built.
               dba.executeQuery("delete from t_res where Res_ID="+Integer.parseInt(resID)+"");
            }finally{
                // This inner finally closes the connection right after the delete, before the
                // cache is touched.
                if(dba!=null)dba.close();
            }
            // The cache entry is removed only if the delete statement did not throw.
            ResourceCacheOperator operator = new ResourceCacheOperator();
            operator.removeResource(resID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            if (dba != null)
                dba.close();
        }

    }

    /**
     * Copies every field of the stored ResInfo into a new cache ResourceInfo and adds it to the
     * cache. resIsInherit is turned into its string form by concatenation.
     */
    protected void refreshCache(ResInfo resInfo) {
        ResourceInfo cRi = new ResourceInfo();
        cRi.setResId(resInfo.getResID());
        cRi.setResOrder(resInfo.getResOrder());
        cRi.setResFatherId(resInfo.getResFatherID());
        cRi.setResType(resInfo.getResType());
        cRi.setResName(resInfo.getResName());
        cRi.setResDes(resInfo.getResDes());
        cRi.setResPath(resInfo.getResPath());
        cRi.setResHasPostil(resInfo.getResHaspostil());
        cRi.setResIsAbsulute(resInfo.getResIsAbsolute());
        cRi.setResIsLeaf(resInfo.getResIsLeaf());
        cRi.setResIsMenu(resInfo.getResIsMenu());
        cRi.setResCreator(resInfo.getResCreator());
        cRi.setResIsEncodePath(resInfo.getResIsEncodePath());
        cRi.setResAppointresId(resInfo.getResappointResID());
        cRi.setResGradePath(resInfo.getResGradePath());
        cRi.setResIsInherit(resInfo.getResIsInherit() + "");
        cRi.setResHasArg(resInfo.getResHasArg());
        cRi.setResShowLeaf(resInfo.getResShowLeaf());
        cRi.setResOpenWith(resInfo.getResOpenWith());
        cRi.setResUrlTarget(resInfo.getResUrlTarget());
        cRi.setResCreateDate(resInfo.getResCreateDate());
        cRi.setResModifyDate(resInfo.getResModifyDate());
        cRi.setResModifyUser(resInfo.getResModifyuser());
        cRi.setResAlias(resInfo.getResAlias());
        cRi.setResDomainId(resInfo.getResDomainID());
        cRi.setResServerPath(resInfo.getResServerPath());

        ResourceCacheOperator operator = new ResourceCacheOperator();
        operator.addResource(cRi);
    }

    /**
     * Formats the current time with the pattern yyyy-MM-dd HH:mm:ss on a 24-hour clock. A
     * formatter created on each call is never shared between threads.
     */
    protected static String getSystemTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

}
