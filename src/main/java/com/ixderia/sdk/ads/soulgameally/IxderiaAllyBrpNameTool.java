package com.ixderia.sdk.ads.soulgameally;

/**
 * The class names the plug-in looks up by reflection. The project does not carry the hidden names,
 * so the table is empty and each lookup fails in the plug-in's own catch.
 */
public class IxderiaAllyBrpNameTool {
    public static final String[] mCodeList = {};
}
