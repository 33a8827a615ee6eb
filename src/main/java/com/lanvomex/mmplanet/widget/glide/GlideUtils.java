/*
 * Wraps Glide image loading in static overloads keyed by a Context, a Fragment or the view itself.
 * The short overloads fill unused arguments with 0 or null and hand off to one six-argument method
 * per owner type. That method returns early when ContextUtils.isActivityRunning reports false. It
 * then picks a request chain by which of the placeholder and error resources are non-zero, with 0
 * meaning not set. Without an ImageView, the request goes to a target instead. Other helpers
 * download files, pause or resume requests, and load rounded or circular images bound to the
 * application context.
 */
package com.lanvomex.mmplanet.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.lanvomex.framework.FrameworkApplication;
import com.lanvomex.mmplanet.GlideApp;
import com.lanvomex.mmplanet.GlideRequest;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.ContextUtils;

public class GlideUtils {

    public static void load(Context context, String obj, ImageView imageView) {
        load(context, obj, imageView, 0, 0, null);
    }

    public static void load(Context context, String obj, ImageView imageView, int placeholder) {
        load(context, obj, imageView, placeholder, 0, null);
    }

    public static void load(Context context, String obj, ImageView imageView, int placeholder, int erroImg) {
        load(context, obj, imageView, placeholder, erroImg, null);
    }

    public static void load(Context context, String obj, Target target) {
        load(context, obj, null, 0, 0, target);
    }


    /**
     * The context comes from the view itself, so a null view returns without loading anything.
     */
    public static void load(String obj, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        load(imageView.getContext(), obj, imageView, 0, 0, null);
    }

    /**
     * The single resource serves both as the placeholder and as the error image.
     */
    public static void load(String obj, ImageView imageView, int defaultRes) {
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        load(imageView.getContext(), obj, imageView, defaultRes, defaultRes, null);
    }

    /**
     * Returns without loading when the activity is not running or the source string is null or
     * empty. Any exception thrown while the request is built is caught and dropped, so the caller
     * never sees it.
     */
    public static void load(Context context, String obj, ImageView imageView, int placeholder, int erroImg, Target target) {
        try {
            if (!ContextUtils.isActivityRunning(context) ||
                    TextUtils.isEmpty(obj)) {
                return;
            }
            // With no view, loadImage sends the request to the target. If the target is null too,
            // nothing is loaded.
            if (imageView == null) {
                loadImage(context, obj, imageView, target);
                return;
            }
            // For example, a non-zero placeholder with a zero error resource skips this branch and
            // takes the next one, so only the placeholder is applied.
            if (placeholder != 0 && erroImg != 0) {
                GlideApp.with(context)
                        .load(obj)
                        .placeholder(placeholder)
                        .error(erroImg)
                        .into(imageView);
            } else if (placeholder != 0) {
                GlideApp.with(context)
                        .load(obj)
                        .placeholder(placeholder)
                        .into(imageView);
            } else if (erroImg != 0) {
                GlideApp.with(context)
                        .load(obj)
                        .error(erroImg)
                        .into(imageView);
            } else {
                // Both resources are 0 here. imageView is non-null, so loadImage uses the view and
                // ignores the target argument.
                loadImage(context, obj, imageView, target);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Loads as a Drawable and prefers the view over the target. When both are null, the request is
     * built but into is never called, so it does not run.
     */
    private static void loadImage(Context context, String obj, ImageView imageView, Target target) {
        GlideRequest<Drawable> load = GlideApp.with(context)
                .load(obj);
        if (imageView != null) {
            load.into(imageView);
        } else if (target != null) {
            load.into(target);
        }
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int placeholder) {
        load(fragment, url, imageView, placeholder, 0, null);
    }

    /**
     * The target takes a Bitmap because the fragment path switches to asBitmap when no view is
     * given.
     */
    public static void load(Fragment fragment, String url, CustomTarget<Bitmap> target) {
        load(fragment, url, null, 0, 0, target);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        load(fragment, url, imageView, 0, 0, null);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int placeholder, int erroImg, CustomTarget<Bitmap> target) {
        // The activity check runs only for a non-null fragment. Unlike the Context version, this
        // method does no empty-source check and catches no exceptions.
        if (fragment != null && !ContextUtils.isActivityRunning(fragment.getActivity())) {
            // 关联的Activity不活动咯，不接着加载图片啦。
            return;
        }
        // Without a view, the bitmap goes to the target. With neither a view nor a target, nothing
        // is loaded.
        if (imageView == null) {
            if (target != null) {
                GlideApp.with(fragment).asBitmap().load(url).into(target);
            }
            return;
        }
        // Picks the chain the same way as the Context version, where 0 means no placeholder or no
        // error image.
        if (placeholder != 0 && erroImg != 0) {
            GlideApp.with(fragment)
                    .load(url)
                    .placeholder(placeholder)
                    .error(erroImg)
                    .into(imageView);
        } else if (placeholder != 0) {
            GlideApp.with(fragment)
                    .load(url)
                    .placeholder(placeholder)
                    .into(imageView);
        } else if (erroImg != 0) {
            GlideApp.with(fragment)
                    .load(url)
                    .error(erroImg)
                    .into(imageView);
        } else {
            GlideApp.with(fragment)
                    .load(url)
                    .into(imageView); // 什么都没有，正常加载。
        }

    }

    /**
     * 加载文件
     */
    public static FutureTarget download(String url, final RequestListener listener) {
        // The download is bound to the application context, so it is not tied to any screen's
        // lifecycle. submit starts it at once, the listener hears of success or failure, and the
        // returned FutureTarget can be waited on or cancelled.
        return GlideApp.with(FrameworkApplication.getApplication())
                .downloadOnly()
                .load(url)
                .addListener(listener)
                .submit();
    }

    /**
     * 恢复
     */
    public static void resumeRequests(Context context) {
        // Affects only the requests tracked for the given context's lifecycle. It is the
        // counterpart of pauseRequests.
        GlideApp.with(context).resumeRequests();
    }

    /**
     * 暂停
     */
    public static void pauseRequests(Context context) {
        GlideApp.with(context).pauseRequests();
    }

    public static void loadRoundImage(Object obj, ImageView img, int radius){
        // Centre-crop runs before the corners are rounded, so rounding applies to the filled
        // bounds. The radius is given in dp and converted with dip2px.
        Glide.with(FrameworkApplication.getApplication())
                .load(obj)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(dip2px(FrameworkApplication.getApplication(), radius))))
                .into(img);
    }

    public static void loadHead(String url, ImageView img) {
        // Shows the logo while loading and crops the result to a circle.
        RequestOptions ro = new RequestOptions().placeholder(R.mipmap.icon_logo).circleCrop();
        Glide.with(FrameworkApplication.getApplication()).load(url).apply(ro).into(img);
    }

    public static void loadHead(int imgId, ImageView img) {
        RequestOptions ro = new RequestOptions().placeholder(R.mipmap.icon_logo).circleCrop();
        // Same as the URL version, but the source is a drawable resource ID.
        Glide.with(FrameworkApplication.getApplication()).load(imgId).apply(ro).into(img);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
