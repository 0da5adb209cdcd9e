/*
 * Membership test: false for a null array, otherwise element equals.
 */
package com.ixderia.sdk.ads.util;

public class Arrays {
    public static boolean contain(String[] array, String value) {
        return array != null && java.util.Arrays.asList(array).contains(value);
    }
}
