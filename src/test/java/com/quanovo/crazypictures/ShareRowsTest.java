/*
 * Checks the two rows of share apps that UnityPlayerActivity reports to Unity after a resume. Each
 * test installs packages in the shadow package manager, then pauses and resumes the activity. It
 * then compares the newest argument sent under Komunikacija for Instalirane_Aplikacije_Za_Prvi_Red
 * or _Drugi_Red with a count followed by '#'-joined package names. The default locale, or a
 * country code got from a local geolocation server, decides whether regional apps such as
 * com.vkontakte.android get a place.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.geolokacija.helper.PronadjiDrzavuTask;
import com.helper.share.StaticMembers;
import com.sun.net.httpserver.HttpServer;

import geolokacija.GeoLokacijaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShareRowsTest extends Domacin {

    /**
     * Registers each name as an installed package in Robolectric's shadow package manager, so
     * package queries made after this call find it.
     */
    void instaliraj(String... paketi) {
        for (String paket : paketi) {
            PackageInfo info = new PackageInfo();
            info.packageName = paket;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Returns the newest argument sent for the given row; it throws when none was sent, because
     * get(-1) fails on an empty list.
     */
    static String poslednja(String metoda) {
        List<String> redovi = poruke("Komunikacija|Instalirane_Aplikacije_Za_" + metoda);
        return redovi.get(redovi.size() - 1);
    }

    @Test
    public void resumeSendsTheInstalledShareApps() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // With no share app installed the row holds only its count, 0.
        assertEquals("0", poslednja("Prvi_Red"));

        instaliraj("com.instagram.android", "com.facebook.katana", "com.whatsapp");
        controller.pause().resume();
        // Instagram and Facebook fill the first row in that order, and WhatsApp goes to the second
        // row.
        assertEquals("2#com.instagram.android#com.facebook.katana", poslednja("Prvi_Red"));
        assertEquals("1#com.whatsapp", poslednja("Drugi_Red"));
    }

    @Test
    public void russianAndChineseAppsTakeOnlyMissingPlacesAndSecondRowIsCut() {
        instaliraj("com.instagram.android", "com.twitter.android", "com.vkontakte.android", "ru.ok.android",
                "com.tencent.mm", "com.sina.weibo");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // In the Russian locale com.vkontakte.android takes the free place between Instagram and
        // Twitter, ru.ok.android leads the second row, and com.sina.weibo is not listed.
        Locale.setDefault(new Locale("ru"));
        controller.pause().resume();
        assertEquals("3#com.instagram.android#com.vkontakte.android#com.twitter.android", poslednja("Prvi_Red"));
        assertEquals("2#ru.ok.android#com.tencent.mm", poslednja("Drugi_Red"));

        Locale.setDefault(new Locale("zh"));
        controller.pause().resume();
        // In the Chinese locale com.tencent.mm takes that place, com.sina.weibo moves to the
        // second row, and both Russian apps drop out.
        assertEquals("3#com.instagram.android#com.tencent.mm#com.twitter.android", poslednja("Prvi_Red"));
        assertEquals("1#com.sina.weibo", poslednja("Drugi_Red"));

        instaliraj("com.facebook.katana", "com.whatsapp", "com.facebook.orca", "com.viber.voip", "org.telegram.messenger",
                "jp.naver.line.android");
        controller.pause().resume();
        // Once Facebook is installed it takes the place back, and the regional apps lead the
        // second row. That row is cut at five entries, so org.telegram.messenger and
        // jp.naver.line.android are left out.
        assertEquals("3#com.instagram.android#com.facebook.katana#com.twitter.android", poslednja("Prvi_Red"));
        assertEquals("5#com.sina.weibo#com.tencent.mm#com.whatsapp#com.facebook.orca#com.viber.voip", poslednja("Drugi_Red"));
    }

    /**
     * Serves the given range table from a local server on a free port and points
     * PronadjiDrzavuTask at it for one pokreni() run. It then stops the server and resets the
     * address to loopback port 1, even if the run throws.
     */
    void geolokacija(String tabela) throws Exception {
        File fajl = File.createTempFile("zemlje", ".txt");
        Files.writeString(fajl.toPath(), tabela);
        HttpServer server = GeoLokacijaServer.pokreni(0, fajl.toPath());
        PronadjiDrzavuTask.adresaServisa = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            pokreni();
        } finally {
            server.stop(0);
            PronadjiDrzavuTask.adresaServisa = "http://127.0.0.1:1/";
        }
    }

    @Test
    public void englishPhoneTakesItsCountryFromGeolocation() throws Exception {
        instaliraj("com.instagram.android", "com.vkontakte.android");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

        geolokacija("10.0.0.0 10.255.255.255 RU\n");
        assertFalse(sp.contains(StaticMembers.KEY_COUNTRY_CODE));
        assertEquals("1#com.instagram.android", poslednja("Prvi_Red"));

        // Now the caller's address falls in the RU range, so RU is saved in the default
        // preferences and VK joins the first row.
        geolokacija("127.0.0.0 127.255.255.255 RU\n");
        assertEquals("RU", sp.getString(StaticMembers.KEY_COUNTRY_CODE, ""));
        assertEquals("2#com.instagram.android#com.vkontakte.android", poslednja("Prvi_Red"));

        // With the log cleared and the service back on port 1, a fresh run still offers VK, so the
        // saved country code is what counts.
        ShadowLog.clear();
        pokreni();
        assertEquals("2#com.instagram.android#com.vkontakte.android", poslednja("Prvi_Red"));
    }
}
