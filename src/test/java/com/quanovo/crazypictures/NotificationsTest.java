/*
 * Checks the local notifications that Unity schedules. Zakazi_notifikaciju sets an RTC_WAKEUP
 * alarm whose PendingIntent, once sent, posts a notification, and tapping that notification logs
 * an analytics event. Ids start at 111 and rise by one per call. Otkazi_sve_notifikacije removes
 * pending alarms and posted notifications. ResetujNotifID starts the ids again at 111, so a new
 * call replaces a still-pending one.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends Domacin {

    ShadowAlarmManager alarmi() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    NotificationManager notifikacije() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduledNotificationIsPostedAndItsTapIsLogged() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The trigger time is checked against a window, 60 seconds after the clock read before the
        // call and after it, since the exact reading inside the call is not known.
        long pre = System.currentTimeMillis();
        controller.get().Zakazi_notifikaciju("Come back", 60);

        ScheduledAlarm alarm = alarmi().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= pre + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        // Sending the PendingIntent plays the alarm going off; idle then runs what it posted on
        // the main thread.
        alarm.operation.send();
        idle();

        Notification notifikacija = shadowOf(notifikacije()).getNotification(111);
        assertEquals("Funny Camera", shadowOf(notifikacija).getContentTitle());
        assertEquals("Come back", shadowOf(notifikacija).getContentText());
        assertEquals(R.drawable.ic_launcher, notifikacija.getSmallIcon().getResId());
        assertEquals(Uri.parse("android.resource://com.quanovo.crazypictures/" + R.raw.alert), notifikacija.sound);
        // Posting the notification logs no event; only a tap does.
        assertEquals(List.of(), dogadjaji());

        // The tap intent is delivered twice, once as a new intent to the running activity and once
        // to a freshly built one, and the test expects each path to log the same event.
        Intent dodir = shadowOf(notifikacija.contentIntent).getSavedIntent();
        controller.newIntent(dodir);
        Robolectric.buildActivity(UnityPlayerActivity.class, dodir).setup();
        assertEquals(List.of("kliknuta_notif_za_Funny_Camera___Come_back", "kliknuta_notif_za_Funny_Camera___Come_back"), dogadjaji());
    }

    @Test
    public void idsCountFrom111CancelClearsTheFirstThreeAndResetReplaces() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.Zakazi_notifikaciju("a", 10);
        activity.Zakazi_notifikaciju("b", 20);
        assertEquals(2, alarmi().getScheduledAlarms().size());
        // The second call gets id 112, carried as the "id" extra of its alarm's intent.
        assertEquals(112, shadowOf(alarmi().getScheduledAlarms().get(1).operation).getSavedIntent().getIntExtra("id", 0));
        // Only the first alarm goes off, so notification 111 is showing when everything is
        // cancelled.
        alarmi().getScheduledAlarms().get(0).operation.send();
        idle();

        // The cancel must remove both pending alarms and the already posted notification 111.
        activity.Otkazi_sve_notifikacije();
        assertEquals(List.of(), alarmi().getScheduledAlarms());
        assertNull(shadowOf(notifikacije()).getNotification(111));

        activity.ResetujNotifID();
        activity.Zakazi_notifikaciju("c", 30);
        // After the reset, the next id is 111 again.
        assertEquals(111, shadowOf(alarmi().peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("id", 0));

        // A reset while "c" is pending: "d" takes its id and its alarm, with its own text.
        activity.ResetujNotifID();
        activity.Zakazi_notifikaciju("d", 40);
        // Same id, same alarm: the alarm for "c" is replaced rather than added, so one remains.
        // Both the shown text and the tap intent's "notif_clicked" extra carry "d", not the old
        // text.
        assertEquals(1, alarmi().getScheduledAlarms().size());
        alarmi().getNextScheduledAlarm().operation.send();
        idle();
        Notification notifikacija = shadowOf(notifikacije()).getNotification(111);
        assertEquals("d", shadowOf(notifikacija).getContentText());
        assertEquals("d", shadowOf(notifikacija.contentIntent).getSavedIntent().getStringExtra("notif_clicked"));
    }
}
