/*
 * Fixed ad units that the ad helper reads through the listener: one banner unit, one interstitial
 * unit and two video units. AdsTest expects the video callbacks in this array order, Admob then
 * Facebook.
 */
package com.pridevex.prisonlife;

import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DAdsConfig;

public class Var {

    public static BannerConfig[] bannerConfigs = {
            new BannerConfig(AdsType.Admob, "ADMOB_BANNER_ID_PLACEHOLDER")};

    public static DAdsConfig[] interstitialConfigs = {
            new DAdsConfig(AdsType.Admob, "ADMOB_INTERSTITIAL_ID_PLACEHOLDER")};

    public static DAdsConfig[] videoConfigs = {
            new DAdsConfig(AdsType.Admob, "ADMOB_VIDEO_ID_PLACEHOLDER"),
            new DAdsConfig(AdsType.Facebook, "FACEBOOK_VIDEO_ID_PLACEHOLDER")};
}
