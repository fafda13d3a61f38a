/*
 * Four consecutive int constants, 2132018374 to 2132018377, on a final class that outside code
 * cannot instantiate.
 */
package com.obnenor.unicorn;

public final class R$style {
    public static final int mbridge_common_activity_style = 2132018374;
    public static final int mbridge_reward_theme = 2132018375;
    public static final int mbridge_transparent_common_activity_style = 2132018376;
    public static final int mbridge_transparent_theme = 2132018377;

    private R$style() {
    }
}
