package com.cylator.android.bean;

/**
 """
 "url":String
 "duration":int
 """
 */
public class VoiceResult {

    /**
     * url :
     * duration : 6
     */

    public String url;
    /**
     * duration is an int; url may come back empty, as in the sample.
     */
    public int duration;

}
