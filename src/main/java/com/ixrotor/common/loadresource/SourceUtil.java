/*
 * Reads WEB-INF/reportConfig.properties under the application root given by
 * PathUtils.getAppPhyPath and returns its entries as a new map of strings. The file is opened and
 * parsed again on every call, so edits take effect on the next call. A missing or unreadable file
 * surfaces as UncheckedIOException.
 */
package com.ixrotor.common.loadresource;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 报表配置：WEB-INF/reportConfig.properties
 */
public class SourceUtil {

    /**
     * 读取报表配置，如 reportFileHome（报表文件目录，相对应用根目录）
     *
     * @return Map<String, String>
     */
    public static Map<String, String> getReportConfigMap() {
        Properties props = new Properties();
        try (InputStream is = new FileInputStream(PathUtils.getAppPhyPath() + "/WEB-INF/reportConfig.properties")) {
            props.load(is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> rlt = new HashMap<String, String>();
        for (String name : props.stringPropertyNames()) {
            rlt.put(name, props.getProperty(name));
        }
        return rlt;
    }
}
