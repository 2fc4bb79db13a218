/*
 * Writes, checks and deletes files under the application root, resolving paths with
 * SampleDataReader.toFile.
 */
package com.ixrotor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 向应用根目录下的文件写入数据
 */
public class SampleDataWriter implements IDataWriter {

    public OutputStream getOutputStream(String path) throws IOException {
        File file = SampleDataReader.toFile(path);
        // Creates missing parent folders first; FileOutputStream then replaces any existing
        // content.
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }

    public boolean fileExists(String path) {
        return SampleDataReader.toFile(path).exists();
    }

    public void deleteFile(String path) {
        SampleDataReader.toFile(path).delete();
    }

    public void close() {
    }
}
