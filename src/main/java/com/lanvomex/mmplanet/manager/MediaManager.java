/*
 * Plays and records voice messages through one shared static MediaPlayer and one static
 * MediaRecorder. playSound reuses the player, prepares it asynchronously and starts it when ready;
 * pause, resume and stop act on that same player, and the sPause flag records a pause made through
 * pause(). startRecord always releases any earlier recorder first, so at most one recording runs.
 * All calls share this static state.
 */
package com.lanvomex.mmplanet.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * 语音消息的播放（MediaPlayer）与录制（MediaRecorder），同一时间只有一个播放器和一个录音器。
 */
public class MediaManager {

    private static MediaPlayer sMediaPlayer;
    /**
     * True only between pause() and resume(), stop(), release() or a new playSound; resume relies
     * on it to restart only a paused clip.
     */
    private static boolean sPause;
    private static MediaRecorder sMediaRecorder;

    /**
     * 播放本地路径或网络地址的音频，播放结束回调 onCompletionListener
     */
    public static void playSound(Context context, String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
            sMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // The player is reset to idle after an error so the next playSound can reuse it;
                // returning false also lets the completion listener run.
                mp.reset();
                return false;
            });
        } else {
            // A reused player must be back in the idle state before setDataSource will accept a
            // new source.
            sMediaPlayer.reset();
        }
        try {
            sMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            sMediaPlayer.setOnCompletionListener(onCompletionListener);
            // Playback starts from the prepared callback, once asynchronous preparation finishes.
            sMediaPlayer.setOnPreparedListener(MediaPlayer::start);
            sMediaPlayer.setDataSource(filePath);
            // 网络地址也不阻塞主线程，准备好后开始播放
            sMediaPlayer.prepareAsync();
            sPause = false;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            // 告知调用方播放结束；post 到主线程，在调用方 playSound 返回之后执行
            if (onCompletionListener != null) {
                MediaPlayer player = sMediaPlayer;
                // The current player is captured so the callback receives it even if sMediaPlayer
                // is released or replaced before the post runs.
                new Handler(Looper.getMainLooper()).post(() -> onCompletionListener.onCompletion(player));
            }
        }
    }

    public static boolean isPlaying() {
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            sPause = true;
        }
    }

    public static void resume() {
        if (sMediaPlayer != null && sPause) {
            sMediaPlayer.start();
            sPause = false;
        }
    }

    public static void stop() {
        // A playing or paused player is stopped; the next playSound resets it before reuse.
        if (sMediaPlayer != null && (sMediaPlayer.isPlaying() || sPause)) {
            sMediaPlayer.stop();
            sPause = false;
        } else if (sMediaPlayer != null) {
            // 仍在异步准备时取消准备，避免准备完成后自动开始播放
            sMediaPlayer.reset();
        }
    }

    public static void release() {
        if (sMediaPlayer != null) {
            // Frees the native player; the next playSound creates a new one.
            sMediaPlayer.release();
            sMediaPlayer = null;
            sPause = false;
        }
    }

    /**
     * 开始录音到 filePath（AAC），成功返回 true。需要 RECORD_AUDIO 权限。
     */
    public static boolean startRecord(String filePath) {
        // Any recording still running is stopped and released, so two recorders never hold the
        // microphone.
        stopRecord();
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Makes missing parent directories, e.g. the voice folder for ".../voice/1.m4a".
            dir.mkdirs();
        }
        try {
            sMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start; calling them out of order throws IllegalStateException.
            sMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            sMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            sMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            sMediaRecorder.setOutputFile(filePath);
            sMediaRecorder.prepare();
            sMediaRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (sMediaRecorder != null) {
                // A half-set-up recorder is released so the next attempt begins fresh.
                sMediaRecorder.release();
                sMediaRecorder = null;
            }
            return false;
        }
    }

    /**
     * 停止录音并释放录音器
     */
    public static void stopRecord() {
        if (sMediaRecorder == null) {
            return;
        }
        try {
            sMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时 stop 会抛异常，文件无效
            e.printStackTrace();
        }
        // Released even when stop threw, so the microphone is always freed.
        sMediaRecorder.release();
        sMediaRecorder = null;
    }
}
