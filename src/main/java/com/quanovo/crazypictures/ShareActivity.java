/*
 * Receives images shared from other apps: an ACTION_SEND image intent has its stream copied to
 * temp.JPEG at the external storage root, the path and a flag go into default SharedPreferences,
 * and UnityPlayerActivity is started. The activity finishes right after, and a failed copy only
 * shows a toast.
 */
package com.quanovo.crazypictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Handling runs synchronously in onCreate and finish follows, so this activity does not
        // stay on the back stack.
        processNewIntentForShare(getIntent());
        finish();
    }

    public void processNewIntentForShare(Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        // Intents missing an action or type, or not ACTION_SEND with an image/ type, are ignored
        // without feedback.
        if (action != null && type != null) {
            if (Intent.ACTION_SEND.equals(action)) {
                if (type.startsWith("image/")) {
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String path = this.getRealPathFromURI(this,uri);

                    // An empty string is the failure signal from getRealPathFromURI, which never
                    // returns null.
                    if(path.equals(""))
                    {
                        Toastuj("Error loading image, please try again");
                    }
                    else{
                        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sp.edit().putString("putanja_iz_defaultnog_share_a", path).apply();

                        sp.edit().putBoolean("birao_iz_defaultnog_share_a",true).apply();

                        Log.i("Unity",this.getRealPathFromURI(this,uri));
                        startActivity(new Intent(this, UnityPlayerActivity.class));
                    }
                }
            }
        }
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {


        try {

            InputStream stream = getContentResolver().openInputStream(
                    contentUri);

            // A null from createFinalImageFileForSave makes getAbsolutePath throw, and the catch
            // below turns that into the empty-string result.
            File preparedPath = createFinalImageFileForSave();
            String path =preparedPath.getAbsolutePath();

            FileOutputStream outputStream =new FileOutputStream(path);

            try {
                copyStream(stream, outputStream);
            } finally {
                stream.close();
                outputStream.close();
            }

            // Every call writes to the same temp.JPEG, so each share overwrites the previous copy.
            return path;

        }
        catch (Exception e)
        {
            Log.i("Unity",e.toString());
            Log.i("Unity",String.valueOf(e.getMessage()));
            return "";
        }

    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing only the bytes read; a
     * 2500-byte stream goes out as 1024, 1024 and 452. Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    private File createFinalImageFileForSave() throws IOException {
        // Create an image file name

        String pathforSaveHier = Environment.getExternalStorageDirectory().getAbsolutePath();

        File dirFiles = new File(pathforSaveHier);
        if (!dirFiles.exists()) {
            if (!dirFiles.mkdirs()) {
                // Returns null when the directory is missing and cannot be created.
                return null;
            }

        }

        return new File(dirFiles.getAbsolutePath()+  File.separator + "temp.JPEG" );
    }

    public void Toastuj(final String message)
    {
        // Posting to the UI thread lets Toastuj be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            }
        });
    }
}
