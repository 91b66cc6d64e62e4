/*
 * Keeps one manager per ad type, each owning a NetAdHelper, and routes that helper's offer
 * callbacks to the listener registered for the record id. Callers take an id from nextId, register
 * a DataNotify for it with addNotify, and then call requestAd; results for ids with no listener
 * are dropped. The list of installed packages is read once, on the first construction, and shared
 * by all managers.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;

import com.raldalix.ad.extend.che.utils.AppUtil;
import com.raldalix.util.HandlEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager implements NetAdHelper.DataNotify {

    /**
     * Shared by all instances; loaded on the first construction and never refreshed here.
     */
    public static List<String> installedPackages;

    private static Map<String, DataManager> managers;
    /**
     * The context is used only the first time a type is seen; later calls return the stored
     * manager.
     */
    public static DataManager getInstance(Context context, String adType) {
        if(managers == null) {
            managers = new HashMap<String, DataManager>();
        }
        if(!managers.containsKey(adType)) {
            managers.put(adType, new DataManager(context, adType));
        }
        return managers.get(adType);
    }

    private HandlEx uiHandler = new HandlEx("chestnut runat ui");
    private NetAdHelper netHelper;
    private Map<String, NetAdHelper.DataNotify> notifiers;
    /**
     * Last host used for each record id, so requestNewAd can repeat a request against it; an id
     * never passed to requestAd gives a null host.
     */
    private Map<String, String> hosts = new HashMap<String, String>();

    public DataManager(Context context, String adType) {
        netHelper = new NetAdHelper(context, adType);
        netHelper.setDataNotify(this);

        notifiers = new HashMap<String, NetAdHelper.DataNotify>();

        if(installedPackages == null) {
            installedPackages = AppUtil.getInstalledPackages(context.getPackageManager());
        }
    }

    public void addNotify(String id, NetAdHelper.DataNotify notify) {
        if(notifiers == null) {
            notifiers = new HashMap<String, NetAdHelper.DataNotify>();
        }
        notifiers.put(id, notify);
    }

    public void requestNewAd(String id) {
        netHelper.requestAd(id, hosts.get(id));
    }

    public void requestAd(String recordId, String host) {
        hosts.put(recordId, host);
        netHelper.requestAd(recordId, host);
    }

    public void cancelAd(String id) {
        netHelper.cancelAd(id);
    }

    private int idCounter = 1;
    /**
     * Produces id1, id2 and so on, skipping any id already registered through addNotify. The id is
     * not reserved until addNotify is called with it.
     */
    public String nextId() {
        if(notifiers == null) {
            notifiers = new HashMap<String, NetAdHelper.DataNotify>();
        }
        String id = "id" + idCounter++;
        if(notifiers.containsKey(id)) {
            return nextId();
        }
        return id;
    }

    @Override
    public void onOfferLoaded(String recordId, AdOffer offer, int adPriority) {
        if(notifiers != null && notifiers.containsKey(recordId)) {
            NetAdHelper.DataNotify notify = notifiers.get(recordId);
            if(notify != null) {
                notify.onOfferLoaded(recordId, offer, adPriority);
            }
        }
    }

    @Override
    public void onOfferFailed(String recordId, int code, String clickUrl) {
        if(notifiers != null && notifiers.containsKey(recordId)) {
            NetAdHelper.DataNotify notify = notifiers.get(recordId);
            if(notify != null) {
                notify.onOfferFailed(recordId, code, clickUrl);
            }
        }
    }

}
