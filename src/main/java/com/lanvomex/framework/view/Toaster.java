/*
 * Process-wide toast helper that is set up once through init and then reached with getInstance.
 * Every showToast overload resolves its text on the calling thread and posts a SYSTEM message to a
 * handler. That handler reuses one static Toast, replacing its text and duration instead of
 * creating a new Toast each time.
 */
package com.lanvomex.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.text.MessageFormat;

public class Toaster {

    private final Context mContext;
    private final Handler mHandler;
    private static Toast mToast;
    private static Toaster sInstance;
    private static final int SYSTEM = 0;
    private static final int CUSTOM = SYSTEM + 1;
    private final int duration = Toast.LENGTH_SHORT;

    private Toaster(Context context) {
        mContext = context;
        // The no-argument Handler binds to the looper of the thread running init, so init must be
        // called on a thread with a looper, normally the main thread.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SYSTEM:
                        if (mToast == null) {
                            mToast = Toast.makeText(mContext, (String) msg.obj, duration);
                        } else {
                            mToast.setText((String) msg.obj);
                        }
                        // Callers pass Toast.LENGTH_* or milliseconds (4000, 5000); the system shows
                        // only SHORT (2 s) or LONG (3.5 s), so anything above 2 s becomes LONG.
                        mToast.setDuration(msg.arg1 == Toast.LENGTH_LONG || msg.arg1 > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                        mToast.show();
                        break;
                }
            }

            ;
        };
    }

    /**
     * A second call throws instead of replacing the instance, so the context passed first stays in
     * use for the whole process.
     */
    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException(
                    "Toaster has been inited.");
        }
        sInstance = new Toaster(context);
    }

    public static Toaster getInstance() {
        Toaster inst = sInstance;
        if (inst == null) {
            throw new IllegalStateException(
                    "Toaster has not been inited.");
        }
        return inst;
    }

    public void showToast(Object content) {
        // Integers are treated as string resource ids, and other content is posted as it is. arg1
        // stays 0, so the handler shows the text with LENGTH_SHORT.
        if (content == null) return;
        if (content instanceof Integer) {
            Message message = Message
                    .obtain(mHandler, SYSTEM, mContext.getString(((Integer) content).intValue()));
            message.what = SYSTEM;
            message.sendToTarget();
            return;
        }
        Message message = Message.obtain(mHandler, SYSTEM, content);
        message.what = SYSTEM;
        message.sendToTarget();
    }

    public void showToast(int content, int duration) {
        Message message = Message
                .obtain(mHandler, SYSTEM, mContext.getString(content));
        message.arg1 = duration;
        message.what = SYSTEM;
        message.sendToTarget();
    }

    public void showToast(String content, int duration) {
        Message message = Message
                .obtain(mHandler, SYSTEM, content);
        message.arg1 = duration;
        message.what = SYSTEM;
        message.sendToTarget();
    }

    public void showToast(int content, Object[] params) {
        // MessageFormat fills the {0}, {1} placeholders, so "{0} new" with {5} gives "5 new". arg1
        // stays 0, so the toast is short.
        String msg = MessageFormat.format(mContext.getString(content), params);
        Message message = Message
                .obtain(mHandler, SYSTEM, msg);
        message.what = SYSTEM;
        message.sendToTarget();
    }
}
