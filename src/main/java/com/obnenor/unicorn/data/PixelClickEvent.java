/*
 * Value object for a touch on the pixels: an android Point plus one of three event kinds, compared
 * and hashed by both.
 */
package com.obnenor.unicorn.data;

import android.graphics.Point;

public class PixelClickEvent {
    private final Point point;
    private final Type type;

    public PixelClickEvent(Point point, Type type) {
        this.point = point;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // The type is compared by its ordinal, which for enum constants matches comparing the
        // constants themselves.
        return other instanceof PixelClickEvent && ((PixelClickEvent) other).point.equals(point) && ((PixelClickEvent) other).type.ordinal() == type.ordinal();
    }

    @Override
    public int hashCode() {
        // Hash combines the Point's text form with the type ordinal, matching the two fields
        // equals checks.
        return (point + String.valueOf(type.ordinal())).hashCode();
    }

    public Point getPoint() {
        return point;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Position: " + point.toString() + " Type: " + type.toString() + " (" + type.ordinal() + ")";
    }

    public enum Type {
        MOVE, CLICK, UP;
    }
}
