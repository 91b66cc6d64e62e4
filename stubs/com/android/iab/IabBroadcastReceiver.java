// Stand-in for the billing broadcast receiver: only the types LBGoogleIabUtils names.
package com.android.iab;

/**
 * Unlike the billing sample's receiver, this is no BroadcastReceiver.
 */
public class IabBroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
