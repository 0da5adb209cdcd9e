/*
 * Looks up an Android resource id by name and type in the app's own package, returning 0 when the
 * lookup fails or throws.
 */
package com.ixnora.bridge;

import android.content.Context;

public class Utils {
    public static int getResource(Context context, String name, String classType) {
        try {
            String packageName = context.getPackageName();
            return context.getResources().getIdentifier(name, classType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
