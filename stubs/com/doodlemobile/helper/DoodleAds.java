// Stand-in for the maker's ad service, which is not rebuilt here: ads "load" at once from the
// listener's configs, show and close at once, and the banner is a plain solid bar.
package com.doodlemobile.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * All ad state sits in static fields that onCreate fills, so it has to run before most other
 * calls, which read the listener or the video slot array it sizes. showVideoAds takes the first
 * ready slot from nextVideo onward, wrapping around: with three slots, after slot 1 shows, the
 * next search starts at slot 2. reloadAllVideoAds marks every empty slot ready again.
 */
public class DoodleAds {

    public enum VideoShowStrategy {RoundRobin}

    private static DoodleAdsListener listener;
    private static boolean interstitialReady;
    private static boolean[] videoReady;
    private static int nextVideo;
    private static View banner;

    // round robin is the only strategy here
    public static void setVideoShowStrategy(VideoShowStrategy strategy) {
    }

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        banner = null;
        nextVideo = 0;
        DAdsConfig[] videos = listener.getVideoAdsConfigs();
        videoReady = new boolean[videos == null ? 0 : videos.length];
        loadInterstitial();
        reloadAllVideoAds();
    }

    private static void loadInterstitial() {
        DAdsConfig[] configs = listener.getInterstitialConfigs();
        interstitialReady = configs != null && configs.length > 0;
        if (interstitialReady) listener.onInterstitialAdLoaded();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public static void showBanner(boolean show) {
        BannerConfig[] configs = listener.getAdmobBannerConfigs();
        if (configs == null || configs.length == 0) return;
        if (banner == null) {
            Activity activity = listener.getActivity();
            banner = new View(activity);
            banner.setTag("banner");
            banner.setBackgroundColor(0xFF4CAF50);
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            activity.addContentView(banner, new FrameLayout.LayoutParams(-1, height, Gravity.BOTTOM));
        }
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static boolean hasInterstitialAdsReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        listener.onInterstitialAdClosed();
        loadInterstitial();
    }

    public static boolean isVideoAdsReady() {
        for (boolean ready : videoReady) if (ready) return true;
        return false;
    }

    public static void showVideoAds() {
        for (int i = 0; i < videoReady.length; i++) {
            int k = (nextVideo + i) % videoReady.length;
            if (videoReady[k]) {
                videoReady[k] = false;
                nextVideo = k + 1;
                AdsType type = listener.getVideoAdsConfigs()[k].type;
                listener.onVideoShowStart(type);
                listener.onVideoAdsClosed(type);
                return;
            }
        }
    }

    public static void reloadAllVideoAds() {
        for (int k = 0; k < videoReady.length; k++) {
            if (!videoReady[k]) {
                videoReady[k] = true;
                listener.onVideoAdsReady(listener.getVideoAdsConfigs()[k].type);
            }
        }
    }
}
