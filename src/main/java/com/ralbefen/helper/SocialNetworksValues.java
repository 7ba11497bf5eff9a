/*
 * Constants read by SocialNetworksHelper: the reward delay in milliseconds, and two links.
 */
package com.ralbefen.helper;

public class SocialNetworksValues {

    //Reward time
    public static final long timeToWaitForReward = 500; // 0.5second

    //Urls

    public static final String VK_url = "http://social.example/profile";
    public static final String hiperURL = "http://link.example/app";

}
