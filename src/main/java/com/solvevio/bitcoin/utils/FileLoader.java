/*
 * Downloads a URL into a temporary file that the HTTP library manages. It then copies that file to
 * fullPath/fileName, creating missing folders, and deletes the temporary file. The outcome goes to
 * an optional ResultListener. Each download call uses its own AsyncHttpClient, so there is no
 * handle for cancelling it.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLoader {
    private Context context;
    private ResultListener listener;
    private static final String TAG = FileLoader.class.getSimpleName();

    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }

    public FileLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Streams are closed whether or not the copy succeeds.
     */
    private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        try {
            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void download(final String fullPath, final String fileName, final String url){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The handler is given the context so the library can place its temporary file.
        asyncHttpClient.get(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                File path = new File(fullPath);
                if (!path.exists()) {
                    // The mkdirs result is ignored; if the folder still cannot be created,
                    // createNewFile or the copy throws IOException and the failure branch runs.
                    path.mkdirs();
                }

                File myFile = new File(path, fileName);
                try {
                    // An existing file is not deleted first; FileOutputStream in copy truncates
                    // it, so its old content is replaced.
                    if(!myFile.exists()){
                        myFile.createNewFile();
                    }
                    copy(file,myFile);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
                // The temporary download is removed whether the copy succeeded or threw.
                file.delete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Only the throwable is logged; the status code and any partial file are ignored.
                Log.w(TAG, throwable.toString());

                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // onFinish runs after both success and failure; success is reported once the file is
            // copied.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
