// Stand-in for an outside class that can't be had: c(Context, int) does nothing.
package com.android.app.Activity;

import android.content.Context;

public class Viewloge {

    public static void c(Context context, int code) {
    }
}
