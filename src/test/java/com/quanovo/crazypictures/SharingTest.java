/*
 * Calls UnityPlayerActivity's share methods and reads back what they produce: the next started
 * Intent from sledeca(), the shown dialog, the toast, the clipboard, and the Unity messages from
 * poruke(). Picture shares go out as ACTION_SEND with a content URI under the app's fileProvider
 * authority, and the tests read that URI's bytes through the ContentResolver. Share-to-unlock
 * rewards are checked with povratak, which resumes the activity and lets half a second of
 * main-looper time pass. After that the tests count the ShareToUnlockDijalog messages.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingTest extends Domacin {

    /**
     * Reads the whole stream behind a content URI; try-with-resources closes the stream even when
     * reading fails.
     */
    byte[] sadrzaj(Uri uri) throws Exception {
        try (InputStream ulaz = app.getContentResolver().openInputStream(uri)) {
            return ulaz.readAllBytes();
        }
    }

    @Test
    public void pictureIsSharedThroughTheFileProvider() throws Exception {
        mreza(true, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File slika = PicturesTest.slika(app.getCacheDir(), "s.jpg", 30, 20, 1000);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        controller.get().Share_uj_sliku(slika.getAbsolutePath(), "default_share");
        Intent share = sledeca();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A null package leaves the choice of receiving app to the system.
        assertNull(share.getPackage());
        assertEquals("Made with Funny Camera", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quanovo.crazypictures.fileProvider", uri.getAuthority());
        File kopija = new File(app.getFilesDir(), "temp_image_folder/imageShare.jpg");
        // The URI must serve exactly the bytes of the copy in
        // files/temp_image_folder/imageShare.jpg.
        assertArrayEquals(java.nio.file.Files.readAllBytes(kopija.toPath()), sadrzaj(uri));

        controller.pause().resume();
        // Coming back after this share leaves obrisiSliku false.
        assertFalse(controller.get().obrisiSliku);
    }

    @Test
    public void shareRulesForTwitterInstagramAndOffline() throws Exception {
        mreza(false, true);
        String slika = PicturesTest.slika(app.getCacheDir(), "s.jpg", 30, 20, 1000).getAbsolutePath();
        UnityPlayerActivity activity = pokreni();

        activity.Share_uj_sliku(slika, "com.twitter.android");
        Intent tweet = sledeca();
        // A Twitter share is addressed to the Twitter package and carries the text with the
        // @-handle.
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Made with @FunnyCamera", tweet.getStringExtra(Intent.EXTRA_TEXT));

        activity.Share_uj_sliku(slika, "com.instagram.android");
        idle();
        Dialog dijalog = ShadowDialog.getLatestDialog();
        assertTrue(dijalog.isShowing());
        // Instagram gets no text in the intent. Instead the dialog shows the caption, and its
        // button both starts the share and copies the caption to the clipboard.
        assertEquals("Made with Funny Camera #funnycamera", ((EditText) dijalog.findViewById(R.id.insta_dialog_edit_text)).getText().toString());
        dijalog.findViewById(R.id.insta_dialog_button).performClick();
        Intent insta = sledeca();
        assertEquals("com.instagram.android", insta.getPackage());
        assertNull(insta.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Made with Funny Camera #funnycamera",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // A click inside the content wrapper keeps the dialog open, while a click on the outer
        // instagram_share_dialog view dismisses it.
        dijalog.findViewById(R.id.insta_dialog_content_warpper).performClick();
        assertTrue(dijalog.isShowing());
        dijalog.findViewById(R.id.instagram_share_dialog).performClick();
        assertFalse(dijalog.isShowing());

        mreza(false, false);
        // With mreza(false, false) no intent is started, and a toast reports the connection
        // problem.
        activity.Share_uj_sliku(slika, "default_share");
        assertNull(sledeca());
        assertEquals("Internet connection problem", ShadowToast.getTextOfLatestToast());
    }

    /** The user comes back to the game, and half a second passes. */
    static void povratak(ActivityController<UnityPlayerActivity> controller) {
        controller.pause().resume();
        // Advancing the paused main looper by 500 ms runs callbacks posted with delays up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void shareToUnlockRewardsOnceAfterComingBack() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.get().ShareujToUnlockDef("Try it");
        Intent share = sledeca();
        // The unlock text gets the app link appended after a space.
        assertEquals("Try it http://link.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quanovo.crazypictures.fileProvider", uri.getAuthority());
        assertTrue(sadrzaj(uri).length > 0);

        // Two returns give a single ShareovaoDefaulToUnlock message, so the reward is sent once.
        povratak(controller);
        povratak(controller);
        assertEquals(List.of("sss"), poruke("ShareToUnlockDijalog|ShareovaoDefaulToUnlock"));
    }

    @Test
    public void tweetAndVkRewardTheirOwnWay() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Returning without any unlock share sends no reward message.
        povratak(controller);
        assertEquals(List.of(), poruke("ShareToUnlockDijalog|ShareovaoDefaulToUnlock"));

        controller.get().ShareujToUnlockTW("Try it");
        assertEquals("com.twitter.android", sledeca().getPackage());
        povratak(controller);
        controller.get().ShareujToUnlockVK("Try it");
        Intent vk = sledeca();
        // The VK unlock opens the profile URL with ACTION_VIEW instead of sending a share.
        assertEquals(Intent.ACTION_VIEW, vk.getAction());
        assertEquals(Uri.parse("http://social.example/profile"), vk.getData());
        povratak(controller);
        // Twitter and VK each reward once, each under its own method name.
        assertEquals(List.of("sss"), poruke("ShareToUnlockDijalog|ShareovaoTWToUnlock"));
        assertEquals(List.of("sss"), poruke("ShareToUnlockDijalog|ShareovaoVKToUnlock"));
    }
}
