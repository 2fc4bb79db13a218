/*
 * Supplies the fixed front-end URL folder and the grouped report folder built from reportFileHome,
 * for example /reportHome gives /reportHome/fastReport/jsbb/reportFiles/.
 */
package com.ixrotor.utils;

import com.ixrotor.common.loadresource.SourceUtil;

/**
 * 前端与报表文件的路径
 */
public class NGRPathUtils {

    /**
     * 前端页面在 URL 中的目录
     */
    public static String getSWFPath() {
        return "/mis2/";
    }

    /**
     * 分组报表文件目录
     */
    public static String getFastReportRaqFilePath() {
        return SourceUtil.getReportConfigMap().get("reportFileHome") + "/fastReport/jsbb/reportFiles/";
    }
}
