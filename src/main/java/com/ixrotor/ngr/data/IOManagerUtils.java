/*
 * Hands out a new SampleDataReader or SampleDataWriter on every call, giving callers disk-backed
 * readers and writers rooted at the application directory.
 */
package com.ixrotor.ngr.data;

import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;
import com.ixrotor.utils.SampleDataReader;
import com.ixrotor.utils.SampleDataWriter;

/**
 * 应用报表存储（应用根目录下的文件）的读写器
 */
public class IOManagerUtils {

    public static IDataReader getReader() {
        return new SampleDataReader();
    }

    public static IDataWriter getWriter() {
        return new SampleDataWriter();
    }
}
