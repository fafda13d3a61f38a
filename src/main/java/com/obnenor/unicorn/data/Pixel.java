/*
 * One grid cell: the color it should have, the color it has now and a timestamp that callers set.
 */
package com.obnenor.unicorn.data;

public class Pixel {
    private final int targetColor;
    /**
     * Starts at -1, so a new pixel with a non-negative target is not colored until setCurrentColor
     * gives it that target.
     */
    private int currentColor = -1;
    /**
     * Stays 0 until setTime is called; the repository sets 0 again when a pixel is erased.
     */
    private long time = 0;

    public Pixel(int targetColor) {
        this.targetColor = targetColor;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pixel && ((Pixel) other).targetColor == targetColor && ((Pixel) other).currentColor == currentColor && ((Pixel) other).time == time;
    }

    @Override
    public int hashCode() {
        return (String.valueOf(targetColor) + String.valueOf(currentColor) + String.valueOf(time)).hashCode();
    }

    /**
     * Compares current to target only; a pixel whose target is -1 counts as colored before
     * anything is painted.
     */
    public boolean isColored() {
        return targetColor == currentColor;
    }

    public int getTargetColor() {
        return targetColor;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }
}
