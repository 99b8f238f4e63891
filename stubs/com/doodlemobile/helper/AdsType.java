// Stand-in for the maker's ad helper (not rebuilt): the ad networks that Var names.
package com.doodlemobile.helper;

public enum AdsType {
    Admob, Facebook
}
