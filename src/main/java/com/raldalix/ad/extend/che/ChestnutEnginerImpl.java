/*
 * Keeps one static Handler on the main looper, made when the class loads, on which the data layer
 * posts its results.
 */
package com.raldalix.ad.extend.che;

import android.os.Handler;
import android.os.Looper;

/**
 * The chestnut engine's shared main-thread handler, on which the data layer reports.
 */
public class ChestnutEnginerImpl {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
