/*
 * Robolectric tests of MainActivity's ad calls: the banner, the interstitial, video ads and the
 * ads-free flag that blocks them. UnityPlayer.UnitySendMessage writes each engine message as a log
 * line tagged "UnityPlayer", so engine() serves as the record of what the game was told. idle() is
 * called between each ad call and its check, so work posted to the main looper has run before the
 * assertion.
 */
package com.pridevex.prisonlife;

import static com.pridevex.prisonlife.MainActivityTest.idle;
import static com.pridevex.prisonlife.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.doodlemobile.helper.AdsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // what the engine received, as the engine stand-in logs it
    private static List<String> engine() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
        // Clearing the log means the next call returns only lines logged after this one, and a
        // bare call such as the one after launch throws away older lines.
        ShadowLog.clear();
        return messages;
    }

    private static View banner(MainActivity activity) {
        // Gives null until a banner has been shown once, because DoodleAds.showBanner creates the
        // tagged view only when it is first asked to show.
        return activity.findViewById(android.R.id.content).findViewWithTag("banner");
    }

    @Test
    public void bannerShowsAndHides() {
        MainActivity activity = launch();
        activity.setAdsFree(true);
        activity.internalShowAdsBanner();
        idle();
        // Because ads-free is on, showBanner is never reached, so no banner view exists at all.
        assertNull(banner(activity));

        activity.setAdsFree(false);
        activity.internalShowAdsBanner();
        idle();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        activity.internalHideAdsBanner();
        idle();
        // Hiding leaves the view in place and only sets it to GONE.
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void interstitialClosesBackToEngine() {
        MainActivity activity = launch();
        // Ready straight after launch, because DoodleAds.onCreate loads the interstitial whenever
        // interstitial configs are present.
        assertTrue(activity.internalHasInterstitialAdsReady());
        engine();
        activity.setAdsFree(true);
        activity.internalShowAdsInterstitial();
        idle();
        assertTrue(engine().isEmpty());

        activity.setAdsFree(false);
        activity.internalShowAdsInterstitial();
        idle();
        // Only after ads-free is switched off does a show reach the helper, whose close callback
        // sends "page" to the engine.
        assertEquals("[Platform.InterstitialAdClosedCallBack(page)]", engine().toString());
    }

    @Test
    public void videosShowInTurnAndReload() {
        MainActivity activity = launch();
        assertEquals("[Platform.VideoAdsReadyCallBack(Admob), Platform.VideoAdsReadyCallBack(Facebook)]",
                engine().toString());
        // The first show takes index 0 (Admob) and moves nextVideo to 1, so the second show takes
        // index 1 (Facebook).
        activity.internalShowVideoAds();
        activity.internalShowVideoAds();
        idle();
        assertEquals("[Platform.VideoAdsClosedCallBack(Admob), Platform.VideoAdsClosedCallBack(Facebook)]",
                engine().toString());

        // Once both units are used, the test expects a false answer that also reloads them, which
        // logs two ready messages, so the next check gives true.
        assertFalse(activity.internalIsVideoAdsReady());
        assertEquals(2, engine().size());
        assertTrue(activity.internalIsVideoAdsReady());

        activity.onVideoAdsSkipped(AdsType.Admob);
        assertEquals("[Platform.VideoAdsSkippedCallBack(Admob)]", engine().toString());
    }

    @Test
    public void adsFreeIsKept() {
        MainActivity activity = launch();
        activity.setAdsFree(true);
        assertTrue(activity.internalIsAdsFree());
        // The flag is kept in the "adsFree" preference file under the key "adsFree", which is why
        // a second launch reads it back.
        assertTrue(activity.getSharedPreferences("adsFree", 0).getBoolean("adsFree", false));
        assertTrue(launch().internalIsAdsFree());
    }
}
