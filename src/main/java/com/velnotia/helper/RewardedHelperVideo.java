/*
 * Wraps AdMob interstitial and rewarded-video ads for an activity and reports results to a
 * callback and to Unity. The constructor starts loading a rewarded video; interstitials load only
 * after loadInterstitialsOnStart. Both ad kinds request a new ad when one closes. A shown flag set
 * from the interstitial listener blocks a second show while one is open. Lifecycle methods forward
 * pause, resume and destroy to IronSource and the rewarded ad.
 */
package com.velnotia.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

public class RewardedHelperVideo {



    /**
     * Created on the first load and reused afterwards; its listener is attached only at creation.
     */
    private RewardedVideoAd mRewardedVideoAd;

    public void setCallBack(CallBackInterface callback){
        callBackInterface = callback;

    }

    /**
     * Read when a rewarded video closes; with none set, the close result is dropped.
     */
    public CallBackInterface callBackInterface;
    /**
     * On each rewarded close exactly one method fires: Watched if the completion event came during
     * that showing, NotWatched otherwise. StartRewardedVideo also calls NotWatched when nothing is
     * loaded.
     */
    public interface CallBackInterface{

        void RewardedVideoWatched();
        void RewardedVideoNotWatched();

    }

    SharedPreferences sp;

    // Referenca na glavnu aktivity unutar koje se zove ovaj helper
    private Activity appMainActivity = null;

    boolean inicijalizovaneReklame = false;

    private final String LOG_TAG = "video_helper_log";

    // Ako zelimoisprintati poruke u consolu koje opisuju neke radnje u hajpr - ovo podesi na true;
    boolean logEnabled = false;

    // Key u sharepreferences
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";



    // Konstruktor
    public RewardedHelperVideo(Activity appActivity, boolean _logEnabled){

        logEnabled = _logEnabled;
        appMainActivity = appActivity;

        // Rewarded loading starts here; interstitials wait for loadInterstitialsOnStart.
        loadRewardedAdMObVideoAd();


        LogToConsole("----> Interstitial helper initialized");
    }

    /**
     * True from the interstitial's open event until its close event; while true, ShowInterstitial
     * only logs.
     */
    public boolean interstitialShown = false;
    public void setInterstitialShown(boolean _interstitialShown){
            interstitialShown = _interstitialShown;
    }




    /**
     * Makes MobileAds.initialize run once, even though loadGoogleAdmobInterstitial runs again
     * after every close.
     */
    boolean admobInitialized = false;
    /**
     * Set by the completion event and cleared on open, so it reflects only the latest showing.
     */
    boolean adMobVideoWatched = false;


    public void loadInterstitialsOnStart(){
        // inicijalizuje AppLovin SDK
        AppLovinSdk.initializeSdk(appMainActivity);
        // Ucitavanje AdMob Interstitial
        loadGoogleAdmobInterstitial();

    }


    /**
     * Null until the first load, then replaced by a new object on every load.
     */
    private InterstitialAd ad_mob_interstitialAdPocetak;


    boolean chartboostInitialized = false;

    /**
     * Each call builds a new interstitial, attaches listeners and starts a load, dropping the
     * previous object.
     */
    private void loadGoogleAdmobInterstitial(){

        if(admobInitialized == false){
            admobInitialized = true;
            MobileAds.initialize(appMainActivity, "YOUR_ADMOB_APP_ID");
        }
        ad_mob_interstitialAdPocetak = new InterstitialAd(appMainActivity);
        ad_mob_interstitialAdPocetak.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        setListenersForAdMobInterstitial();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Aids
        ad_mob_interstitialAdPocetak.loadAd(adRequest);


    }
    private void setListenersForAdMobInterstitial(){
        ad_mob_interstitialAdPocetak.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                    LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdOpened(){
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdClosed(){
                setInterstitialShown(false);
                LogToConsole("----> Ad mob closed");

                // Requests the next interstitial as soon as this one closes.
                loadGoogleAdmobInterstitial();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogToConsole("----> Ad mob failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LogToConsole("----> Ad mob onAdLeftApplication");
            }


        });


    }



    /**
     * True only when an interstitial exists and has finished loading, so it is false before
     * loadInterstitialsOnStart.
     */
    public boolean CheckInterstitial()
    {
        boolean imaReklame = false;
        if((ad_mob_interstitialAdPocetak != null) && (ad_mob_interstitialAdPocetak.isLoaded()))
        {
            LogToConsole("HELPER kaze ima AdMob Interstitial");
            imaReklame = true;

        }
        else {
            LogToConsole("HELPER kaze NEMA Interstitial");
            imaReklame = false;
        }

        return imaReklame;
    }



    /**
     * The act parameter is only null-checked; the ad itself shows from the activity it was created
     * with. If nothing is loaded, Unity's "Komunikacija" object gets a "PustiNativeInterstitial"
     * message and a new load starts.
     */
    public void ShowInterstitial(Activity act, String appName){

        if ( (interstitialShown == true) || (appMainActivity == null ) || (act == null)){

            if(interstitialShown == true) {
                LogToConsole("----> Interstitial is allready shown");
            }
            else
            {
                if(appMainActivity == null)
                {
                    LogToConsole("----> Activity instance for interstitial helper is null");
                }
                else if(act == null)
                {

                    LogToConsole("----> Activity for presenting interstitial helper is null");

                }

            }

        }
        else{

            if( (ad_mob_interstitialAdPocetak != null) && (ad_mob_interstitialAdPocetak.isLoaded()))
            {
                LogToConsole("----> NIJE UCITAN CHARTBOOST, UCITAJ ADMOB");
                ad_mob_interstitialAdPocetak.show();
            }
            else{

                // Pozovi natiu i ucitaj nove admob interstitiala da bude spreman za sizece
                UnityPlayer.UnitySendMessage("Komunikacija", "PustiNativeInterstitial", "tralalala");
                loadGoogleAdmobInterstitial();

            }
        }

    }

    //----------------------------------------------------------------------------------------------------
    // Rewarded Video ---------------------------------------------------------
    //-----------------------------------------------------------------------
    private void loadRewardedAdMObVideoAd(){

        if(mRewardedVideoAd == null) {
            mRewardedVideoAd  = MobileAds.getRewardedVideoAdInstance(appMainActivity);

            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {

                    // Cleared on open so a video completed earlier does not count for this one.
                    adMobVideoWatched = false;
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {


                    // Whether or not a callback is set, a new rewarded video is loaded after the
                    // close.
                    if(callBackInterface != null) {
                        if(adMobVideoWatched)
                        {
                            callBackInterface.RewardedVideoWatched();
                        }
                        else {
                            callBackInterface.RewardedVideoNotWatched();
                        }
                    }

                    loadRewardedAdMObVideoAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                    //nista

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    //nista


                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                    //nista
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // The watched result depends on this completion event; onRewarded does
                    // nothing.
                    adMobVideoWatched = true;
                }
            });

        }

        // Runs on every call, including after each close, reusing the same ad instance.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());

        LogToConsole("AdmobRewaredVideo loadRewardedAdMObVideoAd called");

    }

    /**
     * Relies on the constructor having created the rewarded ad.
     */
    public boolean CheckVideoAds(){

        boolean imaReklame = false;

        if ( mRewardedVideoAd.isLoaded() ) {
            imaReklame = true;
            Log.d("Reklame", "IMA VIDEO REKLAME");
        }
        else{
            imaReklame = false;

            Log.d("Reklame", "NEMA VIDEO REKLAME");
        }

        return imaReklame;
    }


    /**
     * With nothing loaded, it reports NotWatched at once instead of showing.
     */
    public void StartRewardedVideo(){

        if (mRewardedVideoAd.isLoaded()) {

            Log.i("Reklame", " Pusta video Reklame");
            mRewardedVideoAd.show();
        }
        else{

            callBackInterface.RewardedVideoNotWatched();
        }

    }

    /**
     * Exceptions are swallowed, so a failure here does not break the host's resume.
     */
    public void onResume() {
        try {
            IronSource.onResume(appMainActivity);
            mRewardedVideoAd.resume(appMainActivity);
        }
        catch (Exception e)
        {

        }
    }

    public void onPause() {
        try {
            IronSource.onPause(appMainActivity);
            mRewardedVideoAd.pause(appMainActivity);
        }
        catch (Exception e){

        }
    }

    public void onBackPressed()
    {


    }

    public void onStart()
    {

    }

    public void onStop(){

    }

    /**
     * Afterwards the activity reference is null, so ShowInterstitial only logs and returns.
     */
    public void onDestroy(){
        try {
            mRewardedVideoAd.destroy(appMainActivity);
        }
        catch (Exception e){


        }
        appMainActivity = null;
    }


    // ==========================================================================================
    // ==========================  PRIVATE METODE ==================================================
    // ============================================================================================
    private void LogToConsole(String logPoruka){

        // Messages are logged as warnings only when logging was enabled in the constructor.
        if(logEnabled ) {
            Log.w(LOG_TAG, logPoruka);
        }

    }



}
