// Stand-in for the billing helper: only the types LBGoogleIabUtils names; billing is left out.
package com.android.iab;

public class IabHelper {
    /**
     * The billing sample's listeners each declare a callback; these declare none.
     */
    public interface OnConsumeFinishedListener {
    }

    public interface QueryInventoryFinishedListener {
    }

    public interface OnIabPurchaseFinishedListener {
    }
}
