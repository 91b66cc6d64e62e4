// Stand-in for the ad SDK core's ad configuration: the show type an engine creates an ad for.
package com.raldalix.ad;

public class AdsConfig {
    private final String showType;

    public AdsConfig(String showType) {
        this.showType = showType;
    }

    public String getShowType() {
        return showType;
    }
}
