/*
 * Static helpers for common Android UI chores: status and action bar sizes, toasts, several
 * AlertDialog builders, empty views for BaseQuickAdapter, decimal comparison and formatting, a
 * leading-image span, a shared loading dialog, version lookup, clipboard copy, and launching
 * WeChat mini-program or Alipay payments. Most methods keep no state. The exception is
 * mProgressDialog, a single static dialog shared by showLoading and hideLoading, so only one
 * loading dialog is tracked at a time, and each showLoading first dismisses the previous one.
 * getText and isEmpty treat null, empty and the literal "null" as blank, and the empty-view text
 * setters go through them.
 */
package com.lanvomex.mmplanet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class UiTools {
    /**
     * Holds the one loading dialog tracked by showLoading and hideLoading; being static, it keeps
     * a reference to the dialog and its context until hideLoading sets it to null.
     */
    static ProgressDialog mProgressDialog;


    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimen by name; if it is not found, the
        // identifier is 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取ActionBar高度
     * @param activity
     * @return
     */
    public static int getActionBarHeight(Activity activity){
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute, following references, then converts the
        // complex dimension to whole pixels with the activity's display metrics; returns 0 if the
        // theme does not define it.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void showToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    public static void showToast(Context context,int msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    public static void showToastCenter(Context context,String msg){
        Toast toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the screen centre.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * 显示系统默认弹窗
     * @param context
     * @param title
     * @param content
     * @param okId
     * @param okClick
     * @param cancelId
     * @param cancelClick
     * @param canbeCancel
     */
    public static void showAlertDialog(Context context,int title,int content,int okId
            ,int cancelId,DialogInterface.OnClickListener okClick,
                                       DialogInterface.OnClickListener cancelClick,boolean canbeCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Zero means no title resource, so no title is set; the message and positive button are
        // always set, with no such check.
        if(title!=0){
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton(okId,okClick);
        // A zero cancelId leaves the dialog with only the positive button.
        if(cancelId!=0){
            builder.setNegativeButton(cancelId,cancelClick);
        }
        // When false, neither the back key nor a touch outside dismisses the dialog, so the user
        // must press a button.
        builder.setCancelable(canbeCancel);
        AlertDialog dialog =  builder.create();
        dialog.show();
    }

    /**
     * Works like the resource-id version, but a null title string (not an empty one) is what skips
     * the title.
     */
    public static void showAlertDialog(Context context, String title, String content, int okId
            , int cancelId, DialogInterface.OnClickListener okClick,
                                       DialogInterface.OnClickListener cancelClick, boolean canbeCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title!=null){
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton(okId,okClick);
        if(cancelId!=0){
            builder.setNegativeButton(cancelId,cancelClick);
        }
        builder.setCancelable(canbeCancel);
        AlertDialog dialog =  builder.create();
        dialog.show();
    }






    /**
     * 系统弹窗展示输入框
     * @param context
     * @param title
     * @param editText
     * @param okId
     * @param cancelId
     * @param okClick
     * @param cancelClick
     * @param canbeCancel
     */
    public static void showInputDialog(Context context,int title,EditText editText,int okId
            ,int cancelId,DialogInterface.OnClickListener okClick,
                                    DialogInterface.OnClickListener cancelClick,boolean canbeCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title!=0){
            builder.setTitle(title);
        }
        // The caller keeps the EditText reference and reads its text in okClick; both buttons are
        // added here, with no zero check on cancelId.
        builder.setView(editText);
        builder.setPositiveButton(okId,okClick).setNegativeButton(cancelId,cancelClick);
        builder.setCancelable(canbeCancel);
        AlertDialog dialog =  builder.create();
        dialog.show();
    }

    /**
     * 展示单选的弹窗
     * @param context
     * @param title
     * @param array
     * @param cancelId
     * @param selectClick
     * @param canbeCancel
     */
    public static void showSingleDialog(Context context,int title,String[] array,int cancelId,
                                        DialogInterface.OnClickListener selectClick,boolean canbeCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title!=0){
            builder.setTitle(title);
        }
        if(cancelId!=0){
            // A null listener on the negative button just closes the dialog.
            builder.setNegativeButton(cancelId,null);
        }
        // Item 0 starts checked and selectClick fires on each tap with the tapped index; with no
        // positive button, the caller decides in selectClick when to dismiss.
        builder.setSingleChoiceItems(array,0,selectClick);
        builder.setCancelable(canbeCancel);
        AlertDialog dialog =  builder.create();
        dialog.show();
    }


    /**
     * 系统弹窗展示列表信息
     * @param context
     * @param title
     * @param array
     * @param selectClick
     */
    public static void showListDialog(Context context, int title, String[] array,
                                      DialogInterface.OnClickListener selectClick){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title!=0){
            builder.setTitle(title);
        }
        // With setItems, tapping an item calls selectClick with its index and closes the dialog;
        // builder.show creates and shows it in one step.
        builder.setItems(array,selectClick);
        builder.show();
    }

    public static void showListDialog(Context context, int title, String[] array,
                                      DialogInterface.OnClickListener selectClick,boolean canbeCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title!=0){
            builder.setTitle(title);
        }
        builder.setItems(array,selectClick);
        builder.setCancelable(canbeCancel);
        builder.show();
    }

    public static void showListDialog(Context context, String title, String[] array,String okText,
                                      String cancelText,
                                      DialogInterface.OnClickListener selectClick,
                                      DialogInterface.OnClickListener okClick,
                                      DialogInterface.OnClickListener cancelClick){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title and each button are added only when their text is non-null, so a null okText drops
        // that button even if okClick is given.
        if(title!=null){
            builder.setTitle(title);
        }
        builder.setItems(array,selectClick);
        if(okText != null){
            builder.setPositiveButton(okText,okClick);
        }
        if(cancelText != null){
            builder.setNegativeButton(cancelText,cancelClick);
        }
        builder.show();
    }

    /**
     * 判断集合数据是否为空
     * @param list
     * @return
     */
    public static boolean checkListNull(List list){
        // A null list and an empty list both return true.
        if(list==null||list.size()<=0){
            return true;
        }
        return false;
    }

    /**
     * 展示空页面视图
     * @param baseQuickAdapter
     * @param recyclerView
     * @param resId
     * @param text
     * @param onClickListener
     */
    public static void showEmptyView(BaseQuickAdapter baseQuickAdapter, RecyclerView recyclerView, int resId, String text, View.OnClickListener onClickListener) {
        // Inflated against recyclerView so its layout params apply, but not attached (false),
        // because the adapter attaches it as the empty view.
        View emptyView= LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_empty_views, recyclerView, false);
        ImageView emptyImgView = emptyView.findViewById(R.id.empty_view_image);
        TextView emptyTextView = emptyView.findViewById(R.id.empty_view_text);
        LinearLayout myEmptyLayoutId = emptyView.findViewById(R.id.myEmptyLayoutId);
        emptyTextView.setText(getText(text));
        emptyImgView.setImageResource(resId);
        // Clears the adapter's current items before installing the empty view, so the list shows
        // only the empty state.
        baseQuickAdapter.setNewInstance(null);
        baseQuickAdapter.setEmptyView(emptyView);
        if(onClickListener != null){
            // The listener goes on the wrapping layout, so a tap on either the image or the text
            // triggers it.
            myEmptyLayoutId.setOnClickListener(onClickListener);
        }
    }


    /**
     * 展示对话空页面视图
     * @param baseQuickAdapter
     */
    public static void showChatEmptyView(BaseQuickAdapter baseQuickAdapter, Context context, String text){
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        View emptyView= LayoutInflater.from(context).inflate(R.layout.item_chat_empty_views, null, false);
        TextView emptyTextView = emptyView.findViewById(R.id.empty_view_text);
        if(!TextUtils.isEmpty(text)){
            // The text is HTML-escaped first, so a < or & in it shows literally instead of being
            // read as markup; it is quoted, coloured with the color_ee7f77 resource and placed
            // between two string resources.
            String content = context.getString(R.string.str_chat_empty_first)
                    +"<font color='"+ContextCompat.getColor(context,R.color.color_ee7f77)+"'>“"+TextUtils.htmlEncode(getText(text))+"”</font>"
                    + context.getString(R.string.str_chat_empty_last);
            emptyTextView.setText(Html.fromHtml(content));
        }else {
            emptyTextView.setText("");
        }
        // A failure to set the empty view is only logged, and the adapter is left as it was.
        try {
            baseQuickAdapter.setEmptyView(emptyView);
        }catch (Exception e){
           e.printStackTrace();
        }

    }

    public static String getText(String value){
        if(isEmpty(value)){
            return "";
        }
        return value;
    }

    public static boolean isEmpty(final CharSequence input){
        // The literal string "null" counts as empty, so getText("null") returns ""; the checks use
        // String.equals, so a non-String CharSequence such as an empty StringBuilder is not
        // matched.
        return input == null || "".equals(input) || "null".equals(input);
    }

    //1参数大于参数2返回1 ,参数1等于参数2，返回0 ，参数1小于参数2，则返回-1
    public static int compareDecimal(String param1, String param2){
        // If either value is null or empty, the result is -2, outside compareTo's -1/0/1, so
        // callers can tell that case apart; a non-numeric string throws NumberFormatException.
        // Scale is ignored, so "1.0" against "1.00" gives 0.
        if(!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)){
            BigDecimal decimal1 = new BigDecimal(param1);
            BigDecimal decimal2 = new BigDecimal(param2);
            return decimal1.compareTo(decimal2);
        }
        return -2;
    }

    //保留两位小数
    public static String keepTwoDecimal(double param1){
        // new BigDecimal(double) keeps the double's exact binary value, and DecimalFormat rounds
        // HALF_EVEN to two places in the default locale: 2.5 gives "2.50", and 1.005 gives "1.00"
        // because its binary value is slightly below 1.005. The pattern has no grouping, so 1234.5
        // gives "1234.50".
        BigDecimal decimal = new BigDecimal(param1);
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(decimal);
    }

    /**
     * 在textview 头部添加自定义图片
     */
    public static SpannableString getSpannableText(Context context, String text, int id, int l, int t) {
        // The leading "1" is the character the image span covers (index 0 to 1), followed by two
        // spaces of gap: text "Sale" becomes "1  Sale", with the drawable drawn over the "1".
        SpannableString spannableString = new SpannableString("1"
                + "  " + text);
        // The drawable keeps its intrinsic size, offset by l and t: a 40×40 icon with l=0 and t=5
        // gets bounds (0,5,40,45), and ALIGN_BASELINE puts its bottom on the text baseline.
        Drawable drawable = context.getResources().getDrawable(id);
        //设置图片的位置和大小
        drawable.setBounds(l, t, l + drawable.getIntrinsicWidth(),
                t + drawable.getIntrinsicHeight());
        //创建ImageSpan
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 显示加载弹窗
     * @param activity
     * @param contxt
     */
    public static void showLoading(Activity activity, Context contxt){
        // Dismisses any dialog still tracked, so a second call does not leave an earlier dialog
        // showing and untracked; nothing is shown for a finishing activity, because its window is
        // going away.
        hideLoading(activity);
        if(!activity.isFinishing()){
            mProgressDialog = showLoadingDialog(contxt, R.layout.common_loading);
        }

    }

    /**
     * 隐藏加载弹窗
     * @param activity
     */
    public static void hideLoading(Activity activity){
        // Nothing is done when the given activity is null. The static reference is always
        // cleared; a dialog whose window already went with its destroyed activity is skipped.
        if(activity!=null){
            if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its window was removed when its activity was destroyed
                }
            }
            mProgressDialog = null;
        }
    }


    public static ProgressDialog showLoadingDialog(Context context, int layout){
        // The dialog is shown before setContentView because ProgressDialog installs its own
        // default layout when first shown, which would replace a layout set earlier. The back key
        // cancels it, but touches outside do not.
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.dialog);
        progressDialog.show();
        progressDialog.setContentView(layout);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static String getVersionName(Context context){
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 requests only basic package info; if the lookup fails, the empty string is
            // returned.
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isInstallWX(Activity activity) {
       // Asks the UMeng share SDK whether the WeChat client is installed.
       return UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN);
    }

    public static void wxPay(Context ctx, String payCode, String imgUrl, String orderInfo){
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // The query uses payCode when present, otherwise the account token; url and orderInfo are
        // appended only when non-blank, and all values are inserted as given, without encoding.
        // For example, payCode "P1", an empty imgUrl and orderInfo "o" give
        // pages/ucenter/ucenter?payCode=P1&orderInfo=o.
        req.path = "pages/ucenter/ucenter"+"?"+(isEmpty(payCode)?
                "token=" + AppProxyFactory.getInstance().getAccountManager().getToken():
                "payCode=" + payCode)+(isEmpty(imgUrl)?
                "":
                "&url="+imgUrl)+(isEmpty(orderInfo)?
                "":
                "&orderInfo="+orderInfo);
        req.miniprogramType = 2;// 可选打开
        wxApi.sendReq(req);
    }

        /**
         * 判断是否安装支付宝
         * @param mActivity
         * @return
         */
    public static boolean isInstallZFB(Context mActivity) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Resolves a VIEW intent for the Alipay scheme; a null component means no installed app
        // handles it, so the method returns false.
        ComponentName componentName = intent.resolveActivity(mActivity.getPackageManager());
        return componentName != null;
    }

    /**
     * 调用支付宝扫码支付
     * @param mActivity
     * @param qr 支付二维码内容
     */
    public static void aliPay(Context mActivity, String qr) {
        // qr is appended without encoding; calling isInstallZFB first avoids the
        // ActivityNotFoundException that startActivity throws when no app handles this scheme.
        String alipayqr = "alipays://platformapi/startapp?saId=10000007&qrcode="+qr;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(alipayqr);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }

    public static void copyContentToClipboard(String payLink,Context context){
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("Label", payLink);
        // 把剪贴数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        Toaster.getInstance().showToast("复制成功");
    }

    public static boolean checkNotNull(Object data1){
        if (data1 != null){
            return true;
        }
        return false;
    }

    public static boolean checkNull(Object data1){
        if (data1 == null){
            return true;
        }
        return false;
    }
}
