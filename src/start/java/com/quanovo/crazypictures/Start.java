package com.quanovo.crazypictures;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.geolokacija.helper.PronadjiDrzavuTask;
import com.sun.net.httpserver.HttpServer;

import geolokacija.GeoLokacijaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The start: does on this machine the part that Android and Unity play on a phone. Robolectric starts the
 * app from its manifest (GameAppClass, then UnityPlayerActivity through create, start and resume) on a
 * phone connected by WIFI (the host's part is Domacin's, as in the tests), with the geolocation of the
 * share rows pointed at the replacement in stubs/geolokacija. Then it makes the Unity calls given in
 * -Dcalls, in order, on the activity by reflection as Unity's C# does, and prints what came back: each
 * UnitySendMessage, each activity the app started and the latest toast. When a call starts another
 * activity, the user comes back: the activity pauses and resumes and a second passes.
 * Calls are separated by ';', each a method name with its arguments in brackets, separated by ',':
 * mvn -q test -Dtest=Start -Dcalls="ProveriInternet; Flurry_Event(a b:c); Zakazi_notifikaciju(Hi,60)"
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Domacin {

    /**
     * This is the index of the first UnitySendMessage not printed yet. The log keeps every
     * message, so this keeps old ones from printing again.
     */
    private int porukaIspisano = 0;
    /**
     * This is compared by reference, so a later toast prints when its text is another object, even
     * with equal text.
     */
    private CharSequence toast = null;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for the address.
        HttpServer geolokacija = GeoLokacijaServer.pokreni(0, Paths.get(GeoLokacijaServer.TABELA));
        // This must come after Domacin's @Before, which points the address at port 1.
        PronadjiDrzavuTask.adresaServisa = "http://127.0.0.1:" + geolokacija.getAddress().getPort() + "/";
        mreza(true, false);
        try {
            ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            System.out.println("== started");
            ispisi();
            // A missing or empty -Dcalls splits into one blank entry, which is skipped.
            for (String poziv : System.getProperty("calls", "").split(";")) {
                if (!poziv.isBlank()) {
                    System.out.println("== " + poziv.trim());
                    pozovi(controller.get(), poziv.trim());
                    if (ispisi()) {
                        controller.pause().resume();
                        // idleFor moves the paused looper's clock forward, so work posted with a
                        // delay of up to a second also runs.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                        ispisi();
                    }
                }
            }
        } finally {
            // The server stops without waiting, even when a call throws.
            geolokacija.stop(0);
        }
    }

    /**
     * This takes "name" or "name(a,b)". The text between the first '(' and the last ')' splits on
     * every ',', so no argument can hold a comma. The limit -1 keeps empty trailing arguments, so
     * "f(a,)" passes two. Only int and boolean arguments are trimmed; strings keep their spaces.
     * For example, "Zakazi_notifikaciju(Hi, 60)" passes "Hi" and 60.
     */
    private static void pozovi(UnityPlayerActivity activity, String poziv) throws Exception {
        int zagrada = poziv.indexOf('(');
        String ime = zagrada < 0 ? poziv : poziv.substring(0, zagrada).trim();
        String[] argumenti = zagrada < 0 ? new String[0] : poziv.substring(zagrada + 1, poziv.lastIndexOf(')')).split(",", -1);
        // "f()" splits into one empty string, which counts as no arguments.
        if (argumenti.length == 1 && argumenti[0].isEmpty()) {
            argumenti = new String[0];
        }
        // The match is on name and argument count only, not on parameter types. Inherited public
        // methods count too.
        for (Method metoda : UnityPlayerActivity.class.getMethods()) {
            if (metoda.getName().equals(ime) && metoda.getParameterCount() == argumenti.length) {
                Object[] vrednosti = new Object[argumenti.length];
                for (int i = 0; i < argumenti.length; i++) {
                    Class<?> tip = metoda.getParameterTypes()[i];
                    // parseInt throws on anything but a number. parseBoolean gives false for
                    // anything but "true", in any case.
                    vrednosti[i] = tip == int.class ? (Object) Integer.parseInt(argumenti[i].trim())
                            : tip == boolean.class ? (Object) Boolean.parseBoolean(argumenti[i].trim()) : argumenti[i];
                }
                Object rezultat = metoda.invoke(activity, vrednosti);
                // Work the call posted to the main looper runs before anything is printed.
                idle();
                // Void methods print nothing. Other results print even when null.
                if (metoda.getReturnType() != void.class) {
                    System.out.println("returned: " + rezultat);
                }
                return;
            }
        }
        System.out.println("no public method " + ime + " with " + argumenti.length + " arguments");
    }

    /** Prints what came back since the last time; true when the app started an activity. */
    private boolean ispisi() {
        List<String> poruke = poruke();
        for (; porukaIspisano < poruke.size(); porukaIspisano++) {
            System.out.println("UnitySendMessage " + poruke.get(porukaIspisano));
        }
        boolean pokrenuto = false;
        Intent intent;
        // Each intent is removed as it is read, so every started activity prints once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started " + intent + (intent.getData() != null ? " " + intent.getData() : "")
                    + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            pokrenuto = true;
        }
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("toast " + toast);
        }
        return pokrenuto;
    }
}
