package com.obnenor.unicorn;

/**
 * Resource ids for fonts.
 */
public final class R$font {
    /**
     * Declares no font ids. The private constructor keeps this class from being instantiated.
     */
    private R$font() {}
}
