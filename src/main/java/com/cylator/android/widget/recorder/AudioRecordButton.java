/*
 * Turns a press on the button into a voice recording. ACTION_DOWN starts a MediaRecorder writing
 * to a new file; each move decides from the finger's position whether the clip will be kept and
 * swaps the label; ACTION_UP or ACTION_CANCEL ends it. finishRecording is the one place the
 * recorder is stopped and released, and it hands the clip to the listener only when it was kept,
 * stopped cleanly and long enough, deleting the file otherwise. A non-null mRecorder marks a
 * recording in progress.
 */
package com.cylator.android.widget.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Hold to record a voice clip (AMR file in the cache folder), release to finish. Dragging off the
 * button cancels; a clip under 0.6 s is dropped. The listener gets the length and the file.
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    /**
     * Clips shorter than this many milliseconds are deleted instead of reported; e.g. a 450 ms
     * press is dropped and a 600 ms press is kept.
     */
    private static final long MIN_LENGTH_MS = 600;
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    /**
     * True while the finger is outside the button's bounds; reset at each start so one cancelled
     * attempt does not carry over.
     */
    private boolean mWantCancel;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button declines the press, so no recording starts and the rest of that
        // gesture is not delivered here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // Coordinates are relative to the button, so below 0 or beyond its width or
                    // height is off it; e.g. x = -5 marks the clip for cancelling, and moving back
                    // onto the button clears the mark again.
                    mWantCancel = event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight();
                    setText(mWantCancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing off the button discards the clip; releasing on it keeps the clip only
                // if finishRecording's other checks pass.
                finishRecording(!mWantCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(false);
                break;
        }
        // Every action is consumed and super is never called, so the gesture stays with this view
        // and no ordinary click listener fires.
        return true;
    }

    private void startRecording() {
        // Recordings go in a subfolder of the app's cache; the mkdirs result is not checked, and
        // an existing folder is fine.
        File dir = new File(getContext().getCacheDir(), "recorder");
        dir.mkdirs();
        // Named by the current time in milliseconds, so every press gets its own file.
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mWantCancel = false;
        // The setup calls follow the order MediaRecorder requires: source, output format, encoder,
        // output file, prepare, start.
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            return;
        }
        // Assigned only after start succeeded, so a non-null mRecorder always means a running
        // recording.
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        setText(TEXT_RECORDING);
    }

    private void finishRecording(boolean keep) {
        // The label goes back first, even when no recording is running.
        setText(TEXT_NORMAL);
        if (mRecorder == null) {
            return;
        }
        // Measured on the monotonic clock before stop, so stop's own time is not counted; e.g. a
        // press from 10,000 to 10,450 ms gives 450 and the clip is deleted.
        long length = SystemClock.elapsedRealtime() - mStartTime;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when it has no valid data, as on a very
            // short press; such a clip counts as failed and is deleted.
            mRecorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        // Released and cleared whether or not stop succeeded, so the next press builds a fresh
        // recorder.
        mRecorder.release();
        mRecorder = null;
        if (keep && recorded && length >= MIN_LENGTH_MS) {
            if (mListener != null) {
                // Seconds are the milliseconds divided by 1000, e.g. 2,350 ms gives 2.35f; with no
                // listener the kept file stays on disk.
                mListener.onFinished(length / 1000f, mFile.getAbsolutePath());
            }
        } else {
            mFile.delete();
        }
    }
}
