/*
 * Holds at most one static MediaPlayer shared by every caller. play releases whatever was there,
 * prepares the new source asynchronously and starts it once ready; the stop, pause and resume
 * calls act on that single player. sPaused records a pause made here, so resumePlay restarts only
 * a player it paused itself.
 */
package com.cylator.android.widget.recorder;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one voice clip at a time (a file path or URL); a new play stops the previous one. */
public class RecordPlayer {

    private static MediaPlayer sPlayer;
    private static boolean sPaused;

    public static void play(String source, MediaPlayer.OnCompletionListener onCompletion) {
        release();
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(onCompletion);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only if this player is still the current one; a player that a later play
                // or release has replaced does not start when its preparation completes.
                if (mp == sPlayer) {
                    mp.start();
                }
            }
        });
        // Stored before setDataSource so that the failure path's release() frees this player too.
        sPlayer = player;
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            release();
        }
    }

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletion) {
        play(filePath, onCompletion);
    }

    public static void stopPlay() {
        // stop runs only on a playing player; a paused or still-preparing one goes straight to
        // release.
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.stop();
        }
        release();
    }

    public static void pausePlay() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
            sPaused = true;
        }
    }

    public static void pause() {
        pausePlay();
    }

    public static void resumePlay() {
        if (sPlayer != null && sPaused) {
            sPaused = false;
            sPlayer.start();
        }
    }

    public static void resume() {
        resumePlay();
    }

    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        // Cleared even when there is no player, so resumePlay never acts on a pause from before a
        // release.
        sPaused = false;
    }
}
