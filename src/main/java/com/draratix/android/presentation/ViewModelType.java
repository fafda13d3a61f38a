/*
 * Maps each view model kind to a type string with the VIEW_MODEL_TYPE prefix.
 */
package com.draratix.android.presentation;

public enum ViewModelType {
    WEBVIEW_MODEL("VIEW_MODEL_TYPE.WEBVIEW"),
    BASE_AD_MODEL("VIEW_MODEL_TYPE.BASE_AD"),
    BROWSER_VIEW_MODEL("VIEW_MODEL_TYPE.BROWSER");

    public final String value;

    ViewModelType(String value) {
        this.value = value;
    }
}
