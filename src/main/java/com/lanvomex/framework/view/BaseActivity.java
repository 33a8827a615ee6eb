/*
 * Base activity that fixes a creation order for subclasses and supplies shared helpers for
 * navigation, toasts, keyboard hiding and the stored login data. onCreate registers the activity
 * with ExitApplication, sets the layout from getInflateResource, then calls initView and initData,
 * so both can look up views. onDestroy removes the activity again. The back key is intercepted and
 * routed through launchBack, which hides the keyboard before finishing.
 */
package com.lanvomex.framework.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.ExitApplication;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.utils.ViewUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    protected final String TAG = getClass().getName();
    public Context mContext;
    protected WeakHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = new WeakReference<>(this).get();
        mHandler = new WeakHandler(Looper.getMainLooper(), mContext);
        ExitApplication.getInstance().addActivity(this);
        setContentView(getInflateResource());
        initView();
        initData();
    }

    /**
     * Main-thread handler that drops any message once its weak reference to the context has been
     * cleared, before default handling runs.
     */
    public class WeakHandler extends Handler {
        WeakReference<Context> mContextWeakReference;

        public WeakHandler(Looper looper, Context context) {
            super(looper);
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mContextWeakReference.get() == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    public abstract int getInflateResource();

    public abstract void initView();

    public abstract void initData();

    public void startNewActivity(Class<?> clz) {
        startNewActivity(new Intent(this, clz));
    }

    public void startNewActivity(Intent intent) {
        startActivity(intent);
    }

    public void startNewActivityForResult(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(this, clz), requestCode);
    }

    /**
     * Hides the soft keyboard for the focused view before finishing. Subclasses can override it to
     * change what the back key does.
     */
    protected void launchBack() {
        UiUtils.hideKeyBoard(getCurrentFocus());
        finish();
    }

    public <V extends View> V getElementView(int resId) {
        return ViewUtils.getElement(getWindow().getDecorView(), resId);
    }

    protected void launchForward() {
        UiUtils.hideKeyBoard(getCurrentFocus());
    }

    /**
     * Returning true consumes the back key, so the default back handling never runs and only
     * launchBack decides what happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApplication.getInstance().removeActivity(this);
    }

    public void showToast(int stringId) {
        showToast(getString(stringId));
    }

    /**
     * Null or empty text is ignored. Toaster maps the 4000 ms duration to the long system length.
     */
    public void showToast(String msg) {
        if (msg != null && !msg.equals("")) {
            Toaster.getInstance().showToast(msg, 4000);
        }
    }

    /**
     * Unlike launchBack, this takes the window token from the decor view instead of from the
     * focused view.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Reads the object stored under the login_response_data key and returns it as clazz.
     * saveUserInfo writes the same key, and BaseFragment uses it too.
     */
    public <T> T getUserInfo(Class<T> clazz) {
        return AppProxyFactory.getInstance().getPrefManager().getObject("login_response_data", clazz);
    }

    public <T> void saveUserInfo(T userInfo) {
        AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data", userInfo);
    }

}
