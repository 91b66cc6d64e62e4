/*
 * Declares the Google Play in-app billing component. It holds the product categories in LBIabType,
 * static purchase state and item lists, and listener fields for the billing helper's inventory,
 * purchase and consume results. It also registers as an IabBroadcastListener for billing
 * broadcasts.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.iab.IabBroadcastReceiver;
import com.android.iab.IabHelper;
import com.android.iab.Purchase;
import com.android.iab.SkuDetails;

import java.util.ArrayList;
import java.util.Map;

public class LBGoogleIabUtils implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * AppActivity sets up its no-ads item as IAB_ENTITLEMENT.
     */
    public enum LBIabType {IAB_CONSUMABLE, IAB_ENTITLEMENT, IAB_RESERVED, IAB_SUBSCRIPTION}

    private static final int RC_REQUEST = 10201;
    private static final String LOG_TAG = "FENVABEX_GP_IAB";

    /**
     * These fields are static, so every instance of this class shares one helper, activity,
     * pending purchase and set of item lists.
     */
    private static IabHelper iabHelper;
    private static Activity targetActivity;
    private static LBMopubUtils utils;

    private static Purchase currentPurchase;
    private static String currentPurchaseSku;
    private static boolean purchaseRetryStatus;

    private static Map<String, SkuDetails> detailMap;
    private static ArrayList<String> serverList;
    private static ArrayList<String> consumableItems;
    private static ArrayList<String> entitlementItems;
    private static ArrayList<String> subscriptionItems;

    private static boolean serverVerification;
    private static String serverURL1;
    private static String serverURL2;
    private static String IAP_FOLDER_PATH;
    private static String IAP_FILE_NAME;

    // Every purchase is accepted; no payload check is done
    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Unlike the static state above, the receiver and listeners are per instance.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    /**
     * mInfoSyncListener is the only public listener, so code outside this class can read or
     * replace it.
     */
    public IabHelper.QueryInventoryFinishedListener mInfoSyncListener;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    private IabHelper.QueryInventoryFinishedListener mPurchaseRetryListener;

    private boolean printIabInfo(String iabInfo, Map<String, SkuDetails> iabMap) {
        return false;
    }

    public void registerIab(Activity targetActivity, LBMopubUtils utils) {

    }

    public void refreshIabInfo() {

    }

    /**
     * LBMopubUtils.setIabServerVerification calls this with true.
     */
    public static void setServerVerification(boolean status) {

    }

    public static void setIabInfo(LBIabType iapType, String iabItems) {

    }

    public void unRegisterIab() {

    }


    @Override
    public void receivedBroadcast() {

    }

    public void purchaseItem(String iapItem) {

    }

    public void retryPurchase() {

    }

    private String encryptRequest(String requestJSON) {
        return "";
    }

    private String decryptResponse(String encodedJSON) {
        return "";
    }

    private String generateVerificationRequest(Purchase purchased) {
        return "";
    }

    public void executeServerVerification(Purchase purchased, String json) {

    }

    public void onSuccesfulPurchase(String sku) {

    }

    public void onSuccesfulSubscription(String sku) {

    }

    public void finishTransaction(String s) {

    }

    public boolean isGooglePlayServicesAvailable(Context mContext) {
        return true;
    }

    public void onServerValidationFailed(Purchase purchase, String message) {

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return true;
    }
}
