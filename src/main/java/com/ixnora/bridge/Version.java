/*
 * Holds the bridge's version string as a public compile-time constant.
 */
package com.ixnora.bridge;

public class Version {
    public static final String VER = "1.4.2";
}
