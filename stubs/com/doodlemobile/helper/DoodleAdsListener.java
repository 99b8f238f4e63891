// Stand-in for the maker's ad helper (not rebuilt): what the helper asks of and reports to the app.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {

    Activity getActivity();

    BannerConfig[] getAdmobBannerConfigs();

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    void onInterstitialAdClosed();

    void onInterstitialAdLoaded();

    void onVideoAdsClosed(AdsType type);

    void onVideoAdsReady(AdsType type);

    void onVideoAdsSkipped(AdsType type);

    void onVideoShowStart(AdsType type);
}
