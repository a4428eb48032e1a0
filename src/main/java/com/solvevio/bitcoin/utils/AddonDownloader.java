/*
 * Downloads an addon's archives and single skin files, reporting results through OnResultListener.
 * downloadAddon runs in stages: ArchiveDownloader fetches the behaviour archive into path +
 * BEHAVIOR_PACKS. Only after that stage finishes does it fetch the resource archive into path +
 * RESOURCE_PACKS, and only if the map has a backup URL. When updateVersions is set, each finished
 * stage first records its pack version through VersionWriter. downloadSkin hands the work to
 * FileLoader and forwards its outcome.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.webkit.URLUtil;

import com.solvevio.bitcoin.helpers.StringHelper;
import com.solvevio.bitcoin.models.Map;

public class AddonDownloader {

    public static final String BEHAVIOR_PACKS = "/behavior_packs/";
    public static final String RESOURCE_PACKS = "/resource_packs/";
    /**
     * Prefix for cache file names; a guessed file name is appended directly, so it must end with a
     * path separator.
     */
    private final String pathToCacheDir;
    private Context context;
    private Map map;

    public interface OnResultListener{
        void onSuccess();
        void onFailure();
    }

    public AddonDownloader(Context context, Map map, String pathToCacheDir) {
        this.context = context;
        this.map = map;
        this.pathToCacheDir = pathToCacheDir;
    }


    /**
     * The listener may be null, in which case the result is dropped; FileLoader places the file at
     * fullPath/fileName.
     */
    public void downloadSkin(final String fullPath, final String fileName, final String url, final OnResultListener listener){
        FileLoader fileLoader = new FileLoader(context, new FileLoader.ResultListener() {
            @Override
            public void onSuccess() {
                if(listener!=null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if(listener!=null){
                    listener.onFailure();
                }
            }
        });
        fileLoader.download(fullPath,fileName,url);
    }

    /**
     * resultListener is called without a null check, so it must not be null. Success is reported
     * only after the last stage that runs, and a failure in either stage ends the chain.
     */
    public void downloadAddon(final String path, final boolean updateVersions, final OnResultListener resultListener) {
        final String zipBehaviourURL = map.getMapUrl();
        final String zipResourcesURL = map.getMapUrlBackup();
        final String name = map.getName();

        ArchiveDownloader archiveDownloader = new ArchiveDownloader();
        archiveDownloader.downloadMap(path+ BEHAVIOR_PACKS, context, name,
                zipBehaviourURL, Map.MapType.ADDON, new LoadingListener() {

                    @Override
                    public void loadingFinished() {
                        if (updateVersions) {
                            // The behaviour version is written before the resource download
                            // starts, so it stays recorded even if the resource stage later fails.
                            updatePackagesJsonVersion(path, name, VersionWriter.JsonType.BEHAVIOUR);
                        }

                        // The backup URL serves as the resource-pack archive; when it is empty the
                        // addon counts as complete after the behaviour pack alone.
                        if (StringHelper.hasChars(zipResourcesURL)) {
                            new ArchiveDownloader().downloadMap(path+ RESOURCE_PACKS, context, name, zipResourcesURL,
                                    Map.MapType.ADDON, new ResourceLoadingListener(), pathToCacheDir + URLUtil.guessFileName(zipResourcesURL, null, "application/zip"));

                        } else {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        resultListener.onFailure();
                    }

                    // A local class inside the anonymous listener, so it captures path, name,
                    // updateVersions and resultListener from downloadAddon.
                    class ResourceLoadingListener implements LoadingListener {
                        @Override
                        public void loadingFinished() {
                            if (updateVersions) {
                                updatePackagesJsonVersion(path, name, VersionWriter.JsonType.RESOURCE);
                            }
                            resultListener.onSuccess();
                        }

                        @Override
                        public void onFailure() {
                            resultListener.onFailure();
                        }
                    }
                }, pathToCacheDir + URLUtil.guessFileName(zipBehaviourURL, null, "application/zip"));

    }

    /**
     * Any IO or JSON error is logged inside VersionWriter.update and never reaches the caller or
     * the result listener.
     */
    private void updatePackagesJsonVersion(String path, String packageName, VersionWriter.JsonType type){
        VersionWriter versionWriter = new VersionWriter(context, path, type, packageName);
        versionWriter.update();
    }
}
