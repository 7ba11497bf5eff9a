package com.quanovo.crazypictures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.geolokacija.helper.PronadjiDrzavuTask;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host's part for the tests: what a phone gives the app, and what the app told Unity (read from the
 * log where the UnityPlayer stand-in writes it).
 */
public abstract class Domacin {

    /**
     * This is set anew before every test.
     */
    Application app;

    @Before
    public void domacin() {
        app = RuntimeEnvironment.getApplication();
        // poruke() and dogadjaji() then see only this test's log.
        ShadowLog.clear();
        // No geolocation service unless a test starts the replacement; the lookup runs when started.
        PronadjiDrzavuTask.adresaServisa = "http://127.0.0.1:1/";
        // The background part of an AsyncTask runs at once on the calling thread. Its result
        // reaches onPostExecute when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // androidx FileProvider keeps its roots across tests, each of which has a new data folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * setup() runs create, start and resume.
     */
    static UnityPlayerActivity pokreni() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    static void idle() {
        // This runs only tasks that are already due. Delayed ones need the clock to move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, once the main looper has run. */
    Intent sledeca() {
        idle();
        // Each call removes the intent it returns, and gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Every UnitySendMessage so far, as "object|method|argument". */
    static List<String> poruke() {
        List<String> poruke = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            poruke.add(item.msg);
        }
        return poruke;
    }

    /**
     * This returns only the argument part. The '|' after the name keeps "A|ImaNet" from matching
     * messages of "A|ImaNetX".
     */
    static List<String> poruke(String objekatIMetoda) {
        List<String> poruke = new ArrayList<>();
        for (String poruka : poruke()) {
            if (poruka.startsWith(objekatIMetoda + "|")) {
                poruke.add(poruka.substring(objekatIMetoda.length() + 1));
            }
        }
        return poruke;
    }

    /** The analytics events that the app logged (tag "Unity"). */
    static List<String> dogadjaji() {
        List<String> dogadjaji = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("Flurry_Event : ")) {
                dogadjaji.add(item.msg.substring("Flurry_Event : ".length()));
            }
        }
        return dogadjaji;
    }

    /** The phone's WIFI and MOBILE networks, each connected or not. */
    void mreza(boolean wifi, boolean mobile) {
        ConnectivityManager veze = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int tip : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean povezana = tip == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            // The arguments are state, type, subtype, available and connected. Both types are
            // available, and only the connected flag differs.
            NetworkInfo mreza = ShadowNetworkInfo.newInstance(povezana ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, tip, 0, true, povezana);
            // getTypeName returns this field, so it is set to match the type.
            ReflectionHelpers.setField(mreza, "mTypeName", tip == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // Both types are set on every call, so a later call replaces the whole earlier state.
            shadowOf(veze).setNetworkInfo(tip, mreza);
        }
    }
}
