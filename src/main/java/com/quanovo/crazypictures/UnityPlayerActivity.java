/*
 * Hosts the Unity game view in an Android activity: it forwards lifecycle, memory, focus and input
 * events to a single UnityPlayer and exposes public methods that the game calls, answering through
 * UnityPlayer.UnitySendMessage to named game objects such as Komunikacija. Picture work follows a
 * few paths: the newest DCIM image becomes a 256 px thumbnail, a picked image is rotated, capped
 * at 2048 px and saved for the game, saved pictures are copied into DCIM and registered with
 * MediaStore, and shares go out through a FileProvider copy that is marked for deletion on the
 * next resume. Ads, social sharing and permissions are delegated to helper objects created in
 * onCreate, analytics go to Flurry and Firebase, and scheduled notifications use AlarmManager with
 * an id counter starting at 111. The static instancaGameAppClass must be set before onCreate, and
 * onDestroy clears it.
 */
package com.quanovo.crazypictures;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.share.ShareScreenHelper;
import com.velnotia.helper.RewardedHelperVideo;
import com.ralbefen.helper.SocialNetworksHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class UnityPlayerActivity extends Activity {

	public static final String FLURRY_LOG_TAG = "FLURRY_LOG_TAG";
	/**
	 * Static reference used by onCreate and onDestroy. It has to be assigned before onCreate runs,
	 * because onCreate calls it without a null check. onDestroy sets it back to null after
	 * reporting.
	 */
	public static GameAppClass instancaGameAppClass;
	private FirebaseAnalytics mFirebaseAnalytics;
	RewardedHelperVideo rewardedVideoHelper = null;

	public enum TipUcitaneUlazneReklame { TipAdmob, TipFacebook, TipIronsource}
	public TipUcitaneUlazneReklame tUlaz;

	ShareScreenHelper shareScreenHelper;
	boolean ukljuciFlurry = true;
	protected UnityPlayer mUnityPlayer;
	public String TAG = "Unity";
	/**
	 * Store link that Rate tries first. The https link below is the fallback when no activity
	 * handles this scheme.
	 */
	private String RateLink1 = "market://details?id="+ BuildConfig.APPLICATION_ID;
	private String RateLink2 = "https://play.google.com/store/apps/details?id="+ BuildConfig.APPLICATION_ID;
	private String MailSubject = "Funny Camera Android OS Feedback";
	/**
	 * Subfolder of DCIM that OsveziGaleriju copies saved pictures into.
	 */
	private String folderName = "QuanoVo";
//DRUSTVENE MREZE I FOLDERI
	SocialNetworksHelper socialNetworksHelper;
	/**
	 * Folder recorded by Share_uj_sliku for removal on the next onResume. It is only acted on
	 * while obrisiSliku is true.
	 */
	File temp;
	Dialog insta_dijalog;
	EditText insta_dijalog_predef_text;
// ULAZI U IGRU
	public Bitmap slika = null;
	/**
	 * Decoded source in SrediSliku. After a successful write it is recycled, so it must not be
	 * drawn afterwards.
	 */
	public Bitmap slikaaa = null;
	/**
	 * Set by Share_uj_sliku and cleared by ObrisiShareovanuSliku, so each share leads to one
	 * delete attempt.
	 */
	boolean obrisiSliku = false;
	public boolean reklameUlazPozvan = false;
	// Permisije
	private UserPermisionsHelper userPermisionsHelper;
	// Pravljenje i klik na notifikacije
	private int id_notifikacije = 111;
	// Privacy Policy
	private String PPLink = "https://photoapps.example/privacy-policy/";
	String putanjaZaTrenutnuSliku = "";

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The UnityPlayer view fills the window and takes focus so key events reach it. Every
		// lifecycle and input override below forwards to this one instance.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();



		// DRUSTVENE MREZE
		socialNetworksHelper = new SocialNetworksHelper(this);
		// Maps each of the three reward types to a different method on ShareToUnlockDijalog. Any
		// other reward type sends nothing.
		socialNetworksHelper.setCallBack(new SocialNetworksHelper.CallBackInterface() {
			@Override
			public void GetReward(SocialNetworksHelper.TypeOfReward whichRew) {

				if (whichRew == SocialNetworksHelper.TypeOfReward.ShareGameDefault)
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoDefaulToUnlock", "sss");
					else if (whichRew == SocialNetworksHelper.TypeOfReward.ShareGameTweet)
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoTWToUnlock", "sss");
					else if (whichRew == SocialNetworksHelper.TypeOfReward.ShareGameVK)
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoVKToUnlock", "sss");
			}
		});
		// REWARDED VIDEO
		rewardedVideoHelper = new RewardedHelperVideo(this, true);
		rewardedVideoHelper.loadInterstitialsOnStart();
		// A watched video notifies both Slajder_za_efekte and KontrolaSettings. A not-watched
		// result only goes to Slajder_za_efekte.
		rewardedVideoHelper.setCallBack(new RewardedHelperVideo.CallBackInterface() {
			@Override
			public void RewardedVideoWatched() {
				Log.i("video_helper_log", "salje odgledan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "OgledanVideoPrebaciEfekat", "aaa");
				UnityPlayer.UnitySendMessage("KontrolaSettings", "VideoWatched", "aaa");
			}
			@Override
			public void RewardedVideoNotWatched() {
				Log.i("video_helper_log", "salje nije odgledan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NeodgledanVideoVratiEfekatNaPrethodni", "aaa");
			}
		});
		// SHARE SCREEN HELPER
		shareScreenHelper = new ShareScreenHelper(this);

		// Sends the language string resource to Unity. Any failure here is ignored, so creation
		// continues.
		try {
			String jezikString = getResources().getString(R.string.jezik);
			UnityPlayer.UnitySendMessage("Lokalizacija", "PromeniJezikECL", jezikString);
			UnityPlayer.UnitySendMessage("Komunikacija", "UkljuciNoviPrelaz", "ima");
		} catch (Exception e) {}

		// Intent, da li je stigao iz nekog drugog
		Proveri_Intent();

		Log.i("PERMISIJE","******** AS onCreate *******");
		userPermisionsHelper = new UserPermisionsHelper(this);
		// Needs instancaGameAppClass already assigned. If it is null, this throws and aborts
		// creation.
		instancaGameAppClass.FlurryActCreated(this);

		// Notifikacije pritiske

		Intent intent = getIntent();
		// A launch from a clicked notification carries a non-empty notif_clicked extra, which is
		// logged as an analytics event. onNewIntent repeats this when the activity already exists.
		if(intent!=null) {

			Log.i("NOTIFIKACIJA : ", "notif bbb " );
			if(intent.getExtras()!=null) {
				Log.i("NOTIFIKACIJA : ", "notif ccc " );

				String kliknutaNotif = intent.getExtras().getString("notif_clicked", "");
				if(!kliknutaNotif.equals("")) {
					Log.i("NOTIFIKACIJA : ", "notif ddd " );
					Log.i("NOTIFIKACIJA : ", "notif eee " + kliknutaNotif);
					Flurry_Event("kliknuta notif za Funny Camera : " + kliknutaNotif);
				}
			}

		}
	}
	/**
	 * Finds the newest DCIM image and sends its thumbnail path to Komunikacija.PutanjaZadnjeSlike.
	 * It sends an empty string when no image is found or processing fails. It is called once
	 * storage permission is confirmed.
	 */
	public void GetZadnjiFajlSrediIPosaljiPoruku() {
		String path = "";
		try {
			// VratiZadnjiFajlIzKamere already returns an empty string on failure, so path stays
			// empty and the else branch reports that nothing was found.
			path = VratiZadnjiFajlIzKamere();
		} catch (Exception e) {

		}
			Log.i("Unity", "putanja zadnje slike iz kamere je : ");
			Log.i("Unity", path);
			if (!path.equals("")) {
		
				try {
					ObradiZadnjuSliku(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
				}
		
			} else {
				UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
			}
	}

	private static String getGalleryPath(){
		return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/";
	}

	/**
	 * Collects image files under DCIM, recursing into subfolders, sorts them newest first and
	 * returns the first path. An empty folder tree, or any exception such as a null directory
	 * listing, yields an empty string.
	 */
	public String VratiZadnjiFajlIzKamere() {
		String rez = "";
		try {
		 ArrayList<File> slike = new ArrayList<File>();
		 listimagesFirstLevel(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), slike);
		 
		 ArrayList<File> poredjaneSlike = OrderFilesByDateModified(slike);
		 if (!poredjaneSlike.isEmpty())
			 rez = poredjaneSlike.get(0).getAbsolutePath();
		 
		} catch (Exception e) {
			
		}
		return rez;
	}
	
	/**
	 * Decodes the file at half size, applies its EXIF rotation and shrinks it so the longer side
	 * is at most 256 px. It then writes it as mythumb.jpg in the app data directory, overwriting
	 * the previous one. Any exception sends an empty path instead.
	 */
	private void ObradiZadnjuSliku(String putanja) throws FileNotFoundException {
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes as
			// 2000x1500. The size checks below use these decoded sizes.
			options.inSampleSize = 2;

			// This local shadows the slikaaa field, so the field keeps whatever SrediSliku stored.
			Bitmap slikaaa = BitmapFactory.decodeFile(putanja, options);
			int rotation = 0;
			try {
				ExifInterface exif = new ExifInterface(putanja);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				// Only the three rotation tags are mapped. Every other value, including the
				// mirrored ones, leaves rotation at 0.
				switch(orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotation = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						rotation = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						rotation = 270;
						break;
				}
			} catch (IOException e1) {
				// Unreadable EXIF data leaves rotation at 0, and processing continues with the
				// unrotated image.
				e1.printStackTrace();
			}

			// These are the sizes before rotation. The scaling branches swap the target width and
			// height for 90 and 270 degrees, because okrenuta then has its two sides exchanged.
			int sirina_slike = slikaaa.getWidth();
			int visina_slike = slikaaa.getHeight();

			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);

			// With rotation 0 this still creates a new bitmap of the same size as slikaaa.
			Bitmap okrenuta = Bitmap.createBitmap(slikaaa, 0, 0,
					sirina_slike, visina_slike,
					matrix, true);

			Bitmap slikaaa_novaNormalnaResize = null;
			// Example: a decoded 1000x600 image with rotation 0 gives koef = 256*600/1000 = 153.6
			// and is scaled to 256x153. With rotation 90, okrenuta is 600x1000 and becomes
			// 153x256. Images with both sides at most 256 are copied at their rotated size.
			if (sirina_slike > 256 || visina_slike > 256) {

				// smanjuje sliku na najvise 256 px po duzoj strani
				if (sirina_slike >= visina_slike){
					if(rotation == 90 || rotation == 270) {
						float koef = (float)(256 * visina_slike) / sirina_slike;
						slikaaa_novaNormalnaResize = Bitmap.createScaledBitmap(okrenuta, (int)koef, 256,
								false);
					}
					else {
						float koef = (float)(256 * visina_slike) / sirina_slike;
						slikaaa_novaNormalnaResize = Bitmap.createScaledBitmap(okrenuta, 256, (int)koef,
								false);
					}

				}else if(visina_slike > sirina_slike){
					if(rotation  == 90 || rotation  == 270){
						float koef = (float)(256 * sirina_slike) / visina_slike;
						slikaaa_novaNormalnaResize = Bitmap.createScaledBitmap(okrenuta, 256, (int)koef,
								false);
					}
					else {
						float koef = (float)(256 * sirina_slike) / visina_slike;
						slikaaa_novaNormalnaResize = Bitmap.createScaledBitmap(okrenuta, (int)koef, 256,
								false);
					}

				}}else
				slikaaa_novaNormalnaResize = Bitmap.createBitmap(okrenuta, 0, 0,
						okrenuta.getWidth(), okrenuta.getHeight());


			// The thumbnail goes into the app data directory. If the package lookup fails, s still
			// holds the package name, and the file path is built from that instead.
			PackageManager m = getPackageManager();
			String s = getPackageName();
			try {
				PackageInfo p = m.getPackageInfo(s, 0);
				s = p.applicationInfo.dataDir;
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("yourtag", "Error Package name not found ", e);
			}
			File file = new File(s + "/mythumb.jpg");
			try {
				FileOutputStream fOut = new FileOutputStream(file);
				// Writes a quality 90 JPEG. The source bitmaps are recycled only when the stream
				// opened. The path below is sent even if this write threw, because those
				// exceptions are only printed.
				slikaaa_novaNormalnaResize.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

				okrenuta.recycle();
				slikaaa.recycle();
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", s + "/mythumb.jpg");
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
		}

	}
	
	/**
	 * Pairs a file with its lastModified time, read once at construction, so sorting does not
	 * query the file system on every comparison.
	 */
	class Pair implements Comparable {
	    public long t;
	    public File f;

	    public Pair(File file) {
	        f = file;
	        t = file.lastModified();
	    }

	    // najnoviji fajl ide prvi
	    public int compareTo(Object o) {
	        // Returns -1 when this file is newer, so Arrays.sort puts larger timestamps first.
	        // Equal times compare as 0 and keep their input order, since Arrays.sort on objects is
	        // stable.
	        long u = ((Pair) o).t;
	        return t > u ? -1 : t == u ? 0 : 1;
	    }
	}
	
	/**
	 * Returns a new list ordered newest first and leaves the input list unchanged. Example: files
	 * modified at 100, 300 and 200 come back in the order 300, 200, 100.
	 */
	public ArrayList<File> OrderFilesByDateModified(ArrayList<File> filesToBeOrdered) {
		ArrayList<File> rez = new ArrayList<File>();
		Pair[] pairs = new Pair[filesToBeOrdered.size()];
		for (int i = 0; i < filesToBeOrdered.size(); i++)
			pairs[i] = new Pair(filesToBeOrdered.get(i)); 
		  Arrays.sort(pairs);
		  for ( int i=0; i<filesToBeOrdered.size(); i++ )
		      rez.add(pairs[i].f); 
		  return rez;
	}

	/**
	 * Adds every file whose name contains a png, jpg or jpeg extension in all lower or all upper
	 * case. It recurses into subfolders whose names do not start with a dot. Because the check is
	 * contains, a name like a.jpg.bak matches, while a mixed-case name like x.Jpg does not.
	 */
	public void listimagesFirstLevel(String directoryPath, ArrayList<File> files) {
			File rootDir = new File(directoryPath);

		// listFiles returns null for a directory it cannot read, and the loop then throws.
		// VratiZadnjiFajlIzKamere catches that and returns an empty result.
		for (File file : rootDir.listFiles()) {
			if (file.isFile()) {
				String filename = file.getName();
				if (filename.contains(".png") || filename.contains(".PNG")
						|| filename.contains(".JPG")|| filename.contains(".jpg")|| filename.contains(".jpeg")|| filename.contains(".JPEG")) {
					files.add(file);
				}
			} else if (file.isDirectory() && !file.getName().startsWith(".")) {
				listimagesFirstLevel(file.getAbsolutePath(), files);
			}
		}
	}
	
	// PROVERA INTENT-a
	@Override
	protected void onNewIntent(Intent intent)  {
		Log.i("NOTIFIKACIJA : ", "notif aaa " );


		if(intent!=null) {

			Log.i("NOTIFIKACIJA : ", "notif bbb " );
			if(intent.getExtras()!=null) {
				Log.i("NOTIFIKACIJA : ", "notif ccc " );

				// Same notif_clicked handling as in onCreate, for a notification clicked while the
				// activity already exists.
				if (!intent.getExtras().getString("notif_clicked", "").equals("")) {
					Log.i("NOTIFIKACIJA : ", "notif ddd " );
					String kliknutaNotif = intent.getExtras().getString("notif_clicked", "");
					Log.i("NOTIFIKACIJA : ", "notif eee " + kliknutaNotif);
					Flurry_Event("kliknuta notif za Funny Camera : " + kliknutaNotif);
				}
			}

		}
		// Stores the new intent so later getIntent calls see it instead of the launch intent.
		setIntent(intent);
	}

	/**
	 * Sends Unity the picture path stored in default preferences under
	 * putanja_iz_defaultnog_share_a when the birao_iz_defaultnog_share_a flag is set. The flag is
	 * always reset afterwards, so each stored path reaches Unity once, even though this runs from
	 * both onCreate and onResume.
	 */
	public void Proveri_Intent() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean provera = settings.getBoolean("birao_iz_defaultnog_share_a", false);
		if (provera) {
			String putanja_slike = settings.getString("putanja_iz_defaultnog_share_a", "");
			UnityPlayer.UnitySendMessage("Komunikacija", "IzIntentaNekeDrugeAplikacije", putanja_slike);
		}
		settings.edit().putBoolean("birao_iz_defaultnog_share_a", false).apply();
	}
	
	/**
	 * Unity receives one app name per call for the first share row. PosaljiPorukuZaShare_2 does
	 * the same for the second row.
	 */
	public void PosaljiPorukuZaShare_1(String nameOfAppInstIcon)   {
		    UnityPlayer.UnitySendMessage("Komunikacija", "Instalirane_Aplikacije_Za_Prvi_Red", nameOfAppInstIcon);
	}
	public void PosaljiPorukuZaShare_2(String nameOfAppInstIcon)   {
		UnityPlayer.UnitySendMessage("Komunikacija", "Instalirane_Aplikacije_Za_Drugi_Red", nameOfAppInstIcon);
	}


	@Override protected void onDestroy ()
	{
		// Helpers are shut down before the Unity player quits. The static app reference is cleared
		// last, so a later onCreate needs it assigned again.
		rewardedVideoHelper.onDestroy();
		shareScreenHelper.onDestroy();
		mUnityPlayer.quit();
		instancaGameAppClass.FlurryActDestroyed();
		instancaGameAppClass =  null;
		super.onDestroy();
	}

	@Override protected void onPause()    {
		super.onPause();
		// Pause forwards to the ad helper first and then to Unity.
		rewardedVideoHelper.onPause();
		mUnityPlayer.pause();
	}

	/**
	 * Besides resuming the helpers and Unity, this runs ObrisiShareovanuSliku for the copy made by
	 * the last share. It also runs Proveri_Intent to pick up a path stored while the activity was
	 * in the background.
	 */
	@Override protected void onResume()    {
		super.onResume();
		socialNetworksHelper.onResume();
		rewardedVideoHelper.onResume();
		
		mUnityPlayer.resume();
		shareScreenHelper.onResume();
		ObrisiShareovanuSliku();
		Proveri_Intent();
	}

	@Override protected void onStart()    {
		super.onStart();
		rewardedVideoHelper.onStart();
		mUnityPlayer.start();
	}

	@Override protected void onStop()    {
		super.onStop();
		rewardedVideoHelper.onStop();
		mUnityPlayer.stop();
	}

	/**
	 * Turns the text into an event name by replacing spaces and colons with underscores. For
	 * example, "kliknuta notif za Funny Camera : x" becomes "kliknuta_notif_za_Funny_Camera___x".
	 * The name is logged to Flurry, and to Firebase as event R with the name in param. Empty text
	 * is ignored.
	 */
	public void Flurry_Event (String vrstica)   {

			if (vrstica.isEmpty()) {return;}
			String event_ime = vrstica.replace(" ", "_").replace(":", "_");
			Log.i("Unity", "Flurry_Event : " + event_ime);
		FlurryAgent.logEvent(event_ime);

		Bundle bundle = new Bundle();
		bundle.putString("param", event_ime);
		mFirebaseAnalytics.logEvent("R",bundle);
		
	}

	public void MoreApps (    )   {
		Log.i("Unity", "More Apps funkcija");
		
			Log.i("Unity", "Eclipse -> fj-a MoreApps sa parametrima : ");
			// Runs on the UI thread because Unity calls in from its own thread. Unlike Rate there
			// is no fallback, so an ActivityNotFoundException here is not caught.
			runOnUiThread(new Runnable(){

			public void run() {
				// Linkuje na market
				Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				Log.i("Unity", "Android Market is not installed");
				}});
			
	}

	public void Rate(    )   {
		Log.i("Unity", "Rate funkcija");
		// Tries the market link first. When no app handles it, it opens the web store page
		// instead.
		runOnUiThread(new Runnable(){
			public void run() {
				Uri uri = Uri.parse(RateLink1);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					uri = Uri.parse(RateLink2);
					goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
					Log.i("Unity", "Android Market is not installed");
				}
			}});

	}

	/**
	 * Copies the whole file with one transferTo call, replacing dst if it exists. Both streams are
	 * closed only after the transfer returns.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);
		FileChannel inChannel = inStream.getChannel();
		FileChannel outChannel = outStream.getChannel();
		inChannel.transferTo(0, inChannel.size(), outChannel);
		inStream.close();
		outStream.close();
	}

	/**
	 * Copies a saved picture into DCIM/folderName, adds a MediaStore row that points at the copy,
	 * asks the media scanner to index it and shows the saved toast. It does nothing without
	 * storage permission. An IOException during the copy skips the row, the scan and the toast
	 * without any message.
	 */
	public void OsveziGaleriju(String putanja)  {

		if (!CheckExternalStoragePermision("trall")) {return;}

		File source = new File(putanja);
				String imeFajla = source.getName();

				File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// Copies go into the QuanoVo folder under DCIM, keeping the source file name.
				// A file with the same name is overwritten.
				File myDir = new File(picDir, folderName);

				if (!myDir.exists()) {
					myDir.mkdirs();
				}

				File destination = new File(myDir.getAbsolutePath() + File.separator+imeFajla);

				try {

					copy(source, destination);
					String podatakNovogSnimka = destination.getAbsolutePath();

		// The row's _data column is set to the copy's absolute path, so galleries list it under
		// the fixed title, description and bucket values set here.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.TITLE, "QuanoVo_title");
		image.put(MediaStore.Images.Media.DESCRIPTION, "QuanoVo_descript");
		image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		image.put(MediaStore.Images.ImageColumns.BUCKET_ID,	"QuanoVo_id");
		image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,"QuanoVo_");

		image.put("_data", podatakNovogSnimka);
		ContentResolver cr = getContentResolver();
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(podatakNovogSnimka);
		// The broadcast carries the file URI of the copy that the MediaStore row above records.
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);

				Toastuj(getResources().getString(R.string.saved_to_gallery));
	}
		catch (IOException e)
		{
		}
	}

	/**
	 * Safe to call from any thread. The toast is built on the UI thread with the application
	 * context and shown for the long duration.
	 */
	public void Toastuj(final String message)   {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG);
				toast.show();
			}  });

	}

	/**
	 * Opens an image picker. The chosen image comes back to onActivityResult under
	 * REQ_CODE_PICK_IMAGE, which is 100.
	 */
	public void OdaberiSliku(   )   {
		runOnUiThread(new Runnable(){
			public void run() {
				Intent intent = new Intent(Intent.ACTION_PICK );
				intent.setType("image/*");
				startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
			}  });

	}
	private static final int REQ_CODE_PICK_IMAGE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Storage result: on grant, Unity is told and the newest camera image is processed, the
		// same as in onRequestPermissionsResult.
		if (requestCode == UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE) {

			Log.i("PERMISIJE","******** AS onActivityResult EXTERNAL *******");

			boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
			if (provera) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
				GetZadnjiFajlSrediIPosaljiPoruku();
			}
		}

		// A storage permission result also goes through this block, but only if it came back with
		// RESULT_OK and data.
		if (requestCode == REQ_CODE_PICK_IMAGE || requestCode == UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE) {

			if (resultCode == Activity.RESULT_OK) {
			

				try {

					// The content URI is resolved to a file path through the MediaStore DATA
					// column. A null path, or any exception such as missing data or an empty
					// cursor, shows a toast instead.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();
					Log.i("Unity","Doso do SrediSliku(filePath);"+filePath);
					if (filePath != null)
					{
						Log.i("Unity","SrediSliku(filePath, false);");
						
						// The picked file is rotated, limited to 2048 px and saved before Unity
						// receives its path.
						SrediSliku(filePath, false);
					}
					else
						Toastuj ("Image unavailable please choose another");


				} catch (Exception e) {
					Log.i("Unity","catch (Exception e) {");
					Toastuj ("Image unavailable please choose another");
				}

				
			} 


		}

		// Camera result: Unity is told only when the helper now reports the permission as granted.
		if (requestCode == UserPermisionsHelper.CODE_PERMISIONS_CAMERA) {

			Log.i("PERMISIJE","******** AS onActivityResult CAMERA *******");

			boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
			if (provera) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
			}
		}
	}

	/**
	 * With posali_u_unitet false, decodes the file at half size, applies its EXIF rotation and
	 * limits the longer side to 2048 px. It writes the result as myimage.jpg in the external
	 * storage root and sends that path to Komunikacija.ZapamtiPutanju. With true it does nothing.
	 * The bitmaps are kept in the slika and slikaaa fields.
	 */
	private void SrediSliku(String putanja, boolean posali_u_unitet)
			throws FileNotFoundException {

		if (posali_u_unitet == false) {



			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;

			options.inSampleSize = 2;

			slikaaa = BitmapFactory.decodeFile(putanja, options);

			int rotation = 0;
			try {
				ExifInterface exif = new ExifInterface(putanja);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch(orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotation = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						rotation = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						rotation = 270;
						break;
				}
			} catch (IOException e1) {
				Log.i("Unity","catch (IOException e1) {");
				e1.printStackTrace();
			}

			int sirina_slike = slikaaa.getWidth();
			int visina_slike = slikaaa.getHeight();

			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);

			Bitmap okrenuta = Bitmap.createBitmap(slikaaa, 0, 0,
					sirina_slike, visina_slike,
					matrix, true);


			// Example: a 5000x3000 file decodes as 2500x1500, which is over the limit. With
			// rotation 0, koef = 2048*1500/2500 = 1228.8, so slika becomes 2048x1228. With
			// rotation 90 the same image becomes 1228x2048.
			if (sirina_slike > 2048 || visina_slike > 2048) {

				Log.i("Unity","skalira okrenutu1");
				// smanjuje sliku na najvise 2048 px po duzoj strani
				if(sirina_slike >= visina_slike){
					if(rotation == 90 || rotation == 270) {
						float koef = (float)(2048 * visina_slike) / sirina_slike;
						Log.i("Unity","koef 1 : " +koef  );
						slika = Bitmap.createScaledBitmap(okrenuta, (int)koef, 	2048,
								false);
					}
					else {
						float koef = (float)(2048 * visina_slike) / sirina_slike;
						Log.i("Unity","koef 2 : " +koef  );
						slika = Bitmap.createScaledBitmap(okrenuta, 2048, (int)koef,
								false);
					}

				}else if(visina_slike > sirina_slike){
					if(rotation  == 90 || rotation  == 270){
						float koef = (float)(2048 * sirina_slike) / visina_slike;
						Log.i("Unity","koef 3 : " +koef  );
						slika = Bitmap.createScaledBitmap(okrenuta, 2048, (int)koef,
								false);
					}
					else {
						float koef = (float)(2048 * sirina_slike) / visina_slike;
						Log.i("Unity","koef 4 : " +koef  );
						slika = Bitmap.createScaledBitmap(okrenuta, (int)koef,2048,
								false);
					}

				}

			} else {

				Log.i("Unity","skalira okrenutu2");
				// Sizes are read again from okrenuta because a 90 or 270 degree rotation swaps
				// them.
				sirina_slike = okrenuta.getWidth();
				visina_slike = okrenuta.getHeight();
				Log.i("Unity","Da nije ovde3 sirina okrenute : " + Integer.toString(sirina_slike));
				slika = Bitmap.createBitmap(okrenuta, 0, 0,sirina_slike,
						visina_slike);
				Log.i("Unity","Da nije ovde3 sirina slike za Unity : " + Integer.toString(slika.getHeight()));

			}

			
		   // The same fixed file is overwritten on every pick.
		   File file = new File(Environment.getExternalStorageDirectory() + "/myimage.jpg");
		   
			try {
				Log.i("Unity","FileOutputStream fOut = new FileOutputStream(file);");
				FileOutputStream fOut = new FileOutputStream(file);
			      slika.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			      okrenuta.recycle();
			      slikaaa.recycle();
			      fOut.flush();
			      fOut.close();
			} catch (FileNotFoundException e) {
				Log.i("Unity","catch (FileNotFoundException e) {");
				e.printStackTrace();
			} catch (IOException e) {
				Log.i("Unity","catch (IOException e) {");
				e.printStackTrace();
			}
		}
		
		if (posali_u_unitet == false)  {

			// The path is sent even when the write above failed, because those exceptions are only
			// logged.
			UnityPlayer.UnitySendMessage("Komunikacija", "ZapamtiPutanju", Environment.getExternalStorageDirectory() + "/myimage.jpg");
			
			
		}
		
	}


	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, in any letter case, is both
	 * connected and available. Other types, such as ethernet, do not count. With no connectivity
	 * service it returns false.
	 */
	public boolean isOnline() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
	
	/**
	 * Reads a file from app-private storage and decodes it with the platform default charset. A
	 * missing file or a read error gives an empty string.
	 */
	public String read(String fileName) {
		String sve = "";
		
	    try {
	    	FileInputStream fis = openFileInput(fileName);

	        // The buffer is sized from available() once, and the loop reads until end of stream
	        // into that same buffer. An empty file gives an empty buffer, whose read of 0 bytes ends
	        // the loop too.
	        byte[] buffer = new byte[fis.available()];

	        while (fis.read(buffer) > 0) {
	        }
	        fis.close();

	        sve += new String(buffer);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return sve;
	}

	/**
	 * Writes the text to an app-private file in MODE_PRIVATE, replacing any earlier contents. It
	 * encodes with the default charset, which matches read. Errors are only printed.
	 */
	public void write(String textZaUpis, String fileneme) {
	    try {
	        FileOutputStream fos = openFileOutput(fileneme, MODE_PRIVATE);
	        fos.write(textZaUpis.getBytes());
	        fos.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Covers three cases. When online and paket is not the exact value that opens the dialog, the
	 * picture is re-encoded into a private folder, exposed through FileProvider and sent with
	 * ACTION_SEND. That exact value opens Instagram_Dijalog on the UI thread, whether or not the
	 * device is online. Any other package while offline shows a connection toast. Exceptions are
	 * swallowed.
	 */
	public void Share_uj_sliku(final String putanja, final String paket) {

		try{
			if (isOnline() && !paket.equals("com.instagram.android")) {
				Bitmap bitmap = BitmapFactory.decodeFile(putanja);

				String path = this.getApplicationContext().getFilesDir().getAbsolutePath()
						+ File.separator + "temp_image_folder";
				File myDir = new File(path);
				myDir.mkdirs();

				File file = new File (myDir, "imageShare.jpg");

				FileOutputStream fOut = new FileOutputStream(file);

				// Writes a quality 100 JPEG. The file name is fixed, so each share overwrites the
				// previous copy.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				bitmap.recycle();
				System.gc();
				// Marks the folder for ObrisiShareovanuSliku, which runs on the next onResume.
				temp = myDir;
				obrisiSliku = true;

				Log.i("Unity", "Share_uj_sliku");
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				// The file is shared as a content URI from the FileProvider authority in
				// BuildConfig.fileProvider, not as a file path.
				Uri uri =  FileProvider.getUriForFile(this, BuildConfig.fileProvider, file);
				share.putExtra(Intent.EXTRA_STREAM, uri);
				// The value with a trailing 1 comes from the dialog button and gets no text extra,
				// because that text has already been copied to the clipboard. Every other package
				// gets one of the two made_with string resources.
				if (paket.equals("com.twitter.android"))
					share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.made_with_twitter));
				else if (paket.equals("com.instagram.android1")) {

					} else
						share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.made_with_normal));

				// The trailing-1 value is mapped to the real package. default_share leaves the
				// intent without a package, so the system resolves the handler. Any other value
				// targets that package directly.
				if (paket.equals("com.instagram.android1"))
					share.setPackage("com.instagram.android");
				else if (!paket.equals("default_share"))
					share.setPackage(paket);
				
				startActivity(share);
				Log.i("Unity", "Share slike putanja do slike : " + putanja + " uz pomoc s paketom : " + paket);
			}
			else if (paket.equals("com.instagram.android"))
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Instagram_Dijalog(putanja);
					}
				});
			} else {
				Toastuj("Internet connection problem");
			}
		} catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Returns the DATA file path of the first row for the URI, or null when the query returns no
	 * cursor.
	 */
	public String getPath_(Uri uri) {
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    if (cursor == null) return null;
	    int column_index =  cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    String s=cursor.getString(column_index);
	    cursor.close();
	    return s;
	}

	/**
	 * Finds the MediaStore row whose DATA equals the file's absolute path and deletes it through
	 * the provider. It returns without doing anything when storage permission is missing.
	 */
	public void DeleteImage(File file) {
		if (!CheckExternalStoragePermision("trall")) {return;}

		String[] projection = { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = { file.getAbsolutePath() };

		ContentResolver contentResolver = getContentResolver();

		Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		if (c.moveToFirst()) {
			// We found the ID. Deleting the item via the content provider will also remove the file
			long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);
		} else {
			// File not found in media store DB
		}
		c.close();
	}



	public void ObrisiShareovanuSliku() {

		// The flag is cleared before the delete, so a failed delete is not retried on the next
		// resume.
		if ( obrisiSliku == true)
		{
			obrisiSliku = false;
			DeleteImage(temp);
		}
	}

	/**
	 * Shows a full-screen translucent dialog with editable preset text. Its button copies the text
	 * to the clipboard and shares the picture with the trailing-1 package value. A tap on the
	 * background dismisses the dialog; the button does not close it.
	 */
	public void Instagram_Dijalog( final String putanja) {
		

		insta_dijalog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		insta_dijalog.setContentView(R.layout.instagram);
		insta_dijalog.setTitle("");
		insta_dijalog.setCancelable(true);

		insta_dijalog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		insta_dijalog_predef_text = insta_dijalog.findViewById(R.id.insta_dialog_edit_text);
		insta_dijalog_predef_text.setText(getResources().getString(R.string.made_with_insta));
		RelativeLayout button_app_dijalog = insta_dijalog.findViewById(R.id.insta_dialog_button);
		
		button_app_dijalog.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	try {
	        		// The clipboard copy comes before the share because that share path adds no
	        		// text extra.
	        		ClipboardManager cmanager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	    	        cmanager.setText(insta_dijalog_predef_text.getText().toString());
	        		Share_uj_sliku(putanja, "com.instagram.android1");
	        	
	        	} catch (Exception e) {
	        		Toastuj("Error");
				}
	        }});
		LinearLayout insta_dijalog_sadrzaj = insta_dijalog.findViewById(R.id.insta_dialog_content_warpper);
		insta_dijalog_sadrzaj.setOnClickListener(new View.OnClickListener() {
	        // This empty listener consumes taps on the dialog content, so only taps outside it
	        // reach the outer layout, which dismisses the dialog.
	        public void onClick(View v) { }});

		RelativeLayout insta_dijalog_pozadina = insta_dijalog.findViewById(R.id.instagram_share_dialog);
		insta_dijalog_pozadina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				insta_dijalog.dismiss();
			}});
			
	    insta_dijalog.show();
			
	}

	/**
	 * Asks the ad helper on the UI thread whether an interstitial is ready, then replies to
	 * Komunikacija.ImaInterstitialPocetak with ima or nema.
	 */
	public void CheckInterstitialPocetak(   )    {

		runOnUiThread(new Runnable() {
			public void run() {
				boolean ima = rewardedVideoHelper.CheckInterstitial();

				if (ima)
				{
					UnityPlayer.UnitySendMessage("Komunikacija", "ImaInterstitialPocetak", "ima");
				}
				else
				{
					UnityPlayer.UnitySendMessage("Komunikacija", "ImaInterstitialPocetak", "nema");
				}

			}
		});

	}

	public void ReklameUlaz(){
		runOnUiThread(new Runnable() {
			public void run() {
				rewardedVideoHelper.CheckInterstitial();
			}
		});
	}

	private void loadSuperSonic(){
		Log.i("Unity","Ucitavam mMediationAgent");
	}


	public void Reklame(int vr)    {
		// Shows an interstitial for the Default placement on the UI thread. PozoviAdmobPocetak
		// does the same.
		runOnUiThread(new Runnable() {
			public void run() {
				rewardedVideoHelper.ShowInterstitial(UnityPlayerActivity.this, "Default");
			}});
		
	}

	public void PozoviAdmobPocetak(String place)    {
		runOnUiThread(new Runnable() {
			public void run() {
				rewardedVideoHelper.ShowInterstitial(UnityPlayerActivity.this, "Default");
			}});
		
	}
	
	//**************************************************************************************
	///****************************  classv UNITY PLAYER  ************************************
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		

		super.onTrimMemory(level);
		// Only the critical running level is passed to Unity as low memory. Other trim levels are
		// handled by the base class alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)  { mUnityPlayer.lowMemory();}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity. Other events take the normal dispatch path,
		// which ends in onKeyDown and onKeyUp, and those inject them as well.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)      {  return mUnityPlayer.injectEvent(event);    }

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)      {    return mUnityPlayer.injectEvent(event);    }
	
	@Override public boolean onTouchEvent(MotionEvent event)       {         return mUnityPlayer.injectEvent(event);      }
	
	@Override public boolean onGenericMotionEvent(MotionEvent event)         {         return mUnityPlayer.injectEvent(event);      }

	// ********** NOTIFIKACIJE **********
	public void ResetujNotifID()   {
		// Restarts the numbering, so the next scheduled notification reuses id 111. Setting an
		// alarm with a matching PendingIntent replaces any alarm still pending for it.
		id_notifikacije = 111;
	}


	public void Zakazi_notifikaciju(String tekst , int izKoliko)  {
		  Notifikacija_(tekst, izKoliko);
	}
	
	public void Otkazi_sve_notifikacije() {
		Log.i("Unity", "Eclipse -> fj-a Otkazi_sve_notifikacije sa parametrima : " );
		
		// Cancels ids 111, 112 and 113, which are the first three notifications scheduled after a
		// reset. Any later ids are left in place.
		izbrisiNotifikaciju(111);
		izbrisiNotifikaciju(112);
		izbrisiNotifikaciju(113);
	}
	
	public void izbrisiNotifikaciju(int izbr_id)
	{
	    NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	    // Cancels the pending alarm for the id first, then removes any notification already shown
	    // with that id.
	    CancelNotification(izbr_id);
	    manager.cancel(izbr_id);
	}
	
	public void CancelNotification(int id) {
	    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

	    // Rebuilds a broadcast PendingIntent for MyReceiver with the same request code used when
	    // scheduling. Extras are not part of PendingIntent matching, so this matches the scheduled
	    // alarm, and both it and the alarm are cancelled.
	    Intent intent = new Intent(this, MyReceiver.class);

	    PendingIntent pendingIntent = PendingIntent.getBroadcast(
	            this,  id,  intent,  0
	    );
	    pendingIntent.cancel();
	    alarmManager.cancel(pendingIntent);
	}

	
			
	/**
	 * Schedules a MyReceiver broadcast izKoliko seconds from now on the wall clock, waking the
	 * device; for example, 3600 fires one hour later. The text and the current id travel as
	 * extras, the id also serves as the request code, and the counter then advances. So three
	 * calls after a reset use ids 111, 112 and 113.
	 */
	public void Notifikacija_(String tekst, int izKoliko) {
	    	
        //Creating a notification and setting its various attributes:
		 Intent intent = new Intent(UnityPlayerActivity.this, MyReceiver.class);
			intent.putExtra(MyReceiver.SUBJECT_KEY, tekst);
			intent.putExtra(MyReceiver.ID_KEY, id_notifikacije);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// FLAG_UPDATE_CURRENT makes a reused id carry the newest extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
			UnityPlayerActivity.this, id_notifikacije, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + izKoliko*1000, pendingIntent);
		
		//Pravim id za ovu:
		id_notifikacije++;

	}

	// ****** Reklame

	public void InicijalizujMobileCore() {}

	public void VideoReklama() {
		// Starts a rewarded video on the UI thread. The callback registered in onCreate is what
		// turns the watched and not-watched outcomes into Unity messages.
		runOnUiThread(new Runnable() {
			public void run() {
				Log.i("video_helper_log", "POZIVA VIDEO");
				rewardedVideoHelper.StartRewardedVideo();
			}});
	}
	public void ProveriInternet() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Reports isOnline to both Slajder_za_efekte and KontrolaSettings, as ImaNet or
				// NemaNet.
				if (isOnline()) {
					UnityPlayer.UnitySendMessage("Slajder_za_efekte", "ImaNet", "aaa");
					UnityPlayer.UnitySendMessage("KontrolaSettings", "ImaNet", "aaa");

				}else{
					UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NemaNet", "sss");
					UnityPlayer.UnitySendMessage("KontrolaSettings", "NemaNet", "aaa");
				}
			}});
	}

	public void ProveriDostupnostVidea() {
		runOnUiThread(new Runnable() {
			public void run() {
			// Reports CheckVideoAds to the same two objects, as DostupanVideo or NedostupanVideo.
			if(rewardedVideoHelper.CheckVideoAds()) {
				Log.i("video_helper_log", "salje dostupan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "DostupanVideo", "aaa");
				UnityPlayer.UnitySendMessage("KontrolaSettings", "DostupanVideo", "aaa");
			}else {
				Log.i("video_helper_log", "salje nije dostupan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NedostupanVideo", "sss");
				UnityPlayer.UnitySendMessage("KontrolaSettings", "NedostupanVideo", "aaa");
			}
			}});

	}

	public void NedostupanVideoZaWatermark() {
			Toastuj("No Available Video");
	}

	public void SetNativeAdsPathForImages(String velicina){


	}
	public void SetNativeAdsPathForImagesBig(String velicina){


	}
	public void SetNativeAdsPathForImagesIco(String velicina){


	}

	public void KliknutCeoOglas(String pakId){


	}
	public void KliknutoDugmeInstall(String pakId){


	}
	public void KliknutoDugmeInstallInterstitial(String pakId){

	}
	public void OsveziNativeAd(){


	}
	public void RefreshNativeInterstitial(){


	}

	public void UpaliBlic(){

	}
	public void UgasiBlic(){

	}

	public void UpaliLoader(){



	}
	public void UgasiLoader(){



	}

	void UcitajBanner(){


	}

	void PozoviAdmob(String r, int p){


	}

	public void PosleAdmoba(){


	}
	public void PosleAdmobaStart(){


	}

	public void PrikaziBaner(String nedodelim){


	}
	public void SkloniBaner(String nedodelim){


	}

	private void loadFBInterstitialAd(){


	}

	// ****** Sociol

	public void ShareujToUnlockTW(String mainMessageFinal) {
		// Runs the helper on the UI thread. Reward notices are mapped to Unity messages by the
		// GetReward callback set in onCreate.
		runOnUiThread(new Runnable() {
			public void run() {
				socialNetworksHelper.CallTweetShareDefaultImage(mainMessageFinal);
			}});

	}
	public void ShareujToUnlockVK(String mainMessageFinal) {
		runOnUiThread(new Runnable() {
			public void run() {
				socialNetworksHelper.CallFollowVK();
			}});

	}
	public void ShareujToUnlockDef(String mainMessageFinal) {
		runOnUiThread(new Runnable() {
			public void run() {
				socialNetworksHelper.CallShareGameDefaultImage(mainMessageFinal);
			}});
	}
	

	//Facebook
	String FACEBOOK_appurlPage = "fb://page/PAGE_ID";
	private String FBLink = "https://www.facebook.com/PAGE_ID";
	
	public void MailTo() {
		runOnUiThread(new Runnable(){
			public void run() {
		// Opens PPLink with ACTION_VIEW. The fallback opens the same link again, so a second
		// ActivityNotFoundException is not caught.
		Uri uri = Uri.parse(PPLink);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			 uri = Uri.parse(PPLink);
			goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
			Log.i("Unity", "Android Market is not installed");
		}
		}});
	}
	
	public void LikeUsOnFacebook() {
		runOnUiThread(new Runnable(){
			public void run() {

				Uri uri = Uri.parse(FACEBOOK_appurlPage);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			 uri = Uri.parse(FBLink);
			goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
			Log.i("Unity", "Android Market is not installed");
		}

			}});
	}

	public void TraziPermisijuZaKameru() {
		Log.i("PERMISIJE","******** AS TraziPermisijuZaKameru *******");
		// If camera permission is already granted, Unity is told right away. Otherwise the helper
		// is asked, and the answer is handled by onRequestPermissionsResult or onActivityResult,
		// which both check the camera code.
		boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_CAMERA);
		if (!provera) {
			userPermisionsHelper.PozoviPermisijuCamera("nebitno");
		} else{
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
		}
	}

	public void GoToSettingsKamera() {
		Log.i("PERMISIJE","******** AS GoToSettingsKamera *******");
		userPermisionsHelper.GoToSettingsCamera("nebitno");
	}

	public void TraziPermisijuZaGaleriju() {
		Log.i("PERMISIJE","******** AS TraziPermisijuZaGaleriju *******");
		// Storage counterpart of TraziPermisijuZaKameru. When the permission is granted, it also
		// processes the newest DCIM image.
		boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE);
		if (!provera) {
			userPermisionsHelper.PozoviPermisijuExternalStorage("nebitno");
		} else{
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
			GetZadnjiFajlSrediIPosaljiPoruku();
		}
	}

	public void GoToSettingsExternal() {
		Log.i("PERMISIJE","******** AS GoToSettingsExternal *******");
		userPermisionsHelper.GoToSettingsExternalStorage("nebitno");
	}

	public void ProveriPermisijuCamera(String nebitno) {
		Log.i("PERMISIJE","******** AS ProveriPermisijuCamera *******");
		// Same flow as TraziPermisijuZaKameru, but the request goes through RequestUserPermission.
		boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_CAMERA);
		if (!provera) {
			userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.CODE_PERMISIONS_CAMERA);
		} else{
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
		}
	}

	public void ProveriPermisijuExternalStorage(String nebitno) {
		Log.i("PERMISIJE","******** AS ProveriPermisijuExternalStorage *******");
		boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE);
		if (!provera) {
			userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE);
		} else{

			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
			GetZadnjiFajlSrediIPosaljiPoruku();
		}
	}

	public boolean CheckCameraPermision(String nebitno) {
		Log.i("PERMISIJE","******** AS CheckCameraPermision *******");
		return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_CAMERA);
	}

	public boolean CheckExternalStoragePermision(String nebitno) {
		Log.i("PERMISIJE","******** AS CheckExternalStoragePermision *******");
		// Gate used by OsveziGaleriju and DeleteImage before they touch shared storage.
		return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Checks the permission again through the helper instead of reading grantResults, then
		// sends the same Unity messages as the direct checks. Other request codes fall through
		// without any action.
		Log.i("PERMISIJE","******** AS onRequestPermissionsResult *******");
		Log.i("Unity", "dev glavna:  onRequestPermissionsResult " + requestCode +"  ---permisions: "+ permissions+ "-----grantres: "+grantResults);
		switch (requestCode)
		{
			case UserPermisionsHelper.CODE_PERMISIONS_EXTERNAL_STORAGE: {
				boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
					if (provera) {
						UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
						GetZadnjiFajlSrediIPosaljiPoruku();
					}
					break;
				}

			case UserPermisionsHelper.CODE_PERMISIONS_CAMERA: {
				boolean provera = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
				if (provera) {
					UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
				}
				break;
			}

		}
	}
}
