/*
 * Maps each permission outcome to the string value it carries.
 */
package com.draratix.android.internal.permission;

public enum PermissionStatus {

    GRANTED("authorized"),
    DENIED("denied");

    public final String value;

    PermissionStatus(String value) {
        this.value = value;
    }
}
