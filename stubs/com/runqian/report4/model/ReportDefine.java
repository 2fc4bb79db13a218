/*
 * Stand-in for the report engine's report definition (the engine is not served by any registry):
 * a grid of cells numbered from 1; a cell that was not set is a plain cell of type 0.
 */
package com.runqian.report4.model;

import com.runqian.report4.usermodel.INormalCell;
import com.runqian.report4.usermodel.dmgraph.DMGraphProperty;

import java.util.HashMap;
import java.util.Map;

public class ReportDefine {

    private final int rowCount;
    private final int colCount;
    private final Map<String, INormalCell> cells = new HashMap<String, INormalCell>();

    public ReportDefine(int rowCount, int colCount) {
        this.rowCount = rowCount;
        this.colCount = colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public INormalCell getCell(int row, short col) {
        INormalCell cell = cells.get(row + "," + col);
        return cell != null ? cell : new Cell(0, null);
    }

    public void setCell(int row, int col, int cellType, DMGraphProperty property) {
        cells.put(row + "," + col, new Cell(cellType, property));
    }

    private static class Cell implements INormalCell {

        private final int cellType;
        private final DMGraphProperty property;

        Cell(int cellType, DMGraphProperty property) {
            this.cellType = cellType;
            this.property = property;
        }

        public int getCellType() {
            return cellType;
        }

        public DMGraphProperty getDMGraphProperty() {
            return property;
        }
    }
}
