/*
 * Stand-in for the report engine's statistical chart (the engine is a renderer and is not served by
 * any registry). calc() gives an image of the series values in the data (setvalue): slices for a
 * pie type (饼), bars for the others, titled with the parameter title.
 */
package com.runqian.report4.model.expression.graph;

import com.raq.dm.Sequence;
import com.runqian.report4.usermodel.dmgraph.DMImageValue;
import com.runqian.report4.usermodel.dmgraph.DMParamValues;

import java.util.HashMap;

public class StatisticDMGraph {

    private final String graphType;
    private final HashMap data;
    private DMParamValues paramValues = new DMParamValues();

    public StatisticDMGraph(String graphType, HashMap data) {
        this.graphType = graphType;
        this.data = data;
    }

    /**
     * The stand-in draws only into the Graphics2D handed to the image, whatever the type.
     */
    public void setImageType(byte imageType) {
    }

    public void setParamValues(DMParamValues paramValues) {
        this.paramValues = paramValues;
    }

    public DMImageValue calc() {
        Object setValue = data.get("setvalue");
        Object[] values = setValue instanceof Sequence ? ((Sequence) setValue).toArray() : new Object[0];
        String title = (String) paramValues.getValues().get("title");
        if (title != null && title.length() > 1 && title.startsWith("\"") && title.endsWith("\"")) {
            title = title.substring(1, title.length() - 1);
        }
        return new DMImageValue(graphType.indexOf("饼") != -1, values, title);
    }
}
