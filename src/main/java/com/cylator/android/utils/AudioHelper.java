/*
 * Fetches the system AudioManager from the given context on every call and keeps the latest one in
 * a field.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 获取系统 AudioManager
 */
public class AudioHelper {

    private AudioManager audioManager;

    public AudioManager getAudioManager(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }
}
