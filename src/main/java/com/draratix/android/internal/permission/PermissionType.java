/*
 * Pairs each supported permission with its Android permission name and a separate storage key
 * string.
 */
package com.draratix.android.internal.permission;

/**
 * Different types of permission that are supported.
 */
public enum PermissionType {

    CAMERA(
            "android.permission.CAMERA",
            "camera_permission"
    ),
    CALENDAR(
            "android.permission.WRITE_CALENDAR",
            "calendar_permission"
    ),
    MICROPHONE(
            "android.permission.RECORD_AUDIO",
            "microphone_permission"
    );

    /**
     * Full Android permission string, such as android.permission.CAMERA for CAMERA.
     */
    public final String permission;
    /**
     * Each constant has its own key value.
     */
    public final String storageKey;

    PermissionType(String permission, String storageKey) {
        this.permission = permission;
        this.storageKey = storageKey;
    }
}
