/*
 * Resolves relative paths against PathUtils.getAppPhyPath and reads files from disk.
 * SampleDataWriter also uses toFile, so reader and writer resolve paths the same way.
 */
package com.ixrotor.utils;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从应用根目录下的文件读取数据
 */
public class SampleDataReader implements IDataReader {

    /**
     * 相对应用根目录的路径对应的文件
     */
    public static File toFile(String path) {
        return new File(PathUtils.getAppPhyPath(), path.replace('\\', '/'));
    }

    public InputStream getInputStream(String path) throws IOException {
        return new FileInputStream(toFile(path));
    }

    public List<String> getFileList(String folder) {
        List<String> rlt = new ArrayList<String>();
        // listFiles gives null for a missing folder or a plain file, which yields an empty list.
        File[] files = toFile(folder).listFiles();
        if (files != null) {
            // Trailing slashes are dropped and one is added back, so folder "a\b//" lists
            // "a/b/x.raq". Sorting orders the result by file name, and subfolders are skipped.
            String prefix = folder.replace('\\', '/').replaceAll("/+$", "") + "/";
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    rlt.add(prefix + file.getName());
                }
            }
        }
        return rlt;
    }

    public void close() {
    }
}
