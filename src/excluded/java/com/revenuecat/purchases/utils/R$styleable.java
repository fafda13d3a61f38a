/*
 * Holds static int arrays of attribute ids for styled-attribute lookups, with nothing computed at
 * run time. The private constructor stops instances, so the arrays are reached only through the
 * class name.
 */
package com.revenuecat.purchases.utils;

/**
 * Styleable attribute id arrays.
 */
public final class R$styleable {

	private R$styleable() {
	}

	/**
	 * The first value also opens array e, so the same id belongs to two groups.
	 */
	public static final int[] a = { 16843173, 16843551, 16844359, 2130903089, 2130903652 };

    /**
     * Values rise in ascending order, as in every array here.
     */
    public static final int c[] = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903543,
            2130903552,
            2130903553,
            2130903554,
            2130904257,
    };


    public static final int[] b = {
            2130903545,
            2130903546,
            2130903547,
            2130903548,
            2130903549,
            2130903550,
            2130903551,
    };


    public static final int d[] = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    public static final int e[] = {
            16843173,
            16844052,
    };

}
