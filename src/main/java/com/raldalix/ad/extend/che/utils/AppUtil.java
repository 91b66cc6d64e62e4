/*
 * Lists the package name of every installed package the given PackageManager reports, in its
 * order; flags of 0 ask for no extra package details.
 */
package com.raldalix.ad.extend.che.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Package names of the installed packages.
     */
    public static List<String> getInstalledPackages(PackageManager pm) {
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
