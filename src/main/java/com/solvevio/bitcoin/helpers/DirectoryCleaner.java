/*
 * Removes a path depth first: listFiles returns null for a plain file, which ends the recursion,
 * and each folder is emptied before its own delete.
 */
package com.solvevio.bitcoin.helpers;

import java.io.File;

/**
 * Deletes a file, or a folder with everything it holds.
 */
public class DirectoryCleaner {
    private final File file;

    public DirectoryCleaner(File file) {
        this.file = file;
    }

    public void clean() {
        delete(file);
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
