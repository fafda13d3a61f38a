/*
 * Pairs a grid position with the same Pixel object the repository holds, so an entry sees later
 * changes to that pixel.
 */
package com.obnenor.unicorn.data;

public class PixelEntry {
    private final GridPosition position;
    private final Pixel pixel;

    public PixelEntry(GridPosition position, Pixel pixel) {
        this.position = position;
        this.pixel = pixel;
    }

    public GridPosition getPosition() {
        return position;
    }

    public Pixel getPixel() {
        return pixel;
    }
}
