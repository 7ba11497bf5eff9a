/*
 * Broadcast receiver that turns an incoming intent into a notification with a custom sound: it
 * clears any notification with the same id, builds one whose text is the subject extra and whose
 * tap opens UnityPlayerActivity, and posts it under that id.
 */
package com.quanovo.crazypictures;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String BODY_KEY = "body_key";
    public static final String ID_KEY = "id";
    NotificationManager NM;

    @Override
    public void onReceive(Context context, Intent intent) {

        // NM is kept in a field because izbrisiNotifikaciju uses it, so that method only works
        // after onReceive has assigned it.
        NM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Intents without an id extra fall back to 101, so they all share one notification slot.
        int id = intent.getIntExtra(ID_KEY,101);
        izbrisiNotifikaciju(id);

        String title = intent.getStringExtra(TITLE_KEY);
        String msg = intent.getStringExtra(SUBJECT_KEY);
        String body = intent.getStringExtra(BODY_KEY);
        Log.i("Unity","Prikazujem notifikaciju "+msg);

        Intent i = new Intent(context, UnityPlayerActivity.class);
        i.putExtra("notif_clicked",msg);

        // Using id as the request code keeps one PendingIntent per id, and FLAG_UPDATE_CURRENT
        // refreshes its notif_clicked extra when the same id is reused.
        PendingIntent pi = PendingIntent.getActivity(context,id,i,PendingIntent.FLAG_UPDATE_CURRENT);

        Uri sound = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.alert);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(sound);

        NM.notify(id,builder.build());
    }

    public void izbrisiNotifikaciju(int id)
    {
        NM.cancel(id);
    }
}
