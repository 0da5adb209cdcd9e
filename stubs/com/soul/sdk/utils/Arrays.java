package com.soul.sdk.utils;

/** Stand-in for the game SDK framework's array helper. */
public class Arrays {
    public static boolean contain(String[] array, String value) {
        return array != null && java.util.Arrays.asList(array).contains(value);
    }
}
