/*
 * Immutable column and row key for the pixel grid; value equality lets a freshly built instance
 * find an entry already stored in a map.
 */
package com.obnenor.unicorn.data;

public class GridPosition {
    private final int column;
    private final int row;

    public GridPosition(int column, int row) {
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GridPosition && ((GridPosition) other).column == column && ((GridPosition) other).row == row;
    }

    @Override
    public int hashCode() {
        return (String.valueOf(column) + String.valueOf(row)).hashCode();
    }

    @Override
    public String toString() {
        // Produces keys such as 4x9, the same format the repository splits on "x" when it reads a
        // saved pixel map.
        return column + "x" + row;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
