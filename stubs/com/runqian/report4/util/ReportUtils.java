/*
 * Stand-in for the report engine's template reader (the engine is not served by any registry). It
 * reads templates in a plain text format of its own, UTF-8, one item a line, fields split by tabs,
 * lines starting with # ignored:
 *   the first line:  rowCount  colCount
 *   each cell line:  row  col  cellType  name=value  name=value ...
 */
package com.runqian.report4.util;

import com.runqian.report4.model.ReportDefine;
import com.runqian.report4.usermodel.dmgraph.DMGraphProperty;
import com.runqian.report4.usermodel.dmgraph.DMParamValues;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReportUtils {

    public static ReportDefine read(String path) throws IOException {
        ReportDefine rlt = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            if (rlt == null) {
                rlt = new ReportDefine(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()));
                continue;
            }
            DMParamValues values = new DMParamValues();
            for (int i = 3; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            rlt.setCell(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), new DMGraphProperty(values));
        }
        return rlt;
    }
}
