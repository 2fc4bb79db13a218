/*
 * Stand-in for the report engine's cell (the engine is not served by any registry). A chart cell
 * has the type -55 and its chart property.
 */
package com.runqian.report4.usermodel;

import com.runqian.report4.usermodel.dmgraph.DMGraphProperty;

public interface INormalCell {

    public int getCellType();

    public DMGraphProperty getDMGraphProperty();
}
