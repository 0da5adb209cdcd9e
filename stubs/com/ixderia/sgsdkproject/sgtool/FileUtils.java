package com.ixderia.sgsdkproject.sgtool;

import java.io.File;

/** Stand-in for the tool library's file helper. */
public class FileUtils {
    /** Deletes the file, or the folder with all it holds, at that path. */
    public static void deleteFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
