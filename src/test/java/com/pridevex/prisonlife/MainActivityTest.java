/*
 * Robolectric tests of MainActivity's launch screen, daily bonus, A/B type, toasts, rating,
 * sharing, vibration and device information. launch() and idle() are static so that AdsTest and
 * MyReceiverTest can share them. Each launch() creates a fresh activity, so any value that a
 * second launch still sees must have been stored, for example in SharedPreferences.
 */
package com.pridevex.prisonlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views and window flags can be checked at once.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as work that the activity posts
        // to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsFakeLoadingOverEngineView() {
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine view is the first child of the content frame, and the loading screen is added
        // over it.
        assertEquals("UnityPlayer", content.getChildAt(0).getClass().getSimpleName());
        View fakeLoading = activity.findViewById(R.id.fake_loading);
        assertEquals(View.VISIBLE, fakeLoading.getVisibility());
        ViewGroup.LayoutParams logo = activity.findViewById(R.id.logo).getLayoutParams();
        ViewGroup.LayoutParams renwu = activity.findViewById(R.id.renwu).getLayoutParams();
        // All four sizes are compared as one string, so a failure shows every value at once.
        assertEquals("589x263 686x815", logo.width + "x" + logo.height + " " + renwu.width + "x" + renwu.height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.internalGetTimeLeft() <= 1000);

        activity.internalHideFakeLoading();
        idle();
        // Hiding is posted to the looper, so the view is GONE only after idle().
        assertEquals(View.GONE, fakeLoading.getVisibility());
    }

    @Test
    public void dailyBonusComesOncePerDay() {
        MainActivity activity = launch();
        assertEquals(0, activity.internalGetBonusCount());
        activity.internalSetBonusCount();
        assertEquals(0, activity.internalGetBonusAlreadyGet());
        // After the activity's own claim, the count reads -1 and the already-got value 0.
        assertEquals(-1, activity.internalGetBonusCount());

        // day is 86,400,000 ms, and midnight is the start of a UTC day.
        long day = 24 * 60 * 60 * 1000L, midnight = 4102444800000L; // 2100-01-01 UTC
        MainActivity.SetBonusCount(midnight);
        // A new launch sees the claim, so the claim is stored and not just held in the activity.
        assertEquals(1, launch().internalGetBonusAlreadyGet());
        // Any time up to the last millisecond of the claimed day still gives -1.
        assertEquals(-1, MainActivity.GetBonusCount(midnight + day - 1));
        MainActivity.SetBonusCount(midnight + day - 1);
        // A second claim on the same day leaves already-got at 1.
        assertEquals(1, MainActivity.GetBonusAlreadyGot());
        // The first millisecond of the next day gives 2.
        assertEquals(2, MainActivity.GetBonusCount(midnight + day));

        // A time before the stored claim gives -1, and a claim at a negative time does not change
        // already-got.
        assertEquals(-1, MainActivity.GetBonusCount(0));
        MainActivity.SetBonusCount(-5);
        assertEquals(1, MainActivity.GetBonusAlreadyGot());
    }

    @Test
    public void abTypeIsChosenOnceAndKept() {
        int type = launch().getABType();
        // The type is drawn from 1 to 3 on first launch and stored, so a second launch returns the
        // same value.
        assertTrue(type >= 1 && type <= 3);
        assertEquals(type, launch().getABType());
    }

    @Test
    public void toastsShowTheirText() {
        MainActivity activity = launch();
        activity.showToastShort("short");
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        activity.showToastLong("long");
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        activity.internalMoreGames();
        idle();
        assertEquals("no more games", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingOpensMarketOrSaysItCannot() {
        MainActivity activity = launch();
        activity.internalRating();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store page for the app's package id.
        assertEquals(Uri.parse("market://details?id=com.pridevex.prisonlife"), market.getData());

        // With this set, Robolectric throws ActivityNotFoundException when no activity can handle
        // an intent; the activity is expected to catch it and show a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.internalRating();
        idle();
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsImageOrFallsBackToText() throws Exception {
        MainActivity activity = launch();
        File image = new File(activity.getFilesDir(), "score.png");
        // Writes a 3-byte file in the app's files folder so the content can be checked after
        // sharing.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        activity.shareImage(image.getPath(), "msg ", 42);
        // The activity starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the content URI gives back the same three bytes, which shows that the URI
            // points at the written file.
            assertArrayEquals(new byte[]{1, 2, 3}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
        }

        // An empty path and a path to a file that does not exist both fall back to a text share.
        for (String path : new String[]{"", image.getPath() + ".missing"}) {
            activity.shareImage(path, "msg ", 42);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            share = started.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", share.getType());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            // The text starts with the given message followed by the quoted app name, and it
            // includes the score.
            assertTrue(text, text.startsWith("msg \"Prison Game\"") && text.contains("best score is 42"));
        }
    }

    @Test
    public void vibratesAndStops() {
        // The controller is kept so that the test can pause the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        activity.vibrate(120, 200);
        idle();
        // Only the duration, 120 ms, is checked; the second argument is not checked.
        assertEquals(120, vibrator.getMilliseconds());
        activity.vibrateWave(0);
        idle();
        assertArrayEquals(new long[]{30, 100}, vibrator.getPattern());
        // A repeat index of 0 makes the pattern loop from its start until it is stopped, so the
        // vibrator is still running.
        assertEquals(0, vibrator.getRepeat());
        assertTrue(vibrator.isVibrating());
        activity.stopVibrate();
        idle();
        assertFalse(vibrator.isVibrating());

        activity.vibrate(120, 200);
        idle();
        controller.pause();
        idle();
        // Pausing the activity stops a vibration that is running.
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void deviceInfoAsReadAtLaunch() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 shifted left by 20 is 314,572,800 bytes, which getPhoneMemory reports as 300 because
        // it counts in units of 2^20 bytes.
        memory.availMem = 300L << 20;
        // The memory info is set before launch, because the test expects the activity to read it
        // when it starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = launch();
        assertEquals(35, activity.getAPILevel());
        assertEquals(300, activity.getPhoneMemory());

        // Robolectric reports a connected active network by default, and clearing that network
        // makes the check fail.
        assertTrue(activity.CheckNetworkAccess());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity.CheckNetworkAccess());
    }
}
