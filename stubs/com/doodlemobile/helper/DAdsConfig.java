// Stand-in for the maker's ad helper (not rebuilt): an ad network and its unit id.
package com.doodlemobile.helper;

public class DAdsConfig {

    public final AdsType type;
    public final String id;

    public DAdsConfig(AdsType type, String id) {
        this.type = type;
        this.id = id;
    }
}
