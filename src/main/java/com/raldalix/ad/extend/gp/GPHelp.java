/*
 * Holds the log tag and debug switch read by this package's classes.
 */
package com.raldalix.ad.extend.gp;

import com.hippo.ads.HippoSdk;

class GPHelp {
    static String logTag = "hippo_sdk";
    static boolean debugMode = HippoSdk.DEVELOPERMODEL;
}
