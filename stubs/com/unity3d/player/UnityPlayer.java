/*
 * Stand-in for the Unity engine's player view. The real class ships with the Unity engine and no
 * registry serves it. This one runs no game and draws nothing: it is an empty FrameLayout that takes the
 * calls UnityPlayerActivity makes, and it logs every UnitySendMessage on one line,
 * "object|method|argument", under the tag "UnitySendMessage", so a run or a test can read what Unity
 * was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String LOG_TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs here; Unity calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i(LOG_TAG, object + "|" + method + "|" + argument);
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void quit() {
    }
}
