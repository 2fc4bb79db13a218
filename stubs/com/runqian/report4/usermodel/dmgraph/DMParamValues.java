/*
 * Stand-in for the report engine's chart parameters (the engine is not served by any registry):
 * names and values, in the order put.
 */
package com.runqian.report4.usermodel.dmgraph;

import java.util.LinkedHashMap;
import java.util.Map;

public class DMParamValues {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public Map getValues() {
        return values;
    }
}
