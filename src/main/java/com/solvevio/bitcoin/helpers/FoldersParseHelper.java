/*
 * Lists the subdirectories or plain files found directly inside a folder, without recursion, and
 * wraps them as DeleteMapModel entries made of a name, an absolute path and an optional second
 * path. The count methods just take the size of these lists. getTexturesAndAddons pairs packs by
 * folder name across behavior_packs and resource_packs under one parent folder. A missing or
 * unreadable folder gives an empty list and a count of zero.
 */
package com.solvevio.bitcoin.helpers;

import com.solvevio.bitcoin.models.DeleteMapModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FoldersParseHelper {
    /**
     * Matched with endsWith on the lowercased name and without a dot, so "a.PNG" and a file named
     * "xpng" both qualify.
     */
    public static final String SKIN_EXTENSION = "png";

    public static int getAmountOfDirsInAFolder(String path) {
        return getDirectoriesFromFolder(path).size();
    }

    public static List<File> getDirectoriesFromFolder(String path) {
        List<File> result = new ArrayList<>();
        File selectedDirectory = new File(path);
        // listFiles returns null for a missing path or a plain file, and also for a directory
        // that cannot be read.
        File[] files = selectedDirectory.listFiles();
        if(files != null) {
            for (final File file : files) {
                if(file.isDirectory()) {
                    result.add(file);
                }
            }
        }
        return result;
    }


    public static List<File> getFilesFromFolder(String path) {
        List<File> result = new ArrayList<>();
        File selectedDirectory = new File(path);
        // The same null handling as in getDirectoriesFromFolder applies, giving an empty list.
        File[] files = selectedDirectory.listFiles();
        if(files != null) {
            for (final File file : files) {
                if(file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Behaviour packs with no resource entry of the same name are added alone, with a null second
     * path. Every resource pack is added with the same-named behaviour path as its second path,
     * whether or not that folder exists. Example: behavior_packs {A, B} and resource_packs {B, C}
     * give A (null), then B (parent/behavior_packs/B), then C (parent/behavior_packs/C). Within
     * each group the order is that of listFiles, which is unspecified.
     */
    public static List<DeleteMapModel> getTexturesAndAddons(String parentFolderPath) {
        List<DeleteMapModel> result = new ArrayList<>();
        // Both paths end in a slash so that a folder name can be appended directly.
        String behavioursPath = parentFolderPath + "/behavior_packs/";
        String resourcesPath  = parentFolderPath + "/resource_packs/";

        List<File> behaviourFolders = getDirectoriesFromFolder(behavioursPath);
        List<File> resourcesFolders = getDirectoriesFromFolder(resourcesPath);
        for(File behaviourDirectory : behaviourFolders) {
            // exists() matches any entry with this name, a plain file as well as a directory.
            File resourceAnalog = new File(resourcesPath + behaviourDirectory.getName());
            if(resourceAnalog == null || !resourceAnalog.exists()) {
                result.add(new DeleteMapModel(behaviourDirectory.getName(), behaviourDirectory.getAbsolutePath(), null));
            }
        }
        for (File resourceDirectory : resourcesFolders) {
            result.add(new DeleteMapModel(resourceDirectory.getName(), resourceDirectory.getAbsolutePath(), behavioursPath + resourceDirectory.getName()));
        }
        return result;
    }
    /**
     * Rescans both pack folders on each call.
     */
    public static int getAddonsAndTexturesCount(String parentFolderPath) {
        return getTexturesAndAddons(parentFolderPath).size();
    }

    public static List<DeleteMapModel> getMapsFromFolder(String path) {
        List<File> folders = getDirectoriesFromFolder(path);
        List<DeleteMapModel> result = new ArrayList<>();
        for(File directory : folders) {
            result.add(new DeleteMapModel(directory.getName(), directory.getAbsolutePath(), null));
        }
        return result;
    }

    public static List<DeleteMapModel> getMapFilesFromFolder(String path) {
        List<File> files = getFilesFromFolder(path);
        List<DeleteMapModel> result = new ArrayList<>();
        for(File fileItem : files) {
            result.add(new DeleteMapModel(fileItem.getName(), fileItem.getAbsolutePath(), null));
        }
        return result;
    }

    public static List<DeleteMapModel> getPngFilesFromFolder(String path) {
        List<File> files = getFilesFromFolder(path);
        List<DeleteMapModel> result = new ArrayList<>();
        for(File fileItem : files) {
            if(fileItem.getName().toLowerCase().endsWith(SKIN_EXTENSION)) {
                result.add(new DeleteMapModel(fileItem.getName(), fileItem.getAbsolutePath(), null));
            }
        }
        return result;
    }

    /**
     * A null or empty path does nothing.
     */
    public static void deleteFile(String path) {
        if(!StringHelper.isNullOrEmpty(path)) {
            new DirectoryCleaner(new File(path)).clean();
        }
    }

    public static int getAmountOfFilesInAFolder(String path) {
        return getFilesFromFolder(path).size();
    }
    public static int getAmountOfPngFilesInAFolder(String path) {
        return getPngFilesFromFolder(path).size();
    }
}
