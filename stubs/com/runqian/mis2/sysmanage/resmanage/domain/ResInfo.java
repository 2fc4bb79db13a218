/*
 * Stand-in for the reporting platform's resource bean (the platform is not served by any registry).
 * It keeps the attributes that this project's t_res holds; the platform's other attributes are not
 * kept and read as 0 or null.
 */
package com.runqian.mis2.sysmanage.resmanage.domain;

/**
 * Holds the t_res attributes of one resource as get/set pairs; the other getters have no field
 * behind them and always return 0 or null.
 */
public class ResInfo {

    private int resID;
    private int resOrder;
    private int resFatherID;
    private int resType;
    private String resName;
    private String resDes;
    private String resPath;
    private String resCreator;
    private int resIsEncodePath;
    private int resIsInherit;
    private String resCreateDate;
    private String resModifyDate;
    private String resServerPath;
    private int resOpenWith;

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public int getResOrder() {
        return resOrder;
    }

    public void setResOrder(int resOrder) {
        this.resOrder = resOrder;
    }

    public int getResFatherID() {
        return resFatherID;
    }

    public void setResFatherID(int resFatherID) {
        this.resFatherID = resFatherID;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResDes() {
        return resDes;
    }

    public void setResDes(String resDes) {
        this.resDes = resDes;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getResCreator() {
        return resCreator;
    }

    public void setResCreator(String resCreator) {
        this.resCreator = resCreator;
    }

    public int getResIsEncodePath() {
        return resIsEncodePath;
    }

    public void setResIsEncodePath(int resIsEncodePath) {
        this.resIsEncodePath = resIsEncodePath;
    }

    public int getResIsInherit() {
        return resIsInherit;
    }

    public void setResIsInherit(int resIsInherit) {
        this.resIsInherit = resIsInherit;
    }

    public String getResCreateDate() {
        return resCreateDate;
    }

    public void setResCreateDate(String resCreateDate) {
        this.resCreateDate = resCreateDate;
    }

    public String getResModifyDate() {
        return resModifyDate;
    }

    public void setResModifyDate(String resModifyDate) {
        this.resModifyDate = resModifyDate;
    }

    public String getResServerPath() {
        return resServerPath;
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath = resServerPath;
    }

    public int getResOpenWith() {
        return resOpenWith;
    }

    public void setResOpenWith(int resOpenWith) {
        this.resOpenWith = resOpenWith;
    }

    public int getResHaspostil() {
        return 0;
    }

    public int getResIsAbsolute() {
        return 0;
    }

    public int getResIsLeaf() {
        return 0;
    }

    public int getResIsMenu() {
        return 0;
    }

    public int getResappointResID() {
        return 0;
    }

    public String getResGradePath() {
        return null;
    }

    public int getResHasArg() {
        return 0;
    }

    public int getResShowLeaf() {
        return 0;
    }

    public String getResUrlTarget() {
        return null;
    }

    public String getResModifyuser() {
        return null;
    }

    public String getResAlias() {
        return null;
    }

    public int getResDomainID() {
        return 0;
    }
}
