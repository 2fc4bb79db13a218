/*
 * Stand-in for the report engine's chart cell property (the engine is not served by any registry):
 * the chart parameters of a cell.
 */
package com.runqian.report4.usermodel.dmgraph;

public class DMGraphProperty {

    private final DMParamValues paramValues;

    public DMGraphProperty(DMParamValues paramValues) {
        this.paramValues = paramValues;
    }

    public DMParamValues getParamValues() {
        return paramValues;
    }
}
