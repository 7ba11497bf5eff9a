/*
 * Picks which social-app packages to offer on a share screen and sends them to the Unity activity
 * as two encoded rows. The constructor sets a region constant from a stored country code. If no
 * code is stored, it starts a lookup task whose callback stores the code, sets the region and
 * pushes both rows. Each row builder checks installed packages through the package manager. The
 * region comes from the phone language and falls back to the looked-up country only for English.
 * The main-row builder refreshes the install flags, region and "used" flags that the second-row
 * builder then reads, so the main row must be built first each time.
 */
package com.helper.share;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quanovo.crazypictures.UnityPlayerActivity;
import com.geolokacija.helper.GeoLokacijaCallback;
import com.geolokacija.helper.PronadjiDrzavuTask;

import java.util.ArrayList;
import java.util.Locale;

public class ShareScreenHelper {

    // Popisane boolene ako aplikcije su instalirane
    boolean instagramInstaled = false;
    boolean facebookInstaled = false;
    boolean twitterInstaled = false;
    boolean wechatInstaled = false;
    boolean sinaweiboInstaled = false;
    boolean vkInstaled = false;
    boolean odnoKlassnikiInstaled = false;

    // Popisane boolene jeli ovisni sharovi uleteli u prvi dio share opcija
    boolean wechatUsedInMainShareOptions = false;
    boolean sinaweiboUsedInMainShareOptions = false;
    boolean vkUsedInMainShareOptions = false;
    boolean odnoKlassnikiUsedInMainShareOptions = false;

    /**
     * Lookup task, created only when no country code is stored yet and null otherwise, which is
     * why onDestroy wraps its cancel in a try.
     */
    PronadjiDrzavuTask pdt;



    /**
     * Region mapped from the stored or looked-up country code; only read for English-language
     * phones in VratiKonstantuZaZemlju.
     */
    String countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
    /**
     * Region actually used for the current rows; reset and recomputed by
     * ReturnMainShareOptionsAsString, then read by ReturnSecondRowOptionsAsString.
     */
    String countryforShareOptions = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;

    // Referenca na aktivit ijerci ce se izvrsavati helper share screen-a
    private Activity act;



    // Konstruktor
    public ShareScreenHelper(Activity act){

        this.act = act;

        // Ucitaj iz sharepreferences kod za drzavu koji je zapisan.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.act);
        // The not-found value doubles as the default, so a first run with nothing stored takes the
        // lookup branch below.
        String kodZemlje = sp.getString(StaticMembers.KEY_COUNTRY_CODE, StaticMembers.COUNTRY_CODE_NOT_FOUND);

        if(kodZemlje.equals(StaticMembers.COUNTRY_CODE_NOT_FOUND))
        {

            Log.i("test_za_country_code", "Pokrece task za pronalazenje zemlje");
            // Ucitaj task za GeoLokaciju da pokuas izvaditi zemlju
            final Activity actFinal = this.act;
            // On success the code is saved, so later constructions skip the lookup, and both rows
            // are resent so Unity gets rows built with the new region. On failure nothing is
            // stored and the region stays default, so the lookup runs again next time.
            pdt = new PronadjiDrzavuTask(new GeoLokacijaCallback() {
                @Override
                public void PronasaoZemlju(String sifraDrzave) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(actFinal);
                    sp.edit().putString(StaticMembers.KEY_COUNTRY_CODE,sifraDrzave).apply();
                    PodesiKonstantuZaZemlju(sifraDrzave);
                    ReturnShareOptionsToUnity();
                }

                @Override
                public void GreskaUPronalazenjuZemlje() {

                }
            });
            pdt.PokusajDaNadjesZemlju();
        }
        else {
            Log.i("test_za_country_code", "Vec je podesena konstanta zemlje na " + kodZemlje);
            // No rows are pushed here; they reach Unity when onResume calls
            // ReturnShareOptionsToUnity.
            PodesiKonstantuZaZemlju(kodZemlje);
        }

    }

    /**
     * The main row is built before the second row because the second row reads the region and
     * "used" flags that the main build sets.
     */
    private void ReturnShareOptionsToUnity(){

        // ---------------------- PRVI DIO OPCIJA ---------------------------------
        String mainShareOptionsString = ReturnMainShareOptionsAsString();
        ((UnityPlayerActivity)act).PosaljiPorukuZaShare_1(mainShareOptionsString);


        // ---------------------- DRUGI DIO OPCIJA ---------------------------------
        String secondRowOptionsString = ReturnSecondRowOptionsAsString();
        ((UnityPlayerActivity)act).PosaljiPorukuZaShare_2(secondRowOptionsString);

    }

    /**
     * Russia and China codes get their own regions; any other code, including the not-found value,
     * gets the default. equals is called on kodZemlje, so it must not be null.
     */
    private void PodesiKonstantuZaZemlju(String kodZemlje){

        if(kodZemlje.equals(StaticMembers.ZEMLJA_Russia))
        {
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
        }
        else{
            if(kodZemlje.equals(StaticMembers.ZEMLJA_China)){
                countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
            }
            else{
                countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
            }
        }

    }

    /**
     * Fills up to three slots: Instagram, then a Facebook slot, then a Twitter slot. In the China
     * and Russia regions a missing Facebook or Twitter is replaced by a local app (WeChat or Sina
     * Weibo, VK or Odnoklassniki), and the matching "used" flag keeps it out of the second row.
     * Example: a Russian-language phone with only Instagram and VK installed gives "2#" +
     * instagram package + "#" + VK package.
     */
    public String ReturnMainShareOptionsAsString(){

        ArrayList<String> mainShareOptions = new ArrayList<String>();

        // Install state is queried again on every call, so apps installed or removed while the
        // screen was away show up on the next onResume.
        ResetVariables();

        // -------------------- PRVI DIO OPCIJA - DINAMIKA ---------------------------
        countryforShareOptions = VratiKonstantuZaZemlju();

        // Prvo - Instagram (u svim opcijama)
        if(instagramInstaled){
            mainShareOptions.add(StaticMembers.instagramPackage);
        }


        // The default region gets no substitutes: only Facebook and Twitter are tried for the
        // second and third slots.
        if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)){

            // Drugo  - Facebook ili WeChat
            if(facebookInstaled){
                mainShareOptions.add(StaticMembers.facebookPackage);
            }
            else{
                if(wechatInstaled){
                    wechatUsedInMainShareOptions = true;
                    mainShareOptions.add(StaticMembers.wechatPackage);
                }
            }

            // Treco - Twitter ili Sina Weibo
            if(twitterInstaled)
                mainShareOptions.add(StaticMembers.twitterPackage);
            else {
                if(sinaweiboInstaled)
                {
                    sinaweiboUsedInMainShareOptions = true;
                    mainShareOptions.add(StaticMembers.sinaweiboPackage);
                }
            }

        }
        else {
            if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA)){
                // Drugo  - Facebook ili VK
                if(facebookInstaled){
                    mainShareOptions.add(StaticMembers.facebookPackage);
                }
                else{
                    if(vkInstaled){
                        vkUsedInMainShareOptions = true;
                        mainShareOptions.add(StaticMembers.vkPackage);
                    }
                }
                // Treco - Twitter ODnoklasniki
                if(twitterInstaled)
                    mainShareOptions.add(StaticMembers.twitterPackage);
                else {
                    if(odnoKlassnikiInstaled)
                    {
                        odnoKlassnikiUsedInMainShareOptions = true;
                        mainShareOptions.add(StaticMembers.odnoklasnikiPackage);
                    }
                }
            }
            else {
                // Drugo - Facebook
                if(facebookInstaled)
                    mainShareOptions.add(StaticMembers.facebookPackage);
                // Treco - Twitter
                if(twitterInstaled)
                    mainShareOptions.add(StaticMembers.twitterPackage);
            }
        }



        // The result is "count#pkg#pkg..."; with no installed options it is "0", so the receiver
        // always gets a leading count.
        int brojOpcija = mainShareOptions.size();

        String returnString = "";
        if( brojOpcija > 0)
        {
            returnString = Integer.toString(brojOpcija);
            for (int i = 0; i < brojOpcija; i++)
                returnString += "#" + mainShareOptions.get(i);
        }
        else
            returnString = "0";

       return returnString;
    }

    /**
     * Returns every installed package from the optional list, with region-specific apps put in
     * front, cut to maxNumberOfAppsForSecondRow and encoded like the main row. It reads the region
     * and flags left by the last ReturnMainShareOptionsAsString call, so on a fresh object called
     * alone it gives default-region results.
     */
    public String ReturnSecondRowOptionsAsString(){

        ArrayList<String> secondRowOptions = new ArrayList<String>();

        // -------------------- DRUGI DIO OPCIJA ---------------------------
        // loopa kroz listu koja je definisana u dijelu za static membere i dodaj u dynamic listu ako je app instalirana

        for(int i = 0; i < StaticMembers.listOfOptionalpackagesForSecondRow.length; i++)
        {
            // In China WeChat is skipped in the list pass; it can return only through the
            // unused-in-main-row check below, at the front.
            if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)){
                if(StaticMembers.listOfOptionalpackagesForSecondRow[i].equals(StaticMembers.wechatPackage))
                    continue;
            }
            if(isAppInstaled(StaticMembers.listOfOptionalpackagesForSecondRow[i])){
                secondRowOptions.add(StaticMembers.listOfOptionalpackagesForSecondRow[i]);
            }
        }

        // Each add(0, ...) pushes earlier entries back. The final China order is Sina Weibo,
        // WeChat, com.tencent.mobileqq, com.tencent.WBlog, com.renren.xiaonei.android, then the
        // list entries, each only if added. Truncation keeps the front, so these win over list
        // entries.
        if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA))
        {
            // u drugom redu dodaj renren, QQ i Tencent
            if(isAppInstaled("com.renren.xiaonei.android")){
                secondRowOptions.add(0,"com.renren.xiaonei.android");
            }
            if(isAppInstaled("com.tencent.WBlog")){
                secondRowOptions.add(0,"com.tencent.WBlog");
            }
            if(isAppInstaled("com.tencent.mobileqq")){
                secondRowOptions.add(0,"com.tencent.mobileqq");
            }

            // Ako je wechat instaliran, a nije iskoristen u prvom setu, dodaj ga u drugi set.
            if( (wechatInstaled) && (!wechatUsedInMainShareOptions))
                secondRowOptions.add(0,StaticMembers.wechatPackage);
            // Ako je instaliran sinaweibo, a nije iskoristen u prvom setu, dodaj ga u drugi set.
            if( (sinaweiboInstaled) && (!sinaweiboUsedInMainShareOptions))
                secondRowOptions.add(0,StaticMembers.sinaweiboPackage);
        }
        else
        {
            if (countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA))
            {
                // Ako je VK instaliran, a nije iskoristen u prvom setu, dodaj ga u drugi set.
                if( (vkInstaled) && (!vkUsedInMainShareOptions))
                    secondRowOptions.add(0,StaticMembers.vkPackage);
                // Ako je instaliran odnoKlasniki, a nije iskoristen u prvom setu, dodaj ga u drugi set.
                if( (odnoKlassnikiInstaled) && (!odnoKlassnikiUsedInMainShareOptions))
                    secondRowOptions.add(0,StaticMembers.odnoklasnikiPackage);
            }
        }

       // ograniciti broj opcija u drugom setu
        ArrayList<String> shortSecondRowOptions = new ArrayList<String>();
        // Keeps indices below the limit: with a limit of 4 and 6 candidates, indices 0 to 3 stay.
        // A limit of 0 or less gives "0".
        for(int i = 0; i < secondRowOptions.size(); i++){
            if(i < StaticMembers.maxNumberOfAppsForSecondRow)
                shortSecondRowOptions.add(secondRowOptions.get(i));
        }


        int brojOpcija = shortSecondRowOptions.size();

        String returnString = "";
        if( brojOpcija > 0)
        {
            returnString = Integer.toString(brojOpcija);
            for (int i = 0; i < brojOpcija; i++)
                returnString += "#" + shortSecondRowOptions.get(i);
        }
        else
            returnString = "0";

        return returnString;
    }

    /**
     * Rebuilds and resends both rows each time the host resumes, picking up install changes.
     */
    public void onResume(){
        ReturnShareOptionsToUnity();
    }

    /**
     * Stops the lookup task if one was started; any exception, including the null case when no
     * lookup ran, is ignored.
     */
    public void onDestroy(){
        try{
            pdt.cancel(true);
        }
        catch (Exception e){

        }
    }

    /**
     * getApplicationInfo throws when the package is absent, and any exception counts as not
     * installed.
     */
    private boolean isAppInstaled(String packageName){
        boolean isInstalled = false;

        try{
            act.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;
        }
        catch (Exception e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Chooses the region from the phone language: "zh" gives China, "ru" Russia, "en" the
     * geolocation region, and anything else the default. Example: an English phone whose stored
     * code maps to China gets China, while a German-language phone gets the default whatever its
     * stored code.
     */
    public String VratiKonstantuZaZemlju(){
        String locale = Locale.getDefault().getLanguage();

        // Prvo test da li je jezik telefona kineski, ruski ili engleski
        String countryCode = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;

        if(locale.equals("zh")){

            countryCode = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
        }
        else{
            if(locale.equals("ru")){
                countryCode = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
            }
            else{
                if(locale.equals("en")){

                    countryCode = countryDetectedFromGeoLocation;
                }
                else{
                    // Ako je jezik neki drugi, onoga za koji nemamo share towarde preskoci.
                    countryCode = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
                }
            }
        }

        return countryCode;
    }
    /**
     * Refreshes all install flags, clears the "used" flags and resets the region to default before
     * ReturnMainShareOptionsAsString recomputes it.
     */
    private void ResetVariables(){

        instagramInstaled = isAppInstaled(StaticMembers.instagramPackage);
        facebookInstaled = isAppInstaled(StaticMembers.facebookPackage);
        twitterInstaled = isAppInstaled(StaticMembers.twitterPackage);
        wechatInstaled = isAppInstaled(StaticMembers.wechatPackage);
        sinaweiboInstaled = isAppInstaled(StaticMembers.sinaweiboPackage);
        vkInstaled = isAppInstaled(StaticMembers.vkPackage);
        odnoKlassnikiInstaled = isAppInstaled(StaticMembers.odnoklasnikiPackage);

        // Popisane boolene jeli ovisni sharovi uleteli u prvi dio share opcija
        wechatUsedInMainShareOptions = false;
        sinaweiboUsedInMainShareOptions = false;
        vkUsedInMainShareOptions = false;
        odnoKlassnikiUsedInMainShareOptions = false;
        countryforShareOptions = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;

    }
}
