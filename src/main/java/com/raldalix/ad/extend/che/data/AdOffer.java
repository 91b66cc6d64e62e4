/*
 * Holds one ad offer parsed from a JSON object: app details, display flags kept as strings, a list
 * of image creatives, an optional icon and link strings. toJson writes the keys that parse reads,
 * so an offer can be stored and rebuilt. loadImages asks AdImageHelper to fill a cache file for
 * each creative and for the icon. Each completion comes back through onImageLoaded, which passes
 * it to the listener given to loadImages. The cache path is stored on each creative or icon when
 * the request is made, before the file exists.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.raldalix.analytics.sdk.AnalyticsManager;
import com.raldalix.util.DisplayUtil;
import com.hippo.ads.HippoSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdOffer implements AdImageHelper.ImageLoadListener {

    /**
     * Values for state, read from the "state" key with STATE_IDLE as the default.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_DONE = 2;

    public int state = STATE_IDLE;
    public String offerId;
    public String adType;
    public String uiType;
    public String appName;
    public String packageName;
    public String category;
    public String close;
    public String dynamic;
    public String preDown;
    public String innerText;
    public String hasInstall;
    public String landingJump;
    public List<AdCreative> creatives = new ArrayList<AdCreative>();
    public icon icon;
    /**
     * Null unless the JSON has a non-null "link" array; toJson writes an empty array in that case.
     */
    public List<String> links;

    public AdOffer(JSONObject data, String adId) {
        parse(data, adId);
    }

    /**
     * Set by loadImages and replaced on each call; it receives one callback for each image that
     * completes.
     */
    private AdImageHelper.ImageLoadListener imageListener;
    /**
     * Cache files sit in <external files dir>/_cache/ad/ and are named creative_<offerId>_<n> and
     * icon_<offerId>, where n counts the non-null creatives in order. Example: offerId 42 with two
     * creatives gives creative_42_0 and creative_42_1. A name that resolves outside that directory
     * is skipped, but the counter has already advanced, so each number stays tied to its position.
     */
    public void loadImages(Context context, AdImageHelper.ImageLoadListener imageLoadListener) {
        imageListener = imageLoadListener;

        String creativePre = context.getExternalFilesDir(null) + File.separator + "_cache" + File.separator + "ad" + File.separator;
        int creativeCount = 0;
        for (AdCreative elem : creatives) {
            if(elem == null) {continue;}
            String filePath = creativePre + "creative_" + offerId + "_" + creativeCount++;
            if(!isInsideDir(creativePre, filePath)) {continue;}
            // From API 16, a creative with a webpUrl is fetched from that URL instead of url;
            // either way AdImageHelper saves the decoded image as JPEG.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && elem.webpUrl != null) {
                AdImageHelper.fetchImage(context, elem.webpUrl, filePath, this);
                AnalyticsManager.sendCustomEvent(2, "AdOffer", "webp", elem.webpUrl);
            } else {
                AdImageHelper.fetchImage(context, elem.url, filePath, this);
                AnalyticsManager.sendCustomEvent(2, "AdOffer", "url", elem.url);
            }
            // Recorded at once, so cache names the path the image will be written to, not a
            // finished file.
            elem.cache = filePath;
        }
        // Runs only if every entry in creatives is null, since creativeCount rises for each
        // non-null entry; lists built by parse never contain null.
        if(creativeCount == 0 && !creatives.isEmpty()) {
            String filePath = creativePre + "creative_" + offerId + "_" + creativeCount++;
            if(isInsideDir(creativePre, filePath)) {
                AdImageHelper.fetchImage(context, creatives.get(0).url, filePath, this);
                creatives.get(0).cache = filePath;
            }
        }

        if(icon != null) {
            String iconPath = creativePre + "icon_" + offerId;
            if(isInsideDir(creativePre, iconPath)) {
                AdImageHelper.fetchImage(context, icon.url, iconPath, this);
                icon.cache = iconPath;
                AnalyticsManager.sendCustomEvent(2, "AdOffer", "icon", icon.url);
            }
        }
    }

    /**
     * Compares canonical paths, so "..", symbolic links and offer ids that contain separators
     * cannot place a file outside dirPath. The added separator keeps a sibling such as ad2 from
     * matching ad, and any IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onImageLoaded(String location) {
        if(imageListener != null) {
            imageListener.onImageLoaded(location);
        }
    }

    /**
     * Maps between the name form and the digit form in both directions: "native" gives "3" and "3"
     * gives "native". Any other value, null included, is returned unchanged.
     */
    public static String convertAdType(String adType) {
        if("banner".equals(adType)) {
            return "1";
        } else if("interest".equals(adType)) {
            return "2";
        } else if("native".equals(adType)) {
            return "3";
        } else if("reward".equals(adType)) {
            return "4";
        } else if("1".equals(adType)) {
            return "banner";
        } else if("2".equals(adType)) {
            return "interest";
        } else if("3".equals(adType)) {
            return "native";
        } else if("4".equals(adType)) {
            return "reward";
        }
        return adType;
    }

    /**
     * Missing string keys become "" through optString unless a default is given, so most fields
     * are not null after parsing; a null data object leaves every field at its initial value.
     */
    private void parse(JSONObject data, String adType) {
        if(data == null) {
            return;
        }
        offerId = data.optString("offer_id");

        appName = data.optString("app_name");
        packageName = data.optString("package_name");
        category = data.optString("category");
        state = data.optInt("state", STATE_IDLE);
        this.adType = data.optString("adtype");
        uiType = data.optString("uitype");
        close = data.optString("close", "0");
        dynamic = data.optString("dynamic", "0");
        preDown = data.optString("predown", "");
        innerText = data.optString("innertext");
        hasInstall = data.optString("has_install", "1");
        landingJump = data.optString("lj", "0");

        // A present "zorder" array replaces the creative list, and entries without a url are
        // dropped.
        if(!data.isNull("zorder")) {
            creatives = new ArrayList<AdCreative>();
            JSONArray zorderArray = data.optJSONArray("zorder");
            for (int i = 0; i < zorderArray.length(); i++) {
                JSONObject creative = zorderArray.optJSONObject(i);
                AdCreative ac = new AdCreative(creative);
                if(!TextUtils.isEmpty(ac.url)) {
                    creatives.add(ac);
                }
            }
        }

        // The icon may be an object with w, h, url and cache, or just a URL string; the string
        // form gets a 72dp size from the string constructor.
        if(!data.isNull("icon")) {
            JSONObject iconJson = data.optJSONObject("icon");
            if(iconJson != null) {
                icon = new icon(iconJson);
            } else {
                icon = new icon(data.optString("icon"));
            }
        }

        if(!data.isNull("link")) {
            links = new ArrayList<String>();
            JSONArray linkArray = data.optJSONArray("link");
            for (int i = 0; i < linkArray.length(); i++) {
                links.add(linkArray.optString(i));
            }
        }

        // The fallback id has the form "<hash>|<hash>", built from appName and packageName, so the
        // cache names in loadImages stay the same for the same app.
        if(TextUtils.isEmpty(offerId)) {
            offerId = appName.hashCode() + "|" + packageName.hashCode();
        }
    }

    /**
     * zorder and link are always written, as empty arrays when there is nothing to list; icon is
     * written only when it is set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("offer_id", offerId);
        json.put("state", state);
        json.put("adtype", adType);
        json.put("uitype", uiType);
        json.put("app_name", appName);
        json.put("package_name", packageName);
        json.put("category", category);
        json.put("close", close);
        json.put("dynamic", dynamic);
        json.put("predown", preDown);
        json.put("innertext", innerText);
        json.put("has_install", hasInstall);
        json.put("lj", landingJump);

        JSONArray zorderArray = new JSONArray();
        if(creatives != null) {
            for (AdCreative elem : creatives) {
                zorderArray.put(elem.toJson());
            }
        }
        json.put("zorder", zorderArray);

        if(icon != null) {
            json.put("icon", icon.toJson());
        }

        JSONArray linkArray = new JSONArray();
        if(links != null) {
            for (String link : links) {
                linkArray.put(link);
            }
        }
        json.put("link", linkArray);
        return json;
    }

    /**
     * An inner class, so it needs an enclosing AdOffer instance; bitmap is not part of the JSON.
     */
    public class icon {
        public String width;
        public String height;
        public String url;
        public String cache;

        public Bitmap bitmap;

        /**
         * Width and height both hold the pixel value of 72dp as a string, and cache stays null.
         */
        public icon(String url) {
             int d = (int) DisplayUtil.applyDimension(HippoSdk.getContext(), TypedValue.COMPLEX_UNIT_DIP, 72);
            width = d + "";
            height = d + "";
            this.url = url;
        }

        /**
         * A missing w or h defaults to "72".
         */
        public icon(JSONObject json) {
            width = json.optString("w", "72");
            height = json.optString("h", "72");
            url = json.optString("url");
            cache = json.optString("cache");
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("w", width);
            json.put("h", height);
            json.put("url", url);
            json.put("cache", cache);
            return json;
        }
    }

    /**
     * One creative image. type is always "img" here and is written under "tp", which the
     * constructor does not read back.
     */
    public class AdCreative {

        public String type = "img";
        public String compose;
        public String width;
        public String height;
        public int imageWidth;
        public int imageHeight;
        public String url;
        public String webpUrl;
        public String cache;

        public Bitmap bitmap;

        public AdCreative(JSONObject json) {
            compose = json.optString("compose");
            width = json.optString("w");
            height = json.optString("h");
            imageWidth = json.optInt("image_w");
            imageHeight = json.optInt("image_h");

            // w and h are read and then replaced by image_w and image_h as strings; for example,
            // image_w 640 gives width "640", and a missing image_w gives "0".
            width = imageWidth + "";
            height = imageHeight + "";

            url = json.optString("url");
            // webpUrl stays null unless the key holds a non-null value, which lets loadImages fall
            // back to url.
            if(!json.isNull("webp_url")) {
                webpUrl = json.optString("webp_url");
            }

            cache = json.optString("cache");
        }

        /**
         * A null webp_url is left out, because org.json's put with a null value removes the key,
         * so a round trip through the constructor keeps webpUrl null.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("tp", type);
            json.put("compose", compose);
            json.put("w", width);
            json.put("h", height);
            json.put("image_w", imageWidth);
            json.put("image_h", imageHeight);
            json.put("url", url);
            json.put("webp_url", webpUrl);
            json.put("cache", cache);
            return json;
        }
    }

}
