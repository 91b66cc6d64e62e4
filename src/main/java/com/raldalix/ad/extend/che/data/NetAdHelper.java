/*
 * Fetches one ad offer per record id on the shared AsyncTask pool, parses an HTTP 200 body as JSON
 * into an AdOffer, and reports success or failure to a single DataNotify through
 * ChestnutEnginerImpl.mainHandler. The pending set links the calls: requestAd adds the id,
 * cancelAd removes it, and a result is handed on only if removing the id still succeeds, so each
 * request reports at most once and a cancelled one never. The DataNotify must be set before
 * results land, since a result that meets a null listener is dropped.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.os.AsyncTask;

import com.raldalix.ad.extend.che.ChestnutEnginerImpl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches offers of one ad type: the JSON that AdOffer parses, read from the given host off the
 * main thread, and reported on the main thread.
 */
public class NetAdHelper {

    public static interface DataNotify {
        void onOfferLoaded(String recordId, AdOffer offer, int adPriority);

        void onOfferFailed(String recordId, int code, String clickUrl);
    }

    private final String adType;
    private DataNotify dataNotify;
    /**
     * Synchronized because ids are added on the caller's thread and removed by the posts on the
     * main thread.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    public NetAdHelper(Context context, String adType) {
        this.adType = adType;
    }

    public void setDataNotify(DataNotify dataNotify) {
        this.dataNotify = dataNotify;
    }

    /**
     * A failure reports the HTTP code, or -1 where no answer was read, with the URL asked.
     */
    public void requestAd(final String recordId, final String host) {
        // The id is added before the fetch starts so even a fast reply finds it; a second request
        // with an id still pending adds nothing, and only the first of the two results is
        // delivered.
        pending.add(recordId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // -1 stays when the URL, connection or response code fails before any answer is
                // read.
                int code = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    code = connection.getResponseCode();
                    // Only 200 reads a body; any other code, e.g. 404, falls through to a failure
                    // carrying that code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                body.write(buffer, 0, read);
                            }
                        }
                        connection.disconnect();
                        // The body is decoded as UTF-8; if it is not a JSON object the
                        // JSONException is caught below and the code becomes -1, even though the
                        // server answered 200.
                        JSONObject json = new JSONObject(body.toString("UTF-8"));
                        // A missing "priority" gives 0.
                        notifyLoaded(recordId, new AdOffer(json, adType), json.optInt("priority", 0));
                        // Returning here keeps a loaded offer from also being reported as failed.
                        return;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                // The URL asked is passed on as the failure's clickUrl.
                notifyFailed(recordId, code, host);
            }
        });
    }

    /**
     * Cancelling only forgets the id; the fetch still runs to the end and its result is dropped at
     * delivery.
     */
    public void cancelAd(String recordId) {
        pending.remove(recordId);
    }

    private void notifyLoaded(final String recordId, final AdOffer offer, final int adPriority) {
        ChestnutEnginerImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // remove() is true only for the first result of a still-pending id; the id is
                // removed even when no listener is set, so that result is lost for good.
                if (pending.remove(recordId) && dataNotify != null) {
                    dataNotify.onOfferLoaded(recordId, offer, adPriority);
                }
            }
        });
    }

    private void notifyFailed(final String recordId, final int code, final String clickUrl) {
        ChestnutEnginerImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(recordId) && dataNotify != null) {
                    dataNotify.onOfferFailed(recordId, code, clickUrl);
                }
            }
        });
    }
}
