/*
 * Maps two request codes to WRITE_EXTERNAL_STORAGE and CAMERA, checks whether they are granted and
 * drives the request flow for an activity. RequestUserPermission picks between the system
 * permission dialog and a message to the Unity object Komunikacija, using Android's rationale flag
 * together with a per-code boolean saved in default SharedPreferences that records whether a
 * rationale was ever due. The GoToSettings methods open this app's system settings page so access
 * can be granted by hand. Results of the system dialog and settings screen reach the activity
 * under the same request codes.
 */
package com.quanovo.crazypictures;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class UserPermisionsHelper{

    SharedPreferences sp;
    private Activity activityInstance;
    /**
     * Key prefix joined with the request code, so 2001 gives
     * SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2001 and each permission has its own stored flag.
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";
    boolean explanationDialogShown =false;

    /**
     * Sentinel meaning the request code matched no known permission.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    /**
     * These codes are also passed to requestPermissions and startActivityForResult, so the
     * activity's callbacks can tell which permission they concern.
     */
    public static final int CODE_PERMISIONS_EXTERNAL_STORAGE = 2000;
    public static final int CODE_PERMISIONS_CAMERA = 2001;

    public UserPermisionsHelper(Activity act){

        activityInstance=act;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    /**
     * Any code other than 2000 or 2001 yields false without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(int requestCode){

        String permission = userPermissionNotFound;

        if(requestCode == CODE_PERMISIONS_EXTERNAL_STORAGE)
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        else if(requestCode == CODE_PERMISIONS_CAMERA)
            permission = Manifest.permission.CAMERA;

        //ako nema user permisije koju smo trazili tj. mora se uneti u CheckIfUserPermmisionGranted
        if(permission.equals(userPermissionNotFound))
            return false;

        return (ContextCompat.checkSelfPermission(activityInstance,permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void RequestUserPermission(int requestCode ){

        Log.i("PERMISIJE","******** AS UserPermisionsHelper RequestUserPermission *******");

        String permission = userPermissionNotFound;

        if(requestCode == CODE_PERMISIONS_EXTERNAL_STORAGE)
            permission =  Manifest.permission.WRITE_EXTERNAL_STORAGE;
        else if(requestCode == CODE_PERMISIONS_CAMERA)
            permission =  Manifest.permission.CAMERA;

        //ako nema user permisije koju smo trazili tj. mora se uneti u RequestUserPermission metodu
        if(permission.equals(userPermissionNotFound)){
            Log.i("PERMISIJE","******** AS UserPermisionsHelper RequestUserPermission userPermissionNotFound *******");
            return;
        }

        // Android reports a rationale only after an earlier denial that did not block further
        // prompts; that is recorded as the refused-once flag before the system dialog is shown
        // again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance,
                permission)) {

            Log.i("PERMISIJE","******** AS UserPermisionsHelper RequestUserPermission shouldShowRequestPermissionRationale *******");
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestCode), true).apply();

            ShowSystemDialogForPermission(permission, requestCode);
        }
        else
        {
            // Without a rationale, an unset flag means no earlier refusal was seen, so the system
            // dialog is shown; a set flag means a refusal was seen and the system no longer offers
            // a rationale, so Unity is asked to show its second dialog instead.
            if(sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestCode), false) == false ) //ako nije neko prethodno odbio permisiju to se za njih zapamti na .SP
            {
                Log.i("PERMISIJE","******** AS UserPermisionsHelper RequestUserPermission ShowSystemDialogForPermission *******");
                ShowSystemDialogForPermission(permission, requestCode); // i pokazuje se prvi put systemski dijalog
            }
            else
            {
                Log.i("PERMISIJE","******** AS UserPermisionsHelper RequestUserPermission ShowBackupDialogIfNotShownAgainChoosen *******");
                ShowBackupDialogIfNotShownAgainChoosen(requestCode);
            }
        }
    }

    private void ShowSystemDialogForPermission(String permission, int requestCode){

        ActivityCompat.requestPermissions(activityInstance,
                new String[]{permission},
                requestCode);
    }

    private void ShowBackupDialogIfUserRefused(String permission, int requestCode){

        Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused *******");

        if(requestCode == CODE_PERMISIONS_EXTERNAL_STORAGE)
        {
            Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", "writeExternal");
        }
        else if(requestCode == CODE_PERMISIONS_CAMERA)
        {
            Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", "camera");
        }
    }

    /**
     * The String argument is not read; the call goes to RequestUserPermission with code 2000.
     */
    public void PozoviPermisijuExternalStorage(String nebitno){

        Log.i("PERMISIJE","******** AS UserPermisionsHelper PozoviPermisijuExternalStorage *******");
        RequestUserPermission(CODE_PERMISIONS_EXTERNAL_STORAGE);
    }

    /**
     * Same as PozoviPermisijuExternalStorage but with the camera code 2001.
     */
    public void PozoviPermisijuCamera(String nebitno){

        Log.i("PERMISIJE","******** AS UserPermisionsHelper PozoviPermisijuCamera *******");
        RequestUserPermission(CODE_PERMISIONS_CAMERA);
    }

    private void ShowBackupDialogIfNotShownAgainChoosen(int requestCode){

        Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen *******");
        // Reached when the system would no longer prompt, so the request is handed to Unity with
        // writeExternal or camera as the argument; other codes send nothing.
        if(requestCode == CODE_PERMISIONS_EXTERNAL_STORAGE)
        {
            Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen writeExternal *******");
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", "writeExternal");
        }
        else if(requestCode == CODE_PERMISIONS_CAMERA)
        {
            Log.i("PERMISIJE","******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen camera *******");
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", "camera");
        }
    }

    //slucaj kad je potvrdio never ask again (tj. postojala je refish dosatupa samo)
    public void GoToSettingsExternalStorage( String nebitno){

        Log.i("Unity", "alex:  GoToSettingsExternalStorage");
        // Opens this app's details page in system settings, where permissions can be changed; the
        // result returns to the activity under code 2000.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(intent, CODE_PERMISIONS_EXTERNAL_STORAGE);
    }

    //slucaj kad je potvrdio never ask again (tj. postojala je refish dosatupa samo)
    public void GoToSettingsCamera( String nebitno){

        Log.i("Unity", "alex:  GoToSettingsCamera");
        // Same settings page, but the result is tagged with the camera code 2001 so the activity
        // can tell the two apart.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(intent, CODE_PERMISIONS_CAMERA);
    }

}
