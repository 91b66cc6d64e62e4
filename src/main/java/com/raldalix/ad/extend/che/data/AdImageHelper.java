/*
 * Loads ad images into files on local storage, using three sources in order: a file already at the
 * path, a same-named copy in a shared folder under public external storage, and a new fetch. A
 * fetch is either an inline base64 string or a download that is decoded, shrunk and saved again as
 * JPEG. Static state ties the calls together: loadingPaths holds target paths with a download in
 * progress, and listeners holds one extra waiter for each such path. Completion is reported by
 * posting to ChestnutEnginerImpl.mainHandler, and that post then clears both entries for the path.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.raldalix.ad.extend.che.ChestnutEnginerImpl;
import com.raldalix.ad.extend.che.data.download.FileDownloader;
import com.raldalix.analytics.sdk.AnalyticsManager;
import com.raldalix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdImageHelper {

    /**
     * Receives the path of the image file once the file exists; for downloads this is the absolute
     * path of the cache file.
     */
    public static interface ImageLoadListener {
        void onImageLoaded(String location);
    }

    /**
     * Absolute paths of cache files whose network download is in progress. A path is added just
     * after its download starts and removed by removeLoading on success or failure.
     */
    private static List<String> loadingPaths = new ArrayList<>();
    /**
     * Holds at most one extra listener per in-flight path, set by loadImage; a later call for the
     * same path replaces the earlier listener. It is called after the listener that started the
     * load.
     */
    private static HashMap<String, ImageLoadListener> listeners = new HashMap<String, ImageLoadListener>();


    /**
     * Avoids a second download for the same path. If location is already loading, the listener is
     * parked in listeners and is called when the first load finishes; otherwise the request goes
     * through fetchImage.
     */
    public static void loadImage(Context context, String adId, String location, ImageLoadListener imageLoadListener) {
        if(loadingPaths.contains(location)) {
            listeners.put(location, imageLoadListener);
            AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "check_loading", adId);
            return;
        }
        fetchImage(context, adId, location, imageLoadListener);
        AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "check_toload", adId);
    }

    /**
     * An existing file is reported at once. Otherwise restoreFromShare is tried, which also
     * creates the parent directory that any later write into cacheFile needs; only after that is a
     * download started. adId is passed on as the download source, so callers such as AdOffer put
     * the image URL or a base64-tagged string here. If the path is already loading, this method
     * starts nothing and does not keep the listener.
     */
    public static void fetchImage(Context context, String adId, String location, ImageLoadListener imageLoadListener) {
        File cacheFile = new File(location);
        if(!cacheFile.exists()) {
            if(restoreFromShare(cacheFile)) {
                notifyLoaded(location, imageLoadListener);
                AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "has_share", adId);
            } else {
                if(!loadingPaths.contains(location)) {
                    downloadToCache(context, adId, cacheFile, imageLoadListener);
                    AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "download", adId);
                }
            }
        } else {
            notifyLoaded(location, imageLoadListener);
            AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "has_cache", adId);
        }
    }

    /**
     * Returns null instead of throwing when the text is not valid Base64 or the bytes do not
     * decode as an image.
     */
    public static Bitmap decodeBase64(String base64) {
        Bitmap image = null;
        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
        }
        return image;
    }


    /**
     * Prefix that marks a source as inline image data rather than a URL; everything after it is
     * Base64.
     */
    private static final String base64Tag = "base64:||";

    /**
     * A base64-tagged source is decoded and saved synchronously and never enters loadingPaths. Any
     * other source is fetched by FileDownloader into a temp file under a .temp subfolder, then
     * decoded and saved again. Example: cacheFile /x/ad/creative_9_0 gives the temp path
     * /x/ad/.temp//creative_9_0, because the substring keeps the leading separator.
     */
    private static void downloadToCache(Context context, String url, final File cacheFile, final ImageLoadListener imageLoadListener) {
        final String cachePath = cacheFile.getAbsolutePath();
        final String dirPath = cacheFile.getParentFile().getAbsolutePath();
        String tempCacheFile = dirPath + File.separator + ".temp" + File.separator + cachePath.substring(dirPath.length());
        final File tempFile = new File(tempCacheFile);
        if(!TextUtils.isEmpty(url) && url.startsWith(base64Tag)) {
            Bitmap bitmap = decodeBase64(url.substring(base64Tag.length()));
            // A null bitmap ends here: nothing is written and no listener is called.
            if(bitmap != null) {
                try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    notifyLoaded(cacheFile.getAbsolutePath(), imageLoadListener);
                } catch (IOException e) {
                    AnalyticsManager.errorEvent("error", "AdImageHelper|downloadToCache", e);
                }
            }
        } else {
            FileDownloader downloader = new FileDownloader(context, url, tempFile, 3);
            downloader.setDownLoadListener(new FileDownloader.DownLoadListener() {
                @Override
                public void onDownloadFinish(File dest) {
                    // The first pass reads only the dimensions; with inJustDecodeBounds set,
                    // decodeFile fills outWidth and outHeight and returns no pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(dest.getPath(), options);

                    // downsample to roughly 480x480 pixels
                    double aimSize = 480 * 480;
                    double size = options.outHeight * options.outWidth;
                    // The sample factor is the side ratio to a 480x480 area, rounded up only when
                    // the fraction is .7 or more. Example: 1920x1080 gives 2,073,600 / 230,400 =
                    // 9, and sqrt 3 + 0.3 = 3.3 becomes 3. A 300x300 image gives about 0.93, which
                    // truncates to 0 and is raised to 1 below.
                    options.inSampleSize = (int) (Math.sqrt(size / aimSize) + 0.3);
                    if (options.inSampleSize <= 0) {
                        options.inSampleSize = 1;
                    }

                    options.inJustDecodeBounds = false;
                    // The second pass decodes the pixels at that sample size. A null result means
                    // the file is not a decodable image, and it is handled as a failure so the
                    // temp file and the loading entry are cleared.
                    bitmap = BitmapFactory.decodeFile(dest.getPath(), options);
                    if (bitmap == null) {
                        onDownloadFailed(dest);
                        return;
                    }

                    // The result is saved as a quality-100 JPEG under the cache name, whatever
                    // format was downloaded. On a write error the partial cache file is deleted so
                    // fetchImage will not later report it as cached.
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(cacheFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        AnalyticsManager.errorEvent("error", "AdImageHelper|onDownloadFinish", e);
                        cacheFile.delete();
                        onDownloadFailed(dest);
                        return;
                    }

                    AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "success", url);

                    // The notification is posted before the shared copy is made; the copy only
                    // serves later restoreFromShare calls that use the same file name.
                    notifyLoaded(cacheFile.getAbsolutePath(), imageLoadListener);
                    copyToShare(cacheFile);
                }

                @Override
                public void onDownloadFailed(File dest) {
                    // Deletes the partial temp file and drops the path from loadingPaths and
                    // listeners, so a later call can start a new download; no listener hears of
                    // the failure.
                    AnalyticsManager.sendCustomEvent(2, "AdImageHelper", "faild", url);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    removeLoading(cacheFile.getAbsolutePath());
                }
            });
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Once the path is marked here, further loadImage and fetchImage calls for it start no
            // new download until removeLoading runs.
            loadingPaths.add(cacheFile.getAbsolutePath());

        }
    }

    /**
     * Publishes the finished file to the chestnut folder under the public Android directory, keyed
     * only by file name, so another cache directory can restore it without a download. An existing
     * shared file is never overwritten, and any error is ignored.
     */
    private static void copyToShare(File cacheFile) {
        try {
            String fileName = cacheFile.getName();
            String sharePath = Environment.getExternalStoragePublicDirectory("Android").getAbsolutePath() + File.separator + "chestnut";
            if(!FileUtil.dirExists(sharePath)) {
                FileUtil.mkdirs(sharePath);
            }
            String shareFile = sharePath + File.separator + fileName;

            if(!FileUtil.fileExists(shareFile)) {
                FileUtil.copyFile(cacheFile.getAbsolutePath(), shareFile);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies a shared file with the same name into cacheFile and returns true only if cacheFile
     * exists afterwards. It creates the cache directory first, even when no shared copy exists,
     * which the base64 and download writes rely on.
     */
    private static boolean restoreFromShare(File cacheFile) {
        try {
            String cacheParentPath = cacheFile.getParentFile().getAbsolutePath();
            if(!FileUtil.dirExists(cacheParentPath)) {
                FileUtil.mkdirs(cacheParentPath);
            }
            String fileName = cacheFile.getName();
            String sharePath = Environment.getExternalStoragePublicDirectory("Android").getAbsolutePath() + File.separator + "chestnut";
            String shareFile = sharePath + File.separator + fileName;
            if(FileUtil.fileExists(shareFile)) {
                FileUtil.copyFile(shareFile, cacheFile.getAbsolutePath());
                if(FileUtil.fileExists(cacheFile.getAbsolutePath())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With a null listener nothing is posted. Otherwise, on the main handler, the direct listener
     * runs first, then any waiter parked by loadImage, and then both tracking entries for location
     * are removed.
     */
    private static void notifyLoaded(final String location, final ImageLoadListener imageLoadListener) {
        if (imageLoadListener != null) {
            ChestnutEnginerImpl.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageLoadListener.onImageLoaded(location);
                    if(listeners.containsKey(location)) {
                        listeners.get(location).onImageLoaded(location);
                    }
                    removeLoading(location);
                }
            });
        }
    }

    /**
     * Does nothing for a path that is in neither collection.
     */
    private static void removeLoading(String location) {
        if(listeners != null && listeners.containsKey(location)) {
            listeners.remove(location);
        }
        if(loadingPaths != null && loadingPaths.contains(location)) {
            loadingPaths.remove(location);
        }
    }

}
