// Stand-in for the Unity engine's player, which is not rebuilt here: a plain view in place of the
// engine's screen, and UnitySendMessage writing what the engine would receive as one log line.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i("UnityPlayer", object + "." + method + "(" + argument + ")");
    }
}
