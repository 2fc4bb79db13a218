/*
 * Keeps ResourceInfo objects in one static map shared by all instances, keyed by resource ID text.
 * getResource loads misses through ResourceDAO.getResMap and caches them. updateResource writes
 * the new name to t_res and then replaces the cached entry.
 */
package com.ixrotor.mis2.resourcetree;

import com.runqian.mis2.util.DBAccess;
import com.ixrotor.geezn.res.ResourceDAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源缓存，以资源ID为键
 */
public class ResourceCacheOperator {

    private static final Map<String, ResourceInfo> CACHE = new ConcurrentHashMap<String, ResourceInfo>();

    public void addResource(ResourceInfo resourceInfo) {
        CACHE.put(String.valueOf(resourceInfo.getResId()), resourceInfo);
    }

    /**
     * 更新缓存中的资源，并把新名称写入 t_res
     */
    public void updateResource(ResourceInfo resourceInfo) throws SQLException {
        DBAccess dba = new DBAccess();
        try {
            List<Object> params = new ArrayList<Object>();
            params.add(resourceInfo.getResName());
            params.add(resourceInfo.getResId());
            // The database is updated before the cache, so if the update throws, the cache keeps
            // the old entry.
            dba.executeQuery("update t_res set res_name=? where res_id=?", params);
        } finally {
            dba.close();
        }
        addResource(resourceInfo);
    }

    public void removeResource(String resID) {
        CACHE.remove(resID);
    }

    /**
     * 取资源：缓存中没有时从 t_res 读取并放入缓存，资源不存在时返回 null
     */
    public ResourceInfo getResource(String resID) {
        ResourceInfo rlt = CACHE.get(resID);
        if (rlt == null) {
            Map<String, String> resMap;
            try {
                resMap = ResourceDAO.getResMap(resID);
            } catch (SQLException e) {
                // A database failure becomes an unchecked IllegalStateException, so callers need
                // not declare SQLException.
                throw new IllegalStateException(e);
            }
            // A missing row is not cached, so later calls query again and return null.
            if (resMap != null) {
                rlt = new ResourceInfo();
                // Only ID, parent, type and name are filled; the other fields keep their defaults.
                rlt.setResId(Integer.parseInt(resID.trim()));
                rlt.setResFatherId(Integer.parseInt(resMap.get("resFatherID")));
                rlt.setResType(Integer.parseInt(resMap.get("resType")));
                rlt.setResName(resMap.get("resName"));
                addResource(rlt);
            }
        }
        return rlt;
    }
}
