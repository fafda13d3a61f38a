/*
 * Holds the int ids of six attribute resources as compile-time constants, and its private
 * constructor blocks any instance.
 */
package com.obnenor.unicorn;

/**
 * Resource ids for attribute declarations.
 */
public final class R$attr {
    public static final int mbridge_click=0x7f04036c;
    public static final int mbridge_data=0x7f04036d;
    public static final int mbridge_effect=0x7f04036e;
    public static final int mbridge_effect_strategy=0x7f04036f;
    public static final int mbridge_report=0x7f040370;
    public static final int mbridge_strategy=0x7f040371;

    private R$attr() {}
}
