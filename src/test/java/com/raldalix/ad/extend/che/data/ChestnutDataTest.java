/*
 * Tests offer parsing, the image cache, APK pre-download and DataManager against a JDK HttpServer
 * on a free loopback port. The server answers each path with the bytes stored for it in files, or
 * 404 when there are none, so tests change what is served by editing that map. Background work
 * reports into heard through listeners, and waitFor polls heard while draining the main looper so
 * callbacks posted there arrive too. OFFER's URL placeholder is swapped for the server's base url,
 * so its image links reach this server. Native graphics mode lets Bitmap compress and
 * BitmapFactory decode real PNG bytes.
 */
package com.raldalix.ad.extend.che.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chestnut data layer against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChestnutDataTest {
    /**
     * The second zorder entry has an empty url and the icon gives no size, so parsing must drop
     * that entry and give the icon a default width; priority 3 and app_name Dots show up again in
     * the DataManager test.
     */
    private static final String OFFER = "{\"offer_id\":\"o1\",\"app_name\":\"Dots\",\"package_name\":\"com.dots\",\"state\":1,"
            + "\"adtype\":\"1\",\"zorder\":[{\"url\":\"URL/big.png\",\"image_w\":1000,\"image_h\":1000},{\"url\":\"\"}],"
            + "\"icon\":{\"url\":\"URL/icon.png\"},\"link\":[\"a\",\"b\"],\"priority\":3}";

    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;
    private String url;
    private Context context;

    @Before
    public void serve() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the real one is read back when building url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // For HttpServer a length of -1 means no body, which the 404 answer sends.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 1000 by 1000 PNG is served for both the creative and the icon.
        Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/big.png", png.toByteArray());
        files.put("/icon.png", png.toByteArray());
        files.put("/offer", OFFER.replace("URL", url).getBytes(StandardCharsets.UTF_8));
        files.put("/app.apk", "apk".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void waitFor(int count) throws InterruptedException {
        // The loop always sleeps and idles at least once, then goes on until heard has count
        // entries or 200 rounds of about 25 ms pass, so waitFor(3) with three entries already
        // heard still waits one round to let a stray extra entry show.
        for (int i = 0; i == 0 || (i < 200 && heard.size() < count); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message lists what was heard, and the exact count also fails the test when too many
        // callbacks came.
        assertEquals(heard.toString(), count, heard.size());
    }

    private AdOffer offer() throws Exception {
        return new AdOffer(new JSONObject(OFFER.replace("URL", url)), "banner");
    }

    @Test
    public void offerParsesAndWritesTheSameJson() throws Exception {
        AdOffer offer = offer();
        // The zorder entry with the empty url is dropped, leaving one creative.
        assertEquals(1, offer.creatives.size());
        assertEquals("1000", offer.creatives.get(0).width);
        // An icon with no size gets the width 72.
        assertEquals("72", offer.icon.width);
        assertEquals(List.of("a", "b"), offer.links);
        // Writing, parsing and writing again gives the same JSON text.
        assertEquals(offer.toJson().toString(), new AdOffer(offer.toJson(), "banner").toJson().toString());
        // Without offer_id, the id is built from the hash codes of app name and package name
        // joined by a bar.
        assertEquals("Dots".hashCode() + "|" + "com.dots".hashCode(), new AdOffer(new JSONObject("{\"app_name\":\"Dots\",\"package_name\":\"com.dots\"}"), "1").offerId);
        // convertAdType maps names to codes and codes to names, and returns a value it does not
        // know, such as splash, unchanged.
        assertEquals("3", AdOffer.convertAdType("native"));
        assertEquals("reward", AdOffer.convertAdType("4"));
        assertEquals("splash", AdOffer.convertAdType("splash"));
    }

    private final AdImageHelper.ImageLoadListener listener = new AdImageHelper.ImageLoadListener() {
        @Override
        public void onImageLoaded(String location) {
            heard.add(location);
        }
    };

    @Test
    public void offerImagesDownloadDownsampledThenComeFromTheCache() throws Exception {
        AdOffer offer = offer();
        offer.loadImages(context, listener);
        // loadImages fetches the creative and the icon, and each reports its cache path once.
        waitFor(2);
        assertTrue(heard.contains(offer.creatives.get(0).cache));
        assertTrue(heard.contains(offer.icon.cache));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(offer.icon.cache, bounds);
        // The 1000-pixel-wide source is stored at 500 wide.
        assertEquals(500, bounds.outWidth);

        // With files empty the server answers 404 to everything, so this load can only succeed
        // from the cached file.
        files.clear();
        heard.clear();
        AdImageHelper.loadImage(context, url + "/icon.png", offer.icon.cache, listener);
        waitFor(1);
        assertEquals(offer.icon.cache, heard.get(0));
    }

    @Test
    public void offerWithoutCreativesStillLoadsItsIcon() throws Exception {
        // Runs once with no zorder key and once with a zorder whose only url is empty; both must
        // still load the icon.
        for (String zorder : new String[]{"", ",\"zorder\":[{\"url\":\"\"}]"}) {
            heard.clear();
            AdOffer offer = new AdOffer(new JSONObject("{\"offer_id\":\"bare\",\"icon\":{\"url\":\"" + url + "/icon.png\"}" + zorder + "}"), "banner");
            offer.loadImages(context, listener);
            waitFor(1);
            assertEquals(offer.icon.cache, heard.get(0));
        }
    }

    @Test
    public void base64ImagesAndFailedDownloadsNeedNoServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The inline form is the prefix base64:|| followed by the encoded bytes, so no request is
        // made.
        String data = "base64:||" + Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        String cache = context.getCacheDir() + "/b64";
        AdImageHelper.fetchImage(context, data, cache, listener);
        waitFor(1);
        assertEquals(cache, heard.get(0));
        assertEquals(4, BitmapFactory.decodeFile(cache).getWidth());
        // The prefix is 9 characters long, so substring(9) leaves just the encoded data for
        // decodeBase64.
        assertEquals(4, AdImageHelper.decodeBase64(data.substring(9)).getWidth());

        // This path answers 200 with HTML, which is no image.
        files.put("/error.png", "<html>error</html>".getBytes(StandardCharsets.UTF_8));
        AdImageHelper.fetchImage(context, url + "/error.png", context.getCacheDir() + "/error", listener);

        AdImageHelper.fetchImage(context, url + "/missing.png", context.getCacheDir() + "/missing", listener);
        // Neither failure may reach the listener: after a wait heard must still hold only the
        // base64 entry, and no cache file may be left.
        Thread.sleep(300);
        waitFor(1);
        assertFalse(new File(context.getCacheDir(), "missing").exists());
        assertFalse(new File(context.getCacheDir(), "error").exists());
    }

    private final ApkPreDownHelper.DownLoadListener apkListener = new ApkPreDownHelper.DownLoadListener() {
        @Override
        public void onDownloadFinish(String filePath) {
            heard.add(filePath);
        }
    };

    @Test
    public void apkPreDownloadUsesAnExistingFileOrDownloadsIt() throws Exception {
        File existing = new File(context.getCacheDir(), "old.apk");
        Files.write(existing.toPath(), new byte[]{1});
        // The given target already exists, so its path is reported at once; none.apk would 404, so
        // a success here cannot come from a download.
        ApkPreDownHelper.preDownload(context, "1", url + "/none.apk", "com.dots", existing.getPath(), apkListener);
        waitFor(1);
        File target = new File(ApkPreDownHelper.getApkCacheDir(context), "new.apk");
        ApkPreDownHelper.preDownload(context, "2", url + "/app.apk", "com.dots", target.getPath(), apkListener);
        waitFor(2);
        assertEquals(List.of(existing.getPath(), target.getPath()), heard);
        assertEquals("apk", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Two downloads with the same id but different urls and targets run together, and each
        // file must end up with its own body.
        files.put("/other.apk", "other".getBytes(StandardCharsets.UTF_8));
        File first = new File(target.getParent(), "first.apk");
        File second = new File(target.getParent(), "second.apk");
        ApkPreDownHelper.preDownload(context, "2", url + "/app.apk", "com.dots", first.getPath(), apkListener);
        ApkPreDownHelper.preDownload(context, "2", url + "/other.apk", "com.dots", second.getPath(), apkListener);
        waitFor(4);
        assertEquals("apk", new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        assertEquals("other", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));

        File busy = new File(ApkPreDownHelper.getApkCacheDir(context), "busy.apk");
        ApkPreDownHelper.preDownload(context, "2", url + "/app.apk", "com.dots", busy.getPath(), apkListener);
        // A directory put at the target right after the start leaves the finished file nowhere to
        // go; the test expects no finish to be reported for it.
        assertTrue(busy.mkdir());
        // Waits until the download has begun writing into .temp in the cache dir before the final
        // check.
        for (int i = 0; i < 200 && !new File(busy.getParent(), ".temp/busy.apk").exists(); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(300);
        waitFor(4);
    }

    @Test
    public void systemDownloadFinishesOnItsOwnCompletionBroadcast() throws Exception {
        ApkPreDownHelper.enqueueSystemDownload(context, "2", url + "/app.apk", "com.dots", "dots.apk", apkListener);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request enqueued here gets id 0, as the getRequest check shows.
        long id = 0;
        assertEquals(url + "/app.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        // A completion broadcast for another id must be ignored; only the one for this id finishes
        // the download.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(1);
        // The finished file is reported under the public Downloads directory with the given name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dots.apk").getPath(), heard.get(0));
    }

    @Test
    public void dataManagerHandsOnOffersAndFailuresButNotCancelled() throws Exception {
        DataManager manager = DataManager.getInstance(context, "banner");
        NetAdHelper.DataNotify notify = new NetAdHelper.DataNotify() {
            @Override
            public void onOfferLoaded(String recordId, AdOffer offer, int adPriority) {
                heard.add(recordId + " " + offer.appName + " " + adPriority);
            }

            @Override
            public void onOfferFailed(String recordId, int code, String clickUrl) {
                heard.add(recordId + " " + code + " " + clickUrl);
            }
        };
        for (String id : new String[]{"id1", "id2", "id3", "id4"}) {
            // The same notify is registered under all four record ids.
            manager.addNotify(id, notify);
        }
        // A served offer reports the record id, the app name and the offer's priority.
        manager.requestAd("id1", url + "/offer");
        waitFor(1);
        // A 404 reports its status code and the requested url.
        manager.requestAd("id2", url + "/none");
        waitFor(2);
        // Nothing listens on port 1, so the failure comes through as code -1.
        manager.requestAd("id3", "http://127.0.0.1:1/offer");
        waitFor(3);
        // Cancelled straight after the request, id4 must report nothing, so after the wait heard
        // still holds three entries.
        manager.requestAd("id4", url + "/offer");
        manager.cancelAd("id4");
        Thread.sleep(300);
        waitFor(3);
        // Called with no url, requestNewAd for id1 yields the /offer result again.
        manager.requestNewAd("id1");
        waitFor(4);
        assertEquals(List.of("id1 Dots 3", "id2 404 " + url + "/none", "id3 -1 http://127.0.0.1:1/offer", "id1 Dots 3"), heard);
    }
}
