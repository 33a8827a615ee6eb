/*
 * Base fragment that mirrors BaseActivity. It is registered with ExitApplication from onAttach
 * until onDetach. onCreateView inflates getInflateResource, then calls initView and initData
 * before returning the root view. Activity-level calls such as finish, setResult and startService
 * are forwarded to the host activity. User info and toasts use the same key and the same Toaster
 * as the activity.
 */
package com.lanvomex.framework.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.ExitApplication;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getName();
    protected View mRootView;
    protected Context mContext;
    protected WeakHandler mHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set from onAttach onward, so startNewActivity can build intents before the view exists.
        mContext = new WeakReference<>(context).get();
        mHandler = new WeakHandler(Looper.getMainLooper(), mContext);
        ExitApplication.getInstance().addFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView must be assigned before initView runs, because findViewById below searches it.
        mRootView = inflater.inflate(getInflateResource(), null);
        initView();
        initData();
        return mRootView;
    }

    /**
     * Drops messages once the context is cleared, like the activity's handler, and is bound to the
     * main looper.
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

    @Override
    public void onDetach() {
        super.onDetach();
        ExitApplication.getInstance().removeFragment(this);
    }

    public abstract int getInflateResource();

    public abstract void initView();

    public abstract void initData();

    public void startNewActivity(Class<?> clz) {
        startNewActivity(new Intent(mContext, clz));
    }

    public void startNewActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These forwarders need an attached fragment, because getActivity returns null once it is
     * detached.
     */
    public void finish() {
        this.getActivity().finish();
    }

    public void setResult(int resultCode) {
        this.getActivity().setResult(resultCode);
    }

    public void setResult(int resultCode, Intent intent) {
        this.getActivity().setResult(resultCode, intent);
    }

    public ComponentName startService(Intent service) {
        return this.getActivity().startService(service);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    public <T> T getUserInfo(Class<T> clazz) {
        return AppProxyFactory.getInstance().getPrefManager().getObject("login_response_data", clazz);
    }

    public <T> void saveUserInfo(T userInfo) {
        AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data", userInfo);
    }

    public void showToast(int stringId) {
        showToast(getString(stringId));
    }

    /**
     * Null or empty text is skipped. Toaster turns 4000 ms into the long system length.
     */
    public void showToast(String msg) {
        if (msg != null && !msg.equals("")) {
            Toaster.getInstance().showToast(msg, 4000);
        }
    }
}
