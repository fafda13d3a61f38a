package com.obnenor.gandalf.model.config

/** Screen orientations the app's activities allow; [value] is sent in the token request. */
enum class Orientation(val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    BOTH("both"),
    UNKNOWN("unknown")
}
