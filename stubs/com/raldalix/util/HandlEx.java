// Small replacement for the ad SDK's named handler: a handler on the main looper.
package com.raldalix.util;

import android.os.Handler;
import android.os.Looper;

public class HandlEx extends Handler {
    private final String name;

    public HandlEx(String name) {
        super(Looper.getMainLooper());
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlEx(" + name + ")";
    }
}
