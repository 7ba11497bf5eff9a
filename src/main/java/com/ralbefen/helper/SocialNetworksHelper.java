/*
 * Tracks which share or follow action the user launched and grants a matching reward once the host
 * activity resumes. Each Call method records a pending reward type and then starts an external
 * activity. When onResume runs with a type pending, it schedules a delayed callback that passes
 * that type to CallBackInterface, then clears the pending type. Scheduling always cancels the
 * previously queued callback first. The two share methods write a bundled drawable to a JPEG in
 * the app files directory and share it through a FileProvider URI, together with text and a link.
 */
package com.ralbefen.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quanovo.crazypictures.BuildConfig;
import com.quanovo.crazypictures.R;

import java.io.File;
import java.io.FileOutputStream;

public class SocialNetworksHelper {

    /**
     * None means nothing is pending; every other value is handed back unchanged to GetReward.
     */
    public enum TypeOfReward
    {
        None,
        ShareGameDefault,
        ShareGameTweet,
        ShareGameVK
    }
    /**
     * When this is null, a scheduled reward still fires but is dropped.
     */
    public CallBackInterface callBackInterface;

    /**
     * Each Call method sets this before starting an external activity, and onResume reads and
     * clears it.
     */
    private TypeOfReward currentTypeOfReward = TypeOfReward.None;
    /**
     * Kept together with rewardRunnable so a queued callback can be cancelled.
     */
    Handler rewardHandler = null;
    Runnable rewardRunnable = null;

    public interface CallBackInterface
    {

        void GetReward(TypeOfReward currentTypeOfReward);

    }


    public void setCallBack(CallBackInterface callBackInterface)
    {
        this.callBackInterface = callBackInterface;
    }
    private void ResetTempVariable()  { currentTypeOfReward = TypeOfReward.None;}

    private  Activity appMainActivity =  null;

    public SocialNetworksHelper(Activity activity){
        appMainActivity = activity;
    }

    /**
     * Removes any queued callback and drops both references, so at most one reward callback is
     * pending.
     */
    private void UnsqueduleUnlock()
    {
        if(rewardHandler!=null && rewardRunnable!=null)
        {
            rewardHandler.removeCallbacks(rewardRunnable);
        }
        rewardHandler = null;
        rewardRunnable = null;
    }


    /**
     * The type is captured as a final parameter because ResetTempVariable clears
     * currentTypeOfReward right after scheduling. For example, the callback fires
     * timeToWaitForReward ms after onResume, which is 500 ms.
     */
    private void SqueduleUnlock(final TypeOfReward finalTypeOfReward)
    {
        UnsqueduleUnlock();
        rewardRunnable = new Runnable() {
            @Override
            public void run() {
                if(callBackInterface!=null)
                {
                    callBackInterface.GetReward(finalTypeOfReward);
                }
            }
        };
        rewardHandler = new Handler();
        rewardHandler.postDelayed(rewardRunnable,SocialNetworksValues.timeToWaitForReward);
    }

    /**
     * Call this from the host activity's onResume, so that returning from the share sheet or
     * browser triggers the reward.
     */
    public void onResume()
    {
        //Check for social network
        if(currentTypeOfReward!=TypeOfReward.None)
        {
            SqueduleUnlock(currentTypeOfReward);
        }
        // Clearing here means each launched action schedules at most one reward, even if onResume
        // runs again.
        ResetTempVariable();
    }


    public void CallShareGameDefaultImage(String shareText) {

        try {
            currentTypeOfReward = TypeOfReward.ShareGameDefault;

            Bitmap icon = BitmapFactory.decodeResource(appMainActivity.getResources(),
                    R.drawable.featured_image);

            String path = appMainActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_image_folder";

            File folder = new File(path);
            // Whether or not mkdirs succeeds, an existing folder is reused.
            folder.mkdirs();

            // The file name is fixed, so each share overwrites the previous image.
            File imageFile = new File(folder, "image.jpg");
            FileOutputStream outputStream = new FileOutputStream(imageFile);

            // A quality of 100 is the highest JPEG quality.
            icon.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            icon.recycle();
            System.gc();

            Log.i("Unity", "CallShareGameDefaultImage");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The authority must match a FileProvider declared for this app, otherwise
            // getUriForFile throws and the catch ends the method without sharing.
            Uri uri = FileProvider.getUriForFile(appMainActivity, BuildConfig.fileProvider, imageFile);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The text sent is shareText, then a space, then hiperURL.
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.generateTextFotShare(shareText));
            appMainActivity.startActivity(shareIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Same steps as CallShareGameDefaultImage, except that the intent is limited to one package.
     */
    public void CallTweetShareDefaultImage(String shareText) {

        try {
            currentTypeOfReward = TypeOfReward.ShareGameTweet;

            Bitmap icon = BitmapFactory.decodeResource(appMainActivity.getResources(),
                    R.drawable.featured_image);

            String path = appMainActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_image_folder";

            File folder = new File(path);
            folder.mkdirs();

            File imageFile = new File(folder, "image.jpg");
            FileOutputStream outputStream = new FileOutputStream(imageFile);

            icon.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            icon.recycle();
            System.gc();

            Log.i("Unity", "CallTweetShareDefaultImage");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            Uri uri = FileProvider.getUriForFile(appMainActivity, BuildConfig.fileProvider, imageFile);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.generateTextFotShare(shareText));
            // If that package is not installed, startActivity throws and the catch ends the method
            // without opening anything.
            shareIntent.setPackage("com.twitter.android");
            appMainActivity.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens VK_url in whichever app handles ACTION_VIEW. With no try block here, a missing
     * handler's exception reaches the caller.
     */
    public void CallFollowVK()
    {
        currentTypeOfReward = TypeOfReward.ShareGameVK;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SocialNetworksValues.VK_url));
        appMainActivity.startActivity(browserIntent);
    }

    private String generateTextFotShare(String shareText)
    {
        StringBuilder stringBuilder = new StringBuilder(140);
        stringBuilder.append(shareText).append(" ").append(SocialNetworksValues.hiperURL);
        return stringBuilder.toString();
    }


}
