/*
 * Checks which IGraphDesignCommon class GraphDesignFactory returns. A class named in
 * WEB-INF/GlobalServer.xml wins; otherwise conf_appType 0 and 1 select the alone and RBP classes,
 * and 2 is refused.
 */
package com.ixrotor.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrotor.graph.factory.GraphDesignFactory;
import com.ixrotor.graph.impl.AloneGraphDesignCommon;
import com.ixrotor.graph.impl.RBPGraphDesignCommon;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Which IGraphDesignCommon implementation serves: the class named in GlobalServer.xml, else
 * conf_appType.
 */
public class GraphDesignFactoryTest extends AppTestSupport {

    private static final String CONFIG = "WEB-INF/GlobalServer.xml";

    /**
     * Puts back the shipped config and appType 0 after each test, so the rewritten file and
     * property do not leak into other tests.
     */
    @After
    public void restore() throws Exception {
        Files.copy(new java.io.File("src/main/webapp/" + CONFIG).toPath(), file(CONFIG).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("conf_appType", "0");
    }

    @Test
    public void aNamedClassServesWhateverTheAppType() throws Exception {
        // Rewrites the config under the copied app root so that it names the RBP class.
        write(CONFIG, "<GlobalServer><IOReport><graphDesignCommon>" + RBPGraphDesignCommon.class.getName()
                + "</graphDesignCommon></IOReport></GlobalServer>");
        System.setProperty("conf_appType", "0");
        assertEquals(RBPGraphDesignCommon.class, GraphDesignFactory.getInstance().getClass());
        // GraphDesignUtils is expected to hand out the same class as the factory.
        assertEquals(RBPGraphDesignCommon.class, GraphDesignUtils.getGraphDesignCommon().getClass());
    }

    @Test
    public void anEmptyElementFollowsTheAppType() throws Exception {
        System.setProperty("conf_appType", "0");
        assertEquals(AloneGraphDesignCommon.class, GraphDesignFactory.getInstance().getClass());
        System.setProperty("conf_appType", "1");
        assertEquals(RBPGraphDesignCommon.class, GraphDesignFactory.getInstance().getClass());
        System.setProperty("conf_appType", "2");
        try {
            GraphDesignFactory.getInstance();
            throw new AssertionError("an unknown conf_appType must be refused");
        } catch (Exception e) {
            // The refusal is recognized by its message text, not by exception type.
            assertTrue(e.getMessage().contains("未支持的类型"));
        }
    }
}
