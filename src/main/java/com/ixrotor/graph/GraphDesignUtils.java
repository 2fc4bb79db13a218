/*
 * Reads the graphDesignCommon entry under IOReport in WEB-INF/GlobalServer.xml, loads the class
 * named there, and hands out instances of it as IGraphDesignCommon. The class is loaded on the
 * first getGraphDesignCommon call and kept in a static field. Calling reload again reads the file
 * anew.
 */
package com.ixrotor.graph;

import com.ixrotor.graph.interfaces.IGraphDesignCommon;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class GraphDesignUtils {

    /**
     * Stays null until reload succeeds.
     */
    private static Class graphDesignCommonClass = null;

    /**
     * 从 GlobalServer.xml 读取图形设计操作类并加载
     */
    public static void reload() {
        try {
            String cfgXML = PathUtils.getAppPhyPath() + "/WEB-INF/GlobalServer.xml";
            File cfgFile = new File(cfgXML);
            if (!cfgFile.exists()) {
                throw new Exception("找不到配置文件 GlobalServer.xml");
            }
            SAXBuilder sax = new SAXBuilder();
            // External general and parameter entities are turned off, so the parser reads only the
            // file itself.
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sax.build(cfgFile);
            // If the root has no IOReport element, the next line throws NullPointerException,
            // which ends up as IllegalStateException.
            Element ioReportNode = doc.getRootElement().getChild("IOReport");

            String graphDesignCommonClassName = ioReportNode.getChildText("graphDesignCommon");

            graphDesignCommonClass = Class.forName(graphDesignCommonClassName);


        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取图形上目录树上的操作类
     *
     * @return
     */
    public static IGraphDesignCommon getGraphDesignCommon() {
        if (graphDesignCommonClass == null) {
            reload();
        }
        IGraphDesignCommon rlt = null;
        try {
            // Each call creates a fresh instance through the no-argument constructor.
            rlt = (IGraphDesignCommon) graphDesignCommonClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return rlt;

    }

}
