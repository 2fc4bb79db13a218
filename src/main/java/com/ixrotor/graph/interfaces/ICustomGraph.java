/*
 * Declares a graph contract: configuration and data given as text or JSON, rendered as SVG at a
 * requested width and height.
 */
package com.ixrotor.graph.interfaces;

import org.json.JSONObject;

public interface ICustomGraph {

  public void setConfig(String config);

  public void setConfig(JSONObject configJson);

  public void setData(String data);

  public void setData(JSONObject dataJson);

  public String getSVG(int width, int height);

}
