package com.cylator.android.bean;

//UploadVoiceResult 保存语音内容
public class UploadVoiceResult {
    /**
     * Held as a String; compare it with equals, not ==.
     */
    public String voiceId;//声音资源ID
}
