/*
 * Picks the IGraphDesignCommon implementation to use. getInstance first parses
 * WEB-INF/GlobalServer.xml under the application's physical path through loadGlobalConfig. If that
 * file's IOReport element names a graphDesignCommon class, that class is created reflectively.
 * Otherwise the conf_appType property chooses: "1" gives RBPGraphDesignCommon, "0" gives
 * AloneGraphDesignCommon, and any other value, including a missing one, throws.
 */
package com.ixrotor.graph.factory;

import com.runqian.mis2.util.ReadConfInfo;
import com.ixrotor.graph.impl.AloneGraphDesignCommon;
import com.ixrotor.graph.impl.RBPGraphDesignCommon;
import com.ixrotor.graph.interfaces.IGraphDesignCommon;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class GraphDesignFactory {
	private static boolean configLoaded = false;
	private static String customerClassName = null;

	/**
	 * A configured class must have an accessible no-argument constructor and implement
	 * IGraphDesignCommon, or newInstance or the cast throws.
	 */
	public static IGraphDesignCommon getInstance() throws Exception {
		String PLAT = "1";
		String ALONE = "0";

		loadGlobalConfig();

		if (customerClassName != null && !"".equals(customerClassName)) {
			Class customerClass = Class.forName(customerClassName);
			return (IGraphDesignCommon) customerClass.newInstance();
		}

		String appType = ReadConfInfo.getPropery("conf_appType");
		if (PLAT.equals(appType)) {
			return new RBPGraphDesignCommon();
		} else if (ALONE.equals(appType)) {
			return new AloneGraphDesignCommon();
		} else {
			throw new Exception("未支持的类型");
		}
	}

	private static void loadGlobalConfig() throws Exception {
		if (configLoaded) {
			return;
		}

		String cfgXML = PathUtils.getAppPhyPath() + "/WEB-INF/GlobalServer.xml";

		File cfgFile = new File(cfgXML);
		if (!cfgFile.exists()) {
			throw new Exception("找不到配置文件 GlobalServer.xml");
		}

		SAXBuilder sax = new SAXBuilder();
		Document doc = sax.build(cfgFile);
		// The root must have an IOReport child, or ioReportNode is null; a missing graphDesignCommon
		// gives null and falls back to conf_appType.
		Element ioReportNode = doc.getRootElement().getChild("IOReport");
		customerClassName = ioReportNode.getChildText("graphDesignCommon");
	}
}
