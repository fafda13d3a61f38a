/*
 * Decides whether an observed string matches a given pattern string.
 */
package com.draratix.android.internal.matching;

public interface StringMatcher {

    boolean matches(String observed, String pattern);
}
