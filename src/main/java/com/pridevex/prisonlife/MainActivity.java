/*
 * Hosts the Unity game and gives its scripts a Java bridge for ads, toasts, vibration, sharing,
 * rating, notifications, a daily bonus counter, an A/B group and Flurry events. Most bridge calls
 * are made off the UI thread, so they only post a message code to MyHandler, which does the view,
 * ad and vibration work on the thread that built the activity. The ad SDK's callbacks go back to
 * Unity through UnitySendMessage on the object named by UnityPlatformObjName. onCreate must run
 * first: it fills prefs, the static preferences used by the bonus methods, abType and the ad SDK,
 * which the later calls read.
 */
package com.pridevex.prisonlife;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.app.Activity.Viewloge;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements DoodleAdsListener {

    /**
     * Key whose presence in the Unity player prefs marks an install that predates the A/B split,
     * so ABTestFlurryInit does not assign it a group.
     */
    public static final String IS_FIRST="IsFirst";

    private static final String AB_TEST_TYPE="ABTestType";

    /**
     * Name of the Unity GameObject that receives each ad callback; it is public and static so it
     * can be changed before the callbacks fire.
     */
    public static String UnityPlatformObjName = "Platform";

    /**
     * Message codes for MyHandler; each internal* bridge method posts one, and handleMessage
     * switches on it.
     */
    private final int HANDLER_FAKE_LOADING_HIDE = 1;
    private final int HANDLER_ShowBanner = 2;
    private final int HANDLER_HideBanner = 3;
    private final int HANDLER_ShowInterstitial = 4;
    private final int HANDLER_ShowVideoAds = 5;
    private final int HANDLER_BILLING_CREATE = 8;
    private final int HANDLER_SHOW_TOAST_LONG = 9;
    private final int HANDLER_SHOW_TOAST_SHORT = 10;
    private final int HANDLER_MOREGAMES = 11;
    private final int HANDLER_RATING = 12;
    /**
     * Code posted by internalBilling with the product id as msg.obj.
     */
    public final static int MSG_CALL_BILLING = 100001;
    public Handler billHandler;
    private MyHandler myHandler = new MyHandler();
    /**
     * Placeholder until onCreate overwrites it with the device's real SDK_INT.
     */
    private int API_LEVEL = Build.VERSION_CODES.FROYO;
    private long phoneMemory = 0L;
    private boolean isNotificationOn = true;
    private RelativeLayout fakeLoading;
    /**
     * Epoch millisecond at which the splash's minimum display time ends; internalGetTimeLeft
     * counts down to it.
     */
    private long endLoadingTime;
    private SharedPreferences prefs;
    private boolean adsFree;
    private int ScreenWidth;
    private int ScreenHeight;

    private final int HANDLER_VIBRATE = 15;
    private final int HANDLER_STOP_VIBRATE = 16;
    private final int HANDLER_VIBRATE_WAVE = 17;

    /**
     * Waveform for vibrateWave: segment durations in ms, paired index by index with amps on API
     * 26+.
     */
    private long[] times = {30, 100};
    private int[] amps = {8, 0};
    /**
     * Staging fields: vibrate and vibrateWave store their arguments here before posting, and the
     * handler reads them later, so a second call made before the first is handled overwrites the
     * first call's values.
     */
    private int repeat;
    private int milliseconds;
    private int amplitude;
    private int abType=0;

    /**
     * Static store for the daily bonus, set by init; the static bonus methods use it, so init must
     * run before SetBonusCount writes.
     */
    private static SharedPreferences preferences;

    /**
     * -1 means the bonus has never been claimed; otherwise it is the number of claims after the
     * first.
     */
    private static int bonusCount;
    private static long bonusTime;
    /**
     * One day in milliseconds (86,400,000), used to turn epoch times into whole-day numbers.
     */
    private static final long XDAY = 24 * 60 * 60 * 1000L;

    /**
     * Returns the count the next claim would reach, or -1 if none is due yet. Days come from
     * integer division of epoch ms, so they roll over at UTC midnight and not after a full 24 h.
     * Example: bonusCount 2 with bonusTime on day N and time on day N+1 gives deltaDay 1 and
     * returns 3; on day N it returns -1; a never-claimed store (-1) returns 0.
     */
    public static int GetBonusCount(long time) {
        if (time <= 0)
            return -1;
        // A zero bonusTime means nothing is stored, so the start defaults to now and deltaDay
        // becomes 0.
        long beginTime = bonusTime;
        if (beginTime == 0)
            beginTime = time;
        long day1 = time / XDAY;
        long day2 = beginTime / XDAY;
        long deltaDay = day1 - day2;

        if (bonusCount == -1) {
            return 0;
        }
        return deltaDay >= 1 ? bonusCount + 1 : -1;
    }

    /**
     * Records a claim, following the same day rule as GetBonusCount. The first claim sets the
     * count to 0 whatever the time. Later claims only count when the UTC day number has advanced,
     * and several claims on one day change nothing. Both values are committed synchronously, so
     * they survive the process being killed right after.
     */
    public static void SetBonusCount(long time) {
        if (time <= 0)
            return;

        long beginTime = bonusTime;
        if (beginTime == 0)
            beginTime = time;
        long day1 = time / XDAY;
        long day2 = beginTime / XDAY;
        long deltaDay = day1 - day2;

        if (bonusCount == -1) {
            bonusCount = 0;
            bonusTime = time;
            preferences.edit().putInt("BonusCount", bonusCount).commit();
            preferences.edit().putLong("BonusTime", bonusTime).commit();
        } else if (deltaDay > 0) {
            bonusCount++;
            bonusTime = time;
            preferences.edit().putInt("BonusCount", bonusCount).commit();
            preferences.edit().putLong("BonusTime", bonusTime).commit();
        }
    }

    /**
     * Raw stored count; -1 if never claimed.
     */
    public static int GetBonusAlreadyGot() {
        return bonusCount;
    }

    /**
     * Loads the cached bonus state from preferences; the defaults -1 and 0 stand for a fresh
     * install.
     */
    private static void InitDailyBonus() {
        bonusCount = preferences.getInt("BonusCount", -1);
        bonusTime = preferences.getLong("BonusTime", 0);
    }

    private native void mimiminit();

    /**
     * Must run before any bonus getter or setter. onCreate calls it after reading the ads prefs.
     */
    public static void init(Context context) {

        preferences = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);
        InitDailyBonus();
    }

    /**
     * Reports true only when an active network exists and is connected; any exception, such as a
     * missing service, yields false.
     */
    public boolean CheckNetworkAccess() {
        boolean ret = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            ret = networkInfo != null ? networkInfo.isConnected() : false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * The splash is added once the window is attached, so that getRootWindowInsets inside
     * ShowFakeLoading has a value.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ShowFakeLoading();
    }

    /**
     * Inflates the splash layout over the Unity view and sizes its two images by hand for the real
     * screen. The 720x1280 design is scaled uniformly to fit, and each image is centred on a fixed
     * fraction of the screen.
     */
    void ShowFakeLoading() {
        View fake_loading = getLayoutInflater().inflate(R.layout.main, null);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, which matters because the activity runs
        // full screen.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        else
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int cutout_top_height = 0;
        // Display cutouts exist only from API 28. The top inset is taken off the usable height so
        // the layout stays below a notch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout cutout =
                        getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    cutout_top_height = cutout.getSafeInsetTop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ScreenWidth = dm.widthPixels;
        ScreenHeight = dm.heightPixels - cutout_top_height;
        // scale the 720x1280 layout to fit the screen
        float density = ScreenWidth / 720.0f;
        // The scale factor is the smaller of the width and height ratios. Example: 1080x2340 gives
        // 1.5 against about 1.83, so 1.5 is used.
        float scale1280 = ScreenHeight / 1280.0f;
        if (density > scale1280) {
            density = scale1280;
        }

        ImageView logo = fake_loading.findViewById(R.id.logo);
        // At scale 1.5 the logo is 883x394. Its centre sits at 50% of the width and about 18.5% of
        // the height, so the margins are left 98 and top 236 on 1080x2340.
        int logoWidth = (int) (density * 589);
        int logoHeight = (int) (density * 263);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logo.getLayoutParams());
        layoutParams.setMargins((int) ((ScreenWidth * 0.50f) - (logoWidth * 0.5f)), (int) ((ScreenHeight * 0.18515625f) - (logoHeight * 0.5f)), 0, 0);
        layoutParams.width = logoWidth;
        layoutParams.height = logoHeight;
        logo.setLayoutParams(layoutParams);

        ImageView img = fake_loading.findViewById(R.id.renwu);
        // The character image is centred at about 45.4% of the width and 67.7% of the height, both
        // scaled the same way as the logo.
        int imgWidth = (int) (density * 686);
        int imgHeight = (int) (density * 815);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(logo.getLayoutParams());
        layoutParams2.setMargins((int) ((ScreenWidth * 0.45416668f) - (imgWidth * 0.5f)), (int) ((ScreenHeight * 0.6765625f) - (imgHeight * 0.5f)), 0, 0);
        layoutParams2.width = imgWidth;
        layoutParams2.height = imgHeight;
        img.setLayoutParams(layoutParams2);

        // addContentView layers the splash over the Unity content instead of replacing it.
        this.addContentView(fake_loading, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        fakeLoading = findViewById(R.id.fake_loading);
        // Sets a minimum splash time of one second from now, which Unity can read through
        // internalGetTimeLeft.
        endLoadingTime = System.currentTimeMillis() + 1000;
    }

    /**
     * Milliseconds left of the minimum splash time; negative once it has passed.
     */
    public long internalGetTimeLeft() {
        return endLoadingTime - System.currentTimeMillis();
    }

    /**
     * Hiding goes through the handler because Unity calls this off the UI thread and views may
     * only be touched on their own thread.
     */
    public void internalHideFakeLoading() {
        Log.i("tag", "internalHideFakeLoading");
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    public void internalBilling(String product) {
        myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, product));
    }

    public void internalCreateBilling(String products) {
        products.split("#");
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    public void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    /**
     * Loads the native library before the first native call. mimiminit is declared native, so
     * calling it before loadLibrary would throw UnsatisfiedLinkError.
     */
    public boolean Start() {
        System.loadLibrary("gvradio");
        mimiminit();
        return true;
    }

    public void internalRating() {
        Log.i("tag", " rating game");
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public long getPhoneMemory() {
        return phoneMemory;
    }

    public int getABType() { return abType;}

    public int getAPILevel() {
        return API_LEVEL;
    }

    /**
     * No server is queried; the result is 0.
     */
    public long internalGetServerTime()
    {
        return 0;
    }

    // available memory in MB
    public long _GetPhoneMemory(Context context) {
        // Shifting right by 20 turns bytes into MiB: 3,221,225,472 bytes gives 3072.
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return (mi.availMem >> 20);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    /**
     * The new value takes effect in memory at once; the preference is committed so it is restored
     * on the next onCreate.
     */
    public void setNotificationStatus(boolean on) {
        isNotificationOn = on;
        try {
            prefs.edit().putBoolean("notification", on).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every scheduled notification first, so repeated calls do not stack alarms, then
     * schedules one again only while notifications are on.
     */
    public void setNotificationAlarm() {
        MyReceiver.cancelAll(this);
        if (isNotificationOn) {
            MyReceiver.add(this, false, 10);
        }
    }

    public void cancelNotification(){
        MyReceiver.cancelAll(this);
    }

    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    /**
     * Immersive sticky mode hides the status and navigation bars. They come back on a swipe and
     * hide again on their own; the LAYOUT flags stop the content from resizing when they do.
     */
    private void hideBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = findViewById(android.R.id.content);
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns early when the value is unchanged, which skips a disk commit. The stored flag gates
     * the banner and interstitial calls below.
     */
    public void setAdsFree(boolean noAds) {
        if (adsFree == noAds) {
            return;
        }
        adsFree = noAds;
        try {
            prefs.edit().putBoolean("adsFree", noAds).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Start runs before super.onCreate, so the native library is ready before the Unity player
        // is created by the superclass.
        if(!Start())
        {
            android.os.Process.killProcess(android.os.Process.myPid());
            Viewloge.c(this,42644);
            return;
        }
        super.onCreate(savedInstanceState);
        try {
            phoneMemory = _GetPhoneMemory(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            API_LEVEL = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hideBar();
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //Uses the window manager hint that the screen should stay on,
            //so the screen is always on when the current activity is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both flags are read from the file named "adsFree" before init, and ABTestFlurryInit
        // reads its own prefs file.
        prefs = getSharedPreferences("adsFree", MODE_PRIVATE);
        adsFree = prefs.getBoolean("adsFree", false);
        isNotificationOn = prefs.getBoolean("notification", true);
        MainActivity.init(this);
        ABTestFlurryInit();

        //facebook
        try {
            // The Facebook SDK is only set up on API 15 or later.
            if (API_LEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad SDK takes this activity as listener and pulls its banner, interstitial and video
        // configurations through the getters below.
        DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.RoundRobin);
        DoodleAds.onCreate(this, this);
        PackageManager manager = this.getPackageManager();
        String versionName="Unknown";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName=info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version is set before the Flurry builder runs; onStart and onStop open and close the
        // Flurry session.
        FlurryAgent.setVersionName(versionName);
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "FLURRY_API_KEY_PLACEHOLDER");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoodleAds.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Vibration is stopped on pause so that a long or repeating pattern does not carry on in
        // the background.
        DoodleAds.onPause();
        stopVibrate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoodleAds.onResume();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        // Ad unit configurations come from static arrays in Var.
        return Var.bannerConfigs;
    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        return Var.interstitialConfigs;
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        return Var.videoConfigs;
    }

    @Override
    public void onInterstitialAdClosed() {
        // Each ad callback below forwards to the Unity object as a method name plus a string
        // argument; the video callbacks pass the AdsType as text.
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "InterstitialAdClosedCallBack", "page");
    }

    @Override
    public void onInterstitialAdLoaded() {

    }

    @Override
    public void onVideoAdsClosed(AdsType type) {
        Log.d("DoodleAds", " onVideoAdsClosed:" + type);
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsClosedCallBack", "" + type);
    }

    @Override
    public void onVideoAdsReady(AdsType type) {
        Log.d("DoodleAds", " onVideoAdsReady:" + type);
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsReadyCallBack", "" + type);
    }

    @Override
    public void onVideoAdsSkipped(AdsType type) {
        Log.d("DoodleAds", " onVideoAdsSkiped:" + type);
        UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsSkippedCallBack", "" + type);
    }

    @Override
    public void onVideoShowStart(AdsType type) {

    }

    public boolean internalIsAdsFree() {
        return adsFree;
    }

    /**
     * Banners and interstitials are skipped entirely once the player has ads-free status; rewarded
     * video is not gated.
     */
    public void internalShowAdsBanner() {
        Log.i("tag", " adsFree=" + adsFree);
        if (adsFree) {
            return;
        }
        myHandler.sendEmptyMessage(HANDLER_ShowBanner);
    }

    public void internalHideAdsBanner() {
        myHandler.sendEmptyMessage(HANDLER_HideBanner);
    }

    public void internalShowAdsInterstitial() {
        Log.i("tag", " adsFree=" + adsFree);
        if (adsFree) {
            return;
        }
        myHandler.sendEmptyMessage(HANDLER_ShowInterstitial);
    }

    public boolean internalHasInterstitialAdsReady() {
        return DoodleAds.hasInterstitialAdsReady();
    }

    public void internalShowVideoAds() {
        myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);
    }

    /**
     * A not-ready answer also starts a reload of every video ad, so polling this method keeps
     * retrying the load.
     */
    public boolean internalIsVideoAdsReady() {
        if (DoodleAds.isVideoAdsReady()) return true;
        DoodleAds.reloadAllVideoAds();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        Viewloge.c(this, 42644);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Uses the device clock, so changing the system time moves the day boundary.
     */
    public void internalSetBonusCount() {
        SetBonusCount(System.currentTimeMillis());
    }

    public int internalGetBonusAlreadyGet() {
        return GetBonusAlreadyGot();
    }

    public int internalGetBonusCount() {
        return GetBonusCount(System.currentTimeMillis());
    }

    public void flurryLogEvent(String var){
        FlurryAgent.logEvent(var);
    }

    /**
     * Sends an event with a single key/value parameter.
     */
    public void flurryLogEventMap(String var,String key,String value){
        Map<String,String> map=new HashMap<>();
        map.put(key,value);
        FlurryAgent.logEvent(var,map);
    }

    public void showToastShort(String text) {
        try {
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastLong(String text) {
        try {
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 26+ amplitude goes to createOneShot, which accepts 1–255 or DEFAULT_AMPLITUDE; older
     * devices ignore it.
     */
    public void vibrate(int milliseconds, int amplitude) {
        this.milliseconds = milliseconds;
        this.amplitude = amplitude;
        myHandler.sendEmptyMessage(HANDLER_VIBRATE);
    }

    /**
     * repeat is an index into times at which the pattern loops; -1 plays it once.
     */
    public void vibrateWave(int repeat) {
        this.repeat = repeat;
        myHandler.sendEmptyMessage(HANDLER_VIBRATE_WAVE);
    }

    public void stopVibrate() {
        myHandler.sendEmptyMessage(HANDLER_STOP_VIBRATE);
    }

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it runs on
     * the looper of the thread that constructs the activity. Every case runs inside one try block,
     * so a failing action is only printed and does not crash the game.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HANDLER_FAKE_LOADING_HIDE:
                        fakeLoading.setVisibility(View.GONE);
                        break;
                    case HANDLER_ShowBanner:
                        DoodleAds.showBanner(true);
                        break;
                    case HANDLER_HideBanner:
                        DoodleAds.showBanner(false);
                        break;
                    case HANDLER_ShowInterstitial:
                        DoodleAds.showInterstitial();
                        break;
                    case HANDLER_ShowVideoAds:
                        DoodleAds.showVideoAds();

                        break;
                    case HANDLER_BILLING_CREATE:
                        break;
                    case HANDLER_SHOW_TOAST_SHORT:
                        String text = (String) msg.obj;
                        if (text != null) Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
                        break;
                    case HANDLER_SHOW_TOAST_LONG:
                        String text2 = (String) msg.obj;
                        if (text2 != null) Toast.makeText(MainActivity.this, text2, Toast.LENGTH_LONG).show();
                        break;
                    case HANDLER_MOREGAMES:
                        Toast.makeText(MainActivity.this, "no more games", Toast.LENGTH_LONG).show();
                        break;
                    case HANDLER_RATING: {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            // Opens the store page for this package through the market scheme; if
                            // no app can handle it, startActivity throws and a toast is shown.
                            marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            try {
                                startActivity(marketIntent);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case HANDLER_VIBRATE: {

                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            if (vibrator.hasVibrator()){
                                // Before API 26 only the duration can be set. From API 26 the
                                // amplitude is passed through VibrationEffect.
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    vibrator.vibrate(milliseconds);
                                } else
                                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
                            }
                        }
                        break;
                    case HANDLER_STOP_VIBRATE:
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if(vibrator.hasVibrator())
                            vibrator.cancel();
                        break;
                    case HANDLER_VIBRATE_WAVE:

                            Vibrator vibratorWave = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibratorWave.hasVibrator()) {
                                // The two APIs read times differently. The legacy pattern begins
                                // with an off delay, so it waits 30 ms and vibrates 100 ms. The
                                // waveform pairs each time with amps, so it vibrates 30 ms at
                                // amplitude 8 and then rests 100 ms.
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    vibratorWave.vibrate(times, repeat);
                                } else
                                    vibratorWave.vibrate(VibrationEffect.createWaveform(times, amps, repeat));
                            }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to a text share when the path is null, empty or not an existing regular file;
     * otherwise it shares the PNG through the app's FileProvider. The FileProvider authority must
     * match "<package>.fileprovider" as declared in the manifest.
     */
    public void shareImage(final String imagePath, final String msg ,final int bestScore){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                boolean isText = false;
                if (imagePath == null || imagePath.equals("")) {
                    isText = true;
                } else {
                    File f = new File(imagePath);
                    if (f == null || !f.exists() || !f.isFile()) {
                        isText = true;
                    }
                }

                if (isText) {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT
                            , msg + "\""+getString(R.string.app_name)+"\" " + "This game is so AWESOME！My best score is "+bestScore+",come and beat me now！Download from Google Play! https://play.google.com/store/apps/details?id="
                            + getPackageName()+"&referrer=utm_source%3Dshare");
                } else {
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", new File(imagePath)));
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // NEW_TASK lets the chooser start even though the intent is built inside a
                // Runnable.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });
    }

    private void ABTestFlurryInit(){
        PackageManager manager = this.getPackageManager();
        String versionName="Unknown";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName=info.versionName;
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reads the same prefs file Unity uses for its player prefs, so the game can also see
        // IsFirst and ABTestType.
        SharedPreferences prefs = getSharedPreferences(this.getPackageName()+".v2.playerprefs", MODE_PRIVATE);
        // Only a fresh install with neither key is assigned a group. Math.random lands below
        // 0.3333 for group 1, below 0.6667 for group 2, and otherwise in group 3, so each gets
        // about a third.
        if(!prefs.contains(IS_FIRST)&&!prefs.contains(AB_TEST_TYPE)){
            double d=Math.random();
            if(d<0.33330){
                prefs.edit().putInt(AB_TEST_TYPE,1).apply();
            }else if(d<0.66670){
                prefs.edit().putInt(AB_TEST_TYPE,2).apply();
            }else{
                prefs.edit().putInt(AB_TEST_TYPE,3).apply();
            }
        }
        // apply writes asynchronously but updates the in-memory map at once, so this read sees the
        // new group. Installs that have IsFirst but no group read 0.
        abType=prefs.getInt(AB_TEST_TYPE, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The system can show the bars again when focus is lost, for example under a dialog or ad,
        // so the immersive flags are set again when focus returns.
        if (hasFocus) {
            hideBar();
        }
    }

}
