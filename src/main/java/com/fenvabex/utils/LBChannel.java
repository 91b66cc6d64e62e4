/*
 * Reads the distribution channel from the app's manifest metadata and checks it against a fixed
 * list of channel names. getAppChannel returns the name when it matches. Otherwise it shows a
 * configuration error dialog naming FENVABEX_CHANNEL and returns an empty string.
 */
package com.fenvabex.utils;

import wj.utils.WJUtils;

public class LBChannel {
    /**
     * Each constant carries the exact metadata string it matches. toString returns that string, so
     * GOOGLEPLAY compares as "GOOGLE_PLAY".
     */
    public enum Channel {
        GOOGLEPLAY("GOOGLE_PLAY"),
        AMAZON("AMAZON"),
        M360("M360"),
        BAIDU("BAIDU"),
        TENCENT("TENCENT"),
        XIAOMI("XIAOMI"),
        ALI("ALI"),
        HIAPP("HIAPP"),
        HUAWEI("HUAWEI"),
        OPPO("OPPO"),
        VIVO("VIVO"),
        MEIZU("MEIZU"),
        GIONEE("GIONEE"),
        LENOVO("LENOVO"),
        COOLPAD("COOLPAD"),
        SAMSUNG("SAMSUNG"),
        M4399("M4399"),
        SOGOU("SOGOU"),
        IQIYI("IQIYI"),
        YUNOS("YUNOS"),
        AIYOUXI("AIYOUXI"),
        ANZHI("ANZHI"),
        YINGYONGHUI("YINGYONGHUI"),
        DANGLE("DANGLE"),
        MIGU("MIGU"),
        WANDOUJIA("WANDOUJIA"),
        AUDIT("AUDIT");

        private final String name;

        Channel(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return this.name;
        }

    }

    private static final String CHANNEL_KEY = "FENVABEX_CHANNEL";

    public static String getAppChannel() {
        String channel = WJUtils.getMetaData(CHANNEL_KEY);
        // Null, empty and unknown values take the same path. The comparison is case-sensitive, so
        // "google_play" fails.
        if (channel == null || channel.length() == 0 || !isLegalChannel(channel)) {
            WJUtils.showMsgDialog("配置错误, 请在AndroidManifest.xml中正确设置FENVABEX_CHANNEL");
            channel = "";
        }
        return channel;
    }

    public static boolean isLegalChannel(String channel) {
        // Linear scan that compares the mapped strings, not the constant names.
        for (Channel cha : Channel.values()) {
            if (cha.toString().equals(channel)) {
                return true;
            }
        }

        return false;
    }
}
