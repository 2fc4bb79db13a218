/*
 * Read access to files addressed by paths relative to the application root, with an open
 * operation, a folder listing and close.
 */
package com.ixrotor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 数据读取器，路径相对应用根目录，"/" 与 "\" 均可作分隔符
 */
public interface IDataReader {

    public InputStream getInputStream(String path) throws IOException;

    /**
     * 目录下各文件的路径
     */
    public List<String> getFileList(String folder);

    public void close();
}
