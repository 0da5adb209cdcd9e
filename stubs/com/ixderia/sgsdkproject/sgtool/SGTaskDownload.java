package com.ixderia.sgsdkproject.sgtool;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the tool library's download task: downloads the url to the path in the background;
 * the result is the path, or "downloaderror".
 */
public class SGTaskDownload extends AsyncTask<String, Void, String> {
    private final String mUrl;
    private final String mPath;

    public SGTaskDownload(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = new File(mPath);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "downloaderror";
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            return mPath;
        } catch (Exception e) {
            file.delete();
            return "downloaderror";
        }
    }
}
