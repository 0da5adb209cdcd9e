package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/**
 * Stand-in for the tool library's plug-in installer: loads the classes of a plug-in archive into a
 * class loader it keeps, each new archive on top of the ones before.
 */
public class SGDex {
    private static ClassLoader sClassLoader = SGDex.class.getClassLoader();

    public static synchronized void install(Context context, String path) throws Exception {
        File file = new File(path);
        new JarFile(file).close();
        sClassLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, sClassLoader);
    }
}
