package com.helper.share;

/**
 * Constants of the share screen: the stored country code, the region choices, and the packages of the
 * share apps that ShareScreenHelper looks for.
 */
public class StaticMembers {

    // Kljuc u sharedpreferences za sifru drzave i vrednost kad je nema
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";
    public static final String COUNTRY_CODE_NOT_FOUND = "COUNTRY_CODE_NOT_FOUND";

    // Region za koji se slaze prvi red share opcija
    public static final String COUNTRY_FOR_SHARE_SCREEN_DEFAULT = "DEFAULT";
    public static final String COUNTRY_FOR_SHARE_SCREEN_RUSSIA = "RUSSIA";
    public static final String COUNTRY_FOR_SHARE_SCREEN_CHINA = "CHINA";

    // ISO sifre koje vraca geolokacija
    public static final String ZEMLJA_Russia = "RU";
    public static final String ZEMLJA_China = "CN";

    public static final String instagramPackage = "com.instagram.android";
    public static final String facebookPackage = "com.facebook.katana";
    public static final String twitterPackage = "com.twitter.android";
    /**
     * This is the same package as the third entry of the second-row list below.
     */
    public static final String wechatPackage = "com.tencent.mm";
    public static final String sinaweiboPackage = "com.sina.weibo";
    public static final String vkPackage = "com.vkontakte.android";
    public static final String odnoklasnikiPackage = "ru.ok.android";

    // Ostale aplikacije za drugi red, redom kojim se prikazuju
    public static final String[] listOfOptionalpackagesForSecondRow = {
            "com.whatsapp",
            "com.facebook.orca",
            "com.tencent.mm",
            "com.viber.voip",
            "org.telegram.messenger",
            "jp.naver.line.android",
            "com.snapchat.android"
    };
    /**
     * This is smaller than the list above, which has seven entries.
     */
    public static final int maxNumberOfAppsForSecondRow = 5;
}
