/*
 * Fetches one URL into one file off the main thread, trying up to tries times, then tells a
 * DownLoadListener on the main thread whether any try worked. doInBackground repeats download,
 * which checks for HTTP 200, makes the parent folders and copies the body over the file; an
 * IOException is logged and the next try starts. The listener has to be set before onPostExecute
 * runs, because one set later is never called.
 */
package com.raldalix.ad.extend.che.data.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, with up to the given number of tries, and reports the result on
 * the main thread.
 */
public class FileDownloader extends AsyncTask<Void, Void, Boolean> {

    public static interface DownLoadListener {
        void onDownloadFinish(File dest);

        void onDownloadFailed(File dest);
    }

    private final String url;
    private final File dest;
    private final int tries;
    private DownLoadListener downLoadListener;

    public FileDownloader(Context context, String url, File dest, int tries) {
        this.url = url;
        this.dest = dest;
        this.tries = tries;
    }

    public void setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // With tries at 0 or below no request is made and the result is failure; with 3, two
        // failed tries and then a success give true.
        for (int i = 0; i < tries; i++) {
            try {
                download();
                return true;
            } catch (IOException e) {
                Log.e("FileDownloader", "try " + (i + 1) + " of " + url + ": " + e);
            }
        }
        return false;
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // A non-200 answer, e.g. 404, becomes the IOException "HTTP 404" and uses up one try.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File parent = dest.getParentFile();
            // The isDirectory test comes first because mkdirs returns false for a folder that
            // already exists, which would wrongly fail the try.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            // Each try opens dest afresh and writes it from the start.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // The connection is closed on every path, including the thrown HTTP error.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        // With no listener the result is simply dropped.
        if (downLoadListener == null) {
            return;
        }
        if (finished) {
            downLoadListener.onDownloadFinish(dest);
        } else {
            downLoadListener.onDownloadFailed(dest);
        }
    }
}
