/*
 * Hosts four bottom tabs (home, message, cart, mine), each backed by a fragment placed in
 * main_content_layout. Tab clicks go through onClick to setTabSelection, which hides every
 * fragment created so far, marks the chosen tab layout as selected, and either adds its fragment
 * the first time or shows it again. The message and cart tabs need a logged-in account and open
 * LoginActivity otherwise. The message tab also asks for external storage read and write
 * permissions and commits its transaction from the grant callback. launch passes a tab index in
 * the "intent_id" extra, which onNewIntent reads, and two back presses within three seconds exit
 * the app.
 */
package com.lanvomex.mmplanet.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.ExitApplication;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.yanzhenjie.permission.AndPermission;

/**
 * @desc: 主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * mCurrentTab holds whichever of the four tab layouts is selected and is compared by
     * reference, so picking the current tab again only re-shows its fragment.
     */
    private ViewGroup mHomeLayout, mMessageLayout, mCartLayout, mMineLayout, mCurrentTab;
    /**
     * Each fragment stays null until its tab is first chosen, then is kept and reused;
     * hideFragments skips the null ones.
     */
    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private CartFragment mCartFragment;
    private MineFragment mMineFragment;

    private int mCurrentIndex = 0;

    /**
     * Time of the last back press in milliseconds, with 0 meaning none yet, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0l;

    /**
     * Reloaded from the account manager on every tab switch, so a login or logout since the last
     * switch takes effect.
     */
    boolean isLogin = false;

    public static void launch(Context context) {
        // -1 means no tab was requested, and onNewIntent ignores it.
        launch(context, -1);
    }

    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_id", index);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.main_activity;
    }

    @Override
    public void initView() {
        mHomeLayout = getElementView(R.id.main_home_layout);
        mMessageLayout = getElementView(R.id.main_message_layout);
        mCartLayout = getElementView(R.id.main_cart_layout);
        mMineLayout = getElementView(R.id.main_mine_layout);
        // The splash screen is closed by class name through ExitApplication once this page's views
        // exist, and then the home tab is shown.
        ExitApplication.getInstance().finishActivity(SplashActivity.class.getName());
        setTabSelection(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an extra other than -1 switches tabs; for example, launch(ctx, 2) leads to
        // setTabSelection(2), which shows the cart if the user is logged in.
        if (intent.getIntExtra("intent_id", -1) != -1) {
            setTabSelection(intent.getIntExtra("intent_id", 0));
        }
    }

    @Override
    public void initData() {

    }

    /**
     * select tab
     *
     * @param index 0-3
     */
    private void setTabSelection(int index) {
        // Read before the switch so that indices 1 and 2 can send a logged-out user to login
        // instead.
        isLogin = AppProxyFactory.getInstance().getAccountManager().isLogin();
        try {
            mCurrentIndex = index;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Every existing fragment is hidden in this transaction first, so after commit only
            // the fragment shown below is visible.
            hideFragments(transaction);
            switch (index) {
                case 0:
                    // The same tab was tapped again: only the fragment hidden above is shown
                    // again, and the selection state is left unchanged.
                    if (mCurrentTab == mHomeLayout) {
                        transaction.show(mHomeFragment);
                    } else {
                        if (mCurrentTab != null) {
                            mCurrentTab.setSelected(false);
                        }
                        mHomeLayout.setSelected(true);
                        mCurrentTab = mHomeLayout;
                        if (mHomeFragment == null) {
                            // First visit: the fragment is created, stored in its field and added
                            // in a single expression.
                            transaction.add(R.id.main_content_layout, mHomeFragment = new HomeFragment());
                        } else {
                            transaction.show(mHomeFragment);
                        }
                    }
                    break;
                case 1:
                    if (isLogin) {
                        if (!AndPermission.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The request is asynchronous, so the pending transaction, which
                            // already holds the hide operations, is captured and committed in the
                            // grant callback, and only when both permissions appear in the granted
                            // list.
                            AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(permissions -> {
                                if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    showMessage(transaction);
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    Toaster.getInstance().showToast("请赋予应用必要权限~");
                                }
                            }).onDenied(permissions -> {
                                Toaster.getInstance().showToast("请赋予应用必要权限~");
                                // If the user chose never to be asked again, this opens the app's
                                // system details settings page for this package so the permissions
                                // can be granted there.
                                if (AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).start();
                            // Returning skips the commit at the end, so nothing changes on screen
                            // until the grant callback runs.
                            return;
                        }
                        showMessage(transaction);
                    } else {
                        // Logged out: login opens, and returning before the commit discards the
                        // pending hides, so the current tab stays visible and selected.
                        startNewActivity(LoginActivity.class);
                        return;
                    }
                    break;
                case 2:
                    if (isLogin) {
                        if (mCurrentTab == mCartLayout) {
                            transaction.show(mCartFragment);
                        } else {
                            if (mCurrentTab != null) {
                                mCurrentTab.setSelected(false);
                            }
                            mCartLayout.setSelected(true);
                            mCurrentTab = mCartLayout;
                            if (mCartFragment == null) {
                                transaction.add(R.id.main_content_layout, mCartFragment = new CartFragment());
                            } else {
                                transaction.show(mCartFragment);
                            }
                        }
                    } else {
                        startNewActivity(LoginActivity.class);
                        return;
                    }
                    break;
                case 3:
                    if (mCurrentTab == mMineLayout) {
                        transaction.show(mMineFragment);
                    } else {
                        if (mCurrentTab != null) {
                            mCurrentTab.setSelected(false);
                        }
                        mMineLayout.setSelected(true);
                        mCurrentTab = mMineLayout;
                        if (mMineFragment == null) {
                            transaction.add(R.id.main_content_layout, mMineFragment = new MineFragment());
                        } else {
                            transaction.show(mMineFragment);
                        }
                    }
                    break;
            }
            // commitAllowingStateLoss lets the switch go ahead even after the activity has saved
            // its state, but then the change is not part of that saved state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any exception during the switch is only printed, so the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * show message fragment
     *
     * @param transaction transaction
     */
    private void showMessage(FragmentTransaction transaction) {
        // This is the same select, add or show sequence as the other tabs, kept separate so that
        // both the direct path and the permission callback can call it.
        if (mCurrentTab == mMessageLayout) {
            transaction.show(mMessageFragment);
        } else {
            if (mCurrentTab != null) {
                mCurrentTab.setSelected(false);
            }
            mMessageLayout.setSelected(true);
            mCurrentTab = mMessageLayout;
            if (mMessageFragment == null) {
                transaction.add(R.id.main_content_layout, mMessageFragment = new MessageFragment());
            } else {
                transaction.show(mMessageFragment);
            }
        }
    }

    /**
     * hide all fragment
     *
     * @param transsction transsction
     */
    private void hideFragments(FragmentTransaction transsction) {
        if (mHomeFragment != null) {
            transsction.hide(mHomeFragment);
        }
        if (mMessageFragment != null) {
            transsction.hide(mMessageFragment);
        }
        if (mCartFragment != null) {
            transsction.hide(mCartFragment);
        }
        if (mMineFragment != null) {
            transsction.hide(mMineFragment);
        }
    }

    @Override
    protected void launchBack() {
        // For example, presses at 10000 ms and 12500 ms differ by 2500, which is under 3000, so
        // the app exits with code 0; a press at 14000 instead shows the toast and resets the
        // timer.
        if (System.currentTimeMillis() - mExitTime < 3000) {
            ExitApplication.getInstance().exitApp(0);
        } else {
            Toaster.getInstance().showToast("再点一次退出程序");
            mExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tab layout ids map to indices 0 to 3 in the order home, message, cart, mine, the same
        // order that setTabSelection's switch uses.
        switch (view.getId()) {
            case R.id.main_home_layout:
                setTabSelection(0);// 首页
                break;
            case R.id.main_message_layout:
                setTabSelection(1);// 消息
                break;
            case R.id.main_cart_layout:
                setTabSelection(2);// 购物车
                break;
            case R.id.main_mine_layout:
                setTabSelection(3);// 我的
                break;
            default:
                break;
        }
    }
}
