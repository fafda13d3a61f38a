/*
 * Maps each orientation choice to the string value it carries.
 */
package com.draratix.android.internal.ui.orientation;

public enum Orientation {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    ANY("");

    public final String value;

    Orientation(String value) {
        this.value = value;
    }
}
