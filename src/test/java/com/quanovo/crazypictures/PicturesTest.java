/*
 * Checks how pictures pass between Android and Unity: an image shared in from another app, the
 * newest camera photo made into a thumbnail, a gallery pick scaled for Unity, saving to the
 * gallery, and private text files. Test images are real JPEG files written with ImageIO, each
 * given its own modification time. Sizes are read back with BitmapFactory bounds decoding, so each
 * scaling rule is checked in exact pixel numbers.
 */
package com.quanovo.crazypictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends Domacin {

    /**
     * Writes a black JPEG of the given size and sets its modification time, which decides which
     * photo the tests expect to be taken as newest.
     */
    static File slika(File folder, String ime, int sirina, int visina, long vreme) throws Exception {
        folder.mkdirs();
        File fajl = new File(folder, ime);
        ImageIO.write(new BufferedImage(sirina, visina, BufferedImage.TYPE_INT_RGB), "jpg", fajl);
        fajl.setLastModified(vreme);
        return fajl;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are decoded; the result is width,
     * then height.
     */
    static int[] velicina(String putanja) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(putanja, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void imageSharedInIsCopiedAndToldToUnityOnce() throws Exception {
        File ulaz = slika(app.getCacheDir(), "in.jpg", 40, 30, 1000);
        // The image is shared as a file Uri, which ShareActivity copies byte for byte to temp.JPEG
        // on external storage before starting the game.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ulaz));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();

        File temp = new File(Environment.getExternalStorageDirectory(), "temp.JPEG");
        assertArrayEquals(Files.readAllBytes(ulaz.toPath()), Files.readAllBytes(temp.toPath()));
        Intent igra = shadowOf(share).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), igra.getComponent().getClassName());
        // The game is created with ShareActivity's intent and then paused and resumed, and exactly
        // one message with the copy's path is expected, so resuming must not send it again.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, igra).setup();
        controller.pause().resume();
        assertEquals(List.of(temp.getAbsolutePath()), poruke("Komunikacija|IzIntentaNekeDrugeAplikacije"));
    }

    @Test
    public void unreadableSharedImageShowsErrorAndStartsNothing() {
        // The file does not exist, so loading fails: the error toast shows and no activity starts.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.getCacheDir(), "none.png")));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertEquals("Error loading image, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        // A stream that breaks partway, with an exception that carries no message.
        Uri prekinut = Uri.parse("content://other.app/1");
        // A content Uri whose stream throws on its first read, with a null message; the error path
        // still shows the same toast and starts nothing.
        shadowOf(app.getContentResolver()).registerInputStream(prekinut, new InputStream() {
            @Override public int read() throws IOException { throw new IOException(); }
        });
        // The toast is reset so the next check sees only a toast from this second share.
        ShadowToast.reset();
        share = Robolectric.buildActivity(ShareActivity.class, send.putExtra(Intent.EXTRA_STREAM, prekinut)).setup().get();
        assertEquals("Error loading image, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void newestCameraPhotoBecomesThumbnail() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Candidates differ by folder and time: old.jpg at 1000, Camera/new.JPG at 2000 with an
        // upper-case extension, a .thumbnails image at 3000 and a text file at 4000. new.JPG is
        // expected, so subfolders are searched while the hidden folder and the non-image are
        // passed over.
        slika(dcim, "old.jpg", 600, 600, 1000);
        slika(new File(dcim, "Camera"), "new.JPG", 1000, 600, 2000);
        slika(new File(dcim, ".thumbnails"), "hidden.jpg", 80, 80, 3000);
        Files.write(new File(dcim, "note.txt").toPath(), new byte[]{1});
        new File(dcim, "note.txt").setLastModified(4000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        pokreni().TraziPermisijuZaGaleriju();

        String thumb = app.getApplicationInfo().dataDir + "/mythumb.jpg";
        assertEquals(List.of("writeExternal"), poruke("Komunikacija|ProsoPermisijuZaGaleriju"));
        assertEquals(List.of(thumb), poruke("Komunikacija|PutanjaZadnjeSlike"));
        // 1000 by 600 gives 256 by 153: the width becomes 256 and the height 600 × 256 / 1000 =
        // 153.6, kept as 153.
        assertArrayEquals(new int[]{256, 153}, velicina(thumb));
    }

    @Test
    public void thumbnailRulesAndNoPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity activity = pokreni();
        String thumb = app.getApplicationInfo().dataDir + "/mythumb.jpg";

        // DCIM holds no photo yet, so the path sent is empty.
        activity.ProveriPermisijuExternalStorage("x");
        assertEquals(List.of(""), poruke("Komunikacija|PutanjaZadnjeSlike"));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File okrenuta = slika(dcim, "a.jpg", 1000, 600, 1000);
        ExifInterface exif = new ExifInterface(okrenuta.getAbsolutePath());
        // EXIF orientation rotate-90 on a 1000 by 600 photo turns its thumbnail to 153 by 256.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        okrenuta.setLastModified(1000);
        activity.GetZadnjiFajlSrediIPosaljiPoruku();
        assertArrayEquals(new int[]{153, 256}, velicina(thumb));

        slika(dcim, "b.jpg", 300, 200, 2000);
        activity.GetZadnjiFajlSrediIPosaljiPoruku();
        // The newer 300 by 200 photo gives a thumbnail of 150 by 100, half of each side.
        assertArrayEquals(new int[]{150, 100}, velicina(thumb));

        // As on a phone, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(dcim, "c.jpg").toPath(), new byte[]{1, 2, 3});
        new File(dcim, "c.jpg").setLastModified(3000);
        activity.GetZadnjiFajlSrediIPosaljiPoruku();
        // In order: empty with no photo, the thumbnail twice, then empty once the newest file will
        // not decode, so the older b.jpg is not used in its place.
        assertEquals(List.of("", thumb, thumb, ""), poruke("Komunikacija|PutanjaZadnjeSlike"));
    }

    /** A gallery app's provider, or the media store of a phone with legacy storage: a row gives a file path. */
    public static class Galerija extends ContentProvider {
        /**
         * Static, so a test can set the row's path before the activity queries and read the
         * inserted rows afterwards; each test that reads upisano clears it first.
         */
        static String putanja;
        static final List<ContentValues> upisano = new java.util.ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Any query answers a single row whose only column, DATA, holds putanja, even when it is
         * null, whatever the Uri or selection.
         */
        @Override public Cursor query(Uri uri, String[] kolone, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{putanja});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Records each inserted row and answers the given Uri as the new row's.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { upisano.add(v); return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedImageIsScaledForUnity() throws Exception {
        // 5000 by 100 is much wider than it is tall, so the size cap shows plainly in one
        // dimension.
        Galerija.putanja = slika(app.getCacheDir(), "big.jpg", 5000, 100, 1000).getAbsolutePath();
        ShadowContentResolver.registerProviderInternal("gallery", new Galerija());
        UnityPlayerActivity activity = pokreni();

        activity.OdaberiSliku();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        idle();

        String myimage = Environment.getExternalStorageDirectory() + "/myimage.jpg";
        assertEquals(List.of(myimage), poruke("Komunikacija|ZapamtiPutanju"));
        // 5000 by 100 becomes 2048 by 40: the width is capped at 2048 and the height is 100 × 2048
        // / 5000 = 40.96, kept as 40.
        assertArrayEquals(new int[]{2048, 40}, velicina(myimage));

        // A row with a null path leaves no file to read. The result goes straight to
        // onActivityResult under request code 100, and only the "unavailable" toast follows.
        Galerija.putanja = null;
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/2")));
        idle();
        assertEquals("Image unavailable please choose another", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPictureGoesToGalleryOnlyWithPermission() throws Exception {
        File izvor = slika(app.getCacheDir(), "pic.jpg", 20, 20, 1000);
        File kopija = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "QuanoVo/pic.jpg");
        // Registered under the media store's authority, so the row that records the saved copy
        // lands in upisano.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Galerija());
        Galerija.upisano.clear();
        UnityPlayerActivity activity = pokreni();

        // Without storage permission, nothing is copied.
        activity.OsveziGaleriju(izvor.getAbsolutePath());
        assertFalse(kopija.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With it, the file is copied under DCIM/QuanoVo and recorded in the media store with its
        // _data path. The copy is also announced to the media scanner, and a toast confirms.
        activity.OsveziGaleriju(izvor.getAbsolutePath());
        idle();
        assertArrayEquals(Files.readAllBytes(izvor.toPath()), Files.readAllBytes(kopija.toPath()));
        assertEquals(kopija.getAbsolutePath(), Galerija.upisano.get(0).getAsString("_data"));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(kopija), scan.getData());
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateTextFilesReadBackWhatWasWritten() {
        UnityPlayerActivity activity = pokreni();
        activity.write("level 3", "save.txt");
        assertEquals("level 3", activity.read("save.txt"));
        // A name never written reads as an empty string, the same as a file written empty.
        assertEquals("", activity.read("missing.txt"));
        activity.write("", "empty.txt");
        assertEquals("", activity.read("empty.txt"));
    }
}
