/*
 * Plain holder for one t_res row, with an int or String field per column and setters for most of
 * them; getters exist only for ID, parent and name. ResourceCacheOperator builds these in
 * getResource, setting only ID, parent, type and name. The remaining fields of such an object
 * therefore hold 0 or null unless a caller sets them.
 */
package com.ixrotor.mis2.resourcetree;

/**
 * 资源树上的资源（t_res 的一行）
 */
public class ResourceInfo {

    /**
     * Read by ResourceCacheOperator.addResource, which turns it into the String cache key, for
     * example 42 becomes "42".
     */
    private int resId;
    private int resOrder;
    /**
     * Filled from the resFatherID entry, column res_fatherid, by getResource.
     */
    private int resFatherId;
    /**
     * Parsed from the resType entry by getResource; an empty or null column value there throws
     * NumberFormatException.
     */
    private int resType;
    /**
     * Written to res_name by ResourceCacheOperator.updateResource.
     */
    private String resName;
    private String resDes;
    private String resPath;
    private int resHasPostil;
    private int resIsAbsulute;
    private int resIsLeaf;
    private int resIsMenu;
    private String resCreator;
    private int resIsEncodePath;
    private int resAppointresId;
    private String resGradePath;
    private String resIsInherit;
    private int resHasArg;
    private int resShowLeaf;
    private int resOpenWith;
    private String resUrlTarget;
    private String resCreateDate;
    private String resModifyDate;
    private String resModifyUser;
    private String resAlias;
    private int resDomainId;
    private String resServerPath;

    public int getResId() {
        return resId;
    }

    /**
     * getResource sets this from the trimmed request ID, so " 7" gives 7 and addResource then
     * caches it under "7".
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResOrder(int resOrder) {
        this.resOrder = resOrder;
    }

    public int getResFatherId() {
        return resFatherId;
    }

    public void setResFatherId(int resFatherId) {
        this.resFatherId = resFatherId;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getResName() {
        return resName;
    }

    /**
     * Setting the name changes only this object; updateResource is what writes it to t_res and to
     * the cache.
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResDes(String resDes) {
        this.resDes = resDes;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setResHasPostil(int resHasPostil) {
        this.resHasPostil = resHasPostil;
    }

    public void setResIsAbsulute(int resIsAbsulute) {
        this.resIsAbsulute = resIsAbsulute;
    }

    public void setResIsLeaf(int resIsLeaf) {
        this.resIsLeaf = resIsLeaf;
    }

    public void setResIsMenu(int resIsMenu) {
        this.resIsMenu = resIsMenu;
    }

    public void setResCreator(String resCreator) {
        this.resCreator = resCreator;
    }

    public void setResIsEncodePath(int resIsEncodePath) {
        this.resIsEncodePath = resIsEncodePath;
    }

    public void setResAppointresId(int resAppointresId) {
        this.resAppointresId = resAppointresId;
    }

    public void setResGradePath(String resGradePath) {
        this.resGradePath = resGradePath;
    }

    public void setResIsInherit(String resIsInherit) {
        this.resIsInherit = resIsInherit;
    }

    public void setResHasArg(int resHasArg) {
        this.resHasArg = resHasArg;
    }

    public void setResShowLeaf(int resShowLeaf) {
        this.resShowLeaf = resShowLeaf;
    }

    public void setResOpenWith(int resOpenWith) {
        this.resOpenWith = resOpenWith;
    }

    public void setResUrlTarget(String resUrlTarget) {
        this.resUrlTarget = resUrlTarget;
    }

    public void setResCreateDate(String resCreateDate) {
        this.resCreateDate = resCreateDate;
    }

    public void setResModifyDate(String resModifyDate) {
        this.resModifyDate = resModifyDate;
    }

    public void setResModifyUser(String resModifyUser) {
        this.resModifyUser = resModifyUser;
    }

    public void setResAlias(String resAlias) {
        this.resAlias = resAlias;
    }

    public void setResDomainId(int resDomainId) {
        this.resDomainId = resDomainId;
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath = resServerPath;
    }
}
