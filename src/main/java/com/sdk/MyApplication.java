/*
 * Initializes the Umeng common SDK once at process start, as a phone device with a fixed channel
 * name, without a push secret.
 */
package com.sdk;

import android.support.multidex.MultiDexApplication;

import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends MultiDexApplication
{
	
	@Override
	public void onCreate() {
		super.onCreate();
		UMConfigure.init(this,
				"YOUR_UMENG_APPKEY",
                "Google Play",
                UMConfigure.DEVICE_TYPE_PHONE,
                null);
	}
}
