/*
 * Chains a ModDownloader download with unpacking. The caller's listener gets loadingFinished only
 * after every entry is written, and onFailure when the download fails or unzip throws an
 * IOException.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;

import com.solvevio.bitcoin.models.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a zip to the cache path, which stays, and unpacks it into the item's folder (its name
 * without spaces) under the given path.
 */
public class ArchiveDownloader {

    public void downloadMap(final String path, Context context, final String name, String url, Map.MapType type,
                            final LoadingListener listener, final String cacheFile) {
        new ModDownloader().downloadMap(url, new LoadingListener() {
            @Override
            public void loadingFinished() {
                try {
                    // The cache file is the archive that was just downloaded; the destination
                    // folder and its subfolders are created by the mkdirs calls in unzip.
                    unzip(new File(cacheFile), new File(path, name.replace(" ", "")));
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFailure();
                    // Returning here keeps the listener to a single call per download.
                    return;
                }
                listener.loadingFinished();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, cacheFile);
    }

    private static void unzip(File archive, File destination) throws IOException {
        ZipFile zipFile = new ZipFile(archive);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined under the destination as given, including any subfolders
                // they name.
                File target = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive can list a file such as db/000.ldb without a db/ entry, so the parent
                // folder is made before writing.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read reports the end of the entry.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            }
        } finally {
            // Closes the archive even when an entry fails to unpack, before the IOException
            // reaches downloadMap.
            zipFile.close();
        }
    }
}
