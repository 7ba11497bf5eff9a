/*
 * Drives the activity the way Unity's calls would, for rewarded and interstitial ads, the network
 * check, outward links and analytics events. It checks the results by reading back the
 * UnitySendMessage lines, toasts and started intents that Domacin collects. Each test starts a
 * fresh activity with pokreni and makes its calls. It runs the main looper with idle before
 * comparing, so that work posted to the main thread has already sent its messages.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsLinksAnalyticsTest extends Domacin {

    @Test
    public void rewardedVideoTellsUnityWhetherItWasWatched() {
        UnityPlayerActivity activity = pokreni();
        // With no ad loaded, each of these three calls reports an unavailable video to its own
        // receiver, and a single "No Available Video" toast is the last one shown.
        activity.ProveriDostupnostVidea();
        activity.VideoReklama();
        activity.NedostupanVideoZaWatermark();
        idle();
        // poruke with a prefix keeps only the argument after "object|method|", so each list holds
        // the arguments in the order they were sent to that one receiver.
        assertEquals(List.of("sss"), poruke("Slajder_za_efekte|NedostupanVideo"));
        assertEquals(List.of("aaa"), poruke("KontrolaSettings|NedostupanVideo"));
        assertEquals(List.of("aaa"), poruke("Slajder_za_efekte|NeodgledanVideoVratiEfekatNaPrethodni"));
        assertEquals("No Available Video", ShadowToast.getTextOfLatestToast());

        // The listener is read from the helper's private mRewardedVideoAd by reflection, so the
        // test can fire the ad events in the order the ads library would.
        RewardedVideoAdListener video = ((RewardedVideoAd) ReflectionHelpers.getField(activity.rewardedVideoHelper,
                "mRewardedVideoAd")).getRewardedVideoAdListener();
        // First viewing: opened, completed, then closed, which counts as watched once and switches
        // the effect.
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoCompleted();
        video.onRewardedVideoAdClosed();
        // Second viewing is closed without completing, which adds a second revert message to the
        // one from NedostupanVideoZaWatermark, so two in all.
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdClosed();
        assertEquals(List.of("aaa"), poruke("Slajder_za_efekte|OgledanVideoPrebaciEfekat"));
        assertEquals(List.of("aaa"), poruke("KontrolaSettings|VideoWatched"));
        assertEquals(2, poruke("Slajder_za_efekte|NeodgledanVideoVratiEfekatNaPrethodni").size());
    }

    @Test
    public void interstitialMissingPlaysTheNativeOneAndLoadsAgain() {
        UnityPlayerActivity activity = pokreni();
        // The first interstitial object is kept so the test can later see that a new one was built
        // to load again.
        Object prvi = ReflectionHelpers.getField(activity.rewardedVideoHelper, "ad_mob_interstitialAdPocetak");
        // No interstitial has loaded, so the check answers "nema", and both Reklame(1) and
        // PozoviAdmobPocetak play the native interstitial instead, one message each.
        activity.CheckInterstitialPocetak();
        activity.Reklame(1);
        activity.PozoviAdmobPocetak("start");
        idle();
        assertEquals(List.of("nema"), poruke("Komunikacija|ImaInterstitialPocetak"));
        assertEquals(2, poruke("Komunikacija|PustiNativeInterstitial").size());
        // assertNotSame, not equality: after a missed show, the helper must hold a new
        // interstitial object rather than the first one.
        assertNotSame(prvi, ReflectionHelpers.getField(activity.rewardedVideoHelper, "ad_mob_interstitialAdPocetak"));
    }

    @Test
    public void internetIsWifiOrMobileConnected() {
        UnityPlayerActivity activity = pokreni();
        // Three states in turn: WIFI only, MOBILE only, then neither. Either network being
        // connected counts as internet, so each receiver gets two ImaNet and one NemaNet.
        for (boolean[] mreze : new boolean[][]{{true, false}, {false, true}, {false, false}}) {
            mreza(mreze[0], mreze[1]);
            activity.ProveriInternet();
            idle();
        }
        assertEquals(List.of("aaa", "aaa"), poruke("Slajder_za_efekte|ImaNet"));
        assertEquals(List.of("sss"), poruke("Slajder_za_efekte|NemaNet"));
        assertEquals(List.of("aaa", "aaa"), poruke("KontrolaSettings|ImaNet"));
        assertEquals(List.of("aaa"), poruke("KontrolaSettings|NemaNet"));
    }

    /**
     * Runs the call and returns the data of the activity it started, after the looper has run; a
     * call that starts nothing gives a null intent and so a NullPointerException here.
     */
    Uri link(Runnable poziv) {
        poziv.run();
        return sledeca().getData();
    }

    @Test
    public void linksOpenTheAppPageOrElseTheWebPage() {
        UnityPlayerActivity activity = pokreni();
        // Until checkActivities is turned on, Robolectric starts any intent, so these are the
        // addresses the activity tries first.
        assertEquals(Uri.parse("market://details?id=com.quanovo.crazypictures"), link(activity::Rate));
        assertEquals(Uri.parse("fb://page/PAGE_ID"), link(activity::LikeUsOnFacebook));
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"), link(activity::MoreApps));
        assertEquals(Uri.parse("https://photoapps.example/privacy-policy/"), link(activity::MailTo));

        // A browser is registered only for these two web addresses; with checking on, the market:
        // and fb: intents no longer resolve, and Rate and LikeUsOnFacebook fall back to these
        // pages.
        String[] web = {"https://play.google.com/store/apps/details?id=com.quanovo.crazypictures", "https://www.facebook.com/PAGE_ID"};
        for (String adresa : web) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(adresa)), browser);
        }
        shadowOf(app).checkActivities(true);
        assertEquals(Uri.parse(web[0]), link(activity::Rate));
        assertEquals(Uri.parse(web[1]), link(activity::LikeUsOnFacebook));
    }

    @Test
    public void analyticsEventNameHasUnderscoresAndEmptyIsDropped() {
        UnityPlayerActivity activity = pokreni();
        // The space and the colon both become underscores, and the empty name logs no event at
        // all.
        activity.Flurry_Event("a b:c");
        activity.Flurry_Event("");
        assertEquals(List.of("a_b_c"), dogadjaji());
    }
}
