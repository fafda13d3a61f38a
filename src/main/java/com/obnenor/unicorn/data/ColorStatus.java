/*
 * Immutable snapshot of one palette color: how many grid cells should have it and how many
 * currently match it, compared by value.
 */
package com.obnenor.unicorn.data;

public class ColorStatus {
    private final int colorCode;
    private final int totalPixels;
    private final int validPixels;

    public ColorStatus(int colorCode, int totalPixels, int validPixels) {
        this.colorCode = colorCode;
        this.totalPixels = totalPixels;
        this.validPixels = validPixels;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColorStatus &&
                ((ColorStatus) other).colorCode == colorCode &&
                ((ColorStatus) other).totalPixels == totalPixels &&
                ((ColorStatus) other).validPixels == validPixels;
    }

    @Override
    public int hashCode() {
        // Hash of the three numbers joined as text, so two statuses that are equal under equals
        // also hash equally.
        return (String.valueOf(colorCode) + String.valueOf(totalPixels) + String.valueOf(validPixels)).hashCode();
    }

    public int getColorCode() {
        return colorCode;
    }

    /**
     * A color with no cells is never complete: (5, 0, 0) gives false, (5, 8, 8) gives true and (5,
     * 8, 7) gives false.
     */
    public boolean isComplete() {
        return totalPixels > 0 && totalPixels == validPixels;
    }

    @Override
    public String toString() {
        return "Color Code: " + colorCode + " Total Pixels: " + totalPixels + " Valid Pixels: " + validPixels;
    }
}
