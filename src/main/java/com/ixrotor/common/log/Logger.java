/*
 * Sends error messages at SEVERE level to the java.util.logging logger named com.ixrotor.
 */
package com.ixrotor.common.log;

/**
 * 系统日志
 */
public class Logger {

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.ixrotor");

    public static void error(String message) {
        LOG.severe(message);
    }
}
