// Stand-in for the maker's ad helper (not rebuilt): a banner's ad network and unit id.
package com.doodlemobile.helper;

public class BannerConfig extends DAdsConfig {

    public BannerConfig(AdsType type, String id) {
        super(type, id);
    }
}
