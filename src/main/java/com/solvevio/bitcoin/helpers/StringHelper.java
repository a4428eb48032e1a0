/*
 * Null-safe emptiness checks; hasChars is the negation, so null has no chars.
 */
package com.solvevio.bitcoin.helpers;

public class StringHelper {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean hasChars(String value) {
        return !isNullOrEmpty(value);
    }
}
