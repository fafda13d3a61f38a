/*
 * Adds a name to a StringMatcher, so a matcher can report an identifier.
 */
package com.draratix.android.internal.matching;

public interface NamedStringMatcher extends StringMatcher {

    String getName();
}
