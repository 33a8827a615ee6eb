/*
 * Press-and-hold voice recording button driven by touch events. ACTION_DOWN starts MediaManager
 * recording and posts a 60-second timeout on the main thread. Moves toggle the cancel state, and
 * up, cancel, timeout or detach end the recording through finishRecord. finishRecord checks
 * mRecording first, so only the first of these endings acts. It stops the recorder, removes the
 * timeout and then deletes the file or passes the rounded length to the listener.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.manager.MediaManager;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音，松开结束并回调录音文件和秒数；上滑后松开取消；最长 60 秒自动结束。
 */
public class AudioRecorderButton extends AppCompatButton {

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";
    private static final int MAX_SECONDS = 60;

    private AudioFinishRecorderListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted in startRecord and removed in finishRecord. When it fires, the recording ends as a
     * normal finish, not a cancel.
     */
    private final Runnable mTimeoutRunnable = () -> finishRecord(false);

    /**
     * True only between a successful start and the first finishRecord; moves and releases are
     * ignored while it is false.
     */
    private boolean mRecording;
    private boolean mWantCancel;
    private long mStartTime;
    private String mFilePath;

    public AudioRecorderButton(Context context) {
        super(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                // Returning true even when the start fails keeps the button receiving the rest of
                // the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // 手指移出按钮上方一段距离即为取消
                    mWantCancel = event.getY() < -ScreenUtils.dp2Px(50);
                    setText(mWantCancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mRecording) {
                    finishRecord(mWantCancel);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    // ACTION_CANCEL, for example when a parent takes over the gesture, always
                    // discards the recording.
                    finishRecord(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        mFilePath = new File(new File(dir, "voice"), "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // If the start fails, mRecording stays false, so the later move and up events do nothing.
        if (!MediaManager.startRecord(mFilePath)) {
            Toaster.getInstance().showToast("录音失败，请检查录音权限~");
            return;
        }
        mRecording = true;
        mWantCancel = false;
        mStartTime = SystemClock.elapsedRealtime();
        setText(TEXT_RECORDING);
        mHandler.postDelayed(mTimeoutRunnable, MAX_SECONDS * 1000L);
    }

    /**
     * 结束录音；取消或不足 1 秒时删除文件，否则回调 onFinish
     */
    private void finishRecord(boolean cancel) {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        // Removing the timeout prevents a second, stale finish after the next recording starts.
        mHandler.removeCallbacks(mTimeoutRunnable);
        MediaManager.stopRecord();
        setText(TEXT_NORMAL);

        // Adding 500 ms rounds to the nearest second. 1400 ms gives 1, 400 ms gives 0 (too short),
        // and a timeout at 60000 ms gives 60, capped at MAX_SECONDS.
        int seconds = (int) Math.min(MAX_SECONDS, (SystemClock.elapsedRealtime() - mStartTime + 500) / 1000);
        File file = new File(mFilePath);
        if (cancel) {
            file.delete();
            return;
        }
        // The file is also checked because the recorder may not have written it.
        if (seconds < 1 || !file.exists()) {
            file.delete();
            Toaster.getInstance().showToast("录音时间太短~");
            return;
        }
        if (mListener != null) {
            mListener.onFinish(seconds, mFilePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching discards any recording in progress, so the recorder is stopped and no timeout
        // stays posted on the main handler.
        finishRecord(true);
        super.onDetachedFromWindow();
    }

    public interface AudioFinishRecorderListener {
        /**
         * @param seconds  录音秒数（1~60）
         * @param filePath 录音文件路径
         */
        void onFinish(int seconds, String filePath);
    }
}
