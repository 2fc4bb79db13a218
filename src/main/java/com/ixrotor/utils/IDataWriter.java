/*
 * Write access to files relative to the application root: opening for output, existence checks,
 * deletion and close.
 */
package com.ixrotor.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 数据写入器，路径相对应用根目录，"/" 与 "\" 均可作分隔符
 */
public interface IDataWriter {

    /**
     * 打开文件写入，上级目录不存在时创建
     */
    public OutputStream getOutputStream(String path) throws IOException;

    public boolean fileExists(String path);

    public void deleteFile(String path);

    public void close();
}
