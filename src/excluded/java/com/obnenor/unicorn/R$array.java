package com.obnenor.unicorn;

/**
 * Resource ids for array resources.
 */
public final class R$array {
    /**
     * Declares no ids. The private constructor keeps this class from being instantiated.
     */
    private R$array() {}
}
