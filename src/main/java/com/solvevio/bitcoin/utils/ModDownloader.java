package com.solvevio.bitcoin.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Downloads a file to the cache path and calls exactly one of the listener's methods.
 */
public class ModDownloader {

    public void downloadMap(String url, final LoadingListener listener, String cacheFile) {
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(new File(cacheFile)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                listener.loadingFinished();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed download leaves no cache file behind, so the item is not marked cached.
                deleteTargetFile();
                listener.onFailure();
            }
        });
    }
}
