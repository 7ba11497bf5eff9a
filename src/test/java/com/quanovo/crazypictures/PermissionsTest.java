/*
 * Checks the runtime permission flow that Unity drives, with request code 2001 for the camera and
 * 2000 for writing external storage. Grants are reported to Unity on Komunikacija. A refusal that
 * comes with a rationale is remembered in the default shared preferences, and after that Unity is
 * asked to show its own dialog instead of a new request. Grants are made in the shadow
 * application, because the activity checks what the system holds and not only the result codes it
 * is handed.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends Domacin {

    static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void cameraIsAskedForAndItsGrantReachesUnity() {
        UnityPlayerActivity activity = pokreni();
        activity.TraziPermisijuZaKameru();
        PermissionsRequest zahtev = shadowOf(activity).getLastRequestedPermission();
        // The camera request goes out under code 2001 and asks for the camera alone.
        assertEquals(2001, zahtev.requestCode);
        assertArrayEquals(CAMERA, zahtev.requestedPermissions);
        // Nothing is granted yet, so the check answers false; the argument does not change the
        // answer here.
        assertFalse(activity.CheckCameraPermision("x"));

        // A denied result sends no message to Unity.
        activity.onRequestPermissionsResult(2001, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(), poruke("Komunikacija|ProsoPermisijuZaKameru"));
        // Once the system holds the grant, the result sends "camera", and asking again sends it at
        // once without a new request, for two messages.
        shadowOf(app).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(2001, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.TraziPermisijuZaKameru();
        assertEquals(List.of("camera", "camera"), poruke("Komunikacija|ProsoPermisijuZaKameru"));
        assertTrue(activity.CheckCameraPermision("x"));
        // Each permission is checked on its own: the camera grant does not cover storage.
        assertFalse(activity.CheckExternalStoragePermision("x"));
    }

    @Test
    public void aRefusalIsRememberedAndThenUnityShowsItsOwnDialog() {
        UnityPlayerActivity activity = pokreni();
        // With a rationale to show, the request still goes out, and the refusal flag for code 2001
        // is stored.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.ProveriPermisijuCamera("x");
        PermissionsRequest zahtev = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2001, zahtev.requestCode);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2001", false));

        // Now there is no rationale but the flag is set, so no request is made and Unity gets
        // PrikaziDrugiDijalog "camera". Storage behaves the same once its flag for 2000 is set by
        // hand.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.ProveriPermisijuCamera("x");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2000", true).apply();
        activity.ProveriPermisijuExternalStorage("x");
        assertEquals(List.of("camera", "writeExternal"), poruke("Komunikacija|PrikaziDrugiDijalog"));

        UserPermisionsHelper helper = new UserPermisionsHelper(activity);
        shadowOf(app).grantPermissions(CAMERA);
        // An unknown code such as 5 counts as not granted even while the camera is granted, and
        // requesting it issues nothing, so the last request is still the first one.
        assertFalse(helper.CheckIfUserPermmisionGranted(5));
        helper.RequestUserPermission(5);
        assertSame(zahtev, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void settingsScreenReturnsTheGrantToUnity() {
        UnityPlayerActivity activity = pokreni();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Settings opens this app's details page for a result under the permission's own code,
        // here 2001.
        activity.GoToSettingsKamera();
        IntentForResult kamera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, kamera.intent.getAction());
        assertEquals(Uri.parse("package:com.quanovo.crazypictures"), kamera.intent.getData());
        assertEquals(2001, kamera.requestCode);
        // Even a cancelled result leads to a fresh check, and both permissions are held, so each
        // is reported. Storage also sends the latest picture path, empty because DCIM holds no
        // photo.
        shadowOf(activity).receiveResult(kamera.intent, Activity.RESULT_CANCELED, null);
        activity.GoToSettingsExternal();
        IntentForResult galerija = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, galerija.requestCode);
        shadowOf(activity).receiveResult(galerija.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("camera"), poruke("Komunikacija|ProsoPermisijuZaKameru"));
        assertEquals(List.of("writeExternal"), poruke("Komunikacija|ProsoPermisijuZaGaleriju"));
        assertEquals(List.of(""), poruke("Komunikacija|PutanjaZadnjeSlike"));
    }
}
