/*
 * Checks how UnityPlayerActivity starts and how it passes lifecycle, memory and input events on to
 * its Unity player. The first two messages on start carry the language and the transition setting.
 * Then spyOnPlayer swaps the activity's mUnityPlayer for a recording subclass, so the list it
 * returns shows which player methods each later event reaches.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Domacin {

    @Test
    public void startTellsUnityTheLanguageAndLifecycleReachesThePlayer() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        assertTrue(app instanceof GameAppClass);
        // The player is expected to be the activity's whole layout, the first child of the content
        // frame.
        assertSame(activity.mUnityPlayer, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Order is checked: the language message must be the very first one sent, before the
        // transition setting.
        assertEquals("Lokalizacija|PromeniJezikECL|en", poruke().get(0));
        assertEquals("Komunikacija|UkljuciNoviPrelaz|ima", poruke().get(1));

        List<String> calls = spyOnPlayer(activity);
        // Create and start ran before the spy was placed, so the list opens with pause, and
        // destroy reaches the player as quit.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "stop", "quit"), calls);
    }

    @Test
    public void onlyCriticalTrimAndEventsReachThePlayer() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> calls = spyOnPlayer(activity);

        // RUNNING_LOW is not passed on; the critical level and onLowMemory each reach lowMemory
        // once.
        activity.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        // Key down, key up, touch and generic motion each reach injectEvent, for four calls.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(touch);
        activity.onGenericMotionEvent(touch);

        assertEquals(List.of("lowMemory", "lowMemory", "injectEvent", "injectEvent", "injectEvent", "injectEvent"), calls);
    }

    /** Puts a player in the activity's place that records which of its calls arrive. */
    static List<String> spyOnPlayer(UnityPlayerActivity activity) {
        final List<String> calls = new ArrayList<>();
        // Only the recorded methods are overridden; injectEvent answers true as if the player had
        // used the event, and any other call still runs UnityPlayer's own code.
        activity.mUnityPlayer = new UnityPlayer(activity) {
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void stop() { calls.add("stop"); }
            @Override public void quit() { calls.add("quit"); }
            @Override public void lowMemory() { calls.add("lowMemory"); }
            @Override public boolean injectEvent(android.view.InputEvent event) { calls.add("injectEvent"); return true; }
        };
        return calls;
    }
}
