/*
 * Application subclass that, when the process starts, stores the first instance in the static
 * UnityPlayerActivity.instancaGameAppClass field, then builds and starts the Flurry analytics
 * agent before handing control to the superclass onCreate.
 */
package com.quanovo.crazypictures;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

public class GameAppClass extends Application {

    Activity actForAdvertisingId=null;
    String gPlayServicesUserId="";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        // Only the first onCreate registers and logs; if the static field is already set, the
        // existing reference is kept.
        if(UnityPlayerActivity.instancaGameAppClass==null)
        {
            UnityPlayerActivity.instancaGameAppClass=this;
            Log.i(UnityPlayerActivity.FLURRY_LOG_TAG," ----> GameAppClass onCreate() called: " );
        }

        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "FLURRY_API_KEY");

        super.onCreate();
    }

    public void FlurryActCreated(Activity act)
    {
    }

    public void FlurryActDestroyed()
    {
    }

}
