/*
 * Exercises GraphStyleService as graphStyle.jsp uses it: style template lists, preview and view
 * images decoded back with ImageIO, legend lookup, and which image paths may be read. The private
 * helpers buildParamValues and getGraphData are reached through reflection. Renaming them or
 * changing their parameter types therefore breaks these tests at run time, not at compile time.
 */
package com.ixrotor.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raq.dm.Sequence;
import com.runqian.report4.usermodel.dmgraph.DMParamValues;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Style templates, their previews, view images and legends, as graphStyle.jsp calls them.
 */
public class GraphStyleServiceTest extends AppTestSupport {

    private static final String IMAGES = "/mis2/graphGuide/image/graphStyleImage/";

    /**
     * Builds the list of maps with name and value keys that the service takes, one map per pair,
     * in argument order.
     */
    private static List<Map<String, String>> params(String... nameValues) {
        List<Map<String, String>> rlt = new ArrayList<Map<String, String>>();
        for (int i = 0; i < nameValues.length; i += 2) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("name", nameValues[i]);
            param.put("value", nameValues[i + 1]);
            rlt.add(param);
        }
        return rlt;
    }

    private static BufferedImage png(byte[] bytes) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /**
     * Calls a private static method by name and exact parameter types; the null target works only
     * because the method is static.
     */
    private static Object callPrivate(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = GraphStyleService.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     * Returns the value map of the DMParamValues built for the given graph type and parameters.
     */
    private static Map values(String graphType, List params) throws Exception {
        return ((DMParamValues) callPrivate("buildParamValues", new Class<?>[] {String.class, List.class}, graphType, params)).getValues();
    }

    @Test
    public void styleTemplatesGiveEachChartCellWithItsDrawnPreview() throws Exception {
        List<Map> styles = GraphStyleService.getStyleTemplateInfo("柱图");
        // The column chart has two style templates. Their image paths are relative to mis2, hence
        // the /mis2 prefix when the bytes are read.
        assertEquals(2, styles.size());
        assertEquals("/graphGuide/image/graphStyleImage/graphStyleImage_col_1_2.png", styles.get(0).get("imagePath"));
        assertEquals("/graphGuide/image/graphStyleImage/graphStyleImage_col_2_3.png", styles.get(1).get("imagePath"));
        // The first template's parameters are compared as the full ordered list of names and
        // values.
        assertEquals(params("title", "销售额", "titlelocate", "0", "legendlocate", "1", "legendfile", "popular.legend", "minValue", "0", "maxValue", ""),
                styles.get(0).get("dmParams"));

        List<byte[]> images = GraphStyleService.getBytesArrayByPathList(Arrays.asList("/mis2" + styles.get(0).get("imagePath"), "/mis2" + styles.get(1).get("imagePath")));
        BufferedImage preview = png(images.get(0));
        // The first preview is drawn at 400 by 300 pixels.
        assertEquals(400, preview.getWidth());
        assertEquals(300, preview.getHeight());
        assertTrue(png(images.get(1)) != null);

        assertEquals("/graphGuide/image/graphStyleImage/graphStyleImage_pie_2_2.png", GraphStyleService.getStyleTemplateInfo("饼图").get(1).get("imagePath"));
        assertTrue(png(GraphStyleService.getBytesByPath(IMAGES + "graphStyleImage_pie_2_2.png")) != null);
        // A type with no templates gives an empty list.
        assertTrue(GraphStyleService.getStyleTemplateInfo("二维FLASH饼图").isEmpty());
    }

    @Test
    public void viewImageIsDrawnFromTheParams() throws Exception {
        byte[] image = GraphStyleService.proGraphViewImage("柱图", params("title", "月度", "CategoriesExp", "=A1", "maxValue", "900", "legendlocate", "2"), 320, 200);
        assertEquals(320, png(image).getWidth());
        // The value top for titlelocate yields an empty byte array rather than an image.
        assertEquals(0, GraphStyleService.proGraphViewImage("柱图", params("titlelocate", "top"), 320, 200).length);
    }

    @Test
    public void legendNamesComeFromTheClassPathFile() {
        assertEquals("常用蓝,常用红,常用绿", GraphStyleService.getLegend("popular.legend"));
        // null.legend falls back to the same names as popular.legend, while a missing file gives
        // an empty string.
        assertEquals("常用蓝,常用红,常用绿", GraphStyleService.getLegend("null.legend"));
        assertEquals("", GraphStyleService.getLegend("missing.legend"));
    }

    @Test
    public void onlyStyleImagePathsAreRead() throws Exception {
        // A readable file outside the style image folder is written first, so an empty result
        // shows refusal rather than absence.
        write("WEB-INF/secret.png", "secret");
        assertEquals(0, GraphStyleService.getBytesByPath("/WEB-INF/secret.png").length);
        // Climbing out of the folder with forward or backward slashes, a null path and a missing
        // image all give a zero-length array.
        assertEquals(0, GraphStyleService.getBytesByPath(IMAGES + "../../../../WEB-INF/secret.png").length);
        assertEquals(0, GraphStyleService.getBytesByPath(IMAGES + "..\\..\\..\\..\\WEB-INF\\secret.png").length);
        assertEquals(0, GraphStyleService.getBytesByPath(null).length);
        assertEquals(0, GraphStyleService.getBytesByPath(IMAGES + "none.png").length);
    }

    @Test
    public void textPropertiesAreQuotedOrSplitIntoAnExpression() throws Exception {
        // Plain text is quoted, and text that is already quoted is kept as is.
        assertEquals("\"销售\"", values("柱图", params("title", "销售")).get("title"));
        assertEquals("\"已引\"", values("柱图", params("title", "\"已引\"")).get("title"));
        // A leading = splits into an exp_ entry holding the quoted = sign, with the rest kept as
        // the value.
        Map expression = values("柱图", params("title", "=A1"));
        assertEquals("\"=\"", expression.get("exp_title"));
        assertEquals("A1", expression.get("title"));
        // A doubled @ collapses to one, brackets pass through, and =x] is kept unchanged.
        assertEquals("@p", values("柱图", params("title", "@@p")).get("title"));
        assertEquals("[1,2]", values("柱图", params("title", "[1,2]")).get("title"));
        assertEquals("=x]", values("柱图", params("title", "=x]")).get("title"));
    }

    @Test
    public void choicePropertiesKeepNumbersAndEmptiesAndQuoteTheRest() throws Exception {
        // Empty legendfile and legendlocate stay empty, but an empty minValue becomes a quoted
        // empty string. Numeric text is normalized, so 03 becomes 3, while 12.5 is kept.
        Map map = values("柱图", params("legendfile", "", "legendlocate", "", "titlelocate", "03", "maxValue", "12.5", "minValue", ""));
        assertEquals("", map.get("legendfile"));
        assertEquals("", map.get("legendlocate"));
        assertEquals("3", map.get("titlelocate"));
        assertEquals("12.5", map.get("maxValue"));
        assertEquals("\"\"", map.get("minValue"));
        // Non-numeric choices are quoted once, even if already quoted.
        assertEquals("\"my.legend\"", values("柱图", params("legendfile", "my.legend")).get("legendfile"));
        assertEquals("\"left\"", values("柱图", params("legendlocate", "left")).get("legendlocate"));
        assertEquals("\"left\"", values("柱图", params("legendlocate", "\"left\"")).get("legendlocate"));
        // names with no definition, and CategoriesExp, are dropped
        assertTrue(values("柱图", params("CategoriesExp", "=A1", "colour", "red")).isEmpty());
        // maxValue is defined for the column chart but not for the pie chart, so it is dropped
        // there.
        assertFalse(values("饼图", params("maxValue", "1")).containsKey("maxValue"));
    }

    @Test
    public void graphDataComesFromTheSampleFileOrTheBuiltInSample() throws Exception {
        Class<?>[] types = {String.class};
        // For the column chart the data has one category and four sets with numeric values, and
        // the tips hold the same values as text.
        Map col = (Map) callPrivate("getGraphData", types, "柱图");
        assertArrayEquals(new Object[] {"一季度"}, ((Sequence) col.get("category")).toArray());
        assertArrayEquals(new Object[] {"华东", "华北", "华南", "西部"}, ((Sequence) col.get("set")).toArray());
        assertArrayEquals(new Object[] {320.0, 480.0, 260.0, 150.0}, ((Sequence) col.get("setvalue")).toArray());
        assertArrayEquals(new Object[] {"320", "480", "260", "150"}, ((Sequence) col.get("settips")).toArray());

        // Another chart type gets a different data set, with one category and three values.
        Map other = (Map) callPrivate("getGraphData", types, "线图");
        assertArrayEquals(new Object[] {"北京"}, ((Sequence) other.get("category")).toArray());
        assertArrayEquals(new Object[] {463.0, 521.0, 621.0}, ((Sequence) other.get("setvalue")).toArray());
    }
}
