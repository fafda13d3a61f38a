/*
 * Three vibration strengths; their ordinals index the cached effect array.
 */
package com.obnenor.unicorn.vibration

internal enum class VibrationType {
    Short,
    Medium,
    Long,
}
