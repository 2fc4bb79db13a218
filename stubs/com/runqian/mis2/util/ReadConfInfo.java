/*
 * Stand-in for the reporting platform's settings reader (the platform is not served by any
 * registry). It reads WEB-INF/sysConfig.properties under the application root; a Java system
 * property of the same name takes precedence.
 */
package com.runqian.mis2.util;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadConfInfo {

    public static String getPropery(String name) {
        String value = System.getProperty(name);
        if (value != null) {
            return value;
        }
        Properties props = new Properties();
        try (InputStream is = new FileInputStream(PathUtils.getAppPhyPath() + "/WEB-INF/sysConfig.properties")) {
            props.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return props.getProperty(name);
    }
}
