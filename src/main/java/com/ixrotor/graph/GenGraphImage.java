/*
 * Chart data helpers. isNumber tests whether text parses as a double. buildSeriesData splits
 * comma-separated category, series and value strings into Sequence objects under the keys
 * category, set, setvalue and settips. main prints one isNumber result.
 */
package com.ixrotor.graph;

import com.raq.dm.Sequence;

import java.util.HashMap;

public class GenGraphImage {

    public static void main(String[] args) throws Exception {

        System.out.println(isNumber("15.0"));
    }

    /**
     * 判断是否为数字
     *
     * @param s
     * @return
     */
    private static boolean isNumber(String s) {
        boolean isNumber = true;
        try {
            // Any text Double.parseDouble accepts counts, e.g. "15.0" or "1e3". Null gives false
            // because the exception is caught.
            Double.parseDouble(s);
        } catch (Exception e) {
            isNumber = false;
        }

        return isNumber;
    }

    /**
     * 构造多参的图像数据
     *
     * @return
     */
    private static HashMap buildSeriesData(String categorySring, String serString, String serValueString) {
        HashMap rlt = new HashMap();

        Sequence cats = new Sequence(categorySring.split(","));
        Sequence sers = new Sequence(serString.split(","));
        //系列值
        String[] temps = serValueString.split(",");
        Double[] numbers = new Double[temps.length];
        for (int i = 0; i < temps.length; i++) {
            // Every value must parse as a double; for "1,x" Double.valueOf throws. The same
            // unparsed texts are kept as tips.
            numbers[i] = Double.valueOf(temps[i]);
        }

        Sequence vals = new Sequence(numbers);
        //系列提示
        Sequence tips = new Sequence(serValueString.split(","));

        rlt.put("category", cats);
        rlt.put("set", sers);
        rlt.put("setvalue", vals);
        rlt.put("settips", tips);

        return rlt;
    }

}
