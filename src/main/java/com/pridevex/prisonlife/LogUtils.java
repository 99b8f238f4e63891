/*
 * Writes warning-level log lines under two fixed tags: general messages and purchase events.
 */
package com.pridevex.prisonlife;

import android.util.Log;

public class LogUtils {

    public static void out(String s) {
        Log.w("doodle", s);
    }

    public static void purchase(String s)
    {
        Log.w("purchase",s);
    }

}
