package com.quanovo.crazypictures;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the app told Unity, read from the log where the UnityPlayer stand-in writes it. */
final class Unity {

    private Unity() {
    }

    /** Every UnitySendMessage so far, as "object|method|argument". */
    static List<String> poruke() {
        List<String> poruke = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            poruke.add(item.msg);
        }
        return poruke;
    }

    static void obrisi() {
        ShadowLog.clear();
    }
}
