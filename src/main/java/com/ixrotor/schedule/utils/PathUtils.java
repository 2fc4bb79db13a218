/*
 * Returns the application root, preferring the appPhyPath system property and otherwise deriving
 * it from where this class was loaded; a failure to derive it becomes IllegalStateException.
 */
package com.ixrotor.schedule.utils;

import java.io.File;

/**
 * 应用的物理路径
 */
public class PathUtils {

    /**
     * 获取应用根目录（包含 WEB-INF 的目录）。
     * 系统属性 appPhyPath 给出时以它为准，否则由本类所在的 WEB-INF/classes 推出。
     *
     * @return String
     */
    public static String getAppPhyPath() {
        String rlt = System.getProperty("appPhyPath");
        if (rlt == null) {
            try {
                File classes = new File(PathUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                // From /app/WEB-INF/classes the parent is WEB-INF and its parent is /app.
                rlt = classes.getParentFile().getParent();
            } catch (Exception e) {
                throw new IllegalStateException("无法确定应用根目录", e);
            }
        }
        return rlt;
    }
}
