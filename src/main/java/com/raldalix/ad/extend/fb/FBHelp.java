/*
 * Package-private statics read once when the class is first used: a fixed log tag and the debug
 * flag taken from HippoSdk.DEVELOPERMODEL.
 */
package com.raldalix.ad.extend.fb;

import com.hippo.ads.HippoSdk;

/**
 * Shared log tag and debug flag for this package, as GPHelp is for the Google package.
 */
class FBHelp {
    static String logTag = "hippo_sdk";
    static boolean debugMode = HippoSdk.DEVELOPERMODEL;
}
