/*
 * Fetches APK files for ads in two ways and reports the finished file path on
 * ChestnutEnginerImpl.mainHandler. enqueueSystemDownload hands the URL to the Android
 * DownloadManager, saves into the public Downloads folder and waits for the matching completion
 * broadcast. preDownload reuses a file already at the target path; otherwise it downloads into a
 * .temp subfolder through FileDownloader and then moves the result into place. For adType "1" the
 * URL first passes through resolveUrl, which returns it unchanged.
 */
package com.raldalix.ad.extend.che.data;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.raldalix.ad.extend.che.ChestnutEnginerImpl;
import com.raldalix.ad.extend.che.data.download.FileDownloader;
import com.raldalix.analytics.sdk.AnalyticsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkPreDownHelper {

    public static interface DownLoadListener {
        void onDownloadFinish(String filePath);
    }

    private static final String EMPTY = "";
    private static final String DOWNLOAD_URL = "http://w.download.example:8080/download?package=";

    /**
     * Returns <external files dir>/_cache/apk/ with a trailing separator, so callers append a file
     * name directly.
     */
    public static String getApkCacheDir(Context context) {
        return context.getExternalFilesDir(null) + File.separator + "_cache" + File.separator + "apk" + File.separator;
    }

    /**
     * adType must not be null. If building or enqueuing the request throws, the error is logged
     * and the listener is never called. Otherwise the listener is called only when the system
     * reports this download complete, and it gets the path under public Downloads.
     */
    public static void enqueueSystemDownload(Context context, String adType, String apkUrl, String packageName, final String fileName, final DownLoadListener downLoadListener) {

        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if(adType.equals("1")) {
            apkUrl = resolveUrl(context, apkUrl, packageName);
        }

        Uri downloadUri = Uri.parse(apkUrl);

        try {
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setDescription("软件新版本下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            final long downloadId = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The completion broadcast is sent for every DownloadManager download, so the receiver
            // compares ids, ignores the others and unregisters itself on the first match so that
            // it fires once.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long broadcastDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if(downloadId == broadcastDownloadId) {
                        context.unregisterReceiver(this);
                        notifyDownloadFinish(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getAbsolutePath(), downLoadListener);
                    }
                }
            }, filter);
        } catch (Exception e) {
            AnalyticsManager.errorEvent("error", "ApkPreDownHelper|getSystemDownloadFile", e);
        }

    }

    /**
     * An existing file at filePath counts as done and is reported without checking its content;
     * adType must not be null. A failed download is not reported to the listener.
     */
    public static void preDownload(Context context, String adType, String apkUrl, String packageName, String filePath, final DownLoadListener downLoadListener) {

        final File destinationFile = new File(filePath);
        if(!destinationFile.exists()) {
            if(adType.equals("1")) {
                apkUrl = resolveUrl(context, apkUrl, packageName);
            }
            downloadToFile(context, apkUrl, destinationFile, downLoadListener);
        } else {
            notifyDownloadFinish(filePath, downLoadListener);
        }
    }

    private static void downloadToFile(Context context, String url, final File targetFile, final DownLoadListener downLoadListener) {
        // The temp file is <target dir>/.temp/<name>, so a partial download never sits at the
        // target path whose existence preDownload tests.
        String tempPath = targetFile.getParentFile().getAbsolutePath() + File.separator + ".temp" + File.separator + targetFile.getName();
        final File tempFile = new File(tempPath);
        try {
            FileDownloader downloader = new FileDownloader(context, url, tempFile, 3);
            downloader.setDownLoadListener(new FileDownloader.DownLoadListener() {
                @Override
                public void onDownloadFinish(File dest) {
                    // The listener is called only after the copy to the target succeeds.
                    if (moveFile(dest.getAbsolutePath(), targetFile.getAbsolutePath())) {
                        notifyDownloadFinish(targetFile.getAbsolutePath(), downLoadListener);
                    }
                }

                @Override
                public void onDownloadFailed(File dest) {
                    if (dest.exists()) {
                        dest.delete();
                    }
                }
            });
            downloader.execute();
        } catch (Exception e) {
            AnalyticsManager.sendCustomEvent(2, "error", "ApkPreDownHelper|download", e.toString());
        }
    }

    /**
     * Copies in 4096-byte chunks and then deletes the source. On any error the partly written
     * output is deleted and false is returned, so the target path does not keep a half-written
     * file.
     */
    private static boolean moveFile(String inputPath, String outputPath) {
        try {
            File inputFile = new File(inputPath);
            if(!inputFile.exists()) {
                inputFile.delete();
                return false;
            }

            try (InputStream in = new FileInputStream(inputPath);
                 FileOutputStream out = new FileOutputStream(outputPath)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }

            inputFile.delete();
            return true;
        } catch (Exception e) {
            AnalyticsManager.errorEvent("error", "ApkPreDownHelper|moveFile", e);
            new File(outputPath).delete();
            return false;
        }
    }

    /**
     * A null listener means nothing happens; otherwise the call is posted, so the listener runs on
     * the thread of ChestnutEnginerImpl.mainHandler rather than the download thread.
     */
    private static void notifyDownloadFinish(final String filePath, final DownLoadListener downLoadListener) {
        if (downLoadListener != null) {
            ChestnutEnginerImpl.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    downLoadListener.onDownloadFinish(filePath);
                }
            });
        }
    }

    private static String resolveUrl(Context context, String url, String packageName) {
        return url;
    }
}
